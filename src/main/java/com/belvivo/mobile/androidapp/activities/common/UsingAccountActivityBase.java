/*
 * Base activity for screens that need a signed-in account, covering sign-in redirection, an
 * insecure-connection warning, throttled sync starts and runtime phone permissions. On each resume
 * it sends users without an account to the OAuth browser and finishes; otherwise it may warn about
 * an http address and then starts a sync unless one ran from this activity within the last minute.
 * lastSyncTime survives recreation through the saved instance state. Permission handling runs in
 * two steps: a rationale dialog whose OK calls requestPermissions, then
 * onRequestPermissionsResult, which lists the features lost through denied permissions.
 * Explanations from both steps are collected as string resource IDs by addPermissionExplanation.
 */
package com.belvivo.mobile.androidapp.activities.common;

import android.Manifest;
import android.accounts.Account;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvivo.common.framework.helpers.DateHelper;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.core.settings.ConnectionSettings;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.account.AccountConnectionSettings;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.activities.OAuthBrowserActivity;
import com.belvivo.mobile.androidapp.data.providers.GlobalSettingsProvider;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;
import com.belvivo.mobile.androidapp.sync.listeners.RefreshLayoutSyncListener;
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * This activity is prepared for using the account. It triggers synchronization, prepared
 * for refreshing, etc.
 */
public abstract class UsingAccountActivityBase extends ActivityBase {

    /**
     * Passed to ActivityCompat.requestPermissions and checked in onRequestPermissionsResult, so
     * results for any other request code are ignored here.
     */
    private static final int REQUEST_PERM_CODE = 0;

    /** Synchronize the activity only one per minute. */
    private static final long ACTIVITY_SYNC_PERIOD = 60_000;

    /**
     * Bundle key under which lastSyncTime is saved and restored.
     */
    private static final String STATE_LAST_SYNC_TIME = "LastSyncTime";

    private static String[] PERMISSIONS;
    static {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices check and
        // request just the three phone permissions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
            PERMISSIONS = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.POST_NOTIFICATIONS };
        else
            PERMISSIONS = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CALL_LOG};
    }


    /**
     * Time in epoch milliseconds when this activity last started a sync; 0 means never, so the
     * first resume is not throttled.
     */
    private long lastSyncTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pull-to-refresh layout is optional, and layouts without R.id.refresh skip this
        // setup.
        SwipeRefreshLayout refresh = findViewById(R.id.refresh);
        if(refresh!=null){
            final int appBar = R.color.eWayOrange;
            final int app_2nd_color = R.color.eWayDarkOrange;
            final int def = R.color.textGray;
            final int def_text_1 = R.color.textBlack;

            refresh.setColorSchemeResources(app_2nd_color, def_text_1, appBar, def);

            refresh.setProgressBackgroundColorSchemeResource(R.color.white);

            // A swipe on the layout is handled by the listener built from this refresh view and
            // this activity.
            RefreshLayoutSyncListener rf = new RefreshLayoutSyncListener(refresh, this) ;
            refresh.setOnRefreshListener(rf.createSwipeRefreshLayoutListener());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // without an account the user has to log in at first
        final Account account = new AccountService(this).getCurrentAccount();
        // Returning right after finish skips the http warning and the sync start for an activity
        // that is going away.
        if (account == null){
            startActivity(OAuthBrowserActivity.Companion.createIntent(this, null, false, false, false, true));
            finish();
            return;
        }

        // alert the user if the connection is not secured
        final ConnectionSettings connection_info = AccountConnectionSettings.Companion.fromAccount(account, this);
        if (connection_info.getWebServiceAddress().toLowerCase().startsWith("http://")){
            final Date lastAlerted = PreferencesHelper.getDate(this, R.string.pref_last_time_http_alerted_key);
            Date now = new Date();
            // if the last alert was more than 9 days ago
            if (lastAlerted == null || DateHelper.addDays(now, -9).after(lastAlerted)){
                // The date is stored before the dialog is shown, so the 9-day pause holds however
                // the dialog is closed. For example, a last alert 10 days ago lies before now
                // minus 9 days and shows the dialog again, while one 8 days ago does not.
                PreferencesHelper.setDate(this, R.string.pref_last_time_http_alerted_key, now);
                AlertDialog alert = new AlertDialog.Builder(this)
                        .setTitle(R.string.login_activity_not_secure)
                        .setMessage(R.string.http_alert_message)
                        .setNeutralButton(R.string.http_alert_message_more_info, (dialogInterface, i) -> {
                            String help_url = getString(R.string.http_alert_message_more_info_link);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(help_url)));
                        })
                        .setPositiveButton(R.string.dialog_ok, null)
                        .create();
                // The dialog is passed to registerAlertDialog before it is shown.
                registerAlertDialog(alert);
                alert.show();
            }
        }

        final long now = new Date().getTime();
        // For example, with lastSyncTime 1,000,000 and now 1,030,000, the limit is 970,000, so
        // resume returns without syncing; at now 1,060,001 the limit is 1,000,001 and a sync may
        // start.
        if (lastSyncTime > now - ACTIVITY_SYNC_PERIOD) return;

        // synchro is not running for other reasons
        if (!WcfSyncAdapter.isSyncThreadRunning(this)) {
            WcfSyncAdapter.syncImmediately(this);
            // The timestamp moves only when this activity started the sync, so if a sync thread
            // was already running, the next resume tries again.
            lastSyncTime = now;
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_LAST_SYNC_TIME, lastSyncTime);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key restores 0, which lets the next resume sync.
        lastSyncTime = savedInstanceState.getLong(STATE_LAST_SYNC_TIME, 0);
    }

    /**
     * Returns true if tasks functionality is enabled - global and local.
     */
    protected static boolean areTasksEnabled(Context context) {
        // Both the version check and the global setting must pass; if the setting is absent it
        // reads as 0 and tasks count as disabled.
        return VersionHelper.isFeatureSupported(context, "5.2.2.90")
                && new GlobalSettingsProvider(context).getValueAsInteger(GlobalSettingName.ENABLE_EXTENDED_TASKS_FUNCTIONALITY, 0) == 1;
    }




        protected void rationaleMissingPermissions() {
            // For example, if permissions were last requested 10 days ago, now minus 30 days is
            // before that date and the method returns; after 31 days it goes on.
            Date lastTimeRequested = PreferencesHelper.getDate(this, R.string.pref_last_time_requested_phone_permissionskey);
            // the dialogs were showed in the last month => do not do nothing
            if (lastTimeRequested != null
                    && DateHelper.addDays(new Date(), -30).before(lastTimeRequested))
                return;

            ArrayList<String> missing = new ArrayList<>(PERMISSIONS.length);
            for (String perm : PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED)
                    missing.add(perm);
            }

            // All permissions are already granted, so no dialog and no request are needed.
            if (missing.size() == 0) return;

            // Holds string resource IDs, so a feature reached through several permissions is
            // listed once; HashSet iteration gives no fixed bullet order.
            HashSet<Integer> message = new HashSet<>(1);
            for (String perm : missing){
                // A permission is explained when the system asks for a rationale or when
                // permissions have never been requested before.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)
                        || lastTimeRequested == null){
                    addPermissionExplanation(perm, message);
                }
            }

            if (message.size() == 0){
                // With nothing to explain, the system request is made directly without a dialog.
                requestPermissions();
                return;
            }

            StringBuilder messageText = new StringBuilder(getString(R.string.permissions_wanted_message) + "\n");
            for (Integer id : message) {
                messageText.append("\n * ").append(getString(id));
            }

            // The dialog is posted to the handler rather than shown inline; requestAgain is true,
            // so its OK button leads on to requestPermissions.
            new Handler().post(() -> showMissingPermissionsDialog(R.string.permissions_wanted_title, messageText.toString(), true));
        }

        private void requestPermissions() {
            ArrayList<String> missing = new ArrayList<>(PERMISSIONS.length);
            for (String perm : PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(this, perm)
                        != PackageManager.PERMISSION_GRANTED)
                    missing.add(perm);
            }

            // The request date is written only when something is actually requested, and it drives
            // the 30-day pause in rationaleMissingPermissions.
            if (missing.size() == 0) return;

            // remember that we already asked for permissions
            PreferencesHelper.setDate(this, R.string.pref_last_time_requested_phone_permissionskey, new java.util.Date());

            // ask for missing permissions
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERM_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            if(requestCode != REQUEST_PERM_CODE) return;

            HashSet<Integer> message = new HashSet<>(1);
            // grantResults lines up index by index with permissions; only denied entries add
            // explanations.
            for(int i = 0; i< permissions.length ; i++){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.Companion.d("Permission '" + permissions[i] + "' was denied with the result '" + grantResults[i] + "'");

                    addPermissionExplanation(permissions[i], message);
                }

            }

            // When every permission was granted, or the arrays are empty, no dialog follows.
            if (!message.isEmpty()) {
                StringBuilder messageText = new StringBuilder(getString(R.string.permissions_missing_message) + "\n");
                for (Integer id : message) {
                    messageText.append("\n * ").append(getString(id));
                }

                messageText.append("\n\n").append(getString(R.string.permissions_missing_footer));

                // requestAgain is false here, so OK only dismisses the dialog and does not request
                // again.
                new Handler().post(() -> showMissingPermissionsDialog(R.string.permissions_missing_title, messageText.toString(), false));
            }
        }

        /**
         * Shows dialog informing the user about the missing permissions.
         * @param title the title id
         * @param message the message
         * @param requestAgain true if user can request permissions again
         */
        private void showMissingPermissionsDialog(int title, String message, boolean requestAgain) {
            // A dialog posted earlier may run after the activity started finishing, and then
            // nothing is shown.
            if (isFinishing())
                return;

            final DialogInterface.OnClickListener listener = requestAgain ? (dialogInterface, i) -> {
                dialogInterface.dismiss();

                // isDestroyed exists only from API 17, so older devices check only isFinishing
                // before requesting again.
                if (!isFinishing() && (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()))
                    requestPermissions();
            } : (dialogInterface, i) -> dialogInterface.dismiss();

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(title);
            dialogBuilder.setMessage(message);
            dialogBuilder.setPositiveButton(R.string.dialog_ok, listener);

            AlertDialog dialog = dialogBuilder.create();
            registerAlertDialog(dialog);
            dialog.show();
        }

        /**
         * Maps each permission to the features it enables; READ_PHONE_STATE, READ_CALL_LOG and
         * POST_NOTIFICATIONS all add the after-call journal text, which the set keeps once.
         * Permissions not listed here add nothing.
         */
        private static void addPermissionExplanation(String permission, HashSet<Integer> message) {
            //  we are collecting the IDs in the set in order to avoid duplication
            switch (permission) {
                case Manifest.permission.READ_PHONE_STATE:
                    message.add(R.string.permissions_feature_journal_after_call);
                    message.add(R.string.permissions_feature_phone_serial_id);
                    break;
                case Manifest.permission.CALL_PHONE:
                    message.add(R.string.permissions_feature_directly_call);
                    break;
                case Manifest.permission.READ_CALL_LOG:
                    message.add(R.string.permissions_feature_journal_after_call);
                    break;
                case Manifest.permission.POST_NOTIFICATIONS:
                    message.add(R.string.permissions_feature_notifications);
                    message.add(R.string.permissions_feature_journal_after_call);
                default:
                    break;
            }
        }
    }
