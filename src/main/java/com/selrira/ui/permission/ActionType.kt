/*
 * Each constant is a one-element array of manifest permission names, the form a runtime permission
 * request takes. Five ask for writing external storage, three for reading it, and one for the
 * camera.
 */
package com.selrira.ui.permission

import android.Manifest

/**
 * The runtime permissions that each action of the app needs.
 */
object ActionType {
    @JvmField
    val CAMERA = arrayOf(Manifest.permission.CAMERA)

    @JvmField
    val SAVE_FILE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmField
    val DOWNLOAD_FILE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmField
    val EXPORT_LOGS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmField
    val SEND_LOGS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmField
    val SEND_LOG_FILES = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmField
    val ASSETS_READ = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    @JvmField
    val OPEN_DOCUMENT = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    @JvmField
    val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
}
