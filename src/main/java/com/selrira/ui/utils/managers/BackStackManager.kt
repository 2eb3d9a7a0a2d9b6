/*
 * Keeps an ordered, process-wide record of activities so callers can read the top entry or the one
 * beneath it, test whether a class is present, and finish activities in bulk. The list lives in
 * the companion object, so it is shared by every BackStackManager, while getInstance lazily
 * creates one instance under double-checked locking. Callers push with addActivity and pop with
 * removeActivity; each operation logs the resulting stack.
 */
package com.selrira.ui.utils.managers

import android.app.Activity
import com.selrira.ui.utils.extensions.logInfo

class BackStackManager {
    /**
     * This flag belongs to each instance, unlike the shared activity list; enable and disable
     * return this so calls can be chained.
     */
    private var enabled = false

    fun isEnabled(): Boolean {
        return enabled
    }

    fun enable(): BackStackManager {
        enabled = true
        return this
    }

    fun disable(): BackStackManager {
        enabled = false
        return this
    }

    private fun findActivity(activityClass: Class<out Activity>): Activity? {
        // Matching is by simple class name, not class identity, so same-named classes in different
        // packages also match; the first, oldest matching entry wins.
        val activity = activities.firstOrNull {
            it.javaClass.simpleName == activityClass.simpleName
        }
        logInfo(
            this,
            "$activity is found. Back stack size = [${activities.size}], Activites in stack = [${
                activities.joinToString(
                    ", "
                ) { it.javaClass.simpleName }
            }]",
            "findActivity", "BackStackManager"
        )
        return activity
    }

    fun addActivity(activity: Activity) {
        // Duplicates are allowed: adding the same instance twice leaves two entries, and
        // removeActivity drops only the first of them.
        activities.add(activity)
        logInfo(
            this,
            "${activity.javaClass.simpleName} is added to back stack. Back stack size = [${activities.size}], Activites in stack = [${
                activities.joinToString(
                    ", "
                ) { it.javaClass.simpleName }
            }]",
            "addActivity", "BackStackManager"
        )
    }

    fun removeActivity(activity: Activity) {
        // Removes the entry of the very instance passed in (Activity keeps Object's identity
        // equals). With no match the list stays unchanged, but the log line is still written.
        activities.remove(activity)
        logInfo(
            this,
            "${activity.javaClass.simpleName} is removed from back stack. Back stack size = [${activities.size}], Activites in stack = [${
                activities.joinToString(
                    ", "
                ) { it.javaClass.simpleName }
            }]",
            "removeActivity", "BackStackManager"
        )
    }

    // Finishes and removes every live activity except those of the given class.
    fun finishAllActivities(exceptionActivityClass: Class<out Activity>? = null) {
        // An explicit iterator lets entries be dropped mid-loop through iterator.remove; calling
        // activities.remove inside a for-each would throw ConcurrentModificationException.
        val iterator = activities.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            if (activity.javaClass.simpleName != exceptionActivityClass?.simpleName ?: "") {
                // Already destroyed activities are neither finished nor removed, so they remain in
                // the list.
                if (!activity.isDestroyed) {
                    activity.finish()
                    iterator.remove()
                    logInfo(
                        iterator,
                        "${activity.javaClass.simpleName} is finished and removed from back stack. Back stack size = [${activities.size}], Activites in stack = [${
                            activities.joinToString(
                                ", "
                            ) { it.javaClass.simpleName }
                        }]",
                        "finishAllActivities", "BackStackManager"
                    )
                }
            }
        }
    }

    fun getCurrentActivity(): Activity? {
        // The most recently added entry counts as the top of the stack; an empty list gives null.
        val activity = activities.lastOrNull()
        logInfo(
            this,
            "Current activity = ${activity?.javaClass?.simpleName ?: ""} Back stack size = [${activities.size}], Activites in stack = [${
                activities.joinToString(
                    ", "
                ) { it.javaClass.simpleName }
            }]",
            "getCurrentActivity", "BackStackManager"
        )
        return activity
    }

    fun getPreviousActivity(): Activity? {
        var activity: Activity? = null
        val listSize = activities.size
        // This needs at least two entries. With [A, B, C] the size is 3, so index 1 returns B.
        // With zero or one entry the result stays null.
        if (listSize >= 2) {
            activity = activities[listSize - 2]
            // Return the second last activity if it exists
        }
        logInfo(
            this,
            "Previous activity = ${activity?.javaClass?.simpleName ?: ""} Back stack size = [${activities.size}], Activites in stack = [${
                activities.joinToString(
                    ", "
                ) { it.javaClass.simpleName }
            }]",
            "getPreviousActivity", "BackStackManager"
        )
        return activity
    }

    fun hasActivity(activity: Class<out Activity>): Boolean {
        return findActivity(activity) != null
    }

    companion object {
        @Volatile
        private var instance: BackStackManager? = null
        private var activities: MutableList<Activity> = mutableListOf()
        private val lock = Any()

        fun getInstance(): BackStackManager {
            // The unsynchronized read serves later calls without locking. The second check inside
            // the lock stops two threads that both saw null from creating two instances, and
            // @Volatile makes the published instance visible to other threads.
            return instance ?: synchronized(lock) {
                instance ?: BackStackManager().also {
                    instance = it
                }
            }
        }
    }
}
