/*
 * Immutable holder for both tokens plus the user guid and username taken from the access token's
 * claims.
 */
package com.belvivo.core.client.oauth

import com.belvivo.common.framework.datatypes.Guid

class TokenData(private val accessToken: String, private val refreshToken: String, private val userGuid: Guid, private val username: String) {

    fun getAccessToken() : String {
        return accessToken
    }

    fun getRefreshToken() : String {
        return refreshToken
    }

    fun getUserGuid() : Guid {
        return userGuid
    }

    fun getUsername() : String {
        return username
    }
}
