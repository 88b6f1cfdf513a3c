/*
 * Visitor over the four secret kinds. Each secret's invite calls its own matching visit method and
 * returns that result.
 */
package com.belvivo.core.settings

abstract class ConnectionSecretVisitor<out T>
{
    abstract fun visitPassword(secret: PasswordConnectionSecret): T
    abstract fun visitOAuthRefresh(secret: OAuthRefreshConnectionSecret): T
    abstract fun visitOAuthAccess(secret: OAuthAccessConnectionSecret): T
    abstract fun visitOAuthSession(secret: OAuthSessionConnectionSecret): T
}
