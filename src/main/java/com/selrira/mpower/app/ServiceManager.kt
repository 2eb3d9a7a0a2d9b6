/*
 * Helper service that is started, not bound. Every onStartCommand sends a start request to
 * KsFirebaseMessagingService. onTaskRemoved starts this service again, which delivers a new
 * onStartCommand and so repeats that request.
 */
package com.selrira.mpower.app

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log

/**
 * Starts the Firebase messaging service and restarts itself when the app's task is removed.
 */
class ServiceManager : Service() {

    /**
     * Returning null means binding is not supported, so clients can only start this service.
     */
    override fun onBind(intent: Intent): IBinder? {
        Log.d(TAG, "onBind")
        return null
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        super.onDestroy()
    }

    /**
     * Runs on every startService call, so each repeated start resends the Firebase start request.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand")
        super.onStartCommand(intent, flags, startId)
        restartFirebaseService(this)
        // Returns sticky so it keeps running until it is explicitly stopped.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        Log.d(TAG, "onTaskRemoved")
        super.onTaskRemoved(rootIntent)
        restartServices(this)
    }

    private fun restartServices(context: Context) {
        Log.d(TAG, "restartServices")
        // If the service is still running, this creates no second instance; Android calls
        // onStartCommand on the existing one.
        context.startService(Intent(context, ServiceManager::class.java))
    }

    private fun restartFirebaseService(context: Context) {
        Log.d(TAG, "restartFirebaseService")
        context.startService(
            Intent(
                this,
                KsFirebaseMessagingService::class.java
            )
        )
    }

    companion object {

        private const val TAG = "ServiceManager"
    }
}
