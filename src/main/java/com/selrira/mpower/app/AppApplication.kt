/*
 * Sets up process-wide services once, when the app process starts. Firebase is initialized first,
 * then the KsFoundation singleton, and trace events are then turned on or off from a boolean
 * resource.
 */
package com.selrira.mpower.app

import androidx.multidex.MultiDexApplication
import com.google.firebase.FirebaseApp
import com.selrira.mIdentity.R
import com.selrira.ui.KsTraceEvent
import com.selrira.ui.api.KsFoundation

class AppApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        FirebaseApp.initializeApp(this)

        KsFoundation.getInstance()
            .initialize(this)

        KsTraceEvent.getInstance()
            .setEnabled(resources.getBoolean(R.bool.fpm_enable_trace_event))
    }
}
