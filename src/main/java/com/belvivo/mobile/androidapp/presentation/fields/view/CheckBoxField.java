/*
 * Shows a stored integer flag as the localized fields_checkbox_value_true or
 * fields_checkbox_value_false string, and shows nothing when the column is null.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;

import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;

import java.util.Map;

public class CheckBoxField extends SingleValueTextField {


    public CheckBoxField(
            final int fieldViewId,
            final String eWayFieldName,
            final FolderId folderId,
            final int labelresId,
            final int dataColumnNumber
    ) {
        super(fieldViewId, eWayFieldName, folderId, labelresId, dataColumnNumber);
    }

    public CheckBoxField(
            final int fieldViewId,
            final String eWayFieldName,
            final FolderId folderId,
            final String label,
            final int dataColumnNumber
    ) {
        super(fieldViewId, eWayFieldName, folderId, label, dataColumnNumber);
    }

    @Override
    protected String getValue(final Cursor data, final Map<String, String> additionalDataMap, final ViewContext viewContext) {
        // Null stays null, so an unset flag looks different from an explicit false.
        if (data.isNull(getProjectionColumnNumber())) {
            return null;
        } else {
            // Any nonzero value counts as checked, e.g. 1 or -1 give the true string and only 0
            // gives the false one; strings come from the view context's Context.
            final boolean checked = data.getInt(getProjectionColumnNumber()) != 0;
            return checked
                    ? viewContext.getContext().getString(R.string.fields_checkbox_value_true)
                    : viewContext.getContext().getString(R.string.fields_checkbox_value_false);
        }
    }

}
