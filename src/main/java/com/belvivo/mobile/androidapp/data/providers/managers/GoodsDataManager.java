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

        // Two LIKE placeholders are built, so the argument array holds the same word twice,
        // matching their order.
        return new DataManager.SqlFraction(itemAlias + ".FileAs"
                + " LIKE ? "
                + " COLLATE LOCALIZED OR "
                + itemAlias + ".ItemGUIDLongA LONG NOT NULL, ItemGUIDLongB LONG NOT NULL, ItemVersion INTEGER NOT NULL , ItemCreated LONG NOT NULL, ItemChanged LONG NOT NULL, FileAs TEXT COLLATE LOCALIZED NULL, OwnerGUIDLongA LONG NOT NULL, OwnerGUIDLongB LONG NOT NULL, CreatedByGUIDLongA LONG NOT NULL, CreatedByGUIDLongB LONG NOT NULL, ModifiedByGUIDLongA LONG NOT NULL, ModifiedByGUIDLongB LONG NOT NULL , TypeEnLongA LONG NULL, TypeEnLongB LONG NULL , StateEnLongA LONG NULL, StateEnLongB LONG NULL, PrevStateEnLongA LONG NULL, PrevStateEnLongB LONG NULL "
                + " LIKE ? "
                + " COLLATE LOCALIZED",
                new String[]{ word, word });
    }

    @Override
    public byte getFolderId() {
        return 22;
    }
    //endregion
}
