/*
 * Receives the reminder alarm broadcast and starts ReminderIntentService as a foreground service,
 * which posts the due task reminders and arms the next alarm.
 */
package com.belvivo.mobile.androidapp.reminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public final class ReminderAlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent reminderServiceIntent = new Intent(context, ReminderIntentService.class);
        ContextCompat.startForegroundService(context, reminderServiceIntent);
    }
}
