/*
 * Bundles the service address, username, credential secret and optional user GUID needed to
 * connect. The derived members check the secret's concrete type. An NTLM authenticator exists only
 * for password secrets, and session data and sid exist only for OAuth session secrets. For every
 * other secret kind they are null.
 */
package com.belvivo.core.settings

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.security.Cryptography
import com.belvivo.core.client.ntlm.NTLMAuthenticator
import com.belvivo.core.client.session.SessionData

class ConnectionSettings(
    val webServiceAddress: String,
    val username: String,
    val secret: ConnectionSecret,
    val userGuid: Guid?)
{
    fun createNtlmAuthenticator(): NTLMAuthenticator? = (secret as? PasswordConnectionSecret)?.let { secret ->
        NTLMAuthenticator(username, Cryptography.decrypt(secret.encryptedPassword))
    }

    val sessionData: SessionData? get() = (secret as? OAuthSessionConnectionSecret)?.sessionData

    val sid: Guid? get() = sessionData?.sid
}
