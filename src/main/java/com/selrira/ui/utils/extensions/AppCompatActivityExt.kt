/*
 * Extension helpers for Android activities, fragments and contexts cover runtime permission
 * requests, color and drawable lookup, keyboard hiding, locale strings, camera detection and
 * circular reveal transitions. Fragment variants forward to their host activity and yield null or
 * do nothing when the fragment has no activity. revealAndShow picks a color from an avatar bitmap
 * and hands it to withRevealEffect. withRevealEffect skips the animation and runs the action
 * directly while Espresso is running.
 */
package com.selrira.ui.utils.extensions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.palette.graphics.Palette
import app.permission.PermissionRequestBuilder
import com.github.florent37.runtimepermission.PermissionResult
import com.github.florent37.runtimepermission.RuntimePermission
import com.selrira.ui.CircularReveal
import com.selrira.ui.R
import com.selrira.ui.camera.CameraLookup
import com.selrira.ui.lazy.ThemeColors
import com.selrira.ui.permission.showPermissionRequiredDialog
import com.selrira.ui.format.CommonUtils
import com.selrira.ui.screen.base.KsActivity
import java.util.Locale

fun Activity.askForPermission(
    permissions: Array<String>,
    acceptedblock: (PermissionResult) -> Unit
): PermissionRequestBuilder {
    // The receiver must be an AppCompatActivity here. It must also be a KsActivity whenever
    // status.hasForeverDenied() is true, or the casts throw.
    val permission = RuntimePermission.askPermission(this as AppCompatActivity)
    permission.request(permissions.toList())
    permission.onAccepted(acceptedblock)
    val request = PermissionRequestBuilder(permission)
    // When the user has chosen never to be asked again, a dialog is shown whose button opens the
    // app's settings screen through goToSettings.
    request.onResult { status ->
        if (status.hasForeverDenied()) {
            logVerbose("Permission Request: Never ask clicked by the user.", "askForPermission")
            showPermissionRequiredDialog(this as KsActivity,
                View.OnClickListener {
                    status.goToSettings()
                })
        }
    }
    return request
}

fun Fragment.askForPermission(
    permissions: Array<String>,
    acceptedblock: (PermissionResult) -> Unit
):
        PermissionRequestBuilder? {
    // Returns null without asking anything when the fragment has no activity.
    return this.activity?.askForPermission(permissions, acceptedblock)
}

fun Context.color(id: Int) = ContextCompat.getColor(this, id)

fun Fragment.color(id: Int) = this.activity?.let { ContextCompat.getColor(it, id) }

fun Context.drawable(id: Int) = ContextCompat.getDrawable(this, id)

fun Activity.enableHardening(enable: Boolean = true) {
    // Applies the View extension to the root of the decor view, so the whole window is covered.
    window.decorView.rootView.enableHardening(enable)
}

fun Context.getLanguage(): String {
    // An empty default language returns en_EN at once, so the verbose log below is skipped.
    // Otherwise the code is joined with its own upper-case form, so de gives de_DE.
    val langcode = if (Locale.getDefault().language.isNullOrEmpty()) {
        logException("Could not get language. Use default EN_en");
        return "en_EN"
    } else "${Locale.getDefault().language.lowercase(Locale.US)}_" +
            "${Locale.getDefault().language.uppercase(Locale.US)}"
    logVerbose("get language returned($langcode)");
    return langcode
}

fun Context.getSelectedColor(selected: Boolean): Int {
    return color(
        if (selected)
            R.color.ksSelectedSwitchAccountItem
        else
            R.color.ksDiselectedSwitchAccountItem
    )
}

fun Activity.hideKeyboard() {
    if (currentFocus == null) View(this)
    else currentFocus?.let {
        hideKeyboard(it)
    }
}

fun Context.hideKeyboard(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Fragment.hideKeyboard() {
    // The fragment must have a view when this is called, since view!! throws otherwise.
    this.activity?.hideKeyboard(this.view!!)
}

/**
 * Executes the given action if the AppCompatActivity is a KsActivity and if it's allowed to run the action.
 */
fun AppCompatActivity.runIfActionAllowed(action: () -> Unit) {
    // Receivers that are not a KsActivity skip the action.
    if(this is KsActivity && this.isActionAllowed())
        action()
}

/**
 * Checks whether the camera is available.
 */
fun Fragment.isCameraAvailable(): Boolean {
    //first check whether the device reports any camera feature
    val hasSystemCamerafeature = this.activity?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    // Whenever an activity and package manager exist, the feature flag alone decides the answer.
    // The camera id lookup below runs only when either is missing.
    if (hasSystemCamerafeature != null) return hasSystemCamerafeature

    //Now get the cameraID to see if a device has camera hardware
    val cameraId = CameraLookup.findCameraIdByFacing(0)

    // A lookup result of -1 means no camera with that facing was found.
    return cameraId != -1
}

fun Activity.revealAndShow(sourceView: View, avatar: Bitmap?, action: () -> Unit) {
    launchMain {
        // With a null avatar, the elvis branch below reveals with the plain primary theme color
        // instead.
        avatar?.let {
            // The palette is built in asyncIO and awaited, so the color is known before the reveal
            // starts.
            val paletteTask = asyncIO {
               Palette.Builder(avatar).generate()
            }
            val palette = paletteTask.await()
            // use the second palette color when the first one only returned the theme color
            val finalColor = if (palette.getVibrantColor(ThemeColors.primaryColor) == ThemeColors.primaryColor)
                palette.getMutedColor(ThemeColors.primaryColor)
            else
                palette.getVibrantColor(ThemeColors.primaryColor)

            launchMain {
                withRevealEffect(sourceView, ColorDrawable(finalColor), action)
            }

        }
        ?: launchMain {
            withRevealEffect(sourceView, ColorDrawable(ThemeColors.primaryColor), action)
        }


    }


}

/**
 * This is top-level rather than an extension, so it needs no Activity; the action is handed to
 * launchMain.
 */
fun runOnUiThread(action: () -> Unit) {
    launchMain {
        action()
    }
}

fun AppCompatActivity.setActionBarBackButtonEnabled() {
    // Does nothing when the activity has no support action bar.
    supportActionBar?.let {
        it.setDisplayHomeAsUpEnabled(true)
        it.setDisplayShowHomeEnabled(true)
    }
}

/**
 * Under Espresso the action runs at once with no animation. Otherwise it runs from the reveal's
 * completion callback.
 */
fun Activity.withRevealEffect(sourceView: View, colorRes: Int, action: () -> Unit) {
    if (CommonUtils.isEspressoRunning()) {
        action()
    } else {
        val reveal = CircularReveal.create(this, sourceView)
        reveal.setColorRes(colorRes)
        reveal.show {
            action()
        }
    }
}

/**
 * Works like the overload above but fills the reveal with a ready drawable instead of a color
 * resource id.
 */
fun Activity.withRevealEffect(sourceView: View, effectColor: ColorDrawable, action: () -> Unit) {
    if (CommonUtils.isEspressoRunning()) {
        action()
    } else {
        val reveal = CircularReveal.create(this, sourceView)
        reveal.setDrawable(effectColor)
        reveal.show {
            action()
        }
    }
}
