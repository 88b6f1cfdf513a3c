/*
 * Shows a byte count read as a long from one cursor column, formatted with locale grouping and
 * suffixed with " B". A null column shows nothing.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;

import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Map;

/**
 * Displays the file size in bytes.
 *
 */
public class BinarySizeField extends SingleValueTextField {

    /**
     * A single default-locale number format is created once and shared by every instance.
     */
    private static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance();

    public BinarySizeField(
            final int fieldViewId,
            final String folderName,
            final FolderId folderId,
            final int resourceStringId, final int dataColumNumber
    ) {
        super(fieldViewId, folderName, folderId, resourceStringId, dataColumNumber);
    }

    public BinarySizeField(
            final int fieldViewId,
            final String folderName,
            final FolderId folderId,
            final String label, final int dataColumNumber
    ) {
        super(fieldViewId, folderName, folderId, label, dataColumNumber);
    }

    @Override
    protected String getValue(Cursor cursor, Map<String, String> additionalDataMap, ViewContext viewContext) {
        // A null column gives null, not "0 B".
        if (cursor.isNull(getProjectionColumnNumber())) {
            return null;
        } else {
            long size = cursor.getLong(getProjectionColumnNumber());
            StringBuffer buffer = new StringBuffer(16);
            // format writes into the buffer and returns it, so the unit is appended in place, e.g.
            // 1234567 becomes "1,234,567 B" under an English locale.
            return NUMBER_FORMAT.format(size, buffer, new FieldPosition(0)).append(" B").toString();
        }
    }

}
