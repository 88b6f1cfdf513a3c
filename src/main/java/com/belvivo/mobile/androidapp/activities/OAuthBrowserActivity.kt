package com.belvivo.mobile.androidapp.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton

import com.belvivo.common.framework.helpers.StringHelper
import com.belvivo.common.framework.security.Cryptography
import com.belvivo.core.client.Connection
import com.belvivo.core.client.ConnectionResult
import com.belvivo.core.client.WcfConnection
import com.belvivo.core.client.WsConnection
import com.belvivo.core.client.certificates.CertStore
import com.belvivo.core.client.oauth.AuthCodeOauthTokenRequestMode
import com.belvivo.core.client.oauth.OAuth
import com.belvivo.core.client.oauth.PhrasesGenerator
import com.belvivo.core.client.reachability.NetworkKind
import com.belvivo.core.client.reachability.NetworkReachabilityToken
import com.belvivo.core.settings.ConnectionSettings
import com.belvivo.core.settings.OAuthAccessConnectionSecret
import com.belvivo.core.settings.PasswordConnectionSecret
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.androidapp.account.AccountConnectionSettings
import com.belvivo.mobile.androidapp.account.AccountService
import com.belvivo.mobile.androidapp.activities.common.ActivityBase
import com.belvivo.mobile.androidapp.activities.fragments.CertificatesDialogFragment
import com.belvivo.mobile.androidapp.activities.fragments.LegacyLoginDialogFragment
import com.belvivo.mobile.androidapp.activities.fragments.LoggingSettingsFragment
import com.belvivo.mobile.androidapp.activities.fragments.ProgressDialogFragment
import com.belvivo.mobile.androidapp.data.db.StructureContract
import com.belvivo.mobile.androidapp.logging.Log
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter
import com.belvivo.mobile.common.framework.helpers.InstanceIdHelper
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper
import com.belvivo.mobile.common.localization.LanguageHelper

import java.io.IOException
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.cert.X509Certificate

/**
 * Implements CertificatesDialogFragment.ResultListener so the certificate review dialog can report
 * back. When the user trusts the certificates, the last host is probed again.
 */
class OAuthBrowserActivity : ActivityBase(), CertificatesDialogFragment.ResultListener {
    companion object {
        /**
         * These are query parameter keys on the intent's data URI. createIntent writes them and
         * onCreate reads them back.
         */
        private const val PARAM_BEGIN_WITH_WS = "beginwith"
        private const val PARAM_LOAD_PREV_CON_SET_FROM_ACCOUNT = "loadconset"
        private const val PARAM_FORCE_PREV_USERNAME = "forceprevusername"
        private const val PARAM_TRY_PREV_PASSWORD = "tryprevpassword"
        private const val PARAM_ALWAYS_PROMPT_LOGIN = "alwayspromptlogin"
        /**
         * These are fragment tags. Every task shows and dismisses its progress dialog under the
         * same DIALOG_PROGRESS tag, so onPostExecute finds the dialog that onPreExecute showed.
         */
        private const val DIALOG_CERTIFICATES = "dialog.certificates"
        private const val DIALOG_LEGACY_LOGIN = "dialog.legacylogin"
        private const val DIALOG_PROGRESS = "dialog.progress"
        /**
         * This flag is written into every saved state, so a recreated activity does not restart
         * the flow from the beginning.
         */
        private const val STATE_IS_RESTORED = "isrestored"
        /**
         * Options are encoded as query parameters on the content base URI rather than as extras.
         * Booleans are written as "true" or "false", which getBooleanQueryParameter parses back. A
         * null start address is simply left out, so onCreate reads null and the flow opens the
         * hosted login page.
         */
        fun createIntent(context: Context, beginWithWebServiceAddress: String?, loadPrevConnectionSettingsFromAccount: Boolean, forcePrevUsername: Boolean, tryPrevPassword: Boolean, alwaysPromptLogin: Boolean): Intent {
            val uri = StructureContract.BASE_CONTENT_URI.buildUpon()
            if (beginWithWebServiceAddress != null) uri.appendQueryParameter(PARAM_BEGIN_WITH_WS, beginWithWebServiceAddress)
            uri.appendQueryParameter(PARAM_LOAD_PREV_CON_SET_FROM_ACCOUNT, loadPrevConnectionSettingsFromAccount.toString())
            uri.appendQueryParameter(PARAM_LOAD_PREV_CON_SET_FROM_ACCOUNT, loadPrevConnectionSettingsFromAccount.toString())
            uri.appendQueryParameter(PARAM_FORCE_PREV_USERNAME, forcePrevUsername.toString())
            uri.appendQueryParameter(PARAM_TRY_PREV_PASSWORD, tryPrevPassword.toString())
            uri.appendQueryParameter(PARAM_ALWAYS_PROMPT_LOGIN, alwaysPromptLogin.toString())
            val intent = Intent(context, OAuthBrowserActivity::class.java)
            intent.data = uri.build()
            return intent
        }

        private fun createAuthorizeBaseUrl(wsUrl: String): String {
            var base = wsUrl
            if (!base.endsWith("/")) base += "/"
            base += "auth/connect/authorize"
            return base
        }

        /**
         * Uses the same slash handling as the authorize URL. onPageFinished checks loaded URLs
         * against this prefix, ignoring case, to detect the web service's own login form.
         */
        private fun createAuthorizeLoginBaseUrl(wsUrl: String): String {
            var base = wsUrl
            if (!base.endsWith("/")) base += "/"
            base += "auth/login"
            return base
        }

        // escapes a value for use inside a single-quoted JavaScript string literal
        private fun escapeJs(value: String?): String? = value?.replace("\\", "\\\\")?.replace("'", "\\'")
    }

    /**
     * This is the layout handed to ActivityBase. onCreate and goToUrl look up oauth_webview and
     * oauth_logging_button in it.
     */
    override fun getContentView() = R.layout.activity_oauth_browser
    /**
     * The web service address to probe first. When it is null, the flow starts at the hosted login
     * page.
     */
    private var beginWithWebServiceAddress: String? = null
    /**
     * Loaded only when the intent asks for it. A non-null value marks a re-login: it adds
     * login_hint, allows password autofill and skips the first-login prompts.
     */
    private var previousConnectionSettings: ConnectionSettings? = null
    private var forcePrevUsername = false
    private var tryPrevPassword = false
    private var alwaysPromptLogin = false
    /**
     * The host most recently learned from the login page fragment, the start address or a probed
     * host. SSL errors may be overridden only for URLs under it, and the redirect code is
     * exchanged against it.
     */
    private var lastFilledHost : String? = null
    /**
     * This is the PKCE code verifier. Its hash goes into the authorize URL and the verifier itself
     * goes into the token request, so it must not change between those two steps.
     * createAuthorizeUrlX replaces it only when asked to.
     */
    private var challengeCode = PhrasesGenerator.createPhrase(43, 128)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cookies are cleared first so a session left in the WebView cannot carry into this
        // sign-in. A failure here is only logged.
        try {
            // From API 22, CookieManager removes the cookies and flushes. Older versions need
            // CookieSyncManager started around the removal and synced afterwards.
            if (Build.VERSION.SDK_INT >= 22) {
                val cm = CookieManager.getInstance()
                cm.removeAllCookies(null)
                cm.flush()
            } else {
                val csm = CookieSyncManager.createInstance(this)
                csm.startSync()
                val cm = CookieManager.getInstance()
                cm.removeAllCookie()
                cm.removeSessionCookie()
                csm.stopSync()
                csm.sync()
            }
        } catch (ex: Exception) {
            Log.e("OAuthBrowserActivity was unable to clear webview cookies.", ex)
        }
        val browser = this.findViewById<WebView>(R.id.oauth_webview)
        // JavaScript is needed for the login pages and for the auto-login script injected in
        // onPageFinished.
        browser.settings.javaScriptEnabled = true
        browser.webViewClient = object: WebViewClient() {
            // Every URL that enters the history goes to observeUrl, which looks for the host
            // fragment and for the localhost redirect. A null URL is only logged.
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                if (url != null) observeUrl(view, url)
                else Log.w("No url to observe.")
                super.doUpdateVisitedHistory(view, url, isReload)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (url == null) return
                // Auto-login needs three things: a re-login with loaded settings, a password
                // secret with an encrypted password, and a page under the web service's login URL.
                // Each guard that fails returns silently.
                if (tryPrevPassword) {
                    val conset = previousConnectionSettings ?: return
                    val pwconsec = (conset.secret as? PasswordConnectionSecret) ?: return
                    val encryptedPw = pwconsec.encryptedPassword ?: return
                    if (!url.startsWith(createAuthorizeLoginBaseUrl(conset.webServiceAddress), true)) return
                    Log.d("Evaluation javascript for auto-login.")
                    // The decrypted password is filled in and the form submitted only when the
                    // form and both inputs exist, the username field already holds the stored
                    // username, and the password field is empty. Both values pass through escapeJs
                    // to fit inside the single-quoted literals.
                    view?.loadUrl("javascript:" +
                                    "(function(){" +
                                    "var formElement = document.getElementsByTagName('form')[0];" +
                                    "var usernameInput = document.getElementById('username');" +
                                    "var passwordInput = document.getElementById('password');" +
                                    "if (!!formElement && !!usernameInput && !!passwordInput && usernameInput.value === '${escapeJs(conset.username)}' && passwordInput.value === '') {" +
                                        "passwordInput.value = '${escapeJs(Cryptography.decrypt(encryptedPw))}';" + //this might cause the password to be stored in system...
                                        "formElement.submit();" +
                                    "}" +
                                    "})()")
                }
            }

            // An SSL error is overridden only when it is an untrusted-issuer error, for a URL
            // under lastFilledHost, with a certificate that matches one stored in CertStore. Every
            // other SSL error cancels the load.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                //alow self signed certificate the user has trusted on web-service pages
                val ft = lastFilledHost
                if (ft != null && error?.primaryError == SslError.SSL_UNTRUSTED && error.url.startsWith(ft, true) && isTrustedCertificate(error.certificate)) {
                    handler?.proceed()
                    return
                }
                Log.e("Canceling webview request '${error?.url}' due to ssl error '${error?.primaryError}'.")
                handler?.cancel()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Before API 23 the error code cannot be read, so any error restarts the flow.
                if (Build.VERSION.SDK_INT < 23 || error == null) { //error is @NonNull
                    Log.e("OAuth webview received error.\n" + error)
                    runOnUiThread { goToBeginning() }
                    return
                }
                // Errors fall into three groups. Unexpected ones restart the flow,
                // unreachable-network ones show an offline dialog, and all others, such as
                // ERROR_IO, are only logged.
                when (error.errorCode) {
                    WebViewClient.ERROR_TOO_MANY_REQUESTS,
                    WebViewClient.ERROR_BAD_URL,
                    WebViewClient.ERROR_UNSUPPORTED_SCHEME,
                    WebViewClient.ERROR_UNKNOWN -> {
                        Log.e("OAuth webview received error with code '${error.errorCode}' and description '${error.description}' when loading '${request?.url}'.\n" + error)
                        Log.e("The oauth error code is unexpected. Going to the beginning.")
                        runOnUiThread { goToBeginning() }
                    }
                    WebViewClient.ERROR_TIMEOUT,
                    WebViewClient.ERROR_CONNECT,
                    WebViewClient.ERROR_HOST_LOOKUP -> {
                        view?.loadData("<html></html>", "text/html; charset=utf-8", "UTF-8")
                        if (request?.url?.toString()?.startsWith("http://localhost", true) == true) return //ignoring redirect error
                        Log.e("OAuth webview received error with code '${error.errorCode}' and description '${error.description}' when loading '${request?.url}'.\n" + error)
                        Log.e("The oauth error code probably means we are offline.")
                        val activity = this@OAuthBrowserActivity
                        // The dialog has only a Try again button, which restarts through
                        // goToBeginning.
                        activity.runOnUiThread {
                            val dialog = AlertDialog.Builder(activity)
                            dialog.setTitle(R.string.login_offline_title).setMessage(R.string.login_offline_message)
                            dialog.setPositiveButton(R.string.login_offline_try_again) { di, _ ->
                                activity.runOnUiThread { activity.goToBeginning() }
                                di.dismiss()
                            }
                            val dlg = dialog.create()
                            registerAlertDialog(dlg)
                            dlg.show()
                        }
                    }
                    else -> { //e.g. ERROR_IO
                        Log.e("OAuth webview received error with code '${error.errorCode}' and description '${error.description}' when loading '${request?.url}'.\n" + error)
                        Log.e("The oauth error code '${error.errorCode}' should be investigated. Doing nothing.")
                    }
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                // HTTP errors are only logged and never change the flow. Status and reason are
                // read only from API 21.
                if (Build.VERSION.SDK_INT >= 21) {
                    Log.w("OAuth webview received HTTP error response with code '${errorResponse?.statusCode}' and reason '${errorResponse?.reasonPhrase}' when requesting '${request?.url}'.\n" + errorResponse)
                } else {
                    Log.w("OAuth webview received HTTP error response.\n" + errorResponse)
                }
            }
        }
        browser.webChromeClient = object: WebChromeClient() {
            // Page console output is written to the app log at the matching severity. Returning
            // true marks each message as handled.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                super.onConsoleMessage(consoleMessage)
                if (consoleMessage != null) {
                    val msg = "OAuth WebView console on line '${consoleMessage.lineNumber()}' says:\n${consoleMessage.message()}"
                    when (consoleMessage.messageLevel()) {
                        ConsoleMessage.MessageLevel.ERROR -> Log.e(msg)
                        ConsoleMessage.MessageLevel.WARNING -> Log.w(msg)
                        else -> Log.d(msg)
                    }
                }
                return true
            }
        }
        // Troubleshooting menu: index 0 sends logs with a subject line and index 1 opens the
        // logging settings. The when branches must stay in the same order as menuItems.
        this.findViewById<AppCompatButton>(R.id.oauth_logging_button).setOnClickListener {
            val dialog = AlertDialog.Builder(this)
            val menuItems : Array<CharSequence> = arrayOf(getString(R.string.login_activity_troubleshoot_contact), getString(R.string.login_activity_troubleshoot_logging))
            dialog.setItems(menuItems, { di, which ->
                when (which) {
                    0 -> LoggingSettingsFragment.sendLogs(this, getString(R.string.login_activity_troubleshoot_contact_subject))
                    1 -> this.startActivity(Intent(this, SettingsLoggingActivity::class.java))
                }
                di.dismiss()
            })
            dialog.setNegativeButton(R.string.dialog_cancel, null)
            dialog.show()
        }
        // Options are read back from the intent's data URI. A missing URI or key gives null or
        // false.
        beginWithWebServiceAddress = intent.data?.getQueryParameter(PARAM_BEGIN_WITH_WS)
        if (intent.data?.getBooleanQueryParameter(PARAM_LOAD_PREV_CON_SET_FROM_ACCOUNT, false) == true) {
            previousConnectionSettings = AccountConnectionSettings.fromCurrentAccount(this)
        }
        forcePrevUsername = intent.data?.getBooleanQueryParameter(PARAM_FORCE_PREV_USERNAME, false) ?: false
        tryPrevPassword = intent.data?.getBooleanQueryParameter(PARAM_TRY_PREV_PASSWORD, false) ?: false
        alwaysPromptLogin = intent.data?.getBooleanQueryParameter(PARAM_ALWAYS_PROMPT_LOGIN, false) ?: false
        // The flow starts only on a fresh launch. After recreation STATE_IS_RESTORED is true and
        // goToBeginning is not called.
        if (savedInstanceState == null || !savedInstanceState.getBoolean(STATE_IS_RESTORED)) {
            this.goToBeginning()
        }
    }

    /**
     * Every saved state is marked so that onCreate can tell a recreation from a first launch.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(STATE_IS_RESTORED, true)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // With no sync account yet, the custom certificate store is deleted on every start, so
        // certificates accepted during an abandoned attempt are not kept. A failed delete is only
        // logged.
        if (WcfSyncAdapter.getSyncAccount(this) == null) try {
            CertStore.deleteCustomStore()
        } catch (e: IOException) {
            Log.e("Unable to delete custom cert store.", e)
        }
    }

    /**
     * Each handler first tries the reported URL and, only if that does not match, the WebView's
     * current URL. The login prefix is built with generateNewCodeChallenge false, so observing
     * never changes challengeCode.
     */
    private fun observeUrl(view: WebView?, urlString: String) {
        Log.d("Observing '$urlString'")
        Log.d("Observing vebview url '${view?.url}'")
        val loginUrl = createLoginUrl(false, false, false, null)
        if (!this.extractWsAddressFromUrlAndHandleOldWsVersion(urlString, loginUrl)) {
            val altUrl = StringHelper.getNullIfEmpty(view?.url)
            if (altUrl != null) this.extractWsAddressFromUrlAndHandleOldWsVersion(altUrl, loginUrl)
            else Log.w("Unable to try to extract WS address from alternative url.")
        }
        if (!this.handleLocalhostBackRedirect(urlString, view)) {
            val altUrl = StringHelper.getNullIfEmpty(view?.url)
            if (altUrl != null) handleLocalhostBackRedirect(altUrl, view)
            else Log.w("Unable to try to handle localhost redirect from alternative url.")
        }
    }

    /**
     * Because createLoginUrl puts the current challenge hash in the prefix, only a login page
     * loaded with the current challengeCode matches. Extra parameters sit after the prefix, so
     * they do not break the match. Returns true whenever a url parameter was found in the
     * fragment.
     */
    private fun extractWsAddressFromUrlAndHandleOldWsVersion(urlString: String, loginUrl: String): Boolean {
        if (urlString.startsWith(loginUrl, true)) {
            // The parameters are read from the fragment after '#', not from the query string. No
            // '#' means null, and the method returns false.
            val params = urlString.indexOf('#').takeIf{ it >= 0 }?.let { urlString.substring(it + 1) }
            if (params != null) {
                // matchEntire must cover the whole fragment, so url has to be the first parameter.
                // "url=x&error=1" matches with the value "x", while "a=1&url=x" does not match.
                val urlRegex = Regex("(^|&)url=([^$&]+)($|&.*)")
                val urlResult = urlRegex.matchEntire(params)
                if (urlResult != null) { //url from login page found
                    this.lastFilledHost = URLDecoder.decode(urlResult.groupValues[2], "utf-8")
                    Log.d("Login page says the host is '${this.lastFilledHost}'.")
                    if (params.contains("error=1", true)) { //the login page was not able to handle this ws address
                        Log.w("JS on login page was unable to test the host '${this.lastFilledHost}'. Checking it myself.")
                        this.checkWsForOAuthAsync(this.lastFilledHost!!)
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns true only when a token exchange was started, so observeUrl retries with the
     * WebView's URL in every other case. The exchange needs both a non-empty code query parameter
     * and a known lastFilledHost, and it uses the current challengeCode.
     */
    private fun handleLocalhostBackRedirect(urlString: String, view: WebView?): Boolean {
        if (urlString.startsWith("http://localhost", true)) {
            val code = StringHelper.getNullIfEmpty(Uri.parse(urlString).getQueryParameter("code"))
            val host = this.lastFilledHost
            val valid = if (code != null) {
                if (host != null) {
                    val params = ObtainTokenAndTryConnectParams(host, code, challengeCode)
                    val task = ObtainTokenAndTryConnectAsyncTask(this)
                    task.execute(params)
                    true
                } else {
                    Log.e("We get the redirect code, but we don't know the last filled host.")
                    false
                }
            } else {
                Log.e("Redirect url '$urlString' has no code specified.")
                false
            }
            // The WebView is blanked for every localhost URL, whether the exchange started or not.
            view?.loadData("<html></html>", "text/html", "UTF-8")
            return valid
        }
        return false
    }

    /**
     * Posts to the UI thread so it can be called from any thread. A configured start address
     * becomes lastFilledHost and is probed directly. Otherwise the hosted login page opens with
     * the web-service error alert suppressed.
     */
    private fun goToBeginning() {
        runOnUiThread {
            val ws = this.beginWithWebServiceAddress
            if (ws != null) {
                this.lastFilledHost = ws
                this.checkWsForOAuthAsync(ws)
            } else {
                this.goToLoginUrl(true, false, null)
            }
        }
    }

    /**
     * Starts a background probe. Its onPostExecute, not this caller, picks the next step.
     */
    private fun checkWsForOAuthAsync(host: String) {
        val tsk = CheckWsForOAuthAsyncTask(this)
        tsk.execute(host)
    }

    /**
     * From API 29 the exact X509Certificate is compared with the stored ones using equals. Earlier
     * versions cannot expose it, so a stored certificate matches when subject, issuer and both
     * validity dates all agree. A null certificate or a failed store read counts as untrusted.
     */
    private fun isTrustedCertificate(certificate: SslCertificate?): Boolean {
        if (certificate == null) return false
        val trusted = try {
            CertStore.getTrustedCertificates()
        } catch (e: IOException) {
            Log.e("Unable to read the trusted certificates.", e)
            return false
        }
        if (Build.VERSION.SDK_INT >= 29) {
            val x509 = certificate.x509Certificate ?: return false
            return trusted.any { it == x509 }
        }
        return trusted.any {
            val c = SslCertificate(it)
            c.issuedTo.dName == certificate.issuedTo.dName && c.issuedBy.dName == certificate.issuedBy.dName &&
                    c.validNotBeforeDate == certificate.validNotBeforeDate && c.validNotAfterDate == certificate.validNotAfterDate
        }
    }

    /**
     * The host is recorded first so that onCertificatesTrusted can probe it again once the user
     * accepts.
     */
    private fun handleProbedCertificates(host: String, certificates: Array<X509Certificate>?) {
        this.lastFilledHost = host
        CertificatesDialogFragment.create(certificates).show(this.supportFragmentManager, DIALOG_CERTIFICATES)
    }

    /**
     * Trusting the certificates sends the recorded host through the full probe again. A missing
     * host is only logged.
     */
    override fun onCertificatesTrusted() {
        Log.d("Certificates are trusted.")
        //recheck the ws root for oauth support
        val ft = this.lastFilledHost
        if (ft == null) {
            Log.e("Certificates are trusted but the host is missing.")
            return
        }
        this.checkWsForOAuthAsync(ft)
    }

    /**
     * Refusing leaves the WebView where it was, and nothing is retried.
     */
    override fun onCertificatesRefused() {
        Log.d("Certificates were refused.")
    }

    /**
     * Relies on the default arguments, so every visit to a web service's authorize page makes a
     * new code challenge and adds no extra parameters.
     */
    private fun goToAuthorizationUrl(wsUrl: String) {
        this.goToUrl(createAuthorizeUrlX(createAuthorizeBaseUrl(wsUrl)))
    }

    /**
     * Always makes a new code challenge. The two flags and fillUrl become extra parameters on the
     * hosted login page URL.
     */
    private fun goToLoginUrl(suppressWsErrorAlert: Boolean, showWsErrorAlertImmediatelly: Boolean, fillUrl: String?) {
        this.goToUrl(createLoginUrl(true, suppressWsErrorAlert, showWsErrorAlertImmediatelly, fillUrl))
    }

    private fun goToUrl(url: String) {
        val browser = this.findViewById<WebView>(R.id.oauth_webview)
        browser.loadUrl(url)
    }

    /**
     * A first login, with no previous settings, goes through the cell-data and sync prompts. A
     * re-login turns the suspend-sync preference off, requests an immediate sync and closes. Any
     * other result goes to onLoginFailed.
     */
    private fun handleConnectionResult(connectionSettings: ConnectionSettings, connectionResult: ConnectionResult) {
        if (connectionResult == ConnectionResult.SUCCESS) {
            //logged in, let's go
            if (previousConnectionSettings == null) {
                this.onLoginSuccessAskForCellData()
            } else {
                val context = this
                PreferencesHelper.setBool(context, R.string.pref_suspend_sync_key, false, true)
                WcfSyncAdapter.syncImmediately(context)
                this.closeAfterLoginSuccess()
            }
        } else {
            this.onLoginFailed(connectionSettings, connectionResult)
            return
        }
    }

    /**
     * The answer is saved to the cellular-data preference before moving on, because
     * onLoginSuccessAskForFullSync reads it to choose its message.
     */
    private fun onLoginSuccessAskForCellData() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(R.string.login_initial_cell_data_title).setMessage(R.string.login_initial_cell_data_message)
        dialog.setNegativeButton(R.string.dialog_yes) { di, _ -> //intentionally to yes is to negative button and the oposite.
            PreferencesHelper.setBool(this, R.string.pref_use_cellular_data_key, true, true)
            di.dismiss()
            this.onLoginSuccessAskForFullSync()
        }
        dialog.setPositiveButton(R.string.dialog_no) { di, _ -> //intentionally to yes is to negative button and the oposite.
            PreferencesHelper.setBool(this, R.string.pref_use_cellular_data_key, false, true)
            di.dismiss()
            this.onLoginSuccessAskForFullSync()
        }
        val dlg = dialog.create()
        registerAlertDialog(dlg)
        dlg.show()
    }

    /**
     * Proceed turns the suspend-sync preference off, requests an immediate sync and closes. The
     * other button calls exit().
     */
    private fun onLoginSuccessAskForFullSync() {
        val context = this
        val usesCellularData = PreferencesHelper.getBool(context, R.string.pref_use_cellular_data_key, true)
        val dialog = AlertDialog.Builder(context)
                .setTitle(R.string.login_initial_sync_required_title)
                .setMessage(if (usesCellularData) R.string.login_initial_sync_required_message_with_cell_data else R.string.login_initial_sync_required_message)
                .setPositiveButton(R.string.proceed) { di, _ ->
                    PreferencesHelper.setBool(this, R.string.pref_suspend_sync_key, false, true)
                    WcfSyncAdapter.syncImmediately(this)
                    di.dismiss()
                    closeAfterLoginSuccess()
                }
                .setNegativeButton(R.string.login_initial_sync_required_exit) { _, _ -> this.exit() }
                .create()
        this.registerAlertDialog(dialog)
        dialog.show()
    }

    /**
     * When this activity is the task root, was not started for a result, or its caller's class
     * name lies outside the app's package prefix, it starts MainActivity with
     * SynchronizationTemporaryActivity on top. Otherwise finishing hands control back to the
     * caller.
     */
    private fun closeAfterLoginSuccess() {
        Log.d("OAuth all good, finishing.")
        val activity = this
        val caller = activity.callingActivity
        //check whether the activity that is under oauth activity is main or login activity
        if (activity.isTaskRoot || caller == null || !caller.className.startsWith("com.belvivo")) {
            Log.d("There is no underlying activity under oauth. Showing main and temp sync.")
            //the activity under oauth doesn't work with accounts (probably Launcher activity), so let's go to main manually.
            //but first, let's show "waiting for mandatory synchronization" dialog.
            activity.startActivities(arrayOf(
                    Intent(activity, MainActivity::class.java),
                    Intent(activity, SynchronizationTemporaryActivity::class.java)
            ))
            activity.finish()
        } else {
            //activity under oauth relies on account creation. So return there.
            activity.finish()
        }
    }

    /**
     * WEB_SERVICE_MOVED asks the old address for its new one and restarts the probe there. Access
     * denied on addresses with the hard-coded free-service prefix gets a dialog with a link for
     * more information.
     */
    private fun onLoginFailed(connectionSettings: ConnectionSettings, result: ConnectionResult) {
        if (result == ConnectionResult.WEB_SERVICE_MOVED) {
            GetMigratedWsUrlTask(this).execute(connectionSettings)
            return
        }
        if (result == ConnectionResult.ACCESS_DENIED && connectionSettings.webServiceAddress.startsWith("https://free.eway-crm", true)) {
            val dialog = AlertDialog.Builder(this)
                    .setTitle(R.string.login_activity_login_failed_access_denied_free)
                    .setMessage(R.string.login_activity_login_failed_message_access_denied_free)
            dialog
                    .setNegativeButton(R.string.dialog_cancel2) { di, _ -> di.dismiss() }
                    .setPositiveButton(R.string.login_activity_login_failed_access_denied_free_more_info) { di, _ ->
                        di.dismiss()
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.login_activity_login_failed_access_denied_free_more_info_url))))
                    }
            val dlg = dialog.create()
            this.registerAlertDialog(dlg)
            dlg.show()
            return
        }
        // Every other result maps to a message, and unlisted values keep the server-error text.
        // SUCCESS is filtered out earlier by handleConnectionResult.
        var msg = R.string.login_activity_login_failed_message_server_error
        when (result) {
            ConnectionResult.ACCESS_DENIED -> msg = R.string.login_activity_login_failed_message_access_denied
            ConnectionResult.ACCOUNT_LOCKED -> msg = R.string.login_activity_login_failed_message_account_locked
            ConnectionResult.ACCOUNT_NOT_ACTIVE -> msg = R.string.login_activity_failed_message_account_not_active
            ConnectionResult.LICENCE_ERROR -> msg = R.string.login_activity_login_failed_message_licence_error
            ConnectionResult.LICENCE_EXPIRED -> msg = R.string.login_activity_login_failed_message_licence_expired
            ConnectionResult.LICENCE_INSUFFICIENT_OA -> msg = R.string.login_activity_login_failed_message_licence_insufficient_oa
            ConnectionResult.LICENCE_INSUFFICIENT_WA -> msg = R.string.login_activity_login_failed_message_licence_insufficient_wa
            ConnectionResult.LICENCE_INSUFFICIENT_MA -> msg = R.string.login_activity_login_failed_message_licence_insufficient_ma
            ConnectionResult.LOGIN_FAILED,
            ConnectionResult.USERNAME_CHANGED -> msg = R.string.login_activity_login_failed_message_login_failed
            ConnectionResult.NETWORK_ERROR -> msg = R.string.login_activity_login_failed_message_network_error
            ConnectionResult.PASSWORD_CHANGE_FORCED -> msg = R.string.login_activity_login_failed_message_password_change_forced
            ConnectionResult.UNSUFFICIENT_VERSION -> msg = R.string.login_activity_login_failed_message_unsufficient_version
            ConnectionResult.SUCCESS -> throw UnsupportedOperationException("Why do you call login fail with success result?")
            else -> {}
        }
        showLoginFailedDialog(msg)
    }

    /**
     * Once the activity is finishing, no dialog is shown.
     */
    private fun showLoginFailedDialog(message: Int) {
        if (this.isFinishing) return
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(R.string.login_activity_login_failed).setMessage(message)
        dialog.setPositiveButton(R.string.dialog_ok) { di, _ -> di.dismiss() }
        val dlg = dialog.create()
        this.registerAlertDialog(dlg)
        dlg.show()
    }

    private fun createLoginUrl(generateNewCodeChallenge: Boolean, suppressWsErrorAlert: Boolean, showWsErrorAlertImmediatelly: Boolean, fillUrl: String?): String {
        var params = if (fillUrl != null) "&url=${URLEncoder.encode(fillUrl, "utf-8")}" else ""
        if (suppressWsErrorAlert) params += "&" + "suppress_ws_error=1"
        if (showWsErrorAlertImmediatelly) params += "&" + "show_ws_error=1"
        return createAuthorizeUrlX("https://login.eway-crm.com/", generateNewCodeChallenge, StringHelper.getNullIfEmpty(params))
    }

    private fun createAuthorizeUrlX(host: String, generateNewCodeChallenge: Boolean = true, extraParams: String? = null): String {
        if (generateNewCodeChallenge) {
            challengeCode = PhrasesGenerator.createPhrase(43, 128)
        }
        val challengeHash = Cryptography.sha256UrlBase64(challengeCode)

        var body = host +
                "?response_type=code" +
                "&client_id=${URLEncoder.encode("mobileandroid", "utf-8")}" +
                "&scope=${URLEncoder.encode("api offline_access", "utf-8")}" +
                "&redirect_uri=${URLEncoder.encode("http://localhost", "utf-8")}" +
                "&code_challenge=${challengeHash}" +
                "&code_challenge_method=S256" +
                "&ui_locales=${LanguageHelper.getCurrentResLang(this)}"

        val prevConSet = previousConnectionSettings
        if (prevConSet != null && (forcePrevUsername || tryPrevPassword)) {
            body += "&login_forced=true&login_hint=${prevConSet.username}"
        }
        if (alwaysPromptLogin) {
            body += "&prompt=login"
        }

        if (extraParams.isNullOrEmpty()) return body
        return body + extraParams
    }

    /**
     * supportsOAuth is null when the host gave no OAuth answer. untrustedCertificates is set only
     * when a probe returned certificates for review.
     */
    private class CheckWsForOAuthAsyncTaskResult(val host: String, val supportsOAuth: Boolean?, val untrustedCertificates: Array<X509Certificate>?)
    /**
     * Probes a host on a background thread. Then, on the UI thread, it opens certificate review,
     * the hosted login page, the web service's authorize page or the legacy login dialog. The
     * activity is held weakly so a running task does not keep it alive.
     */
    private class CheckWsForOAuthAsyncTask(activity: OAuthBrowserActivity): AsyncTask<String, Void, CheckWsForOAuthAsyncTaskResult>() {
        private val activityReference = WeakReference(activity)

        override fun onPreExecute() {
            super.onPreExecute()
            val activity = this.activityReference.get() ?: return
            ProgressDialogFragment.create(R.string.login_activity_checking_ws_title, R.string.login_activity_checking_ws_message).show(activity.supportFragmentManager, DIALOG_PROGRESS)
        }

        override fun doInBackground(vararg params: String): CheckWsForOAuthAsyncTaskResult {
            // A non-empty host is required, and anything else throws.
            if (params.isEmpty() || StringHelper.isNullOrEmpty(params[0])) throw UnsupportedOperationException()
            val host = params[0]
            val activity = this.activityReference.get() ?: return CheckWsForOAuthAsyncTaskResult(host, null, null)
            // The settings for the check use a fixed username, with its encrypted form as the
            // password. Only supportsOAuth is called on them.
            val encryptedPwString = Cryptography.encrypt("WsConnection.dump")
            val secret = PasswordConnectionSecret(encryptedPwString)
            val connset = ConnectionSettings(host, "WsConnection.dump", secret, null)
            val support = WsConnection(connset).supportsOAuth()
            if (support != null) {//the webservice answered and told if oauth is activated.
                return CheckWsForOAuthAsyncTaskResult(host, support, null)
            }
            // Only HTTPS hosts are probed for certificates. A plain HTTP host with no answer goes
            // straight to the null result.
            if (!host.startsWith("https://", true)) {
                return CheckWsForOAuthAsyncTaskResult(host, null, null)
            }
            val ctx = activity
            val token = NetworkReachabilityToken(NetworkKind.CELLULAR, false)
            //it cannot get certificates. Maybe our http get is failing because we need to accept some certificates. Let's see.
            val certificates = WcfConnection(connset, token, InstanceIdHelper.getInstanceId(ctx), InstanceIdHelper.getDeviceName(ctx), null).sendProbe(ctx)
            return CheckWsForOAuthAsyncTaskResult(host, null, certificates)
        }

        override fun onPostExecute(result: CheckWsForOAuthAsyncTaskResult) {
            super.onPostExecute(result)
            val activity = this.activityReference.get() ?: return
            // The progress dialog from onPreExecute is found by its shared tag and dismissed
            // before any branching.
            val progrDlg = activity.supportFragmentManager.findFragmentByTag(DIALOG_PROGRESS)
            (progrDlg as ProgressDialogFragment).dismiss()
            val certs = result.untrustedCertificates
            // A non-empty certificate list takes priority over the OAuth answer.
            if (certs != null && certs.isNotEmpty()) {
                activity.handleProbedCertificates(result.host, certs)
                return
            }
            //we now know if this webservice supports oauth. So we can make the right moves.
            val support = result.supportsOAuth
            if (support == null) {//hmm, either not reachable or it is not eway-crm
                // The hosted login page opens with the host filled in and the web-service error
                // shown at once.
                activity.goToLoginUrl(true, true, result.host)
                return
            }
            if (support == true) {
                activity.goToAuthorizationUrl(result.host)
            } else {
                //ok, we have a regular eway-crm without oauth, so ask for the username and password.
                val loginDialog = LegacyLoginDialogFragment()
                // The listener captures the weak reference, not the activity, and checks it again
                // when the user submits.
                loginDialog.setListener(object: LegacyLoginDialogFragment.Listener {
                    override fun onLogin(username: String, password: String) {
                        val activity = activityReference.get() ?: return
                        val task = LegacyLoginAsyncTask(activity)
                        task.execute(LegacyLoginParams(result.host, username, password))
                    }
                })
                loginDialog.show(activity.supportFragmentManager, DIALOG_LEGACY_LOGIN)
            }
        }
    }

    private class LegacyLoginParams(val host: String, val username: String, val password: String)
    /**
     * Legacy username and password login. The password is encrypted into the settings, HTTPS hosts
     * are probed for certificates first, and then the connection is tried. An account is created
     * only on SUCCESS with a reported server version.
     */
    private class LegacyLoginAsyncTask(activity: OAuthBrowserActivity): TryConnectAsyncTask<LegacyLoginParams>(activity) {
        override fun doInBackground(param: LegacyLoginParams, activity: OAuthBrowserActivity): TryConnectResult {
            val pwstring = Cryptography.encrypt(param.password)
            val secret = PasswordConnectionSecret(pwstring)
            val connset = ConnectionSettings(param.host, param.username, secret, null)
            val token = NetworkReachabilityToken(NetworkKind.CELLULAR, false)
            val connection = WcfConnection(connset, token, InstanceIdHelper.getInstanceId(activity), InstanceIdHelper.getDeviceName(activity), null)
            if (connset.webServiceAddress.startsWith("https://", true)) {
                var certs = connection.sendProbe(activity)
                // Certificates stop the attempt and go to review, and the connection result stays
                // null.
                if (certs?.isNotEmpty() == true) return TryConnectResult(connset, certs, null)
            }
            val cnres = connection.tryConnect(activity)
            if (cnres.result == ConnectionResult.SUCCESS && cnres.serverVersion != null) {
                val service = AccountService(activity)
                service.createAccountFromConnectionSettings(connset)
            }
            return TryConnectResult(connset, null, cnres.result)
        }
    }

    private class ObtainTokenAndTryConnectParams(val host: String, val code: String, val challengeCode: String)
    /**
     * Exchanges the redirect code and the verifier for tokens at the host. An invalid grant or
     * missing token data returns an all-null result, which onPostExecute turns into goToBeginning.
     */
    private class ObtainTokenAndTryConnectAsyncTask(activity: OAuthBrowserActivity): TryConnectAsyncTask<ObtainTokenAndTryConnectParams>(activity) {
        override fun doInBackground(param: ObtainTokenAndTryConnectParams, activity: OAuthBrowserActivity): TryConnectResult {
            val mode = AuthCodeOauthTokenRequestMode(param.code, param.challengeCode)
            // Each exchange builds a fresh OkHttp client from the shared base builder.
            val http = Connection.createBaseOkHttpClientBuilder().build()
            val response = OAuth.loadToken(param.host, mode, http)
            val tokenData = response?.getTokenData()
            if (response?.isGrantValid() != true || tokenData == null) {
                return TryConnectResult(null, null, null)
            }
            //THIS is the moment when we have oauth tokens to pass to the connection set
            val connset = ConnectionSettings(param.host, tokenData.getUsername(), OAuthAccessConnectionSecret(tokenData.getAccessToken(), tokenData.getRefreshToken(), true), tokenData.getUserGuid())
            val token = NetworkReachabilityToken(NetworkKind.CELLULAR, false)
            val connection = WcfConnection(connset, token, InstanceIdHelper.getInstanceId(activity), InstanceIdHelper.getDeviceName(activity), null)
            // Same certificate check as the legacy login, so a self-signed host is reviewed before
            // the first API call.
            if (connset.webServiceAddress.startsWith("https://", true)) {
                var certs = connection.sendProbe(activity)
                if (certs?.isNotEmpty() == true) return TryConnectResult(connset, certs, null)
            }
            val cnres = connection.tryConnect(activity)
            if (cnres.result == ConnectionResult.SUCCESS && cnres.serverVersion != null) { //logged in, let's go
                val service = AccountService(activity)
                service.createAccountFromConnectionSettings(connset)
            }
            return TryConnectResult(connset, null, cnres.result)
        }
    }
    /**
     * The outcome shared by the connect tasks. Any field may be null, and onPostExecute checks
     * them in a fixed order.
     */
    private class TryConnectResult(val connectionSettings: ConnectionSettings?, val certificates: Array<X509Certificate>?, val connectionResult: ConnectionResult?)
    /**
     * Base class for the login tasks. It shows the connecting dialog, resolves the weak activity
     * reference before calling the typed doInBackground, and routes the result in onPostExecute.
     */
    private abstract class TryConnectAsyncTask<TParams>(activity: OAuthBrowserActivity): AsyncTask<TParams, Void, TryConnectResult>() {
        protected val activityReference = WeakReference(activity)

        override fun onPreExecute() {
            super.onPreExecute()
            val activity = this.activityReference.get() ?: return
            ProgressDialogFragment.create(R.string.login_activity_logging_in, R.string.login_activity_connecting).show(activity.supportFragmentManager, DIALOG_PROGRESS)
        }

        override fun doInBackground(vararg params: TParams): TryConnectResult {
            // Exactly one non-null parameter is expected, and a missing one throws.
            if (params.isEmpty() || params[0] == null) throw UnsupportedOperationException()
            // A collected activity gives an all-null result, and onPostExecute then returns early
            // anyway.
            val activity = this.activityReference.get() ?: return TryConnectResult(null, null, null)
            return this.doInBackground(params[0]!!, activity)
        }

        protected abstract fun doInBackground(param: TParams, activity: OAuthBrowserActivity): TryConnectResult

        override fun onPostExecute(result: TryConnectResult) {
            super.onPostExecute(result)
            val activity = this.activityReference.get() ?: return
            val progrDlg = activity.supportFragmentManager.findFragmentByTag(DIALOG_PROGRESS)
            (progrDlg as ProgressDialogFragment).dismiss()
            val certs = result.certificates
            val consec = result.connectionSettings
            // Non-empty certificates with a known address win over any result. Next, a result
            // paired with settings is handled.
            if (certs?.isNotEmpty() == true && consec?.webServiceAddress != null) {
                activity.handleProbedCertificates(consec.webServiceAddress, certs)
                return
            }
            val connres = result.connectionResult
            if (connres != null && consec != null) {
                activity.handleConnectionResult(consec, connres)
                return
            }
            // Example: a failed token exchange gives settings null and result null, so the flow
            // restarts at goToBeginning. Settings without a result reopen that host's authorize
            // page.
            Log.e("Auth redirect was unsuccessful. Going back to authorization.")
            if (consec != null) {
                activity.goToAuthorizationUrl(consec.webServiceAddress)
            } else {
                activity.goToBeginning()
            }
        }
    }

    /**
     * Asks the old web service for the address it moved to. A null or empty answer ends silently;
     * otherwise the new address is probed from the start.
     */
    private class GetMigratedWsUrlTask(activity: OAuthBrowserActivity): AsyncTask<ConnectionSettings, Void, String>() {
        private val activityReference = WeakReference(activity)
        override fun doInBackground(vararg args: ConnectionSettings?): String? {
            // At least one non-null settings argument is required.
            if (args.isEmpty() || args[0] == null) throw IllegalArgumentException("Failed requirement.")
            val conset = args[0]!!
            return WsConnection(conset).addressAfterMoving
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            val activity = this.activityReference.get() ?: return
            val nr = StringHelper.getNullIfEmpty(result) ?: return
            activity.checkWsForOAuthAsync(nr)
        }
    }
}
