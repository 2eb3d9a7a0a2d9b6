/*
 * Shows a WebView that loads a page chosen by a UrlType argument from app configuration, after
 * setting one cookie per configured identity provider from tokens requested through the event
 * stack. The factory stores the arguments; onAttach keeps the host activity; onCreate reads the
 * arguments, sets the toolbar title and builds a DownloadController that reports back to this
 * fragment. onCreateView must run before initUi, which reads the binding; initUi sets up the
 * WebView, downloads, the pinning proxy and the client, then calls startUrl. startUrl fetches
 * tokens off the main thread and hands them to setCookiesAndLoadUrl. Download receivers follow
 * onResume, onPause and onDestroy, and finished downloads come back through onResultReceived.
 */
package com.selrira.ui.screen.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import com.selrira.proxy.logging.LogListener
import com.selrira.ui.api.CookieIdentityProvider
import com.selrira.ui.api.TrustedWebViewCallback
import com.selrira.ui.DialogHelper
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.fragment.KsFragment
import com.selrira.ui.screen.base.KsActivity
import com.selrira.ui.screen.webview.download.DownloadController
import com.selrira.ui.screen.webview.download.DownloadResult
import com.selrira.ui.screen.webview.download.ResultListener
import com.selrira.ui.permission.ActionType
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.appconfig.model.AppConfigEntity
import com.selrira.ui.utils.extensions.askForPermission
import com.selrira.ui.utils.extensions.asyncIO
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.launchMain
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.runOnUiThread
import com.selrira.ui.utils.managers.FileManager
import com.selrira.ui.utils.managers.WebViewCookies
import com.selrira.ui.binding.WebViewBinding
import com.selrira.webviewproxy.PinningProxy
import com.selrira.webviewproxy.TwvWebViewClient
import com.selrira.wrapper.events.RequestTokenEvent
import com.selrira.wrapper.events.RequestTokenResultEvent
import com.selrira.wrapper.events.StatusType
import kotlinx.coroutines.awaitAll

class TrustedWebViewFragment constructor() : KsFragment(), WebViewListener, ResultListener {

    /**
     * Assigned in initUi and read by setCookiesAndLoadUrl, onFinished and onDestroy; reading it
     * before initUi throws UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView
    /**
     * Read only for UrlType.ONCLICK_URL, so a caller using that type has to set it before initUi
     * runs startUrl.
     */
    lateinit var url: String
    /**
     * Set in onAttach only when the context is a KsActivity, replaced by onActivityChanged and
     * cleared in onDetach, so every use has to allow for null.
     */
    private var hostActivity: Activity? = null
    private var showWebViewTitle = false
    /**
     * Copied from the config's enableHistoryBack flag in initUi.
     */
    var historyBackEnabled = false
    /**
     * Holds this file's DownloadController, not the system DownloadManager, which the controller
     * wraps.
     */
    var downloadManager: DownloadController? = null
    /**
     * Stays HELP when the arguments carry no "UrlType" key.
     */
    var urlType: UrlType = UrlType.HELP
    private lateinit var ksLayoutWebviewBinding: WebViewBinding

    companion object Factory {
        fun newInstance(urlType: UrlType): TrustedWebViewFragment {
            return newInstanceWithTitle(urlType, false)
        }

        /**
         * The two Bundle keys written here are the ones onCreate looks for, so they have to match
         * exactly.
         */
        fun newInstanceWithTitle(urlType: UrlType, showWebViewTitle: Boolean): TrustedWebViewFragment {
            val instance = TrustedWebViewFragment()
            val builder = Bundle()
            builder.putSerializable("UrlType", urlType)
            builder.putBoolean("EXTRA_SHOW_WEB_VIEW_TITLE", showWebViewTitle)
            instance.arguments = builder
            return instance
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a KsActivity gets the back button and title handling; any other context leaves
        // hostActivity null.
        if (context is KsActivity) {
            hostActivity = context
            context.setBackButtonVisible(true)
            context.setBackNavigationEnabled(false)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHasOptionsMenu(true)
        val arguments = getArguments()
        if (arguments != null) {
            if (arguments.containsKey("UrlType")) {
                val type = arguments.getSerializable("UrlType") as UrlType
                urlType = type

                // urlType.value is used as a string resource id, so 0 means there is no title to
                // show; ONCLICK_URL is skipped as well. This works in onCreate because onAttach
                // runs before it.
                if (urlType != UrlType.ONCLICK_URL && urlType.value != 0) {
                    (hostActivity as KsActivity?)?.setToolbarTitle(storedActivity.getString(urlType.value))
                }
            }
            if (arguments.containsKey("EXTRA_SHOW_WEB_VIEW_TITLE")) {
                showWebViewTitle = arguments.getBoolean("EXTRA_SHOW_WEB_VIEW_TITLE")
            }
        }

        val downloadManager = storedActivity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // For a package "com.example.app" this gives the authority
        // "com.example.app.ksfileprovider", which the controller uses for its file provider.
        val authority = storedActivity.packageName + ".ksfileprovider"
        val downloadController = DownloadController(downloadManager, authority)
        // Registers this fragment as the callback, so results come back through onResultReceived.
        downloadController.setCallback(this)
        this.downloadManager = downloadController
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutBinding = WebViewBinding.inflate(layoutInflater)
        layoutBinding.root.enableHardening()
        this.ksLayoutWebviewBinding = layoutBinding
        return this.ksLayoutWebviewBinding.root
    }

    /**
     * Undoes the registration made in onResume while the fragment is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        downloadManager?.unregister(hostActivity)
    }

    private fun startUrl(entity: AppConfigEntity) {
        logDebug(this,"Called urlType = $urlType", "startUrl", "TrustedWebViewFragment");
        // The when covers every UrlType, so finalUrl always gets a value; every branch except
        // ONCLICK_URL reads the config entity.
        val finalUrl = when (urlType) {
            UrlType.HELP -> entity.helpUrl
            UrlType.LICENSE -> entity.licencesUrl
            UrlType.LEGAL_ENTITY -> entity.legalUrl
            UrlType.CONTACT_US -> entity.contactUrl
            UrlType.ONCLICK_URL -> url
            // Uses the first tenant entry's recovery URL.
            UrlType.GET_PASSWORD_RECOVERY_ACTIVATION_CODE -> {
               entity.tenants[0].passwordRecoveryWebviewUrl
            }
            UrlType.GET_ACTIVATION_CODE -> {
                entity.anonymousActivationWebviewUrl
            }
        }
        val list: MutableList<CookieIdentityProvider> = mutableListOf()

        // Load each provider's cookie in the background and collect them in a list,
        // then load the URL once all of them are done.
        val job = launchMain {
            listOf(
                asyncIO {
                    entity.identityProvider.forEach {
                        val audience = it.audience
                        // The "{ecoId}" placeholder becomes the logged-in user's tenantId, or ""
                        // with no user; a domain "{ecoId}.example.com" with tenantId "t1" becomes
                        // "t1.example.com", and a null domain becomes "".
                        val domain = it.cookieDomain?.replace(
                            "{ecoId}",
                            ContactDataHandler.getInstance().getLoggedInUser()?.getUserIdentifier()?.tenantId
                                ?: ""
                        ) ?: ""
                        // The path gets the same placeholder replacement as the domain.
                        val path = it.path?.replace(
                            "{ecoId}",
                            ContactDataHandler.getInstance().getLoggedInUser()?.getUserIdentifier()?.tenantId
                                ?: ""
                        ) ?: ""

                        logDebug(this,
                            "Identity provider audience : " + audience
                                    + "\ndomain : " + domain + "\n" + "path : " + path,
                            "startUrl", "TrustedWebViewFragment");

                        // The request goes through the event stack, and get() supplies the answer;
                        // running inside asyncIO keeps any wait in get() off the main thread.
                        val event = KsEventHandlerStack.getInstance().sendEvent(RequestTokenEvent(audience));
                        val result = event.get();

                        // A result of another type or a status other than OK gives an empty
                        // cookie, and the provider is still added to the list.
                        val cookie = if (result is RequestTokenResultEvent && result.status == StatusType.OK) {
                            result.token
                        } else {
                            logError(this,
                                 "Requesting token failed $result", "startUrl", "TrustedWebViewFragment");
                            ""
                        }

                        logDebug(this,
                              "Cookie to be set for audience -> $audience", "startUrl", "TrustedWebViewFragment");

                        // Entries are added in the same order as entity.identityProvider.
                        list.add(CookieIdentityProvider(domain, path, cookie));
                    }
                }
            ).awaitAll()
            setCookiesAndLoadUrl(finalUrl, list)
        }
        // launchMain returns null when it starts no coroutine, and then nothing would ever load
        // the page.
        if(job == null) {
            // No job was started, so leave the screen.
           storedActivity.onBackPressed()
        }
    }

    private fun setCookiesAndLoadUrl(finalUrl: String, list: MutableList<CookieIdentityProvider>) {
        logDebug(this@TrustedWebViewFragment, "Identity provider list size = ["
            + list.size + "], finalUrl = [" + finalUrl + "]", "setCookiesAndLoadUrl", "TrustedWebViewFragment");
        // All WebView cookies are cleared first, so only the cookies from this list are present
        // when the page loads.
        WebViewCookies.clearCookies(storedActivity);
        list.forEach {
            val baseUrl = it.getDomain();
            val path = it.getPath();
            val cookie = it.getCookie()
            logDebug(this@TrustedWebViewFragment,
                "Setting the cookie\nurl : " + baseUrl +
                        "\npath : " + path, "setCookiesAndLoadUrl", "TrustedWebViewFragment");
            // Each cookie is scoped to its provider's domain and path, which may be empty strings
            // when the config had none.
            WebViewCookies.setCookie2(baseUrl, path, cookie);
        }

        // WebView methods have to be called on the UI thread, and this method runs in the
        // launchMain coroutine.
        runOnUiThread {
            webView.loadUrl(finalUrl);
        }

        // Checks whether any cookie now matches finalUrl itself.
        logDebug(this@TrustedWebViewFragment,
            "Cookie got is present : " + (WebViewCookies.getCookie2(finalUrl) != null),
            "setCookiesAndLoadUrl", "TrustedWebViewFragment");
    }

    /**
     * Turns off caching and clears the SSL choices, cache and history, so the page does not reuse
     * data from an earlier session.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun initUi(view: View, activity: Activity) {
        webView = ksLayoutWebviewBinding.webView
        webView.also {
            it.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            it.settings.setAppCacheEnabled(false)
            it.clearSslPreferences()
            it.settings.setSupportZoom(true)
            it.settings.javaScriptEnabled = true
            it.settings.domStorageEnabled = true
            it.clearCache(true)
            it.clearHistory()

            it.setDownloadListener(object : DownloadListener {
                override fun onDownloadStart(
                    url: String,
                    userAgent: String?,
                    contentDisposition: String,
                    mimeType: String,
                    contentLength: Long
                ) {
                    // The request is prepared before the permission prompt, and the download
                    // starts from the callback passed to askForPermission.
                    downloadManager?.let { downloader ->
                        downloader.prepareRequest(url, contentDisposition, mimeType)
                        this@TrustedWebViewFragment.askForPermission(ActionType.DOWNLOAD_FILE) {
                            downloader.startFileDownload()
                        }
                    }
                }
            })

            // Sends proxy log lines to debug logging through WebViewLogger.
            PinningProxy.setLogger(WebViewLogger())

            // The client gets the host activity, the title flag and navigationController through
            // TrustedWebViewCallback.
            val client = TwvWebViewClient(
                TrustedWebViewCallback(hostActivity as KsActivity?,
                    showWebViewTitle, navigationController)
            )

            it.webViewClient = client
            // If no-persistent-storage mode fails, the error is logged and setup continues.
            try {
                client.withNoPersistentStorage(storedActivity)
            } catch (e: Exception) {
                logError(this@TrustedWebViewFragment,
                    "Webview with no persistent storage failed ${e.message}", "initUi", "TrustedWebViewFragment");
            }

            KsAppConfigManager.getInstance().let { appConfig ->
                historyBackEnabled = appConfig.defaultPersonalizedWebview.enableHistoryBack
                val internalUrls = appConfig.defaultPersonalizedWebview.internalUrls
                // The allow list is set only when the config has internal URLs.
                if (internalUrls.isNotEmpty()) {
                    client.setWhiteListUrls(internalUrls)
                }

                val trustStore = appConfig.defaultPersonalizedWebview.serverCertificateTrustStore
                // A missing or empty trust store turns pinning off; otherwise the trust store
                // files are combined and used as the pinned certificates.
                if(trustStore == null || trustStore.isEmpty())
                {
                    logDebug(appConfig,"Disabling certificate pinning", "initUi", "TrustedWebViewFragment");
                    PinningProxy.disableCertPinning();
                }
                else
                {
                    logDebug(appConfig,"Certificate pinning is enabled", "initUi", "TrustedWebViewFragment");
                    val certs = FileManager.combineFiles(storedActivity, trustStore);
                    PinningProxy.enableCertPinning(certs);
                }
                // runOnUiThread runs setupWebView at once when already on the UI thread and queues
                // it otherwise.
                storedActivity.runOnUiThread {
                    PinningProxy.setupWebView(webView)
                }
                // The config manager instance is passed as the AppConfigEntity that startUrl reads
                // its URLs and providers from.
                startUrl(appConfig)
            }
        }
    }

    /**
     * Keeps later dialogs and receiver calls tied to the current activity.
     */
    override fun onActivityChanged(newActivity: Activity) {
        hostActivity = newActivity
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(com.selrira.ui.R.menu.ks_trusted_webview_menu, menu)
    }

    /**
     * Detaches the WebView from the pinning proxy and unregisters the download receiver again,
     * even if onPause already did it.
     */
    override fun onDestroy() {
        super.onDestroy()
        PinningProxy.removeWebView(webView)
        downloadManager?.unregister(hostActivity)
    }

    override fun onResume() {
        super.onResume()
        // Registration here is undone in both onDestroy and onPause.
        downloadManager?.register(hostActivity)
    }

    /**
     * After this, download results no longer show dialogs, because onResultReceived checks
     * hostActivity.
     */
    override fun onDetach() {
        super.onDetach()
        logDebug(this, "on onDetach", "onDetach", "TrustedWebViewFragment");
        hostActivity = null
    }

    /**
     * A success with an activity shows an open-file prompt, a success with no activity is ignored,
     * and a failure shows an error dialog or only logs when there is no activity.
     */
    override fun onResultReceived(result: DownloadResult) {
        if (result is DownloadResult.Success && hostActivity != null) {
            val downloadIntent = result.data

            val builder = KsAlertBuilder(hostActivity, describeDownload(downloadIntent),
                value@ View.OnClickListener { v ->
                    logDebug(this@TrustedWebViewFragment,"Clicked open file",
                        "showOpenDialogForDownloadedFile", "TrustedWebViewFragment")
                    // resolveActivity returns null when no installed app can handle the intent, so
                    // the user gets a toast instead of a crash from startActivity.
                    if (downloadIntent.resolveActivity(storedActivity.packageManager) != null) {
                        logDebug(this@TrustedWebViewFragment,"Default system app exist, opening into it.",
                            "showOpenDialogForDownloadedFile", "TrustedWebViewFragment")
                        storedActivity.startActivity(downloadIntent)
                    } else {
                        logDebug(this@TrustedWebViewFragment,"There is no default app for opening this file, a dialog will be shown.",
                            "showOpenDialogForDownloadedFile", "TrustedWebViewFragment")
                        Toast.makeText(
                            storedActivity,
                            storedActivity.getString(com.selrira.ui.R.string.ks_err_no_applications_found),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                })
            builder.setPositiveText(storedActivity.getString(com.selrira.ui.R.string.ks_yes))
            builder.setNegativeText(storedActivity.getString(com.selrira.ui.R.string.ks_no))
            // "No" only dismisses the dialog.
            builder.setNegativeListener(NoOpClickListener)
            DialogHelper.show(builder)

        } else if (result is DownloadResult.Failure) {
            logError(this,"Download Failed, Reason: " + result.reason, "onReceive", "DownloadManager")
            hostActivity?.also {
                val onErrorAlert = ErrorDialogBuilder(it).apply {
                    setMessageRes(com.selrira.ui.R.string.ks_errordialog_could_not_download_media_message)
                }
                onErrorAlert.show()
            } ?: logError(this@TrustedWebViewFragment, "Activity was null", "onResult", "TrustedWebViewFragment");

        }
    }

    /**
     * Prints the current page; an app name of "X" gives the job name "X Document".
     */
    override fun onFinished() {
        val printManager = storedActivity.getSystemService(Context.PRINT_SERVICE) as PrintManager
        val jobName: String = storedActivity.getString(com.selrira.ui.R.string.app_name) + " Document"
        // On API 21 and later the adapter takes the job name; older versions use the no-argument
        // adapter.
        val adapter: PrintDocumentAdapter = if (Build.VERSION.SDK_INT >= 21) {
            webView.createPrintDocumentAdapter(jobName)
        } else {
            webView.createPrintDocumentAdapter()
        }
        printManager.print(jobName, adapter, PrintAttributes.Builder().build())
    }

    /**
     * For a URI ending in "/files/report.pdf" this returns the prompt text, a blank line and
     * "report.pdf"; with no data or an empty last segment it returns the prompt text alone.
     */
    private fun describeDownload(intent: Intent): String {
        if (intent.data != null && !TextUtils.isEmpty(intent.data?.lastPathSegment)) {
            return storedActivity.getString(com.selrira.ui.R.string.ks_display_document_text) + "\n\n" +
                    intent.data?.lastPathSegment
        }
        return storedActivity.getString(com.selrira.ui.R.string.ks_display_document_text)
    }

    /**
     * Adds a fixed "[TWV ...]" prefix to each proxy message so these lines stand out in the debug
     * log.
     */
    class WebViewLogger : LogListener {

        override fun logMessage(logMessage: String) {
            logDebug(this, "[TWV         ] $logMessage", "logMessage", "TrustedWebViewFragment")
        }
    }

    /**
     * Used for the negative button, where a listener is passed but nothing should happen.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // We want it to do nothing
        }
    }
}
