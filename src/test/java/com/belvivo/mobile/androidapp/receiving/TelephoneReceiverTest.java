/*
 * Tests the phone-call receiver and the number lookup under Robolectric against a per-test server.
 * Setup signs in and syncs, adds normalized numbers to Anna's contact and Northwind's company on
 * the server, and syncs again so local data holds them. The call test fires phone-state broadcasts
 * and shadow call states, writes call-log rows through the provider registered for the call log,
 * and polls the notification manager for the result. The lookup test queries the
 * items-by-phone-number URI directly.
 */
package com.belvivo.mobile.androidapp.receiving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.accounts.Account;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.activities.IntegrationActivitiesTest;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ItemsByPhoneNumberProjection;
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
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

import providerstub.ContactsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class TelephoneReceiverTest {

    private StandInServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        this.server = StandInServer.start();
        this.context = RuntimeEnvironment.getApplication();
        // The returned account is kept for the second sync, which must run after the server saves
        // so the normalized numbers reach the device.
        Account account = ContactsSyncTest.signInAndSync(this.server, this.context);
        // Clients store each number with its normalized form, as the app's own editors do.
        JsonObject anna = ContactsSyncTest.serverItem(this.server, "Contacts", ContactsSyncTest.ANNA);
        // Both the "+420 600 111 222" and "600 111 222" lookups below must resolve to this stored
        // form.
        anna.addProperty("TelephoneNumber3Normalized", "00420600111222");
        ContactsSyncTest.saveOnServer(this.server, "Contact", anna);
        JsonObject northwind = ContactsSyncTest.serverItem(this.server, "Companies", ContactsSyncTest.NORTHWIND);
        northwind.addProperty("PhoneNormalized", "00420222000111");
        ContactsSyncTest.saveOnServer(this.server, "Company", northwind);
        ContactsSyncTest.sync(this.context, account);
        // Call-log inserts and deletes in this class go to ContactsProviderStandIn, because it is
        // registered under CallLog.AUTHORITY.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, CallLog.AUTHORITY);
        // Grants phone-state and call-log permissions to the application, so reads and broadcasts
        // under them are allowed in these tests.
        Shadows.shadowOf((Application) this.context).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
    }

    @After
    public void stopServer() {
        // Each test starts its own server in signIn, so each one is stopped here.
        this.server.stop();
    }

    private void phoneState(String state) {
        // Idling the main looper runs the queued broadcast delivery before this helper returns, so
        // the state has been dispatched once the call is made.
        this.context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call as the phone goes through it: ringing, answered, hung up. */
    private void call(ShadowTelephonyManager telephony, String number) {
        // The three states are set in order with the same number, so the shadow reports that
        // number for the whole call.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, number);
    }

    /** The phone app logs the call. */
    private void logCall(String number) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        // Dated five seconds back with a 65-second incoming duration, so the row reads as a call
        // that has just ended.
        call.put(CallLog.Calls.DATE, System.currentTimeMillis() - 5000);
        call.put(CallLog.Calls.DURATION, 65);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        this.context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    /** The call's notification, once the receiver has looked the call up. */
    private Notification callNotification() throws InterruptedException {
        ShadowNotificationManager notifications = Shadows.shadowOf(this.context.getSystemService(NotificationManager.class));
        // Polls up to 100 times at 100 ms, about 10 seconds in all. If nothing is posted under id
        // 205 it returns null, and the caller fails on the first dereference.
        for (int wait = 0; wait < 100 && notifications.getNotification(205) == null; wait++) {
            Thread.sleep(100);
        }
        return notifications.getNotification(205);
    }

    @Test
    public void anEndedCallWithAContactOffersANewJournalForIt() throws Exception {
        ShadowTelephonyManager telephony = Shadows.shadowOf(this.context.getSystemService(TelephonyManager.class));
        // The ringing broadcast comes before the call states and the log row, matching a real
        // incoming call.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        call(telephony, "600111222");
        // Anna's mobile is +420 600 111 222.
        logCall("600111222");
        // The idle broadcast comes only after the call is logged, so this first case finds its
        // entry at once.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        Notification notification = callNotification();
        // The first of the two actions must open JournalEditActivity.
        assertEquals(2, notification.actions.length);
        Intent journal = Shadows.shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(JournalEditActivity.class.getName(), journal.getComponent().getClassName());
        // Starts the editor with the action's saved intent and checks that its text shows the
        // caller's name.
        assertTrue(IntegrationActivitiesTest.texts(Robolectric.buildActivity(JournalEditActivity.class, journal).setup().get()).contains("Black Anna"));

        // The next call is logged only after the phone state broadcast: the receiver returns at
        // once and finds the entry when it comes.
        this.context.getSystemService(NotificationManager.class).cancelAll();
        // Clears the notification and every call-log row, so the second lookup cannot find Anna's
        // earlier call.
        this.context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        call(telephony, "222000111");
        long start = System.currentTimeMillis();
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // The broadcast must be handled in under a second even though no log row exists yet, so
        // the receiver does not block while waiting.
        assertTrue(System.currentTimeMillis() - start < 1000);
        // This row arrives after the broadcast, and callNotification's polling gives the receiver
        // time to find it.
        logCall("222000111");
        assertTrue(callNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Northwind Trading"));
    }

    /** The items the app finds for a number: folder id and name. */
    private List<String> itemsByNumber(String number) {
        List<String> items = new ArrayList<>();
        try (Cursor cursor = this.context.getContentResolver().query(StructureContract.ItemByPhoneNumberEntry.buildItemsByPhoneNumberUri(number),
                ItemsByPhoneNumberProjection.PROJECTION, null, null, null)) {
            while (cursor.moveToNext()) {
                // Columns 0 and 3 of the projection give the folder id and the name, joined as "id
                // name", for example "4 Black Anna".
                items.add(cursor.getInt(0) + " " + cursor.getString(3));
            }
        }
        return items;
    }

    @Test
    public void aNumberFindsTheItemsWhoseNumbersEndAlike() {
        // The international, local and bracketed forms all reduce to the digits stored at setup,
        // so each finds exactly one item.
        assertEquals(List.of("4 Black Anna"), itemsByNumber("+420 600 111 222"));
        assertEquals(List.of("4 Black Anna"), itemsByNumber("600 111 222"));
        assertEquals(List.of("3 Northwind Trading"), itemsByNumber("(00420) 222-000-111"));
        // A tail of four digits is too short to tell; another number is another.
        assertEquals(List.of(), itemsByNumber("1222"));
        assertEquals(List.of(), itemsByNumber("+420 600 111 223"));
    }
}
