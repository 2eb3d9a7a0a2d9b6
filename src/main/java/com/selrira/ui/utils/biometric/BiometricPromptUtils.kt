/*
 * Builds the prompt configuration that PromptRunnable shows and offers a quick check for biometric
 * hardware.
 */
package com.selrira.ui.utils.biometric

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt

internal class BiometricPromptUtils {
    companion object PromptInfoFactory {
        fun createPromptInfo(title: CharSequence, description: CharSequence, negativeButtonText: CharSequence): BiometricPrompt.PromptInfo {
            val builder = BiometricPrompt.PromptInfo.Builder()
            builder.setTitle(title)
            builder.setDescription(description)
            builder.setNegativeButtonText(negativeButtonText)
            return builder.build()
        }

        /**
         * Returns false only for the two hardware statuses; a device with nothing enrolled still
         * returns true, so enrollment must be checked separately.
         */
        fun canAuthenticate(context: Context): Boolean {
            return when (BiometricManager.from(context).canAuthenticate()) {
                // hardware unavailable or missing
                1, 12 -> {
                    false
                }
                else -> true
            }
        }
    }
}
