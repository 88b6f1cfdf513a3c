/*
 * Serves rows from an in-memory two-dimensional array, where each inner array is one row and its
 * indexes are the columns named by the list passed in. A single int position, starting at -1, is
 * changed by the move methods without bounds checks, and the value getters read it unchecked, so
 * callers must test the boolean a move returns before reading. Getters cast stored objects
 * directly, so a numeric cell must hold a boxed Long or Double matching the method's family. Most
 * lifecycle, observer and extras calls either do nothing or throw.
 */
package com.belvivo.mobile.common.database;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 * Object implementation of cursor generating content from {@link Object Object[][]} table.
 * You must be sure the type of value {@link Object} is typed same as Cursor methods, which
 * returns this value because there is no type check here.
 */

public final class ObjectArrayCursor implements Cursor {
    /** The cache of the cursor represented by 2-dimensional array of objects. */
    private final Object[][] cache;

    /** List of column names. */
    private final List<String> columnNames;

    /** The current position of the cursor. */
    private int position;

    /**
     * Init new instance.
     * @param cache     The cursor cache.
     * @param columns   List of all column names.
     */
    public ObjectArrayCursor(Object[][] cache, List<String> columns) {
        // The array and list are kept as given, with no copy, so later changes by the caller show
        // through this cursor.
        this.cache = cache;
        this.columnNames = columns;
        position = -1;
    }

    @Override
    public int getCount() {
        return cache.length;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public boolean move(int offset) {
        // There is no clamping: with 3 rows at position 2, move(5) sets 7 and returns false, and a
        // following moveToPrevious gives 6, still false.
        position += offset;
        return isPositionOk();
    }

    @Override
    public boolean moveToPosition(int position) {
        this.position = position;
        return isPositionOk();
    }

    @Override
    public boolean moveToFirst() {
        // On an empty array this sets 0 and returns false, leaving isAfterLast true and
        // isBeforeFirst false.
        position = 0;
        return isPositionOk();
    }

    @Override
    public boolean moveToLast() {
        // On an empty array this sets -1, so the cursor reads as before first.
        position = cache.length - 1;
        return isPositionOk();
    }

    @Override
    public boolean moveToNext() {
        ++position;
        return isPositionOk();
    }

    @Override
    public boolean moveToPrevious() {
        --position;
        return isPositionOk();
    }

    @Override
    public boolean isFirst() {
        return ((position == 0) && (cache.length != 0));
    }

    @Override
    public boolean isLast() {
        // The length check matters: for an empty array length - 1 is -1, which equals the starting
        // position, so without it a fresh empty cursor would claim to be on its last row.
        return ((position == cache.length - 1) && (cache.length != 0));
    }

    @Override
    public boolean isBeforeFirst() {
        return position < 0;
    }

    @Override
    public boolean isAfterLast() {
        return position >= cache.length;
    }

    @Override
    public int getColumnIndex(String name) {
        // Uses equals on the list, so the first match wins if names repeat, and an unknown name
        // gives -1.
        return columnNames.indexOf(name);
    }

    @Override
    public int getColumnIndexOrThrow(String name) throws IllegalArgumentException {
        int index = getColumnIndex(name);
        if (index == -1) {
            throw new IllegalArgumentException("No such column.");
        }
        return index;
    }

    @Override
    public String getColumnName(int index) {
        return columnNames.get(index);
    }

    @Override
    public String[] getColumnNames() {
        String[] result = new String[columnNames.size()];
        columnNames.toArray(result);
        return result;
    }

    @Override
    public int getColumnCount() {
        // Counted from the first row rather than from the name list, so an empty array reports 0
        // columns even when names were given.
        if (cache.length == 0) {
            return 0;
        }
        return cache[0].length;
    }

    @Override
    public byte[] getBlob(int index) {
        // Neither position nor index is checked: reading before first or after last throws
        // ArrayIndexOutOfBoundsException, and a cell of another type throws ClassCastException.
        return (byte[]) cache[position][index];
    }

    @Override
    public String getString(int index) {
        return (String) cache[position][index];
    }

    @Override
    public void copyStringToBuffer(int index, CharArrayBuffer buffer) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public short getShort(int index) {
        // The cell must be a Long; it is unboxed and then narrowed, so 70000L becomes 4464. An
        // Integer cell throws ClassCastException, and a null cell throws NullPointerException on
        // unboxing.
        return (short) ((long) ((Long) cache[position][index]));
    }

    @Override
    public int getInt(int index) {
        return (int) ((long) ((Long) cache[position][index]));
    }

    @Override
    public long getLong(int index) {
        return (Long) cache[position][index];
    }

    @Override
    public float getFloat(int index) {
        // Requires a Double cell; a Float cell throws ClassCastException even though the method
        // returns float.
        return (float) ((double) ((Double) cache[position][index]));
    }

    @Override
    public double getDouble(int index) {
        return (Double) cache[position][index];
    }

    @Override
    public int getType(int index) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public boolean isNull(int index) {
        // A plain null check that works for any cell type, so it can test a cell before a numeric
        // getter that would fail on unboxing.
        return cache[position][index] == null;
    }

    @Override
    public void deactivate() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public boolean requery() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
    }

    @Override
    public Uri getNotificationUri() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public void setExtras(Bundle extras) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public Bundle getExtras() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public Bundle respond(Bundle extras) {
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * Return information if the position of the cursor is OK.
     */
    private boolean isPositionOk() {
        // Shared by every move method: true only while position indexes an existing row, from 0 to
        // length - 1.
        return (position >= 0) && (position < cache.length);
    }
}
