/*
 * Posts a notification on the sync-problems channel saying that sync was suspended because the
 * current connection was denied, and offers two actions: resume now, or wait for Wi-Fi. Each
 * action is a broadcast PendingIntent to SyncSuspensionNotificationReceiver whose data URI carries
 * allow_full_sync_on_cell as true or false, so the receiver acts on the user's choice from the URI
 * alone. The text, actions and style go onto the inherited builder, and commit() is called only
 * after all of them are set.
 */
package com.belvivo.mobile.androidapp.sync.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat

import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.activities.common.ActivityBase
import com.belvivo.mobile.androidapp.data.db.StructureContract
import com.belvivo.mobile.androidapp.presentation.notifications.Notificator

class SyncSuspendedOnDeniedConnectionNotificator(context: Context) : Notificator(context, Notificator.Channels.SYNC_PROBLEMS) {

    fun notifyAboutSyncSuspended() {
        // The two URIs differ only in the query value, and that difference alone keeps the two
        // PendingIntents apart, because both share the same receiver class and request code.
        val uriAllow = StructureContract.BASE_CONTENT_URI.buildUpon().appendQueryParameter("allow_full_sync_on_cell", true.toString()).build()
        val intentAllow = createIntent(uriAllow)

        val uriWait = StructureContract.BASE_CONTENT_URI.buildUpon().appendQueryParameter("allow_full_sync_on_cell", false.toString()).build()
        val intentWait = createIntent(uriWait)

        builder
                .setContentTitle(context.getString(R.string.sync_suspended_on_denied_connection_title))
                .setContentText(context.getString(R.string.sync_suspended_on_denied_connection_message))
                .setStyle(NotificationCompat.BigTextStyle().bigText(context.getString(R.string.sync_suspended_on_denied_connection_message)))
                .addAction(R.drawable.ic_keyboard_arrow_right_text_black_24dp, context.getString(R.string.resume), intentAllow)
                .addAction(R.drawable.outline_wifi_white_24, context.getString(R.string.sync_suspended_on_denied_connection_wait_for_wifi), intentWait)

        commit()
    }

    override fun getNotificationId(): Int = 105

    private fun createIntent(data: Uri): PendingIntent {
        val intent = Intent(context, SyncSuspensionNotificationReceiver::class.java)
        intent.data = ActivityBase.addNotificationCancellationFlagToIntentUri(data, notificationId)
        // FLAG_IMMUTABLE exists only from API 23, so older devices get no extra flag.
        val flags = if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent that matches, so each new
        // notification carries fresh intents.
        return PendingIntent.getBroadcast(context, notificationId, intent, flags or PendingIntent.FLAG_CANCEL_CURRENT)
    }
}
