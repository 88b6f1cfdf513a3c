package com.belvivo.core.client.oauth

/**
 * Token request that exchanges a refresh token for new tokens.
 */
class RefreshOauthTokenRequestMode(
        val refreshToken: String)
    : OAuthTokenRequestMode
