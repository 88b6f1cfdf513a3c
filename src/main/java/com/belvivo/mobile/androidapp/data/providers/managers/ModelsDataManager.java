/*
 * Configures the EWF_Models folder for the folder-items data layer: its table name, folder id, and
 * a search matching any part of FileAs.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

public final class ModelsDataManager extends FolderItemsDataManager {

    public ModelsDataManager(WeakReference<DataContentProvider> dataContentProvider) {
        super(dataContentProvider);
    }

    @Override
    public String getTableName() {
        return "EWF_Models";
    }

    @Override
    public SqlFraction getSearchingSelection(String tableNameOrAlias, String query) {
        // Contains match: "abc" is bound as "%abc%" to the single placeholder.
        query = '%' + query + '%';

        String selection = tableNameOrAlias + ".FileAs"
                + " LIKE ?";
        String[] selectionArgs = new String[] { query };
        return new SqlFraction(selection, selectionArgs);
    }

    @Override
    public byte getFolderId() {
        return 12;
    }
}
