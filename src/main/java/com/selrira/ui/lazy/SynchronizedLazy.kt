package com.selrira.ui.lazy

/**
 * Holder that lazily creates a single instance with the provided [creator].
 * Creation is synchronized on this holder, so the [creator] is invoked at most once.
 */
open class SynchronizedLazy<T>(creator: () -> T) {

    /**
     * Volatile so a value written under the lock is seen by threads that read it on the fast path
     * without locking.
     */
    @Volatile
    private var cachedValue: T? = null

    private var creatorFn: (() -> T)? = creator

    fun getInstance(): T {
        val localValue = cachedValue
        if (localValue != null) {
            return localValue
        } else return synchronized(this) {
            // Read again under the lock, because another thread may have created the value while
            // this one waited.
            val localValueInLock = cachedValue
            if (localValueInLock != null) {
                localValueInLock
            } else {
                val newValue = creatorFn!!.invoke()
                cachedValue = newValue
                // Dropping the creator lets whatever it captured be collected once the value
                // exists.
                creatorFn = null
                newValue
            }
        }
    }
}
