/*
 * Downloads goods for the GOODS folder from the remote item store, but only when a feature check
 * made at construction passes. If the check fails, both the identifier listing and the item fetch
 * return empty lists without contacting the store, so the folder is synced as if it were empty.
 * Each downloaded good is mapped into ContentValues through the shared converter. The module
 * reports that the folder does not appear in the hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.client.itemtypes.Good;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;

import java.util.ArrayList;
import java.util.List;

public final class GoodsSynchronizedModule extends RemoteFolderSynchronizedModule<Good, Good> {

    /**
     * Fixed at construction from VersionHelper and final, so the gate cannot change during this
     * module's lifetime.
     */
    private final boolean isEnabled;

    public GoodsSynchronizedModule(@NonNull RemoteItemStore remoteItemStore, @NonNull Context context) {
        super(remoteItemStore);
        isEnabled = VersionHelper.isFeatureSupported(context, "5.1.0.1");
    }

    @Override
    @NonNull
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        if (!isEnabled) {
            // Returning zero identifiers instead of calling the store keeps an unsupported feature
            // from issuing any remote request.
            return new ArrayList<>(0);
        }
        return getRemoteItemStore().getAllGoodsIdentifiers();
    }

    @Override
    @NonNull
    public List<Good> getItems(@NonNull Guid[] ids) throws RemoteStoreException {
        if (!isEnabled) {
            // Guarded separately from the identifier listing, so a direct fetch with ids still
            // yields nothing while the feature is off.
            return new ArrayList<>(0);
        }
        return getRemoteItemStore().getGoods(ids);
    }

    @Override
    public void uploadItem(@NonNull Good item, @NonNull Context context, @NonNull String[] uploadToServerProperties)
            throws RemoteStoreException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @NonNull
    @Override
    public ItemToContentValuesConverter<Good> getItemToContentValuesConverter() {
        // The shared converter that maps each downloaded good into ContentValues.
        return ContentValuesFactory.GOOD_CONVERTER;
    }

    @NonNull
    @Override
    public ItemFromCursorFiller<Good> getItemFromCursorFiller() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    @NonNull
    public FolderId getFolderIdObject() {
        return FolderId.GOODS;
    }

    @Override
    public boolean appearsInHub() {
        return false;
    }
}
