/*
 * Synchronizes documents through the remote store, with a cursor filler for reading local
 * documents and a converter for storing downloaded ones. One Document type serves both directions,
 * so locally read items can be uploaded with saveDocument. Documents are shown in the hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.Document;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;
import com.belvivo.mobile.androidapp.data.db.transfers.ItemsFactory;

import java.util.List;

public final class DocumentsSynchronizedModule extends RemoteFolderSynchronizedModule<Document, Document> {

    public DocumentsSynchronizedModule(RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @Override
    public FolderId getFolderIdObject() {
        return FolderId.DOCUMENTS;
    }

    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        // Supplies all remote document identifiers that the synchronization compares against local
        // data.
        return getRemoteItemStore().getAllDocumentsIdentifiers();
    }

    @Override
    public List<Document> getItems(Guid[] ids) throws RemoteStoreException {
        // Returns the store's list for the given ids without filtering.
        return getRemoteItemStore().getDocuments(ids);
    }

    @Override
    public ItemFromCursorFiller<Document> getItemFromCursorFiller() {
        // Reads Document objects from a local cursor; these are the items that uploadItem
        // receives.
        return ItemsFactory.DOCUMENT_FILLER;
    }

    @Override
    public ItemToContentValuesConverter<Document> getItemToContentValuesConverter() {
        return ContentValuesFactory.DOCUMENT_CONVERTER;
    }

    @Override
    public boolean appearsInHub() {
        // Documents are listed in the hub.
        return true;
    }

    @Override
    public void uploadItem(Document item, Context context, String[] mergeFields) throws RemoteStoreException {
        // mergeFields is passed through unchanged. Store errors surface as RemoteStoreException.
        getRemoteItemStore().saveDocument(item, mergeFields);
    }
}
