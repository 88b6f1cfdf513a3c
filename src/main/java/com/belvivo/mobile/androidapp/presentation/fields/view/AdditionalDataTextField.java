package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;

import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;

import java.util.Map;

/**
 * A field with string output whose value is looked up by key in the additional data map.
 *
 */
public final class AdditionalDataTextField extends TextField {

    private final String key;

    /**
     * Uses no projection column; the value comes only from the additional data map under the given
     * key.
     */
    public AdditionalDataTextField(
            final int fieldViewId,
            final String eWayFieldName,
            final FolderId folderId,
            final String label,
            final String key
    ) {
        super(fieldViewId, eWayFieldName, folderId, label);
        this.key = key;
    }

    /**
     * Returns null when the key is absent, and the field is then treated as having no value.
     */
    @Override
    protected String getValue(final Cursor cursor, final Map<String, String> additionalDataMap, final ViewContext viewContext) {
        return additionalDataMap.get(key);
    }

}
