/*
 * Configures the shared PIN screen for reactivation: a visible toolbar titled with the set-PIN
 * activation string, and the REACTIVATION activation type. releaseViews clears pinCache once the
 * view is destroyed.
 */
package com.selrira.ui.screen.reactivation

import com.selrira.ui.StringResources
import com.selrira.ui.data.model.UserActivationType
import com.selrira.ui.screen.base.BasePinFragment
import java.util.HashMap

class ReActivationPinFragment : BasePinFragment() {

    private var pinCache: HashMap<*, *>? = null

    private val titleResId = StringResources.ks_ast_003_activation_setpinview_title

    override val toolbarTitleRes: Int
        get() = titleResId

    override val isToolbarVisible: Boolean
        get() = true

    override fun releaseViews() {
        pinCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs only after the base class has torn down its view.
        releaseViews()
    }

    override val activationType: UserActivationType
        get() = UserActivationType.REACTIVATION
}
