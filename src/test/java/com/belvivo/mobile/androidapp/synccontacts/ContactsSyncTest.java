/*
 * Checks how CRM items are written into the Android address book. It also provides static helpers
 * that TelephoneReceiverTest and TaskRemindersTest reuse. signInAndSync prepares an account and
 * the contacts provider, serverItem and saveOnServer read and write items as another client would,
 * and contactsSync runs ContactsSyncAdapter directly. toggleSwitches flips preferences on the real
 * settings screen before running the contacts sync. rows() renders the resulting Data rows as
 * short strings, so whole raw contacts can be compared against expected lists.
 */
package com.belvivo.mobile.androidapp.synccontacts;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import androidx.preference.SwitchPreferenceCompat;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.activities.SettingsContactsActivity;
import com.belvivo.mobile.androidapp.activities.fragments.ContactsSyncSettingsFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import providerstub.ContactsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class ContactsSyncTest {

    /**
     * Public because other test classes edit these two items through serverItem and saveOnServer.
     */
    public static final String ANNA = "C1000000-0000-4000-8000-000000000001";
    public static final String NORTHWIND = "C0000000-0000-4000-8000-000000000001";
    private static final String LEAD = "1EAD0000-0000-4000-8000-000000000001";
    private static final String USER = "A5E70000-0000-4000-8000-000000000001";

    private StandInServer server;
    private Context context;
    private Account account;

    /** Signs in and syncs from the stand-in; the stand-in contacts provider stands for Android's. */
    public static Account signInAndSync(StandInServer server, Context context) throws Exception {
        Account account = server.signIn(context);
        StandInServer.useWifi(context);
        // The provider is registered and the permissions granted before the first sync, so
        // whatever the sync writes to contacts lands in ContactsProviderStandIn.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        sync(context, account);
        return account;
    }

    public static void sync(Context context, Account account) {
        StandInServer.sync(context, account);
    }

    /** As Android's SyncManager runs the adapter that ContactsSyncService binds. */
    public static void contactsSync(Context context, Account account) {
        // Runs the adapter on the calling thread with an empty extras Bundle, no provider client
        // and a fresh SyncResult, which is then discarded.
        new ContactsSyncAdapter(context, true).onPerformSync(account, new Bundle(), ContactsContract.AUTHORITY, null, new SyncResult());
    }

    /** The user flips switches of the contacts settings screen; the contacts sync they ask for runs. */
    public static void toggleSwitches(Context context, Account account, int... keys) {
        // The settings activity is fully set up and its fragment found by R.id.settings_fragment.
        ContactsSyncSettingsFragment settings = (ContactsSyncSettingsFragment) Robolectric.buildActivity(SettingsContactsActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        for (int key : keys) {
            ((SwitchPreferenceCompat) settings.findPreference(context.getString(key))).performClick();
        }
        // A single contacts sync runs after all the clicks, not one per switch.
        contactsSync(context, account);
    }

    public static JsonObject serverItem(StandInServer server, String folder, String guid) throws Exception {
        JsonObject body = new JsonObject();
        JsonArray guids = new JsonArray();
        guids.add(guid);
        body.add("itemGuids", guids);
        // The method name is built from the folder, for example "Contacts" gives
        // GetContactsByItemGuids. The first Data element is returned, and the call throws if there
        // is none.
        return server.call("Get" + folder + "ByItemGuids", body).getAsJsonArray("Data").get(0).getAsJsonObject();
    }

    /** Saves an item on the server as another client does. */
    public static void saveOnServer(StandInServer server, String type, JsonObject item) throws Exception {
        JsonObject save = new JsonObject();
        save.add("transmitObject", item);
        // For example, type "Contact" calls SaveContact, with the item under transmitObject.
        server.call("Save" + type, save);
    }

    @Before
    public void signIn() throws Exception {
        this.server = StandInServer.start();
        this.context = RuntimeEnvironment.getApplication();
        this.account = signInAndSync(this.server, this.context);
    }

    @After
    public void stopServer() {
        this.server.stop();
    }

    /** Data rows of one MIME type (or of one item's raw contact): MIME type and filled columns, or the given column alone. */
    private List<String> rows(String mimeType, String guid, String column) {
        List<String> rows = new ArrayList<>();
        // Without a MIME type, rows are chosen by the raw contact whose sourceid equals the item
        // GUID, which is how the adapter links raw contacts to items.
        String selection = mimeType != null ? "mimetype = ?" : "raw_contact_id = (SELECT _id FROM raw_contacts WHERE sourceid = ?)";
        try (Cursor cursor = this.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selection,
                new String[] {mimeType != null ? mimeType : guid}, "raw_contact_id, _id")) {
            while (cursor.moveToNext()) {
                // Strips the "vnd.android.cursor.item/" prefix and appends each non-null data1 to
                // data15 as index=value, for example "phone_v2 1=+420 600 111 222 2=2
                // 4=00420600111222".
                StringBuilder row = new StringBuilder(cursor.getString(cursor.getColumnIndex("mimetype")).replace("vnd.android.cursor.item/", ""));
                for (int i = 1; i <= 15; i++) {
                    if (!cursor.isNull(cursor.getColumnIndex("data" + i))) {
                        row.append(' ').append(i).append('=').append(cursor.getString(cursor.getColumnIndex("data" + i)));
                    }
                }
                // When a column is named, only its value is kept and the built string is dropped.
                rows.add(column != null ? cursor.getString(cursor.getColumnIndex(column)) : row.toString());
            }
        }
        return rows;
    }

    @Test
    public void contactsSyncWritesTheCrmContactsAndUpdatesAChangedOne() throws Exception {
        // Only the contacts module is switched on, so the lists below hold contacts alone.
        toggleSwitches(this.context, this.account, R.string.pref_contacts_sync_with_contacts_enabled_key);

        assertEquals(List.of("Black Anna", "Green Peter", "White Eva"), rows(StructuredName.CONTENT_ITEM_TYPE, null, StructuredName.DISPLAY_NAME));
        assertEquals(List.of("+420 222 000 112", "+420 600 111 222", "+49 170 000 333", "+420 777 000 444"), rows(Phone.CONTENT_ITEM_TYPE, null, Phone.NUMBER));

        // A contact changed on the server is written again by the next run.
        JsonObject anna = serverItem(this.server, "Contacts", ANNA);
        // Only Anna's TelephoneNumber3 changes, so exactly one phone row should differ after the
        // server sync and the contacts sync.
        anna.addProperty("TelephoneNumber3", "+420 600 999 999");
        saveOnServer(this.server, "Contact", anna);
        sync(this.context, this.account);
        contactsSync(this.context, this.account);

        assertEquals(List.of("+420 222 000 112", "+420 600 999 999", "+49 170 000 333", "+420 777 000 444"), rows(Phone.CONTENT_ITEM_TYPE, null, Phone.NUMBER));
        // Still three names, so rewriting a changed contact does not create a duplicate raw
        // contact.
        assertEquals(3, rows(StructuredName.CONTENT_ITEM_TYPE, null, StructuredName.DISPLAY_NAME).size());
    }

    @Test
    public void eachModuleIsMappedOntoTheContactsDataKinds() {
        toggleSwitches(this.context, this.account, R.string.pref_contacts_sync_with_contacts_enabled_key, R.string.pref_contacts_sync_with_companies_enabled_key,
                R.string.pref_contacts_sync_with_leads_enabled_key, R.string.pref_contacts_sync_with_users_enabled_key);

        // The template has two custom MIME rows per item, filled with %1$s as the GUID, %2$s as
        // the name and %3$s as the folder.
        String links = (this.context.getString(R.string.sync_contact_open_detail_mimetype) + " 1=%1$s 2=%2$s 3=Open in CRM 4=%3$s;"
                + this.context.getString(R.string.sync_contact_new_journal_mimetype) + " 1=%1$s 2=New journal 3=Write journal in CRM 4=%3$s").replace("vnd.android.cursor.item/", "");
        // In each phone row, data4 holds the normalized number, which matches the normalized form
        // stored on the server.
        assertEquals(List.of(("name 1=Black Anna 2=Anna 3=Black 4=Ms.;phone_v2 1=+420 222 000 112 2=3 4=00420222000112;phone_v2 1=+420 600 111 222 2=2 4=00420600111222;"
                + "email_v2 1=anna.black@northwind.example 2=2;organization 1=Northwind Trading 2=1 4=Buyer;" + String.format(links, ANNA, "Black Anna", "Contacts")).split(";")),
                rows(null, ANNA, null));
        assertEquals(List.of(("organization 1=Northwind Trading;phone_v2 1=+420 222 000 111 2=10 4=00420222000111;email_v2 1=office@northwind.example 2=2;note 1=Key customer.;"
                + "postal-address_v2 2=2 4=Main Street 1 7=Prague 9=11000 10=CZ;website 1=https://northwind.example 2=1;" + String.format(links, NORTHWIND, "Northwind Trading", "Companies")).split(";")),
                rows(null, NORTHWIND, null));
        // A lead: its contact person, its customer with the lead's name as the job title.
        assertEquals(List.of(("name 1=Black Anna 2=Anna 3=Black 4=Ms.;organization 1=Northwind Trading 2=1 4=New web shop 5=New web shop;note 1=Asked for an offer.;"
                + String.format(links, LEAD, "New web shop", "Leads")).split(";")), rows(null, LEAD, null));
        // A user gets no link rows, only name, phone and email.
        assertEquals(List.of("name 1=Demo User 2=Demo 3=User", "phone_v2 1=+420 600 000 001 2=2 4=00420600000001", "email_v2 1=demo@example.com 2=2"), rows(null, USER, null));
    }

    @Test
    public void aClearedValueAndASwitchedOffModuleLeaveTheAddressBook() throws Exception {
        toggleSwitches(this.context, this.account, R.string.pref_contacts_sync_with_contacts_enabled_key, R.string.pref_contacts_sync_with_companies_enabled_key);
        JsonObject anna = serverItem(this.server, "Contacts", ANNA);
        // Removing TelephoneNumber1 drops "+420 222 000 112" from Anna's phones, and the company
        // phones follow because the companies module is on.
        anna.remove("TelephoneNumber1");
        saveOnServer(this.server, "Contact", anna);
        sync(this.context, this.account);
        contactsSync(this.context, this.account);

        assertEquals(List.of("+420 600 111 222", "+49 170 000 333", "+420 777 000 444", "+420 222 000 111", "+49 30 000 222"), rows(Phone.CONTENT_ITEM_TYPE, null, Phone.NUMBER));

        // Contacts off: their raw contacts go, the companies stay; on again, they come back once.
        toggleSwitches(this.context, this.account, R.string.pref_contacts_sync_with_contacts_enabled_key);
        assertEquals(List.of(), rows(StructuredName.CONTENT_ITEM_TYPE, null, StructuredName.DISPLAY_NAME));
        assertEquals(List.of("+420 222 000 111", "+49 30 000 222"), rows(Phone.CONTENT_ITEM_TYPE, null, Phone.NUMBER));
        // The second toggle of the same key turns contacts back on, and the three names return
        // without duplicates.
        toggleSwitches(this.context, this.account, R.string.pref_contacts_sync_with_contacts_enabled_key);
        assertEquals(List.of("Black Anna", "Green Peter", "White Eva"), rows(StructuredName.CONTENT_ITEM_TYPE, null, StructuredName.DISPLAY_NAME));
    }

    @Test
    public void aLeadWithOnlyAPhoneIsWrittenToo() throws Exception {
        // The lead carries only a GUID, FileAs and Phone.
        JsonObject lead = new JsonObject();
        lead.addProperty("ItemGUID", "1EAD0000-0000-4000-8000-000000000002");
        lead.addProperty("FileAs", "Walk-in");
        lead.addProperty("Phone", "+420 600 123 456");
        saveOnServer(this.server, "Lead", lead);
        sync(this.context, this.account);
        toggleSwitches(this.context, this.account, R.string.pref_contacts_sync_with_leads_enabled_key);

        // With only leads on, this is the only phone row, because the seeded lead's contact person
        // has no phone in its lead rows.
        assertEquals(List.of("+420 600 123 456"), rows(Phone.CONTENT_ITEM_TYPE, null, Phone.NUMBER));
    }
}
