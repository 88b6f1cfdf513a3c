/*
 * Presents one long value as a one-row, one-column result. Position is held in two flags rather
 * than an int: inPosition means on the row, afterLast means past it, and both false means before
 * first. The move methods set the flags together so that at most one is true, and getLong, getType
 * and isNull answer only while on the row. Observer, extras, requery and isClosed calls throw,
 * while close, deactivate and setNotificationUri do nothing.
 */
package com.belvivo.mobile.common.database;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

/**
 * An implementation of cursor returning only one long value in a single column.
 */

public final class SingleLongCursor implements Cursor {

    /** Name of the only column. */
    private static final String COLUMN_NAME = "Value";

    /**
     * The single value getLong returns; it is fixed for the life of the cursor.
     */
    private final long value;
    /**
     * False means position -1, or after last when afterLast is set, and true means position 0.
     */
    private boolean inPosition;
    /**
     * True when the cursor has moved past the single row.
     */
    private boolean afterLast;

    /**
     * afterLast keeps its default of false, so a new cursor starts before first at position -1.
     */
    public SingleLongCursor(long value) {
        this.value = value;
        inPosition = false;
    }

    @Override
    public int getPosition() {
        // Maps the flags to three positions: 0 on the row, 1 after it, otherwise -1.
        return inPosition ? 0 : (afterLast ? 1 : -1);
    }

    @Override
    public boolean move(int offset) {
        // Because && binds tighter than ||, this succeeds only for offset 0 while on the row or
        // offset 1 from before first. Any other move returns false and leaves the flags as they
        // were, so move(1) on the row does not go after last the way moveToNext does.
        boolean result = inPosition && (offset == 0) || !inPosition && !afterLast && (offset == 1);
        if (result) {
            inPosition = true;
            afterLast = false;
        }
        return result;
    }

    @Override
    public boolean moveToPosition(int position) {
        if (position == 0) {
            inPosition = true;
            afterLast = false;
            return true;
        }

        // Position -1 is accepted and reports success, returning the cursor to before first. Any
        // other value, such as 1, returns false and changes nothing.
        if (position == -1) {
            inPosition = false;
            afterLast = false;
            return true;
        }

        return false;
    }

    @Override
    public boolean moveToFirst() {
        // With exactly one row, first and last are the same row, so this succeeds from any state,
        // after last included.
        inPosition = true;
        afterLast = false;
        return true;
    }

    @Override
    public boolean moveToLast() {
        inPosition = true;
        afterLast = false;
        return true;
    }

    @Override
    public boolean moveToNext() {
        // On the row this moves after last and returns false.
        // isAfterLast then becomes true and getLong throws.
        if (!inPosition && !afterLast) {
            // From before first this steps onto the row; afterLast is already false there, so only
            // inPosition changes. From after last the cursor stays after last.
            inPosition = true;
            return true;
        }
        inPosition = false;
        afterLast = true;
        return false;
    }

    @Override
    public boolean moveToPrevious() {
        // Always false with the flags untouched; moveToFirst is the way back to the row from after
        // last.
        return false;
    }

    @Override
    public boolean isFirst() {
        // The only row is both first and last, so isFirst and isLast both mirror inPosition.
        return inPosition;
    }

    @Override
    public boolean isLast() {
        return inPosition;
    }

    @Override
    public boolean isBeforeFirst() {
        return !inPosition && !afterLast;
    }

    @Override
    public boolean isAfterLast() {
        return afterLast;
    }

    @Override
    public int getColumnIndex(String columnName) {
        // Every name maps to column 0, null or unknown ones included, so getColumnIndexOrThrow
        // never throws.
        return 0;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        return 0;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return COLUMN_NAME;
    }

    @Override
    public String[] getColumnNames() {
        return new String[] { COLUMN_NAME };
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        // Every getter other than getLong throws in any position, since the only value is a long.
        throw new UnsupportedOperationException("No data of this type in here. This cursor contains only one long.");
    }

    @Override
    public String getString(int columnIndex) {
        throw new UnsupportedOperationException("No data of this type in here. This cursor contains only one long.");
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        throw new UnsupportedOperationException("No data of this type in here. This cursor contains only one long.");
    }

    @Override
    public short getShort(int columnIndex) {
        throw new UnsupportedOperationException("No data of this type in here. This cursor contains only one long.");
    }

    @Override
    public int getInt(int columnIndex) {
        throw new UnsupportedOperationException("No data of this type in here. This cursor contains only one long.");
    }

    @Override
    public long getLong(int columnIndex) {
        // Both conditions are required: before first, after last or for any index other than 0,
        // this throws instead of returning the value.
        if (inPosition && (columnIndex == 0)) {
            return value;
        }
        throw new UnsupportedOperationException("Invalid cursor or index position.");
    }

    @Override
    public float getFloat(int columnIndex) {
        throw new UnsupportedOperationException("No data of this type in here. This cursor contains only one long.");
    }

    @Override
    public double getDouble(int columnIndex) {
        throw new UnsupportedOperationException("No data of this type in here. This cursor contains only one long.");
    }

    @Override
    public int getType(int columnIndex) {
        if (inPosition && (columnIndex == 0)) {
            // Reported as FIELD_TYPE_INTEGER, the Cursor type for integral values such as this
            // long.
            return Cursor.FIELD_TYPE_INTEGER;
        }
        throw new UnsupportedOperationException("Invalid cursor or index position.");
    }

    @Override
    public boolean isNull(int columnIndex) {
        if (inPosition && (columnIndex == 0)) {
            return false;
        }
        throw new UnsupportedOperationException("Invalid cursor or index position.");
    }

    @Override
    public void deactivate() {

    }

    @Override
    public boolean requery() {
        throw new UnsupportedOperationException("Not implemented operation.");
    }

    @Override
    public void close() {

    }

    @Override
    public boolean isClosed() {
        // Throws, so a caller that checks isClosed before use fails on this cursor.
        throw new UnsupportedOperationException("Not implemented operation.");
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        // All four observer registration methods throw, while setNotificationUri ignores its
        // arguments.
        throw new UnsupportedOperationException("Not implemented operation.");
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        throw new UnsupportedOperationException("Not implemented operation.");
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        throw new UnsupportedOperationException("Not implemented operation.");
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        throw new UnsupportedOperationException("Not implemented operation.");
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {

    }

    @Override
    public Uri getNotificationUri() {
        throw new UnsupportedOperationException("Not implemented operation.");
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        throw new UnsupportedOperationException("Not implemented operation.");
    }

    @Override
    public void setExtras(Bundle extras) {
        throw new UnsupportedOperationException("Not implemented operation.");
    }

    @Override
    public Bundle getExtras() {
        throw new UnsupportedOperationException("Not implemented operation.");
    }

    @Override
    public Bundle respond(Bundle extras) {
        throw new UnsupportedOperationException("Not implemented operation.");
    }

    @Override
    public int getCount() {
        // Always 1, whatever the flags say.
        return 1;
    }
}
