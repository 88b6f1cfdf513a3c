/*
 * Reads nullable values from the current row of a Cursor by column index. A GUID is rebuilt from
 * two long columns, an integer is boxed, and a date is built from a long. For each of these, a
 * null cell returns null instead of the getter's value.
 */
package com.belvivo.mobile.common.framework.helpers;

import android.database.Cursor;

import com.belvivo.common.framework.datatypes.Guid;

import java.util.Date;

public final class CursorHelper {
    public static Guid getGuid(Cursor c, final int columnIndexA, final int columnIndexB) {
        if(columnIndexA == columnIndexB) {
            throw new IllegalArgumentException("A and B indices are the same.");
        }

        // A null in either half returns null; unlike ContentValuesHelper.getGuidOrNull, a
        // half-null pair is not treated as an error.
        if(c.isNull(columnIndexA) || c.isNull(columnIndexB)) {
            return null;
        }
        else {
            // both parts are present => build the guid
            return new Guid(c.getLong(columnIndexA), c.getLong(columnIndexB));
        }
    }

    public static Integer getInteger(Cursor c, final int columnIndex) {
        if(c.isNull(columnIndex)) {
            return null;
        }
        else {
            return c.getInt(columnIndex);
        }
    }

    public static Date getSqlDate(Cursor c, final int columnIndex) {
        if(c.isNull(columnIndex)) {
            return null;
        }
        else {
            // The column is read as milliseconds since the epoch.
            return new Date(c.getLong(columnIndex));
        }
    }
}
