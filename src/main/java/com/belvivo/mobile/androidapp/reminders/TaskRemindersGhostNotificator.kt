/*
 * Supplies a placeholder notification on the sync channel under the task reminder service id;
 * createEmptyNotification writes fixed title and text into the inherited builder and builds it.
 */
package com.belvivo.mobile.androidapp.reminders

import android.app.Notification
import android.content.Context

import com.belvivo.mobile.androidapp.presentation.notifications.NotificationIds
import com.belvivo.mobile.androidapp.presentation.notifications.Notificator

class TaskRemindersGhostNotificator(context: Context) : Notificator(context, Channels.SYNC) {

	override fun getNotificationId(): Int = NotificationIds.TASK_REMINDER_SERVICE_NOTIFICATION

	fun createEmptyNotification(): Notification {
		builder.setContentTitle("Reminders are being prepared.")
		builder.setContentText("This should be done in manner of seconds.")
		return builder.build()
	}
}
