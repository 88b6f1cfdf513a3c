/*
 * Connects the MODELS folder to the remote item store's model listing and fetch calls for the
 * shared RemoteFolderSynchronizedModule download flow. There is no feature check or filtering:
 * both calls return exactly what the store provides. Each downloaded model is mapped into
 * ContentValues via the shared converter. The module reports that the folder does not appear in
 * the hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.client.itemtypes.Model;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;

import java.util.List;

public final class ModelsSynchronizedModule extends RemoteFolderSynchronizedModule<Model, Model> {

    public ModelsSynchronizedModule(@NonNull RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @NonNull
    @Override
    public FolderId getFolderIdObject() {
        return FolderId.MODELS;
    }

    @NonNull
    @Override
    public ItemToContentValuesConverter<Model> getItemToContentValuesConverter() {
        // Returns a shared static converter, so no per-call allocation happens.
        return ContentValuesFactory.MODEL_CONVERTER;
    }

    @NonNull
    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        // Ungated, so the store is contacted on every call; any RemoteStoreException reaches the
        // caller.
        return getRemoteItemStore().getAllModelsIdentifiers();
    }

    @NonNull
    @Override
    public List<Model> getItems(@NonNull Guid[] ids) throws RemoteStoreException {
        // The ids array is forwarded as given; an empty array is not special-cased here.
        return getRemoteItemStore().getModels(ids);
    }

    @Override
    public void uploadItem(@NonNull Model item, @NonNull Context context, @NonNull String[] uploadToServerProperties)
            throws RemoteStoreException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @NonNull
    @Override
    public ItemFromCursorFiller<Model> getItemFromCursorFiller() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public boolean appearsInHub() {
        return false;
    }
}
