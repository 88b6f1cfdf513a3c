/*
 * Connects the FLOWS folder to the remote item store's flow listing and fetch calls, giving the
 * shared RemoteFolderSynchronizedModule logic a download path for flows. There is no feature gate
 * or filtering, so both calls return whatever the store produces. Downloaded flows are turned into
 * ContentValues through the shared converter, and the folder reports that it is not shown in the
 * hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.Flow;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;

import java.util.List;

public final class FlowsSynchronizedModule extends RemoteFolderSynchronizedModule<Flow, Flow> {

    public FlowsSynchronizedModule(@NonNull RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @NonNull
    @Override
    public FolderId getFolderIdObject() {
        return FolderId.FLOWS;
    }

    @NonNull
    @Override
    public ItemToContentValuesConverter<Flow> getItemToContentValuesConverter() {
        // Returns the same shared converter instance on every call rather than building a new one.
        return ContentValuesFactory.FLOW_CONVERTER;
    }

    @NonNull
    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        // No version check guards this call, unlike the gated modules, so the store is always
        // queried.
        return getRemoteItemStore().getAllFlowsIdentifiers();
    }

    @NonNull
    @Override
    public List<Flow> getItems(@NonNull Guid[] ids) throws RemoteStoreException {
        // The ids array goes to the store untouched; store errors surface as RemoteStoreException.
        return getRemoteItemStore().getFlows(ids);
    }

    @Override
    public void uploadItem(@NonNull Flow item, @NonNull Context context, @NonNull String[] uploadToServerProperties)
            throws RemoteStoreException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @NonNull
    @Override
    public ItemFromCursorFiller<Flow> getItemFromCursorFiller() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public boolean appearsInHub() {
        return false;
    }
}
