/*
 * Checks sync rules beyond plain data transfer: permissions and licence after the first sync, a
 * rejected password, an unreachable server, and a server restarted with fewer records. startServer
 * starts a StandInServer and sets Wi-Fi before any account exists. Each test creates its own
 * account, through signIn or AccountService, and sync runs StandInServer.sync for it. count()
 * reads the number of local rows behind a content URI.
 */
package com.belvivo.mobile.androidapp.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.security.Cryptography;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.settings.ConnectionSettings;
import com.belvivo.core.settings.PasswordConnectionSecret;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class SynchronizationRulesTest {

    private StandInServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        this.server = StandInServer.start();
        this.context = RuntimeEnvironment.getApplication();
        StandInServer.useWifi(this.context);
    }

    @After
    public void stopServer() {
        this.server.stop();
    }

    private void sync(Account account) {
        StandInServer.sync(this.context, account);
    }

    private int count(Uri uri) {
        try (Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null)) {
            // The null projection and null selection count every row, and the cursor is closed by
            // try-with-resources.
            return cursor.getCount();
        }
    }

    @Test
    public void afterTheFirstSyncTheServersPermissionsApplyAndTheRefusedLicenceRestrictsNothing() throws Exception {
        sync(this.server.signIn(this.context));

        // PermissionsProvider answers from what the first sync stored: companies may be created,
        // calendar items may not.
        PermissionsProvider permissions = new PermissionsProvider(this.context);
        assertTrue(permissions.canCreate(FolderId.COMPANIES));
        assertFalse(permissions.canCreate(FolderId.CALENDAR));
        // The stand-in refuses the licence: nothing is stored, so nothing is restricted.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(this.context)
                .contains(this.context.getString(R.string.pref_login_last_known_license_key)));
    }

    @Test
    public void aWrongPasswordRaisesTheLoginFailedNotificationAndSuspendsTheSync() {
        // The account gets the encrypted password "wrong", so the server rejects the login during
        // the sync.
        new AccountService(this.context).createAccountFromConnectionSettings(new ConnectionSettings(this.server.address, "demo",
                new PasswordConnectionSecret(Cryptography.encrypt("wrong")), null));
        // Clears the suspend preference with a synchronous commit, so a suspension seen after the
        // sync can only come from the failed login.
        PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putBoolean(this.context.getString(R.string.pref_suspend_sync_key), false).commit();

        sync(new AccountService(this.context).getCurrentAccount());

        NotificationManager notifications = this.context.getSystemService(NotificationManager.class);
        // getNotification(101) returns null unless the login-failed notification was posted.
        assertNotNull(Shadows.shadowOf(notifications).getNotification(101));
        // The default of 0 makes the check fail when the sync stored no do-not-sync-before time.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(this.context)
                .getLong(this.context.getString(R.string.pref_login_do_not_sync_before_time), 0) > System.currentTimeMillis());
    }

    @Test
    public void anUnreachableServerLeavesTheDataAndTheUploadQueueAsTheyWere() throws Exception {
        Account account = this.server.signIn(this.context);
        sync(account);
        // This GUID belongs to a seeded company, so the edit changes an existing row and the
        // company count stays at 3.
        Guid guid = new Guid("C0000000-0000-4000-8000-000000000002");
        ContentValues change = new ContentValues();
        change.put("ItemGUIDLongA", guid.getLongA());
        change.put("ItemGUIDLongB", guid.getLongB());
        change.put("Note", "Waiting for the server.");
        // saveItem writes the change locally and queues it in the ItemChangeEntry table.
        new DataEditProvider(this.context).saveItem(FolderId.COMPANIES, change);

        // Stopping the server before the second sync makes it unreachable.
        this.server.stop();
        sync(account);

        assertEquals(3, count(StructureContract.CompanyEntry.CONTENT_URI));
        // The queued change is still present, so a failed upload leaves it in place for a later
        // sync.
        assertEquals(1, count(StructureContract.ItemChangeEntry.CONTENT_URI));
    }

    @Test
    public void aFullSyncRemovesWhatTheServerNoLongerHasAfterANewSession() throws Exception {
        Account account = this.server.signIn(this.context);
        sync(account);
        assertEquals(3, count(StructureContract.CompanyEntry.CONTENT_URI));

        // The server comes back without one company: the stored session and change id are
        // unknown to it, so the app logs in again and syncs everything anew.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")).getAsJsonObject();
        seed.getAsJsonObject("Folders").getAsJsonArray("Companies").remove(2);
        Path smallerSeed = Files.createTempFile("seed", ".json");
        Files.write(smallerSeed, seed.toString().getBytes("UTF-8"));
        // The server restarts with the smaller seed written to a temporary file.
        this.server.restart(smallerSeed);
        sync(account);
        // The outdated change id asks for an immediate full sync, which SyncManager runs next.
        assertTrue(ShadowContentResolver.getStatus(account, this.context.getString(R.string.content_authority)).syncRequests > 0);
        sync(account);

        assertEquals(2, count(StructureContract.CompanyEntry.CONTENT_URI));
    }
}
