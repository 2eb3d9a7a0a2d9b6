/*
 * Looks up, from an Activity, the NavController of the view with viewId.
 */
package app.nav

import android.app.Activity
import androidx.navigation.NavController
import androidx.navigation.Navigation

fun Activity.findNavController(viewId: Int): NavController {

    return Navigation.findNavController(this,viewId)
}
