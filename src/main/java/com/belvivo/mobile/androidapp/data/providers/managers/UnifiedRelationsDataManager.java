/*
 * Provides the table name and folder id for unified relation rows to the shared folder-items
 * manager. It rejects search requests outright.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import androidx.annotation.NonNull;

import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

/**
 * Data manager to manage unified relation items. Relations cannot be searched similar to
 * general modules.
 */
public final class UnifiedRelationsDataManager extends FolderItemsDataManager {

    public UnifiedRelationsDataManager(WeakReference<DataContentProvider> dataProvider) {
        super(dataProvider);
    }

    @NonNull
    @Override
    public String getTableName() {
        return "EWR_UnifiedRelations";
    }

    /**
     * Every call throws, so callers must not route search queries to this manager.
     */
    @NonNull
    @Override
    public DataManager.SqlFraction getSearchingSelection(String uriRootTableAlias, @NonNull String queryText) {
        throw new UnsupportedOperationException("Relation modul does not support searching.");
    }

    @Override
    public byte getFolderId() {
        return 16;
    }
}
