package com.selrira.ui.utils.biometric.crypto

/**
 * The outcome of a biometric prompt that guards a cipher operation.
 */
interface CryptoCallback {
    /** The biometric was not recognised; the prompt stays open. */
    fun onAuthenticationFailed()

    /** The user closed the prompt. */
    fun onAuthenticationCancelled()

    /** The prompt ended with an error that cannot be recovered. */
    fun onAuthenticationError(errorCode: Int, errString: CharSequence)
}

/** Encrypting with the biometric key: gives the encrypted data and the IV of the cipher. */
interface BiometricCallback : CryptoCallback {
    fun onAuthenticationSetupSucceeded(encryptedData: ByteArray, iv: ByteArray?)
}

/** Decrypting with the biometric key: gives the decrypted text. */
interface AuthCallback : CryptoCallback {
    fun onAuthenticationSucceeded(pin: String)
}
