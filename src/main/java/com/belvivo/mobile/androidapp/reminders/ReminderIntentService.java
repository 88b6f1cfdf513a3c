/*
 * Shows notifications for due task reminders and keeps an alarm armed for the next reminder.
 * ReminderAlarmReceiver starts the service. onHandleIntent posts one notification for each current
 * reminder that has a subject, and makes the first one, or an empty placeholder, the foreground
 * notification. scheduleFollowingReminder reads the next reminder date and sets an RTC_WAKEUP
 * alarm that broadcasts to ReminderAlarmReceiver, unless the alarm time stored in preferences
 * already covers it.
 */
package com.belvivo.mobile.androidapp.reminders;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.TaskCurrentReminderProjection;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.notifications.NotificationIds;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper;

import java.lang.ref.WeakReference;
import java.util.Date;

public final class ReminderIntentService extends IntentService
{
    private static final String NAME = "ReminderIntentService";

    /**
     * When this extra is true in the start intent, the alarm is re-armed even if the stored alarm
     * time says one is already set.
     */
    public static final String INTENT_EXTRA_FORCE_ALARM = "ForceAlarm";

    public ReminderIntentService()
    {
        super(NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Log.Companion.d("Handling intent.");

        if(intent != null)
        {
            boolean forceSchedule = intent.getBooleanExtra(INTENT_EXTRA_FORCE_ALARM, false);
            // A forced run skips the check against the stored alarm time; the scheduling at the
            // end of this method still runs unforced.
            if(forceSchedule) scheduleFollowingReminder(this, true);
        }

        Cursor cursor = getContentResolver().query(StructureContract.TaskEntry.buildCurrentRemindersUri(), TaskCurrentReminderProjection.PROJECTION, null, null, "ReminderDate ASC");
        if(cursor == null) throw new NullPointerException("cursor");

        // Stays true until the first notification is posted, so after the loop it tells whether no
        // reminder was shown and the placeholder is needed.
        boolean beginningOfPeriod = true;
        while(cursor.moveToNext())
        {
            Guid taskId = CursorHelper.getGuid(cursor, TaskCurrentReminderProjection.ITEM_GUID_A, TaskCurrentReminderProjection.ITEM_GUID_B);
            String subject = cursor.getString(TaskCurrentReminderProjection.SUBJECT);

            // A row without a GUID aborts the whole pass, while a row without a subject is only
            // logged and skipped.
            if(taskId == null) throw new NullPointerException("itemGuid");
            if(StringHelper.isNullOrEmpty(subject))
            {
                Log.Companion.w("Skipping notification of task reminder '" + taskId + "' because there is no subject.");
                continue;
            }

            // The first non-empty of the project, lead, contact and company names
            // becomes the subtext.
            String subtext = StringHelper.getFirstNonEmpty(
                new String[] {
                    cursor.getString(TaskCurrentReminderProjection.PROJECT_FILE_AS),
                    cursor.getString(TaskCurrentReminderProjection.LEAD_FILE_AS),
                    cursor.getString(TaskCurrentReminderProjection.CONTACT_FILE_AS),
                    cursor.getString(TaskCurrentReminderProjection.COMPANY_FILE_AS)
                }
            );

            Log.Companion.d("Notifying about " + subject + ".");
            TaskRemindersNotificator notificator = new TaskRemindersNotificator(this);
            Notification notification = notificator.createNotification(taskId, subject, subtext, cursor.getLong(TaskCurrentReminderProjection.REMINDER_DATE));

            // A service started with startForegroundService must call startForeground promptly, so
            // the earliest reminder (rows are sorted by ReminderDate) serves as the foreground
            // notification; later reminders are only committed.
            if(beginningOfPeriod) startForeground(NotificationIds.TASK_REMINDER_SERVICE_NOTIFICATION, notification);

            notificator.commit(notification);
            beginningOfPeriod = false;
        }

        cursor.close();

        TaskRemindersGhostNotificator ghostNotificator = new TaskRemindersGhostNotificator(this);

        // When no reminder was posted, an empty ghost notification satisfies the foreground
        // requirement instead.
        if(beginningOfPeriod) startForeground(NotificationIds.TASK_REMINDER_SERVICE_NOTIFICATION, ghostNotificator.createEmptyNotification());

        // Schedule alarm for the next reminder.
        scheduleFollowingReminder(this);

        // The placeholder is removed once scheduling is done, so no notification remains when
        // nothing was due.
        if(beginningOfPeriod)
        {
            ghostNotificator.cancel();
            stopForeground(true);
        }

        stopSelf();
    }

    public static void scheduleFollowingReminder(Context context)
    {
        scheduleFollowingReminder(context, false);
    }

    private static void scheduleFollowingReminder(Context context, boolean forceSchedule)
    {
        Cursor cursor = context.getContentResolver().query(StructureContract.TaskEntry.buildFollowingReminderUri(), new String[]{"ReminderDate"}, null, null, null);
        if(cursor == null) throw new NullPointerException("cursor");

        long reminderTime = -1;

        if(cursor.moveToNext()) reminderTime = cursor.getLong(0);

        cursor.close();

        if(reminderTime == -1)
        {
            Log.Companion.d("Alarm won't be set. No reminders are available.");
            return;
        }

        long relativeNowTime = new Date().getTime();
        // Only a reminder time after now gets an alarm; an earlier time is logged and dropped.
        if(reminderTime < relativeNowTime)
        {
            Log.Companion.d("Alarm won't be set. Only past reminders are available: '" + new Date(reminderTime) + "'.");
            return;
        }

        Date currentReminderAlarmTime = PreferencesHelper.getDate(context, R.string.pref_next_task_reminder_alarm_key);
        // Scheduling is skipped when the stored alarm is still ahead of now and no later than the
        // next reminder, because that alarm will wake the service in time. For example, with now
        // at 10:00, a stored alarm at 10:30 and the next reminder at 11:00, no alarm is set, but a
        // next reminder at 10:15 gets one.
        if(!forceSchedule && currentReminderAlarmTime != null && currentReminderAlarmTime.getTime() > relativeNowTime && currentReminderAlarmTime.getTime() <= reminderTime)
        {
            Log.Companion.d("Alarm won't be set. It is already set to " + new Date(reminderTime) + ".");
            return;
        }

        // The hash of the reminder time is the request code, and FLAG_CANCEL_CURRENT replaces a
        // pending intent that has the same code; the intent carries no data because the receiver
        // only restarts the service.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, Long.valueOf(reminderTime).hashCode(), new Intent(context, ReminderAlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager == null) throw new NullPointerException("alarmManager");

        alarmManager.set(AlarmManager.RTC_WAKEUP, reminderTime, alarmIntent);
        // The recorded time is what the early-exit check above compares against on later calls.
        PreferencesHelper.setDate(context, R.string.pref_next_task_reminder_alarm_key, new Date(reminderTime));

        Log.Companion.d("Alarm set to " + new Date(reminderTime) + ".");
    }

    /**
     * Runs scheduleFollowingReminder off the calling thread, since it queries the content
     * resolver.
     */
    public static void scheduleFollowingReminderAsync(Context context)
    {
        new ScheduleReminderTask(context).execute();
    }

    private static final class ScheduleReminderTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * The context is held weakly so a pending task does not keep it alive; if it has been
         * collected, scheduling is skipped.
         */
        private final WeakReference<Context> contextReference;

        private ScheduleReminderTask(Context context)
        {
            super();
            contextReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            Context context = contextReference.get();
            if(context == null) return null;
            scheduleFollowingReminder(context);

            return null;
        }
    }
}
