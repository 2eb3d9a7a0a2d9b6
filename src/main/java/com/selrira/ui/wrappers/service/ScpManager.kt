/*
 * Base class for conversation-side services: it subscribes itself to the proxy controller during
 * construction, receives events through processEvent, and passes the non-null ones to the
 * subclass's handleEvent. Outgoing events are sent together with a result handler through
 * sendEventWithHandler, and those handlers narrow results with castEvent. Contact and conversation
 * lists are kept in a small LruCache that onReset empties.
 */
package com.selrira.ui.wrappers.service

import android.util.LruCache
import com.selrira.ui.api.proxy.AbstractService
import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.ui.api.proxy.callbacks.ErrorListener
import com.selrira.ui.utils.extensions.launchMain
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.conversations.ConversationWrapperInterface
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.WarningEvent

abstract class ScpManager(threadName : String) : AbstractService(threadName) {

    /**
     * Private and set only in init, so it is still uninitialized when the check below runs and
     * ends up pointing to this instance.
     */
    private lateinit var scpManager : ScpManager

    /**
     * Holds at most two entries, one for each of the keys "contact" and "chat". LruCache counts
     * each entry as size one by default, so storing under a third key would evict the least
     * recently used entry.
     */
    val cache: LruCache<String, Any> = LruCache(2);

    init {
        logDebug(this@ScpManager, "Init for thread $threadName", "init", "ScpManager")
        // initialize runs from the base constructor, before any subclass property initializers, so
        // overrides must not rely on subclass fields already being set.
        initialize();
        if(!::scpManager.isInitialized) {
            scpManager = this;
            if(!isSubscribable()) {
                logDebug(
                    this@ScpManager,
                    "Subscribe for thread $threadName ScpManager",
                    "init",
                    "ScpManager"
                )
                // Reached only when sIsDisabled is false; if the proxy controller is null, the
                // safe call skips subscribing.
                scpManager.getProxyController()?.subscribe(scpManager);
            }
        }
    }

    /**
     * True when services are disabled: there is then no controller to subscribe to.
     */
    private fun isSubscribable(): Boolean = sIsDisabled

    /**
     * Sends the event to the controller and hands its result to the handler (see [sendEvent]).
     */
    fun sendEventWithHandler(event: EventFrameworkEvent, handler: EventResultHandler) = sendEvent(event, handler)

    /**
     * Removes the list stored by saveConversations; when the key is absent nothing happens.
     */
    private fun clearChatCache() {
        if (cache["chat"] != null) {
            cache.remove("chat");
        }
    }

    private fun clearContactCache() {
        if (cache["contact"] != null) {
            cache.remove("contact");
        }
    }

    /**
     * Reading through LruCache.get also marks the entry as most recently used.
     */
    open fun getCached(which: String): Any? {
        return cache[which];
    }

    open fun getCachedContacts(): MutableList<BaseContactWrapper>? {
            // The entry must have been stored as a list via setCachedContacts; another type under
            // this key fails the cast.
            return getCached("contact") as MutableList<BaseContactWrapper>?;
        }

    /**
     * Uses the same unchecked cast as getCachedContacts, for the list that saveConversations
     * stores under "chat". Returns null when nothing is cached or after onReset.
     */
    open fun getCachedConversations(): MutableList<ConversationWrapperInterface>?
        {
            return getCached("chat") as MutableList<ConversationWrapperInterface>?;
        }

    /**
     * Receives every non-null event that processEvent forwards.
     */
    abstract fun handleEvent(event: EventFrameworkEvent);

    /**
     * Returns the value previously stored under the key, or null if there was none.
     */
    open fun putCached(which: String, any: Any): Any? {
        return cache.put(which, any);
    }

    /**
     * Replaces any earlier contact list; getCachedContacts reads it back.
     */
    fun setCachedContacts(contacts: List<BaseContactWrapper>) {
        putCached("contact", contacts);
    }

    /**
     * Replaces any earlier conversation list; getCachedConversations reads it back.
     */
    fun saveConversations(conversations: List<ConversationWrapperInterface>) {
        putCached("chat", conversations);
    }

    /**
     * Hands the argument to every registered [com.selrira.ui.api.proxy.ServiceDispatcher].
     */
    protected fun publishEvent(argument: ServiceArgument) = notifyObservers(argument)

    abstract fun initialize();

    /**
     * Every event is logged first, including null ones, but null events never reach handleEvent.
     */
    override fun processEvent(event: EventFrameworkEvent?) {
        logDebug(this@ScpManager, event.toString(), "processEventFromMasterController", "ScpManager")

        launchMain {
            if (event != null) {
                handleEvent(event);
            }
        }
    }

    /**
     * Empties both keys, so getCachedContacts and getCachedConversations return null until new
     * lists are stored.
     */
    override fun onReset() {
        clearContactCache();
        clearChatCache();
    }

    // Returns the event as the expected type, or null after reporting the problem to the listener
    fun <T> castEvent(event: EventFrameworkEvent?, errorListener: ErrorListener?, expectedEvent : Class<T>): T? {
        // Assigned on every branch below, and null whenever the type check fails.
        val unwrapped: T?
        if (event == null) {
            reportError(errorListener, null, "EventFrameworkEvent shouldn't be null", 0)
        }
        // isInstance is false for null, so a null event also takes the unknown-type branch below,
        // with its class name shown as null.
        if (!expectedEvent.isInstance(event)) {
            // Example: a handler expecting UploadMediaResultEvent that receives a WarningEvent
            // passes the warning's own type, description and code to the listener and gets null
            // back.
            if (event is WarningEvent) {
                unwrapped = null
                reportError(errorListener, event.getErrorType(),
                    event.getErrorDescription() , event.getErrorCode())
            } else {
                unwrapped = null
                reportError(
                    errorListener,
                    null,
                    "Unknown type come [" + event?.javaClass?.name + "] from Master Controller",
                    0
                );
            }
        } else {
            // This unchecked cast is backed by the isInstance check above.
            unwrapped = event as T
        }
        return unwrapped
    }
}
