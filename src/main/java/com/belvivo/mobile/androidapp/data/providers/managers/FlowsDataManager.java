/*
 * Ties the folder-item manager to the EWF_Flows table under folder ID 8, and searches flows by
 * substring match on their FileAs column.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

/**
 * Represents flows data manager.
 */
public final class FlowsDataManager extends FolderItemsDataManager {
    /**
     * Initialize new instance.
     * @param provider The provider this manager belongs to.
     */
    public FlowsDataManager(WeakReference<DataContentProvider> provider) {
        super(provider);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTableName() {
        return "EWF_Flows";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte getFolderId() {
        return 8;
    }

    @Override
    public DataManager.SqlFraction getSearchingSelection(String tableName, String searchedString) {
        // Wrapping the word in % makes LIKE match it anywhere, e.g. "plan" becomes "%plan%".
        searchedString = "%" + searchedString + "%";
        // The word is passed as a bound argument for the single ? placeholder.
        return new DataManager.SqlFraction(tableName + ".FileAs LIKE ?", new String[] { searchedString });
    }
}
