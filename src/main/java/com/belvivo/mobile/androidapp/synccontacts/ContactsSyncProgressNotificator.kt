package com.belvivo.mobile.androidapp.synccontacts

import android.content.Context
import com.belvivo.core.data.FolderId
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.presentation.notifications.Notificator

/**
 * Notificator used while contacts synchronization is in progress
 */
class ContactsSyncProgressNotificator(context: Context, private val folderId: FolderId) : Notificator(context, Notificator.Channels.CONTACTS_SYNC_PROGRESS) {

    /**
     * Fixed id, so each call updates the same notification instead of stacking new ones.
     */
    override fun getNotificationId(): Int = 151

    /**
     * Shows notification about progress of contacts synchronization
     * @param isDeletion Indicates if this is notification about deleting old items or about syncing new items
     * @param itemsDone Number of already synchronized items
     * @param itemsTotal Total number of items that should be synchronized
     */
    fun notifyAboutProgress(isDeletion: Boolean, itemsDone: Int, itemsTotal: Int) {
        // building rest of text of title (progress indication x/y)
        val remainingTitle = if (itemsDone <= itemsTotal && itemsTotal > 0 && itemsDone >= 0) {
            " ($itemsDone/$itemsTotal)"
        } else {
            ""
        }
        // The module name fills the single placeholder of both message strings; the title carries
        // the x/y counter only when 0 <= itemsDone <= itemsTotal and itemsTotal > 0, e.g. 3 of 10
        // gives " (3/10)".
        val moduleLabel = folderId.getModuleName(context)
        if (isDeletion) {
            builder.setContentTitle(context.getString(R.string.contacts_sync_deleting_items) + remainingTitle)
            val message = context.getString(R.string.contacts_sync_deleting_items_message)
            builder.setContentText(String.format(message, moduleLabel))
        } else {
            builder.setContentTitle(context.getString(R.string.contacts_sync_syncing_items) + remainingTitle)
            val message = context.getString(R.string.contacts_sync_syncing_items_message)
            builder.setContentText(String.format(message, moduleLabel))
        }
        // setProgress takes max before progress, so itemsTotal comes first; the bar is
        // determinate, and the call is made even when the title omits the counter.
        builder.setProgress(itemsTotal, itemsDone, false)
        // Ongoing keeps the notification from being swiped away while synchronization runs.
        builder.setOngoing(true)
        commit()  // applying changes to the notification
    }
}
