package com.selrira.ui.api.proxy

import android.content.Context
import com.selrira.ui.api.StartConfig
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.managers.FileManager
import com.selrira.ui.utils.scpconfig.KsScpConfigManager
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.SynchronousEventHandler
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.RestartEvent
import com.selrira.wrapper.events.StartEvent
import java.util.ArrayList
import java.util.HashMap

/**
 * Mediator between services provides to unite their business logic using event bus as a transport
 *
 * @constructor
 *
 * @property context [Context] provides with app lifecycle referenced object
 * @property config [StartConfig] provides with business logic configuration data
 * @property serviceByEventType used as mapping service-event bus
 * @property services provides mediator with registered partner service
 * @property needsConfigInit whether the config managers are initialized again on the next [restart]
 *
 */
open class ProxyController protected constructor(
    private val config: StartConfig,
    private val context: Context,
) : SynchronousEventHandler(context) {

    /**
     * One service per exact event class. A later subscriber with the same type replaces the
     * earlier mapping, while both stay in services.
     */
    private val serviceByEventType = HashMap<Class<out EventFrameworkEvent>, AbstractService>()
    private val services = ArrayList<AbstractService>()
    private var needsConfigInit = false

    companion object {

        /**
         * Process-wide singleton: it stays null until initialize succeeds, and requireInstance
         * throws while it is null.
         */
        private var instance: ProxyController? = null

        /**
         * Provide class instance for controller operations
         *
         * @return [ProxyController] ref
         */
        @Synchronized
        fun requireInstance(): ProxyController {
            return instance
                ?: throw IllegalStateException("Proxy controller is not initialized. ProxyController.initialization should be executed successfully before this call.")
        }

        /**
         * ProxyController initialization for provide its functionality in business logic
         *
         * @param context [Context] provides with app lifecycle referenced object
         * @param config [StartConfig] provides with business logic configuration data
         * @return [ProxyController] current instance
         */
        @Synchronized
        fun initialize(context: Context, config: StartConfig): ProxyController {
            logDebug(this, "Called", "initialization", "ProxyController")

            // A second call always throws rather than returning the existing instance. Callers
            // should check requireInstance first, as ProxyControllerInitializer does.
            if (instance != null) {
                logDebug(
                    this,
                    "Proxy controller already initialized, using the existing one",
                    "initialization",
                    "ProxyController"
                )
                throw IllegalStateException("Proxy controller already initialized")
            }

            // Assigned before the start event is posted. If building or posting the event throws,
            // the instance stays set and later initialize calls throw.
            instance = ProxyController(config, context)

            logTrace(
                this,
                "Starting App Version: (${config.appVersion})",
                "initialization",
                "ProxyController"
            )

            // Start values are read from KsScpConfigManager as it currently is; initConfigManagers
            // runs only from restart, not here.
            val startEvent = StartEvent(
                config.appLocale,
                config.appVersion,
                config.appName,
                KsScpConfigManager.entity().ecoId,
                KsScpConfigManager.entity().trustedSslServerCerts,
                KsScpConfigManager.entity().tokenIssuerServiceUrl,
                KsScpConfigManager.entity().messageRouterUrl,
                KsScpConfigManager.entity().addressBookServiceUrl,
                KsScpConfigManager.entity().presenceServiceUrl,
                FileManager.readFileContent(context, "sdk_config.xml")
            )

            // initialize returns only after the start event's result has been awaited.
            instance!!.postEvent(startEvent).waitResult()

            logTrace(
                this,
                "ProxyController is initialized",
                "initialization",
                "ProxyController"
            )

            return instance as ProxyController
        }
    }


    private fun initConfigManagers(context: Context) {
        KsAppConfigManager.init(context)
        KsScpConfigManager.init(context)
    }

    private fun resetServices() {
        for (service in services) {
            service.reset()
        }
    }

    /**
     * Subscribe services to ProxyController to receive and send events into business logic
     *
     * @param consumer new [AbstractService] partner service
     *
     * @throws [IllegalArgumentException] if service already subscribed
     */
    fun subscribe(consumer: AbstractService) {

        // Duplicates are found with equals on the services list; a duplicate subscription throws
        // before any mapping is changed.
        if (services.contains(consumer)) {
            throw IllegalArgumentException("ProxyController has already subscribed service $consumer")
        }

        // Event types are read once, at subscription; changes a service makes to eventTypes
        // afterwards are not seen here.
        for (eventType in consumer.registeredEventTypes) {
            serviceByEventType[eventType] = consumer
        }

        services.add(consumer)

        logDebug(
            this,
            "Service ${consumer::class.java.name} is subscribed successfully",
            "subscribe",
            "ProxyController"
        )
    }

    /**
     * Restart operation to initialize services
     *
     * @param eventResultHandler [EventResultHandler] provides with result callbacks
     */
    fun restart(eventResultHandler: EventResultHandler) {
        // One-shot flag: the config managers are re-read at most once per
        // setNeedsConfigInit(true).
        if (needsConfigInit) {
            initConfigManagers(context)
            needsConfigInit = false
        }
        val event = RestartEvent(
            config.appLocale,
            config.appVersion,
            config.appName,
            KsScpConfigManager.entity().ecoId,
            KsScpConfigManager.entity().trustedSslServerCerts,
            KsScpConfigManager.entity().tokenIssuerServiceUrl,
            KsScpConfigManager.entity().messageRouterUrl,
            KsScpConfigManager.entity().addressBookServiceUrl,
            KsScpConfigManager.entity().presenceServiceUrl,
            FileManager.readFileContent(context, "sdk_config.xml"),
        )
        // The handler is attached without waiting. Services are reset right away, before the
        // restart result arrives.
        postEvent(event).then(eventResultHandler)
        resetServices()
    }


    /**
     * Handle event from services
     *
     * @param eventFrameworkEvent [EventFrameworkEvent] from service
     */
    override fun executeEvent(eventFrameworkEvent: EventFrameworkEvent?) {

        if (eventFrameworkEvent != null) {
            logDebug(
                this,
                "Got <$eventFrameworkEvent>",
                "executeEvent",
                "ProxyController"
            )
        }

        when (eventFrameworkEvent) {
            is RestartEvent -> resetServices()

            else -> {
              // Lookup uses the exact runtime class, so a subclass of a registered event type is
              // not routed and is only logged.
              val service = serviceByEventType[eventFrameworkEvent!!::class.java]
              if (service != null) {
                  service.processEventFromMasterController(eventFrameworkEvent)
              } else {
                  logDebug(this, "Event ${eventFrameworkEvent::class.java.name} isn't transferred to Service", "executeEvent", "ProxyController")
              }
            }
        }
    }

    /**
     * Sets whether the config managers are initialized again on the next [restart]
     *
     * @param needsConfigInit config needs to be reinitialized
     */
    fun setNeedsConfigInit(needsConfigInit: Boolean) {
        this.needsConfigInit = needsConfigInit

    }

}
