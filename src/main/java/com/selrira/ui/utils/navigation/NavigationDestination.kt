package com.selrira.ui.utils.navigation

import com.selrira.ui.ResourceIds

/**
 * The destination ids of the navigation graph of NavigationActivity, named after the Navigator
 * calls that open them.
 */
object NavigationDestination {
    /** Activation with user id and activation code. */
    fun accountActivation() = ResourceIds.navigation_activation_fragment

    /** Setting the PIN after an activation. */
    fun userDetails() = ResourceIds.navigation_activation_pin_fragment

    /** Reactivation with a new activation code. */
    fun passwordReset() = ResourceIds.navigation_reactivation_fragment

    /** Setting the PIN after a reactivation. */
    fun passwordSetup() = ResourceIds.navigation_reactivation_pin_fragment

    /** Adding another user with user id and activation code. */
    fun activationWithCode() = ResourceIds.navigation_add_new_user_fragment

    /** Setting the PIN of an added user. */
    fun userSettings() = ResourceIds.navigation_add_new_user_pin_fragment

    /** Activation by QR code. */
    fun activationQrCode() = ResourceIds.navigation_qr_activation_fragment

    /** The PIN login of a user, also listing the activated users. */
    fun userProfile() = ResourceIds.navigation_login_fragment

    /** The choice among the activated users. */
    fun switchAccount() = ResourceIds.navigation_switch_account_fragment

    /** The information screen. */
    fun home() = ResourceIds.navigation_info_fragment

    fun webView() = ResourceIds.navigation_trustedwebview_fragment
}
