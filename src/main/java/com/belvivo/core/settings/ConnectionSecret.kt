/*
 * Common type for stored connection credentials, which are dispatched to a ConnectionSecretVisitor
 * through invite.
 */
package com.belvivo.core.settings

interface ConnectionSecret
{
    fun <T> invite(visitor: ConnectionSecretVisitor<T>): T
}
