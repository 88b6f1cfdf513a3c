/*
 * Finds out whether an https address is refused for certificate reasons and, if so, fetches the
 * certificate chain the server presents. A first ordinary HttpsURLConnection attempt returns null
 * when it succeeds or ends in FileNotFoundException; only an SSLException leads on. The second
 * attempt opens a raw TLS socket through CertStore's socket factory, using a trust manager that
 * records the chain before delegating to the normal check, so the chain is kept even when the
 * handshake is rejected. Other IO errors from either attempt reach the caller.
 */
package com.belvivo.core.client.certificates;

import com.belvivo.mobile.androidapp.logging.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class HttpsProbe {

    /**
     * Returns null when no certificate problem shows up or when no chain could be captured; a
     * non-null result is the chain the server sent.
     */
    public final X509Certificate[] probeServer(String hostUrl) throws IOException {
        if (!hostUrl.startsWith("https://")) {
            throw new IllegalArgumentException("The host url does not start with 'https://'.");
        }

        HttpsURLConnection httpsConnection = (HttpsURLConnection) new URL(hostUrl).openConnection();
        try {
            httpsConnection.connect();
            //noinspection unused
            InputStream stream = httpsConnection.getInputStream();
            return null;
        } catch (SSLException e) {
            Log.Companion.w("Https 1st probe caught ssl exception.", e);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            httpsConnection.disconnect();
        }

        int portNumber;
        String hostname;
        try {
            URL url = new URL(hostUrl);
            portNumber = url.getPort();
            // URL reports -1 when no port is written, so the https default port 443 is used.
            if (portNumber == -1) {
                portNumber = 443;
            }

            hostname = url.getHost();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("The host url is malformed.", e);
        }

        final ChainSavingTrustManager chainSavingTrustManager = new ChainSavingTrustManager();
        // The anonymous factory wraps the first default trust manager, which comes from the custom
        // store if one exists and from the system otherwise, so the capture sees the same verdict
        // a normal connection would.
        SSLSocketFactory sslSocketFactory = CertStore.getSocketFactory(new CustomTrustManagerFactory() {
            @Override
            public X509TrustManager create(TrustManager[] defaultTrustManagers) {
                chainSavingTrustManager.initialize((X509TrustManager) defaultTrustManagers[0]);
                return chainSavingTrustManager;
            }
        });

        SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(hostname, portNumber);
        try {
            // A rejected handshake throws SSLException, which is only logged, because the chain
            // was already stored during checkServerTrusted.
            sslSocket.startHandshake();
            sslSocket.close();
        } catch (SSLException e) {
            Log.Companion.w("Https 2nd probe caught ssl exception.", e);
        }

        // A null chain means the handshake failed before the server's certificates were checked.
        if (chainSavingTrustManager.chain == null) {
            Log.Companion.w("Https 2nd probe caught no certificate chain.");
            return null;
        }

        return chainSavingTrustManager.chain;
    }

    /**
     * Trust manager used only for the second probe; initialize must be called before the
     * handshake, which the factory callback above ensures.
     */
    private static final class ChainSavingTrustManager implements X509TrustManager {

        private X509Certificate[] chain;
        private X509TrustManager mainTrustManager;

        private ChainSavingTrustManager() {
        }

        private void initialize(X509TrustManager mainTrustManager) {
            this.mainTrustManager = mainTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            throw new UnsupportedOperationException("Not implemented.");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            if (this.mainTrustManager == null) {
                throw new NullPointerException("The main trust manager was not initialized yet.");
            }

            // The chain is saved before delegating so it survives when the wrapped manager throws
            // CertificateException.
            this.chain = x509Certificates;

            this.mainTrustManager.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            throw new UnsupportedOperationException("Not implemented.");
        }
    }
}
