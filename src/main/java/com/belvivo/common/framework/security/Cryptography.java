/*
 * Encrypts and decrypts strings with AES in CBC mode under a key and IV held in the class, and
 * computes SHA-256 and SHA-1 digests of strings. Text is always turned into UTF-8 bytes first.
 * encrypt and decrypt share doCipher, which builds a new Cipher on every call, so no cipher state
 * is shared between threads. Ciphertext travels as Base64 without line breaks, so decrypt must be
 * given exactly what encrypt returned.
 */
package com.belvivo.common.framework.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Local protection of stored secrets and the digests the app needs. The encryption uses a key
 * fixed in the app, so it only keeps the password out of plain sight in the account store; it is
 * no protection against someone who has the app.
 */
public final class Cryptography {

    /**
     * The same charset is used in both directions, so encrypt and decrypt agree on the bytes.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * PKCS5 padding fills the input up to the 16-byte AES block. A 5-byte text encrypts to 16
     * bytes, and a 16-byte text to 32.
     */
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

    /**
     * The fixed 128-bit app key.
     */
    private static final byte[] KEY = new byte[] {
            (byte) 0x06, (byte) 0x93, (byte) 0x21, (byte) 0xa3, (byte) 0x59, (byte) 0xec, (byte) 0x03, (byte) 0x8b,
            (byte) 0x1c, (byte) 0xce, (byte) 0x79, (byte) 0x6e, (byte) 0x80, (byte) 0x6B, (byte) 0x89, (byte) 0xd6
    };

    /**
     * The IV is fixed too, so the same text always gives the same result: the encrypted password
     * is what LogIn sends as its password hash, so it stays comparable as it is.
     */
    private static final byte[] IV = new byte[] {
            (byte) 0x62, (byte) 0x0e, (byte) 0xd9, (byte) 0x35, (byte) 0xa4, (byte) 0x7b, (byte) 0xc1, (byte) 0x58,
            (byte) 0xf3, (byte) 0x16, (byte) 0x8d, (byte) 0xea, (byte) 0x27, (byte) 0x90, (byte) 0x4f, (byte) 0xbc
    };

    /**
     * Encrypts the UTF-8 bytes of the text with AES and returns them as Base64 without line
     * breaks. A null text gives null.
     */
    public static String encrypt(String plainText) {
        if (plainText == null) {
            return null;
        }

        byte[] encrypted = doCipher(Cipher.ENCRYPT_MODE, plainText.getBytes(UTF_8));
        // For example, 16 encrypted bytes give 24 Base64 characters.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Reverses {@link #encrypt(String)}. A null text gives null.
     *
     * @throws IllegalArgumentException when the text is not something encrypt produced.
     */
    public static String decrypt(String encryptedText) {
        if (encryptedText == null) {
            return null;
        }

        // Text that is not valid Base64 also ends in IllegalArgumentException, thrown by decode
        // itself.
        byte[] encrypted = Base64.decode(encryptedText, Base64.NO_WRAP);
        // The bytes are read back as UTF-8, the charset encrypt used, so the decrypted text is the
        // same string that was encrypted.
        return new String(doCipher(Cipher.DECRYPT_MODE, encrypted), UTF_8);
    }

    /**
     * SHA-256 of the UTF-8 bytes as Base64 for URLs, without padding and line breaks: the PKCE
     * S256 code challenge of a code verifier.
     */
    public static String sha256UrlBase64(String text) {
        // A null text throws NullPointerException when its bytes are taken.
        byte[] digest = digest("SHA-256", text);
        // 32 digest bytes give 43 characters: the padding '=' is dropped, and '-' and '_' stand in
        // for '+' and '/'.
        return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * SHA-1 of the UTF-8 bytes as 40 lower-case hexadecimal digits.
     */
    public static String sha1HexDec(String text) {
        byte[] digest = digest("SHA-1", text);
        char[] hex = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xff turns the signed byte into 0 to 255, so byte -1 becomes 255 and
            // gives "ff". The high four bits pick the first digit and the low four bits pick the
            // second.
            int value = digest[i] & 0xff;
            hex[i * 2] = HEX_ARRAY[value >>> 4];
            hex[i * 2 + 1] = HEX_ARRAY[value & 0x0f];
        }
        return new String(hex);
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            return messageDigest.digest(text.getBytes(UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // The checked exception becomes an unchecked one, so callers need no try block.
            throw new UnsupportedOperationException("The digest algorithm '" + algorithm + "' is not available.", e);
        }
    }

    private static byte[] doCipher(int mode, byte[] input) {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            // A new Cipher is created per call because a Cipher keeps state between init and
            // doFinal. Setup failures, such as a rejected key or IV, end here as unsupported.
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        } catch (GeneralSecurityException e) {
            throw new UnsupportedOperationException("The cipher '" + CIPHER_TRANSFORMATION + "' is not available.", e);
        }

        try {
            // doFinal takes the whole input at once, so the result is complete and the cipher is
            // not used again.
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Wrong padding or block size: the input was not produced by encrypt.
            throw new IllegalArgumentException("Unable to decrypt the text.", e);
        }
    }
}
