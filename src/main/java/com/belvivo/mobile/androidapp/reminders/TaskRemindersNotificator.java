/*
 * Builds the notification for one task reminder, with Snooze and Dismiss actions and a tap action
 * that opens the task. Each instance draws its own id from NotificationIds. That id is added to
 * every action's URI, so the component that handles an action can cancel this notification.
 * ReminderIntentService creates one instance per reminder, calls createNotification and passes the
 * result to commit.
 */
package com.belvivo.mobile.androidapp.reminders;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.TaskSnoozeActivity;
import com.belvivo.mobile.androidapp.activities.common.ActivityBase;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.presentation.notifications.NotificationIds;
import com.belvivo.mobile.androidapp.presentation.notifications.Notificator;

public final class TaskRemindersNotificator extends Notificator
{
    /**
     * A new id is drawn for every instance, and getNotificationId returns it both for posting and
     * for the action URIs.
     */
    private final int id = NotificationIds.getUniqueId();

    TaskRemindersNotificator(Context context)
    {
        super(context, Channels.TASK_REMINDER);
    }

    Notification createNotification(Guid taskId, String title, String subtext, long reminderTime)
    {
        PendingIntent openAndDismissIntent = createOpenAndDismissIntent(taskId);
        PendingIntent dismissOnlyIntent = createDismissOnlyIntent(taskId);
        PendingIntent snoozeIntent = createSnoozeIntent(taskId);

        // Tapping and swiping away both dismiss the reminder: the content intent opens the task
        // marked for dismissal, and the delete intent is the same broadcast as the Dismiss action.
        getBuilder()
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(subtext)
            .setWhen(reminderTime)
            .setShowWhen(true)
            .setSubText(getContext().getString(R.string.task_detail_activity_title))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setSmallIcon(R.drawable.ic_task_white_24dp)
            .addAction(R.drawable.baseline_snooze_white_24, getContext().getString(R.string.snooze), snoozeIntent)
            .addAction(R.drawable.baseline_alarm_off_white_24, getContext().getString(R.string.dismiss), dismissOnlyIntent)
            .setContentIntent(openAndDismissIntent)
            .setDeleteIntent(dismissOnlyIntent);

        return getBuilder().build();
    }

    @Override
    protected int getNotificationId()
    {
        return id;
    }

    private PendingIntent createSnoozeIntent(Guid taskId)
    {
        Intent intent = new Intent(getContext(), TaskSnoozeActivity.class);
        intent.setData(ActivityBase.addNotificationCancellationFlagToIntentUri(StructureContract.TaskEntry.buildItemByGuidUri(taskId), getNotificationId()));

        int flags = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        // Request code 0 is shared by all snooze intents without FLAG_CANCEL_CURRENT; they stay
        // distinct because intent matching includes the data URI, which differs per task.
        return PendingIntent.getActivity(getContext(), 0, intent, flags);
    }

    private PendingIntent createDismissOnlyIntent(Guid taskId)
    {
        Intent intent = new Intent(getContext(), ReminderDismissReceiver.class);
        intent.setData(ActivityBase.addNotificationCancellationFlagToIntentUri(StructureContract.TaskEntry.buildItemByGuidUri(taskId), getNotificationId()));
        // The hash of the task GUID is the request code, and FLAG_CANCEL_CURRENT replaces an older
        // pending intent for the same task, so the newest notification id is the one used.
        return PendingIntent.getBroadcast(getContext(), taskId.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    private PendingIntent createOpenAndDismissIntent(Guid taskId)
    {
        Intent openActivityIntent;
        try
        {
            openActivityIntent = IntentFactory.createIntentForItemDetailActivity(getContext(), FolderId.TASKS, taskId);
        }
        catch(UnsupportedFolderException e)
        {
            // A failure here means the factory does not support the tasks folder; it is rethrown
            // unchecked because this method declares no checked exceptions.
            throw new UnsupportedOperationException(e);
        }

        // The data URI is required because it is where the notification id for cancellation is
        // stored.
        if(openActivityIntent.getData() == null) throw new NullPointerException("openActivityIntent.getData()");

        openActivityIntent.setData(ActivityBase.addNotificationCancellationFlagToIntentUri(openActivityIntent.getData(), getNotificationId()));

        // Marks this open action as also dismissing the reminder, unlike a plain detail intent.
        openActivityIntent.putExtra("dismiss_reminder", true);

        return PendingIntent.getActivity(getContext(), 2, openActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
    }
}
