/*
 * Builds and posts one kind of notification under the id chosen by a subclass. The constructor
 * gets the system NotificationManager, creates the channel on Android 8.0+ if it is absent, and
 * prepares a builder bound to that channel with a priority and the app's small icon. Subclasses
 * fill the builder through getBuilder and call commit, which posts under getNotificationId;
 * posting again with the same id updates the shown notification, and cancel removes it. Channels
 * holds the preset ChannelSettings that are passed to the constructor.
 */
package com.belvivo.mobile.androidapp.presentation.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.belvivo.mobile.androidapp.R;

import lombok.val;

public abstract class Notificator {
    /**
     * Read on every commit and cancel. It should return the same value each time, or cancel will
     * not remove what commit posted.
     */
    protected abstract int getNotificationId();

    /**
     * The builder is kept for the lifetime of the instance, so settings made before one commit
     * still apply to later commits.
     */
    private final Context context;
    private final NotificationCompat.Builder builder;
    private final NotificationManager manager;

    public Notificator(final Context context, final ChannelSettings channel) {
        // Fails at once with NullPointerException when the context gives no notification service,
        // rather than on the first notify.
        val manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
            throw new NullPointerException("Notification manager was not found on the context.");

        // Create notification channel when needed (Android 8.0+).
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (manager.getNotificationChannel(channel.channelId) == null)) {
            // This runs only when no channel with this id exists yet, so changing a
            // ChannelSettings later does not alter a channel that was already created here.
            final NotificationChannel notificationChannel = new NotificationChannel(
                    channel.channelId, context.getString(channel.channelName), channel.channelImportance);
            // Lights depend only on whether a colour is set. TASK_REMINDER has 0xBF360C and gets
            // lights; the other presets pass null and get none.
            notificationChannel.enableLights(channel.color != null);
            if (channel.color != null)
                notificationChannel.setLightColor(channel.color);
            notificationChannel.enableVibration(channel.enableVibration);
            notificationChannel.setDescription(context.getString(channel.channelDescription));
            manager.createNotificationChannel(notificationChannel);
        }

        this.context = context;
        this.manager = manager;
        // The channel id is given to the builder as well, so notifications built from it land in
        // the channel created above.
        this.builder = new NotificationCompat.Builder(context, channel.channelId);
        // On pre-O devices the builder priority stands in for channel importance. The IMPORTANCE_*
        // value is mapped to the matching PRIORITY_* value.
        this.builder.setPriority(toPriority(channel.channelImportance));
        // Each notification from this class gets this small icon unless a subclass overrides it on
        // the builder.
        this.builder.setSmallIcon(R.drawable.ic_eway_white_24dp);
    }

    /**
     * For example, IMPORTANCE_LOW maps to PRIORITY_LOW. IMPORTANCE_DEFAULT, IMPORTANCE_NONE and
     * any unknown value all map to PRIORITY_DEFAULT.
     */
    private static int toPriority(int importance) {
        switch (importance) {
            case NotificationManager.IMPORTANCE_MIN: return NotificationCompat.PRIORITY_MIN;
            case NotificationManager.IMPORTANCE_LOW: return NotificationCompat.PRIORITY_LOW;
            case NotificationManager.IMPORTANCE_HIGH: return NotificationCompat.PRIORITY_HIGH;
            case NotificationManager.IMPORTANCE_MAX: return NotificationCompat.PRIORITY_MAX;
            default: return NotificationCompat.PRIORITY_DEFAULT;
        }
    }

    /**
     * Static so a notification can be removed without building a Notificator, for example with an
     * id from NotificationIds. It throws NullPointerException when no notification service is
     * available.
     */
    public static void cancel(Context context, int notificationId) {
        val manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
            throw new NullPointerException("Notification manager was not found on the context.");
        manager.cancel(notificationId);
    }

    /**
     * Uses the same id that commit posts under, so it removes this instance's notification.
     */
    public void cancel() { cancel(getContext(), getNotificationId()); }


    /**
     * Builds a fresh Notification from the shared builder on each call, so any builder changes
     * followed by commit replace the shown notification.
     */
    protected final void commit() {
        this.manager.notify(getNotificationId(), getBuilder().build());
    }

    /**
     * Posts a notification built elsewhere under this instance's id, bypassing the builder and its
     * priority and icon.
     */
    public final void commit(Notification notification) { this.manager.notify(getNotificationId(), notification); }
    protected final Context getContext() { return this.context; }
    protected final NotificationCompat.Builder getBuilder() { return this.builder; }



    /** Application notification channels. Notification channels are created on Android 8.0 and above. */
    public static class Channels {

        /** General purpose notifications (e.g. sync) */
        public static ChannelSettings SYNC = new ChannelSettings("com.belvivo.mobile.androidapp.presentation.notifications.channels.sync", R.string.notification_channel_sync, R.string.notification_channel_sync_desc, NotificationManager.IMPORTANCE_LOW, false, null);

        /** Notifications created after detection of a call */
        public static ChannelSettings JOURNAL_ON_CALL = new ChannelSettings("com.belvivo.mobile.androidapp.presentation.notifications.channels.journaloncall", R.string.notification_channel_journal_on_call, R.string.notification_channel_journal_on_call_desc, NotificationManager.IMPORTANCE_DEFAULT, false, null);

        /**
         * Uses high importance, which maps to PRIORITY_HIGH on devices before Android 8.0.
         */
        public static ChannelSettings SYNC_PROBLEMS = new ChannelSettings("com.belvivo.mobile.androidapp.presentation.notifications.channels.syncproblems", R.string.notification_channel_sync_problems, R.string.notification_channel_sync_problems_desc, NotificationManager.IMPORTANCE_HIGH, false, null);

        /** Notifications for tasks reminders */
        public static ChannelSettings TASK_REMINDER = new ChannelSettings("com.belvivo.mobile.androidapp.presentation.notifications.channels.taskreminder", R.string.notification_channel_tasks_reminders, R.string.notification_channel_tasks_reminders_desc, NotificationManager.IMPORTANCE_DEFAULT, true, 0xBF360C);

        /**
         * Uses low importance and no vibration, like SYNC.
         */
        public static ChannelSettings CONTACTS_SYNC_PROGRESS = new ChannelSettings("com.belvivo.mobile.androidapp.presentation.notifications.channels.contactssyncprogress", R.string.notification_channel_contacts_sync_progress, R.string.notification_channel_contacts_sync_progress_desc, NotificationManager.IMPORTANCE_LOW, false, null);

        private static final String TASK_REMINDER_ID = "com.belvivo.mobile.androidapp.presentation.notifications.channels.taskreminder";
        private static final String SYNC_ID = "com.belvivo.mobile.androidapp.presentation.notifications.channels.sync";
        private static final String JOURNAL_ON_CALL_ID = "com.belvivo.mobile.androidapp.presentation.notifications.channels.journaloncall";
        private static final String SYNC_PROBLEMS_ID = "com.belvivo.mobile.androidapp.presentation.notifications.channels.syncproblems";
        private static final String CONTACTS_SYNC_PROGRESS_ID = "com.belvivo.mobile.androidapp.presentation.notifications.channels.contactssyncprogress";

    }
}
