/*
 * Implements the platform account authenticator for this app's account type. Only adding an
 * account does work: it answers with an intent for the sign-in activity, which the account manager
 * launches. Editing properties, fetching tokens and updating credentials throw
 * UnsupportedOperationException. Confirming credentials and token labels return null, and every
 * feature query is answered false.
 */
package com.belvivo.mobile.androidapp.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvivo.mobile.androidapp.activities.OAuthBrowserActivity;

/**
 * The account authenticator bound by {@link WcfAuthenticatorService}. An account added from
 * Android's settings is created by the app's sign-in screen; the tokens and the password are kept
 * by AccountService, so the other requests are not supported.
 */
public final class WcfAuthenticator extends AbstractAccountAuthenticator {

  private final Context context;

  public WcfAuthenticator(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                           String[] requiredFeatures, Bundle options) {
    final Intent intent = OAuthBrowserActivity.Companion.createIntent(context, null, false, false, false, true);
    // The response travels with the intent, which is how the platform lets the started activity
    // answer this add-account request.
    intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
    final Bundle result = new Bundle();
    // A bundle holding KEY_INTENT tells the account manager to launch this intent rather than
    // treat the call as finished.
    result.putParcelable(AccountManager.KEY_INTENT, intent);
    return result;
  }

  @Override
  public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
    return null;
  }

  @Override
  public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                             Bundle options) {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getAuthTokenLabel(String authTokenType) {
    return null;
  }

  @Override
  public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                  Bundle options) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
    final Bundle result = new Bundle();
    // Every feature is reported as missing, so a caller asking for accounts with required features
    // finds none of this type.
    result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
    return result;
  }
}
