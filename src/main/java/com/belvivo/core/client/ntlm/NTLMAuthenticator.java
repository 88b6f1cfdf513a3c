/*
 * Implements OkHttp's Authenticator so that a 401 carrying an NTLM challenge is retried with the
 * next handshake message in the Authorization header. OkHttp calls authenticate once per 401. The
 * method works out the round from the challenge token and from the Authorization header of the
 * request that failed, and it caps the rounds by walking the prior-response chain. The constructor
 * splits the name into domain and user once, and the instance keeps no per-handshake state, so one
 * authenticator can serve any number of requests. A null return hands the 401 back to the caller.
 */
package com.belvivo.core.client.ntlm;

import com.belvivo.mobile.androidapp.logging.Log;

import java.io.IOException;
import java.util.List;

import jcifs.ntlmssp.NtlmFlags;
import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers the server's NTLM challenges (WWW-Authenticate: NTLM) with the user's name and
 * password. The handshake takes two rounds on one connection: a plain "NTLM" challenge is answered
 * with a negotiate message, the challenge message that follows with the authenticate message. The
 * messages come from jcifs.
 *
 * The name may carry the domain as "DOMAIN\\user"; "user@domain" is sent as it is, without a
 * domain.
 */
public final class NTLMAuthenticator implements Authenticator {

    /**
     * Compared case-insensitively, both in the challenge and in the earlier Authorization header.
     */
    private static final String NTLM_SCHEME = "NTLM";

    private static final String WWW_AUTHENTICATE_HEADER = "WWW-Authenticate";

    private static final String AUTHORIZATION_HEADER = "Authorization";

    /**
     * A full handshake needs two answers; anything longer means the server keeps refusing.
     */
    private static final int MAX_ATTEMPTS = 3;

    /**
     * Sent only in the negotiate message; the authenticate message takes the flags from the
     * server's challenge instead.
     */
    private static final int NEGOTIATE_FLAGS = NtlmFlags.NTLMSSP_NEGOTIATE_UNICODE
            | NtlmFlags.NTLMSSP_NEGOTIATE_OEM
            | NtlmFlags.NTLMSSP_REQUEST_TARGET
            | NtlmFlags.NTLMSSP_NEGOTIATE_NTLM
            | NtlmFlags.NTLMSSP_NEGOTIATE_ALWAYS_SIGN
            | NtlmFlags.NTLMSSP_NEGOTIATE_NTLM2
            | NtlmFlags.NTLMSSP_NEGOTIATE_128;

    private final String domain;

    private final String user;

    private final String password;

    public NTLMAuthenticator(String username, String password) {
        if (username == null) {
            throw new IllegalArgumentException("The username is null.");
        }

        // Only the first backslash splits: "HQ\team\a" gives domain "HQ" and user "team\a"; a name
        // with no backslash keeps the whole string as the user and an empty domain.
        int separatorIndex = username.indexOf('\\');
        if (separatorIndex >= 0) {
            this.domain = username.substring(0, separatorIndex);
            this.user = username.substring(separatorIndex + 1);
        } else {
            this.domain = "";
            this.user = username;
        }
        // A null password is kept as an empty string, so the authenticate message is always built
        // with a non-null value.
        this.password = password == null ? "" : password;
    }

    /**
     * Returns null, so the 401 reaches the caller, when the server does not offer NTLM, when it
     * refuses the authenticate message, or when a challenge can't be read.
     */
    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // All WWW-Authenticate values are searched, since a server may offer several schemes in
        // separate headers; a 401 without an NTLM offer ends here.
        String challenge = findNtlmChallenge(response.headers(WWW_AUTHENTICATE_HEADER));
        if (challenge == null) {
            return null;
        }

        // Worked count: the first 401 has no prior response, the one after the negotiate message
        // has one, and the one after the authenticate message has two, so a further refusal with
        // three priors stops the loop. Redirects in the chain count too.
        if (countAttempts(response) >= MAX_ATTEMPTS) {
            Log.Companion.w("NTLM authentication failed: the server keeps refusing the credentials.");
            return null;
        }

        // The failed request's own header tells the rounds apart: once an NTLM header has been
        // sent, a bare challenge is a refusal rather than the start of a handshake.
        String previousAuthorization = response.request().header(AUTHORIZATION_HEADER);
        String authorization;
        if (challenge.isEmpty()) {
            // A plain challenge after our authenticate message means the credentials were refused.
            if (previousAuthorization != null && previousAuthorization.regionMatches(true, 0, NTLM_SCHEME, 0, NTLM_SCHEME.length())) {
                Log.Companion.w("NTLM authentication failed: the server refused the credentials.");
                return null;
            }

            // No workstation is sent, and the domain is sent only when the name carried one.
            Type1Message type1Message = new Type1Message(NEGOTIATE_FLAGS, this.domain.isEmpty() ? null : this.domain, null);
            authorization = NTLM_SCHEME + " " + Base64.encode(type1Message.toByteArray());
        } else {
            Type2Message type2Message;
            try {
                // Malformed base64 or a truncated message surfaces as an IOException or a runtime
                // exception; either one ends the handshake with the 401.
                type2Message = new Type2Message(Base64.decode(challenge));
            } catch (IOException | RuntimeException e) {
                Log.Companion.e("NTLM authentication failed: the challenge message can't be read.", e);
                return null;
            }

            // Answers the server's challenge with the stored credentials and the flags the server
            // chose; no workstation is given.
            Type3Message type3Message = new Type3Message(
                    type2Message,
                    this.password,
                    this.domain,
                    this.user,
                    null,
                    type2Message.getFlags());
            authorization = NTLM_SCHEME + " " + Base64.encode(type3Message.toByteArray());
        }

        // header() replaces any earlier Authorization value instead of adding a second one, so the
        // authenticate message supersedes the negotiate message.
        return response.request().newBuilder()
                .header(AUTHORIZATION_HEADER, authorization)
                .build();
    }

    /**
     * Returns the token of the first NTLM challenge, an empty string for a challenge without a
     * token, or null when there is no NTLM challenge.
     */
    private static String findNtlmChallenge(List<String> challenges) {
        // An empty list gives null. Leading and trailing blanks are dropped before matching.
        for (String challenge : challenges) {
            String trimmed = challenge.trim();
            if (trimmed.equalsIgnoreCase(NTLM_SCHEME)) {
                return "";
            }
            // The scheme must be followed by a space: "ntlm abc" gives "abc", while "NTLMX abc"
            // and "Negotiate abc" are skipped.
            if (trimmed.length() > NTLM_SCHEME.length()
                    && trimmed.regionMatches(true, 0, NTLM_SCHEME, 0, NTLM_SCHEME.length())
                    && trimmed.charAt(NTLM_SCHEME.length()) == ' ') {
                return trimmed.substring(NTLM_SCHEME.length() + 1).trim();
            }
        }
        return null;
    }

    /**
     * Each prior response in OkHttp's chain stands for one earlier attempt on the same call.
     */
    private static int countAttempts(Response response) {
        int count = 0;
        for (Response prior = response.priorResponse(); prior != null; prior = prior.priorResponse()) {
            count++;
        }
        return count;
    }
}
