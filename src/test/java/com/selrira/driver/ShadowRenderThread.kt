package com.selrira.driver

import android.animation.Animator
import android.os.SystemClock
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.shadow.api.ShadowPicker
import org.robolectric.shadows.ShadowRenderNodeAnimatorR
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The device's render thread for the animators that run on it (RenderNodeAnimator: a circular reveal): it ends each
 * once its start delay and duration have passed, as the render thread reports it at a frame. Robolectric's native
 * graphics have no render thread, so there such an animator never ended. Named in robolectric.properties; with
 * Robolectric's legacy graphics its own shadow stays.
 */
@Implements(className = "android.graphics.animation.RenderNodeAnimator", isInAndroidSdk = false, minSdk = 35,
    callNativeMethodsByDefault = true, shadowPicker = ShadowRenderThread.Picker::class)
class ShadowRenderThread {
    @RealObject private lateinit var animator: Animator

    @Implementation
    protected fun start() {
        reflector(Original::class.java, animator).start()
        running[animator] = SystemClock.uptimeMillis() + animator.startDelay + animator.duration
    }

    private var ended = false

    /** The render thread reports an animator's end once (here the native animator, which never ran, reports it again when its view's node goes). */
    @Implementation
    protected fun onFinished() {
        if (ended) return
        ended = true
        reflector(Original::class.java, animator).onFinished()
    }

    @ForType(className = "android.graphics.animation.RenderNodeAnimator")
    interface Original {
        @Direct fun start()
        @Direct fun onFinished()
    }

    class Picker : ShadowPicker<Any> {
        override fun pickShadowClass(): Class<*> =
            if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE) ShadowRenderThread::class.java
            else ShadowRenderNodeAnimatorR::class.java
    }

    companion object {
        /** The animators running on the render thread, with the clock's time at which each ends. */
        private val running = LinkedHashMap<Animator, Long>()

        /** A frame of the render thread: ends the animators whose time has come; true while any still runs. */
        fun frame(): Boolean {
            val now = SystemClock.uptimeMillis()
            for ((animator, end) in running.entries.toList()) if (end <= now || !animator.isRunning) {
                running.remove(animator)
                if (animator.isRunning) ReflectionHelpers.callInstanceMethod<Any>(animator, "onFinished")
            }
            return running.isNotEmpty()
        }
    }
}
