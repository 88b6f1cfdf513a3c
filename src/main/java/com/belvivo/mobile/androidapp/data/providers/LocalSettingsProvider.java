/*
 * Reads the last synced change id from the local-settings table, which is expected to hold exactly
 * one row, and returns column 0 of that row as a long.
 */
package com.belvivo.mobile.androidapp.data.providers;

import android.content.Context;
import android.database.Cursor;

import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.LocalSettingsProjection;

/**
 * The provider for local settings.
 */
public class LocalSettingsProvider {

    private final Context context;

    public LocalSettingsProvider(Context context) {
        this.context = context;
    }

    public long getLastSyncedChangeId() {
        Cursor cursor = context.getContentResolver().query(
                StructureContract.LocalSettingsEntry.CONTENT_URI,
                LocalSettingsProjection.PROJECTION,
                null, null, null);

        // A null cursor and an empty table are both treated as broken state and throw instead of
        // returning a default.
        if (cursor == null)
            throw new NullPointerException("Invalid state, the cursor cannot be null.");

        if (!cursor.moveToNext())
            throw new UnsupportedOperationException("Invalid state, the settings always has to contain one row.");

        // Only the first row is read; column 0 of the local-settings projection holds the change
        // id.
        long value = cursor.getLong(0);

        cursor.close();

        return value;
    }

}
