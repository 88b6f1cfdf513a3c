/*
 * Keeps the app's single account in Android's AccountManager and reads or changes its connection
 * data: username, encrypted password or OAuth tokens, web service address and user guid. Each
 * method looks the account up again through getCurrentAccount, which takes the first account of
 * the app's type. The kind of secret is recorded in user data under a secret-type key, the
 * long-lived secret (encrypted password or refresh token) is kept as the account password, and
 * access and session tokens are kept as auth tokens. Creating an account for a different server or
 * user removes the old one, resets sync markers and preferences, and then notifies the sync
 * adapter.
 */
package com.belvivo.mobile.androidapp.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.settings.ConnectionSecret;
import com.belvivo.core.settings.ConnectionSecretVisitor;
import com.belvivo.core.settings.ConnectionSettings;
import com.belvivo.core.settings.OAuthAccessConnectionSecret;
import com.belvivo.core.settings.OAuthRefreshConnectionSecret;
import com.belvivo.core.settings.OAuthSessionConnectionSecret;
import com.belvivo.core.settings.PasswordConnectionSecret;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ItemGuidProjection;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;

/**
 * Encapsulates working with the user account on Android.
 */
public final class AccountService {
    /**
     * Used for AccountManager access, string resource keys, the content resolver and default
     * shared preferences.
     */
    private final Context context;

    public AccountService(Context context) {

        this.context = context;
    }

    /**
     * Fails with NullPointerException when no account exists; otherwise the settings are built
     * from the account by AccountConnectionSettings.
     */
    public ConnectionSettings getAccountConnectionSettings() {
        Account account = getCurrentAccount();
        if (account == null)
            throw new NullPointerException("Missing user account.");
        return AccountConnectionSettings.Companion.fromAccount(account, context);
    }

    /**
     * Changes username of the current account.
     */
    public void changeUsername(String newUsername) {
        // Null or empty names are rejected before the account is looked up.
        if (StringHelper.isNullOrEmpty(newUsername)) {
            throw new IllegalArgumentException("The new username is empty.");
        }

        Account previousAccount = getCurrentAccount();
        if (previousAccount == null || StringHelper.isNullOrEmpty(previousAccount.name)) {
            throw new UnsupportedOperationException("Unable to change name of not existing account.");
        }

        // The comparison is case-sensitive, so renaming "Alice" to "alice" still goes on to
        // renameAccount.
        if (previousAccount.name.equals(newUsername)) {
            Log.Companion.w("Attempt to change account name '" + previousAccount.name + "'to '" + newUsername + "' will be skipped. The names are the same.");
            return;
        }

        AccountManager am = AccountManager.get(context);
        // The returned future is discarded and no callback is given, so this method returns
        // without waiting for the rename to finish.
        am.renameAccount(previousAccount, newUsername, null, null);
    }

    /**
     * Changes password of the current account.
     */
    public void changePassword(String newEncryptedPassword) {
        // Expects an existing account; changeConnectionSecretIfAccountExists checks for one before
        // calling this.
        Account account = getCurrentAccount();
        AccountManager am = AccountManager.get(context);

        // The account password holds the encrypted password, and the secret-type user data is
        // switched to the password value so readers know how to read it.
        am.setPassword(account, newEncryptedPassword);

        am.setUserData(account, context.getString(R.string.sync_account_secret_type_key), context.getString(R.string.sync_account_secret_type_value_password));

        // Remove both access and session tokens.
        am.setAuthToken(account, context.getString(R.string.sync_account_token_type_access_key), null);
        // Clearing both tokens leaves no OAuth token stored with an account whose secret type is
        // now password.
        am.setAuthToken(account, context.getString(R.string.sync_account_token_type_session_key), null);
    }

    /**
     * Changes the password/token stored together with account. Does not change username nor WS address.
     * If the account doesn't exist, does nothing.
     */
    public void changeConnectionSecretIfAccountExists(ConnectionSecret newConnectionSecret) {

        // Password secrets take the changePassword path after the existence check; every other
        // kind is unpacked by the visitor below.
        if (newConnectionSecret instanceof PasswordConnectionSecret) {
            if (getCurrentAccount() == null) {
                Log.Companion.e("No password won't be stored because there is no account in the system");
                return;
            }
            changePassword(((PasswordConnectionSecret) newConnectionSecret).getEncryptedPassword());
        } else {

            Account account = getCurrentAccount();
            if (account == null) {
                Log.Companion.e("No token won't be stored because there is no account in the system");
                return;
            }

            // A final array lets the anonymous visitor write results back to this method.
            final String[] tokens = new String[3]; // 0: session data, 1: access token, 2: refresh token
            // Each visit method fills only the tokens its secret carries and leaves the rest null,
            // so the null slots clear the stored auth tokens below. For example, a refresh-only
            // secret gives {null, null, refresh}, which removes any stored access and session
            // tokens.
            newConnectionSecret.invite(new ConnectionSecretVisitor<Void>() {

                @Override
                public Void visitPassword(PasswordConnectionSecret connectionSecret) {
                    // Unreachable in practice, because PasswordConnectionSecret was handled by the
                    // instanceof branch above.
                    throw new UnsupportedOperationException("Invalid code branch. Password is handled above.");
                }

                @Override
                public Void visitOAuthSession(OAuthSessionConnectionSecret connectionSecret) {
                    tokens[0] = connectionSecret.getSessionData().serialize();
                    tokens[1] = connectionSecret.getAccessToken();
                    tokens[2] = connectionSecret.getRefreshToken();
                    return null;
                }

                @Override
                public Void visitOAuthAccess(OAuthAccessConnectionSecret connectionSecret) {
                    tokens[0] = null;
                    tokens[1] = connectionSecret.getAccessToken();
                    tokens[2] = connectionSecret.getRefreshToken();
                    return null;
                }

                @Override
                public Void visitOAuthRefresh(OAuthRefreshConnectionSecret connectionSecret) {
                    tokens[0] = null;
                    tokens[1] = null;
                    tokens[2] = connectionSecret.getRefreshToken();
                    return null;
                }
            });

            AccountManager am = AccountManager.get(context);

            // The refresh token becomes the account password, matching the refresh-token secret
            // type set on the next line.
            am.setPassword(account, tokens[2]);

            am.setUserData(account, context.getString(R.string.sync_account_secret_type_key), context.getString(R.string.sync_account_secret_type_value_refresh_token));

            am.setAuthToken(account, context.getString(R.string.sync_account_token_type_access_key), tokens[1]);

            am.setAuthToken(account, context.getString(R.string.sync_account_token_type_session_key), tokens[0]);
        }
    }

    /**
     * Expects an existing account; unlike the secret methods, nothing here checks for one.
     */
    public void changeWebServiceAddress(String newWsAddress) {
        Account previousAccount = getCurrentAccount();
        AccountManager am = AccountManager.get(context);

        am.setUserData(previousAccount, context.getString(R.string.sync_account_webservice_address_key), newWsAddress);
    }

    public void storeUserGuid(Guid userGuid) {
        // Reads only the stored value (no local DB fallback), so the write is skipped only when
        // the same guid is already saved with the account.
        Guid previousUserGuid = getCurrentAccountUserGuid(false);
        if (previousUserGuid != null && previousUserGuid.equals(userGuid)) {
            return;
        }

        Account account = getCurrentAccount();
        // Reached when no guid is stored; a missing account throws rather than silently dropping
        // the guid.
        if (account == null) {
            throw new UnsupportedOperationException("The current user account does not exist yet.");
        }

        AccountManager.get(context)
                .setUserData(account, context.getString(R.string.sync_account_user_guid_key), userGuid.toString());
    }

    /**
     * Returns (there should not be more than 1) eWay Account if exists, otherwise null
     */
    public Account getCurrentAccount() {
        AccountManager accountManager = AccountManager.get(context);
        // Only the first account of the type is used; an empty array yields null.
        Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.sync_account_type));
        if (accounts.length == 0) {
            return null;
        } else {
            return accounts[0];
        }
    }

    /**
     * Returns user guid of the current account. When it is not stored with the account, it is looked up in the local DB by username.
     */
    public Guid getCurrentAccountUserGuid() {
        // true allows the lookup by username in the local DB when no guid is stored with the
        // account.
        return getCurrentAccountUserGuid(true);
    }

    /**
     * Updates the account, or if it does not exist, creates.
     */
    public void createAccountFromConnectionSettings(ConnectionSettings newConnectionSettings) {

        // If the web service address and username match the existing account, ignoring case, only
        // the secret is updated and the account and its local data are kept.
        if (getCurrentAccount() != null) {
            ConnectionSettings oldSettings = getAccountConnectionSettings();

            if (newConnectionSettings.getWebServiceAddress().equalsIgnoreCase(oldSettings.getWebServiceAddress()) && newConnectionSettings.getUsername().equalsIgnoreCase(oldSettings.getUsername())) {
                // Same server and user, only the secret is changed
                changeConnectionSecretIfAccountExists(newConnectionSettings.getSecret());

                //reset errors etc...
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .remove(context.getString(R.string.pref_sync_login_error_result))
                        .remove(context.getString(R.string.pref_login_do_not_sync_before_time))
                        .commit();

                return;
            }
        }

        // Otherwise a new account is built, named by the username, with the web service address as
        // user data.
        AccountManager am = AccountManager.get(context);
        String accountType = context.getString(R.string.sync_account_type);
        Account account = new Account(newConnectionSettings.getUsername(), accountType);

        Bundle options = new Bundle();
        options.putString(context.getString(R.string.sync_account_webservice_address_key), newConnectionSettings.getWebServiceAddress());

        // The user guid is optional; without it getCurrentAccountUserGuid later falls back to the
        // local DB.
        if (newConnectionSettings.getUserGuid() != null) {
            options.putString(context.getString(R.string.sync_account_user_guid_key), newConnectionSettings.getUserGuid().toString());
        }

        String appSpecificSecret;
        // A password secret stores its encrypted password; refresh and access secrets store their
        // refresh token; any other secret type throws here, before the old account is removed.
        if (newConnectionSettings.getSecret() instanceof PasswordConnectionSecret) {
            options.putString(context.getString(R.string.sync_account_secret_type_key), context.getString(R.string.sync_account_secret_type_value_password));
            appSpecificSecret = ((PasswordConnectionSecret) newConnectionSettings.getSecret()).getEncryptedPassword();
        } else {
            options.putString(context.getString(R.string.sync_account_secret_type_key), context.getString(R.string.sync_account_secret_type_value_refresh_token));
            if (newConnectionSettings.getSecret() instanceof OAuthRefreshConnectionSecret) {
                appSpecificSecret = ((OAuthRefreshConnectionSecret) newConnectionSettings.getSecret()).getRefreshToken();
            } else if (newConnectionSettings.getSecret() instanceof OAuthAccessConnectionSecret) {
                appSpecificSecret = ((OAuthAccessConnectionSecret) newConnectionSettings.getSecret()).getRefreshToken();
            } else {
                throw new UnsupportedOperationException("Unsupported secret type.");
            }
        }

        // Removal happens before addAccountExplicitly because getCurrentAccount would otherwise
        // find more than one account of the type; a failed removal throws and no new account is
        // added.
        removeCurrentAccountIfExists();

        am.addAccountExplicitly(account, appSpecificSecret, options);

        Log.Companion.d("New account is created. Scheduling full sync.");

        // To ensure full sync, reset the "since" parameters.
        ContentValues contentValues = new ContentValues(1);
        // Zeroing both markers on the local settings rows (no selection, so all rows) makes the
        // next sync a full one.
        contentValues.put("LastSyncedChangeID", 0);
        contentValues.put("LastSyncTime", 0);
        context.getContentResolver().update(StructureContract.LocalSettingsEntry.CONTENT_URI, contentValues, null, null);

        // Clears the previous login error and the do-not-sync-before time, suspends sync and
        // disallows cellular data for the next full sync; commit writes synchronously, so the
        // values are in place before the sync adapter is told.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(context.getString(R.string.pref_sync_login_error_result))
                .remove(context.getString(R.string.pref_login_do_not_sync_before_time))
                .putBoolean(context.getString(R.string.pref_suspend_sync_key), true)
                .putBoolean(context.getString(R.string.pref_use_cellular_data_for_next_full_sync_key), false)
                .commit();

        // Called last, after the account, sync markers and preferences are all set.
        WcfSyncAdapter.onAccountCreated(account, context);
    }

    /**
     * Needed for the older removeAccount call used on platforms below API 22.
     */
    @SuppressWarnings("deprecation")
    private void removeCurrentAccountIfExists() {
        Account oldAccount = getCurrentAccount();
        if (oldAccount != null) {
            boolean removeResult = false;
            AccountManager am = AccountManager.get(context);

            AccountManagerFuture<Boolean> callback = null;
            // From API 22 removal is synchronous; older versions return a future that is resolved
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                removeResult = am.removeAccountExplicitly(oldAccount);
            } else {
                callback = am.removeAccount(oldAccount, null, null);
            }

            // Release the local database
            context.getContentResolver().call(StructureContract.BASE_CONTENT_URI, "rdb", null, null);

            // The future is awaited only after the local database release call, and any failure
            // from getResult is wrapped in UnsupportedOperationException.
            if (callback != null) {
                try {
                    removeResult = callback.getResult();
                } catch (Exception e) {
                    throw new UnsupportedOperationException("Unable to remote old account.", e);
                }
            }

            // A false result from either path aborts with an exception, so
            // createAccountFromConnectionSettings never adds a second account.
            if (!removeResult) {
                throw new UnsupportedOperationException("The previous account was not removed.");
            }
        }
    }

    /**
     * Returns null when there is no account, or when no guid is stored and the DB fallback is off.
     */
    private Guid getCurrentAccountUserGuid(boolean retrieveFromLocalDbIfMissing) {

        Account currentAccount = getCurrentAccount();

        if (currentAccount == null) {
            return null;
        }

        String userGuidString = AccountManager.get(context)
                .getUserData(currentAccount, context.getString(R.string.sync_account_user_guid_key));

        // A guid stored with the account takes precedence over the local DB.
        if (!StringHelper.isNullOrEmpty(userGuidString)) {
            return new Guid(userGuidString);
        } else if (!retrieveFromLocalDbIfMissing) {
            // no guid set and we do not want to query local db
            return null;
        } else {
            // The username is trimmed and lower-cased for the lookup, so " Alice " is searched as
            // "alice".
            String currentUser = currentAccount.name.trim().toLowerCase();

            Cursor cursor = context.getContentResolver().query(
                    StructureContract.UserEntry.buildByUsernameUri(currentUser),
                    ItemGuidProjection.PROJECTION,
                    null,
                    null,
                    null
            );

            // A null cursor is treated as an error rather than as a missing user.
            if (cursor == null) {
                throw new NullPointerException("User cursor is null");
            }

            Guid userGuid = null;
            // Only the first row is read; its first two columns are the two longs of the guid.
            // With no row the result is null.
            if (cursor.moveToNext()) {
                userGuid = new Guid(cursor.getLong(0), cursor.getLong(1));
            }

            cursor.close();

            return userGuid;
        }
    }
}
