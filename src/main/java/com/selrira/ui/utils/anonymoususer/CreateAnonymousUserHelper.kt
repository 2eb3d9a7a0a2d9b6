/*
 * Runs the creation of an anonymous user through the event framework of the given activity and
 * reports each step to an AnonymousUserStateListener. startAnonymousUserInitialization reads the
 * chat configuration for the activation type, registers the login-result filter and posts
 * CreateAnonymousUserEvent. The result then branches into an activation sequence or an add-user
 * sequence, and each sequence registers one-shot filters that answer the PIN request and report
 * the outcome. A successful login registers the chat-initialisation filters, and on
 * ChatInitialisedEvent the contact list is searched for the configured service to produce
 * InitializationDone. activationServiceName is the state shared between the start call and that
 * contact search.
 */
package com.selrira.ui.utils.anonymoususer

import com.selrira.ui.StringResources
import com.selrira.ui.api.TypedEventFilter
import com.selrira.ui.contacts.ContactsCallback
import com.selrira.ui.contacts.ContactsFilter
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.data.model.UserActivationType
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.utils.anonymoususer.AnonymousUserState.Failure
import com.selrira.ui.utils.anonymoususer.AnonymousUserState.Idle
import com.selrira.ui.utils.anonymoususer.AnonymousUserState.InitializationDone
import com.selrira.ui.utils.anonymoususer.AnonymousUserState.StatusUpdate
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceContactWrapper
import com.selrira.ui.wrappers.models.services.Anonymous2ServiceModel
import com.selrira.ui.wrappers.service.ScpContactManager
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.ActivationResultEvent
import com.selrira.wrapper.events.AddUserResultEvent
import com.selrira.wrapper.events.ChatInitialisedEvent
import com.selrira.wrapper.events.ChatNotInitialisedEvent
import com.selrira.wrapper.events.CreateAnonymousUserEvent
import com.selrira.wrapper.events.CreateAnonymousUserResultEvent
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.LoginResultEvent
import com.selrira.wrapper.events.ProvideActivationCodeAndUserIdEvent
import com.selrira.wrapper.events.ProvideActivationCodeAndUserIdForAddUserEvent
import com.selrira.wrapper.events.ProvideSetPinEvent
import com.selrira.wrapper.events.ProvideSetPinForAddUserEvent
import com.selrira.wrapper.events.StartActivationSetPinEvent
import com.selrira.wrapper.events.StartAddUserSetPinEvent
import com.selrira.wrapper.events.StatusType
import com.selrira.wrapper.events.WarningEvent

/**
 * Keeps its event filters as fields so that the same instances can be registered in one step and
 * unregistered later by themselves or by reset; each filter removes itself when it accepts its
 * first event.
 */
class CreateAnonymousUserHelper(
    val context: BaseActivity,
    val listener: AnonymousUserStateListener,
) {
    /**
     * Set only when all three configured values are non-empty, and read later when the contact
     * list is scanned, both to match an Anonymous2ServiceModel by name and as processName of
     * InitializationDone; null until a start call passes validation.
     */
    private var activationServiceName: String? = null

    /**
     * Entry point for creating the anonymous user and start the initialization → CreateAnonymousUserEvent
     * The method gets the correct data according to the @UserActivationType and registers the login delegate for this process
     * Once the chat is initialised and the contacts were fetched a call will be made to the listener @AnonymousUserStateListener
     * → State.InitializationDone
     *
     * @param activationType user activation type
     */
    fun startAnonymousUserInitialization(activationType: UserActivationType) {
        val appConfig = KsAppConfigManager.getInstance()
        appConfig.logDebug("activationType = [$activationType] -> InitializationStarted", "createAnonymousUserAndInitializeChat", "CreateAnonymousUserHelper")
        // Idle is reported before any validation, so the listener sees Idle even for a run that
        // ends in Failure a few lines later.
        listener.onStateChanged(Idle)
        // Cleared at every start, so a start that fails validation leaves no service name from an
        // earlier run for the contact search.
        activationServiceName = null
        // The three values start empty, and the check after the when treats empty as missing, so
        // any branch that cannot fill them ends in Failure rather than in an exception.
        var anonymousUserId = ""
        var anonymousEcoId = ""
        var anonymousActivationServiceName = ""

        // ACTIVATION and ADD_USER read the same anonymousActivationChat; REACTIVATION reads the
        // default tenant's passwordRecoveryChat instead.
        when (activationType) {
            UserActivationType.ACTIVATION, UserActivationType.ADD_USER -> {
                val anonymousActivationChat =  appConfig.anonymousActivationChat
                anonymousUserId = anonymousActivationChat.serviceProvider.userId
                anonymousEcoId = anonymousActivationChat.serviceProvider.ecoId
                anonymousActivationServiceName = anonymousActivationChat.serviceName
            }
            UserActivationType.REACTIVATION -> {
                val configDefaultTenant = appConfig.defaultTenant
                // If defaultTenant or its passwordRecoveryChat is null, the elvis branch only
                // logs; the three values stay empty and the check below reports the Failure.
                configDefaultTenant?.passwordRecoveryChat?.let {
                    anonymousUserId = it.serviceProvider.userId
                    anonymousEcoId = it.serviceProvider.ecoId
                    anonymousActivationServiceName = it.serviceName
                } ?: appConfig.logError(
                    "getDefaultTenant().passwordRecoveryChat was null",
                    "createAnonymousUserAndInitializeChat",
                    "CreateAnonymousUserHelper"
                )
            }
        }

        // All three must be non-empty; for example userId "u", ecoId "e" and an empty service name
        // go to the else branch and produce Failure without posting any event.
        if (anonymousUserId.isNotEmpty() && anonymousEcoId.isNotEmpty() && anonymousActivationServiceName.isNotEmpty()) {
            appConfig.logDebug("Starting anonymous user initialization with" +
                    " userId = [$anonymousUserId], " +
                    "ecoId = [$anonymousEcoId], " +
                    "serviceName = [$anonymousActivationServiceName]",
                "createAnonymousUserAndInitializeChat",
                "CreateAnonymousUserHelper"
            )
            activationServiceName = anonymousActivationServiceName  //save for later - chatInitialisedEvent

            // The login filter is registered before CreateAnonymousUserEvent is posted, so it is
            // already in place whenever a LoginResultEvent arrives during this run.
            registerLoginListener()
            createAnonymousUser(activationType)
        } else {
            appConfig.logError("Missing arguments: " +
                    "userId = $anonymousUserId, " +
                    "ecoId = $anonymousEcoId, " +
                    "processName = $anonymousActivationServiceName",
                "createAnonymousUserAndInitializeChat",
                "CreateAnonymousUserHelper"
            )
            // errorTitle and errorCode are null here; the developer message lists all three
            // values, so it shows which of them was empty.
            listener.onStateChanged(
                Failure(
                    helper = this,
                    errorTitle = null,
                    errorMessage = StringResources.ks_anonymous_error_dialog_no_business_logic_contact,
                    errorCode = null,
                    developerMessage = "No business logic contact found. Parameters are; " +
                            "anonymousUserId = $anonymousUserId, " +
                            "anonymousEcoId = $anonymousEcoId, " +
                            "anonymousActivationServiceName = $anonymousActivationServiceName"
                )
            )
        }
    }

    /**
     * Resets the helpers state by unregistering all delegates!
     */
    fun reset() {
        // Removes only the login and the two chat filters; the result and PIN filters registered
        // by activateUser or addUser are not touched here and are removed only when they accept
        // their own events.
        logDebug("Called", "reset", "CreateAnonymousUserHelper")
        context.unregisterCallback(loginResultListener)
        context.unregisterCallback(chatInitialisedEvent)
        context.unregisterCallback(chatNotInitialisedListener)
    }

    /**
     * Posts the creation request and routes its result by type: a CreateAnonymousUserResultEvent
     * continues with activateUser or addUser depending on activationType.
     */
    private fun createAnonymousUser(activationType: UserActivationType) {
        logDebug("activationType = [$activationType]", "createAnonymousUser", "CreateAnonymousUserHelper")
        var userIdentifier = KsUserIdentifier()
        val isMultiTenantActive = KsAppConfigManager.getInstance().isMultipleTenantsEnabled
        if (!isMultiTenantActive) {
            userIdentifier = KsUserIdentifier("", userIdentifier.userId)
        }
        // Only the tenantId of the identifier goes into the event; the handler below receives
        // whatever result event the framework returns for it.
        context.postEvent(CreateAnonymousUserEvent(userIdentifier.tenantId)).then(object : EventResultHandler {
            override fun handle(resultEvent: EventFrameworkEvent) {
                this@CreateAnonymousUserHelper.logDebug("resultEvent = [$resultEvent]", "createAnonymousUser", "CreateAnonymousUserHelper")
                // REACTIVATION shares the add-user path with ADD_USER. Any result that is neither
                // this type nor a WarningEvent is only logged, and the listener gets no state
                // change.
                if (resultEvent is CreateAnonymousUserResultEvent) {
                    when (activationType) {
                        UserActivationType.ACTIVATION -> activateUser(resultEvent)
                        UserActivationType.ADD_USER, UserActivationType.REACTIVATION -> addUser(resultEvent)
                    }
                } else if (resultEvent is WarningEvent) {
                    this@CreateAnonymousUserHelper.logError("Result was [$resultEvent]", "WarningEvent | createAnonymousUser", "CreateAnonymousUserHelper")
                    // Only the COULD_NOT_CREATE_ANONYMOUS_USER warning becomes a Failure; any
                    // other warning type is logged and nothing else happens.
                    if (resultEvent.errorType == ErrorType.COULD_NOT_CREATE_ANONYMOUS_USER) {
                        listener.onStateChanged(
                            Failure(
                                helper = this@CreateAnonymousUserHelper,
                                errorTitle = StringResources.ks_error_title_warning,
                                errorMessage = StringResources.ks_create_anonymous_user_failed,
                                errorCode = resultEvent.errorRepresentation?.toString(),
                                developerMessage = "WarningEvent received and could not create anonymous user"
                            )
                        )
                    }
                }
            }
        })
    }

    /**
     * Folgender Ablauf wird verwendet, um einen Activation-User zu erzeugen:
     *
     * 1. Der AppThread liefert das ActivationCode und UserId mittels CreateAnonymousUserResultEvent
     * 2. AppThread liefert die Events StartActivationSetPinEvent und ActivationResultEvent, um Activation-Ergebnis zu erhalten.
     * 3. Um Activation anzustoßen, sendet ProvideActivationCodeAndUserIdEvent den ActivationCode und die um den prefix "" erweiterte UserId.
     * 4. Als Antwort auf StartActivationSetPinEvent wird dann das SetPin mit ProvideSetPinEvent geliefert.
     *
     *
     * Damit ist ProvideSetPinEvent nötig, um zu signalisieren, dass der PIN gesetzt wurde bzw. der User den PIN eingegeben hat.
     */
    private fun activateUser(event: CreateAnonymousUserResultEvent) {
        // Both filters are registered before ProvideActivationCodeAndUserIdEvent is posted, so
        // they are present when StartActivationSetPinEvent and ActivationResultEvent arrive; new
        // instances are created for each call.
        context.registerCallback(ActivationResultListener(context, this, event))
        context.registerCallback(SetPinListener(context))
        // The attached handler only logs the direct result of this post, and the outcome of the
        // activation arrives through ActivationResultListener instead.
        context.postEvent(ProvideActivationCodeAndUserIdEvent(event.activationCode, KsUserIdentifier("", event.userId)))
            .then(ActivationCodeResultHandler())
    }

    /**
     * Folgender Ablauf wird verwendet, um einen User hinzuzufügen (Add-User):
     *
     * 1. Der AppThread liefert das ActivationCode und UserId mittels CreateAnonymousUserResultEvent
     * 2. AppThread liefert die Events StartAddUserSetPinEvent und AddUserResultEvent, um das Add-User-Ergebnis zu erhalten.
     * 3. Um Add-User anzustoßen, sendet ProvideActivationCodeAndUserIdForAddUserEvent den ActivationCode und die um den prefix "" erweiterte UserId.
     * 4. Als Antwort auf StartAddUserSetPinEvent wird dann das SetPin mit ProvideSetPinForAddUserEvent geliefert.
     *
     *
     * Damit ist ProvideSetPinForAddUserEvent nötig, um zu signalisieren, dass der PIN gesetzt wurde bzw. der User den PIN eingegeben hat.
     */
    private fun addUser(event: CreateAnonymousUserResultEvent) {
        // Mirrors activateUser with the add-user filters; no result handler is attached to this
        // post, so its direct result is not observed here.
        context.registerCallback(AddUserResultListener(context, this, event))
        context.registerCallback(AddUserSetPinListener(context))
        context.postEvent(
            ProvideActivationCodeAndUserIdForAddUserEvent(event.activationCode, KsUserIdentifier("", event.userId))
        )
    }

    /**
     * Registered only by a successful login. It unregisters first so that later
     * ChatInitialisedEvents are not handled by this filter, then reports a status and fetches the
     * contacts, which yield either InitializationDone or Failure.
     */
    private val chatInitialisedEvent = object : TypedEventFilter<ChatInitialisedEvent> {
        override fun accept(event: ChatInitialisedEvent): Boolean {
            logDebug("chatInitialisedEvent = [$event]", "ChatInitialisedEvent | handleEvent", "CreateAnonymousUserHelper")
            context.unregisterCallback(this)

            listener.onStateChanged(StatusUpdate(StringResources.ks_anonymous_splashscreen_chat_init_successful))

            // The fetch is asynchronous, so the outcome reaches the listener from onContactsLoaded
            // or onError after accept has already returned.
            ScpContactManager.getInstance().getContactList(object : ContactsCallback() {

                override fun onContactsLoaded(contactWrapperList: List<BaseContactWrapper>) {
                    // An empty list fails at once, because none of the values needed for
                    // InitializationDone could be found.
                    if (contactWrapperList.isEmpty()) {
                        logError("Anonymous user has empty contact list, failing", "chatInitialisedEvent - getContactList", "CreateAnonymousUserHelper")
                        listener.onStateChanged(
                            Failure(
                                helper = this@CreateAnonymousUserHelper,
                                errorTitle = null,
                                errorMessage = StringResources.ks_create_anonymous_user_failed,
                                errorCode = null,
                                developerMessage = "Anonymous user has null or empty contact list."
                            )
                        )
                    } else {
                        logDebug("Got contactWrapperList = [${contactWrapperList.size}]", "call", "CreateAnonymousUserHelper")
                        // Empty strings and null mean not found; the check after the loop needs
                        // all three to be set.
                        var serviceProviderUUID = ""
                        var serviceVersionUUID = ""
                        var serviceContactWrapper: ServiceContactWrapper? = null
                        //get the relevant missing values:
                        for (baseContactWrapper in contactWrapperList) {
                            logDebug("Got baseContactWrapper = [$baseContactWrapper]", "call", "CreateAnonymousUserHelper")
                            // Because of the else-if, an element that is an Anonymous2ServiceModel
                            // is never taken as the service wrapper, even if it is also a
                            // ServiceContactWrapper.
                            if (baseContactWrapper is Anonymous2ServiceModel) {
                                logDebug("Got Anonymous2ServiceModel = [$baseContactWrapper], anonymousActivationServiceName = [$activationServiceName] ", "call", "CreateAnonymousUserHelper")
                            if (baseContactWrapper.name == activationServiceName) {
                                // A null UUID is stored as an empty string, so a matching model
                                // without UUIDs still fails the check below.
                                serviceVersionUUID = baseContactWrapper.serviceVersionUUID ?: ""
                                serviceProviderUUID = baseContactWrapper.serviceProviderUUID ?: ""
                            }
                        } else if (baseContactWrapper is ServiceContactWrapper) {
                                logDebug("Got ServiceContactWrapper (serviceContactWrapper) = [$baseContactWrapper]", "chatInitialisedEvent | call", "CreateAnonymousUserHelper")
                                serviceContactWrapper = baseContactWrapper
                            }
                        }

                        logDebug("serviceProviderUUID = [$serviceProviderUUID], serviceVersionUUID = [$serviceVersionUUID]", "call", "CreateAnonymousUserHelper")
                        // Needs a service wrapper and both UUIDs; if any one of them is missing,
                        // the run ends in the Failure of the else branch.
                        if (serviceContactWrapper != null && serviceProviderUUID != "" && serviceVersionUUID != "") {
                            logDebug("serviceContactWrapper = [$serviceContactWrapper], serviceProviderUUID = [$serviceProviderUUID], serviceVersionUUID = [$serviceVersionUUID], ",
                                "chatInitialisedEvent | call", "CreateAnonymousUserHelper")
                            listener.onStateChanged(
                                InitializationDone(
                                    baseContactWrapper = serviceContactWrapper,
                                    conversationId = serviceContactWrapper.conversationId,
                                    processName = activationServiceName,
                                    serviceProviderUUID = serviceProviderUUID,
                                    serviceVersionUUID = serviceVersionUUID
                                )
                            )
                        } else {
                            logError("Failed to fetch the anonymous activation contacts", "chatInitialisedEvent - call", "CreateAnonymousUserHelper")
                            listener.onStateChanged(
                                Failure(
                                    helper = this@CreateAnonymousUserHelper,
                                    errorTitle = null,
                                    errorMessage = StringResources.ks_create_anonymous_user_failed,
                                    errorCode = null,
                                    developerMessage = "Failed to fetch the anonymous activation contacts"
                                )
                            )
                        }
                    }
                }

                // The numeric errorCode is not passed on, and the Failure's errorCode is null; the
                // description and type appear only in the developer message.
                override fun onError(errorType: ErrorType?, errorDescription: String, errorCode: Int) {
                    logDebug("errorType = [$errorType], errorDescription = [$errorDescription], errorCode = [$errorCode]",
                        "chatInitialisedEvent | onFailure", "CreateAnonymousUserHelper")
                    listener.onStateChanged(
                        Failure(
                            helper = this@CreateAnonymousUserHelper,
                            errorTitle = null,
                            errorMessage = StringResources.ks_create_anonymous_user_failed,
                            errorCode = null,
                            developerMessage = "Couldn't get contact list. Error message: ($errorDescription), errortype: ($errorType)"
                        )
                    )
                }
            }, ContactsFilter::filterAll, true)
            return true
        }
    }

    /**
     * Event Listener - Callback für ChatNotInitialisedEvent
     *
     * [ChatNotInitialisedEvent] signalisiert, dass der Chat nicht initialisiert werden konnte; das wird dem Listener als Failure gemeldet.
     */
    private val chatNotInitialisedListener = object : TypedEventFilter<ChatNotInitialisedEvent> {
        // Reports Failure for a chat that could not be initialised; it removes only itself, and
        // chatInitialisedEvent stays registered until it fires or reset is called.
        override fun accept(event: ChatNotInitialisedEvent): Boolean {
            logDebug("event = [$event]", "ChatNotInitialisedEvent | handleEvent", "CreateAnonymousUserHelper")
            context.unregisterCallback(this)
            listener.onStateChanged(
                Failure(
                    helper = this@CreateAnonymousUserHelper,
                    errorTitle = null,
                    errorMessage = StringResources.ks_create_anonymous_user_failed,
                    errorCode = null,
                    developerMessage = "Chat could not be initialized for anonymous activation."
                )
            )
            return true
        }
    }

    /**
     * Event Listener - Callback für LoginResultEvent
     *
     * [LoginResultEvent] liefert @com.selrira.wrapper.events.StatusType des Logins.
     * Normale Werte sind OK und UPDATE_AVAILABLE
     * Nach einem erfolgreichen Login wird auf [ChatInitialisedEvent] und [ChatNotInitialisedEvent] gehört,
     * um das Ergebnis der Chat-Initialisierung zu erhalten.
     */
    private val loginResultListener = object : TypedEventFilter<LoginResultEvent> {
        // Only OK and UPDATE_AVAILABLE count as success. Any other status gives Failure, and the
        // chat filters are then never registered, so no InitializationDone can follow from this
        // run.
        override fun accept(event: LoginResultEvent): Boolean {
            logDebug("event = [$event]", "LoginResultEvent | handleEvent", "CreateAnonymousUserHelper")
            context.unregisterCallback(this)
            if (event.status != StatusType.OK && event.status != StatusType.UPDATE_AVAILABLE) {
                listener.onStateChanged(
                    Failure(
                        helper = this@CreateAnonymousUserHelper,
                        errorTitle = null,
                        errorMessage = StringResources.ks_create_anonymous_user_failed,
                        errorCode = null,
                        developerMessage = "LoginResultEvent status is not successful, it is other than OK or UPDATE_AVAILABLE"
                    )
                )
            } else {
                listener.onStateChanged(StatusUpdate(StringResources.ks_anonymous_splashscreen_login_successful))
                // The chat filters are registered only at this point, so chat-initialisation
                // events that arrive before a successful LoginResultEvent are not handled by this
                // helper.
                context.registerCallback(chatInitialisedEvent)
                context.registerCallback(chatNotInitialisedListener)
            }
            return true
        }
    }

    /**
     * Registers the same loginResultListener instance each time, so reset can remove it by
     * reference.
     */
    private fun registerLoginListener() {
        logDebug("Called", "registerDelegates", "CreateAnonymousUserHelper")
        context.registerCallback(loginResultListener)
    }

    /**
     * Inside accept, event refers to the ActivationResultEvent parameter, which shadows the
     * constructor property of the same name.
     */
    private class ActivationResultListener(
        private val context: BaseActivity,
        private val helper: CreateAnonymousUserHelper,
        private val event: CreateAnonymousUserResultEvent
        ) : TypedEventFilter<ActivationResultEvent> {

        override fun accept(event: ActivationResultEvent): Boolean {
            logDebug("event = [$event]", "ActivationResultEvent | handleEvent", "CreateAnonymousUserHelper")
            context.unregisterCallback(this)
            // Uses the same success rule as the login result; success only posts a StatusUpdate,
            // and InitializationDone comes from the chat-initialisation path instead.
            if (event.status != StatusType.OK && event.status != StatusType.UPDATE_AVAILABLE) {
                helper.listener.onStateChanged(
                    Failure(
                        helper = helper,
                        errorTitle = null,
                        errorMessage = StringResources.ks_create_anonymous_user_failed,
                        errorCode = null,
                        developerMessage = "ActivationResultEvent status is not successful, it is other than OK or UPDATE_AVAILABLE"
                    )
                )
            } else {
                helper.listener.onStateChanged(StatusUpdate(StringResources.ks_anonymous_splashscreen_activation_successful))
            }
            return true
        }
    }

    /**
     * Answers the first StartActivationSetPinEvent by posting ProvideSetPinEvent with the fixed
     * literal and true; this code asks for no input, and the filter removes itself before posting.
     */
    private class SetPinListener(private val context: BaseActivity) : TypedEventFilter<StartActivationSetPinEvent> {
        override fun accept(event: StartActivationSetPinEvent): Boolean {
            logDebug("event = [$event]", "StartActivationSetPinEvent | handleEvent", "CreateAnonymousUserHelper")
            context.unregisterCallback(this)
            context.postEvent(ProvideSetPinEvent("111111", true))
            return true
        }
    }

    /**
     * Receives the direct result of ProvideActivationCodeAndUserIdEvent and only logs it; it
     * changes no state and informs no listener.
     */
    private class ActivationCodeResultHandler : EventResultHandler {
        override fun handle(eventFrameworkEvent: EventFrameworkEvent) {
            logDebug("eventFrameworkEvent = [$eventFrameworkEvent]", "ProvideActivationCodeAndUserIdEvent | handle", "CreateAnonymousUserHelper")
        }
    }

    /**
     * Mirrors ActivationResultListener for AddUserResultEvent, including the shadowed event name;
     * its success StatusUpdate reuses the activation-successful string.
     */
    private class AddUserResultListener(
        private val context: BaseActivity,
        private val helper: CreateAnonymousUserHelper,
        private val event: CreateAnonymousUserResultEvent
        ) : TypedEventFilter<AddUserResultEvent> {
        override fun accept(event: AddUserResultEvent): Boolean {
            logDebug("event = [$event]", "AddUserResultEvent | handleEvent", "CreateAnonymousUserHelper")
            context.unregisterCallback(this)
            // Same success rule as the other result filters: any status besides OK or
            // UPDATE_AVAILABLE becomes a Failure for the add-user run.
            if (event.status != StatusType.OK && event.status != StatusType.UPDATE_AVAILABLE) {
                helper.listener.onStateChanged(
                    Failure(
                        helper = helper,
                        errorTitle = null,
                        errorMessage = StringResources.ks_create_anonymous_user_failed,
                        errorCode = null,
                        developerMessage = "AddUserResultEvent status is not successful, it is other than OK or UPDATE_AVAILABLE"
                    )
                )
            } else {
                helper.listener.onStateChanged(StatusUpdate(StringResources.ks_anonymous_splashscreen_activation_successful))
            }
            return true
        }
    }

    /**
     * Mirrors SetPinListener for the add-user sequence: it answers the first
     * StartAddUserSetPinEvent with ProvideSetPinForAddUserEvent carrying the same literal and
     * true.
     */
    private class AddUserSetPinListener(private val context: BaseActivity) : TypedEventFilter<StartAddUserSetPinEvent> {
        override fun accept(event: StartAddUserSetPinEvent): Boolean {
            logDebug("event = [$event]", "StartAddUserSetPinEvent | handleEvent", "CreateAnonymousUserHelper")
            context.unregisterCallback(this)
            context.postEvent(ProvideSetPinForAddUserEvent("111111", true))
            return true
        }
    }
}
