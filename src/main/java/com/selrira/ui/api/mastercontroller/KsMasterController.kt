/*
 * Receives framework events from the proxy controller and passes each one to the shared
 * KsEventHandlerStack, closing timing traces for login, activation and chat setup along the way.
 * getInstance builds a single instance, registers it as the stack's master controller and
 * subscribes it to the ProxyController. The init block also registers it with the stack and hands
 * over the start configuration. Outgoing calls such as forwardEvent, postEvent, resume and suspend
 * are delegated to the proxy controller, which is read afresh on each access. The set of event
 * classes this handler accepts is built from createEventClassSet during construction.
 */
package com.selrira.ui.api.mastercontroller

import android.content.Context

import com.selrira.ui.KsTraceEvent
import com.selrira.ui.api.StartConfig
import com.selrira.ui.api.proxy.AbstractService
import com.selrira.ui.api.proxy.ProxyController
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logInfo
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.wrapper.Future
import com.selrira.wrapper.ISynchronousEventHandler
import com.selrira.wrapper.events.ActivationResultEvent
import com.selrira.wrapper.events.AddUserResultEvent
import com.selrira.wrapper.events.BusyEvent
import com.selrira.wrapper.events.ChangePinResultEvent
import com.selrira.wrapper.events.ChatInitialisedEvent
import com.selrira.wrapper.events.ChatNotInitialisedEvent
import com.selrira.wrapper.events.CreateAnonymousUserResultEvent
import com.selrira.wrapper.events.DeleteUserResultEvent
import com.selrira.wrapper.events.DeviceConnectionEvent
import com.selrira.wrapper.events.DisplayConfirmationRequestEvent
import com.selrira.wrapper.events.DisplayConfirmationResultEvent
import com.selrira.wrapper.events.DisplayMessageEvent
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetDataEntryResultEvent
import com.selrira.wrapper.events.GetDeviceInformationResultEvent
import com.selrira.wrapper.events.GetInformationResultEvent
import com.selrira.wrapper.events.GetMediaResultEvent
import com.selrira.wrapper.events.GetUnreadResponsesResultEvent
import com.selrira.wrapper.events.IdleEvent
import com.selrira.wrapper.events.LoginResultEvent
import com.selrira.wrapper.events.MessageReadResultEvent
import com.selrira.wrapper.events.MigrationFinishedEvent
import com.selrira.wrapper.events.OpenInfoUrlResultEvent
import com.selrira.wrapper.events.ProvidePinResultEvent
import com.selrira.wrapper.events.ReactivationResultEvent
import com.selrira.wrapper.events.ResponseReadResultEvent
import com.selrira.wrapper.events.RestartResultEvent
import com.selrira.wrapper.events.RuntimeErrorEvent
import com.selrira.wrapper.events.SendMessageResultEvent
import com.selrira.wrapper.events.SendResponseResultEvent
import com.selrira.wrapper.events.ServerConnectionEvent
import com.selrira.wrapper.events.SetDataEntryResultEvent
import com.selrira.wrapper.events.SetDeviceNameResultEvent
import com.selrira.wrapper.events.SetPushTokenResultEvent
import com.selrira.wrapper.events.SignDataResultEvent
import com.selrira.wrapper.events.SseStreamStatusEvent
import com.selrira.wrapper.events.StartActivationSetPinEvent
import com.selrira.wrapper.events.StartActivationUserIdAndCodeOnlyEvent
import com.selrira.wrapper.events.StartAddUserSetPinEvent
import com.selrira.wrapper.events.StartAddUserUserIdAndCodeOnlyEvent
import com.selrira.wrapper.events.StartLoginEvent
import com.selrira.wrapper.events.StartMigrationEvent
import com.selrira.wrapper.events.StartReactivationSetPinEvent
import com.selrira.wrapper.events.StartReactivationUserIdAndCodeOnlyEvent
import com.selrira.wrapper.events.StartSetNewPinEvent
import com.selrira.wrapper.events.StartSetUserIdToDeleteEvent
import com.selrira.wrapper.events.StatusType
import com.selrira.wrapper.events.TransactionEndEvent
import com.selrira.wrapper.events.TransactionPinRequiredRequestEvent
import com.selrira.wrapper.events.TriggerBannerEvent
import com.selrira.wrapper.events.UpdateInformationEvent
import com.selrira.wrapper.events.UpdateResultEvent
import com.selrira.wrapper.events.UploadMediaResultEvent
import com.selrira.wrapper.events.WarningEvent

/**
 * Master controller, which receives the wrapper events and hands them on to the [KsEventHandlerStack].
 */
internal class KsMasterController(context: Context, config: StartConfig) : AbstractService("MasterController"), ISynchronousEventHandler {

    @Suppress("DEPRECATION")
    companion object {

        /**
         * Stays null until the first getInstance call, and nothing in this class clears it, so
         * later calls return the first instance even when they pass a different context or config.
         */
        private var instance: KsMasterController? = null

        /**
         * Ensures that only one KsMasterController instance is created.
         *
         * @param context the context
         * @param config the start configuration
         */
        @Suppress("unused")
        fun getInstance(context: Context, config: StartConfig): KsMasterController = synchronized(this) {

            logInfo(this, "getInstance MasterController($context), config: ($config)", "getInstance", "KsMasterController")


            // Only the first call builds the controller. The whole block is synchronized on the
            // companion, so two threads calling at once cannot both see null and create two
            // instances.
            if (instance == null) {
                logWarning(this, "MasterController instance was null", "getInstance", "KsMasterController")

                instance = KsMasterController(context, config)
                val ksEhStackInstance = KsEventHandlerStack.getInstance()
                ksEhStackInstance.setMasterController(instance!!)

                // to register on ProxyController to listen
                val proxyController = instance!!.mProxyController!!
                // Subscribing makes the proxy controller deliver events to this object. The !! on
                // mProxyController throws NullPointerException if getProxyController() returns
                // null at this point, so the proxy must already be set up before the first call.
                proxyController.subscribe(instance!!)
            }

            // The cast cannot fail, because instance was either already set or was assigned above
            // inside the same lock.
            return instance as KsMasterController
        }

    }

    /**
     * Has no backing field, so every access calls getProxyController(). The value is the current
     * proxy rather than one captured at construction, and each !! use below throws whenever it is
     * null.
     */
    private val mProxyController: ProxyController?
        get() = getProxyController()

    init {

        // createEventClassSet can be read here although it is declared later, because it is a
        // getter with no backing field left uninitialised. hashSetOf returns a HashSet, which is
        // why the cast to MutableSet succeeds.
        eventTypes = createEventClassSet as MutableSet<Class<out EventFrameworkEvent>>

        logInfo(this, "Created MasterController($context)", "init", "KsMasterController")

        // The stack gets this object and the start configuration as soon as the controller is
        // constructed, before getInstance subscribes it to the proxy. The stack therefore already
        // holds its config when events start to flow.
        KsEventHandlerStack.getInstance().apply {
            setMasterController(this@KsMasterController)
            setStartConfig(config)
        }
    }

    /**
     * Closes timing traces on results that end a traced phase. A LoginResultEvent stops the login
     * trace and starts the chat trace, and a later ChatInitialisedEvent stops it, so the chat
     * trace spans login result to chat initialisation. An ActivationResultEvent only stops the
     * activation trace, while null or any other event leaves every trace untouched.
     */
    private fun finishEventTrace(event: EventFrameworkEvent?) {

        logDebug(this, "finishEventTrace ($event)", "finishEventTrace", "KsMasterController")

        if (event == null) return

        when (event) {

            is LoginResultEvent -> {

                KsTraceEvent.getInstance().traceStop("ks_LoginTrace")

                KsTraceEvent.getInstance().traceStart("ks_ChatTrace")
            }
            is ActivationResultEvent -> {

                KsTraceEvent.getInstance().traceStop("ks_ActivationTrace")
            }
            is ChatInitialisedEvent -> {

                KsTraceEvent.getInstance().traceStop("ks_ChatTrace")
            }
        }


    }

    /**
     * Defines the required event types, which will be handled by this class.
     */
    @Suppress("DEPRECATION")
    private val createEventClassSet: Set<Class<out EventFrameworkEvent>>
        get() =

            hashSetOf(

                    StartActivationUserIdAndCodeOnlyEvent::class.java
                    , StartActivationSetPinEvent::class.java
                    , StartAddUserUserIdAndCodeOnlyEvent::class.java
                    , StartAddUserSetPinEvent::class.java
                    , StartReactivationUserIdAndCodeOnlyEvent::class.java
                    , StartReactivationSetPinEvent::class.java
                    , StartSetNewPinEvent::class.java
                    , ChatInitialisedEvent::class.java
                    , ChatNotInitialisedEvent::class.java
                    , StartSetUserIdToDeleteEvent::class.java
                    , BusyEvent::class.java
                    , IdleEvent::class.java
                    , MessageReadResultEvent::class.java
                    , RestartResultEvent::class.java
                    , ResponseReadResultEvent::class.java
                    , StartMigrationEvent ::class.java
                    , MigrationFinishedEvent::class.java
                    , RuntimeErrorEvent::class.java
                    , WarningEvent::class.java

                    , ActivationResultEvent::class.java
                    , AddUserResultEvent::class.java
                    , ReactivationResultEvent::class.java
                    , SetPushTokenResultEvent::class.java

                    , TransactionEndEvent::class.java
                    , DeleteUserResultEvent::class.java
                    , DisplayConfirmationResultEvent::class.java

                    , SetDeviceNameResultEvent::class.java

                    , StartLoginEvent::class.java
                    , LoginResultEvent::class.java
                    , ChangePinResultEvent::class.java

                    , DisplayMessageEvent::class.java
                    , GetInformationResultEvent::class.java
                    , TriggerBannerEvent::class.java

                    , TransactionPinRequiredRequestEvent::class.java
                    , ProvidePinResultEvent::class.java

                    , DisplayConfirmationRequestEvent::class.java

                    , UpdateInformationEvent::class.java
                    , UpdateResultEvent::class.java

                    , SendMessageResultEvent::class.java
                    , GetMediaResultEvent::class.java
                    , UploadMediaResultEvent::class.java

                    , SignDataResultEvent::class.java
                    , OpenInfoUrlResultEvent::class.java
                    , GetDataEntryResultEvent::class.java
                    , SetDataEntryResultEvent::class.java
                    , ServerConnectionEvent::class.java
                    , DeviceConnectionEvent::class.java
                    , SendResponseResultEvent::class.java
                    , GetUnreadResponsesResultEvent::class.java
                    , CreateAnonymousUserResultEvent::class.java
                    , GetDeviceInformationResultEvent::class.java
                    , SseStreamStatusEvent::class.java
            )


    // ***********************************************************
    // -------------- implements ISynchronousEventHandler --------------
    // ***********************************************************

    override fun executeEvent(eventFrameworkEvent: EventFrameworkEvent) {
        // nothing to do here
    }

    /**
     * Sends an event onward through the proxy controller. If getProxyController() returns null,
     * the log line still prints the proxy as null, and then the !! throws NullPointerException.
     */
    override fun forwardEvent(eventFrameworkEvent: EventFrameworkEvent) {

        logInfo(this, "eventFrameworkEvent = $eventFrameworkEvent, proxyController = $mProxyController", "forwardEvent", "KsMasterController")

        mProxyController!!.forwardEvent(eventFrameworkEvent)
    }

    /**
     * Unlike forwardEvent, this logs nothing and returns the proxy controller's Future to the
     * caller as it is.
     */
    override fun postEvent(eventFrameworkEvent: EventFrameworkEvent): Future {

        return mProxyController!!.postEvent(eventFrameworkEvent)
    }

    /**
     * Entry point for incoming events. A non-null event goes to the handler stack first, and
     * finishEventTrace runs only after accept returns, so a trace stopped here includes the
     * stack's handling of that event. A null event is only logged as an error.
     */
    override fun processEvent(event: EventFrameworkEvent?) {

        event?.let {

            logDebug(this, "process event(${it.javaClass.simpleName})", "handleEventsFromMasterController", "KsMasterController")

            KsEventHandlerStack.getInstance().accept(event)

            finishEventTrace(event)

        } ?: kotlin.run { logError(this, "event was null", "handleEventsFromMasterController", "KsMasterController") }

    }

    /**
     * Returns the proxy controller's status unchanged. MasterControllerManager.resume stores this
     * value, and canOperate is true only when it is StatusType.OK.
     */
    override fun resumeMasterController(): StatusType {
        // proxy functionality
        return mProxyController!!.resumeMasterController()
    }

    /**
     * Delegates to the proxy controller and returns nothing, so the status held by
     * MasterControllerManager does not change on suspend.
     */
    override fun suspendMasterController() {
        // proxy functionality
        mProxyController!!.suspendMasterController()
    }

    /**
     * A reset only stops the handler stack's state machine; the singleton instance and its proxy
     * subscription stay in place.
     */
    override fun onReset() {

        // resets the state machine of the event handler stack, if there is one
        if (KsEventHandlerStack.getInstance() != null && KsEventHandlerStack.getInstance().stateMachine != null) {

            // This is skipped when the stack or its state machine is null, so a reset before a
            // state machine exists does nothing.
            KsEventHandlerStack.getInstance().stateMachine.stop()
        }
    }


}
