/*
 * Tests that an encrypted password round-trips, including a non-ASCII character, and that the PKCE
 * challenge is the SHA-256 of the verifier in URL-safe Base64 without padding.
 */
package com.belvivo.common.framework.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CryptographyTest {

    @Test
    public void storedPasswordDecryptsToWhatWasEncrypted() {
        String encrypted = Cryptography.encrypt("pässword 1");
        // The stored form must differ from the plain text.
        assertNotEquals("pässword 1", encrypted);
        assertEquals("pässword 1", Cryptography.decrypt(encrypted));
    }

    /**
     * 32 hash bytes give 43 characters without the trailing '='; the '-' in the expected value
     * shows the URL-safe alphabet.
     */
    @Test
    public void pkceChallengeIsTheUrlSafeSha256OfTheVerifier() {
        // The example of RFC 7636, appendix B.
        assertEquals("E9Melhoa2OwvFrEMTJguCHaoeK1t8URWbuGJSstw-cM",
                Cryptography.sha256UrlBase64("dBjftJeZ4CVP-mB92K27uhbUJU1p1r_wW1gFWFOEjXk"));
    }
}
