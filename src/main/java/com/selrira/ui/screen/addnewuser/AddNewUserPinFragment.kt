package com.selrira.ui.screen.addnewuser

import com.selrira.ui.StringResources
import com.selrira.ui.data.model.UserActivationType
import com.selrira.ui.screen.base.BasePinFragment
import java.util.HashMap

/**
 * A fragment that is responsible for providing functionalities for activation pin.
 */
class AddNewUserPinFragment : BasePinFragment() {
    private var cache: HashMap<*, *>? = null
    override fun releaseViews() {
        if (cache != null) cache!!.clear()
    }

    /**
     * pinAllowed is a constant true, so the toolbar is always shown; the name has no other effect
     * here.
     */
    override val isToolbarVisible: Boolean get() = pinAllowed
    override val toolbarTitleRes: Int = StringResources.ks_ast_003_activation_setpinview_title

    /**
     * Specify the type of activation by providing the activationType enum value.
     */
    override val activationType: UserActivationType = UserActivationType.ADD_USER
    private val pinAllowed = true
    override fun onDestroyView() {
        super.onDestroyView()
        // The base onDestroyView already calls releaseViews, so this second clear changes nothing.
        releaseViews()
    }
}
