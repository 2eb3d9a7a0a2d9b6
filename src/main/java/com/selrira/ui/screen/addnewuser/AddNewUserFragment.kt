package com.selrira.ui.screen.addnewuser

import com.selrira.ui.StringResources
import com.selrira.ui.data.model.UserActivationType
import com.selrira.ui.screen.base.activation.BaseActivationFragment
import java.util.HashMap

/**
 * A fragment that is responsible for providing functionalities for adding a new user.
 */
class AddNewUserFragment : BaseActivationFragment() {
    private var cache: HashMap<*, *>? = null
    override fun releaseViews() {
        if (cache != null) cache!!.clear()
    }

    /**
     * accessible is a constant true, so the toolbar is always shown.
     */
    override val isToolbarVisible: Boolean get() = accessible
    /**
     * The title comes from the switch-user string set, not the activation one.
     */
    override val toolbarTitleRes: Int = StringResources.ks_ast_016_switchuser_view_adduser
    /**
     * Info menu visibility follows toolbarVisible, which is a constant true.
     */
    override val hasInfoMenu: Boolean get() = toolbarVisible

    /**
     * Specify the type of activation by providing the activationType enum value.
     */
    override val activationType: UserActivationType = UserActivationType.ADD_USER
    override val pinRequired = true
    override val isSliderEnabled = true
    private val toolbarVisible = true
    private val accessible = true
    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }
}
