/*
 * Lets a test act as another app that starts an activity and waits for its result. It watches
 * activity creation to catch the instance that launch creates for the intent's component, then
 * runs the main looper until that instance is finishing. It returns that instance so the caller
 * can read its result through Robolectric shadows.
 */
package com.selrira.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.selrira.driver.AppDriver
import org.junit.Assert.assertTrue

/**
 * Another app's part: starts the app's activity with its intent and waits until that activity has answered
 * (finished); returns it, whose result the caller reads.
 */
fun AppDriver.launchForAnswer(intent: Intent): Activity {
    // Set only by the callback, and only once.
    var started: Activity? = null
    val watch = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Takes the first created activity whose class is the intent's component. The intent
            // must name an explicit component, or the !! throws.
            if (started == null && activity.javaClass.name == intent.component!!.className) started = activity
        }
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
    app.registerActivityLifecycleCallbacks(watch)
    launch(intent)
    // The callback is removed right after launch returns, so the target activity must be created
    // during launch itself; otherwise started!! fails.
    app.unregisterActivityLifecycleCallbacks(watch)
    val activity = started!!
    // At most 100 settle rounds, and settling stops once the activity is finishing.
    repeat(100) { if (!activity.isFinishing) settle() }
    assertTrue("${activity.javaClass.simpleName} gave no answer", activity.isFinishing)
    return activity
}
