/*
 * Checks which release notes appear, both through the home screen's dialog and through
 * ReleaseNotesRepository directly. The seen helper writes the three preferences the choice depends
 * on: the last app release seen, the server version seen with it, and the last known server
 * version. Each case sets all three before asking. titles reduces notes to their title string
 * resources, so lists compare by resource id.
 */
package com.belvivo.mobile.androidapp.presentation.releasenotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.activities.MainActivity;
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReleaseNotesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Robolectric starts each test with fresh preferences, so a test that never calls this begins
     * with nothing seen.
     */
    private void seen(int release, String serverSeen, String server) {
        PreferencesHelper.setInt(this.context, R.string.pref_release_notes_last_release_version_key, release);
        PreferencesHelper.setString(this.context, R.string.pref_release_notes_last_wcf_version_key, serverSeen);
        PreferencesHelper.setString(this.context, R.string.pref_login_last_known_server_version, server);
    }

    private static List<Integer> titles(ReleaseNote[] notes) {
        List<Integer> titles = new ArrayList<>();
        for (ReleaseNote note : notes) {
            titles.add(note.getTitle());
        }
        return titles;
    }

    @Test
    public void theHomeScreenShowsTheNotesNewerThanTheLastSeenOnce() throws Exception {
        // This test has no @After, so the server is stopped in the finally block.
        StandInServer server = StandInServer.start();
        try {
            server.signIn(this.context);
            // Release 4 is marked seen and the server as unchanged since then, so only app
            // releases can bring new notes.
            seen(4, "7.4.0.0", "7.4.0.0");

            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // setup() resumes MainActivity, and idling lets it add the dialog fragment that is
            // found by the ReleaseNotesDialog tag.
            DialogFragment dialog = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("ReleaseNotesDialog");
            ListView list = dialog.getDialog().findViewById(R.id.release_notes_listview);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Titles are read from freshly built adapter rows, in adapter order.
                shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.release_note_title)).getText().toString());
            }
            assertEquals(List.of(this.context.getString(R.string.release_restored_journal_call_title),
                    this.context.getString(R.string.release_global_hub_title), this.context.getString(R.string.release_swipe_title)), shown);

            // Seen now: coming back to the home screen shows no dialog again.
            dialog.dismiss();
            // Pause and resume repeat a return to the home screen. The absence of any fragment
            // afterwards shows the dismissal marked the notes as seen.
            main.pause().resume();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertNull(main.get().getSupportFragmentManager().findFragmentByTag("ReleaseNotesDialog"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void notesAreChosenByTheAppReleaseAndTheServerVersion() {
        // The same repository answers differently after seen changes the preferences, so it reads
        // them on every call.
        ReleaseNotesRepository repository = new ReleaseNotesRepository(this.context);

        // Nothing seen and no server known: every note without a server requirement.
        assertEquals(9, repository.getCurrentNotes().length);

        // The app is unchanged but the server went up: only the notes its new version brings.
        seen(6, "5.2.2.95", "5.3.0.150");
        // With the app release unchanged, the three expected titles come only from the server step
        // between the two versions.
        assertEquals(List.of(R.string.release_categorization_title, R.string.release_multi_dropdown_title, R.string.release_rows_restriction_title),
                titles(repository.getCurrentNotes()));

        // App releases after the seen one bring their notes, less those that need a newer server.
        seen(2, "5.3.0.150", "5.3.0.150");
        // The first three titles match what the dialog showed with release 4 seen, so notes of
        // later releases come first in this list.
        assertEquals(List.of(R.string.release_restored_journal_call_title, R.string.release_global_hub_title, R.string.release_swipe_title,
                R.string.release_copy_title, R.string.release_tasks_delegated_by_me_title, R.string.release_removed_journal_call_title),
                titles(repository.getCurrentNotes()));

        // The last seen list: the notes from the release seen on and, with a server new enough, the
        // server notes of the release before; never the notes of a server newer than the one in use.
        seen(4, "5.3.0.150", "5.3.0.150");
        // The last-seen list for release 4 holds the dialog's three titles plus two more.
        List<Integer> lastSeen = List.of(R.string.release_restored_journal_call_title, R.string.release_global_hub_title,
                R.string.release_swipe_title, R.string.release_copy_title, R.string.release_tasks_delegated_by_me_title);
        assertEquals(lastSeen, titles(repository.getLastSeenNotes()));
        seen(4, "5.3.0.214", "5.3.0.214");
        List<Integer> withServerNote = new ArrayList<>(lastSeen);
        withServerNote.add(R.string.release_contacts_sync_title);
        assertEquals(withServerNote, titles(repository.getLastSeenNotes()));

        // Saved as seen: nothing is new until the app or the server changes.
        repository.saveCurrentVersionAsSeen();
        // assertArrayEquals compares element by element, so this checks the current notes are an
        // empty array.
        assertArrayEquals(new ReleaseNote[0], repository.getCurrentNotes());
    }
}
