/*
 * Starts the app in a fresh process through AppDriver and finds its log file under the cache
 * directory. It then raises the level to ERROR and checks two things: a later debug line is
 * dropped, and the error line is written with its source file, line and tag.
 */
package com.selrira.wrapper.logger

import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File

/** The app's log lines go to the day's file in its log folder, with their place in the code, from the level set on. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LogFilesTest {
    @Test
    fun theAppLogsToTheDaysFile() {
        val driver = AppDriver().start()
        // single() throws if the log folder holds no file or more than one.
        val file = File(driver.app.cacheDir, "log").listFiles()!!.single()
        assertTrue(file.name, Regex("ks_[0-9]{8}\\.log").matches(file.name))
        // Start-up only has to have written at least one DEBUG line carrying its source position.
        assertTrue(file.readLines().any { Regex("[0-9:.]{12} DEBUG \\[ \\(\\w+\\.(kt|java):[0-9]+\\)#.*").matches(it) })

        LogWrapper.setLevel(Severity.ERROR)
        logDebug("below the level")
        logError("at the level", "theAppLogsToTheDaysFile")
        // The file is read again because the earlier readLines call returned only what had been
        // written up to that point.
        val lines = file.readLines()
        assertFalse(lines.any { "below the level" in it })
        // The second logError argument appears after '#', and the calling class follows '⇄'.
        assertTrue(lines.last(), Regex(".* ERROR \\[ \\(LogFilesTest\\.kt:[0-9]+\\)#theAppLogsToTheDaysFile \\] at the level ⇄ #class com\\.selrira\\.wrapper\\.logger\\.LogFilesTest.*").matches(lines.last()))
    }
}
