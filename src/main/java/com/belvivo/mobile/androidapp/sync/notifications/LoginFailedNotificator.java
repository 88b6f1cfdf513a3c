/*
 * Turns the ConnectionResult of a failed sync login into a notification on the sync-problems
 * channel. notifySyncLoginFailed sets the title first, and a switch then picks the message
 * resource. Only the bad-token and login-failed results also attach a PendingIntent that opens
 * OAuthBrowserActivity for the current account's web service address. Results that need no
 * notification, and the login case with no account, return before commit(), so nothing is shown
 * for them.
 */
package com.belvivo.mobile.androidapp.sync.notifications;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belvivo.core.client.ConnectionResult;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.account.AccountConnectionSettings;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.activities.OAuthBrowserActivity;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.notifications.Notificator;

/**
 * Notificator based on the {@link Notificator}.
 *
 * This notification is shown when the login fails for the data sync.
 *
 * Uses the {@link Channels#SYNC_PROBLEMS} notification channel.
 */
public final class LoginFailedNotificator extends Notificator {

    @Override
    protected final int getNotificationId() {
        // Fixed id 101 for login-failure notifications.
        return 101;
    }

    public LoginFailedNotificator(Context context) {
        super(context, Channels.SYNC_PROBLEMS);
    }

    /**
     * Formats and notifies the user about the connection error.
     */
    public void notifySyncLoginFailed(ConnectionResult connectionResult) {
        // The title is set before the switch, so an early return below leaves it on the builder
        // without committing.
        getBuilder().setContentTitle(getContext().getString(R.string.sync_background_sync_login_failed_title));

        int message;
        // Switching on a null connectionResult throws NullPointerException before any message is
        // chosen.
        switch (connectionResult) {
            case ACCESS_DENIED:
                message = R.string.sync_background_sync_login_failed_message_access_denied;
                break;
            case BAD_REFRESH_TOKEN:
            case LOGIN_FAILED:
                // Re-authorisation needs the current account's connection settings. With no
                // account, no intent can be built, so the method logs a warning and shows nothing.
                Account account = new AccountService(getContext()).getCurrentAccount();
                if (account == null) {
                    Log.Companion.w("Login failed with bad token or credentials, but we have no account.");
                    return;
                }
                // The web service address comes from the account's stored connection settings. The
                // four boolean arguments are passed to OAuthBrowserActivity as they stand.
                final Intent authorizeIntent = OAuthBrowserActivity.Companion.createIntent(getContext(),
                        AccountConnectionSettings.Companion.fromAccount(account, getContext()).getWebServiceAddress(),
                        true, true, false, false);
                // Only this branch sets a content intent. For every other result, this method
                // attaches nothing to the notification body.
                final PendingIntent authorizePendingIntent = PendingIntent.getActivity(getContext(), 0, authorizeIntent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
                getBuilder().setContentIntent(authorizePendingIntent);

                message = R.string.sync_background_sync_login_failed_message_login_failed;
                break;
            case LICENCE_ERROR:
                message = R.string.sync_background_sync_login_failed_message_license_error;
                break;
            case LICENCE_EXPIRED:
                message = R.string.sync_background_sync_login_failed_message_license_expired;
                break;
            case LICENCE_INSUFFICIENT_MA:
                message = R.string.sync_background_sync_login_failed_message_insufficient_ma;
                break;
            case LICENCE_INSUFFICIENT_WA:
                message = R.string.sync_background_sync_login_failed_message_insufficient_wa;
                break;
            case LICENCE_INSUFFICIENT_OA:
                message = R.string.sync_background_sync_login_failed_message_insufficient_oa;
                break;
            case PASSWORD_CHANGE_FORCED:
                message = R.string.sync_background_sync_login_failed_message_forced_password_change;
                break;
            case SERVER_ERROR:
                message = R.string.sync_background_sync_login_failed_message_server_error;
                break;
            case UNSUFFICIENT_VERSION:
                message = R.string.sync_background_sync_login_failed_message_unsufficient_version;
                break;
            // SUCCESS, WEB_SERVICE_MOVED, USERNAME_CHANGED and NETWORK_ERROR all return without
            // commit(), so no notification is raised for them.
            case SUCCESS:
                return;
            case WEB_SERVICE_MOVED:
                return;
            case ACCOUNT_LOCKED:
                message = R.string.sync_background_sync_login_failed_message_account_locked;
                break;
            case USERNAME_CHANGED:
                return;
            case NETWORK_ERROR:
                return;
            // Any result not listed above falls back to the login screen's server-error text.
            default:
                message = R.string.login_activity_login_failed_message_server_error;
                break;
        }

        // message holds a string resource id. It is resolved only here, because every path that
        // reaches this line has assigned it.
        getBuilder().setContentText(getContext().getString(message));
        commit();
    }
}
