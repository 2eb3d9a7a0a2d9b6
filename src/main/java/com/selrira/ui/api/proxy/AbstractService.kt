package com.selrira.ui.api.proxy

import android.os.Message
import com.selrira.ui.api.proxy.callbacks.ErrorListener
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.EventFrameworkEvent
import java.util.ArrayList
import java.util.HashSet

/**
 * Base class for services that exchange events with the [ProxyController]
 *
 * @constructor
 *
 * @param name service name used for logging
 */
abstract class AbstractService protected constructor(name: String) {

    private val observers: MutableList<ServiceDispatcher> = ArrayList()

    /**
     * [EventFrameworkEvent] types supported by the current service
     */
    protected var eventTypes: Set<Class<out EventFrameworkEvent>> = HashSet()
    private var proxyController: ProxyController? = null

    /**
     * Event types handled by this service
     *
     * @return [Set] of event types supported by this service
     */
    val registeredEventTypes: Set<Class<out EventFrameworkEvent>>
        get() = eventTypes

    /**
     * Services must be created after ProxyController.initialize; otherwise requireInstance throws
     * IllegalStateException here. When services are disabled, no controller is looked up and
     * proxyController stays null.
     */
    init {
        logDebug(this, "Initializing AbstractService for : $name", "Initializing", "AbstractService [-] init")
        if (!sIsDisabled) {
            proxyController = ProxyController.requireInstance()
        }
    }

    /**
     * The Message is only a carrier for the EventUnit. dispatchMessage reads it directly on the
     * calling thread, and nothing queues it.
     */
    private fun createEvent(
        event: EventFrameworkEvent?,
        handler: EventResultHandler? = null,
        direction: Direction,
    ): Message {
        val message = Message()
        message.obj = EventUnit(handler, event, direction)
        return message
    }

    inner class EventUnit(val handler: EventResultHandler?, val event: EventFrameworkEvent?, val direction: Direction?)

    enum class Direction {
        FROM_SERVICE,
        TO_SERVICE
    }

    /**
     * Runs synchronously on the caller's thread in both directions.
     */
    private fun dispatchMessage(message: Message) {

        val eventUnit = message.obj as EventUnit

        when (eventUnit.direction) {

            Direction.FROM_SERVICE -> {

                logTrace(
                    this,
                    "Sending event <${eventUnit.event}>",
                    "handleMessage",
                    "AbstractService"
                )

                val handler = eventUnit.handler

                if (handler != null) {

                    // When disabled, the handler is never called, so callers of sendEvent get no
                    // result at all.
                    if (!sIsDisabled) {
                        val dispatcher = proxyController
                        // The event must be non-null here; a null event throws before anything is
                        // posted.
                        val future = dispatcher?.postEvent(eventUnit.event!!)
                        logTrace(
                            this,
                            "Waiting for the result for event ${message.obj}",
                            "handleMessage",
                            "AbstractService"
                        )
                        // Blocks the calling thread until the controller produces a result. If
                        // proxyController is null, the handler receives null.
                        handler.handle(future?.get())
                        logTrace(
                            this,
                            "Got result for event ${message.obj}",
                            "handleMessage",
                            "AbstractService"
                        )
                    }

                } else {

                    if (!sIsDisabled) {
                        // Fire-and-forget: no result is awaited.
                        proxyController?.forwardEvent(eventUnit.event!!)
                    }

                }
            }

            // Incoming events go straight to the subclass on the thread that called
            // processEventFromMasterController.
            Direction.TO_SERVICE -> processEvent(eventUnit.event)

            null -> {}
        }

        // Every unit reaching this point needs a non-null event, including TO_SERVICE ones.
        logTrace(
            this,
            "${eventUnit.event!!::class.java.name} has been processed over InternalHandler",
            "handleMessage",
            "AbstractService"
        )
    }

    /**
     * Add service dispatcher observer
     *
     * @param observer provides [ServiceDispatcher] implementation
     */
    @Synchronized
    fun addObserver(observer: ServiceDispatcher) {
        observers.add(observer)
        logDebug(
            this,
            "${observer::class.java.name} has been added",
            "addServiceObserver",
            "AbstractService"
        )
    }

    /**
     * Error reporter
     *
     * @param listener [ErrorListener] that receives the error
     * @param type [ErrorType] of the error
     * @param errorDescription provides details of error
     * @param errorCode provides error code
     */
    protected fun reportError(
        listener: ErrorListener?,
        type: ErrorType?,
        errorDescription: String,
        errorCode: Int,
    ): Unit? = listener?.onError(type, errorDescription, errorCode)

    /**
     * Makes service-specific logic on proxy controller events
     *
     * @param eventFrameworkEvent caught by current service
     */
    protected abstract fun processEvent(eventFrameworkEvent: EventFrameworkEvent?)

    /**
     * Service restart logic
     */
    fun reset() {
        // Called for every subscribed service by ProxyController.restart and on a RestartEvent.
        onReset()
    }

    /**
     * Service-specific restart logic
     */
    protected abstract fun onReset()

    /**
     * Provide [ProxyController] instance
     *
     * @return [ProxyController] ref
     */
    protected fun getProxyController(): ProxyController? = proxyController

    /**
     * Notify all service dispatchers with the service result; observers are dropped when there is no result
     *
     * @param argument provides formatted [ServiceArgument] result
     */
    @Synchronized
    protected fun notifyObservers(argument: ServiceArgument?) {

        // A null argument empties the whole list: every observer is removed through the iterator,
        // and none is notified. Observers must not add or remove observers from dispatch, because
        // the lock is reentrant and the iterator would then fail.
        val iter = observers.iterator()

        logDebug(this, "Size of observers is ${observers.size}", "notifyObservers", "AbstractService")

        while (iter.hasNext()) {

            val observer = iter.next()

            if (argument != null) {
                observer.dispatch(this, argument)
                logDebug(this, observer::class.java.name + " is notified by " + argument::class.java.name, "notifyObservers", "AbstractService")
            } else {
                iter.remove()
            }
        }
    }


    /**
     * Send event to [ProxyController] with result handling
     *
     * @param event [EventFrameworkEvent] as an event bus ref
     * @param eventResultHandler with implemented result callbacks
     */
    protected fun sendEvent(event: EventFrameworkEvent?, eventResultHandler: EventResultHandler) =
        dispatchMessage(createEvent(event, eventResultHandler, Direction.FROM_SERVICE))


    /**
     * Handle send event from [ProxyController]
     *
     * @param eventFrameworkEvent [EventFrameworkEvent] as ref from framework event bus
     */
    fun processEventFromMasterController(eventFrameworkEvent: EventFrameworkEvent) {
        // The message is handled synchronously, so the debug log below is written only after
        // processEvent has returned.
        dispatchMessage(createEvent(eventFrameworkEvent, direction = Direction.TO_SERVICE))
        logDebug(this, "${eventFrameworkEvent::class.java.name} from MasterController has been sent", "processEventFromMasterController", "AbstractService");
    }

    /**
     * Remove service dispatcher observer
     *
     * @param observer provides [ServiceDispatcher] implementation
     */
    @Synchronized
    fun removeObserver(observer: ServiceDispatcher) {
        observers.remove(observer)
        logDebug(this, "${observer::class.java.name} has been removed", "removeServiceObserver", "AbstractService");
    }

    companion object {

        /**
         * Whether services are disabled; when set, no events are passed to the [ProxyController].
         */
        var sIsDisabled = false
            /**
             * Only this class can change the flag, so no other code can disable or enable the
             * services.
             */
            private set
    }
}
