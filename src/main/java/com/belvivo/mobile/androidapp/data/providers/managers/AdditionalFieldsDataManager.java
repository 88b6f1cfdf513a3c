/*
 * Describes the EWD_AdditionalFields table to the FolderItemsDataManager base through its folder
 * id, table name and search selection overrides. deleteByFolderId also lets callers remove every
 * row whose FolderID column matches, writing straight through the provider's writable database.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import android.database.sqlite.SQLiteDatabase;

import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

public final class AdditionalFieldsDataManager extends FolderItemsDataManager {
    public AdditionalFieldsDataManager(WeakReference<DataContentProvider> providerReference) {
        super(providerReference);
    }

    /**
     * The byte is passed as a bound argument string, so folder 3 becomes "3". Rows of other
     * folders are untouched, and if no row matches nothing is deleted.
     */
    public void deleteByFolderId(byte folderId) {
        SQLiteDatabase dbWrite = getDataDbHelper().getWritableDatabase();
        String selection = "FolderID = ?";

        dbWrite.delete(getTableName(),
                selection,
                new String[] {Byte.toString(folderId)});
    }

    @Override
    public byte getFolderId() {
        return 0;
    }

    @Override
    public String getTableName() {
        return "EWD_AdditionalFields";
    }

    @Override
    public SqlFraction getSearchingSelection(String tableName, String searchTerm) {
        // The % on both sides lets LIKE match the term anywhere in FileAs, so "ann" finds
        // "Joanna".
        final String searchTermLike = "%" + searchTerm + "%";
        String selection = tableName + ".FileAs LIKE ?";

        return new SqlFraction(selection, new String[] { searchTermLike });
    }

}
