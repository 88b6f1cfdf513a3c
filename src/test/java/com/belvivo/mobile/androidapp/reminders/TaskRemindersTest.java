/*
 * Checks task reminders end to end, always on the one seeded task TASK, so each remindOnServer
 * call replaces the reminder set before it. remindOnServer sets the reminder as another client
 * would and syncs. The ShadowAlarmManager then shows which alarm the app scheduled.
 * runStartedService plays Android's part after an alarm or boot broadcast by running
 * ReminderIntentService. notifications() and localReminder() read the outcome from the
 * notification manager and from the local task row.
 */
package com.belvivo.mobile.androidapp.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.activities.TaskSnoozeActivity;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TaskRemindersTest {

    /**
     * SUBJECT must equal this seeded task's subject, because the reminder notification is found by
     * that title. PROJECT is the GUID the first test puts the task under.
     */
    private static final String TASK = "7A000000-0000-4000-8000-000000000001";
    private static final String SUBJECT = "Send the price offer";
    private static final String PROJECT = "9E000000-0000-4000-8000-000000000001";

    private StandInServer server;
    private Context context;
    private Account account;
    /**
     * Captured once in signIn. Scheduled alarms are read from it, and fireAlarm on it delivers an
     * alarm's PendingIntent.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void signIn() throws Exception {
        this.server = StandInServer.start();
        this.context = RuntimeEnvironment.getApplication();
        this.account = ContactsSyncTest.signInAndSync(this.server, this.context);
        this.alarms = Shadows.shadowOf(this.context.getSystemService(AlarmManager.class));
    }

    @After
    public void stopServer() {
        this.server.stop();
    }

    /** Another client sets the task's reminder (whole seconds, in the app's zone); the app syncs. */
    private long remindOnServer(long time) throws Exception {
        JsonObject task = ContactsSyncTest.serverItem(this.server, "Tasks", TASK);
        task.addProperty("IsReminderSet", true);
        // The date is written without a zone and without milliseconds, so it is formatted in the
        // JVM's default zone.
        task.addProperty("ReminderDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(time)));
        ContactsSyncTest.saveOnServer(this.server, "Task", task);
        ContactsSyncTest.sync(this.context, this.account);
        // Drops milliseconds the same way the formatted date does, for example 90123 becomes
        // 90000, so the result equals the time the app reads back.
        return time / 1000 * 1000;
    }

    /** Runs the service the app started, as Android does: its intent is handled on its worker thread. */
    private void runStartedService() {
        // Idling first lets the broadcast receiver start the service before getNextStartedService
        // is asked for it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started = Shadows.shadowOf((Application) this.context).getNextStartedService();
        // Creates the service with that intent and delivers one start command with startId 1.
        Robolectric.buildService(ReminderIntentService.class, started).create().startCommand(0, 1);
        // Idling every looper, including the one of the service's worker thread, lets the intent
        // be handled in full before the caller asserts.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            Shadows.shadowOf(looper).idle();
        }
    }

    private List<StatusBarNotification> notifications() {
        return List.of(this.context.getSystemService(NotificationManager.class).getActiveNotifications());
    }

    /** The task's local IsReminderSet and ReminderDate. */
    private long[] localReminder() {
        try (Cursor cursor = this.context.getContentResolver().query(StructureContract.TaskEntry.buildItemByGuidUri(new Guid(TASK)),
                new String[] {"IsReminderSet", "ReminderDate"}, null, null, null)) {
            // Assumes the task row exists. Column 0 is read as the flag (0 or 1) and column 1 as
            // epoch milliseconds, which is how the assertions compare it.
            cursor.moveToNext();
            return new long[] {cursor.getLong(0), cursor.getLong(1)};
        }
    }

    @Test
    public void aReminderRaisesItsNotificationAtTheAlarmAndCanBeDismissedOrSnoozed() throws Exception {
        // The task belongs to a project; its reminder is due at the next whole minute and the alarm is set for it.
        JsonObject task = ContactsSyncTest.serverItem(this.server, "Tasks", TASK);
        // Moves the task from its lead to PROJECT, whose name the notification is then expected to
        // show as its text.
        task.remove("Leads_TaskParentGuid");
        task.addProperty("Projects_TaskParentGuid", PROJECT);
        task.addProperty("Projects_TopLevelProjectGuid", PROJECT);
        ContactsSyncTest.saveOnServer(this.server, "Task", task);
        long now = System.currentTimeMillis();
        // Picks the next whole minute if more than 15 s remain until it, otherwise the minute
        // after. For example, now = 125000 gives 2 + 1 = 3, so 180000; now = 170000 leaves 10000,
        // so 2 + 2 = 4, giving 240000. This keeps the due time ahead of the sync, since a past
        // reminder gets no alarm.
        long due = remindOnServer((now / 60000 + (60000 - now % 60000 > 15000 ? 1 : 2)) * 60000);
        ShadowAlarmManager.ScheduledAlarm alarm = this.alarms.peekNextScheduledAlarm();
        assertEquals(due, alarm.getTriggerAtMs());

        // Waits until 200 ms past the due time, so the service finds the reminder due. Math.max
        // keeps the sleep from going negative.
        Thread.sleep(Math.max(0, due - System.currentTimeMillis() + 200));
        this.alarms.fireAlarm(alarm);
        runStartedService();
        // findFirst().get() throws if no notification carries SUBJECT as its title, so a missing
        // reminder fails the test here.
        StatusBarNotification reminder = notifications().stream().filter(n -> SUBJECT.equals(n.getNotification().extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        assertEquals("Warehouse upgrade", reminder.getNotification().extras.getString(Notification.EXTRA_TEXT));
        // The steps below use index 1 as dismiss and index 0 as snooze.
        Notification.Action[] actions = reminder.getNotification().actions;

        // Dismiss turns the reminder off, also on the server, and takes the notification away.
        actions[1].actionIntent.send();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, localReminder()[0]);
        assertTrue(notifications().stream().noneMatch(n -> n.getId() == reminder.getId()));
        // This sync uploads the locally cleared flag, which is why the server item shows
        // IsReminderSet as false afterwards.
        ContactsSyncTest.sync(this.context, this.account);
        assertFalse(ContactsSyncTest.serverItem(this.server, "Tasks", TASK).get("IsReminderSet").getAsBoolean());

        // Snooze by an hour sets the reminder and its alarm again.
        actions[0].actionIntent.send();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The snooze action starts TaskSnoozeActivity. Its intent is taken from the shadow
        // application and the activity is built with it, which shows the dialog.
        TaskSnoozeActivity snooze = Robolectric.buildActivity(TaskSnoozeActivity.class, Shadows.shadowOf((Application) this.context).getNextStartedActivity()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.snooze_snooze_by_spinner)).setSelection(4);
        long snoozedAt = System.currentTimeMillis();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        long[] snoozed = localReminder();
        assertEquals(1, snoozed[0]);
        // snoozedAt is taken just before the click, and a 5 s margin absorbs the time the save
        // takes.
        assertTrue(Math.abs(snoozed[1] - snoozedAt - 3600000) < 5000);
        assertEquals(snoozed[1], this.alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertTrue(snooze.isFinishing());
    }

    @Test
    public void afterBootTheAlarmIsSetAgain() throws Exception {
        // Set a day ahead, so an alarm exists before the reboot is imitated.
        long due = remindOnServer(System.currentTimeMillis() + 86400000L);
        // The reboot drops the alarms the app had set.
        this.context.getSystemService(AlarmManager.class).cancel(this.alarms.peekNextScheduledAlarm().operation);
        assertEquals(List.of(), alarmTimes());

        // The boot broadcast is expected to start ReminderIntentService, which runStartedService
        // then runs.
        this.context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        runStartedService();

        assertEquals(List.of(due), alarmTimes());
        // No reminder is due: the service's placeholder notification is gone again.
        assertTrue(notifications().stream().noneMatch(n -> n.getId() == 1));
    }

    private List<Long> alarmTimes() {
        // Sorted ascending, so the comparisons do not depend on the order in which alarms were
        // set.
        return this.alarms.getScheduledAlarms().stream().map(ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs).sorted().collect(Collectors.toList());
    }

    @Test
    public void theAlarmIsSetForTheEarliestComingReminderOnly() throws Exception {
        long now = System.currentTimeMillis();
        // A reminder an hour in the past schedules no alarm.
        remindOnServer(now - 3600000L);
        assertEquals(List.of(), alarmTimes());

        long inTwoHours = remindOnServer(now + 2 * 3600000L);
        assertEquals(List.of(inTwoHours), alarmTimes());
        // A later reminder leaves the earlier alarm, which sets the next one when it goes off.
        remindOnServer(now + 3 * 3600000L);
        assertEquals(List.of(inTwoHours), alarmTimes());
        // The earlier reminder gets an alarm of its own, and the two-hour alarm stays, so both
        // trigger times appear.
        long inAnHour = remindOnServer(now + 3600000L);
        assertEquals(List.of(inAnHour, inTwoHours), alarmTimes());
    }
}
