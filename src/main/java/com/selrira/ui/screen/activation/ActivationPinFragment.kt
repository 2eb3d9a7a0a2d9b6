package com.selrira.ui.screen.activation

import com.selrira.ui.StringResources
import com.selrira.ui.data.model.UserActivationType
import com.selrira.ui.screen.base.BasePinFragment
import java.util.HashMap

/**
 * A fragment that is responsible for providing functionalities for activation pin.
 */
class ActivationPinFragment : BasePinFragment() {
    private var cache: HashMap<*, *>? = null
    override fun releaseViews() {
        if (cache != null) cache!!.clear()
    }

    /**
     * toolbarVisible is a constant true, so the toolbar is always shown here.
     */
    override val isToolbarVisible: Boolean get() = toolbarVisible
    override val toolbarTitleRes: Int = StringResources.ks_ast_003_activation_setpinview_title

    /**
     * Specify the type of activation by providing the activationType enum value.
     */
    override val activationType: UserActivationType = UserActivationType.ACTIVATION
    private val toolbarVisible = true
    override fun onDestroyView() {
        super.onDestroyView()
        // BasePinFragment.onDestroyView already calls releaseViews, so the clear runs twice;
        // repeating it is harmless.
        releaseViews()
    }
}
