package com.selrira.driver

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as the device does and takes the steps given in -Dsteps (see README, "Start"):
 *   mvn -B test -Dtest=StartApp -Dsteps="type userId alice; click activate"
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        AppDriver().start().apply { show("start") }.run(System.getProperty("steps").orEmpty())
    }
}
