package com.selrira.ui.screen.account

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.selrira.driver.AppDriver
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.wrapper.events.GetLoggedInUserEvent
import com.selrira.wrapper.events.GetLoggedInUserResultEvent
import org.robolectric.util.ReflectionHelpers

/** Logs out as the settings' logout does: the session restarts on the login screen. */
fun AppDriver.logOut(): AppDriver {
    (top as BaseActivity).restartSession()
    return settle()
}

/** The user id the core has logged in, "" when nobody is. */
fun loggedInUserId(): String =
    (KsEventHandlerStack.getInstance().sendEvent(GetLoggedInUserEvent()).get() as GetLoggedInUserResultEvent).userIdentifier.userId

/** bob added from alice's login screen: switch account, add, bob's code, his PIN 135790. */
const val ADD_BOB = "click ks_id_img_switch_account; click ks_id_button_add; type ksedittext_activation_user_id bob; " +
    "type ksedittext_activation_activation_code 771205; click ksbutton_activation_activate; " +
    "type ksedittext_activation_pin_pin 135790; type ksedittext_activation_pin_pin_repeat 135790; click ksbutton_activation_pin_continue"

/** Swipes the list row that shows this text to the left, as a finger does. */
fun AppDriver.swipeLeft(listIdName: String, text: String): AppDriver {
    val list = find(listIdName) as RecyclerView
    val row = (0 until list.childCount).map { list.getChildAt(it) }.single { row -> ArrayList<View>().also { row.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
    val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
    ReflectionHelpers.getField<ItemTouchHelper.Callback>(helper, "mCallback").onSwiped(list.getChildViewHolder(row), ItemTouchHelper.LEFT)
    return settle()
}
