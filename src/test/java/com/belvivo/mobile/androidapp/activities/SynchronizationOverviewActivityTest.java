/*
 * Tests the synchronization overview, the upload-queue removal dialog and the waiting screen shown
 * after the first sign-in, with an account signed in to a local server. sync() runs the sync
 * adapter directly instead of waiting for Android to schedule it, then cancels the request so that
 * each later syncRequests check counts only what a button or menu item asked for. Activities
 * started through start() are kept in a list and are paused, stopped and destroyed in the after
 * hook, so their sync listeners do not carry over into later tests. The tests check titles, row
 * counts through the content resolver, toasts and data read back from the server.
 */
package com.belvivo.mobile.androidapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.data.providers.LocalSettingsProvider;
import com.belvivo.mobile.androidapp.sync.SynchronizationRoot;
import com.belvivo.mobile.androidapp.sync.SynchronizationState;
import com.belvivo.mobile.androidapp.sync.listeners.ProgressInformedSynchronizationListener;
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SynchronizationOverviewActivityTest {

    /**
     * The GUID of a company in the server's data, whose note on the server reads "Key customer.".
     */
    private static final String NORTHWIND = "C0000000-0000-4000-8000-000000000001";

    private StandInServer server;
    private Context context;
    private Account account;
    private String authority;
    /**
     * Only activities started through start() are listed here; the background test drives and
     * destroys its own controller.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        this.server = StandInServer.start();
        this.context = RuntimeEnvironment.getApplication();
        this.account = this.server.signIn(this.context);
        this.authority = this.context.getString(R.string.content_authority);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stop() {
        // The activities leave the process-wide sync listeners when they pause.
        for (ActivityController<?> controller : this.started) {
            controller.pause().stop().destroy();
        }
        this.server.stop();
    }

    private <T extends android.app.Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        this.started.add(controller);
        idle();
        return controller.get();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the sync adapter as Android's SyncManager does for a requested sync, which then is over. */
    private void sync() {
        StandInServer.sync(this.context, this.account);
        // Cancelling after the run resets the pending request, so each check for exactly one
        // request counts only the request made after this sync.
        ContentResolver.cancelSync(this.account, this.authority);
        idle();
    }

    private int syncRequests() {
        return ShadowContentResolver.getStatus(this.account, this.authority).syncRequests;
    }

    private int count(Uri uri) {
        // The cursor is closed by try-with-resources, and the whole table's row count is returned.
        try (Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.synchronization_fragment_title_textview)).getText().toString();
    }

    @Test
    public void theOverviewSyncsFullySyncsAndWipesAndSyncs() {
        StandInServer.useWifi(this.context);
        SynchronizationOverviewActivity overview = start(SynchronizationOverviewActivity.class);
        assertEquals(this.context.getString(R.string.synchronization_fragment_idle_not_synced_title), title(overview));
        List<String> titles = new ArrayList<>();
        // The listener records the overview's title on every status change, and it is registered
        // only for the length of one sync.
        ProgressInformedSynchronizationListener follower = new ProgressInformedSynchronizationListener() {
            @Override
            protected void onStatusChange(int max, int value, boolean indeterminate, SynchronizationState state, Integer module, Integer items, Integer done) {
                titles.add(title(overview));
            }
        };
        SynchronizationRoot.registerSynchronizationListener(follower);
        sync();
        SynchronizationRoot.unregisterSynchronizationListener(follower);
        // While it runs, a module's progress reads "name (done / total)".
        assertTrue(titles.contains(this.context.getString(R.string.sync_module_notification_title_format_string,
                this.context.getString(R.string.sync_module_companies_name), 0, 3)));
        assertEquals(this.context.getString(R.string.synchronization_fragment_idle_finished_recently_title), title(overview));
        assertEquals(3, count(StructureContract.CompanyEntry.CONTENT_URI));

        // "Sync" lifts a suspension and asks for a sync.
        PreferencesHelper.setBool(this.context, R.string.pref_suspend_sync_key, true, true);
        overview.findViewById(R.id.synchronization_activity_sync_button).performClick();
        assertFalse(PreferencesHelper.isStored(this.context, R.string.pref_suspend_sync_key));
        assertEquals(1, syncRequests());
        sync();

        // "Sync all" starts again from the first change.
        Shadows.shadowOf(overview).clickMenuItem(R.id.sync_action_sync_all);
        // "Sync all" resets the last synced change id to 0 before requesting a sync, and the sync
        // then moves it above 0.
        assertEquals(0, new LocalSettingsProvider(this.context).getLastSyncedChangeId());
        assertEquals(1, syncRequests());
        sync();
        assertTrue(new LocalSettingsProvider(this.context).getLastSyncedChangeId() > 0);

        // "Delete and sync all" asks first, empties the database and syncs it again.
        Shadows.shadowOf(overview).clickMenuItem(R.id.sync_action_wipe_sync_all);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, count(StructureContract.CompanyEntry.CONTENT_URI));
        assertEquals(1, syncRequests());
        sync();
        assertEquals(3, count(StructureContract.CompanyEntry.CONTENT_URI));
    }

    /**
     * Opens the dialog from the menu, types the input, confirms it, and returns the latest toast,
     * which reads either done or error.
     */
    private String removeFromUploadQueue(SynchronizationOverviewActivity overview, String input) {
        Shadows.shadowOf(overview).clickMenuItem(R.id.sync_action_remove_from_upload_queue);
        idle();
        DialogFragment dialog = (DialogFragment) overview.getSupportFragmentManager().findFragmentByTag("RemoveFromUploadQueueDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.remove_from_upload_queue_edittext)).setText(input);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anItemTakenOffTheUploadQueueIsNotUploaded() throws Exception {
        StandInServer.useWifi(this.context);
        sync();
        Guid guid = new Guid(NORTHWIND);
        ContentValues change = new ContentValues();
        // The item is keyed by the GUID's two long halves, and saving the edit queues exactly one
        // change row.
        change.put("ItemGUIDLongA", guid.getLongA());
        change.put("ItemGUIDLongB", guid.getLongB());
        change.put("Note", "Changed on the phone.");
        new DataEditProvider(this.context).saveItem(FolderId.COMPANIES, change);
        assertEquals(1, count(StructureContract.ItemChangeEntry.CONTENT_URI));
        SynchronizationOverviewActivity overview = start(SynchronizationOverviewActivity.class);

        // Neither a GUID nor two numbers: an error, the queue stays.
        assertEquals(this.context.getString(R.string.error), removeFromUploadQueue(overview, "12;34"));
        assertEquals(1, count(StructureContract.ItemChangeEntry.CONTENT_URI));
        // The GUID's two numbers are accepted as well as the GUID.
        assertEquals(this.context.getString(R.string.done), removeFromUploadQueue(overview, guid.getLongA() + ", " + guid.getLongB()));
        assertEquals(0, count(StructureContract.ItemChangeEntry.CONTENT_URI));

        sync();
        JsonObject body = new JsonObject();
        JsonArray guids = new JsonArray();
        guids.add(NORTHWIND);
        body.add("itemGuids", guids);
        // After the removal and a sync, the server still holds its own note, not the phone's edit.
        assertEquals("Key customer.", this.server.call("GetCompaniesByItemGuids", body).getAsJsonArray("Data").get(0).getAsJsonObject().get("Note").getAsString());
    }

    @Test
    public void theWaitingScreenClosesIntoTheHomeScreenWhenTheFirstSyncEnds() {
        // No Wi-Fi is set here, unlike the other tests, so the first full sync runs on cellular
        // data.
        SynchronizationTemporaryActivity waiting = start(SynchronizationTemporaryActivity.class);

        // On cellular data the first full sync waits for the user, and so does the screen.
        sync();
        assertFalse(waiting.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // "Resume"
        idle();
        assertEquals(1, syncRequests());

        sync();
        // When the first full sync ends, the screen finishes, shows the completion toast and
        // starts the home screen.
        assertTrue(waiting.isFinishing());
        assertEquals(this.context.getString(R.string.synchronization_activity_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWaitingScreenClosesWhenTheFirstSyncEndsWhileItIsInTheBackground() {
        StandInServer.useWifi(this.context);
        // This controller is not added to started, because the test pauses and stops it before the
        // sync and destroys it itself.
        ActivityController<SynchronizationTemporaryActivity> waiting = Robolectric.buildActivity(SynchronizationTemporaryActivity.class).setup();
        waiting.pause().stop();

        sync();
        assertTrue(waiting.get().isFinishing());
        waiting.destroy();
    }
}
