/*
 * OAuth secret that carries session data alongside the access and refresh tokens, handed to
 * visitors through visitOAuthSession.
 */
package com.belvivo.core.settings

import com.belvivo.core.client.session.SessionData

class OAuthSessionConnectionSecret(val sessionData: SessionData, val accessToken: String, val refreshToken: String)
    : ConnectionSecret
{
    override fun <T> invite(visitor: ConnectionSecretVisitor<T>): T = visitor.visitOAuthSession(this)
}
