package com.selrira.ui.utils.biometric

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import com.selrira.ui.StringResources
import java.util.concurrent.Executors

/**
 * Posted to the UI thread, because BiometricPrompt must be created and shown there. All runs share
 * one single-thread executor, so callbacks arrive off the main thread.
 */
internal class PromptRunnable(
    private val activity: AppCompatActivity,
    private val callback: BiometricPrompt.AuthenticationCallback,
    private val cryptoObject: BiometricPrompt.CryptoObject
) : Runnable {
    override fun run() {
        val biometricPrompt = BiometricPrompt(
            activity,
            callbackExecutor,
            callback
        )

        biometricPrompt.authenticate(
            BiometricPromptUtils.createPromptInfo(
                activity.getString(StringResources.ks_ast_015_login_dialog_fingerprint_title),
                activity.getString(StringResources.ks_ast_015_login_dialog_fingerprint_text),
                activity.getString(StringResources.ks_ast_015_login_view_fingerprint_cancel)
            ),
            cryptoObject
        )
    }

    private companion object {
        val callbackExecutor = Executors.newSingleThreadExecutor()
    }
}
