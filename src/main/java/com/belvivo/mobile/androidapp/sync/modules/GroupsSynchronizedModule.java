/*
 * Downloads groups for the GROUPS folder from the remote item store behind a feature check that is
 * evaluated once in the constructor. When the check fails, identifier listing and item fetching
 * each return a new empty list without reaching the store. Otherwise both calls pass straight
 * through with no filtering. Each downloaded group is mapped to ContentValues via the shared
 * converter, and the module reports that the folder is not shown in the hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.client.itemtypes.Group;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;

import java.util.ArrayList;
import java.util.List;

public final class GroupsSynchronizedModule extends RemoteFolderSynchronizedModule<Group, Group> {

    /**
     * Cached VersionHelper result; since it is final and set only in the constructor, a changed
     * context has no effect until a new module is created.
     */
    private final boolean isEnabled;

    public GroupsSynchronizedModule(@NonNull RemoteItemStore remoteItemStore, @NonNull Context context) {
        super(remoteItemStore);
        isEnabled = VersionHelper.isFeatureSupported(context, "5.0.1.72");
    }

    @Override
    @NonNull
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        if (!isEnabled) {
            // The empty list is created with capacity 0 and is mutable, so callers may add to it
            // without failing.
            return new ArrayList<>(0);
        }
        return getRemoteItemStore().getAllGroupsIdentifiers();
    }

    @Override
    @NonNull
    public List<Group> getItems(@NonNull Guid[] ids) throws RemoteStoreException {
        if (!isEnabled) {
            // Checked again here so the fetch path is also blocked when the feature is
            // unsupported, even if ids are passed in directly.
            return new ArrayList<>(0);
        }
        return getRemoteItemStore().getGroups(ids);
    }

    @Override
    public void uploadItem(@NonNull Group item, @NonNull Context context, @NonNull String[] uploadToServerProperties)
            throws RemoteStoreException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @NonNull
    @Override
    public ItemToContentValuesConverter<Group> getItemToContentValuesConverter() {
        return ContentValuesFactory.GROUP_CONVERTER;
    }

    @NonNull
    @Override
    public ItemFromCursorFiller<Group> getItemFromCursorFiller() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    @NonNull
    public FolderId getFolderIdObject() {
        return FolderId.GROUPS;
    }

    @Override
    public boolean appearsInHub() {
        return false;
    }
}
