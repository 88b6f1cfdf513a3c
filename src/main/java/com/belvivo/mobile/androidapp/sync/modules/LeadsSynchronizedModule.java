/*
 * Synchronizes the LEADS folder in both directions. Leads are downloaded through the remote item
 * store and stored via the shared converter. Edits are read back from a cursor as LeadEdit through
 * the lead filler and uploaded with saveLead. When the module finishes, after the base handling,
 * it hands the ids just downloaded, together with this folder's id, to ContactsSyncAdapter so that
 * contacts sync can process them.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.client.itemtypes.Lead;
import com.belvivo.core.client.itemtypes.LeadEdit;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;
import com.belvivo.mobile.androidapp.data.db.transfers.ItemsFactory;
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncAdapter;

import java.util.List;

/**
 * The two type arguments differ: Lead is the downloaded form that goes through the converter,
 * while LeadEdit is the form the cursor filler produces and uploadItem sends.
 */
public final class LeadsSynchronizedModule extends RemoteFolderSynchronizedModule<Lead, LeadEdit> {

    public LeadsSynchronizedModule(@NonNull RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @NonNull
    @Override
    public FolderId getFolderIdObject() {
        return FolderId.LEADS;
    }

    @NonNull
    @Override
    public ItemToContentValuesConverter<Lead> getItemToContentValuesConverter() {
        return ContentValuesFactory.LEAD_CONVERTER;
    }

    @NonNull
    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        return getRemoteItemStore().getAllLeadsIdentifiers();
    }

    @NonNull
    @Override
    public List<Lead> getItems(@NonNull Guid[] ids) throws RemoteStoreException {
        return getRemoteItemStore().getLeads(ids);
    }

    @Override
    public void uploadItem(@NonNull LeadEdit item, @NonNull Context context, @NonNull String[] uploadToServerProperties)
            throws RemoteStoreException {
        // The property names pass through untouched, so the store decides which LeadEdit fields it
        // sends.
        getRemoteItemStore().saveLead(item, uploadToServerProperties);
    }

    @NonNull
    @Override
    public ItemFromCursorFiller<LeadEdit> getItemFromCursorFiller() {
        // Must yield LeadEdit rather than Lead, matching the upload type so that rows read from
        // the cursor can go straight to uploadItem.
        return ItemsFactory.LEAD_FILLER;
    }

    @Override
    public void onModuleDone(@NonNull Context context,
                             int syncedChangesCount, @NonNull Iterable<Guid> itemIdsJustSyncedFromRemote) {
        // Base completion handling runs before contacts work is enqueued.
        super.onModuleDone(context, syncedChangesCount, itemIdsJustSyncedFromRemote);

        // Runs whatever the value of syncedChangesCount, so even an empty iterable is handed on.
        // The folder id tells the contacts side that these are lead ids.
        ContactsSyncAdapter.Companion.enqueueItemsForSyncing(itemIdsJustSyncedFromRemote, getFolderIdObject(), context);
    }

    @Override
    public boolean appearsInHub() {
        return false;
    }
}
