/*
 * Syncs tasks in both directions. Task items are downloaded and stored through TASK_CONVERTER.
 * TaskEdit items are built from local cursor rows by TASK_FILLER and saved with saveTask. After a
 * sync run that stored at least one task, the next reminder is scheduled. Tasks appear in the hub.
 */
package com.belvivo.mobile.androidapp.sync.modules;

import android.content.Context;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.client.itemtypes.Task;
import com.belvivo.core.client.itemtypes.TaskEdit;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.data.db.transfers.ContentValuesFactory;
import com.belvivo.mobile.androidapp.data.db.transfers.ItemsFactory;
import com.belvivo.mobile.androidapp.reminders.ReminderIntentService;

import java.util.List;

/**
 * Downloads use Task, while uploads use TaskEdit built from a cursor row.
 */
public final class TasksSynchronizedModule extends RemoteFolderSynchronizedModule<Task, TaskEdit>{

    public TasksSynchronizedModule(RemoteItemStore remoteItemStore) {
        super(remoteItemStore);
    }

    @Override
    public FolderId getFolderIdObject() {
        return FolderId.TASKS;
    }

    @Override
    public boolean appearsInHub() {
        return true;
    }

    @Override
    public List<ItemIdentifier> getAllItemsIdentifiers() throws RemoteStoreException {
        return getRemoteItemStore().getAllTasksIdentifiers();
    }

    @Override
    public List<Task> getItems(Guid[] itemIds) throws RemoteStoreException {
        return getRemoteItemStore().getTasks(itemIds);
    }

    @Override
    public ItemToContentValuesConverter<Task> getItemToContentValuesConverter() {
        return ContentValuesFactory.TASK_CONVERTER;
    }

    @Override
    public void uploadItem(TaskEdit taskToSave, Context context, String[] uploadedCustomFieldsIds)
            throws RemoteStoreException {
        // The custom field ids are passed to saveTask unchanged; the context is not used.
        getRemoteItemStore().saveTask(taskToSave, uploadedCustomFieldsIds);
    }

    @Override
    public ItemFromCursorFiller<TaskEdit> getItemFromCursorFiller() {
        // The base class's final fillAndUploadItem methods use this filler to turn a cursor row
        // into the TaskEdit given to uploadItem.
        return ItemsFactory.TASK_FILLER;
    }

    @Override
    public void onModuleDone(Context context, int savedItemsCount, Iterable<Guid> uploadedItemsGuids) {
        super.onModuleDone(context, savedItemsCount, uploadedItemsGuids);
        // Reminders are rescheduled only when something was saved. For example, a savedItemsCount
        // of 3 schedules the next reminder, while 0 skips the call.
        if (savedItemsCount > 0) {
            ReminderIntentService.scheduleFollowingReminder(context);
        }
    }
}
