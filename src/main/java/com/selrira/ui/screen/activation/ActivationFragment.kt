package com.selrira.ui.screen.activation

import com.selrira.ui.StringResources
import com.selrira.ui.data.model.UserActivationType
import com.selrira.ui.screen.base.activation.BaseActivationFragment
import java.util.HashMap

/**
 * A fragment that is responsible for providing functionalities for activation.
 */
class ActivationFragment : BaseActivationFragment() {
    private var cache: HashMap<*, *>? = null
    override fun releaseViews() {
        if (cache != null) cache!!.clear()
    }

    /**
     * The toolbar shows only when pinSkipped is true, and this class never sets it, so the toolbar
     * stays hidden.
     */
    override val isToolbarVisible: Boolean get() = pinSkipped
    override val toolbarTitleRes: Int = StringResources.ks_ast_001_activation_useridactivationcodeview_titel
    /**
     * The info menu is always visible because toolbarVisible is a constant true.
     */
    override val hasInfoMenu: Boolean get() = toolbarVisible

    /**
     * Specify the type of activation by providing the activationType enum value.
     */
    override val activationType: UserActivationType = UserActivationType.ACTIVATION
    override val pinRequired = true
    override val isSliderEnabled = true
    private var pinSkipped = false
    private val toolbarVisible = true
    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }
}
