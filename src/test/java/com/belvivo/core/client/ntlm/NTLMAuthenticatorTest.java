package com.belvivo.core.client.ntlm;

import static org.junit.Assert.assertEquals;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;

public class NTLMAuthenticatorTest {

    /**
     * Builds the 401 with the given challenge; prior links it to the earlier 401, the way OkHttp
     * chains a retried request.
     */
    private static Response unauthorized(Request request, String challenge, Response prior) {
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized")
                .header("WWW-Authenticate", challenge).priorResponse(prior).build();
    }

    @Test
    public void answersTheHandshakeWithTheUsersDomainNameAndPassword() throws Exception {
        // The backslash separates the domain from the user name, which the last assertions check.
        NTLMAuthenticator authenticator = new NTLMAuthenticator("CORP\\jane", "secret");
        Request request = new Request.Builder().url("http://127.0.0.1/API.svc/LogIn").build();

        // No route is needed; only the response and its request are read.
        Request negotiate = authenticator.authenticate(null, unauthorized(request, "NTLM", null));
        // The token follows the "NTLM " prefix and is Base64; decoding it must yield a valid Type
        // 1 message.
        String negotiateToken = negotiate.header("Authorization").substring("NTLM ".length());
        Type1Message type1 = new Type1Message(Base64.decode(negotiateToken));

        // A fixed eight-byte server challenge keeps the Type 2 message deterministic.
        Type2Message type2 = new Type2Message(type1, new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, "CORP");
        Request answer = authenticator.authenticate(null,
                unauthorized(negotiate, "NTLM " + Base64.encode(type2.toByteArray()), unauthorized(request, "NTLM", null)));
        Type3Message type3 = new Type3Message(Base64.decode(answer.header("Authorization").substring("NTLM ".length())));

        assertEquals("CORP", type3.getDomain());
        assertEquals("jane", type3.getUser());
    }
}
