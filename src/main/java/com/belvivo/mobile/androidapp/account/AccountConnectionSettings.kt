/*
 * Builds ConnectionSettings from an Android account kept by AccountManager. The username is the
 * account name. The service address, secret type and user GUID come from account user data whose
 * keys are string resources. The account password field holds either a password or, for the
 * refresh-token secret type, the OAuth refresh token. In that case, the cached access and session
 * tokens decide which OAuth secret kind is produced.
 */
package com.belvivo.mobile.androidapp.account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.helpers.StringHelper
import com.belvivo.core.client.session.SessionData
import com.belvivo.core.settings.ConnectionSecret
import com.belvivo.core.settings.ConnectionSettings
import com.belvivo.core.settings.OAuthAccessConnectionSecret
import com.belvivo.core.settings.OAuthRefreshConnectionSecret
import com.belvivo.core.settings.OAuthSessionConnectionSecret
import com.belvivo.core.settings.PasswordConnectionSecret
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.logging.Log

class AccountConnectionSettings {
    companion object {
        /**
         * When AccountService reports no current account, this throws
         * UnsupportedOperationException, so callers get either settings or an exception and never
         * null.
         */
        fun fromCurrentAccount(context: Context): ConnectionSettings = AccountService(context).getCurrentAccount()
                ?.let { fromAccount(it, context) }
                    ?: throw UnsupportedOperationException("There is no eWay account in system")

        fun fromAccount(account: Account, context: Context): ConnectionSettings {
            val accountManager = AccountManager.get(context)

            val username = account.name
            val webserviceAddress = accountManager.getUserData(account, context.getString(R.string.sync_account_webservice_address_key))
            val accountSecretTypeString = StringHelper.getNullIfEmpty(accountManager.getUserData(account, context.getString(R.string.sync_account_secret_type_key)))
            val passwordString = accountManager.getPassword(account)
            // An empty or missing GUID string gives a null userGuid and no Guid is built.
            val userGuid = accountManager.getUserData(account, context.getString(R.string.sync_account_user_guid_key)).let { if (!StringHelper.isNullOrEmpty(it)) Guid(it) else null }
            // A secret type other than the password or refresh-token resource values is logged and
            // rejected with UnsupportedOperationException.
            val connectionSecret = when (accountSecretTypeString) {
                // A missing secret type is treated as username/password
                null, context.getString(R.string.sync_account_secret_type_value_password) -> {
                    PasswordConnectionSecret(passwordString)
                }
                context.getString(R.string.sync_account_secret_type_value_refresh_token) -> {
                    // peekAuthToken reads only tokens already cached on the account, so either
                    // value may be null. createOAuthSecret then falls back to a less complete
                    // secret kind.
                    val accessTokenString = accountManager.peekAuthToken(account, context.getString(R.string.sync_account_token_type_access_key))
                    val accountSessionDataString = accountManager.peekAuthToken(account, context.getString(R.string.sync_account_token_type_session_key))
                    createOAuthSecret(passwordString, accessTokenString, accountSessionDataString)
                }
                else -> {
                    Log.e("Unsupported account secret type '$accountSecretTypeString'.")
                    throw UnsupportedOperationException("Unsupported account secret type '$accountSecretTypeString'.")
                }
            }
            return ConnectionSettings(webserviceAddress, username, connectionSecret, userGuid)
        }

        /**
         * Picks the fullest secret the cached values allow. An access token "a" with session data
         * that deserializes gives a session secret. The same token with no usable session data
         * gives an access secret. An empty or null access token gives a refresh-only secret,
         * whatever the session data holds.
         */
        private fun createOAuthSecret(refreshToken: String, accessTokenString: String?, accountSessionDataString: String?): ConnectionSecret {
            val accessToken = StringHelper.getNullIfEmpty(accessTokenString)
            return if (accessToken != null) {
                val sessionData = SessionData.deserialize(StringHelper.getNullIfEmpty(accountSessionDataString))
                return if (sessionData != null)
                    OAuthSessionConnectionSecret(sessionData, accessToken, refreshToken)
                else {
                    // Tokens read back from account storage are marked as not freshly obtained.
                    val isFreshlyObtained = false
                    OAuthAccessConnectionSecret(accessToken, refreshToken, isFreshlyObtained) }
            }
            else
                OAuthRefreshConnectionSecret(refreshToken)
        }
    }
}
