/*
 * Links the host app's start and stop events to two shared singletons. On ON_START it enables
 * BackStackManager and resumes the MasterController session. On ON_STOP it disables the manager
 * and suspends the session. Create, resume and pause events are only logged. The handlers are
 * private because they are found through their @OnLifecycleEvent annotations, not called directly.
 */
package com.selrira.ui.api

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.selrira.ui.api.mastercontroller.MasterControllerManager
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.managers.BackStackManager

/**
 * Observer for create, start, resume, pause and stop of the host app.
 * We use this class to resume / suspend the MasterController session
 */
internal class KsLifecycleObserver : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        this.logDebug("onCreate", "onCreate", "KsLifecycleObserver")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        this.logDebug("onResume", "onResume", "KsLifecycleObserver")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        this.logDebug("onPause", "onPause", "KsLifecycleObserver")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForegrounded() {
        this.logDebug("onAppForegrounded", "onAppForegrounded", "KsLifecycleObserver")
        // The back stack manager is enabled before the session is resumed, which is the reverse of
        // the order used in onAppBackgrounded.
        val manager = BackStackManager.getInstance()
        manager.enable()
        MasterControllerManager.getManager().resume()
        // canOperate is read after resume(), so the logged value reflects the state that resume
        // produced.
        manager
            .logDebug("Can MasterController operate? = ${MasterControllerManager.getManager().canOperate()}", "onResume", "KsLifecycleObserver")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackgrounded() {
        this.logDebug("onAppBackgrounded", "onAppBackgrounded", "KsLifecycleObserver")
        // Mirrors onAppForegrounded, so each foreground and background cycle toggles the manager
        // and the session once each.
        BackStackManager.getInstance().disable()
        MasterControllerManager.getManager().suspend()
    }
}
