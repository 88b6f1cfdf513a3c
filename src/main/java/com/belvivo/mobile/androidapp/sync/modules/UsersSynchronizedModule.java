/*
 * Downloads users from the remote store and stores them through USER_CONVERTER. At the end of
 * every sync run, the uploaded item guids are handed to ContactsSyncAdapter together with the
 * USERS folder id so they are queued for contact syncing. Users are kept out of the hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.client.itemtypes.User;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncAdapter;

import java.util.List;

/**
 * Uses User for both the downloaded and the edit type.
 */
public final class UsersSynchronizedModule extends RemoteFolderSynchronizedModule<User, User>{

    public UsersSynchronizedModule(RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @Override
    public FolderId getFolderIdObject() {
        return FolderId.USERS;
    }

    @Override
    public boolean appearsInHub() {
        return false;
    }

    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        // Fetches all user identifiers in a single unfiltered call.
        return getRemoteItemStore().getAllUsersIdentifiers();
    }

    @Override
    public List<User> getItems(Guid[] itemIds) throws RemoteStoreException {
        // Returns the store's result for these ids with no filtering.
        return getRemoteItemStore().getUsers(itemIds);
    }

    @Override
    public ItemToContentValuesConverter<User> getItemToContentValuesConverter() {
        return ContentValuesFactory.USER_CONVERTER;
    }

    @Override
    public void uploadItem(User accountToSave, Context context, String[] uploadedCustomFieldsIds)
            throws RemoteStoreException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public ItemFromCursorFiller<User> getItemFromCursorFiller() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void onModuleDone(Context context, int savedItemsCount, Iterable<Guid> uploadedItemsGuids) {
        super.onModuleDone(context, savedItemsCount, uploadedItemsGuids);
        // Runs after every sync run, even when savedItemsCount is 0, unlike the task module, which
        // checks the count. The guids iterable and this module's FolderId are passed on unchanged.
        ContactsSyncAdapter.Companion.enqueueItemsForSyncing(uploadedItemsGuids, getFolderIdObject(),
                context);
    }
}
