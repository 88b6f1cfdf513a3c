/*
 * Serves the EWD_SalePrices table under folder id 15 and adds only a name search: the text is
 * wrapped in % signs, so "net" matches any FileAs that contains it.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

public final class SalePricesDataManager extends FolderItemsDataManager {

    public SalePricesDataManager(WeakReference<DataContentProvider> contentProviderRef) {
        super(contentProviderRef);
    }

    @Override
    public SqlFraction getSearchingSelection(String contentTable, String searchedText) {
        searchedText = "%" + searchedText + "%";
        String selection = contentTable + ".FileAs LIKE ?";
        String[] selectionArgs = new String[] {searchedText};
        return new SqlFraction(selection, selectionArgs);
    }

    @Override
    public String getTableName() {
        return "EWD_SalePrices";
    }

    @Override
    public byte getFolderId() {
        return 15;
    }
}
