package com.belvivo.core.settings

/**
 * Holds both access and refresh token for OAuth, but no session data.
 *
 * @param isFreshlyObtained true if the token has been just obtained for immediate use.
 */
class OAuthAccessConnectionSecret(val accessToken: String, val refreshToken: String, val isFreshlyObtained: Boolean)
    : ConnectionSecret
{
    // Dispatches to visitOAuthAccess so visitors can handle tokens that lack session data.
    override fun <T> invite(visitor: ConnectionSecretVisitor<T>): T = visitor.visitOAuthAccess(this)
}
