/*
 * Shared static steps for the list tests, run on Robolectric's main looper. signIn prepares
 * StubServer from an edited seed.json and signs the device in, and sync pulls the data. open and
 * fromHome build activities and wait for their loaders, while swipe and touch feed MotionEvents to
 * the window's decor view. Every helper that changes the screen ends by idling the looper or
 * calling settle, so the next read sees delivered data. The readers turn views into the strings a
 * person would see and skip anything that is not VISIBLE.
 */
package com.belvivo.mobile.androidapp.activities.list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.belvivo.core.license.LicenseCache;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.activities.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import crmstub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the host and the user do around the list screens under Robolectric: the stand-in seeded
 * for the case, the sync as SyncManager runs it, the home screen's rows, the toolbar menu, the
 * dialogs and the rows a person reads.
 */
public final class ListsHost {

    /** A second user of the server; he owns nothing unless a test gives him something. */
    public static final String OTHER_USER = "A5E70000-0000-4000-8000-000000000002";

    private ListsHost() {
    }

    /**
     * JsonParser.parseString parses leniently, which is why the tests can write unquoted keys and
     * single-quoted strings.
     */
    public static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Starts the stand-in from seed.json as changed by seedEdit, signs in and puts the device on Wi-Fi. */
    public static StandInServer signIn(Consumer<JsonObject> seedEdit) throws Exception {
        // The seed path is relative to the working directory. The edited seed goes to a temp file
        // that is deleted when the JVM exits.
        StandInServer server = StandInServer.start();
        JsonObject seed = json(Files.readString(Paths.get("stubs/server/seed.json")));
        seedEdit.accept(seed);
        Path file = Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        Files.writeString(file, seed.toString());
        StubServer.stop();
        // StubServer is stopped before it starts, so it serves only this seed. It runs on the port
        // taken after the last colon of server.address, so an address ending in ":8080" gives
        // 8080.
        StubServer.start(Integer.parseInt(server.address.substring(server.address.lastIndexOf(':') + 1)), file);
        Context context = RuntimeEnvironment.getApplication();
        // The licence cache is process-wide: one kept by an earlier test is no licence of this server.
        LicenseCache.Companion.clear();
        server.signIn(context);
        StandInServer.useWifi(context);
        return server;
    }

    public static void sync() {
        Context context = RuntimeEnvironment.getApplication();
        StandInServer.sync(context, new AccountService(context).getCurrentAccount());
    }

    /** Lets the main looper run until the screen's loaders have delivered their cursors. */
    public static void settle(Activity activity) throws InterruptedException {
        // Idles once, then polls up to 500 times at 10 ms, about 5 seconds in all, while any
        // loader runs. On timeout it returns without an error and leaves the failure to the
        // assertions. The activity must be a FragmentActivity, or the cast throws
        // ClassCastException.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        LoaderManager loaders = LoaderManager.getInstance((FragmentActivity) activity);
        for (int i = 0; i < 500 && loaders.hasRunningLoaders(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for what a background task hands to the main thread. */
    public static <T> T await(Supplier<T> what) throws InterruptedException {
        // Sleeps and idles the looper before each try, so results posted to the main thread are
        // delivered. Returns the first non-null value, or null after 500 tries.
        T result = null;
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            result = what.get();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component, so only an explicit intent works. setup()
        // takes the activity through create, start, post-create, resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        settle(activity);
        return activity;
    }

    /** Taps the home screen's row with that label and opens the screen it starts. */
    public static <T extends Activity> T fromHome(int label) throws Exception {
        // A fresh MainActivity is built on every call.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView rows = home.findViewById(R.id.main_items_listview);
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are built through the adapter's getView rather than taken from laid-out
            // children, so rows below the screen are checked too. A row matches only when one of
            // its texts equals the label string exactly.
            View row = rows.getAdapter().getView(i, null, rows);
            if (texts(row).contains(home.getString(label))) {
                // The click uses the freshly built row and its position, and the intent it starts
                // is opened with open.
                rows.performItemClick(row, i, rows.getItemIdAtPosition(i));
                return open(Shadows.shadowOf(home).getNextStartedActivity());
            }
        }
        throw new AssertionError("No home row " + home.getString(label));
    }

    /** The user taps the toolbar's menu item. */
    public static void menu(Activity activity, int item) throws InterruptedException {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        // performIdentifierAction runs the item's action as a tap would, with flags 0.
        settle(activity);
    }

    /**
     * The latest dialog shown in the process, whichever activity showed it.
     */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks an option of the radio dialog on top. */
    public static void pick(Activity activity, int option) throws InterruptedException {
        ((RadioGroup) dialog().findViewById(R.id.fragment_dialog_radio_select_radiogroup)).getChildAt(option).performClick();
        settle(activity);
    }

    /** Each row of the screen's list as a person reads it: its shown texts joined by " / ". */
    public static List<String> rows(Activity activity) {
        // One getView per adapter position with no convert view, so group headers count as rows
        // and off-screen rows are included. Empty or hidden texts drop out, so a company row with
        // its city hidden reads as name and number only.
        ListView list = activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(String.join(" / ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** The titles of the list's items, leaving out the group headers. */
    public static List<String> titles(Activity activity) {
        // A row counts as a header when it holds the group header title view. For item rows the
        // first visible text is taken as the title.
        ListView list = activity.findViewById(R.id.listView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.list_item_group_header_title_textview) == null) {
                titles.add(texts(row).get(0));
            }
        }
        return titles;
    }

    /** The laid-out row of the list that shows the text. */
    public static View row(Activity activity, String text) {
        // Unlike rows, this searches only the laid-out children, because the returned view is then
        // touched or swiped and must be on screen. The first child whose joined texts contain the
        // text wins.
        ListView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join(" / ", texts(list.getChildAt(i))).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    /** The finger drags the row across, from one x to another. */
    public static void swipe(Activity activity, View row, float from, float to) {
        // The y is the row's vertical middle in window coordinates, and from and to are window x
        // values.
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves split the drag evenly, and time advances 20 ms per move. So a drag from 20
            // to 250 steps 23 pixels every 20 ms, and the up follows 20 ms after the last move.
            window.dispatchTouchEvent(MotionEvent.obtain(time, time += 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, to, y, 0));
        // Runs the main looper's tasks that fall due within the next second, so work the swipe
        // scheduled has run before the test continues.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The finger taps the view where it shows in the window. */
    public static void touch(Activity activity, View view) {
        // Down and up land 10 pixels right of and below the view's top-left corner in window
        // coordinates, 50 ms apart.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees in the view. */
    public static List<String> texts(View view) {
        // Depth-first in child order. A view that is GONE or INVISIBLE adds nothing, and neither
        // do its children.
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // A TextView, buttons included, adds its text only when the text is non-empty, and its own
        // children are never visited. A view that is neither a TextView nor a ViewGroup adds
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
