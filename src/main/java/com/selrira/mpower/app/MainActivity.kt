/*
 * Launcher entry point that starts ServiceManager and then runs KsFoundation.start on a new
 * background thread. When start reports through onCancel, the app UI is started through
 * NavigationHelper. onError only logs the error and leaves this activity open.
 */
package com.selrira.mpower.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.selrira.ui.api.KsFoundation
import com.selrira.ui.api.LoginCallback
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.navigation.NavigationHelper

class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the messaging service started; ServiceManager restarts itself when the task is removed.
        startService(Intent(this, ServiceManager::class.java))
        startChat()
    }

    private fun startChat() {

        // A new thread is created on every onCreate, including recreations after configuration
        // changes.
        val thread = Thread(Runnable {
            KsFoundation.getInstance()
                .start(object : LoginCallback {

                    override fun onCancel() {
                        NavigationHelper.create(this@MainActivity).startApp("MainActivity")
                    }

                    override fun onError(error: String) {
                        logError( error, "startChat | onError", "MainActivity")
                    }
                })
        })

        thread.start()
    }
}
