/*
 * Downloads global settings for the GLOBAL_SETTINGS folder through the remote item store, using
 * the shared converter to map each one into ContentValues. Listing and fetching are plain
 * pass-throughs with no gating or filtering. After the base class finishes its end-of-module
 * handling, a non-zero change count triggers an immediate contacts sync through
 * ContactsSyncAdapter. Changed settings therefore kick off a follow-up sync, while a pass with no
 * changes leaves contacts alone.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.GlobalSetting;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncAdapter;

import java.util.List;

public final class GlobalSettingsSynchronizedModule extends RemoteFolderSynchronizedModule<GlobalSetting, GlobalSetting> {

    public GlobalSettingsSynchronizedModule(@NonNull RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @NonNull
    @Override
    public FolderId getFolderIdObject() {
        // This folder id is the key the shared sync logic uses to tell this module's data apart
        // from other folders'.
        return FolderId.GLOBAL_SETTINGS;
    }

    @NonNull
    @Override
    public ItemToContentValuesConverter<GlobalSetting> getItemToContentValuesConverter() {
        return ContentValuesFactory.GLOBAL_SETTING_CONVERTER;
    }

    @NonNull
    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        return getRemoteItemStore().getAllGlobalSettingsIdentifiers();
    }

    @NonNull
    @Override
    public List<GlobalSetting> getItems(@NonNull Guid[] ids) throws RemoteStoreException {
        return getRemoteItemStore().getGlobalSettings(ids);
    }

    @Override
    public void uploadItem(@NonNull GlobalSetting item, @NonNull Context context, @NonNull String[] uploadToServerProperties)
            throws RemoteStoreException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @NonNull
    @Override
    public ItemFromCursorFiller<GlobalSetting> getItemFromCursorFiller() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public void onModuleDone(@NonNull Context context, int syncedChangesCount, @NonNull Iterable<Guid> itemIdsJustSyncedFromRemote) {
        // The superclass step runs first, so its completion handling has finished before any
        // contacts sync is requested.
        super.onModuleDone(context, syncedChangesCount, itemIdsJustSyncedFromRemote);

        // Only a positive count triggers the request. A count of 0, or any negative value, skips
        // it, so a pass that synced nothing does not start a contacts sync.
        if (syncedChangesCount > 0) {
            ContactsSyncAdapter.Companion.syncImmediately(context);
        }
    }

    @Override
    public boolean appearsInHub() {
        return false;
    }
}
