/*
 * Configures the EWE_ModulePermissions folder for the folder-items data layer: its table name,
 * folder id and a contains search.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

public final class ModulePermissionsDataManager extends FolderItemsDataManager {

    public ModulePermissionsDataManager(WeakReference<DataContentProvider> dataContentProvider) {
        super(dataContentProvider);
    }

    @Override
    public String getTableName() {
        return "EWE_ModulePermissions";
    }

    @Override
    public SqlFraction getSearchingSelection(String tableNameOrAlias, String query) {
        query = '%' + query + '%';

        // The search matches a column named EWE_ModulePermissions, the same text as the table
        // name, on the given table or alias. The user's text is bound as "%text%" to one
        // placeholder.
        String selection = tableNameOrAlias + ".EWE_ModulePermissions"
                + " LIKE ?";
        String[] selectionArgs = new String[] { query };
        return new SqlFraction(selection, selectionArgs);
    }

    @Override
    public byte getFolderId() {
        return 13;
    }
}
