/*
 * Gives the shared folder-items logic its goods table, folder id 22 and a two-column substring
 * search.
 */
package com.belvivo.mobile.androidapp.data.providers.managers;

import com.belvivo.mobile.androidapp.data.providers.DataContentProvider;

import java.lang.ref.WeakReference;

public final class GoodsDataManager extends FolderItemsDataManager {

    //region CONSTRUCTORS
    public GoodsDataManager(WeakReference<DataContentProvider> parentProvider) {
        super(parentProvider);
    }
    //endregion


    //region INHERITED METHODS
    @Override
    public String getTableName() {
        return "EWD_Goods";
    }

    @Override
    public DataManager.SqlFraction getSearchingSelection(String itemAlias, String singleSearchWord) {
        final String word = "%" + singleSearchWord + "%";

        // Example: the word "bolt" binds "%bolt%" twice, once for each placeholder. It matches
        // rows whose FileAs or Code contains "bolt", compared under Android's LOCALIZED collation.
        return new DataManager.SqlFraction(itemAlias + ".FileAs"
                + " LIKE ? "
                + " COLLATE LOCALIZED OR "
                + itemAlias + ".Code"
                + " LIKE ? "
                + " COLLATE LOCALIZED",
                new String[]{ word, word });
    }

    @Override
    public byte getFolderId() {
        // Used as the FolderID filter and the category cache key in FolderItemsDataManager.
        return 22;
    }
    //endregion
}
