/*
 * Turns listener-based requests into framework events sent with the inherited sendEvent, then
 * routes each matching result event back to the caller's listener. A single shared instance is
 * created lazily by the companion getter, which also tries once to subscribe it to the proxy
 * controller. Most requests are sent from launchIO blocks; requestInformation uses launchMain, and
 * requestUserIdentifier and requestCallback run on the caller's thread. Results go through
 * castEvent, so a WarningEvent or an unexpected type becomes an error on the listener. On the
 * push-token path, initialize reads a stored flag, fetches a Firebase token and passes it to
 * setPushTokenOnSsms, which on OK calls resetPushTokenUpdated in shared preferences.
 */
package com.selrira.ui.api.async

import android.content.Context
import android.text.TextUtils
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.selrira.ui.api.ast.callbacks.CallListener
import com.selrira.ui.api.ast.callbacks.CompletionListener
import com.selrira.ui.api.ast.callbacks.InformationListener
import com.selrira.ui.api.ast.callbacks.TextListener
import com.selrira.ui.api.ast.callbacks.UserIdentifierListener
import com.selrira.ui.api.proxy.AbstractService
import com.selrira.ui.api.proxy.callbacks.ErrorListener
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.launchIO
import com.selrira.ui.utils.extensions.launchMain
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logInfo
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.managers.KsSharedPreferences
import com.selrira.wrapper.events.DataModelRequestStatus
import com.selrira.wrapper.events.Encryption
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetDataEntryEvent
import com.selrira.wrapper.events.GetDataEntryResultEvent
import com.selrira.wrapper.events.GetInformationEvent
import com.selrira.wrapper.events.GetInformationResultEvent
import com.selrira.wrapper.events.GetLoggedInUserEvent
import com.selrira.wrapper.events.GetLoggedInUserResultEvent
import com.selrira.wrapper.events.GetUserDataEntryEvent
import com.selrira.wrapper.events.GetUserDataEntryResultEvent
import com.selrira.wrapper.events.SetDataEntryEvent
import com.selrira.wrapper.events.SetDataEntryResultEvent
import com.selrira.wrapper.events.SetPushTokenEvent
import com.selrira.wrapper.events.SetPushTokenResultEvent
import com.selrira.wrapper.events.SetUserDataEntryEvent
import com.selrira.wrapper.events.SetUserDataEntryResultEvent
import com.selrira.wrapper.events.StatusType
import com.selrira.wrapper.events.WarningEvent

/**
 * Each UserDataService call is forwarded as an event through AbstractService; no per-request state
 * is kept in fields.
 */
internal class AstService  : AbstractService("AST_SERVICE_THREAD_NAME"), UserDataService {

    /**
     * Events pushed to this subscriber are ignored; every result handled here arrives through the
     * callback given to sendEvent for that request.
     */
    override fun processEvent(event: EventFrameworkEvent?) {
    }

    companion object {
        /**
         * Becomes true only when a proxy controller was found and subscribed. The creation block
         * runs only while the field is null, so if the controller was null, the kept instance is
         * never subscribed later.
         */
        private var isInitialized = false

        private var instance: UserDataService? = null
            /**
             * On first read this creates the service, tries the subscription, logs and stores the
             * instance; later reads return the stored object unchanged.
             */
            @JvmName("instanceOrCreate") get() {
                if (field == null) {
                    field = AstService()
                    if (!isInitialized) {
                        val controller = (field as AstService).getProxyController()
                        if (controller != null) {
                            controller.subscribe(field as AstService)
                            isInitialized = true
                        }
                    }
                    logInfo(this, "AstService has been initialized", "getInstance", "AstService")
                }
                return field
            }

        /**
         * Reading instance goes through the getter above, so the first call creates the service,
         * and the cast always sees the non-null stored field.
         */
        fun getInstance(): UserDataService {
            return instance as UserDataService
        }
    }

    /**
     * Nothing is held between requests, so a reset has no state to clear.
     */
    override fun onReset() {}

    /**
     * Sends the already prefixed token. The result callback reacts only to
     * SetPushTokenResultEvent; any other event type is dropped silently, without castEvent or an
     * error report.
     */
    fun setPushTokenOnSsms(context: Context, userIdentifier: KsUserIdentifier, token: String) {
        launchIO {
            logTrace(this, "Sending token to SSMS...\n$token", "setPushTokenOnSSMS", "AstService")
            sendEvent(SetPushTokenEvent(token), EventResultAdapter {
                if (it is SetPushTokenResultEvent) {
                    if (it.status == StatusType.OK) {
                        logTrace(this, "Set successful for userIdentifier = $userIdentifier\npush token ($token)", "setPushTokenOnSSMS", "AstService")
                        // With multiple tenants off, the tenant part is replaced by defaultEcoId
                        // and userId is kept, so (tenant A, user 42) becomes (defaultEcoId, 42).
                        // This is the same key initialize reads, so the check and the reset use
                        // one preferences entry.
                        val updatedIdentifier: KsUserIdentifier = if (!KsAppConfigManager.getInstance().isMultipleTenantsEnabled) {
                            KsUserIdentifier(KsAppConfigManager.getInstance().defaultEcoId, userIdentifier.userId)
                        } else {
                            userIdentifier
                        }
                        KsSharedPreferences.getInstance().resetPushTokenUpdated(updatedIdentifier)
                    } else {
                        // A non-OK status is only logged; the preferences flag stays as it was.
                        logTrace(this, "Could not update push token state (${it.status})", "setPushTokenOnSSMS", "AstService")
                    }
                }
            })
        }
    }

    override fun initialize(context: Context, userIdentifier: KsUserIdentifier) {
        launchIO {
            // Builds the preferences key the same way setPushTokenOnSsms does, so the lookup and
            // the later reset match.
            val isPushTokenExists = KsSharedPreferences.getInstance().isPushTokenExists(if (!KsAppConfigManager.getInstance().isMultipleTenantsEnabled) {
                KsUserIdentifier(KsAppConfigManager.getInstance().defaultEcoId, userIdentifier.userId)
            } else {
                userIdentifier
            })

            logDebug(this, "Push token update isPushTokenExists = $isPushTokenExists", "checkPushToken", "AstService")
            // A fresh token is fetched and sent only while the stored flag is true; when it is
            // false, nothing is sent.
            if (isPushTokenExists) {
                val firebaseInstanceId = FirebaseInstanceId.getInstance()
                val task = firebaseInstanceId.instanceId
                // These are Google Play services Task listeners; without an executor they run on
                // the main thread, and setPushTokenOnSsms switches back to IO by itself.
                task
                        .addOnSuccessListener(OnSuccessListener {
                            // A null or empty token is logged and not sent, so the flag stays
                            // unchanged.
                            if (TextUtils.isEmpty(it.token)) {
                                logError(this, "push token instanceIdResult was null or token was empty = ${it.token}", "checkPushToken", "AstService")
                            } else {
                                // The raw Firebase token gets the "GCM:" prefix, for example "abc"
                                // becomes "GCM:abc".
                                val token = "GCM:" + it.token
                                logTrace(this, "token from firebase = ${it.token}", "checkPushToken", "AstService")
                                setPushTokenOnSsms(context, userIdentifier, token)
                            }
                        })
                        .addOnFailureListener(OnFailureListener { e ->
                            logError(this, "An error occurred: ${e.message}", "checkPushToken", "AstService")
                        })
            } else {
                logDebug(this, "token already set - no need to update", "checkPushToken", "AstService")
            }
        }
    }

    /**
     * Returns [event] as [T]. Warnings and unexpected event types are reported to [callable] and give null.
     */
    private inline fun <reified T : EventFrameworkEvent> castEvent(event: EventFrameworkEvent, callable: ErrorListener): T? {
        // T is reified, so this is a real runtime type check, and a matching event is returned
        // without any report.
        if (event is T) {
            return event
        }
        // The warning's own type, description and code are passed on to the listener's error path.
        if (event is WarningEvent) {
            super.reportError(callable, event.errorType, event.errorDescription, event.errorCode)
        } else {
            logWarning(this, "Unexpected EventFrameworkEvent type [" + event.javaClass.name + "]", "castEvent", "AstService")
            // Unexpected types are reported with a null error type and code 0, after a warning is
            // logged.
            super.reportError(callable, null, "Unknown type come [" + event.javaClass.name + "] from Master Controller", 0)
        }
        return null
    }

    override fun requestText(key: String, callable: TextListener) {
        launchIO {
            sendEvent(GetDataEntryEvent(key), EventResultAdapter {
                // A null result has already been reported by castEvent.
                val resultEvent = castEvent<GetDataEntryResultEvent>(it, callable)
                // The is check also filters out the null from castEvent, so no listener method is
                // called twice.
                if (resultEvent is GetDataEntryResultEvent) {
                    if (resultEvent.dataModelRequestStatus == DataModelRequestStatus.SUCCESS) {
                        callable.onText(resultEvent.value)
                    } else {
                        // Any status other than SUCCESS is reported as OPERATION_FAILED with code
                        // -1 and the status in the message.
                        callable.onError(ErrorType.OPERATION_FAILED, "getDataEntryAsync | dataModelRequestStatus was = ["
                                + resultEvent.dataModelRequestStatus + "]", -1)
                    }
                }
            })
        }
    }

    override fun requestUserIdentifier(callable: UserIdentifierListener) {
        // Not wrapped in launchIO, so sendEvent runs on the caller's thread.
        val event = GetLoggedInUserEvent()
        sendEvent(event, EventResultAdapter {
            val resultEvent = castEvent<GetLoggedInUserResultEvent>(it, callable)
            if (resultEvent is GetLoggedInUserResultEvent) {
                // The raw identifier from the result is wrapped in a new KsUserIdentifier before
                // it is handed over.
                callable.onUserIdentifier(KsUserIdentifier(resultEvent.userIdentifier))
            }
        })
    }

    override fun sendTextMessage(key: String, value: String, callable: CompletionListener) {
        launchIO {
            sendEvent(SetDataEntryEvent(key, value), EventResultAdapter {
                // Same handling as requestText: success calls onComplete, other statuses go to
                // onError with code -1.
                val resultEvent = castEvent<SetDataEntryResultEvent>(it, callable)
                if (resultEvent is SetDataEntryResultEvent) {
                    if (resultEvent.dataModelRequestStatus == DataModelRequestStatus.SUCCESS) {
                        callable.onComplete()
                    } else {
                        callable.onError(ErrorType.OPERATION_FAILED, "setDataEntryAsync | dataModelRequestStatus was = ["
                                + resultEvent.dataModelRequestStatus + "]", -1)
                    }
                }
            })
        }
    }

    /**
     * The event takes encryption first, then identifier, key and value, unlike this method's
     * parameter order.
     */
    override fun setUserDataEntryAsync(userIdentifier: KsUserIdentifier, key: String, value: String, encryption: Encryption, callable: CompletionListener) {
        launchIO {
            sendEvent(SetUserDataEntryEvent(encryption, userIdentifier, key, value), EventResultAdapter {
                val resultEvent = castEvent<SetUserDataEntryResultEvent>(it, callable)
                if (resultEvent is SetUserDataEntryResultEvent) {
                    if (resultEvent.dataModelRequestStatus == DataModelRequestStatus.SUCCESS) {
                        callable.onComplete()
                    } else {
                        callable.onError(ErrorType.OPERATION_FAILED, "setUserDataEntryAsync | dataModelRequestStatus was = ["+resultEvent.dataModelRequestStatus+"]", -1)
                    }
                }
            })
        }
    }

    /**
     * Mirrors setUserDataEntryAsync; the value is delivered through onText only on SUCCESS.
     */
    override fun getUserDataEntryAsync(userIdentifier: KsUserIdentifier, key: String, encryption: Encryption, callable: TextListener) {
        launchIO {
            sendEvent(GetUserDataEntryEvent(encryption, userIdentifier, key), EventResultAdapter {
                val resultEvent = castEvent<GetUserDataEntryResultEvent>(it, callable)
                if (resultEvent is GetUserDataEntryResultEvent) {
                    if (resultEvent.dataModelRequestStatus == DataModelRequestStatus.SUCCESS) {
                        callable.onText(resultEvent.value)
                    } else {
                        callable.onError(ErrorType.OPERATION_FAILED, "getUserDataEntryAsync | dataModelRequestStatus was = [" + resultEvent.dataModelRequestStatus + "]", -1)
                    }
                }
            })
        }
    }

    override fun requestCallback(callable: CallListener) {
        // If no proxy controller exists, restart is skipped and the listener is never called.
        getProxyController()?.restart {
            callable.call()
        }
    }

    override fun requestInformation(callable: InformationListener) {
        // Sent from launchMain, unlike the data requests; the whole result event is passed to
        // onInformation, with no status check.
        launchMain {
            sendEvent(GetInformationEvent()) {
                val resultEvent = castEvent<GetInformationResultEvent>(it, callable)
                if (resultEvent is GetInformationResultEvent) {
                    callable.onInformation(resultEvent)
                }
            }
        }
    }

}
