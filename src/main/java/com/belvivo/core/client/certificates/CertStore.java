/*
 * Keeps user-trusted server certificates in a key store file in the app's internal files directory
 * and turns it into TLS settings for HttpsURLConnection's process-wide defaults and for OkHttp
 * builders. initialize must run first; every path that loads the store checks this and otherwise
 * throws UnsupportedOperationException. Whenever the store file is created or removed, the global
 * defaults are reapplied, and the hostname verifier is wrapped in IpHostnameVerifier only while
 * the file exists. When a store exists, its certificates replace the system trust anchors; without
 * one the platform defaults apply.
 */
package com.belvivo.core.client.certificates;

import android.content.Context;

import androidx.core.util.Pair;

import com.belvivo.mobile.androidapp.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class CertStore {

    private static final String STORE_FILE_NAME = "CertStore.eway";
    private static final char[] STORE_FILE_PASS = new char[] { 'p', 'l', 'a', 'c', 'e', 'h', 'o', 'l', 'd', 'e', 'r' };

    /**
     * Guards _certStoreFile, which is assigned once in initialize and never cleared afterwards.
     */
    private static final Object INIT_SYNC_ROOT = new Object();
    private static File _certStoreFile = null;

    private static File getCertStoreFile() {
        synchronized (CertStore.INIT_SYNC_ROOT) {
            return _certStoreFile;
        }
    }

    /**
     * Later calls return at once; the global HTTPS defaults are replaced only when a store file
     * already exists from an earlier run.
     */
    public static void initialize(Context context) throws IOException {
        boolean customStoreExists;
        synchronized (CertStore.INIT_SYNC_ROOT) {
            if (_certStoreFile != null) {
                return;
            }

            customStoreExists = (_certStoreFile = getStoreFile(context)).exists();
        }

        if (customStoreExists) {
            ruleHttpsURLConnection();
        }
    }

    public static void trustCertificate(Certificate certificate) throws IOException {
        checkInitialized();

        // Passing true yields an empty in-memory store when no file exists yet, so the first
        // trusted certificate creates the file.
        KeyStore keyStore = getLoadedCustomKeyStore(true);
        if (keyStore == null) {
            throw new NullPointerException("Key store is null.");
        }

        // The alias is "ca_" plus the current time in milliseconds, which keeps entries added at
        // different moments apart.
        String certificateKey = "ca_" + new Date().getTime();

        try {
            keyStore.setCertificateEntry(certificateKey, certificate);
        } catch (KeyStoreException e) {
            throw new UnsupportedOperationException("Unable to add certificate entry.", e);
        }

        try {
            final File certStoreFile = getCertStoreFile();
            // The old file is removed before writing; if that fails, an IOException is thrown and
            // the newly added entry is lost with the in-memory store.
            if (certStoreFile.exists() && !certStoreFile.delete()) {
                throw new IOException("Unable to delete keystore file");
            }

            FileOutputStream outputStream = new FileOutputStream(certStoreFile);
            try {
                keyStore.store(outputStream, STORE_FILE_PASS);
            } finally {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    Log.Companion.e("IO error while closing keystore file output stream.", e);
                }
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException e) {
            throw new UnsupportedOperationException("Unable to store keystore.", e);
        }

        // Reapplied so that new HttpsURLConnection instances trust the updated store and use the
        // IP-aware hostname verifier.
        ruleHttpsURLConnection();
    }

    public static void deleteCustomStore() throws IOException {
        final File certStoreFile = getCertStoreFile();
        if (certStoreFile.exists() && !certStoreFile.delete()) {
            throw new IOException("Unable to delete keystore file");
        }

        ruleHttpsURLConnection();
    }

    /**
     * Returns the certificates the user has trusted, or an empty array when there is no store.
     */
    public static X509Certificate[] getTrustedCertificates() throws IOException {
        // Entries that are not X509 certificates are skipped.
        KeyStore keyStore = getLoadedCustomKeyStore(false);
        ArrayList<X509Certificate> certificates = new ArrayList<>();
        if (keyStore != null) {
            try {
                for (String alias : Collections.list(keyStore.aliases())) {
                    Certificate certificate = keyStore.getCertificate(alias);
                    if (certificate instanceof X509Certificate) {
                        certificates.add((X509Certificate) certificate);
                    }
                }
            } catch (KeyStoreException e) {
                throw new UnsupportedOperationException("Unable to read certificate entries.", e);
            }
        }
        return certificates.toArray(new X509Certificate[0]);
    }

    public static SSLSocketFactory getSocketFactory() throws IOException {
        return getSocketFactory(null);
    }

    /**
     * Falls back to a plain platform TLS factory when there is neither a custom store nor a custom
     * trust manager factory.
     */
    public static SSLSocketFactory getSocketFactory(CustomTrustManagerFactory customTrustManagerFactory) throws IOException {
        Pair<SSLSocketFactory, TrustManager[]> socketFactoryAndTrustManagers = getSocketFactoryAndTrustManagers(customTrustManagerFactory);
        return (socketFactoryAndTrustManagers == null)
                ? getDefaultSocketFactory()
                : socketFactoryAndTrustManagers.first;
    }

    /**
     * Returns null in exactly that no-store, no-factory case; otherwise it returns a TLS context's
     * socket factory together with the trust managers it was initialised with.
     */
    private static Pair<SSLSocketFactory, TrustManager[]> getSocketFactoryAndTrustManagers(CustomTrustManagerFactory customTrustManagerFactory) throws IOException {
        KeyStore keyStore = getLoadedCustomKeyStore(false);
        if (keyStore == null && customTrustManagerFactory == null) {
            return null;
        }

        final TrustManagerFactory trustManagerFactory;
        try {
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedOperationException("TrustManagerFactory says that there is no trusting algorithm.", e);
        }

        try {
            // With a null key store the factory uses the platform's default trust anchors; with
            // the custom store only its entries are trusted. HttpsProbe relies on the null case to
            // wrap the system trust managers.
            trustManagerFactory.init(keyStore);
        } catch (KeyStoreException e) {
            throw new UnsupportedOperationException("Trust manager factory init failed.", e);
        }

        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedOperationException("SSL context says that it doesn't know the TLS algorithm.", e);
        }

        TrustManager[] trustManagers = null;

        if (customTrustManagerFactory != null) {
            try {
                // The custom factory receives the default trust managers and returns one
                // replacement, so the context ends up with a single trust manager.
                trustManagers = new TrustManager[] { customTrustManagerFactory.create(trustManagerFactory.getTrustManagers()) };

                sslContext.init(null, trustManagers, null);
            } catch (KeyManagementException e) {
                throw new UnsupportedOperationException("SSL context init failed.", e);
            }
        } else {
            try {
                trustManagers = trustManagerFactory.getTrustManagers();

                sslContext.init(null, trustManagers, null);
            } catch (KeyManagementException e) {
                throw new UnsupportedOperationException("SSL context init failed.", e);
            }
        }

        SSLSocketFactory socketFactory = sslContext.getSocketFactory();

        return new Pair<>(socketFactory, trustManagers);
    }

    /**
     * Initialising with null managers makes the context use the platform's default key and trust
     * managers.
     */
    private static SSLSocketFactory getDefaultSocketFactory() {
        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedOperationException("SSL context says that it doesn't know the TLS algorithm.", e);
        }

        try {
            sslContext.init(null, null, null);
        } catch (KeyManagementException e) {
            throw new UnsupportedOperationException("SSL context init failed.", e);
        }

        return sslContext.getSocketFactory();
    }

    /**
     * Returns null only when create is false and no store file exists; otherwise it loads the file
     * or starts an empty store.
     */
    private static KeyStore getLoadedCustomKeyStore(boolean create) throws IOException {
        checkInitialized();

        File certStoreFile = getCertStoreFile();
        if (!create && !certStoreFile.exists()) {
            return null;
        }

        String type = KeyStore.getDefaultType();
        final KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(type);
        } catch (KeyStoreException e) {
            throw new UnsupportedOperationException("Key store could not find the instance by type '" + type + "'.", e);
        }

        try {
            if (certStoreFile.exists()) {
                FileInputStream inputStream = new FileInputStream(certStoreFile);
                try {
                    keyStore.load(inputStream, STORE_FILE_PASS);
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.Companion.e("IO error while closing keystore file input stream.", e);
                    }
                }
            } else {
                // Loading from a null stream creates a new empty store of the default type.
                keyStore.load(null, null);
            }
        } catch (NoSuchAlgorithmException | CertificateException e) {
            throw new UnsupportedOperationException("Key store loading failed.", e);
        }

        return keyStore;
    }

    private static void checkInitialized() {
        synchronized (CertStore.INIT_SYNC_ROOT) {
            if (_certStoreFile == null) {
                throw new UnsupportedOperationException("The CertStore class is not initialized.");
            }
        }
    }

    private static File getStoreFile(Context context) {
        File appInternalStorage = context.getFilesDir();

        return new File(appInternalStorage, CertStore.STORE_FILE_NAME);
    }

    /**
     * Changes process-wide defaults, so it affects every HttpsURLConnection created afterwards in
     * the app.
     */
    private static void ruleHttpsURLConnection() throws IOException {
        HttpsURLConnection.setDefaultHostnameVerifier(getDefaultHostnameVerifier());
        HttpsURLConnection.setDefaultSSLSocketFactory(getSocketFactory());
    }

    /**
     * Always sets the hostname verifier; the socket factory is set only when a custom store file
     * exists.
     */
    public static OkHttpClient.Builder ruleOkHttpClient(OkHttpClient.Builder builder) throws IOException {
        builder.hostnameVerifier(CertStore.getDefaultHostnameVerifier());

        Pair<SSLSocketFactory, TrustManager[]> socketFactoryAndTrustManagers = getSocketFactoryAndTrustManagers(null);
        if (socketFactoryAndTrustManagers == null) {
            return builder;
        }

        SSLSocketFactory sslSocketFactory = socketFactoryAndTrustManagers.first;
        TrustManager[] trustManagers = socketFactoryAndTrustManagers.second;
        if (sslSocketFactory == null || trustManagers == null) {
            throw new UnsupportedOperationException("One of ssl socket factory or trust managers is null.");
        }

        // OkHttp needs the trust manager alongside the factory; index 0 is the single X509 trust
        // manager the default TrustManagerFactory algorithm returns.
        return builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
    }

    /**
     * Picks the verifier from the current global default. With a store: keep an existing
     * IpHostnameVerifier or wrap the plain one. Without a store: unwrap an IpHostnameVerifier or
     * keep the plain one. This keeps wrappers from nesting, which the IpHostnameVerifier
     * constructor would reject.
     */
    private static HostnameVerifier getDefaultHostnameVerifier() throws IOException {
        HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        boolean hasCustomKeyStore = getLoadedCustomKeyStore(false) != null;

        return (defaultVerifier instanceof IpHostnameVerifier)
                ? (!hasCustomKeyStore ? ((IpHostnameVerifier) defaultVerifier).getDefaultVerifier() : defaultVerifier)
                : (hasCustomKeyStore ? new IpHostnameVerifier(defaultVerifier) : defaultVerifier);
    }
}
