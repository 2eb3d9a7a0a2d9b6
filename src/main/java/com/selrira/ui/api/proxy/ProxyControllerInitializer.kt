/*
 * Rebuilds the app's event plumbing when no ProxyController instance exists. The check is skipped
 * when services are disabled or the activity is null or finishing. If requireInstance throws, the
 * controller is recreated from a fresh StartConfig, the master controller and async service are
 * obtained, and NavigationActivity is scheduled to start as a new, cleared task about 100 ms
 * later, after which the calling activity finishes.
 */
package com.selrira.ui.api.proxy

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.selrira.ui.api.StartConfig
import com.selrira.ui.api.async.AstService
import com.selrira.ui.api.mastercontroller.KsMasterController
import com.selrira.ui.errorhandling.KsErrorCodeHandling
import com.selrira.ui.screen.navigation.NavigationActivity
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logInfo

/**
 * Restores the [ProxyController] and services when they are missing
 *
 * @property activity for current initialization operations context use
 */
class ProxyControllerInitializer(
    private val activity: Activity?
) {

    /**
     * Checks that the [ProxyController] exists; otherwise restores it with the services and restarts the app
     *
     */
    fun ensureProxyController() {
        if (AbstractService.sIsDisabled) return
        if (activity == null || activity.isFinishing) return
        try {
            logDebug(this, "Checking ProxyController vitality from ${activity::class.simpleName}", "initializeProxyControllerAndServices", "ProxyControllerInitializer")
            // This throws IllegalStateException when no instance has been set, which leads into
            // the restore branch; any other exception raised in this block also ends up there.
            ProxyController.requireInstance()
        }
        catch (e: Exception) {
            logError(this, "ProxyController check thrown error ${e.message}. Trying to restore ProxyController and Services", "initializeProxyControllerAndServices", "ProxyControllerInitializer")
            val config = StartConfig(activity.baseContext)
            KsErrorCodeHandling.context = activity.baseContext
            // This posts a StartEvent and blocks until its result arrives. It throws
            // IllegalStateException if an instance already exists.
            ProxyController.initialize(activity.baseContext, config)
            logInfo(this, "ProxyController has been initialized", "initializeProxyControllerAndServices", "ProxyControllerInitializer")
            KsMasterController.getInstance(activity.baseContext, config)
            AstService.getInstance()
            logInfo(this, "Restarting Application after ProxyController restore", "initializeProxyControllerAndServices", "ProxyControllerInitializer")
            val intent = Intent(activity, NavigationActivity::class.java)
            // CLEAR_TASK together with NEW_TASK means the relaunched NavigationActivity replaces
            // whatever task is currently running.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            val pendingIntent = PendingIntent.getActivity(activity.baseContext, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            // Relaunch the app shortly after this activity finishes
            val mgr = activity.baseContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // RTC uses wall-clock time and does not wake the device, so the relaunch may be
            // delayed until the device is awake.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
            activity.finish()
        }
    }
}
