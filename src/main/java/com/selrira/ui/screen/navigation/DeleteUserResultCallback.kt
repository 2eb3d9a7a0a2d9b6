/*
 * Receives the Boolean result of a user removal and logs it with the user identifier, using the
 * contact data handler as the log source.
 */
package com.selrira.ui.screen.navigation

import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.utils.extensions.logDebug

class DeleteUserResultCallback(
    private val handler: ContactDataHandler,
    private val activity: NavigationActivity,
    private val userIdentifier: KsUserIdentifier
) : (Boolean) -> Unit {

    override fun invoke(isRemoved: Boolean) {
        onUserRemovalResult(isRemoved)
    }

    private fun onUserRemovalResult(isRemoved: Boolean) {
        logDebug(handler, "[$userIdentifier] isRemoved? = [$isRemoved]", "deleteUser", "KsNavigationActivity")
    }
}
