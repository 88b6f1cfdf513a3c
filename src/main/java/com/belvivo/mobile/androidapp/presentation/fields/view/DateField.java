/*
 * Shows a timestamp column as text in one of four styles chosen at construction. getValue turns
 * the stored value into a Date. getFormat maps the chosen Format to the matching shared formatter
 * from Formats.
 */
package com.belvivo.mobile.androidapp.presentation.fields.view;

import android.database.Cursor;

import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Displays a date value.
 *
 */
public final class DateField extends SingleValueTextField {

    private final Format format;

    public DateField(
            final int fieldViewId,
            final String folderName,
            final FolderId folderId,
            final int labelStringResId,
            final int dataColumnNumber,
            final Format format
    ) {
        super(fieldViewId, folderName, folderId, labelStringResId, dataColumnNumber);
        this.format = format;
    }

    public DateField(
            final int fieldViewId,
            final String folderName,
            final FolderId folderId,
            final String label,
            final int dataColumnNumber,
            final Format format
    ) {
        super(fieldViewId, folderName, folderId, label, dataColumnNumber);
        this.format = format;
    }

    @Override
    protected String getValue(final Cursor data, final Map<String, String> additionalDataMap, final ViewContext viewContext) {
        if (data.isNull(getProjectionColumnNumber())) {
            return null;
        } else {
            // The column is read as milliseconds since the epoch, the unit java.util.Date expects.
            final Date date = new Date(data.getLong(getProjectionColumnNumber()));
            final DateFormat dateFormat = getFormat();
            return dateFormat.format(date);
        }
    }

    /**
     * Resolved on every getValue call rather than being stored in a field.
     */
    private DateFormat getFormat() {
        switch (format) {
            case DATE:
                return Formats.getDateFormat();

            case TIME:
                // TIME maps to the full time format.
                return Formats.getFullTimeFormat();

            case DATETIME:
                return Formats.getDateTimeFormat();

            case FULLDATETIME:
                return Formats.getFullDateTimeFormat();

            default:
                // Reached only if Format gains a constant with no case here; a null format would
                // already fail at the switch with a NullPointerException.
                throw new UnsupportedOperationException("Unsupported date format '" + format.toString() + "'.");
        }
    }

    /**
     * The display styles a DateField can be built with; each constant needs a matching case in
     * getFormat.
     */
    public enum Format {

        DATE,
        TIME,
        DATETIME,
        FULLDATETIME

    }

}
