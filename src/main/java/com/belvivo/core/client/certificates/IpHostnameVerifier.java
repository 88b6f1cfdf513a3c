/*
 * Accepts a TLS connection to a bare IP address when the server certificate's subject has a common
 * name equal to that address, and passes every other case to the wrapped default verifier. An
 * address counts as an IP when StringMatcher.isIpv4 accepts it. CertStore installs this verifier
 * only while a custom store exists and unwraps it through getDefaultVerifier when the store goes
 * away. The constructor refuses to wrap another instance, so wrappers never nest.
 */
package com.belvivo.core.client.certificates;

import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.common.framework.helpers.StringMatcher;
import com.belvivo.mobile.androidapp.logging.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

final class IpHostnameVerifier implements HostnameVerifier {

    private final HostnameVerifier defaultVerifier;

    IpHostnameVerifier(HostnameVerifier defaultVerifier) {
        if (defaultVerifier instanceof IpHostnameVerifier) {
            throw new IllegalArgumentException("The default verifier cannot be again this class.");
        }

        this.defaultVerifier = defaultVerifier;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean verify(String host, SSLSession sslSession) {
        if (host == null || sslSession == null) {
            Log.Companion.w("Hostname or SSL session is null, using default verifier.");
            return this.defaultVerifier.verify(host, sslSession);
        }

        // Both the requested host and the session's peer host must be IPs; a hostname in either
        // goes to the default check.
        if (!isIp(host) || !isIp(sslSession.getPeerHost())) {
            Log.Companion.d("One of the hosts is not an IP, using default verifier.");
            return this.defaultVerifier.verify(host, sslSession);
        }

        if (!host.equals(sslSession.getPeerHost())) {
            Log.Companion.w("Hostname '" + host + "' does not match SSL session '" + sslSession.getPeerHost() + "', using default verifier.");
            return this.defaultVerifier.verify(host, sslSession);
        }

        X509Certificate[] peerCertificateChain;
        try {
            // Uses the javax.security.cert chain API; an unverified peer falls back to the default
            // verifier.
            peerCertificateChain = sslSession.getPeerCertificateChain();
        } catch (SSLPeerUnverifiedException e) {
            return this.defaultVerifier.verify(host, sslSession);
        }

        if (peerCertificateChain == null || peerCertificateChain.length == 0
        || peerCertificateChain[0] == null
        || StringHelper.isNullOrEmpty(peerCertificateChain[0].getSubjectDN().getName())) {
            Log.Companion.d("SSL session returned no X509 certificates, using default verifier.");
            return this.defaultVerifier.verify(host, sslSession);
        }

        String subjectName = peerCertificateChain[0].getSubjectDN().getName();

        subjectName = subjectName.replaceAll("\\s", "").toUpperCase();
        for (String rdn : subjectName.split("[,;]")) {
            // Parts that are not common names map to an empty string, which fails the isIp check.
            String cn = rdn.startsWith("CN=") ? rdn.substring(3) : "";
            if (isIp(cn) && host.equals(cn)) {
                Log.Companion.d("There is an IP CN '" + cn + "' which matches the hostname.");
                return true;
            }
        }

        Log.Companion.w("Non of the common names '" + subjectName + "' matches the hostname '" + host + "'.");
        // A certificate without a matching IP common name is not rejected here; the default
        // verifier still decides.
        return this.defaultVerifier.verify(host, sslSession);
    }

    HostnameVerifier getDefaultVerifier() {
        return this.defaultVerifier;
    }

    private static boolean isIp(String host) {
        return StringMatcher.isIpv4(host);
    }
}
