/*
 * Hook that lets a caller replace the trust manager CertStore places in a new TLS context, built
 * from the default managers it receives.
 */
package com.belvivo.core.client.certificates;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

interface CustomTrustManagerFactory {
    X509TrustManager create(TrustManager[] defaultTrustManagers);
}
