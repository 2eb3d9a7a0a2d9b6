package com.selrira.driver

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

/** The device's camera and its camera app (not here under Robolectric): a back camera, and a camera app that takes ACTION_IMAGE_CAPTURE; start() gives them the device. */
internal fun AppDriver.installCameraHardware() {
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
    val camera = ComponentName("com.android.camera", "com.android.camera.Camera")
    shadowOf(app.packageManager).addActivityIfNotPresent(camera)
    shadowOf(app.packageManager).addIntentFilterForActivity(camera,
        IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
}

/**
 * What the camera app does with the app's ACTION_IMAGE_CAPTURE: it writes a JPEG picture into the URI of EXTRA_OUTPUT
 * and returns RESULT_OK to the caller.
 */
fun AppDriver.takePhoto(): AppDriver {
    val request = outside.lastOrNull { it.intent.action == MediaStore.ACTION_IMAGE_CAPTURE } ?: throw AssertionError("no open camera app on\n${screen()}")
    outside.remove(request)
    @Suppress("DEPRECATION")
    val uri = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
    val picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
    app.contentResolver.openOutputStream(uri)!!.use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    request.caller?.let { dispatchResult(it, null, request.requestCode, Activity.RESULT_OK, Intent()) }
    return settle()
}
