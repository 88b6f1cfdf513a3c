package com.belvivo.mobile.androidapp.receiving;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ItemsByPhoneNumberProjection;
import com.belvivo.mobile.androidapp.logging.Log;

import java.io.ByteArrayInputStream;
import java.util.Date;

/**
 * Watches call state to spot finished calls, then looks up the call log and the matching item to
 * offer a journal notification.
 */
public final class TelephoneReceiver extends BroadcastReceiver {
    //These are used to track ongoing calls:
    private static final CallsRegistry CALLS_REGISTRY = new CallsRegistry();
    private static final PhoneListener PHONE_LISTENER = new PhoneListener();
    /**
     * Guarded by the PHONE_LISTENER lock so the listener is registered once per process.
     */
    private static boolean _alreadyListening = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.Companion.d("Receiving...");

        if (context == null) {
            Log.Companion.e("Context is null.");
            return;
        }
        // Only phone state changes are handled, other actions are ignored.
        String action = intent.getAction();
        if (action == null) {
            Log.Companion.w("TelephoneReceiver: Received intent has no action.");
            return;
        }

        if (!action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            Log.Companion.w("TelephoneReceiver got a wrong action '" + action + "'.");
            return;
        }
        // Committing a possibly waiting call registry. It may wait for the call log entry, so it
        // runs off the main thread while the broadcast is kept pending.
        final PendingResult pendingResult = goAsync();
        new Thread(() -> {
            try {
                CALLS_REGISTRY.commit(context);
            } finally {
                pendingResult.finish();
            }
        }).start();
        // Listen to call from now
        Object telephony = context.getSystemService(Context.TELEPHONY_SERVICE);
        // Devices without telephony return here with no listener registered.
        if (telephony == null) {
            Log.Companion.w("Telephony service is null. Probably no GSM.");
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) telephony;

        synchronized (PHONE_LISTENER) {
            if (!_alreadyListening) {
                //Starting to listen:
                telephonyManager.listen(PHONE_LISTENER, PhoneStateListener.LISTEN_CALL_STATE);
                _alreadyListening = true;
            }
        }
    }


    /**
     * State values: 0 idle, 1 ringing, 2 off hook, as in TelephonyManager.
     */
    private static final class PhoneListener extends PhoneStateListener {
        //Byla uskutecnena prave jedna kompletni uplna volba cisla?
        private boolean wasOffHook = false;
        //TS telefonniho hovoru (date start)
        private long callStartTime = 0;
        //TS of phone ring start
        private long ringStartTime = 0;
        //Predchozi stav:
        private int prevState = TelephonyManager.CALL_STATE_IDLE;

        @Override
        public void onCallStateChanged(int state, String number) {
            Log.Companion.d("Phone state changed. I'm in " + state + " and the number is " + number);
            // incoming call start time
            if (state == 1) { ringStartTime =  callStartTime = (new Date()).getTime(); }
            // outgoing call start time
            if (state == 2) {
                wasOffHook = true;
                callStartTime =  (new Date()).getTime();
                // Outgoing calls have no ringing phase, so ring start is the moment of going off
                // hook.
                if (prevState != TelephonyManager.CALL_STATE_RINGING) { ringStartTime =  (new Date()).getTime(); }
            }
            // A call has ended
            if (wasOffHook && state == 0) {
                CALLS_REGISTRY.register(ringStartTime, callStartTime, (new Date()).getTime());
                wasOffHook = false;
                callStartTime = 0;
                ringStartTime = 0;
            }
            // Clears times left by a ring that was never picked up; after a registered call they
            // are already 0.
            if (state == 0 && callStartTime > 0) {
                // ringing ended without the call being picked up
                callStartTime = 0;
                ringStartTime = 0;
            }
            // Needed so the next off-hook can tell answered incoming calls from outgoing ones.
            prevState = state;
        }
    }

    /**
     * Helper class for call registrations.
     */
    private static final class CallsRegistry {
        //Whether a call was registered
        private boolean callRegistered = false;
        //TS of ring start of a registered call
        private long callRegisteredRingStartTime = 0;
        //TS of start of a registered call
        private long callRegisteredStartTime = 0;
        //TS of end of a registered call
        private long callRegisteredEndTime = 0;

        /**
         * Guards the registry fields between the listener callback and the receiver thread.
         */
        private final Object syncRoot = new Object();

        private void register(long ringStartTime, long callStartTime, long callEndTime) {
            Log.Companion.d("Registering proceeded call.");
            synchronized (syncRoot) {
                callRegistered = true;
                callRegisteredStartTime = callStartTime;
                callRegisteredRingStartTime = ringStartTime;
                callRegisteredEndTime = callEndTime;
            }
        }

        private void commit(final Context context) {
            synchronized (syncRoot) {
                // Nothing recorded, nothing to do.
                if (!callRegistered) { return; }

                // Without call log permission the registered call is discarded rather than kept
                // for later.
                if (ActivityCompat.checkSelfPermission(context,
                        android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    callRegistered = false;
                    callRegisteredStartTime = 0;
                    callRegisteredRingStartTime = 0;
                    callRegisteredEndTime = 0;
                    return;
                }

                // Count the possible interval between ring start and call pick-up/drop-off
                long maxTS = Math.max(Math.max(callRegisteredRingStartTime, callRegisteredStartTime), callRegisteredEndTime);
                // The log query window spans all three timestamps widened by 31 s each side, e.g.
                // ring 100000, end 160000 gives 69000 to 191000.
                long minTS = Math.min(Math.min(callRegisteredRingStartTime, callRegisteredStartTime), callRegisteredEndTime);

                int retry = 0;
                boolean callListed = false;
                // retry: number of wait cycles until the call is supposed to be found in the call register
                while (!callListed) {
                    retry++;
                    Cursor callsCursor = context.getContentResolver().query(
                            CallLog.Calls.CONTENT_URI,
                            new String[] {
                                    android.provider.CallLog.Calls.DATE,
                                    android.provider.CallLog.Calls.DURATION,
                                    android.provider.CallLog.Calls.NUMBER },
                            // if a call was registered, it has to be found within 31 s around
                            // the registered ring, start and end times
                            android.provider.CallLog.Calls.DATE + " >= ? AND " + android.provider.CallLog.Calls.DATE + " <= ?",
                            new String[] {Long.toString(minTS - 31000L), Long.toString(maxTS + 31000L)},
                            android.provider.CallLog.Calls.DATE + " DESC");
                    if (callsCursor == null) { throw new NullPointerException("Call log cursor is null."); }
                    // Only the newest entry in the window is used.
                    if (callsCursor.moveToNext()) {
                        // The call is found.
                        long dateRaw = callsCursor.getLong(0); // Date in millis
                        int duration = callsCursor.getInt(1);
                        String number = callsCursor.getString(2);
                        // Duration is in seconds; end is date plus duration*1000, e.g. 90 s adds
                        // 90000 ms.
                        if (duration > 0) {
                            Date dateOfCall = new Date(); dateOfCall.setTime(dateRaw);
                            Date endDate = new Date(); endDate.setTime(dateRaw + duration * 1000L);
                            // Firing a notification if a suitable item exists
                            commit(context, new CallsRegistry.Call(number, dateOfCall, endDate));
                        }
                        else {
                            // The outgoing call was not answered. Not treating this one.
                            Log.Companion.d("The registered call was only a not answered outgoing call.");
                        }
                        callListed = true;
                    }
                    // Call not found. Waiting only till 7 tries.
                    else if (retry >= 7) {
                        Log.Companion.e("A call was registered, but no call log entry found.");
                        // This cursor is closed here and again after the loop exits by break? No:
                        // break skips the later close, so this close is the only one.
                        callsCursor.close();
                        break;
                    }
                    else {
                        Log.Companion.d("The registered call protocol entry not found yet. I'll wait...");
                        try {
                            Thread.sleep(retry * 1000L);
                        }
                        catch (final InterruptedException ex) {
                            // An interrupted sleep just moves on to the next try.
                            Log.Companion.e("Thread sleep interrupted.", ex);
                        }
                    }
                    callsCursor.close();
                }
                // The registry is always cleared after a commit attempt, found or not.
                callRegistered = false;
                callRegisteredStartTime = 0;
                callRegisteredRingStartTime = 0;
                callRegisteredEndTime = 0;
            }
        }

        private void commit(final Context context, final CallsRegistry.Call call) {
            Log.Companion.d("Committing call " + call);

            // Find if a company, contact or other item with this phone number exists:
            Cursor cursor = context.getContentResolver().query(
                    StructureContract.ItemByPhoneNumberEntry.buildItemsByPhoneNumberUri(call.number),
                    ItemsByPhoneNumberProjection.PROJECTION, null, null, null);
            if (cursor == null) { throw new NullPointerException("The items by phone cursor is null"); }

            // 0x7f stays in place only while no row has matched; relatedItemId null is the real
            // "nothing found" test.
            byte relatedFolderId = (byte) 0x7f;
            Guid relatedItemId = null;
            String relatedItemName = null;
            Bitmap relatedItemPhoto = null;

            // Columns: 0 folder id, 1 and 2 item id parts, 3 name, 4 photo
            while (cursor.moveToNext()) {
                byte folderId = (byte)cursor.getInt(0);
                switch (folderId) {
                    case 4: // Contacts
                        // Overwrite a found company
                        relatedFolderId = 4;
                        relatedItemId = new Guid(cursor.getLong(1), cursor.getLong(2));
                        relatedItemName = cursor.getString(3);

                        relatedItemPhoto = !cursor.isNull(4)
                                ? BitmapFactory.decodeStream(new ByteArrayInputStream(
                                        cursor.getBlob(4)))
                                : null;
                        break;
                    case 3: // Companies
                        // Preserve company, only if no contact found
                        if (relatedItemId == null || relatedFolderId != 4) {
                            relatedFolderId = 3;
                            relatedItemId = new Guid(cursor.getLong(1), cursor.getLong(2));
                            relatedItemName = cursor.getString(3);
                            relatedItemPhoto = !cursor.isNull(4)
                                    ? BitmapFactory.decodeStream(new ByteArrayInputStream(
                                    cursor.getBlob(4)))
                                    : null;
                        }
                        break;
                    default:
                        // Preserve other items, only if no contact or company found
                        if (relatedItemId == null || (relatedFolderId != 4 && relatedFolderId != 3)) {
                            relatedFolderId = folderId;
                            relatedItemId = new Guid(cursor.getLong(1), cursor.getLong(2));
                            relatedItemName = cursor.getString(3);
                            relatedItemPhoto = !cursor.isNull(4)
                                    ? BitmapFactory.decodeStream(new ByteArrayInputStream(
                                    cursor.getBlob(4)))
                                    : null;
                        }
                        break;
                }
            }
            cursor.close();

            // No matching item means no notification for this call.
            if (relatedItemId == null) {
                Log.Companion.d("No item for phone number " + call.number + " found. No notification.");
                return;
            }
            Log.Companion.d("For phone number " + call.number + " found item '" + relatedItemName + "' from folder " + relatedFolderId + ".");

            // Creating the notification
            JournalOnCallNotificator notificator = new JournalOnCallNotificator(context);
            notificator.notifyAboutCall(call.number, call.start, call.end, relatedFolderId, relatedItemId, relatedItemName, relatedItemPhoto);
        }

        /**
         * Holds a call's number and its start and end as derived from the call log.
         */
        private static final class Call {
            private final String number;
            private final Date start;
            private Date end;

            private Call(String number, Date callStart, Date callEnd) {
                this.number = number;
                this.start = callStart;
                this.end = callEnd;
            }

            private void setEnd(Date callEnd) { this.end = callEnd; }

            @Override
            public String toString() {
                return "Call with '" + number + "' " + start + " till " + end;
            }
        }
    }
}
