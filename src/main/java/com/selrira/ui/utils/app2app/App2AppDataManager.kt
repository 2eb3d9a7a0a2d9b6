package com.selrira.ui.utils.app2app

import android.content.Context
import com.selrira.ui.api.CookieIdentityProvider
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.utils.app2app.result.App2AppCallback
import com.selrira.ui.utils.app2app.result.Result
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.asyncIO
import com.selrira.ui.utils.extensions.launchIO
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.managers.FileManager
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.CreateHttpCommonRequestEvent
import com.selrira.wrapper.events.CreateHttpCommonRequestEvent.HttpMethod
import com.selrira.wrapper.events.CreateHttpCommonRequestResultEvent
import com.selrira.wrapper.events.CreateHttpCommonRequestResultEvent.Status
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.RequestTokenEvent
import com.selrira.wrapper.events.RequestTokenResultEvent
import com.selrira.wrapper.events.StatusType
import kotlinx.coroutines.awaitAll
import java.lang.ref.WeakReference
import java.net.HttpURLConnection

/**
 * Manager class app2app feature. This class is responsible for loading Request URL with Cookie identityProvider audience.
 *
 * @property contextReference A weak reference to the context to avoid memory leaks.
 *
 * @constructor Creates an instance of App2AppDataManager with the provided context.
 *
 * @param sourceContext The context used to create the instance.
 */
class App2AppDataManager(sourceContext: Context) {

    // Weak reference to the context to avoid memory leaks
    private val contextReference = WeakReference(sourceContext)

    // Callback for handling the result of the API request
    private var callback: App2AppCallback? = null

    // Flag indicating whether authorization is in progress
    private var loadingAuthorization = false

    // URL for the authorization request
    private var url: String? = null

    // Request body containing the certificate chain
    private var requestBody: String? = null

    // Username for authentication
    private var username: String? = null

    // Password for authentication
    private var password: String? = null

    /**
     * Loads the authorization data using the stored URL and request body.
     * Requests a token for every identity provider and sends them as cookies with the request.
     */
    fun loadAuthorization() {

        // The configuration is read once here, before the background work starts.
        val appConfigEntity =
            KsAppConfigManager.getInstance()
        val cookiesIdentityProviderList = ArrayList<CookieIdentityProvider>()

        launchIO {

            val requestQueue = listOf(
                asyncIO {
                    // Providers are handled one after another inside this single async block, so
                    // the list is only appended to from here and keeps the configuration order.
                    appConfigEntity.identityProvider.forEach { identityProvider ->

                        val identityProviderAudience = identityProvider.audience

                        val tenantId =
                            ContactDataHandler.getInstance().getLoggedInUser()?.getUserIdentifier()?.tenantId
                                ?: ""
                        // "{ecoId}" is replaced by the tenant id; with no logged-in user the
                        // tenant id is empty, so "{ecoId}.host" becomes ".host". A missing domain
                        // or path becomes an empty string.
                        val domain = identityProvider.cookieDomain?.replace("{ecoId}", tenantId) ?: ""
                        val path = identityProvider.path?.replace("{ecoId}", tenantId) ?: ""

                        logDebug(
                            "Identity provider audience : $identityProviderAudience\n" +
                                    "domain : $domain\n" +
                                    "path : $path",
                            "loadAuthorization",
                            App2AppDataManager::class.java.simpleName
                        )

                        val requestTokenEvent = RequestTokenEvent(identityProviderAudience)
                        val result = KsEventHandlerStack.getInstance()
                            .sendEvent(requestTokenEvent)
                            .get()
                        var cookie = ""
                        // When the token request fails the provider is still added below with an
                        // empty cookie, so every configured provider always yields one cookie
                        // entry.
                        if (result is RequestTokenResultEvent && result.status === StatusType.OK) {
                            cookie = result.token
                        } else {
                            logError(
                                "Requesting token failed $result",
                                "loadAuthorization",
                                App2AppDataManager::class.java.simpleName
                            )
                        }
                        logDebug(
                            "Cookie to be set for audience -> $identityProviderAudience",
                            "loadAuthorization",
                            App2AppDataManager::class.java.simpleName
                        )
                        cookiesIdentityProviderList.add(
                            CookieIdentityProvider(
                                domain = domain,
                                path = path,
                                cookie = cookie
                            )
                        )
                    }
                }
            )

            // Waits for every token request to finish so the cookie string below is built from the
            // complete list.
            requestQueue.awaitAll()

            var cookieFormatted = ""
            cookiesIdentityProviderList.asSequence().forEach {

                // Entries are concatenated with no separator beyond each trailing semicolon, e.g.
                // two providers give "saml_authorization=A; path=/p;
                // domain=d;saml_authorization=B; path=/q; domain=e;". No providers gives an empty
                // Cookie header.
                cookieFormatted += "saml_authorization=${it.getCookie()}; path=${it.getPath()}; domain=${it.getDomain()};"
            }

            logDebug(
                "Cookie formatted for ${cookiesIdentityProviderList.size} identity providers",
                "loadAuthorization",
                App2AppDataManager::class.java.simpleName
            )

            logDebug(
                "Url to call is $url",
                "loadAuthorization",
                App2AppDataManager::class.java.simpleName
            )

            // Without a callback no HTTP request is sent, although the tokens above have already
            // been requested. Null credentials are sent as empty strings.
            callback?.let { appCallback ->
                val event = CreateHttpCommonRequestEvent(
                    url,
                    HttpMethod.GET,
                    "",
                    "text/plain",
                    username ?: "",
                    password ?: "",
                    requestBody?.toByteArray(charset = Charsets.UTF_8), mapOf("Cookie" to cookieFormatted)

                )
                KsEventHandlerStack.getInstance().sendEvent(event).then(object : EventResultHandler {
                    override fun handle(eventFrameworkEvent: EventFrameworkEvent) {
                        // The cast assumes the result is always a
                        // CreateHttpCommonRequestResultEvent; any other event type throws
                        // ClassCastException.
                        val event = eventFrameworkEvent as CreateHttpCommonRequestResultEvent

                        logDebug(
                            "Result event : ${event}" +
                                    "Response Header : ${event.responseHeaders}",
                            "onResponse - CreateHttpCommonRequestResultEvent",
                            App2AppDataManager::class.java.simpleName
                        )
                        // Reset on every response, before any success or failure is decided.
                        loadingAuthorization = false

                        // Only a 302 redirect counts as a result; unless the server was unreachable,
                        // timed out or failed the handshake, any other HTTP status, including 200,
                        // is reported as a failure.
                        if (event.status !in listOf(Status.SERVER_NOR_REACHABLE, Status.SSL_HANDSHAKE_FAILED, Status.TIMEOUT) &&
                            event.httpStatus != HttpURLConnection.HTTP_MOVED_TEMP
                        ) {
                            appCallback.onResult(
                                Result.Failure(
                                    reason = "Unexpected HTTP Status(${event.httpStatus})"
                                )
                            )
                            return
                        }

                        when (event.status) {

                            // On success the response headers, not a body, are passed on as the
                            // message.
                            Status.SUCCESS -> {
                                appCallback.onResult(
                                    Result.Success(
                                        data = event.responseHeaders
                                    )
                                )
                            }

                            Status.SERVER_NOR_REACHABLE -> {
                                appCallback.onResult(
                                    Result.Failure(
                                        reason = Status.SERVER_NOR_REACHABLE.name
                                    )
                                )
                            }

                            Status.SSL_HANDSHAKE_FAILED -> {
                                appCallback.onResult(
                                    Result.Failure(
                                        reason = Status.SSL_HANDSHAKE_FAILED.name
                                    )
                                )
                            }

                            Status.TIMEOUT -> {
                                appCallback.onResult(
                                    Result.Failure(
                                        reason = Status.TIMEOUT.name
                                    )
                                )
                            }

                            else -> {
                                // Every remaining status is reported as REQUEST_FAILED, whatever
                                // the actual status was.
                                appCallback.onResult(
                                    Result.Failure(
                                        reason = Status.REQUEST_FAILED.name
                                    )
                                )
                            }
                        }
                    }
                })
            }
        }
    }


    /**
     * Sets the certificate chain for the authorization request.
     *
     * @param certificateChain The list of certificate chain file paths.
     * @return The current instance of App2AppDataManager for method chaining.
     */
    fun withCertificateChain(certificateChain: List<String>): App2AppDataManager {
        // If the context has already been collected the body becomes null and the request is sent
        // without one. Each call replaces the previous body.
        requestBody = contextReference.get()?.let {
            FileManager.combineFiles(context = it, files = certificateChain)
        }
        return this
    }

    /**
     * Sets the credentials for the authorization request.
     *
     * @param username The username.
     * @param password The password.
     * @return The current instance of App2AppDataManager for method chaining.
     */
    fun withCredentials(username: String?, password: String?): App2AppDataManager {
        // Nulls are kept here and only turned into empty strings when the request is built.
        this.username = username
        this.password = password
        return this
    }

    /**
     * Sets the callback for handling the result of the API request.
     *
     * @param callback The callback instance.
     * @return The current instance of App2AppDataManager for method chaining.
     */
    fun withCallback(callback: App2AppCallback): App2AppDataManager {
        this.callback = callback
        return this
    }

    /**
     * Sets the URL for the authorization request.
     *
     * @param urlString The URL string.
     * @return The current instance of App2AppDataManager for method chaining.
     */
    fun withUrl(urlString: String): App2AppDataManager {
        // Must be set before loadAuthorization; otherwise the request event receives a null URL.
        this.url = urlString
        return this
    }
}
