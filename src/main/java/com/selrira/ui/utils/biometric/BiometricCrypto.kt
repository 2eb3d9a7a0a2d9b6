/*
 * Wraps a biometric prompt around an AndroidKeyStore AES/CBC key so that data can be encrypted or
 * decrypted only after the user authenticates. On the encrypt path, authenticateWithPin stores the
 * PIN bytes, generates a fresh key, initialises the cipher for encryption and shows the prompt. On
 * the decrypt path, authenticate stores earlier ciphertext and its IV, then initialises the cipher
 * for decryption. Both paths share the mutable fields cipher, iv and data. These are set before
 * the private setup methods read them and are then handed to BiometricCryptoCallback together with
 * the prompt. API level, lock screen and biometric status are checked first, and any failure
 * returns false.
 */
package com.selrira.ui.utils.biometric

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import com.selrira.ui.StringResources
import com.selrira.ui.utils.biometric.crypto.AuthCallback
import com.selrira.ui.utils.biometric.crypto.BiometricCallback
import com.selrira.ui.utils.biometric.crypto.BiometricCryptoCallback
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logVerbose
import java.security.InvalidKeyException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Per-request state lives in instance fields, so a second call on the same instance overwrites
 * data and iv from the first.
 */
internal class BiometricCrypto {

    private val keyStoreProvider = "AndroidKeyStore"
    /**
     * generateKey stores the key under this alias and initCipher looks it up here, so there is
     * only ever one key; generating again under the same alias replaces that entry.
     */
    private val keyAlias = "com.selrira.fingerprint"

    private var cipher: Cipher? = null
    private var keyStore: KeyStore? = null
    private var keyguardManager: KeyguardManager? = null
    /**
     * Holds the PIN bytes on the encrypt path and the caller's ciphertext on the decrypt path,
     * passed as-is to BiometricCryptoCallback.
     */
    private var data: ByteArray? = null
    /**
     * Set by authenticate before decryption, or captured by initCipher right after encryption
     * init.
     */
    private var iv: ByteArray? = null

    /**
     * Creates a new Cipher each call; returns false only when no key exists or decrypt init throws
     * InvalidKeyException, while keystore or other init exceptions propagate to the caller.
     */
    private fun initCipher(mode: Int): Boolean {
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        keyStore = KeyStore.getInstance(keyStoreProvider)
        if (keyStore != null) {
            logVerbose(this, "Keystore = $keyStore", "On BiometricCrypto [-] cipherInit")
            keyStore!!.load(null)
            // If no key exists under the alias, getKey returns null and this returns false.
            val key = keyStore!!.getKey(keyAlias, null) as? SecretKey ?: return false
            when (mode) {
                Cipher.DECRYPT_MODE -> {
                    // Requires iv to have been set by authenticate; a null iv throws here.
                    val ivSpec = IvParameterSpec(iv!!)
                    try {
                        cipher?.init(mode, key, ivSpec)
                    } catch (e: InvalidKeyException) {
                        return false
                    }
                }

                else -> {
                    // With no IV given, the provider generates a random one for CBC encryption.
                    cipher?.init(mode, key)
                    // Keep the IV generated for encryption so it can be used for decryption later
                    iv = cipher?.parameters?.getParameterSpec(IvParameterSpec::class.java)?.iv
                }
            }
        }
        return true
    }

    /**
     * Requiring user authentication means the cipher can only be used through the CryptoObject
     * once the prompt succeeds.
     */
    private fun generateKey() {
        keyStore = KeyStore.getInstance(keyStoreProvider)
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, keyStoreProvider)
        keyStore!!.load(null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyGenerator.init(
                KeyGenParameterSpec.Builder(
                    keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                ).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build()
            )
        } else {
            logError(this, "Wrong Android version, at least api 23 is required", "On BiometricCrypto [-] generateKey")
        }
        keyGenerator.generateKey()
    }

    /**
     * Needs data to already hold the PIN bytes, because it is unwrapped with !! when the callback
     * is built.
     */
    private fun setupAuthentication(activity: AppCompatActivity?, callback: BiometricCallback?): Boolean {
        if (activity == null || callback == null) {
            logError(
                this,
                "Required parameters must not null, Aborting Authentication. activity: $activity, callback: $callback",
                "On BiometricCrypto [-] setupAuthentication"
            )
            return false
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            logError(this, "Wrong Android version, at least api 23 is required", "On BiometricCrypto [-] setupAuthentication")
            return false
        } else {
            keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            if (!keyguardManager!!.isKeyguardSecure) {
                logError(this, "Lock screen security not enabled in Settings", "On BiometricCrypto [-] setupAuthentication")
                // Unlike startAuthentication, this path also reports a missing lock screen to the
                // callback, not just the log.
                callback.onAuthenticationError(-2, "Make sure that screen lock is enabled")
                return false
            }

            when (BiometricManager.from(activity).canAuthenticate()) {
                // hardware unavailable or missing
                1, 12 -> {
                    logError(this, "No biometric hardware available", "On BiometricCrypto [-] setupAuthentication")
                    return false
                }

                // nothing enrolled
                11 -> {
                    logError(this, "Register at least one biometric in Settings", "On BiometricCrypto [-] setupAuthentication")
                    callback.onAuthenticationError(-1, activity.getString(StringResources.ks_ast_015_login_view_fingerprint_atleastone))
                    return false
                }

                else -> {
                    // A new key is generated on every encrypt setup and replaces the key that
                    // earlier ciphertexts were made with.
                    generateKey()

                    if (initCipher(Cipher.ENCRYPT_MODE)) {
                        val cryptoObject = BiometricPrompt.CryptoObject(cipher!!)
                        // iv here is the value captured in initCipher's encrypt branch, so the
                        // callback gets the IV that matches this encryption.
                        val callback = BiometricCryptoCallback(callback, cipher!!, iv!!, data!!)
                        showPrompt(activity, cryptoObject, callback)
                        return true
                    } else {
                        logError(this, "Error while initialize cipher", "On BiometricCrypto [-] setupAuthentication")
                        return false
                    }
                }
            }
        }
    }

    private fun showPrompt(
        activity: AppCompatActivity,
        cryptoObject: BiometricPrompt.CryptoObject,
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        // Returns before the prompt appears, so callers' true result only means the prompt was
        // scheduled.
        activity.runOnUiThread(PromptRunnable(activity, callback, cryptoObject))
    }

    /**
     * Runs the same checks as setupAuthentication but reports failures only through the log and
     * return value, and it never generates a key, so the key from an earlier authenticateWithPin
     * must still exist.
     */
    private fun startAuthentication(activity: AppCompatActivity?, callback: AuthCallback?): Boolean {
        if (activity == null || callback == null) {
            logError(
                this,
                "Required parameters must not null, Aborting Authentication. activity: $activity, callback: $callback",
                "On BiometricCrypto [-] startAuthentication"
            )
            return false
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            logError(this, "Wrong Android version, at least api 23 is required", "On BiometricCrypto [-] startAuthentication")
            return false
        } else {
            keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            if (!keyguardManager!!.isKeyguardSecure) {
                logError(this, "Lock screen security not enabled in Settings", "On BiometricCrypto [-] startAuthentication")
                return false
            }

            when (BiometricManager.from(activity).canAuthenticate()) {
                // hardware unavailable or missing
                1, 12 -> {
                    logError(this, "No fingerprint hardware available", "On BiometricCrypto [-] startAuthentication")
                    return false
                }

                // nothing enrolled
                11 -> {
                    logError(
                        this,
                        "Register at least one fingerprint in Settings",
                        "On BiometricCrypto [-] startAuthentication"
                    )
                    return false
                }

                else -> {
                    // The IV must be the 16-byte one captured when the data was encrypted; under
                    // CBC a different IV garbles the first decrypted block.
                    if (initCipher(Cipher.DECRYPT_MODE)) {
                        val cryptoObject = BiometricPrompt.CryptoObject(cipher!!)
                        val callback = BiometricCryptoCallback(callback, cipher!!, iv!!, data!!)
                        showPrompt(activity, cryptoObject, callback)
                        return true
                    } else {
                        logError(this, "Error while initialize cipher", "On BiometricCrypto [-] startAuthentication")
                        return false
                    }
                }
            }
        }
    }

    /**
     * Despite its name, the cipher parameter is ciphertext bytes; both fields are set first
     * because initCipher and the callback read them, and they are cleared on failure.
     */
    fun authenticate(activity: AppCompatActivity, callback: AuthCallback, cipher: ByteArray, iv: ByteArray): Boolean {
        data = cipher
        this.iv = iv

        val success = startAuthentication(activity, callback)
        if (!success) {
            logError(this, "Error while initialize biometric api", "On BiometricCrypto [-] authenticate")
            data = null
            this.iv = null
            return false
        }
        return true
    }

    /**
     * A blank PIN such as "  " is rejected before any state changes; a PIN like "1234" becomes 4
     * UTF-8 bytes of data.
     */
    fun authenticateWithPin(activity: AppCompatActivity, pin: String, callback: BiometricCallback): Boolean {
        if (pin.isNotBlank()) {
            data = pin.toByteArray(Charsets.UTF_8)
            if (setupAuthentication(activity, callback)) {
                return true
            }
            logError(this, "Error while initialize biometric api", "On BiometricCrypto [-] setupAuthentication")
        } else {
            logError(
                this,
                "Required parameters must not null, Aborting Authentication. Activity: $activity, Pin: $pin, Callback: $callback",
                "On BiometricCrypto [-] setupAuthentication"
            )
        }
        return false
    }
}
