/*
 * Downloads workflow history records only when the feature check made at construction passes. When
 * the check fails, both fetch methods return empty lists and the store is never called. Records
 * that are fetched are kept only if FolderNames supports the folder name of their related item.
 * Kept records are stored through WORKFLOW_HISTORY_CONVERTER. Workflow history is kept out of the
 * hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.client.itemtypes.WorkflowHistoryRecord;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.FolderNames;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;

import java.util.ArrayList;
import java.util.List;

public final class WorkflowHistorySynchronizedModule
        extends RemoteFolderSynchronizedModule<WorkflowHistoryRecord, WorkflowHistoryRecord> {
    /**
     * Set once in the constructor and never changed, so a module keeps its enabled or disabled
     * state until a new one is created.
     */
    private final boolean isEnabled;

    public WorkflowHistorySynchronizedModule(RemoteItemStore remoteItemStore, Context context) {
        super(remoteItemStore);
        // The context is read only here and is not kept by the module.
        this.isEnabled = VersionHelper.isFeatureSupported(context, "5.1.2.32");
    }

    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        if (!isEnabled) {
            // A new empty list is returned on every call, so callers may change it freely.
            return new ArrayList<>(0);
        }
        return getRemoteItemStore().getAllWorkflowHistoryIdentifiers();
    }

    @Override
    public List<WorkflowHistoryRecord> getItems(Guid[] itemIds) throws RemoteStoreException {
        if (!isEnabled) {
            return new ArrayList<>(0);
        }

        List<WorkflowHistoryRecord> result = getRemoteItemStore().getWorkflowHistoryRecords(itemIds);
        // Walks backwards so that removals do not skip entries. For example, records A, B, C where
        // B's related folder is unsupported leave A, C. The store's list is changed in place.
        for (int i = result.size() - 1; i >= 0; i--) {
            if (!FolderNames.isSupportedFolderName(result.get(i).relatedItemFolderName)) {
                result.remove(i);
            }
        }

        return result;
    }

    @Override
    public void uploadItem(@NonNull WorkflowHistoryRecord workflowHistoryRecordToSave, @NonNull Context context,
                           @NonNull String[] uploadedCustomFieldsIds)
            throws RemoteStoreException {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public ItemToContentValuesConverter<WorkflowHistoryRecord> getItemToContentValuesConverter() {
        return ContentValuesFactory.WORKFLOW_HISTORY_CONVERTER;
    }

    @Override
    public ItemFromCursorFiller<WorkflowHistoryRecord> getItemFromCursorFiller() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public FolderId getFolderIdObject() {
        return FolderId.WORKFLOW_HISTORY;
    }

    @Override
    public boolean appearsInHub() {
        return false;
    }

}
