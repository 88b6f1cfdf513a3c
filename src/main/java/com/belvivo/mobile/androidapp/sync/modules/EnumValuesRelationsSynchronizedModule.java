/*
 * Adapts the remote item store's enum-value-relation calls to the generic remote-folder sync
 * contract of RemoteFolderSynchronizedModule for the ENUM_VALUES_RELATIONS folder. A feature
 * check, made once in the constructor, gates both download paths. When the check fails, identifier
 * listing and item fetching return empty lists and never reach the remote store. Fetched relations
 * are narrowed to those whose object-type folder name passes FolderNames.isSupportedFolderName.
 * Uploads and deletes go straight to the store, and the module reports that it does not appear in
 * the hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.client.itemtypes.EnumValuesRelation;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.FolderNames;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;
import com.belvivo.mobile.androidapp.data.db.transfers.ItemsFactory;

import java.util.ArrayList;
import java.util.List;

public final class EnumValuesRelationsSynchronizedModule extends RemoteFolderSynchronizedModule<EnumValuesRelation, EnumValuesRelation> {

    /**
     * Holds the VersionHelper result from construction and is final, so this module never
     * re-checks; a context that later reports differently needs a new module instance.
     */
    private final boolean isEnabled;

    public EnumValuesRelationsSynchronizedModule(@NonNull RemoteItemStore remoteItemStore, @NonNull Context context) {
        super(remoteItemStore);
        isEnabled = VersionHelper.isFeatureSupported(context, "5.3.0.104");
    }

    @Override
    @NonNull
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        if (!isEnabled) {
            // A fresh empty list instead of a remote call, so a disabled feature costs no network
            // request and yields zero identifiers.
            return new ArrayList<>(0);
        }
        return getRemoteItemStore().getAllEnumValuesRelationsIdentifiers();
    }

    @Override
    @NonNull
    public List<EnumValuesRelation> getItems(@NonNull Guid[] guids) throws RemoteStoreException {
        if (!isEnabled) {
            return new ArrayList<>(0);
        }
        List<EnumValuesRelation> items = getRemoteItemStore().getEnumValuesRelations(guids);

        // drop relations pointing to folders this app does not support
        int itemsCount = items.size();
        // Walks backwards so that removing index i never shifts an element still to be visited.
        // For example, with three items where index 2 is removed, the loop goes on at 1 with
        // positions unchanged. The returned list must support remove.
        for (int i = itemsCount - 1; i >= 0; i--) {
            EnumValuesRelation relation = items.get(i);
            String folderName = relation.objectTypeFolderName;

            if (!FolderNames.isSupportedFolderName(folderName)) {
                items.remove(i);
            }
        }

        return items;
    }

    @Override
    @NonNull
    public ItemToContentValuesConverter<EnumValuesRelation> getItemToContentValuesConverter() {
        return ContentValuesFactory.ENUM_VALUES_RELATION_CONVERTER;
    }

    @Override
    @NonNull
    public ItemFromCursorFiller<EnumValuesRelation> getItemFromCursorFiller() {
        return ItemsFactory.ENUM_VALUES_RELATION_FILLER;
    }

    @Override
    @NonNull
    public FolderId getFolderIdObject() {
        return FolderId.ENUM_VALUES_RELATIONS;
    }

    @Override
    public void uploadItem(@NonNull EnumValuesRelation item, @NonNull Context context, @NonNull String[] uploadToServerProperties)
            throws RemoteStoreException {

        // The property names are forwarded untouched; choosing which fields go to the server is
        // left to the remote store.
        getRemoteItemStore().saveEnumValuesRelation(item, uploadToServerProperties);
    }

    @Override
    public void deleteItem(@NonNull Guid itemId) throws RemoteStoreException {
        getRemoteItemStore().deleteEnumValuesRelation(itemId);
    }

    @Override
    public boolean appearsInHub() {
        return false;
    }
}
