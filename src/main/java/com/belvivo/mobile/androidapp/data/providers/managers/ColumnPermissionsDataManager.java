/*
 * Describes the EWE_ColumnPermissions table to the FolderItemsDataManager base with folder id 2.
 * Unlike the other folder managers, it searches by ColumnName rather than FileAs.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

public final class ColumnPermissionsDataManager extends FolderItemsDataManager {
    public ColumnPermissionsDataManager(WeakReference<DataContentProvider> providerReference) {
        super(providerReference);
    }

    @Override
    public byte getFolderId() {
        return 2;
    }

    @Override
    public String getTableName() {
        return "EWE_ColumnPermissions";
    }

    @Override
    public SqlFraction getSearchingSelection(String tableName, String searchTerm) {
        // The term is wrapped in % and bound as an argument, so "price" matches a ColumnName such
        // as "UnitPrice" under SQLite's LIKE, which ignores ASCII case.
        final String searchTermLike = "%" + searchTerm + "%";
        String selection = tableName + ".ColumnName LIKE ?";

        return new SqlFraction(selection, new String[] { searchTermLike });
    }

}
