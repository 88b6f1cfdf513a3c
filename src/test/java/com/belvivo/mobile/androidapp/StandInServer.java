package com.belvivo.mobile.androidapp;

import android.accounts.Account;
import android.content.Context;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.belvivo.common.framework.security.Cryptography;
import com.belvivo.core.client.Connection;
import com.belvivo.core.client.certificates.CertStore;
import com.belvivo.core.client.oauth.AuthCodeOauthTokenRequestMode;
import com.belvivo.core.client.oauth.OAuth;
import com.belvivo.core.client.oauth.TokenData;
import com.belvivo.core.license.LicenseCache;
import com.belvivo.core.settings.ConnectionSettings;
import com.belvivo.core.settings.OAuthAccessConnectionSecret;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;
import com.belvivo.mobile.androidapp.data.providers.managers.GlobalSettingsDataManager;
import com.belvivo.mobile.androidapp.receiving.TelephoneReceiver;
import com.belvivo.mobile.androidapp.sync.SynchronizationRoot;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;
import com.belvivo.mobile.androidapp.sync.WcfSyncService;
import com.belvivo.mobile.androidapp.sync.listeners.RootSynchronizationListener;
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncService;
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import crmstub.StubServer;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the stand-in server of stubs/server in the test's process and does what the host or the
 * user does around the app: signs in through the stand-in's authorize endpoint and changes records
 * on the server side.
 */
public final class StandInServer {

    public final String address;

    private StandInServer(String address) {
        this.address = address;
    }

    /**
     * Each test is a new process of the app, with a new data directory: the static state that an
     * earlier test left in the same JVM is forgotten first, as a new process would start without
     * it.
     */
    public static StandInServer start() throws IOException {
        // Each value is read or written through a private field by its exact name. A renamed field
        // throws NoSuchFieldException, which is rethrown below. Static fields use a null receiver.
        // The listeners list lives on the object held by SynchronizationRoot._syncListener, so
        // that object is read first and its list then cleared.
        try {
            ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
            ((Map<?, ?>) field(GlobalSettingsDataManager.class, "_globalSettingsCache").get(null)).clear();
            ((List<?>) field(RootSynchronizationListener.class, "listeners").get(field(SynchronizationRoot.class, "_syncListener").get(null))).clear();
            field(WcfSyncAdapter.class, "_lastTimeLicenseDownloaded").set(null, null);
            field(WcfSyncAdapter.class, "_uploadBreakScheduled").set(null, false);
            field(WcfSyncService.class, "_wcfSyncAdapter").set(null, null);
            field(ContactsSyncService.class, "adapter").set(null, null);
            field(CertStore.class, "_certStoreFile").set(null, null);
            field(TelephoneReceiver.class, "_alreadyListening").set(null, false);
        } catch (ReflectiveOperationException e) {
            // A reflection failure stops the test before the server starts, rather than letting it
            // run on stale state.
            throw new IllegalStateException(e);
        }
        LicenseCache.Companion.clear();
        PermissionsProvider.clearCache();
        // Port 0 lets StubServer take a free port and return the one it bound; the seed path is
        // relative to the working directory.
        int port = StubServer.start(0, Paths.get("stubs/server/seed.json"));
        return new StandInServer("http://127.0.0.1:" + port);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones;
        // setAccessible opens the private ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public void stop() {
        // StubServer is driven through static calls; the instance holds no handle of its own.
        StubServer.stop();
    }

    /**
     * Starts the server again at the same address from another seed; its sessions and change log
     * start anew, as after a restore on the server.
     */
    public void restart(Path seed) throws IOException {
        StubServer.stop();
        StubServer.start(Integer.parseInt(this.address.substring(this.address.lastIndexOf(':') + 1)), seed);
    }

    /**
     * Signs the seed user in as the sign-in screen does once the browser returns the code: the
     * code is exchanged for tokens, the account is created by AccountService and sync is allowed.
     */
    public Account signIn(Context context) throws Exception {
        // The sign-in screen's ActivityBase does this before it connects.
        CertStore.initialize(context);
        // The verifier is sent only as its SHA-256 challenge in the authorize request and in plain
        // text at the token exchange, so the two must match.
        String verifier = "verifier-of-the-test-0123456789-0123456789-0123456789";
        HttpURLConnection authorize = (HttpURLConnection) new URL(this.address + "/auth/connect/authorize?response_type=code&client_id=mobileandroid"
                + "&redirect_uri=" + URLEncoder.encode(OAuth.redirectUri, "utf-8") + "&code_challenge=" + Cryptography.sha256UrlBase64(verifier)
                + "&code_challenge_method=S256&login_hint=demo").openConnection();
        // The redirect is not followed, so the Location header carrying the code can be read.
        authorize.setInstanceFollowRedirects(false);
        // Reading the header sends the request.
        String location = authorize.getHeaderField("Location");
        // The regex keeps only the code parameter's value: "…?code=abc&state=x" gives "abc".
        // Without a code parameter the whole location is left unchanged.
        String code = location.replaceAll(".*[?&]code=([^&]*).*", "$1");

        TokenData token = OAuth.Companion.loadToken(this.address, new AuthCodeOauthTokenRequestMode(code, verifier),
                Connection.createBaseOkHttpClientBuilder().build()).getTokenData();
        AccountService accountService = new AccountService(context);
        // The account takes the user name, tokens and user GUID from the token response, not from
        // the login hint.
        accountService.createAccountFromConnectionSettings(new ConnectionSettings(this.address, token.getUsername(),
                new OAuthAccessConnectionSecret(token.getAccessToken(), token.getRefreshToken(), true), token.getUserGuid()));
        PreferencesHelper.setBool(context, R.string.pref_suspend_sync_key, false, true);
        return accountService.getCurrentAccount();
    }

    /**
     * Runs the app's sync adapter as Android's SyncManager runs the one that WcfSyncService binds.
     */
    public static void sync(Context context, Account account) {
        // Runs synchronously on the calling thread with an empty bundle and no provider client;
        // the SyncResult is not read afterwards.
        new WcfSyncAdapter(context, true).onPerformSync(account, new Bundle(),
                context.getString(R.string.content_authority), null, new SyncResult());
    }

    /**
     * Puts the device on Wi-Fi; Robolectric's default network is cellular, where the first full
     * sync waits for the user's consent.
     */
    public static void useWifi(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Both the capabilities of the active network and the older NetworkInfo are set to Wi-Fi,
        // so code asking either way sees the same network.
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Calls a JSON method of the stand-in as another client of the server would, with a session of
     * the seed user.
     */
    public JsonObject call(String method, JsonObject body) throws IOException {
        // Each call logs in afresh and adds the new session ID to the caller's body, changing that
        // object.
        JsonObject logIn = new JsonObject();
        logIn.addProperty("userName", "demo");
        logIn.addProperty("passwordHash", Cryptography.encrypt("demo1234"));
        body.addProperty("sessionId", post("LogIn", logIn).get("SessionId").getAsString());
        return post(method, body);
    }

    private JsonObject post(String method, JsonObject body) throws IOException {
        // setDoOutput makes the request a POST; the method name is appended to /InsecureAPI.svc/.
        HttpURLConnection connection = (HttpURLConnection) new URL(this.address + "/InsecureAPI.svc/" + method).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException on an HTTP error status, so a failing call surfaces
        // as an exception rather than as JSON.
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // The reply must be a JSON object, or the cast fails.
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
