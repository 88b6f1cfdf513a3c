/*
 * Builds random strings from a URL-safe character pool using a SecureRandom source, either at a
 * fixed length or at a random length within a range.
 */
package com.belvivo.core.client.oauth

import java.security.SecureRandom
import kotlin.random.asKotlinRandom

class PhrasesGenerator {
    companion object {
        /**
         * 66 characters (letters, digits and - . _ ~), none of which URL encoding changes.
         */
        private val charPool = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789-._~".toCharArray()
        private val random = SecureRandom().asKotlinRandom()

        fun createPhrase(minLength: Int, maxLength: Int) : String {
            // Length is minLength..maxLength
            val length = random.nextInt(minLength, maxLength + 1)
            return createPhrase(length)
        }

        /**
         * A length of zero returns an empty string.
         */
        fun createPhrase(length: Int): String {
            val challenge = StringBuilder(length)
            for (i in 0 until length ) {
                challenge.append(charPool[random.nextInt(0, charPool.size)])
            }
            return challenge.toString()
        }
    }
}
