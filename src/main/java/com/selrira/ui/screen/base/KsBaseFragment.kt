package com.selrira.ui.screen.base

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import com.selrira.securekeyboard.KeyboardController
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.Menus
import com.selrira.ui.ResourceIds
import com.selrira.ui.screen.navigation.NavigationActivity
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.runIfActionAllowed
import com.selrira.ui.utils.extensions.toReadableString
import com.selrira.ui.utils.navigation.Navigator
import com.selrira.ui.views.KsEditText

/**
 * Base for screens hosted by a BaseActivity. Lifecycle steps log a running number so their order
 * shows in the log, and subclasses supply the toolbar, menu and view release.
 */
abstract class KsBaseFragment : Fragment() {
    /** The base activity of this fragment */
    lateinit var baseActivity: BaseActivity
    @JvmField
    protected var secureKeyboard: KeyboardController? = null

    /** Help to open home
     *
     * @return actual navigator
     */
    val navigationHelper: Navigator?
        // Throws if called before onCreate has set baseActivity, or if the host is a BaseActivity
        // that is not a NavigationActivity.
        get() = (baseActivity as NavigationActivity).getNavigator()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logDebug(this, "[1] Called", "onAttach", "KsBaseFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logDebug(this, "[2] Called with arguments = ${arguments?.toReadableString()}", "onCreate", "KsBaseFragment")
        activity?.let {
            // The host must be a BaseActivity or this cast throws; without an attached activity,
            // baseActivity stays unset.
            baseActivity = (it as BaseActivity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logDebug(this, "[4] Called", "onViewCreated", "KsBaseFragment")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs each time the activity is created, so the toolbar shows the title and visibility of
        // the fragment that got here last.
        if (activity is BaseActivity) {
            (activity as BaseActivity).setFragmentShown(true)
            (activity as BaseActivity).setToolbarTitle(toolbarTitleRes)
            (activity as BaseActivity).setToolbarVisible(isToolbarVisible)
        }
        logDebug(this, "[5] Called", "onActivityCreated", "KsBaseFragment")
    }

    override fun onStart() {
        super.onStart()
        logDebug(this, "[6] Called", "onStart", "KsBaseFragment")
    }

    override fun onResume() {
        super.onResume()
        logDebug(this, "[7] Called", "onResume", "KsBaseFragment")
    }

    override fun onPause() {
        super.onPause()
        logDebug(this, "[8] Called", "onPause", "KsBaseFragment")
    }

    override fun onStop() {
        super.onStop()
        logDebug(this, "[9] Called", "onStop", "KsBaseFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logDebug(this, "[10] Called", "onDestroyView", "KsBaseFragment")
        // Subclasses drop view references here, because the fragment instance can outlive its
        // view.
        releaseViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        logDebug(this, "[11] Called", "onDestroy", "KsBaseFragment")
    }

    override fun onDetach() {
        super.onDetach()
        logDebug(this, "[12] Called", "onDetach", "KsBaseFragment")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (hasInfoMenu) {
            inflater.inflate(Menus.ks_selrira_info_white_menu, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The info item opens home only when runIfActionAllowed lets the action run.
        baseActivity.runIfActionAllowed {
            when (item.itemId) {
                ResourceIds.ks_menu_info -> {
                    navigationHelper?.openHome()
                }
            }
        }
        // Super's result is returned whether or not the info action ran.
        return super.onOptionsItemSelected(item)
    }

    /** Get information about information availability in menu
     *
     * @return true if information must be shown in menu otherwise false
     */
    abstract val hasInfoMenu: Boolean

    /** Release all views or other resources of this fragment*/
    abstract fun releaseViews()

    /** Get title resource id to set it at toolbar
     *
     * @return string resource ID
     */
    abstract val toolbarTitleRes: Int

    /** Check if actual fragment has visible toolbar or not
     *
     * @return true if actual fragment has visible toolbar otherwise false
     */
    abstract val isToolbarVisible: Boolean

    /** Get the keyboard stored in this fragment if there is one
     *
     * @return keyboard stored in this fragment
     */
    open fun getSecureKeyboard(): KeyboardController? {
        return secureKeyboard
    }

    /** Used to set secure keyboard directly
     *
     * @param keyboard to set in this class
     */
    open fun setSecureKeyboard(keyboard: KeyboardController?) {
        secureKeyboard = keyboard
    }

    /** Register the secure keyboard to given edit text
     *
     * @param clearFocusOnDismiss true if all fields must be marked as unfocused otherwise false
     * @param views all edit texts which must be registered
     * @return the new created keyboard controller
     */
    fun createSecureKeyboard(clearFocusOnDismiss: Boolean, vararg views: KsEditText): KeyboardController? {
        (activity as NavigationActivity).registerSecureKeyboard(clearFocusOnDismiss, *views)
        // Returns whatever keyboard the activity holds after registering, which may be null.
        return (activity as NavigationActivity).getSecureKeyboard()
    }

    /** Binds the field focus with same or given keyboard instance, and all given edit texts
     *
     * @param clearAllOnFocusLoss true if the secure keyboard must be hidden when a field loses focus otherwise false
     * @param keyboardInstance used keyboard instance
     * @param scrollView which must be used if some edit text will get focus from keyboard
     * @param views all edit texts which must bound with keyboard
     */
    fun bindFieldFocus(clearAllOnFocusLoss: Boolean, keyboardInstance: KeyboardController, scrollView: ScrollView, vararg views: KsEditText) {
        views.forEach {
            // Replaces any focus listener already set on each field.
            it.setOnFocusChangeListener { view: View, focus: Boolean ->
                if (focus) {
                    // Every focus gain resets the keyboard layout before the delayed scroll.
                    keyboardInstance.setKeyboardLayout(1)
                    scrollDownDelayed(scrollView)
                } else {
                    // Focus loss hides the keyboard only when the flag is set.
                    if (clearAllOnFocusLoss) {
                        (activity as NavigationActivity).hideSecureKeyboard()
                    }
                }
            }
        }
    }

    /** Scroll delayed down
     *
     * @param scrollView which must be scrolled down delayed
     */
    protected fun scrollDownDelayed(scrollView: ScrollView?) {
        // The scroll runs 200 ms later on the view's thread rather than at once; a null scroll
        // view does nothing.
        scrollView?.postDelayed(ScrollToPositionTask(scrollView), 200L)
    }

    /** Attaches the secure keyboard to given edit text
     *
     * @param keyboardInstance previous keyboard instance which is hidden first
     * @param clearAllOnFocusLoss true if all fields must be marked as unfocused otherwise false
     * @param scrollView which must be used if some edit text will get focus from keyboard
     * @param views currently used edit text
     * @return the new created keyboard controller
     */
    fun attachSecureKeyboard(keyboardInstance: KeyboardController?, clearAllOnFocusLoss: Boolean, scrollView: ScrollView, vararg views: KsEditText): KeyboardController? {
        // The old keyboard is hidden before a new one is registered.
        keyboardInstance?.hideKeyboard()
        // Throws NullPointerException if the activity holds no keyboard after registering.
        val keyboard = createSecureKeyboard(clearAllOnFocusLoss, *views)!!
        // Always passes true, so focus loss always hides the keyboard; clearAllOnFocusLoss only
        // reaches createSecureKeyboard as clearFocusOnDismiss.
        bindFieldFocus(true, keyboard, scrollView, *views)
        return keyboard
    }

    /** Hide the keyboard if there is one*/
    fun hideKeyboard() {
        (baseActivity as NavigationActivity).hideSecureKeyboard()
    }

    /** Used to apply dialog options from the fragment if it necessary
     *
     * @param options which must be applied
     */
    fun applyOptions(options: KsAlertBuilder) {
        baseActivity.showDialog(options)
    }

}
