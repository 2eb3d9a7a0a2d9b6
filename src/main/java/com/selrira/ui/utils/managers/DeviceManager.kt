/*
 * Reads device facts on each call: the system locale and its language, an app locale derived from
 * it, a rough check of heap room against a file size, and whether any camera exists. The object
 * keeps no state of its own.
 */
package com.selrira.ui.utils.managers

import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.os.Debug
import android.os.LocaleList
import com.selrira.ui.camera.CameraLookup
import com.selrira.ui.utils.extensions.logDebug
import java.util.Locale

object DeviceManager {
    @JvmStatic
    val systemLocale: Locale
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above, the first entry of the user's locale list is the primary
            // locale.
            LocaleList.getDefault().get(0)
        } else {
            @Suppress("DEPRECATION")
            Locale.getDefault()
        }

    @JvmStatic
    fun getSupportedLocale(): Locale {
        val supportedLanguages = listOf("de", "tr", "fr", "it", "pl")
        // Example: a system locale of de-AT gives "de", so Locale("de") is returned, while "es"
        // falls back to English.
        val languageCode = systemLocale.language
        return if (supportedLanguages.contains(languageCode)) {
            Locale(languageCode)
        } else {
            Locale.ENGLISH
        }
    }

    @JvmStatic
    val systemLanguage: String
        get() = systemLocale.language

    /**
     * @return is enough memory available to process the operations on files.
     */
    @JvmStatic
    fun isEnoughMemoryAvailable(fileSize: Long): Boolean {
        val maxHeapSize = Runtime.getRuntime().maxMemory()
        val memInfo = Debug.MemoryInfo()
        android.os.Debug.getMemoryInfo(memInfo)
        // totalPss is in kilobytes, so it is scaled to bytes. For example, a 536,870,912-byte heap
        // limit with a totalPss of 200,000 leaves 332,070,912 bytes available.
        val availableMemory = maxHeapSize - memInfo.totalPss * 1024L
        logDebug("Available Memory = ${FileManager.formatFileSize(availableMemory)}, fileSize = ${FileManager.formatFileSize(fileSize)},  isEnoughMemoryAvailable = ${availableMemory > fileSize} ", "isEnoughMemoryAvailable", "DeviceManager")
        return availableMemory > fileSize
    }

    fun checkCameraExists(onCameraExists: (Boolean) -> Unit){
        // The front camera is only looked up when no back camera was found.
        val result = CameraLookup.findCameraIdByFacing(CameraCharacteristics.LENS_FACING_BACK) != -1 ||
            CameraLookup.findCameraIdByFacing(CameraCharacteristics.LENS_FACING_FRONT) != -1
        // The callback is invoked synchronously, before this method returns.
        onCameraExists(result)
    }
}
