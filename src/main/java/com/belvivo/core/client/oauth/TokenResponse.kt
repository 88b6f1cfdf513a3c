/*
 * A false isGrantValid with null data marks an invalid_grant reply, while true carries the loaded
 * tokens.
 */
package com.belvivo.core.client.oauth

class TokenResponse(private val isGrantValid: Boolean, private val tokenData: TokenData?) {

    fun getTokenData() : TokenData? {
        return tokenData
    }

    fun isGrantValid() : Boolean {
        return this.isGrantValid
    }
}
