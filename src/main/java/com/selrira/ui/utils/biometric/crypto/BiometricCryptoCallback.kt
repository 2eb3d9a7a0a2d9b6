package com.selrira.ui.utils.biometric.crypto

import androidx.biometric.BiometricPrompt
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logWarning
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher

internal class BiometricCryptoCallback(
    private val callback : CryptoCallback,
    private val cipher : Cipher,
    private val iv : ByteArray,
    private val content : ByteArray) : BiometricPrompt.AuthenticationCallback() {

    /**
     * Called if biometric auth was successful. See [BiometricPrompt.AuthenticationResult]
     *
     * @param result The result of the auth
     */
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        // The cipher is finalised only after the prompt reports success.
        super.onAuthenticationSucceeded(result)

        // A failure here is logged and reported as an error to the known callback types.
        try{
            val ret = cipher.doFinal(content)

            // BiometricCallback gets the raw bytes plus the IV. AuthCallback gets the bytes
            // decoded as UTF-8. Any other CryptoCallback type gets nothing.
            when (callback) {
                is BiometricCallback -> {
                    callback.onAuthenticationSetupSucceeded(ret, iv)
                }
                is AuthCallback -> callback.onAuthenticationSucceeded(String(ret, StandardCharsets.UTF_8))
            }

        }catch (exception : Exception){
            logError("Error while encrypt user credentials, ${exception.message}",
                "On BiometricCrypto [-] setupAuthentication [-] onAuthenticationSucceeded")
            when (callback) {
                is BiometricCallback -> callback.onAuthenticationError(BiometricPrompt.ERROR_UNABLE_TO_PROCESS, exception.message.orEmpty())
                is AuthCallback -> callback.onAuthenticationError(BiometricPrompt.ERROR_UNABLE_TO_PROCESS, exception.message.orEmpty())
            }
        }
    }

    /**
     * Called when biometric auth failed because the biometric was not recognized.
     */
    override fun onAuthenticationFailed() {
        // BiometricPrompt keeps the prompt open after a non-match, so this can fire several times
        // before a final success or error.
        super.onAuthenticationFailed()
        logError("Authentication failed", "On BiometricCrypto [-] setupAuthentication [-] onAuthenticationFailed")
        when (callback) {
            is BiometricCallback -> {
                callback.onAuthenticationFailed()
            }
            is AuthCallback -> callback.onAuthenticationFailed()
        }

    }

    /**
     * Called when biometric auth returned an unrecoverable error code.
     *
     * @param errorCode: An integer ID associated with the error. It may be:
     * - [BIOMETRIC_ERROR_HW_UNAVAILABLE]
     * - [BIOMETRIC_ERROR_UNABLE_TO_PROCESS]
     * - [BIOMETRIC_ERROR_TIMEOUT]
     * - [BIOMETRIC_ERROR_NO_SPACE]
     * - [BIOMETRIC_ERROR_CANCELED]
     * - [BIOMETRIC_ERROR_LOCKOUT]
     * - [BIOMETRIC_ERROR_VENDOR]
     * - [BIOMETRIC_ERROR_LOCKOUT_PERMANENT]
     * - [BIOMETRIC_ERROR_USER_CANCELED]
     * - [BIOMETRIC_ERROR_NO_BIOMETRICS]
     * - [BIOMETRIC_ERROR_HW_NOT_PRESENT]
     * - [BIOMETRIC_ERROR_NEGATIVE_BUTTON]
     * - [BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL]
     * @param errString: A human-readable string that describes the error
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)

        logWarning("Authentication error errorCode -> $errorCode errString -> ${errString}",
            "setupAuthentication [-] onAuthenticationError", "BiometricCrypto")

        // Both cancel codes go to onCancel on any CryptoCallback type. Other codes reach only the
        // two known subtypes.
        when  (errorCode) {
            BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                logWarning("Biometric authentication aborted","setupAuthentication [-] onAuthenticationError", "BiometricCrypto")
                callback.onAuthenticationCancelled()
            }
            BiometricPrompt.ERROR_USER_CANCELED -> {
                logWarning("Biometric authentication aborted","setupAuthentication [-] onAuthenticationError", "BiometricCrypto")
                callback.onAuthenticationCancelled()
            }
            else -> {
                when (callback) {
                    is BiometricCallback -> {
                        // The code and text are passed on unchanged, including lockout and timeout
                        // codes.
                        callback.onAuthenticationError(errorCode, errString)
                    }
                    is AuthCallback -> callback.onAuthenticationError(errorCode, errString)
                }
            }
        }

    }
}
