/*
 * Logs each activity lifecycle callback and mirrors creation and destruction into the shared
 * BackStackManager. An activity is added to the manager when it is created and removed when it is
 * destroyed. Resume, pause, start and stop are only logged, and saving instance state does
 * nothing. Callbacks arrive only after this listener is registered with the Application.
 */
package com.selrira.ui.api

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.managers.BackStackManager

internal class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logDebug("Activity = ${activity::class.java.simpleName}", "onActivityCreated", "LifecycleListener")
        // Registering at creation pairs with the removal in onActivityDestroyed, so each activity
        // is added once and removed once.
        BackStackManager.getInstance().addActivity(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        logDebug("Activity = ${activity::class.java.simpleName}", "onActivityResumed", "LifecycleListener")
    }

    override fun onActivityPaused(activity: Activity) {
        logDebug("Activity = ${activity::class.java.simpleName}", "onActivityPaused", "LifecycleListener")
    }

    override fun onActivityStarted(activity: Activity) {
        logDebug("Activity = ${activity::class.java.simpleName}", "onActivityStarted", "LifecycleListener")
    }

    override fun onActivityStopped(activity: Activity) {
        logDebug("${activity::class.java.simpleName} stopped.", "onActivityStopped", "LifecycleListener")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        logDebug("Activity = ${activity::class.java.simpleName}", "onActivityDestroyed", "LifecycleListener")
        // Without this removal, a destroyed activity would stay registered with the manager.
        BackStackManager.getInstance().removeActivity(activity)
    }
}
