/*
 * Synchronizes contacts: it downloads them through the remote store and converts them with the
 * shared contact converter. Edited contacts are read from the local cursor as ContactEdit and
 * uploaded with the requested merge fields. When a module pass ends, the changed ids are queued
 * for the contacts sync adapter after the base handling.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.Contact;
import com.belvivo.core.client.itemtypes.ContactEdit;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;
import com.belvivo.mobile.androidapp.data.db.transfers.ItemsFactory;
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncAdapter;

import java.util.List;

/**
 * Downloads use Contact and uploads use ContactEdit, matching the filler and uploadItem.
 */
public final class ContactsSynchronizedModule extends RemoteFolderSynchronizedModule<Contact, ContactEdit> {

    public ContactsSynchronizedModule(RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @Override
    public FolderId getFolderIdObject() {
        return FolderId.CONTACTS;
    }

    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        return getRemoteItemStore().getAllContactsIdentifiers();
    }

    @Override
    public List<Contact> getItems(Guid[] ids) throws RemoteStoreException {
        return getRemoteItemStore().getContacts(ids);
    }

    @Override
    public ItemFromCursorFiller<ContactEdit> getItemFromCursorFiller() {
        // Builds ContactEdit objects from a local cursor; these are what uploadItem receives.
        return ItemsFactory.CONTACT_FILLER;
    }

    @Override
    public ItemToContentValuesConverter<Contact> getItemToContentValuesConverter() {
        return ContentValuesFactory.CONTACT_CONVERTER;
    }

    @Override
    public void onModuleDone(Context context, int synchronizedItemsCount, Iterable<Guid> changedItemsIds) {
        // Called before queueing, so the base handling for the pass runs first.
        super.onModuleDone(context, synchronizedItemsCount, changedItemsIds);

        // Hands the changed ids, together with the contacts folder id, to the contacts sync
        // adapter queue.
        ContactsSyncAdapter.Companion.enqueueItemsForSyncing(changedItemsIds, getFolderIdObject(), context);
    }

    @Override
    public boolean appearsInHub() {
        // Contacts are not listed in the hub.
        return false;
    }

    @Override
    public void uploadItem(ContactEdit item, Context context, String[] mergeFields) throws RemoteStoreException {
        // mergeFields goes straight to the store. Errors propagate as RemoteStoreException to the
        // caller.
        getRemoteItemStore().saveContact(item, mergeFields);
    }
}
