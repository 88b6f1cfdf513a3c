/*
 * Handles the Dismiss action of a task reminder notification. It reads the task GUID from the
 * intent's data URI and switches that task's reminder off. It then re-arms the alarm for the next
 * reminder, requests an immediate sync and cancels the notification.
 */
package com.belvivo.mobile.androidapp.reminders;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ActivityBase;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;

public final class ReminderDismissReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Uri contentUri = intent.getData();
        if(contentUri == null) throw new NullPointerException("contentUri");

        Guid itemGuid = StructureContract.getItemGuidFromByGuidUri(contentUri);

        DataEditProvider dataEditProvider = new DataEditProvider(context);
        // If the task was deleted after the notification was posted, nothing happens: the alarm,
        // the sync and the notification are all left as they are.
        if(!dataEditProvider.existItem(FolderId.TASKS, itemGuid)) return;

        ContentValues editItemValues = new ContentValues(3);

        // The GUID columns select the task that saveItem updates, and IsReminderSet = 0 turns its
        // reminder off.
        ContentValuesHelper.putGuid(editItemValues, "ItemGUIDLongA", "ItemGUIDLongB", itemGuid);

        editItemValues.put("IsReminderSet", 0);

        dataEditProvider.saveItem(FolderId.TASKS, editItemValues);

        ReminderIntentService.scheduleFollowingReminder(context);
        WcfSyncAdapter.syncImmediately(context);
        ActivityBase.cancelNotification(intent, context);
    }
}
