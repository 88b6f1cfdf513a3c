/*
 * Keeps the connection settings of a server and builds an OkHttpClient for them on first use. A
 * base client with the timeouts and trusted certificates is built once, in the constructor.
 * getOkHttpClient derives the working client from it, adding NTLM authentication from the settings
 * and, after useHttp11Only, a protocol limit. Changing the settings or the protocol drops the
 * cached client so the next call rebuilds it. The mutable fields are read and written only in
 * synchronized methods of this object.
 */
package com.belvivo.core.client;

import com.belvivo.core.client.certificates.CertStore;
import com.belvivo.core.client.ntlm.NTLMAuthenticator;
import com.belvivo.core.settings.ConnectionSettings;
import com.belvivo.mobile.androidapp.logging.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * Base of the connections to the server: holds the connection settings and the HTTP client
 * built for them.
 */
public abstract class Connection {

    /**
     * The timeout of connecting, and of every read and write; the server may need long to answer
     * big requests.
     */
    private static final long TIMEOUT_MINUTES = 3;

    /**
     * Built in the constructor, so a connection can't be created before CertStore is initialized.
     * The clients of the settings are derived from it and share its connection pool.
     */
    private final OkHttpClient baseOkHttpClient;

    /**
     * Never null, because both the constructor and setConnectionSettings reject null.
     */
    private ConnectionSettings connectionSettings;

    /**
     * Once set it stays set for the life of this connection; nothing turns it off.
     */
    private boolean http11Only;

    /**
     * Null means it must be rebuilt. It is reset whenever the settings or the protocol change.
     */
    private OkHttpClient okHttpClient;

    /**
     * @throws UnsupportedOperationException when CertStore is not initialized.
     */
    protected Connection(ConnectionSettings connectionSettings) {
        if (connectionSettings == null) {
            throw new IllegalArgumentException("The connection settings are null.");
        }

        this.connectionSettings = connectionSettings;
        // Built after the settings are stored, so when CertStore fails the constructor throws and
        // no connection object comes into being.
        this.baseOkHttpClient = createBaseOkHttpClientBuilder().build();
    }

    /**
     * A builder with the timeouts and the certificates the user trusted through CertStore; by
     * default it offers HTTP/2 and HTTP/1.1.
     *
     * @throws UnsupportedOperationException when CertStore is not initialized or its key store
     * can't be read.
     */
    public static OkHttpClient.Builder createBaseOkHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_MINUTES, TimeUnit.MINUTES)
                .readTimeout(TIMEOUT_MINUTES, TimeUnit.MINUTES)
                .writeTimeout(TIMEOUT_MINUTES, TimeUnit.MINUTES);

        try {
            // An IOException from applying the certificates is wrapped, so callers need not handle
            // a checked exception.
            return CertStore.ruleOkHttpClient(builder);
        } catch (IOException e) {
            throw new UnsupportedOperationException("Unable to apply the trusted certificates to the HTTP client.", e);
        }
    }

    public synchronized ConnectionSettings getConnectionSettings() {
        return this.connectionSettings;
    }

    /**
     * The HTTP client is built again on next use, as its authenticator depends on the secret.
     */
    public synchronized void setConnectionSettings(ConnectionSettings connectionSettings) {
        if (connectionSettings == null) {
            throw new IllegalArgumentException("The connection settings are null.");
        }

        this.connectionSettings = connectionSettings;
        this.okHttpClient = null;
    }

    /**
     * Built on first use for the current settings: a password secret answers NTLM challenges
     * with the user's name and password.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (this.okHttpClient == null) {
            // newBuilder keeps the base client's timeouts, certificates and connection pool, so a
            // rebuild after a settings change does not start a new pool.
            OkHttpClient.Builder builder = this.baseOkHttpClient.newBuilder();

            NTLMAuthenticator ntlmAuthenticator = null;
            try {
                // When this gives null or throws, the client gets no authenticator, and a 401
                // reaches the caller unanswered.
                ntlmAuthenticator = this.connectionSettings.createNtlmAuthenticator();
            } catch (IllegalArgumentException e) {
                // A stored password that can't be decrypted can't answer a challenge either; the
                // server's 401 then ends as a failed login.
                Log.Companion.e("Unable to decrypt the password for NTLM authentication.", e);
            }
            if (ntlmAuthenticator != null) {
                builder.authenticator(ntlmAuthenticator);
            }

            if (this.http11Only) {
                // OkHttp then offers only HTTP/1.1 when it negotiates the protocol.
                builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
            }

            this.okHttpClient = builder.build();
        }

        return this.okHttpClient;
    }

    /**
     * Limits this connection to HTTP/1.1 from the next call on, for servers that refuse HTTP/2
     * (HTTP_1_1_REQUIRED).
     */
    public synchronized void useHttp11Only() {
        Log.Companion.w("Switching the connection to HTTP/1.1 only.");
        this.http11Only = true;
        // Dropping the client makes the next getOkHttpClient apply the limit. Calls already
        // running keep the client they were given.
        this.okHttpClient = null;
    }
}
