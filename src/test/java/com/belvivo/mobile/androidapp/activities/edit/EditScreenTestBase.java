/*
 * Sets up and drives edit screens under Robolectric for the edit tests. Before each test it starts
 * StandInServer, signs in to get the account and runs a first full sync, so local tables hold
 * seeded items such as NORTHWIND and ANNA. After each test it stops the server. Static helpers
 * open activities from intents, run the main looper, type into and read fields and press Save,
 * while serverItem reads records back through the server's API.
 */
package com.belvivo.mobile.androidapp.activities.edit;

import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * What the edit screen tests share: the seed user signed in with a first full sync from the
 * stand-in, and the host's and the user's part around the screens.
 */
public abstract class EditScreenTestBase {

    /**
     * Guids of a company and a contact that the first sync stores; tests edit them and expect
     * duplicates to lead to them.
     */
    static final Guid NORTHWIND = new Guid("C0000000-0000-4000-8000-000000000001");
    static final Guid ANNA = new Guid("C1000000-0000-4000-8000-000000000001");

    StandInServer server;
    Context context;
    private Account account;

    @Before
    public void signInAndSync() throws Exception {
        // The server must run before signIn, and the account signIn returns is what every later
        // sync uses.
        this.server = StandInServer.start();
        this.context = RuntimeEnvironment.getApplication();
        this.account = this.server.signIn(this.context);
        StandInServer.useWifi(this.context);
        sync();
    }

    @After
    public void stopServer() {
        this.server.stop();
    }

    /** Runs the sync adapter as Android's SyncManager would. */
    void sync() {
        // Works only after signInAndSync has set the account.
        StandInServer.sync(this.context, this.account);
    }

    /** Starts the activity the intent names, as the system would, and lets its loaders run. */
    static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's explicit component, so an intent without one fails
        // here with a NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task queued on the main looper, such as loader results and posted clicks;
        // work still running on other threads is not awaited.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fields are compound views, and the EditText inside each one carries the shared id
     * field_text_edittext.
     */
    static void type(Activity activity, int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId).findViewById(R.id.field_text_edittext)).setText(text);
    }

    static String typedValue(Activity activity, int fieldId) {
        return ((EditText) activity.findViewById(fieldId).findViewById(R.id.field_text_edittext)).getText().toString();
    }

    static String shownValue(Activity activity, int fieldId) {
        // Selection fields show their value in a TextView with id field_textview instead of an
        // EditText.
        return ((TextView) activity.findViewById(fieldId).findViewById(R.id.field_textview)).getText().toString();
    }

    /** Chooses Save in the screen's menu. */
    static void save(Activity activity) {
        // Clicking the menu item goes through the activity's own options handling, as a user's tap
        // would.
        Shadows.shadowOf(activity).clickMenuItem(R.id.item_edit_action_save);
        idle();
    }

    /** Saves a new item: the screen closes and opens the item's detail, whose guid is returned. */
    static Guid saveNew(Activity activity) throws Exception {
        save(activity);
        assertTrue(activity.isFinishing());
        // The detail is opened with a by-guid uri, and the new item's guid is parsed from it.
        return StructureContract.getItemGuidFromByGuidUri(Shadows.shadowOf(activity).getNextStartedActivity().getData());
    }

    /** Whether the activity shows the text; its loaders deliver from their own threads. */
    static boolean shows(Activity activity, String text) throws InterruptedException {
        // Tries up to 100 times with 20 ms pauses, about two seconds, before giving up with false.
        for (int i = 0; i < 100; i++) {
            idle();
            if (shows(activity.getWindow().getDecorView(), text)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        // Only shown TextViews count, and a substring is enough, e.g. "Acme" matches "Won Acme".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // Searches child views depth first and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The server's record, as another client reads it. */
    JsonObject serverItem(String folderMethod, Guid guid) throws Exception {
        JsonObject body = new JsonObject();
        JsonArray guids = new JsonArray();
        guids.add(guid.toString());
        body.add("itemGuids", guids);
        // The API method name is built from the folder, e.g. "Companies" calls
        // GetCompaniesByItemGuids; the first entry of Data is taken, so a guid the server lacks
        // throws.
        return this.server.call("Get" + folderMethod + "ByItemGuids", body).getAsJsonArray("Data").get(0).getAsJsonObject();
    }
}
