/*
 * Carries just a refresh token and, when visited, dispatches to the visitor's OAuth refresh case.
 */
package com.belvivo.core.settings

/**
 * Holds only the OAuth refresh token: no access token and no session data, so the next login
 * first exchanges the token for new ones.
 */
class OAuthRefreshConnectionSecret(val refreshToken: String)
    : ConnectionSecret
{
    override fun <T> invite(visitor: ConnectionSecretVisitor<T>): T = visitor.visitOAuthRefresh(this)
}
