/*
 * Builds an ACTION_VIEW intent that opens one item of a folder in Web Access. The web service
 * address comes from the caller or, when none is given, from the current account's connection
 * settings. Without any address, null is returned.
 */
package com.belvivo.mobile.androidapp.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.common.framework.helpers.VersionHelper
import com.belvivo.core.data.FolderId
import com.belvivo.mobile.androidapp.account.AccountConnectionSettings
import com.belvivo.mobile.androidapp.account.AccountService
import com.belvivo.mobile.androidapp.logging.Log

class WebAccessHelper(private val context: Context) {

    fun createOpenInWebAccessIntent(folderId: FolderId, itemGuid: Guid, wsUrl: String? = null): Intent? =
        createOpenInWebAccessIntent(folderId.getName(), itemGuid, wsUrl)

    fun createOpenInWebAccessIntent(folderName: String, itemGuid: Guid, wsUrl: String? = null): Intent? {
        val wsUrl = wsUrl ?: getStoredWsAddress()

        if (wsUrl == null) {
            Log.e("Unable to open the item '$itemGuid' from folder '$folderName' in Web Access. No WS url given.")
            return null
        }

        // The prefix depends on VersionHelper.isFeatureSupported for the given version string.
        // appendEncodedPath keeps "Web/#" unescaped, while appendPath escapes the folder name and
        // GUID, giving a path ending in Web/#/Module/folderName/itemGuid.
        val urlPrefix = if (VersionHelper.isFeatureSupported(context, "6.1.3.1")) "Web/#" else "WA"

        val uri = Uri.parse(wsUrl).buildUpon()
            .appendEncodedPath(urlPrefix)
            .appendPath("Module")
            .appendPath(folderName)
            .appendPath(itemGuid.toString())
            .build()

        Log.d("Open in Web Access url '$uri'.")

        return Intent(Intent.ACTION_VIEW, uri)
    }

    /**
     * Returns null when no account is current, otherwise the stored address, which may itself be
     * null.
     */
    private fun getStoredWsAddress(): String? {
        val accountService = AccountService(context)
        val currentAccount = accountService.getCurrentAccount() ?: return null

        val connectionSettings = AccountConnectionSettings.fromAccount(currentAccount, context)
        return connectionSettings.webServiceAddress
    }
}
