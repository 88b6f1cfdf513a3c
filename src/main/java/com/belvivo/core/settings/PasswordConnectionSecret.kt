/*
 * Secret holding a password in encrypted form, handed to visitors through visitPassword.
 */
package com.belvivo.core.settings

class PasswordConnectionSecret(val encryptedPassword: String)
    : ConnectionSecret
{
    override fun <T> invite(visitor: ConnectionSecretVisitor<T>): T = visitor.visitPassword(this)
}
