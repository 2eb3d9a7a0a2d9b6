/*
 * Holds one process-wide handle on the master controller and the proxy controller, creates both in
 * initialize and tracks whether the library may operate. The status starts as NEGATIVE and changes
 * only through resume, which stores the controller's result, or through setStatus; canOperate
 * reads it.
 */
package com.selrira.ui.api.mastercontroller

import android.content.Context

import com.selrira.ui.api.StartConfig
import com.selrira.ui.api.proxy.ProxyController
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.wrapper.events.StatusType

class MasterControllerManager {

    companion object {

        @Volatile
        private var instance: MasterControllerManager? = null

        private val lock = Any()

        /**
         * Double-checked locking: the volatile field is read once without the lock and then read
         * again inside it, so only one thread creates the manager.
         */
        fun getManager(): MasterControllerManager {
            var instance: MasterControllerManager? = MasterControllerManager.instance
            if (instance == null) {
                synchronized(lock) {
                    instance = MasterControllerManager.instance
                    if (instance == null) {
                        instance = MasterControllerManager()
                        MasterControllerManager.instance = instance
                    }
                }
            }
            return instance!!
        }
    }

    private var controller: KsMasterController? = null

    private var proxyController: ProxyController? = null

    private var status = StatusType.NEGATIVE

    internal fun canOperate(): Boolean {

        val canOperate = status == StatusType.OK

        logDebug(this, "canOperate? = $canOperate, status = $status", "canOperate", "MControllerManager")

        return canOperate
    }

    internal fun initialize(context: Context, startConfig: StartConfig) {

        logDebug(this, "context = ${context.javaClass.simpleName}\n\nstartConfig = $startConfig", "initialize", "MControllerManager")

       // The proxy controller is created before the master controller because
       // KsMasterController.getInstance subscribes through it with !!. A repeated initialize call
       // leaves both existing objects in place.
       when (proxyController) {
            null -> proxyController = ProxyController.initialize(context, startConfig)
           else -> {}
        }

        when (controller) {
            null -> controller = KsMasterController.getInstance(context, startConfig)
           else -> {}
        }
    }

    fun resume() {

        // Before initialize has run, the controller is null, so status keeps its previous value
        // and only an error is logged.
        controller?.let { status = it.resumeMasterController() } ?: logError(this, "mControllerInstance is null", "resume", "MControllerManager")

        logDebug(this, "$status", "resume", "MControllerManager")
    }

    @SuppressWarnings("unused")
    fun setStatus(status: StatusType) {

        this.status = status

        logDebug(this, "$status", "setOperate", "MasterControllerManager")
    }

    fun suspend() {

        // suspendMasterController returns Unit, so the elvis branch logs only when controller is
        // null. status is left as it was, so canOperate keeps reporting the last resume result.
        controller?.suspendMasterController() ?: logError(this, "masterControllerInstance is null", "resume", "MControllerManager")

        logDebug(this, "$status", "suspend", "MControllerManager")
    }

}
