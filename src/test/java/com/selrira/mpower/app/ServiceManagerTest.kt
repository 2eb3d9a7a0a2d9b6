/*
 * Builds ServiceManager directly and reads the application's queue of started services to see what
 * it starts. It restarts itself when the task is removed. From onStartCommand it starts the
 * messaging service and returns START_STICKY, even when called with no intent.
 */
package com.selrira.mpower.app

import android.app.Service
import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The service manager keeps the messaging service started and outlives the app's task. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ServiceManagerTest {

    @Test
    fun keepsMessagingServiceStarted() {
        val app = AppDriver().start()
        val manager = Robolectric.buildService(ServiceManager::class.java).create()
        // nextStartedService takes the oldest queued start, so the two reads below see this
        // restart first, then the messaging service.
        manager.get().onTaskRemoved(Intent())
        assertEquals(ServiceManager::class.java.name, shadowOf(app.app).nextStartedService.component!!.className)
        assertEquals(Service.START_STICKY, manager.get().onStartCommand(Intent(), 0, 1))
        assertEquals(KsFirebaseMessagingService::class.java.name, shadowOf(app.app).nextStartedService.component!!.className)
    }

    /** After a process kill the system restarts the sticky service with no intent. */
    @Test
    fun restartsWithoutAnIntent() {
        val app = AppDriver().start()
        val manager = Robolectric.buildService(ServiceManager::class.java).create().get()
        // Invoked by reflection so a null intent reaches the override whatever nullability its
        // Kotlin signature declares.
        val onStartCommand = Service::class.java.getMethod("onStartCommand", Intent::class.java, Int::class.java, Int::class.java)
        assertEquals(Service.START_STICKY, onStartCommand.invoke(manager, null, 0, 1))
        assertEquals(KsFirebaseMessagingService::class.java.name, shadowOf(app.app).nextStartedService.component!!.className)
    }
}
