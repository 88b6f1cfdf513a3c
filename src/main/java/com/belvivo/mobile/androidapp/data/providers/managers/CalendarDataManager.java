/*
 * Describes the EWD_Calendar table to the FolderItemsDataManager base with folder id 1, its table
 * name and a substring search over FileAs.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

public final class CalendarDataManager extends FolderItemsDataManager {
    public CalendarDataManager(WeakReference<DataContentProvider> providerReference) {
        super(providerReference);
    }

    @Override
    public SqlFraction getSearchingSelection(String tableName, String searchTerm) {
        // Wrapping the term in % matches it anywhere, so "meet" finds "Team meeting". tableName
        // comes from the caller, so the column is qualified by whatever name the query uses.
        final String searchTermLike = "%" + searchTerm + "%";
        String selection = tableName + ".FileAs LIKE ?";

        return new SqlFraction(selection, new String[] { searchTermLike });
    }

    @Override
    public byte getFolderId() {
        return 1;
    }

    @Override
    public String getTableName() {
        return "EWD_Calendar";
    }

}
