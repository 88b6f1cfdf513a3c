package com.belvivo.mobile.androidapp.receiving;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.reminders.ReminderIntentService;

/**
 * This receiver must fire the reminder service after boot completed.
 * Without it, reminders will be inactive after device reboot.
 */
public final class DeviceBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Null action is logged and dropped; only boot completion is acted on.
        String action = intent.getAction();
        if (action == null) {
            Log.Companion.w("Received intent has no action.");
            return;
        }

        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Recreate the alarm
            Intent serviceIntent = new Intent(context, ReminderIntentService.class);
            // Tells the reminder service to set its alarm again, since alarms do not survive a
            // reboot.
            serviceIntent.putExtra("ForceAlarm", true);
            ContextCompat.startForegroundService(context, serviceIntent);
        }
    }
}
