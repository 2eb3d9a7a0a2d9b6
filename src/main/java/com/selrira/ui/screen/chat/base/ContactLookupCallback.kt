/*
 * Handles the answer to a contact lookup made for one signature field: success writes the
 * contact's title into that field and redraws its signature request, while an error is only logged
 * as a warning.
 */
package com.selrira.ui.screen.chat.base

import com.selrira.ui.api.ast.callbacks.ContactListener
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper
import com.selrira.wrapper.events.ErrorType

internal class ContactLookupCallback(
    private val signatureField: SignatureRequestWrapper.SignatureField,
    private val activity: KsAbstractBaseChatActivity,
    private val wrapper: SignatureRequestWrapper,
) : ContactListener {
    override fun onContact(contactMetaData: BaseContactWrapper) {
        signatureField.signeeKey = contactMetaData.title
        // The field is changed first and only then is the redraw posted to the UI thread; a null
        // adapter skips the redraw.
        activity.runOnUiThread {
            activity.messageAdapter?.updateMessage(wrapper)
        }
    }

    override fun onError(type: ErrorType, errorDescription: String, errorCode: Int) {
        logWarning(
            this,
            "getContactByIdAsync request returns error [$type, $errorDescription, $errorCode]",
            "fail",
            "KsAbstractBaseChatActivity"
        )
    }
}
