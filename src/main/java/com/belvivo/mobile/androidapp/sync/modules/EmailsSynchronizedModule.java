/*
 * Synchronizes emails by mapping the module's download operations onto the remote store's email
 * calls and the shared email converter. One Email type serves for both reading and editing, and
 * emails are shown in the hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.Email;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;

import java.util.List;

public final class EmailsSynchronizedModule extends RemoteFolderSynchronizedModule<Email, Email> {

    public EmailsSynchronizedModule(RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @Override
    public FolderId getFolderIdObject() {
        // Identifies the email folder handled by this module.
        return FolderId.EMAILS;
    }

    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        // Supplies every remote email identifier that the synchronization compares against local
        // data.
        return getRemoteItemStore().getAllEmailsIdentifiers();
    }

    @Override
    public List<Email> getItems(Guid[] ids) throws RemoteStoreException {
        // Returns the store's email list for the given ids without filtering.
        return getRemoteItemStore().getEmails(ids);
    }

    @Override
    public ItemFromCursorFiller<Email> getItemFromCursorFiller() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public ItemToContentValuesConverter<Email> getItemToContentValuesConverter() {
        // Converter used to store downloaded emails as content values in the local database.
        return ContentValuesFactory.EMAIL_CONVERTER;
    }

    @Override
    public boolean appearsInHub() {
        // Emails are listed in the hub.
        return true;
    }

    @Override
    public void uploadItem(Email item, Context context, String[] mergeFields) throws RemoteStoreException {
        throw new UnsupportedOperationException("Not implemented yet");
    }
}
