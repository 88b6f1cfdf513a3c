/*
 * Drives the sign-in activity under Robolectric against a local server that is started before each
 * test and stopped after it. Every test builds the activity from the companion intent through
 * signIn, acts on the browser view, dialogs or fragments, and then reads the stored account back
 * through account(). The setup replaces the AsyncTask executor, so the background work of a
 * sign-in finishes before the next statement and each assertion can follow its step directly. The
 * flows covered are OAuth at the server's address, a sign-in that returns to its caller, the
 * password dialog for an older server, a refused code, an offline server and a self-signed HTTPS
 * server.
 */
package com.belvivo.mobile.androidapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belvivo.core.settings.ConnectionSettings;
import com.belvivo.core.settings.PasswordConnectionSecret;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.activities.fragments.LegacyLoginDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import crmstub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Sign-in (J04): OAuth at the server's address, the password dialog, certificates and errors. */
@RunWith(RobolectricTestRunner.class)
public class OAuthBrowserActivityTest {

    /**
     * Fresh for each test, and its address is the base URL of every sign-in; some tests stop it
     * early and start other servers.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        this.server = StandInServer.start();
        this.app = RuntimeEnvironment.getApplication();
        // The sign-in tasks run their background part at once, on the test's thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        this.server.stop();
    }

    private Activity signIn(String beginWith) {
        // The flags match those used by the sign-in that returns to the settings screen, except
        // for the second argument, which is false here.
        Intent intent = OAuthBrowserActivity.Companion.createIntent(this.app, beginWith, false, false, false, true);
        // setup() runs create, start and resume, and the idle call that follows lets posted work
        // finish, so callers can read the loaded URL at once.
        Activity activity = Robolectric.buildActivity(OAuthBrowserActivity.class, intent).setup().get();
        Host.idle();
        return activity;
    }

    private ConnectionSettings account() {
        AccountService accounts = new AccountService(this.app);
        // Connection settings are read only once an account exists, and null means no account was
        // created, which the failure tests assert.
        return accounts.getCurrentAccount() == null ? null : accounts.getAccountConnectionSettings();
    }

    private String loaded(Activity signIn) {
        return Shadows.shadowOf(Host.browser(signIn)).getLastLoadedUrl();
    }

    @Test
    public void oauthAtTheServersAddressCreatesTheAccountAndOpensHome() throws Exception {
        Activity signIn = signIn(this.server.address);
        // The first page is the authorize endpoint with a query string, not the bare address.
        assertTrue(loaded(signIn).startsWith(this.server.address + "/auth/connect/authorize?"));
        // The redirect hands the code back to the activity, which creates the account before the
        // next line runs.
        Host.followRedirect(signIn);

        assertEquals("demo", account().getUsername());
        assertEquals(this.server.address, account().getWebServiceAddress());
        // The class is checked only by its simple name, and any name starting with OAuth passes;
        // the password test checks PasswordConnectionSecret instead.
        assertTrue(account().getSecret().getClass().getSimpleName().startsWith("OAuth"));
        // No mobile data: the first sync waits for Wi-Fi, and the next dialog says so.
        Host.press(Host.dialog(this.app.getString(R.string.login_initial_cell_data_message)), DialogInterface.BUTTON_POSITIVE);
        // The counter is read after the first dialog and before the second, so the +1 below counts
        // only the request made by confirming the sync dialog.
        ShadowContentResolver.Status sync = ShadowContentResolver.getStatus(new AccountService(this.app).getCurrentAccount(),
                this.app.getString(R.string.content_authority));
        int requested = sync.syncRequests;
        Host.press(Host.dialog(this.app.getString(R.string.login_initial_sync_required_message)), DialogInterface.BUTTON_POSITIVE);

        assertEquals(requested + 1, sync.syncRequests);
        // Every started activity is drained into a set, so start order does not matter, but an
        // extra or missing screen fails the equality check.
        Set<String> started = new HashSet<>();
        for (Intent next; (next = Shadows.shadowOf(signIn).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertEquals(Set.of(MainActivity.class.getName(), SynchronizationTemporaryActivity.class.getName()), started);
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void aSignInStartedByAnotherScreenOfTheAppReturnsThere() throws Exception {
        // Signed in already: the connection settings screen asks to sign in again.
        this.server.signIn(this.app);
        // The second flag is true here, and the calling activity and task-root state are set on
        // the shadow before setup, so they already hold when the lifecycle runs.
        Intent intent = OAuthBrowserActivity.Companion.createIntent(this.app, this.server.address, true, false, false, true);
        ActivityController<OAuthBrowserActivity> controller = Robolectric.buildActivity(OAuthBrowserActivity.class, intent);
        Shadows.shadowOf(controller.get()).setCallingActivity(new ComponentName(this.app, SettingsConnectionActivity.class));
        Shadows.shadowOf(controller.get()).setIsTaskRoot(false);
        Activity signIn = controller.setup().get();
        Host.idle();
        Host.followRedirect(signIn);

        assertTrue(signIn.isFinishing());
        // Nothing is started: the activity finishes back to its caller instead of opening the home
        // screen.
        assertNull(Shadows.shadowOf(signIn).getNextStartedActivity());
    }

    /** A server whose version is below OAuth's: the app asks for the user name and password. */
    private LegacyLoginDialogFragment passwordDialog() throws Exception {
        // The per-test server is stopped, and a StubServer on a free port (0) serves a rewritten
        // seed instead; the after hook still calls stop on the first server.
        this.server.stop();
        Path seed = Files.createTempFile("seed", ".json");
        // Only the quoted version string in the seed text changes, and every other seed value is
        // kept.
        Files.writeString(seed, Files.readString(Paths.get("stubs/server/seed.json")).replace("\"7.4.0.0\"", "\"6.0.2.274\""));
        Activity signIn = signIn("http://127.0.0.1:" + StubServer.start(0, seed));
        // The dialog is found by its fragment tag, and the cast yields null if no such fragment is
        // shown.
        return (LegacyLoginDialogFragment) ((AppCompatActivity) signIn).getSupportFragmentManager().findFragmentByTag("dialog.legacylogin");
    }

    /**
     * Both fields are overwritten, so the second call in a test replaces the first call's text.
     */
    private static void type(LegacyLoginDialogFragment dialog, String userName, String password) {
        ((EditText) dialog.findViewById(R.id.connection_settings_username_edittext)).setText(userName);
        ((EditText) dialog.findViewById(R.id.connection_settings_password_edittext)).setText(password);
    }

    @Test
    public void thePasswordDialogRefusesAnEmptyUserNameAndReportsAWrongPassword() throws Exception {
        LegacyLoginDialogFragment dialog = passwordDialog();
        type(dialog, "", "demo1234");
        ((EditText) dialog.findViewById(R.id.connection_settings_password_edittext)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextInputLayout userName = dialog.findViewById(R.id.connection_settings_username_textinputlayout);
        assertEquals(this.app.getString(R.string.connection_settings_field_empty), String.valueOf(userName.getError()));
        assertTrue(dialog.getDialog().isShowing());

        type(dialog, "demo", "wrong");
        // A wrong password brings up the failure dialog, and no account is stored.
        Host.press((AlertDialog) dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
        Host.dialog(this.app.getString(R.string.login_activity_login_failed_message_login_failed));
        assertNull(account());
    }

    @Test
    public void aServerWithoutOAuthSignsInWithThePassword() throws Exception {
        LegacyLoginDialogFragment dialog = passwordDialog();
        type(dialog, "demo", "demo1234");
        Host.press((AlertDialog) dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals("demo", account().getUsername());
        assertTrue(account().getSecret() instanceof PasswordConnectionSecret);
        // Password sign-in leads into the same cellular-data dialog as OAuth.
        Host.dialog(this.app.getString(R.string.login_initial_cell_data_message));
    }

    @Test
    public void aRefusedCodeStartsOverAndAnUnreachableServerIsShownOnTheLoginPage() throws Exception {
        Activity signIn = signIn(this.server.address);
        String authorize = loaded(signIn);
        // The refused code arrives on the localhost redirect, and the activity loads the authorize
        // page again with a different query, as assertNotEquals confirms.
        Host.visit(Host.browser(signIn), "http://localhost/?code=refused");
        assertNull(account());
        assertTrue(loaded(signIn).startsWith(this.server.address + "/auth/connect/authorize?"));
        assertNotEquals(authorize, loaded(signIn));

        // With the server down, the activity loads a page whose URL carries the encoded address
        // and show_ws_error=1.
        this.server.stop();
        Activity offline = signIn(this.server.address);
        assertTrue(loaded(offline).contains("url=" + Uri.encode(this.server.address)));
        assertTrue(loaded(offline).contains("show_ws_error=1"));
    }

    @Test
    public void anUntrustedCertificateIsShownAndOnceTrustedSignInGoesOn() throws Exception {
        HttpsServer https = selfSignedServer();
        try {
            String address = "https://127.0.0.1:" + https.getAddress().getPort();
            Activity signIn = signIn(address);
            // The certificates dialog is found by its message, and its negative button is what
            // lets sign-in continue in this flow.
            AlertDialog certificates = Host.dialog(this.app.getString(R.string.certificates_dialog_show));
            Host.press(certificates, DialogInterface.BUTTON_NEGATIVE);

            assertTrue(loaded(signIn).startsWith(address + "/auth/connect/authorize?"));
        } finally {
            https.stop(0);
        }
    }

    /** An HTTPS server with a certificate no one trusts, answering GetInfo as a server with OAuth. */
    private static HttpsServer selfSignedServer() throws Exception {
        Path keys = Files.createTempDirectory("tls").resolve("keys.p12");
        char[] secret = "secret".toCharArray();
        new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keystore", keys.toString(),
                "-storetype", "PKCS12", "-storepass", "secret", "-alias", "tls", "-keyalg", "RSA", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1").inheritIO().start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            store.load(in, secret);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, secret);
        SSLContext tls = SSLContext.getInstance("TLS");
        // No trust managers or random source are given, because the server needs only its own key
        // to present the certificate.
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 picks a free port, which the test reads back through getAddress.
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", exchange -> {
            byte[] info = ("<GetInfoResult><ReturnCode>rcSuccess</ReturnCode><WebServiceVersion>7.4.0.0</WebServiceVersion></GetInfoResult>")
                    .getBytes(StandardCharsets.UTF_8);
            // The exact body length is announced before the bytes are written, and close ends the
            // exchange.
            exchange.sendResponseHeaders(200, info.length);
            exchange.getResponseBody().write(info);
            exchange.close();
        });
        https.start();
        return https;
    }
}
