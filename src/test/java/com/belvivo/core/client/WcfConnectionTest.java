package com.belvivo.core.client;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belvivo.common.framework.security.Cryptography;
import com.belvivo.core.client.certificates.CertStore;
import com.belvivo.core.client.reachability.NetworkKind;
import com.belvivo.core.client.reachability.NetworkReachabilityToken;
import com.belvivo.core.settings.ConnectionSettings;
import com.belvivo.core.settings.PasswordConnectionSecret;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WcfConnectionTest {

    @Test
    public void anUnauthorizedAnswerIsAFailedLoginNotANetworkError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            CertStore.initialize(context);
            ConnectionSettings settings = new ConnectionSettings("http://127.0.0.1:" + server.getAddress().getPort(), "demo",
                    new PasswordConnectionSecret(Cryptography.encrypt("demo1234")), null);
            WcfConnection connection = new WcfConnection(settings, new NetworkReachabilityToken(NetworkKind.CELLULAR, false),
                    "device", "device", null);

            assertEquals(ConnectionResult.LOGIN_FAILED, connection.tryConnect(context).getResult());
        } finally {
            server.stop(0);
        }
    }
}
