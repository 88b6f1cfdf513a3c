/*
 * Stands in for a query result that has no rows while still reporting one "_id" column, so column
 * lookups succeed but every value getter throws. Position stays at -1 whatever move is called, and
 * observer, notification and extras calls are accepted and ignored. The only state is the closed
 * flag that close sets.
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
 * Implementation of a cursor with no rows. It exposes only the "_id" column.
 */

public final class EmptyCursor implements Cursor {
    /**
     * Set only by close; requery and deactivate leave it unchanged, so once closed the cursor
     * stays closed.
     */
    private boolean isClosed = false;

    @Override
    public int getColumnIndex(String columnName) {
        // The match is exact and case-sensitive, and calling equals on the literal means a null
        // name gives -1 instead of throwing.
        return "_id".equals(columnName) ? 0 : -1;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        // A null or differently cased name also throws here, matching the -1 that getColumnIndex
        // returns for it.
        if (!"_id".equals(columnName)) {
            throw new IllegalArgumentException("No column is in empty cursor.");
        }
        return 0;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // Any index other than 0, negative ones included, yields null rather than an exception.
        return columnIndex == 0 ? "_id" : null;
    }

    @Override
    public String[] getColumnNames() {
        // A new array is built on every call, so a caller that changes it does not affect later
        // results.
        return new String[] { "_id" };
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        // Every getter throws whatever columnIndex is, even 0, because with getCount 0 there is
        // never a row to read.
        throw new UnsupportedOperationException("No rows.");
    }

    @Override
    public String getString(int columnIndex) {
        throw new UnsupportedOperationException("No rows.");
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        throw new UnsupportedOperationException("No rows.");
    }

    @Override
    public short getShort(int columnIndex) {
        throw new UnsupportedOperationException("No rows.");
    }

    @Override
    public int getInt(int columnIndex) {
        throw new UnsupportedOperationException("No rows.");
    }

    @Override
    public long getLong(int columnIndex) {
        throw new UnsupportedOperationException("No rows.");
    }

    @Override
    public float getFloat(int columnIndex) {
        throw new UnsupportedOperationException("No rows.");
    }

    @Override
    public double getDouble(int columnIndex) {
        throw new UnsupportedOperationException("No rows.");
    }

    @Override
    public int getType(int columnIndex) {
        throw new UnsupportedOperationException("No rows.");
    }

    @Override
    public boolean isNull(int columnIndex) {
        throw new UnsupportedOperationException("No rows.");
    }

    @Override
    public void deactivate() {

    }

    @Override
    public boolean requery() {
        // Reports success without changing anything, including the closed flag.
        return true;
    }

    @Override
    public void close() {
        isClosed = true;
    }

    @Override
    public boolean isClosed() {
        return isClosed;
    }

    /**
     * Observers are dropped, which loses nothing because the contents never change and nothing
     * would ever be notified.
     */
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
        return null;
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return false;
    }

    @Override
    public Bundle getExtras() {
        return null;
    }

    @Override
    public Bundle respond(Bundle extras) {
        return null;
    }

    /**
     * Zero rows while getColumnCount reports 1, matching the single name from getColumnNames.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public int getPosition() {
        // The position is permanently -1. Every move returns false, isBeforeFirst is always true
        // and isAfterLast is always true.
        return -1;
    }

    /**
     * The offset is ignored; even move(0) returns false, since -1 is not a readable row.
     */
    @Override
    public boolean move(int offset) {
        return false;
    }

    @Override
    public boolean moveToPosition(int position) {
        return false;
    }

    @Override
    public boolean moveToFirst() {
        return false;
    }

    @Override
    public boolean moveToLast() {
        return false;
    }

    @Override
    public boolean moveToNext() {
        return false;
    }

    @Override
    public boolean moveToPrevious() {
        return false;
    }

    /**
     * With no row, the cursor can never be on the first or the last one.
     */
    @Override
    public boolean isFirst() {
        return false;
    }

    @Override
    public boolean isLast() {
        return false;
    }

    @Override
    public boolean isBeforeFirst() {
        return true;
    }

    @Override
    public boolean isAfterLast() {
        return true;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public void setExtras(Bundle extras) {

    }
}
