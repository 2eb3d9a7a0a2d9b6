@file:JvmName("PermissionUtils")

package com.selrira.ui.permission

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.selrira.ui.DialogHelper
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.StringResources

/**
 * Allows to check whether all of the specified permissions are granted.
 * @param c the [Context] use for checking permission state
 * @param permissions permission identifiers as per [Manifest.permission]
 * @return `true` if all specified permissions are granted. `false` otherwise.
 */
fun areAllPermissionsGranted(c: Context, permissions: Array<String>): Boolean {
    // An empty array grants trivially and returns true.
    for (permission in permissions) {
        // Stops at the first permission that is not granted, so the rest are not checked.
        if (ContextCompat.checkSelfPermission(c, permission) != PackageManager.PERMISSION_GRANTED) return false
    }
    return true
}

/**
 * Shows a default permission required dialog.
 * @param activity parent activity for showing the dialog
 * @param onProvideManually [android.view.View.OnClickListener] to be invoked upon the user clicking the positive button.
 * @param listener [android.view.View.OnClickListener] to be invoked upon dialog closed via neutral button.
 */
fun showPermissionRequiredDialog(
    activity: AppCompatActivity,
    onProvideManually: View.OnClickListener,
    listener: View.OnClickListener? = View.OnClickListener { }
) {
    // The positive button runs onProvideManually.
    val builder = KsAlertBuilder(activity, StringResources.ks_permission_required_dialog_text, onProvideManually)
    builder.setCancelOnTouch(true)
    builder.setTitleRes(StringResources.ks_permission_required_dialog_title)
    builder.setPositiveTextRes(StringResources.ks_permission_required_dialog_btn_pos)
    builder.setNeutralTextRes(StringResources.ks_close)
    // By default this is a no-op listener, so the close button only dismisses the dialog.
    builder.setNeutralListener(listener)
    DialogHelper.show(builder)
}
