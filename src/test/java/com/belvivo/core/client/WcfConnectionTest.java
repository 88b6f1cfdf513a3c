/*
 * Tests WcfConnection.tryConnect against a JDK HttpServer on the loopback interface. Each test
 * registers a handler that answers as a particular server would. connect then points
 * ConnectionSettings at the server's port, signs in, and returns the ConnectionResult. The server
 * is started inside connect and always stopped there, so a handler only has to be registered
 * before the call. The tests check that an HTTP 401 becomes LOGIN_FAILED rather than a network
 * error. They also check that an OAuth sign-in finds the LogIn method on the older service path
 * while keeping the Bearer token.
 */
package com.belvivo.core.client;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belvivo.common.framework.security.Cryptography;
import com.belvivo.core.client.certificates.CertStore;
import com.belvivo.core.client.reachability.NetworkKind;
import com.belvivo.core.client.reachability.NetworkReachabilityToken;
import com.belvivo.core.settings.ConnectionSecret;
import com.belvivo.core.settings.ConnectionSettings;
import com.belvivo.core.settings.OAuthAccessConnectionSecret;
import com.belvivo.core.settings.PasswordConnectionSecret;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WcfConnectionTest {

    /** Signs in with the secret against the server, which stops afterwards. */
    private static ConnectionResult connect(HttpServer server, ConnectionSecret secret) throws Exception {
        // start() comes after the handler is registered by the caller; stop(0) in finally frees
        // the port without waiting, even when tryConnect throws.
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The certificate store is set up before any connection is made.
            CertStore.initialize(context);
            // The port is read from the bound server, since it was chosen by the system.
            ConnectionSettings settings = new ConnectionSettings("http://127.0.0.1:" + server.getAddress().getPort(), "demo", secret, null);
            WcfConnection connection = new WcfConnection(settings, new NetworkReachabilityToken(NetworkKind.CELLULAR, false),
                    "device", "device", null);
            return connection.tryConnect(context).getResult();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUnauthorizedAnswerIsAFailedLoginNotANetworkError() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // -1 as the length sends no body, so only the 401 status reaches the client.
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });

        // The password secret holds the encrypted form, as a stored password would.
        assertEquals(ConnectionResult.LOGIN_FAILED, connect(server, new PasswordConnectionSecret(Cryptography.encrypt("demo1234"))));
    }

    @Test
    public void anAccessTokenLogsInOnAServerThatHasOnlyTheOldServicePath() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("{\"ReturnCode\":\"rcSuccess\",\"SessionId\":\"5E550000-0000-4000-8000-000000000001\","
                    + "\"WcfVersion\":\"5.0.0.0\",\"UserItemGuid\":\"A5E70000-0000-4000-8000-000000000001\"}").getBytes(StandardCharsets.UTF_8);
            // Only the old service path answers; every other path gets 404, so success proves the
            // client retried there.
            if (!exchange.getRequestURI().getPath().equals("/WcfService/service.svc/LogIn")) {
                exchange.sendResponseHeaders(404, -1);
            } else if (!"Bearer access".equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.sendResponseHeaders(401, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // The declared length matches the body bytes, so the client reads the whole JSON.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            // close() ends the exchange on every branch, including the bodiless 404 and 401.
            exchange.close();
        });

        // The LogIn retried on the old path keeps the access token.
        assertEquals(ConnectionResult.SUCCESS, connect(server, new OAuthAccessConnectionSecret("access", "refresh", false)));
    }
}
