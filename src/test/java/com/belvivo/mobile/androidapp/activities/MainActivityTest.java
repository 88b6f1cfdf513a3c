/*
 * Tests the home screen and the behaviour all signed-in screens share, against a StandInServer
 * with AsyncTasks run inline. Tests sign in and sync only when they need an account, so one test
 * can first check a screen opened before any account exists. started() returns the class of the
 * next activity a screen launched, or null. colour() reads the fill colour of a floating button's
 * current drawable state, so the menu's buttons and its open and closed toggle can be told apart.
 * Host supplies looper idling and dialog lookup.
 */
package com.belvivo.mobile.androidapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.activities.edit.CompanyEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The home screen (J02) and what every signed-in screen does (J03), after sign-in and a sync. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandInServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        this.server = StandInServer.start();
        this.context = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        this.server.stop();
    }

    /**
     * Sign-in comes first because its account is the one synced; Wi-Fi is set up before the sync
     * runs.
     */
    private void signInAndSync() throws Exception {
        Account account = this.server.signIn(this.context);
        StandInServer.useWifi(this.context);
        StandInServer.sync(this.context, account);
    }

    private static String started(Activity activity) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        // Null when nothing started, so a test can assert that a tap opened nothing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The colour of a button's placeholder image in its current state. */
    private static int colour(View fab) {
        // Expects the button to be an ImageView whose drawable, in its current state, is a
        // GradientDrawable; getCurrent picks the entry for that state, so a state change shows as
        // another colour.
        return ((GradientDrawable) ((ImageView) fab).getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void theLauncherOpensHomeWhoseFabMenuAndBarOpenTheirScreens() throws Exception {
        // The splash screen is created before any account exists; its next start is read only
        // after sign-in, sync and one second on the clock.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        signInAndSync();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent main = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Home is built from the very intent the splash screen started.
        Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Host.idle();
        View toggle = home.findViewById(R.id.fab_new_journal);
        View company = home.findViewById(R.id.fab_new_company);
        // The new-item buttons are gone until the toggle opens the menu.
        assertEquals(View.GONE, company.getVisibility());
        int closed = colour(toggle);
        // The first tap only opens the menu over a fading background.
        toggle.performClick();
        // The open toggle and each new-item button show apart.
        assertNotEquals(closed, colour(toggle));
        assertNotEquals(colour(company), colour(home.findViewById(R.id.fab_new_task)));
        assertEquals(View.VISIBLE, company.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_fab_fading).getVisibility());
        // Opening the menu starts nothing.
        assertNull(started(home));
        company.performClick();
        assertEquals(CompanyEditActivity.class.getName(), started(home));
        // The toggle of the open menu is the new-journal button.
        toggle.performClick();
        toggle.performClick();
        assertEquals(JournalEditActivity.class.getName(), started(home));

        Shadows.shadowOf(home).clickMenuItem(R.id.main_action_search);
        assertEquals(GlobalSearchActivity.class.getName(), started(home));
        // The toolbar's home button opens settings.
        Shadows.shadowOf(home).clickMenuItem(android.R.id.home);
        assertEquals(SettingsActivity.class.getName(), started(home));
    }

    @Test
    public void aFailedBackgroundLoginOffersToSignInAgain() throws Exception {
        signInAndSync();
        // The sync adapter keeps the result of a refused login for the next home screen.
        PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString(this.context.getString(R.string.pref_sync_login_error_result), "LOGIN_FAILED").commit();
        // Home is built after the error is stored, so it finds the error when it starts and shows
        // the login-failed dialog.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        Host.press(Host.dialog(home.getString(R.string.sync_dialog_login_failed_msg)), DialogInterface.BUTTON_POSITIVE);

        Intent signIn = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(OAuthBrowserActivity.class.getName(), signIn.getComponent().getClassName());
        // Sign-in starts with the account's server, passed as the beginwith query parameter.
        assertEquals(this.server.address, signIn.getData().getQueryParameter("beginwith"));
    }

    @Test
    public void aSignedInScreenWithoutAnAccountLeadsToSignIn() throws Exception {
        // On a fresh install the launcher's "New photo" shortcut opens the home screen.
        Activity photo = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.belvivo.mobile.androidapp.app/main/cp"))).setup().get();
        // Without an account, even a shortcut intent is met with the sign-in screen.
        assertEquals(OAuthBrowserActivity.class.getName(), started(photo));
        signInAndSync();
        // The person removes the account in Android's settings.
        AccountManager.get(this.context).removeAccountExplicitly(new AccountService(this.context).getCurrentAccount());
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(OAuthBrowserActivity.class.getName(), started(home));
        // Besides starting sign-in, the home screen finishes itself.
        assertTrue(home.isFinishing());
    }
}
