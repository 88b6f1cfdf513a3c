/*
 * An OAuthTokenRequestMode that carries an authorization code and a challenge code as fixed
 * strings.
 */
package com.belvivo.core.client.oauth

class AuthCodeOauthTokenRequestMode(
        val authorizationCode: String,
        val challengeCode: String)
    : OAuthTokenRequestMode
