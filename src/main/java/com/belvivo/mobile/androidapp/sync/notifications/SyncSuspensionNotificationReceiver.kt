/*
 * Receives the broadcasts from the sync-suspended notification's actions. It reads
 * allow_full_sync_on_cell from the data URI and stores that choice for the next sync. It then
 * either syncs at once or suspends sync until Wi-Fi, and finally cancels the notification.
 */
package com.belvivo.mobile.androidapp.sync.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.belvivo.mobile.androidapp.activities.common.ActivityBase
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter

class SyncSuspensionNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null)
            throw NullPointerException("context")
        if (intent == null)
            throw NullPointerException("intent")
        if (intent.data == null)
            throw NullPointerException("intent.data")
        val uri = intent.data!!
        // A missing parameter counts as false, so a URI without it leads to waiting for Wi-Fi.
        val enableSync = uri.getBooleanQueryParameter("allow_full_sync_on_cell", false)
        WcfSyncAdapter.setAllowFullSyncOnCellDataForNextTime(context, enableSync)
        if (enableSync)
            WcfSyncAdapter.syncImmediately(context)
        else
            WcfSyncAdapter.suspendSyncUntilWifi(context)

        ActivityBase.cancelNotification(intent, context)
    }
}
