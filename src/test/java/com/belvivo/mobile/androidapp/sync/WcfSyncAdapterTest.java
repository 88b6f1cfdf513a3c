/*
 * Tests a full sync cycle against a per-test server in three ordered steps: an initial download,
 * an upload of a change saved on the device, and an incremental download of a change saved on the
 * server. Each sync sees the state left by the one before. Helpers read the local company table by
 * its GUID, split into two long columns, and fetch the same company from the server.
 */
package com.belvivo.mobile.androidapp.sync;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WcfSyncAdapterTest {

    /**
     * Northwind's company GUID, whose server note is "Key customer." before any change.
     */
    private static final String NORTHWIND = "C0000000-0000-4000-8000-000000000001";

    private StandInServer server;
    private Context context;
    private Account account;

    @Before
    public void signIn() throws Exception {
        this.server = StandInServer.start();
        this.context = RuntimeEnvironment.getApplication();
        this.account = this.server.signIn(this.context);
        StandInServer.useWifi(this.context);
    }

    @After
    public void stopServer() {
        this.server.stop();
    }

    private void sync() {
        StandInServer.sync(this.context, this.account);
    }

    private String companyNote(String guid) {
        // Rows are sorted by FileAs. Columns 2 and 3 hold the two halves of the item GUID.
        try (Cursor cursor = this.context.getContentResolver().query(StructureContract.CompanyEntry.CONTENT_URI,
                new String[] {"FileAs", "Note", "ItemGUIDLongA", "ItemGUIDLongB"}, null, null, "FileAs")) {
            while (cursor.moveToNext()) {
                // Rebuilds the GUID from its two longs and compares ignoring case, because its
                // string form may differ in case from the constant. Returns null when no row
                // matches.
                if (new Guid(cursor.getLong(2), cursor.getLong(3)).toString().equalsIgnoreCase(guid)) {
                    return cursor.getString(1);
                }
            }
            return null;
        }
    }

    private JsonObject serverCompany(String guid) throws Exception {
        JsonObject body = new JsonObject();
        JsonArray guids = new JsonArray();
        guids.add(guid);
        body.add("itemGuids", guids);
        // Asks for one GUID and takes the first element of Data. This throws if the server returns
        // no match.
        return this.server.call("GetCompaniesByItemGuids", body).getAsJsonArray("Data").get(0).getAsJsonObject();
    }

    @Test
    public void syncDownloadsTheServersRecordsAndUploadsLocalChanges() throws Exception {
        sync();

        try (Cursor companies = this.context.getContentResolver().query(StructureContract.CompanyEntry.CONTENT_URI, null, null, null, null)) {
            // After the first sync all three server companies are stored locally.
            assertEquals(3, companies.getCount());
        }
        assertEquals("Key customer.", companyNote(NORTHWIND));
        // The demo user is an HR manager but no project manager.
        try (Cursor users = this.context.getContentResolver().query(ContentUris.getContentUriOrDie(FolderId.USERS),
                new String[] {"IsHRManager", "IsProjectManager"}, null, null, null)) {
            // Only the first user row is checked; it belongs to the signed-in demo user.
            users.moveToFirst();
            assertEquals(1, users.getInt(0));
            assertEquals(0, users.getInt(1));
        }

        // A company edited on the device is queued, uploaded by the next sync and gets a new version.
        int serverVersion = serverCompany(NORTHWIND).get("ItemVersion").getAsInt();
        ContentValues change = new ContentValues();
        // The GUID is split into the same two long columns the table uses, so saveItem addresses
        // the existing Northwind row rather than a new one.
        Guid guid = new Guid(NORTHWIND);
        change.put("ItemGUIDLongA", guid.getLongA());
        change.put("ItemGUIDLongB", guid.getLongB());
        change.put("Note", "Changed on the phone.");
        new DataEditProvider(this.context).saveItem(FolderId.COMPANIES, change);
        sync();

        JsonObject uploaded = serverCompany(NORTHWIND);
        assertEquals("Changed on the phone.", uploaded.get("Note").getAsString());
        assertEquals(serverVersion + 1, uploaded.get("ItemVersion").getAsInt());

        // A record changed on the server arrives by the incremental sync.
        uploaded.addProperty("Note", "Changed on the server.");
        // Sends the uploaded record back with a new note, wrapped under transmitObject as
        // SaveCompany takes it, so the next sync must download it.
        JsonObject save = new JsonObject();
        save.add("transmitObject", uploaded);
        this.server.call("SaveCompany", save);
        sync();

        assertEquals("Changed on the server.", companyNote(NORTHWIND));
    }
}
