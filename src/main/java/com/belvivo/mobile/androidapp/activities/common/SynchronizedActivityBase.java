package com.belvivo.mobile.androidapp.activities.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.activities.OAuthBrowserActivity;
import com.belvivo.mobile.androidapp.activities.SynchronizationTemporaryActivity;
import com.belvivo.mobile.androidapp.data.providers.LocalSettingsProvider;
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.sync.SynchronizationRoot;
import com.belvivo.mobile.androidapp.sync.SynchronizationState;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;
import com.belvivo.mobile.androidapp.sync.listeners.ProgressInformedSynchronizationListener;
import com.google.android.material.snackbar.Snackbar;

/**
 * User activity that requires a user to be logged in. It checks after loading the activity
 * whether the user is loaded in the local DB. If it's not it does not continue and finishes the
 * activity immediately.
 */
public abstract class SynchronizedActivityBase extends UsingAccountActivityBase {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishIfRequirementsMissing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without an account the base class has already opened login and finished this activity.
        if (isFinishing())
            return;
        LocalSettingsProvider localSettingsProvider = new LocalSettingsProvider(this);
        // A last synced change id below 1 is taken to mean no full sync has completed yet, so the
        // user is told a full sync is under way; nothing is shown while sync is suspended.
        if (localSettingsProvider.getLastSyncedChangeId() < 1
            && !WcfSyncAdapter.isSyncSuspended(this)) {
            // Starting a second sync while one runs is avoided; the snackbar is still shown so the
            // user sees the progress of the running one.
            boolean isSyncRunning = WcfSyncAdapter.isSyncThreadRunning(this);
            if (!isSyncRunning)
                WcfSyncAdapter.syncImmediately(this);

            View parentView = findViewById(android.R.id.content);
            Snackbar infoSB = Snackbar.make(parentView, R.string.sync_full_notification_title, Snackbar.LENGTH_LONG);
            infoSB.setAction(R.string.synced_activity_base_details_action, v -> {
                Intent intent = new Intent(SynchronizedActivityBase.this,
                        SynchronizationTemporaryActivity.class);
                infoSB.dismiss();
                startActivity(intent);
            });
            infoSB.show();

            // The listener unregisters itself when the snackbar is dismissed, so each shown
            // snackbar has exactly one live listener.
            SynchronizationRoot.registerSynchronizationListener(new SnackbarSyncListener(infoSB));
        }

        // Runs again on resume because the account or current user may have been removed while the
        // activity was in the background.
        finishIfRequirementsMissing();
    }

    /**
     * Finish the activity if requirements are not fulfilled - e.g. the corresponding account
     * was not set yet.
     */
    private void finishIfRequirementsMissing(){
        // Activities that do not require a synced user, or already have one, never finish here.
        if (!requiresSyncedCurrentUser() || getCurrentUserGuid() != null)
            return;

        // Without an account the login flow is started; with an account but no user in the local
        // DB the activity only finishes with a toast.
        if (new AccountService(this).getCurrentAccount() == null){
            // the account has not been set up yet
            startActivity(OAuthBrowserActivity.Companion.createIntent(this, null, false, false, false, true));
            finish();
        }else{
            // we need the current user, but there is none
            Log.Companion.w("This activity requires current user in the DB, but he is not there. Finishing activity...");
            Toast.makeText(this, R.string.current_user_missing_in_db, Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * Returns the current user of the application
     *
     * @return Current user GUID
     */
    protected Guid getCurrentUser() {
        final Guid userGuid = getCurrentUserGuid();
        // Null is returned to callers either way; the warning is logged only when this activity
        // declares it needs the user.
        if (userGuid == null && requiresSyncedCurrentUser())
            Log.Companion.w("This activity requires the current user loaded, but it is not yet.");

        return userGuid;
    }

    private Guid getCurrentUserGuid() {
        return new AccountService(this).getCurrentAccountUserGuid();
    }

    /**
     * Indicates whether the activity requires the account to have at least the
     * information about connection.
     */
    protected abstract boolean requiresSyncedCurrentUser();


    /**
     * Created with this activity as context before onCreate has run, so the provider must not use
     * the context in its constructor.
     */
    private final PermissionsProvider permissionsProvider = new PermissionsProvider(this);

    public final PermissionsProvider getPermissionsProvider() {
        return permissionsProvider;
    }



    private class SnackbarSyncListener extends ProgressInformedSynchronizationListener {
        final Snackbar snackbar;

        private SnackbarSyncListener(final Snackbar snackbar) {
            this.snackbar = snackbar;
            // Unregistering on any dismissal (timeout, swipe, action) stops progress updates from
            // targeting a gone snackbar.
            snackbar.addCallback(new Snackbar.Callback(){
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    SynchronizationRoot.unregisterSynchronizationListener(SnackbarSyncListener.this);
                }
            });
        }


        @Override
        protected void onStatusChange(
                int totalCount, int finishedCount, boolean indeterminate,
                SynchronizationState state, Integer moduleNameResId,
                Integer moduleItemsCount, Integer moduleFinishedItemsCount) {
            CharSequence text;
            // Percentage is integer math, e.g. 3 of 8 finished gives 300/8 = 37; zero counts show
            // the initializing text to avoid dividing by zero.
            if (state == SynchronizationState.FULL_SYNCHRONIZATION_CACHE) {
                text = getString(R.string.sync_full_cache_snackbar_title_format_string);
            } else if (finishedCount == 0 || totalCount == 0) {
                text = getString(R.string.sync_full_initializing_snackbar_title_format_string);
            } else {
                text = String.format(getString(R.string.sync_full_module_snackbar_title_format_string),
                        (finishedCount*100)/totalCount);
            }

            showText(text);
        }

        private void showText(CharSequence text) {
            // Sync callbacks may arrive off the UI thread, and the snackbar text must be changed
            // on it.
            runOnUiThread(() -> snackbar.setText(text));
        }
    }
}
