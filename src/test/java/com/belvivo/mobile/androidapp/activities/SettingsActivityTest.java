/*
 * Exercises the settings screens under Robolectric with an account already signed in against a
 * local server. start builds an activity, runs its lifecycle and drains the main looper. settings
 * finds the preference fragment, byTitle searches it by displayed title, and click presses a
 * preference and returns the intent it started. logText reads the app's log file so tests can
 * check which lines were written. The tests cover the path from the home screen's gear to each
 * settings screen, the connection screen, the logging switch, level, viewer, share and delete
 * actions, and a table that maps preferences to log levels.
 */
package com.belvivo.mobile.androidapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private StandInServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        this.server = StandInServer.start();
        this.context = RuntimeEnvironment.getApplication();
        // Signing in first gives the connection and logging screens an account to show.
        this.server.signIn(this.context);
        // The AsyncTasks (gzipping the log, reading it for the viewer) run at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        this.server.stop();
    }

    private static void idle() {
        // Runs everything queued on the main looper, including work posted by click handlers, so
        // results are visible to the next assertion.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static PreferenceFragmentCompat settings(FragmentActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    /**
     * Depth-first search in preference order: a preference's own title is checked before its
     * children, and the first match wins. It returns null when nothing matches.
     */
    private static Preference byTitle(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (title.contentEquals(preference.getTitle())) {
                return preference;
            }
            Preference inside = preference instanceof PreferenceGroup ? byTitle((PreferenceGroup) preference, title) : null;
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    /** Clicks the preference as the user does and returns the activity it starts, if any. */
    private Intent click(Activity activity, PreferenceFragmentCompat fragment, int title) {
        // A title that no preference carries makes byTitle return null, and the click then throws
        // NullPointerException. The returned intent is taken off the shadow's queue, and it is
        // null when the click started nothing.
        byTitle(fragment.getPreferenceScreen(), this.context.getString(title)).performClick();
        idle();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private String logText() throws Exception {
        // An absent file reads as an empty string, so the contains checks become false instead of
        // throwing.
        return Log.Companion.getLogFile(this.context).exists()
                ? new String(Files.readAllBytes(Log.Companion.getLogFile(this.context).toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void theHomeScreensGearOpensTheSettingsRootAndItsScreens() {
        MainActivity main = start(MainActivity.class, null);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked, and the first started intent is then
        // expected to be the settings screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the navigation icon, the gear
            }
        }
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        // The settings screen is started with the exact intent the gear produced.
        SettingsActivity settings = start(SettingsActivity.class, opened);
        PreferenceFragmentCompat root = settings(settings);
        // Each click pulls the next started intent, so each assertion sees only the screen opened
        // by its own click.
        assertEquals(SettingsConnectionActivity.class.getName(), click(settings, root, R.string.settings_connection).getComponent().getClassName());
        assertEquals(SynchronizationOverviewActivity.class.getName(), click(settings, root, R.string.settings_sync).getComponent().getClassName());
        assertEquals(SettingsLoggingActivity.class.getName(), click(settings, root, R.string.settings_logging).getComponent().getClassName());
        assertEquals(SettingsContactsActivity.class.getName(), click(settings, root, R.string.settings_contacts_sync).getComponent().getClassName());
        // With no level stored, the placeholder's summary shows the warning level, the same
        // fallback the level table uses for an empty level.
        assertEquals(this.context.getString(R.string.settings_logging_level_warning), root.findPreference("logging_preference_key_placeholder").getSummary());

        // "What's new" lists the notes seen last; the feedback item opens the browser.
        click(settings, root, R.string.what_is_new);
        // The dialog is found by its fragment tag, and a non-empty adapter shows at least one
        // release note is listed.
        DialogFragment notes = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ReleaseNotesDialog");
        ListView list = notes.getDialog().findViewById(R.id.release_notes_listview);
        assertTrue(list.getAdapter().getCount() > 0);
        Intent feedback = click(settings, root, R.string.release_feedback_title);
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals(Uri.parse(this.context.getString(R.string.feedback_url)), feedback.getData());
    }

    @Test
    public void theConnectionScreenShowsTheAccountAndChangeLeadsToSignIn() {
        SettingsConnectionActivity connection = start(SettingsConnectionActivity.class, null);
        PreferenceFragmentCompat fragment = settings(connection);
        assertEquals(this.server.address, byTitle(fragment.getPreferenceScreen(), this.context.getString(R.string.settings_connection_server)).getSummary());
        assertEquals("demo", byTitle(fragment.getPreferenceScreen(), this.context.getString(R.string.username)).getSummary());

        Intent signIn = click(connection, fragment, R.string.settings_connection_change);
        assertEquals(OAuthBrowserActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("true", signIn.getData().getQueryParameter("loadconset"));
        assertEquals("true", signIn.getData().getQueryParameter("alwayspromptlogin"));
    }

    @Test
    public void loggingIsSwitchedOnLevelledViewedSentAndDeleted() throws Exception {
        SettingsLoggingActivity logging = start(SettingsLoggingActivity.class, null);
        PreferenceFragmentCompat fragment = settings(logging);

        // Off, then on again, then the level "Debug" chosen in the list dialog.
        click(logging, fragment, R.string.settings_logging_enable);
        // This error line comes after the first click has switched logging off, and it must not
        // reach the file.
        Log.Companion.e("written while off");
        click(logging, fragment, R.string.settings_logging_enable);
        click(logging, fragment, R.string.settings_logging_level);
        AlertDialog levels = (AlertDialog) ((DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog();
        // Position and id 2 are passed, with no view; the idle call then applies the choice, so
        // the debug line after it is written.
        levels.getListView().performItemClick(null, 2, 2);
        idle();
        Log.Companion.d("a debug line");
        assertFalse(logText().contains("written while off"));
        assertTrue(logText().contains("a debug line"));

        // View: the log in the viewer's text.
        Intent view = click(logging, fragment, R.string.settings_logging_current_logfile_view);
        // The viewer gets the intent that the view preference started, and with the synchronous
        // executor its text is filled by the time setup returns.
        SettingsLoggingViewActivity viewer = start(SettingsLoggingViewActivity.class, view);
        assertTrue(((TextView) viewer.findViewById(R.id.textview)).getText().toString().contains("a debug line"));

        // Send: a share intent with the gzipped log.
        Intent send = click(logging, fragment, R.string.settings_logging_current_logfile_send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The content URI is opened through the resolver and unzipped, and the original log line
        // must be found inside.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Left open: closing a provider's stream needs java.io opened to Robolectric on JDK 17.
        InputStream in = new GZIPInputStream(this.context.getContentResolver().openInputStream(stream));
        assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("a debug line"));

        // Delete: the file and the size shown go.
        assertNotNull(fragment.findPreference("logging_view_key_placeholder").getSummary());
        click(logging, fragment, R.string.settings_logging_current_logfile_delete);
        assertFalse(Log.Companion.getLogFile(this.context).exists());
        assertNull(fragment.findPreference("logging_view_key_placeholder").getSummary());
    }

    @Test
    public void theLogLevelFollowsThePreferences() throws Exception {
        // Columns are: the enabled flag, the stored level string, the letters of the lines
        // expected in the file, and the name of the summary string resource. For the row with "x",
        // the unknown level falls back to warning, so E and W are written but D is not.
        String[][] cases = {
                // enabled, level, written lines, summary
                {"false", "d", "", "disabled"},
                {"true", "e", "E", "settings_logging_level_error"},
                {"true", "", "EW", "settings_logging_level_warning"},
                {"true", "x", "EW", "settings_logging_level_warning"},
                {"true", "d", "EWD", "settings_logging_level_debug"},
        };
        for (String[] c : cases) {
            PreferencesHelper.setBool(this.context, R.string.pref_logging_enabled_key, Boolean.parseBoolean(c[0]));
            PreferencesHelper.setString(this.context, R.string.pref_logging_level_key, c[1]);
            // Each row starts from an empty file, and init rereads the two preferences just set,
            // so the row's level is in force before the three lines are logged.
            Log.Companion.deleteLogFile(this.context);
            Log.Companion.init(this.context);
            Log.Companion.e("line E");
            Log.Companion.w("line W");
            Log.Companion.d("line D");
            String text = logText();
            for (String level : new String[] {"E", "W", "D"}) {
                // The message joins the stored level and the letter, so a failure names its row
                // and line.
                assertEquals(c[1] + " " + level, c[2].contains(level), text.contains("line " + level));
            }
            // The summary resource is looked up by the name in the last column, so "disabled" must
            // also exist as a string resource.
            assertEquals(this.context.getString(this.context.getResources().getIdentifier(c[3], "string", this.context.getPackageName())),
                    Log.Companion.getReadableFromPreferences(this.context));
        }
    }
}
