/*
 * Synchronizes the PROJECTS folder in both directions. Downloaded Project items go through the
 * shared converter into ContentValues. Local changes are read back from a cursor as ProjectEdit by
 * the project filler and uploaded with saveProject. The split between download type and upload
 * type matches the generic arguments of RemoteFolderSynchronizedModule. The module reports that
 * the folder does not appear in the hub and adds no end-of-module handling.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.client.itemtypes.Project;
import com.belvivo.core.client.itemtypes.ProjectEdit;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;
import com.belvivo.mobile.androidapp.data.db.transfers.ItemsFactory;

import java.util.List;

/**
 * Project is what downloads yield and the converter stores; ProjectEdit is what the filler builds
 * and uploadItem sends.
 */
public final class ProjectsSynchronizedModule extends RemoteFolderSynchronizedModule<Project, ProjectEdit> {

    public ProjectsSynchronizedModule(@NonNull RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @NonNull
    @Override
    public ItemToContentValuesConverter<Project> getItemToContentValuesConverter() {
        return ContentValuesFactory.PROJECT_CONVERTER;
    }

    @NonNull
    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        // A pass-through with no version gate; store failures propagate as RemoteStoreException.
        return getRemoteItemStore().getAllProjectsIdentifiers();
    }

    @NonNull
    @Override
    public List<Project> getItems(@NonNull Guid[] ids) throws RemoteStoreException {
        return getRemoteItemStore().getProjects(ids);
    }

    @Override
    public void uploadItem(@NonNull ProjectEdit item, @NonNull Context context, @NonNull String[] uploadToServerProperties)
            throws RemoteStoreException {
        // Property names are forwarded unchanged, so field selection for the upload stays with the
        // remote store.
        getRemoteItemStore().saveProject(item, uploadToServerProperties);
    }

    @NonNull
    @Override
    public ItemFromCursorFiller<ProjectEdit> getItemFromCursorFiller() {
        // Yields ProjectEdit rather than Project, so that rows read from the cursor match the type
        // uploadItem requires.
        return ItemsFactory.PROJECT_FILLER;
    }

    @NonNull
    @Override
    public FolderId getFolderIdObject() {
        return FolderId.PROJECTS;
    }

    @Override
    public boolean appearsInHub() {
        return false;
    }
}
