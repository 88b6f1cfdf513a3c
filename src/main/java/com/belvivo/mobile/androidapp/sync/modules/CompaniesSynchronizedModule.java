/*
 * Synchronizes company items: it downloads them through the remote store and converts them with
 * the shared company converter. Edited companies are read back from the local cursor and uploaded
 * with the requested merge fields. After a module pass, the ids of changed items are also queued
 * for the contacts sync adapter.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.Company;
import com.belvivo.core.client.itemtypes.CompanyEdit;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;
import com.belvivo.mobile.androidapp.data.db.transfers.ItemsFactory;
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncAdapter;

import java.util.List;

/**
 * Downloads use Company while uploads use CompanyEdit, matching the filler and the upload method
 * below.
 */
public final class CompaniesSynchronizedModule extends RemoteFolderSynchronizedModule<Company, CompanyEdit> {

    public CompaniesSynchronizedModule(RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @Override
    public FolderId getFolderIdObject() {
        return FolderId.COMPANIES;
    }

    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        return getRemoteItemStore().getAllCompaniesIdentifiers();
    }

    @Override
    public List<Company> getItems(Guid[] ids) throws RemoteStoreException {
        return getRemoteItemStore().getCompanies(ids);
    }

    @Override
    public ItemFromCursorFiller<CompanyEdit> getItemFromCursorFiller() {
        // Builds CompanyEdit objects from a local cursor; these are what uploadItem receives.
        return ItemsFactory.COMPANY_FILLER;
    }

    @Override
    public ItemToContentValuesConverter<Company> getItemToContentValuesConverter() {
        return ContentValuesFactory.COMPANY_CONVERTER;
    }

    @Override
    public void onModuleDone(Context context, int synchronizedItemsCount, Iterable<Guid> changedItemsIds) {
        // The base handling runs first; only then are the changed ids passed on, together with
        // this module's folder id.
        super.onModuleDone(context, synchronizedItemsCount, changedItemsIds);
        // Companies are also queued for the contacts sync adapter, the same way as the contacts
        // module does.
        ContactsSyncAdapter.Companion.enqueueItemsForSyncing(changedItemsIds, getFolderIdObject(), context);
    }

    @Override
    public boolean appearsInHub() {
        // Companies are not listed in the hub.
        return false;
    }

    @Override
    public void uploadItem(CompanyEdit item, Context context, String[] mergeFields) throws RemoteStoreException {
        // mergeFields is passed straight to the store, which decides how the edit is merged.
        // Failures surface as RemoteStoreException.
        getRemoteItemStore().saveCompany(item, mergeFields);
    }
}
