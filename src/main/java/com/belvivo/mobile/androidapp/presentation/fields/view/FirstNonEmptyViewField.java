package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;

import java.util.Map;

/**
 * Tries to get data from sub fields, trying to get data from the first one first. If the data is returned,
 * it will only use its value, otherwise the next sub field is tried to be filled.
 *
 */
public final class FirstNonEmptyViewField implements ViewFieldInterface {

    private final int fieldViewId;
    private final ViewField[] fields;

    public FirstNonEmptyViewField(final int fieldViewId, final ViewField[] fields) {
        this.fieldViewId = fieldViewId;
        this.fields = fields;
    }

    @Override
    public int getFieldViewId() {
        return fieldViewId;
    }

    @Override
    public void onCreate(final ViewContext viewContext) {
    }

    /**
     * Sub-fields are created and filled in order, and filling stops at the first one that reports
     * a value. Later fields are never created or filled then, and their views keep whatever they
     * showed before.
     */
    @Override
    public boolean fillValue(
            final Cursor data,
            final Map<String, String> additionalDataMap,
            final ViewContext viewContext,
            final Guid itemGuid,
            final Guid rowGuid
    ) {
        for (ViewField field : fields) {
            field.onCreate(viewContext);
            if (field.fillValue(data, additionalDataMap, viewContext, itemGuid, rowGuid)) {
                return true;
            }
        }

        // False when the array is empty or no sub-field produced a value.
        return false;
    }

}
