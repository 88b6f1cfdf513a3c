/*
 * Converts values between Android ContentValues and the app's types: booleans as 1/0 integers,
 * GUIDs split across two long columns, decimals as doubles rounded to four places, and a cursor's
 * current row copied column by column. The put and get methods mirror each other. A GUID written
 * with putGuid or putGuidOrNull under columns A and B is read back by getGuidOrNull with the same
 * two names in the same order. A row holding one null half is treated as an error on read.
 */
package com.belvivo.mobile.common.framework.helpers;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvivo.common.framework.datatypes.Guid;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ContentValuesHelper {
    public static void putBoolOrNull(ContentValues cv, String columnName, Boolean b) {
        if(b == null) {
            cv.putNull(columnName);
        }
        else {
            // True is stored as 1 and false as 0; a null Boolean stays a real null rather than
            // becoming false.
            cv.put(columnName, b ? 1 : 0);
        }
    }

    public static void putGuidOrNull(ContentValues cv, String columnNameA, String columnNameB, Guid value) {
        // If both halves shared one key, the second put would overwrite the first and half the
        // GUID would be lost.
        if(columnNameA.equals(columnNameB)) {
            throw new IllegalArgumentException("A and B column keys are the same.");
        }

        if(value == null) {
            cv.putNull(columnNameA);
            cv.putNull(columnNameB);
        }
        else {
            putGuid(cv, columnNameA, columnNameB, value);
        }
    }

    public static void putGuid(ContentValues cv, String columnNameA, String columnNameB, Guid value) {
        if(columnNameA.equals(columnNameB)) {
            throw new IllegalArgumentException("A and B column keys are the same.");
        }
        // The value must not be null here; putGuidOrNull is the entry point that accepts null and
        // writes null to both columns.
        cv.put(columnNameA, value.getLongA());
        cv.put(columnNameB, value.getLongB());
    }

    public static void putBigDecimalOrNull(ContentValues cv, String columnName, BigDecimal value) {
        if(value == null) {
            cv.putNull(columnName);
        }
        else {
            // Rounded half-up to four decimals before conversion, so 1.23455 is stored as 1.2346
            // and any further precision is dropped.
            final double val = value.setScale(4, RoundingMode.HALF_UP).doubleValue();
            cv.put(columnName, val);
        }
    }

    public static Guid getGuidOrNull(ContentValues cv, String columnNameA, String columnNameB) {
        if(columnNameA.equals(columnNameB)) {
            throw new IllegalArgumentException("A and B column keys are the same.");
        }

        final Long valA = cv.getAsLong(columnNameA);
        final Long valB = cv.getAsLong(columnNameB);

        // Two nulls read back as a null GUID, matching what putGuidOrNull writes for null.
        if(valA == null && valB == null) {
            return null;
        }
        else if(valA != null && valB != null) {
            // Two zero longs are rejected as an empty GUID, so a valid row has either both halves
            // null or both present with at least one nonzero.
            if(valA == 0 && valB == 0) throw new IllegalArgumentException("The guid longs in the content values are not null but are both zeros. Empty guid is not allowed.");
            return new Guid(valA, valB);
        }
        else {
            // one of the longs is null and the other one is not => corrupted data
            throw new IllegalArgumentException("One of the GUID columns is null and the other is not. The column keys are: '" + columnNameA + "', '" + columnNameB + "'.");
        }
    }

    public static BigDecimal getBigDecimal(ContentValues cv, String columnName) {
        final Double value = cv.getAsDouble(columnName);
        // new BigDecimal(double) keeps the double's full binary expansion, so setScale(4) brings a
        // value such as 1.2345999... back to 1.2346, in line with the rounding in
        // putBigDecimalOrNull.
        if(value == null) return null;
        else return new BigDecimal(value).setScale(4, RoundingMode.HALF_UP);
    }

    public static void fillFromCursor(ContentValues cv, Cursor c) {
        String columnName;
        int colCount = c.getColumnCount();
        for(int i = 0; i < colCount; i++) {
            columnName = c.getColumnName(i);
            // A null cell is checked first, so it is stored as null whatever type the column has.
            if(c.isNull(i)) {
                cv.putNull(columnName);
            }
            else {
                // Each cell is read with the getter for its storage type, so integers arrive as
                // Long and floats as Double; any other type falls back to a string.
                switch(c.getType(i)) {
                    case Cursor.FIELD_TYPE_STRING:
                        cv.put(columnName, c.getString(i));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        cv.put(columnName, c.getBlob(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        cv.put(columnName, c.getDouble(i));
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        cv.put(columnName, c.getLong(i));
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        cv.putNull(columnName);
                        break;
                    default:
                        cv.put(columnName, c.getString(i));
                        break;
                }
            }
        }
    }
}
