/*
 * Fetches an AdvertisingModel as JSON with an HTTP GET sent through KsEventHandlerStack, and
 * reports either the parsed model or a failure status name to an AdvertisingCallback. Callers
 * configure it with the chained setters and then call loadAdvertisements. That call returns a
 * preset model directly, and otherwise checks connectivity, the URL and the trust store before it
 * fetches. requestInProgress is raised when the request is sent and lowered when its result event
 * arrives, while filterValidUrls drops tiles whose picture URL fails isValidUrl.
 */
package com.selrira.ui.utils.prelogin.advertising

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.isNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.managers.FileManager
import com.selrira.ui.utils.prelogin.data.model.AdvertisingCallback
import com.selrira.ui.utils.prelogin.data.model.AdvertisingModel
import com.selrira.ui.utils.prelogin.data.model.AdvertisingResult
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.CreateHttpCommonRequestEvent
import com.selrira.wrapper.events.CreateHttpCommonRequestResultEvent
import com.selrira.wrapper.events.EventFrameworkEvent
import java.lang.ref.WeakReference
import java.util.regex.Pattern

class AdvertisingLoader(sourceContext: Context) {

    private var definitionUrl: String? = null
    private var callback: AdvertisingCallback? = null
    private var acceptedLanguages: String? = null
    private var advertisingModel: AdvertisingModel? = null
    /**
     * Set true only by fetchAdvertisingModel and reset in its result handler.
     */
    private var requestInProgress = false
    /**
     * Combined certificate file contents, sent as bytes with the request; it must be non-empty for
     * loadAdvertisements to fetch.
     */
    private var certificateTrustStore: String? = null
    private var authUser: String? = null
    private var authPassword: String? = null
    private val logTag: String = AdvertisingLoader::class.java.simpleName
    /**
     * Once this reference is cleared, hasInternetConnection returns false and
     * setCertificateTrustStore stores null.
     */
    private val contextRef: WeakReference<Context> = WeakReference(sourceContext)

    companion object {

        fun isValidUrl(url: String?): Boolean {
            return if (url.isNullOrEmpty()) {
                false
            } else {
                val urlPattern = "^(www\\.|http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?[a-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z]{2,5}(:[0-9]{1,5})?(\\/.*)?$"
                val p = Pattern.compile(urlPattern, Pattern.MULTILINE)
                val m = p.matcher(url!!)
                // With MULTILINE, ^ and $ also match at line breaks, so find() is true if any
                // single line of the string matches.
                val isValid = m.find()
                logDebug(this, "Checking: $url validity = $isValid", "isValidURL", "SelriraSliderViewDataManager")
                isValid
            }
        }
    }

    /**
     * Maps the asynchronous result to the callback: a parsed model on SUCCESS, malformed JSON as a
     * Failure carrying the exception text, and any other status as a Failure carrying that status
     * name, with unlisted statuses reported as REQUEST_FAILED.
     */
    private fun fetchAdvertisingModel(callback: AdvertisingCallback) {
        logDebug(this, "Fetching contents from $definitionUrl, with Accept-Header = ${acceptedLanguages ?: ""}", "fetchAdvertisingModel", logTag)
        requestInProgress = true
        // Missing credentials and languages are sent as empty strings, and acceptedLanguages
        // becomes the Accept-Language header.
        KsEventHandlerStack.getInstance().sendEvent(CreateHttpCommonRequestEvent(definitionUrl,
                CreateHttpCommonRequestEvent.HttpMethod.GET,
                "",
                "application/json",
                authUser ?: "",
                authPassword ?: "",
                certificateTrustStore?.toByteArray(),
                mapOf("Accept-Language" to (acceptedLanguages ?: "")))).then(object : EventResultHandler {
            override fun handle(eventFrameworkEvent: EventFrameworkEvent) {
                val event = eventFrameworkEvent as CreateHttpCommonRequestResultEvent
                logDebug(this, event.toString(), "onResponse - CreateHttpCommonRequest", "SelriraSliderViewDataManager")
                // Cleared before the callback runs, so the callback already sees
                // isRequestInProgress() as false.
                requestInProgress = false
                when (event.status) {
                    CreateHttpCommonRequestResultEvent.Status.SUCCESS -> {
                        try {
                            val advModel = Gson()
                                    .fromJson(event.responseBody, AdvertisingModel::class.java)
                            // The parsed model goes only to the callback; getAdvertisingModel
                            // keeps returning what setAdvertisingModel stored.
                            callback.onResult(AdvertisingResult.Success(advModel))
                        } catch (syntaxException: JsonSyntaxException) {
                            callback.onResult(AdvertisingResult.Failure(syntaxException.toString()))
                        }
                    }
                    CreateHttpCommonRequestResultEvent.Status.SERVER_NOR_REACHABLE -> callback.onResult(AdvertisingResult.Failure(CreateHttpCommonRequestResultEvent.Status.SERVER_NOR_REACHABLE.name))
                    CreateHttpCommonRequestResultEvent.Status.SSL_HANDSHAKE_FAILED -> callback.onResult(AdvertisingResult.Failure(CreateHttpCommonRequestResultEvent.Status.SSL_HANDSHAKE_FAILED.name))
                    CreateHttpCommonRequestResultEvent.Status.REQUEST_FAILED -> callback.onResult(AdvertisingResult.Failure(CreateHttpCommonRequestResultEvent.Status.REQUEST_FAILED.name))
                    else -> {
                        // REQUEST_FAILED
                        callback.onResult(AdvertisingResult.Failure(CreateHttpCommonRequestResultEvent.Status.REQUEST_FAILED.name))
                    }
                }
            }
        })
    }

    fun getAdvertisingModel(): AdvertisingModel? = advertisingModel

    fun isRequestInProgress(): Boolean = requestInProgress

    /**
     * On Android Q and later only a Wi-Fi, cellular or Ethernet transport on the active network
     * counts, while older versions use activeNetworkInfo.isConnected; a cleared context or no
     * active network gives false.
     */
    fun hasInternetConnection(): Boolean {
        val hasConnection = contextRef.get()?.run {
            val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                manager.getNetworkCapabilities(manager.activeNetwork)?.run {
                    when {
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                        else -> false
                    }
                }
            } else {
                manager.activeNetworkInfo?.isConnected
            }
        } ?: false
        logDebug(this, "hasConnection = $hasConnection", "hasInternetConnection", logTag)
        return hasConnection
    }

    /**
     * Throws NullPointerException when no callback is set. A preset model is returned at once
     * without a request, no connection reports SERVER_NOR_REACHABLE, and an empty URL or trust
     * store reports REQUEST_FAILED; credentials are optional.
     */
    fun loadAdvertisements() {
        logDebug(this, "Advertising items are being fetched...", "loadAdvertisements", logTag)
        callback?.let { callback ->
            (advertisingModel?.let {
                logDebug(this, "Returning advertisingModel with size of ${it.tiles?.size}", "loadAdvertisements", logTag)
                callback.onResult(AdvertisingResult.Success(it))
            } ?: run {
                if (hasInternetConnection()) {
                    if (definitionUrl.isNotNullOrEmpty() && certificateTrustStore.isNotNullOrEmpty()) {
                        fetchAdvertisingModel(callback)
                    } else {
                        logDebug(this, "definitionUrl or serverCertificateTrustStore is not valid\nurl = $definitionUrl", "loadAdvertisements", logTag)
                        callback.onResult(AdvertisingResult.Failure(CreateHttpCommonRequestResultEvent.Status.REQUEST_FAILED.name))
                    }
                } else {
                    callback.onResult(AdvertisingResult.Failure(CreateHttpCommonRequestResultEvent.Status.SERVER_NOR_REACHABLE.name))
                }
            })
        } ?: throw NullPointerException("A callback must be provided")
    }

    fun setAcceptedLanguages(acceptedLanguages: String): AdvertisingLoader {
        this.acceptedLanguages = acceptedLanguages
        return this
    }

    /**
     * Combines the given certificate files into the trust store that is sent with the request.
     * @param certificateChain list of certificate file names
     * @return updated AdvertisingLoader instance
     * **/
    fun setCertificateTrustStore(certificateChain: List<String>): AdvertisingLoader = apply {
        // If the context is gone the trust store becomes null, so later loads fail with
        // REQUEST_FAILED.
        this.certificateTrustStore = contextRef.get()?.let { FileManager.combineFiles(it, certificateChain) }
    }

    fun setCredentials(authUser: String?, authPassword: String?): AdvertisingLoader {
        this.authUser = authUser
        this.authPassword = authPassword
        return this
    }

    fun setAdvertisingModel(advertisingModel: AdvertisingModel): AdvertisingLoader {
        this.advertisingModel = advertisingModel
        return this
    }

    fun setCallback(callback: AdvertisingCallback): AdvertisingLoader {
        this.callback = callback
        return this
    }

    fun setDefinitionUrl(urlString: String): AdvertisingLoader {
        this.definitionUrl = urlString
        return this
    }

    /**
     * Keeps non-null tiles whose informationPictureUrl passes isValidUrl, in their order, and a
     * null model or null tiles gives an empty list. Example: three tiles, one null and one with an
     * empty picture URL, give a one-item list.
     */
    fun filterValidUrls(model: AdvertisingModel?): MutableList<AdvertisingModel.AdvertisingEntity> {
        logDebug(this, "Checking valid urls", "wrapValidURLs", logTag)
        model?.tiles?.let { tiles ->
            val validUrls = mutableListOf<AdvertisingModel.AdvertisingEntity>()
            for (entity in tiles) {
                if (entity != null && isValidUrl(entity.informationPictureUrl)) {
                    validUrls.add(entity)
                }
            }
            logDebug(this, "Total valid urls size is ${validUrls.size} from ${tiles.size} urls", "wrapValidURLs", logTag)
            return validUrls
        }
        logDebug(this, "Returning empty list, none of provided urls are valid", "wrapValidURLs", logTag)
        return mutableListOf()
    }
}
