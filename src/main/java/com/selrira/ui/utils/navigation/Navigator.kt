package com.selrira.ui.utils.navigation

import android.app.Activity
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.selrira.ui.ResourceIds
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.data.model.UserActivationType
import com.selrira.ui.screen.webview.UrlType
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.wrapper.events.ContactMetaData

/**
 * This class is responsible for opening the different ui parts of this library.
 */
public class Navigator(private val activity: Activity) {
    /**
     * Navigation.findNavController throws if the activity has no navigation_host view holding a
     * NavController, so build a Navigator only after the activity's layout is set.
     */
    @VisibleForTesting
    internal var navController: NavController = (Navigation.findNavController(activity, ResourceIds.navigation_host))
        private set
    /**
     * Stays -1 until the first navigateTo or popBackStack call.
     */
    private var currentDestinationId: Int = -1

    /* This method navigates to a given destination using the ns navigation and then stores the current destination.
     */
    private fun navigateTo(destinationId: Int, bundle: Bundle? = null) {
        // Navigation is synchronous, so the stored id is read only after navigate() has switched
        // the destination.
        navController.navigate(destinationId, bundle)
        updateCurrentDestination()
    }

    @VisibleForTesting
    fun getCurrentDestinationId() = currentDestinationId

    /**
     * Updates the current destination with the current one or if set the parameter value.
     */
    @VisibleForTesting
    internal fun updateCurrentDestination(destinationId: Int = navController.currentDestination!!.id) {
        // Takes either a passed id or the id of the nav controller's current destination.
        currentDestinationId = destinationId
    }

    /**
     * Navigate back within the KS Navigation.
     *
     * This method makes the method [NavController.popBackStack] accessible
     */
    @VisibleForTesting
    fun popBackStack() {
        // If this pop empties the back stack, there is no current destination and the stored id
        // goes back to -1. A failed pop still refreshes the stored id.
        navController.popBackStack()
        updateCurrentDestination(navController.currentDestination?.id ?: -1)
    }

    /**
     * Navigates to a user details screen showing the details for the provided user.
     * @param userIdentifier The user whose details will be shown in the user details screen.
     * */
    public fun openUserDetails(userIdentifier: KsUserIdentifier) {
        val bundle = Bundle()
        bundle.putParcelable("NAVIGATOR_ARG_USER_IDENTIFIER", userIdentifier)
        navigateTo(NavigationDestination.userDetails(), bundle)
    }

    /**
     * The user gets navigated to the activate account screen.
     * @param userIdentifier The user to be activated.
     * @param activationCode Optional activation code which can be provided to autofill the user activation screen.
     * */
    public fun openAccountActivation(
        userIdentifier: KsUserIdentifier? = null,
        activationCode: String? = null
    ) {
        val bundle = Bundle()
        // A null identifier or code is still stored under its key, so the screen receives the key
        // with a null value.
        bundle.putParcelable("NAVIGATOR_ARG_USER_IDENTIFIER", userIdentifier)
        bundle.putString("NAVIGATOR_ARG_ACTIVATION_CODE", activationCode)
        navigateTo(NavigationDestination.accountActivation(), bundle)
    }

    /**
     * Navigates to the user settings where the user can make various changes like resetting the password and
     * changing the pin.
     * @param userIdentifier The user whose settings screen will be opened.
     * */
    public fun openUserSettings(userIdentifier: KsUserIdentifier) {
        val bundle = Bundle()
        bundle.putParcelable("NAVIGATOR_ARG_USER_IDENTIFIER", userIdentifier)
        navigateTo(NavigationDestination.userSettings(), bundle)
    }

    /**
     * The user gets navigated to the activate account screen.
     * @param userIdentifier The user to be activated.
     * @param activationCode Optional activation code which can be provided to autofill the user activation screen
     * */
    public fun openActivationWithCode(
        userIdentifier: KsUserIdentifier? = null,
        activationCode: String? = null
    ) {
        val bundle = Bundle()
        bundle.putParcelable("NAVIGATOR_ARG_USER_IDENTIFIER", userIdentifier)
        bundle.putString("NAVIGATOR_ARG_ACTIVATION_CODE", activationCode)
        // Takes the same keys as openAccountActivation; only the destination differs.
        navigateTo(NavigationDestination.activationWithCode(), bundle)
    }

    /**
     * Navigates to the home screen.
     * */
    public fun openHome() {
        navigateTo(NavigationDestination.home())
    }

    /**
     * Navigates to the user profile screen.
     * @param userIdentifier The user whose profile screen will be opened.
     * */
    public fun openUserProfile(userIdentifier: KsUserIdentifier) {
        val bundle = Bundle()
        bundle.putParcelable("NAVIGATOR_ARG_USER_IDENTIFIER", userIdentifier)
        navigateTo(NavigationDestination.userProfile(), bundle)
    }

    /**
     * Navigates to the user profile screen from notifications. The user profile is then showing the contact
     * details.
     * @param userIdentifier The user whose profile screen is opened.
     * @param contactMetaData metadata about the contact.
     * */
    public fun openContactDetails(
        userIdentifier: KsUserIdentifier,
        contactMetaData: ContactMetaData
    ) {
        val bundle = Bundle()
        // Reuses the userProfile destination. This bundle differs from openUserProfile's only by
        // the contact meta data key.
        bundle.putSerializable("NAVIGATOR_ARG_USER_CONTACT_META_DATA", contactMetaData)
        bundle.putParcelable("NAVIGATOR_ARG_USER_IDENTIFIER", userIdentifier)
        navigateTo(NavigationDestination.userProfile(), bundle)
    }

    /**
     * Navigates to the user profile screen from the contact list screen.
     * @param userIdentifier The user whose profile screen is opened.
     * @param profiles list of all relevant profiles.
     * */
    public fun openUserList(userIdentifier: KsUserIdentifier, profiles: List<KsUserIdentifier>?) {
        val bundle = Bundle()
        bundle.putParcelable("NAVIGATOR_ARG_USER_IDENTIFIER", userIdentifier)
        // The list key is added only when profiles is non-null, so it may be absent from the
        // bundle.
        profiles?.let { bundle.putParcelableArrayList("NAVIGATOR_ARG_USER_LIST", ArrayList(it)) }
        navigateTo(NavigationDestination.userProfile(), bundle)
    }

    /**
     * Navigates the user to the activate account qr screen.
     * @param activationType Specifies whether a new user is onboarded or a factor is replaced.
     * @param qrData The scanned qr string to be used as activation code.
     * */
    public fun openActivationQrCode(
        activationType: UserActivationType,
        qrData: String? = null
    ) {
        val bundle = Bundle()
        bundle.putSerializable("NAVIGATOR_ARG_ACTIVATION_TYPE", activationType)
        bundle.putString("NAVIGATOR_ARG_QR_DATA", qrData)
        navigateTo(NavigationDestination.activationQrCode(), bundle)
    }

    /**
     * Navigates to the login screen where the user has to enter his password.
     * @param userIdentifier The user who has been forcefully logged out.
     * */
    public fun openPasswordSetup(userIdentifier: KsUserIdentifier) {
        val bundle = Bundle()
        bundle.putParcelable("NAVIGATOR_ARG_USER_IDENTIFIER", userIdentifier)
        navigateTo(NavigationDestination.passwordSetup(), bundle)
    }

    /**
     * Navigates to the password reset screen where the user can reset the password.
     * @param userIdentifier The user who is about to reset the password.
     * @param activationCode Optional activation code which can be provided to autofill the user activation screen
     * */
    public fun openPasswordReset(
        userIdentifier: KsUserIdentifier,
        activationCode: String?
    ) {
        val bundle = Bundle()
        bundle.putParcelable("NAVIGATOR_ARG_USER_IDENTIFIER", userIdentifier)
        bundle.putString("NAVIGATOR_ARG_ACTIVATION_CODE", activationCode)
        navigateTo(NavigationDestination.passwordReset(), bundle)
    }

    /**
     * Navigates to a screen where the user can switch the active account
     *
     * @param userIdList A list of users the user can switch between.
     */
    public fun openSwitchAccountScreen(userIdList: List<KsUserIdentifier>? = null) {
        val bundle = Bundle()
        // A null list is logged and navigation still happens, with a bundle that has no list key.
        userIdList?.let {
            bundle.putParcelableArrayList("NAVIGATOR_ARG_USER_LIST", ArrayList(userIdList))
        } ?: bundle.logWarning("userIdList was null", "openSwitchAccountScreen", "KsNavigator")
        navigateTo(NavigationDestination.switchAccount(), bundle)
    }

    /**
     * Opens a new WebView screen
     *
     * @param urlType The type of URL which will be loaded by the WebView
     */
    public fun openWebView(urlType: UrlType?) {
        val bundle = Bundle()
        // This key has no NAVIGATOR_ARG_ prefix, unlike the other arguments, and a null urlType is
        // stored as a null value.
        bundle.putSerializable("UrlType", urlType)
        navigateTo(NavigationDestination.webView(), bundle)
    }
}
