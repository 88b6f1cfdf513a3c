/*
 * Imitates Android's settings adding an account. The test binds WcfAuthenticatorService, calls
 * addAccount over the binder interface, and checks that the returned KEY_INTENT opens
 * OAuthBrowserActivity.
 */
package com.belvivo.mobile.androidapp.sync;

import static org.junit.Assert.assertEquals;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.os.Bundle;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.OAuthBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WcfAuthenticatorTest {

    @Test
    public void addingAnAccountFromTheSystemSettingsOpensTheSignInScreen() throws Exception {
        // As Android's settings do: bind the authenticator service and ask it to add an account,
        // with the system's permission to talk to authenticators.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        WcfAuthenticatorService service = Robolectric.buildService(WcfAuthenticatorService.class).create().get();
        // onBind with ACTION_AUTHENTICATOR_INTENT returns the authenticator binder, and
        // asInterface wraps it in the AIDL interface.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        // A one-element array lets the anonymous callback store the result. It is read right after
        // addAccount, so the answer must arrive synchronously.
        Bundle[] answer = new Bundle[1];
        authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle value) { answer[0] = value; }
            @Override public void onRequestContinued() { }
            @Override public void onError(int errorCode, String errorMessage) { }
        }, RuntimeEnvironment.getApplication().getString(R.string.sync_account_type), null, null, new Bundle());

        Intent signIn = answer[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(OAuthBrowserActivity.class.getName(), signIn.getComponent().getClassName());
    }
}
