/*
 * Restarts the app into NavigationActivity through the handler list on the event handler stack,
 * with extras that ask for a chat after login.
 */
package com.selrira.ui.screen.base

import com.selrira.ui.StringResources
import com.selrira.ui.events.ActivityHandlerList
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.events.RestartAppIntent
import com.selrira.ui.screen.navigation.NavigationActivity

/** Restarts the navigation activity with the chat started after login */
internal object StartChatTask : Runnable {

    override fun run() {
        val intent = RestartAppIntent()
        intent.putBoolean("StartChatAfterLogin", true)
        // Passes a string resource ID under this key, not the text itself.
        intent.putInt("ShowProgressText", StringResources.ks_progress_generic_error)
        (KsEventHandlerStack.getInstance().callbackStack as ActivityHandlerList).restartAppWithIntent(NavigationActivity::class.java, intent)
    }

}
