/*
 * Receives deep-link intents and tries to open the item they name, and finishes itself only after
 * it has started another activity. Custom-scheme links are parsed directly. Links on the checked
 * https host carry a base64-encoded web-service address in "ws" and a base64-encoded custom-scheme
 * link in "l". When "ws" is present, it must match the current account's service address, or the
 * link is refused and a message is shown. A parsed link gives the folder in its host and the item
 * GUID in its last path segment; openDetail tries the native screen and falls back to web access.
 */
package com.belvivo.mobile.androidapp.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.widget.TextView

import com.belvivo.common.framework.datatypes.Guid
import com.belvivo.core.data.FolderId
import com.belvivo.core.data.UnsupportedFolderException
import com.belvivo.mobile.androidapp.IntentFactory
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.account.AccountConnectionSettings
import com.belvivo.mobile.androidapp.account.AccountService
import com.belvivo.mobile.androidapp.activities.common.ActivityBase
import com.belvivo.mobile.androidapp.helpers.WebAccessHelper
import com.belvivo.mobile.androidapp.logging.Log

import java.util.Locale

/**
 * Handles incoming uris by trying to open them successfully and then finishing this activity.
 */
class UriHandlerActivity : ActivityBase() {

    override fun getContentView(): Int {
        return R.layout.activity_uri_handler
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uri = intent.data
        // Returning without finish() leaves this activity on screen with its layout, and every
        // failure path below does the same.
        if(uri == null || uri.scheme == null || uri.authority == null) {
            Log.e("No uri, scheme or authority provided to uri handler activity.")
            return
        }
        // Any exception from decoding or parsing, such as invalid base64, is only logged, and the
        // activity stays open.
        try {
            if (uri.scheme.equals("eway", ignoreCase = true)) {
                openLegacyLink(uri, wsOfLink = null)
                return
            }
            if (uri.scheme.equals("https", ignoreCase = true)
                && uri.authority.equals("open.eway-crm.com", ignoreCase = true)) {
                openNewLink(uri)
                return
            }
        } catch (e: Exception) {
            Log.e("Unable to open uri '$uri'.", e)
        }
    }

    private fun openNewLink(uri: Uri) {
        val wsString = base64Decode(uri.getQueryParameter("ws"))
        val existingLink = uri.getQueryParameter("l")
        val legacyLink = Uri.parse(base64Decode(existingLink))

        // Without "ws", the wrapped link is opened with no address check.
        if (wsString == null) {
            openLegacyLink(legacyLink, wsOfLink = null)
            return
        }

        val storedWs = getStoredWsAddress()
                ?.let { if(it.endsWith("/")) it else "$it/" }
        val wsWithSlash = if(wsString.endsWith("/")) wsString else "$wsString/"

        if (wsWithSlash.equals(storedWs, ignoreCase = true)) {
            openLegacyLink(legacyLink, wsOfLink = wsWithSlash)
            return
        }

        Log.w("The ws url '$wsWithSlash' from the link '$uri' does not match the stored ws '$storedWs'. We rather do not open the link at all.")

        // The lookup allows a null view; if the layout has no message view, the mismatch is not
        // shown to the user.
        val messageView = findViewById<TextView?>(R.id.uri_handler_message)
        messageView ?: return
        messageView.setText(R.string.uri_handler_unable_to_open_ws_mismatch)
    }

    /**
     * Opens the detail activity of the legacy link (`eway://contact/77...`). The ws of the link is
     * used only as a fallback when the item has to be opened in web access.
     */
    private fun openLegacyLink(uri: Uri, wsOfLink: String?) {
        val (folderName, itemGuid) = getFolderAndGuidFromLegacyLink(uri)
        openDetail(folderName, itemGuid, wsOfLink)
    }

    /**
     * Generates the folder name and item guid from the legacy deep link (`eway://contact/77...`).
     * The hostname (`contact`) is the foldername but it needs to be correctly capitalized (`Contact`).
     * The first letter of the hostname will be capitalized and every other capital letter of the hostname will be lowercase.
     */
    private fun getFolderAndGuidFromLegacyLink(uri: Uri): Pair<String, Guid> {
        val uriHostname = uri.authority!!

        // For the host "salesOrder" this yields "Salesorder", and that exact string is what
        // FolderId.fromName receives.
        val uriEndHost = uriHostname
                .toLowerCase(Locale.ROOT)
                .substring(0, 1)
                .toUpperCase(Locale.ROOT) +
                uriHostname
                    .toLowerCase(Locale.ROOT)
                    .substring(1)

        val uriEndItemGuid = uri.lastPathSegment!!
        val itemGuid = Guid(uriEndItemGuid)

        return Pair(uriEndHost, itemGuid)
    }

    private fun openDetail(folderName: String, itemGuid: Guid, wsOfLink: String?) {
        val myActivity: Context = this

        // An UnsupportedFolderException from FolderId.fromName or the factory skips the native
        // screen and goes on to web access. finish() runs only after startActivity.
        try {
            val activity: Intent? = IntentFactory.createIntentForItemDetailActivity(myActivity, FolderId.fromName(folderName), itemGuid)
            startActivity(activity)
            finish()
            return
        } catch (e: UnsupportedFolderException) {
            Log.w("Unable to determine the detail activity intent by folder name and itemguid. Opening in WA", e)
        }

        openInWebAccess(folderName, itemGuid, wsOfLink)
    }

    private fun openInWebAccess(folderName: String, itemGuid: Guid, wsOfLink: String?) {
        // When the helper returns no intent, nothing is started and the activity stays open.
        val intent = WebAccessHelper(this).createOpenInWebAccessIntent(folderName, itemGuid, wsOfLink)
                ?: return
        startActivity(intent)
        finish()
    }

    /**
     * @return currently known account service url or null if not found
     */
    private fun getStoredWsAddress(): String? {
        val account = AccountService(this).currentAccount
                ?: return null
        val wsAddress = AccountConnectionSettings.fromAccount(account, this)
                .webServiceAddress

        return wsAddress
    }

    companion object {
        private fun base64Decode(input: String?): String? {
            if(input == null) {
                return null
            }
            // URL_SAFE expects '-' and '_' in place of '+' and '/', and NO_PADDING accepts input
            // without a trailing '='. The decoded bytes are read as UTF-8.
            val stringBytes = Base64.decode(input, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
            val stringValue = String(stringBytes, Charsets.UTF_8)
            return stringValue
        }
    }
}
