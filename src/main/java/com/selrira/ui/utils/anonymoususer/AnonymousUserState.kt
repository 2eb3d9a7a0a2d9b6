package com.selrira.ui.utils.anonymoususer

import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.wrapper.events.ErrorType

/**
 * Sealed class to publish the status of anonymous user creation.
 */
sealed class AnonymousUserState {

    /**
     * Creation not started.
     */
    object Idle : AnonymousUserState()

    /**
     * Data returned after initialization is complete.
     *
     * @param baseContactWrapper the wrapper for contact
     * @param conversationId the conversationId
     * @param processName the process name
     * @param serviceProviderUUID the service provider UUID
     * @param serviceVersionUUID the service version UUID
     */
    data class InitializationDone(
        val baseContactWrapper: BaseContactWrapper?,
        val conversationId: String,
        val processName: String?,
        val serviceProviderUUID: String?,
        val serviceVersionUUID: String?,
    ) : AnonymousUserState()

    /**
     * State to be published for UI updates.
     */
    data class StatusUpdate(val textId: Int) : AnonymousUserState()

    /**
     * Data returned after successfully creating anonymous user.
     */
    data class AnonymousUserAdded protected constructor(
        var userIdentifier: KsUserIdentifier? = null
    ) : AnonymousUserState()

    /**
     * Data returned after failure of anonymous user creation.
     *
     * @param helper helper for retrying unsuccessful anonymous user creation
     * @param errorTitle optional title of the error
     * @param errorMessage message of the error
     * @param errorCode optional code of the error
     * @param developerMessage optional developer message of the error
     * @param errorType optional error type defaulted to [ErrorType.COULD_NOT_CREATE_ANONYMOUS_USER]
     */
    data class Failure(
        val helper: CreateAnonymousUserHelper,
        val errorTitle: Int?,
        val errorMessage: Int,
        val errorCode: String?,
        val developerMessage: String?,
        val errorType: ErrorType = ErrorType.COULD_NOT_CREATE_ANONYMOUS_USER
    ) : AnonymousUserState()
}
