/*
 * Cuts a view tree off from accessibility services and from touches that arrive while it is
 * obscured. harden records the speak flag, returns early when disabled, may overwrite a
 * Settings.Secure field by reflection, then runs hardenView and applyTouchFilter over the tree.
 * hardenView gives each view an accessibility delegate that drops events and wraps non-password
 * TextView transformations. The flags live in this singleton and are shared by every call, so
 * harden resets them first.
 */
package app.security

import android.graphics.Rect
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView

object ViewHardener {

    /**
     * Set from harden's argument on each call; it decides only whether clearSpeakPasswordSetting
     * runs.
     */
    private var accessibilityToSpeak = false
    /**
     * harden clears it, and hardenView sets it back to true after each view's wrapping step.
     */
    private var hardened = false
    /**
     * When false, harden logs and returns true without touching any view.
     */
    private var enabled = true


    @Throws(ClassNotFoundException::class, NoSuchFieldException::class,
        IllegalAccessException::class)
    /**
     * Runs only if Settings.Secure declares ACCESSIBILITY_SPEAK_PASSWORD; it then makes that
     * static field accessible and overwrites it. Exceptions propagate to harden, which logs them.
     */
    private fun clearSpeakPasswordSetting() {
        val settingsSecure = Class.forName("android.provider.Settings\$Secure")
        if (hasField(settingsSecure, "ACCESSIBILITY_SPEAK_PASSWORD")) {
            val speakPasswordField = settingsSecure.getDeclaredField("ACCESSIBILITY_SPEAK_PASSWORD")
            speakPasswordField.isAccessible = true
            speakPasswordField.set(null, "")
        }
    }

    /**
     * Children are filtered before the view itself, so every descendant discards touches that
     * arrive while another window covers it.
     */
    private fun applyTouchFilter(view: View) {
        if (view is ViewGroup) {
            val vg = view as ViewGroup
            for (i in 0 until vg.childCount) {
                val child = vg.getChildAt(i)
                applyTouchFilter(child)
            }

        }
        view.setFilterTouchesWhenObscured(true)
        if (!view.filterTouchesWhenObscured) {
            view.setFilterTouchesWhenObscured(false)
        }
    }


    /**
     * Retrieves whether a given class contains a certain field.
     *
     * @param clazz     class under test
     * @param fieldName name of the field to be checked for
     * @return true if field exists, false otherwise
     */
    private fun hasField(clazz: Class<*>, fieldName: String): Boolean {
        // Only declaredFields are scanned, so inherited fields are not found; both names are
        // trimmed before comparing.
        for (field in clazz.declaredFields) {
            if (field.name.trim() == fieldName.trim()) {
                return true
            }
        }
        return false
    }

    private fun hardenView(view: View) {
        // Installed on every view, ViewGroups included, before the wrapping step.
        view.accessibilityDelegate = NoOpAccessibilityDelegate()

        try {
            // Cleared for each view, so one of the caught exceptions leaves it false. Children are
            // still visited afterwards, so the last view walked decides the value harden returns.
            hardened = false
            wrapPasswordTransformation(view)
            hardened = true
        } catch (e: ClassNotFoundException) {
            LogHolder.logger.debug(TAG, "exception ClassNotFoundException", e)
        } catch (e: NoSuchFieldException) {
            LogHolder.logger.debug(TAG, "exception NoSuchFieldException", e)
        } catch (e: IllegalAccessException) {
            LogHolder.logger.debug(TAG, "exception IllegalAccessException", e)
        }

        if (view is ViewGroup) {
            val vg = view as ViewGroup
            for (i in 0 until vg.childCount) {
                val child = vg.getChildAt(i)
                hardenView(child)
            }
        }
    }

    private fun setAccessibilityToSpeak(isAccessibilityToSpeak: Boolean) {
        accessibilityToSpeak = isAccessibilityToSpeak
    }

    private fun wrapPasswordTransformation(view: View) {
        if (view is TextView) {

            // The existing method becomes the delegate. It is replaced only when it is not already
            // a PasswordTransformationMethod, so masked fields stay masked, and an earlier
            // wrapper, being one itself, is not wrapped again.
            val textView = view as TextView
            val tm = textView.transformationMethod
            val wrapper = PasswordTransformWrapper(tm)
            if (textView.transformationMethod !is PasswordTransformationMethod) {
                textView.transformationMethod = wrapper
            }
        }
    }

    /**
     * Every callback is emptied, so the host builds and sends no accessibility events or node
     * info; the Boolean overrides return false, so child events are not passed up.
     */
    class NoOpAccessibilityDelegate : View.AccessibilityDelegate() {

        override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {}

        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {}

        override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {}

        override fun onRequestSendAccessibilityEvent(host: ViewGroup, child: View, event: AccessibilityEvent): Boolean {
            return false
        }

        override fun dispatchPopulateAccessibilityEvent(host: View, event: AccessibilityEvent): Boolean {
            return false
        }

        override fun sendAccessibilityEvent(host: View, eventType: Int) {}

        override fun sendAccessibilityEventUnchecked(host: View, event: AccessibilityEvent) {}
    }

    /**
     * Wraps a TransformationMethod delegate.
     */
    class PasswordTransformWrapper(private val delegate: TransformationMethod?) : PasswordTransformationMethod() {

        /**
         * super is not called here, so text shows as the delegate transforms it, or unchanged when
         * the delegate is null.
         */
        override fun getTransformation(source: CharSequence, view: View): CharSequence {
            var source = source
            if (delegate != null) {
                source = delegate.getTransformation(source, view)
            }
            return source
        }

        override fun onFocusChanged(view: View, sourceText: CharSequence, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
            delegate?.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect)
            super.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect)
        }
    }

    /**
     * Tries to harden a given view hierarchy against capturing.
     *
     * @param v                 root of the view hierarchy to be tried to hardened
     * @param accessibilityFlag set if the accessibility service should speak the contents
     * @return true if the view is hardened or the hardener is disabled, false otherwise.
     */
    fun harden(v: View, accessibilityFlag: Boolean): Boolean {
        LogHolder.logger.info(TAG, "Harden the view v=$v accessibilityToSpeak=$accessibilityFlag")
        // Cleared before the early return, though that path returns true regardless.
        hardened = false
        setAccessibilityToSpeak(accessibilityFlag)
        if (!enabled) {
            LogHolder. logger.info(TAG, "view hardener is disabled, leaving")
            return true
        }

        if (accessibilityToSpeak) {
            try {
                clearSpeakPasswordSetting()
            } catch (e: ClassNotFoundException) {
                LogHolder. logger.debug(TAG, "exception ClassNotFoundException", e)
            } catch (e: NoSuchFieldException) {
                LogHolder. logger.debug(TAG, "exception NoSuchFieldException", e)
            } catch (e: IllegalAccessException) {
                LogHolder. logger.debug(TAG, "exception IllegalAccessException", e)
            }

        }

        hardenView(v)
        applyTouchFilter(v)

        return hardened
    }

    private val TAG = "ViewHardener"

}
