package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;

import com.belvivo.core.data.FolderId;

/**
 * Common implementation of shared double getter.
 *
 * Can be shared i.e. for double fields that don't use double values getter, but do something
 * format-dependent.
 *
 */
public abstract class DoubleField extends SingleValueTextField {

    /**
     * Abstract base that only supplies getDoubleValue; subclasses decide how the number is shown.
     */
    public DoubleField(
            final int fieldViewId,
            final String folderName,
            final FolderId folderId,
            final int labelStringResId,
            final int dataColumnNumber
    ) {
        super(fieldViewId, folderName, folderId, labelStringResId, dataColumnNumber);
    }

    public DoubleField(
            final int fieldViewId,
            final String folderName,
            final FolderId folderId,
            final String label,
            final int dataColumnNumber
    ) {
        super(fieldViewId, folderName, folderId, label, dataColumnNumber);
    }

    /**
     * @param data The cursor holding data for this field, projected here as a single cell.
     * @return The persisted value of this field. With no conversion applied (i.e. no rounding).
     */
    protected double getDoubleValue(final Cursor data) {
        // Reads a SQL NULL as whatever Cursor.getDouble returns for it, so callers check isNull
        // first.
        return data.getDouble(getProjectionColumnNumber());
    }

}
