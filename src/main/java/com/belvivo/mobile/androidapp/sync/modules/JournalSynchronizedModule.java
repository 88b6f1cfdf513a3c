/*
 * Synchronizes the JOURNAL folder with the remote item store in both directions. Downloads list
 * identifiers and fetch entries, which the shared converter then turns into ContentValues. Uploads
 * read entries back from a cursor through the journal filler and send them with saveJournal.
 * Because download and upload use the same Journal type, one class serves both sides of
 * RemoteFolderSynchronizedModule. The module reports that it appears in the hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.client.itemtypes.Journal;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;
import com.belvivo.mobile.androidapp.data.db.transfers.ItemsFactory;

import java.util.List;

public final class JournalSynchronizedModule extends RemoteFolderSynchronizedModule<Journal, Journal> {

    public JournalSynchronizedModule(@NonNull RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @NonNull
    @Override
    public FolderId getFolderIdObject() {
        return FolderId.JOURNAL;
    }

    @NonNull
    @Override
    public ItemToContentValuesConverter<Journal> getItemToContentValuesConverter() {
        return ContentValuesFactory.JOURNAL_CONVERTER;
    }

    @NonNull
    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        // A pass-through with no gating; errors from the store propagate as RemoteStoreException.
        return getRemoteItemStore().getAllJournalIdentifiers();
    }

    @NonNull
    @Override
    public List<Journal> getItems(@NonNull Guid[] ids) throws RemoteStoreException {
        return getRemoteItemStore().getJournalItems(ids);
    }

    @Override
    public void uploadItem(@NonNull Journal item, @NonNull Context context, @NonNull String[] uploadToServerProperties)
            throws RemoteStoreException {
        // Forwards the property names chosen by the caller; the entry is sent as given, with no
        // local changes.
        getRemoteItemStore().saveJournal(item, uploadToServerProperties);
    }

    @NonNull
    @Override
    public ItemFromCursorFiller<Journal> getItemFromCursorFiller() {
        // Supplies the filler that rebuilds Journal objects from cursor rows, which is the form
        // uploadItem receives.
        return ItemsFactory.JOURNAL_FILLER;
    }

    @Override
    public boolean appearsInHub() {
        return true;
    }
}
