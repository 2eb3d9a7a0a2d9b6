package com.selrira.driver

import android.app.KeyguardManager
import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import java.security.AlgorithmParameters
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.Cipher
import javax.crypto.CipherSpi
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * The device's fingerprint part, which Robolectric lacks or leaves to the test:
 * - [DeviceKeyStore], the device's "AndroidKeyStore": a JCA provider of that name that makes AES keys from the
 *   KeyGenParameterSpec the app passes and keeps them in memory for the life of the process. Its keys cannot be
 *   exported (no encoding), as on a device, so only its own Cipher takes them: that Cipher checks the purpose, block
 *   mode and padding the key was made for and leaves the AES work to the JDK's cipher. A new fingerprint enrolled on
 *   the device invalidates the keys bound to biometric authentication. The binding of a key to a successful prompt
 *   is not enforced.
 * - The prompt is Robolectric's shadow of the framework's BiometricPrompt, under androidx.biometric: [finger] puts a
 *   finger on the sensor of the open prompt (or cancels it) through the framework callback that androidx listens to.
 * The device has a secure lock screen and one fingerprint enrolled (Robolectric's BiometricManager says so).
 */
class DeviceKeyStore : Provider("AndroidKeyStore", 1.0, "the device's key store (driver stand-in)") {
    init {
        putService(Service(this, "KeyStore", "AndroidKeyStore", Store::class.java.name, null, null))
        putService(Service(this, "KeyGenerator", "AES", AesKeyGenerator::class.java.name, null, null))
    }

    /** The cipher for the keys of the store, first in the list as on a device: it takes only those keys. */
    class Ciphers : Provider("AndroidKeyStoreCiphers", 1.0, "ciphers of the device's key store (driver stand-in)") {
        init {
            putService(Service(this, "Cipher", "AES/CBC/PKCS7Padding", AesCipher::class.java.name, null,
                mapOf("SupportedKeyClasses" to DeviceKey::class.java.name)))
        }
    }

    companion object {
        /** The keys, by alias: one store per process (sandbox). */
        private val keys = Collections.synchronizedMap(LinkedHashMap<String, DeviceKey>())

        /** Installs the key store (the provider list is the JVM's: a new process replaces the last one's). */
        fun install(context: Context) {
            Security.removeProvider("AndroidKeyStore")
            Security.removeProvider("AndroidKeyStoreCiphers")
            Security.addProvider(DeviceKeyStore())
            Security.insertProviderAt(Ciphers(), 1)
            shadowOf(context.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        }

        /** A new fingerprint enrolled in the device's settings: keys bound to each biometric use become invalid. */
        fun newFingerEnrolled() = keys.values.filter {
            it.spec.isUserAuthenticationRequired && it.spec.isInvalidatedByBiometricEnrollment &&
                it.spec.userAuthenticationValidityDurationSeconds <= 0
        }.forEach { it.invalidated = true }
    }

    class DeviceKey(val spec: KeyGenParameterSpec, val material: SecretKeySpec) : SecretKey {
        @Volatile var invalidated = false
        override fun getAlgorithm() = "AES"
        override fun getFormat(): String? = null
        override fun getEncoded(): ByteArray? = null
    }

    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) =
            require(stream == null) { "AndroidKeyStore is loaded without a stream" }
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineSize() = keys.size
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("keys are made by the key generator")
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("keys are made by the key generator")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineStore(stream: java.io.OutputStream, password: CharArray?) = throw UnsupportedOperationException()
    }

    class AesKeyGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as? KeyGenParameterSpec ?: throw InvalidAlgorithmParameterException("a KeyGenParameterSpec is needed")
        }
        override fun engineInit(random: SecureRandom?) = throw IllegalStateException("a KeyGenParameterSpec is needed")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw IllegalStateException("a KeyGenParameterSpec is needed")
        override fun engineGenerateKey(): SecretKey {
            val spec = spec ?: throw IllegalStateException("not initialised")
            val generator = KeyGenerator.getInstance("AES")
            generator.init(if (spec.keySize > 0) spec.keySize else 128)
            val key = DeviceKey(spec, SecretKeySpec(generator.generateKey().encoded, "AES"))
            keys[spec.keystoreAlias] = key
            return key
        }
    }

    /** AES/CBC/PKCS7Padding with a key of this store; the JDK's cipher does the work (PKCS#5 is PKCS#7 for AES). */
    class AesCipher : CipherSpi() {
        private val jdk = Cipher.getInstance("AES/CBC/PKCS5Padding")

        private fun key(opmode: Int, key: Key?): SecretKeySpec {
            val deviceKey = key as? DeviceKey ?: throw InvalidKeyException("not a key of this key store")
            if (deviceKey.invalidated) throw KeyPermanentlyInvalidatedException()
            val purpose = if (opmode == Cipher.ENCRYPT_MODE) KeyProperties.PURPOSE_ENCRYPT else KeyProperties.PURPOSE_DECRYPT
            if (deviceKey.spec.purposes and purpose == 0) throw InvalidKeyException("purpose not authorised for this key")
            if (KeyProperties.BLOCK_MODE_CBC !in deviceKey.spec.blockModes ||
                KeyProperties.ENCRYPTION_PADDING_PKCS7 !in deviceKey.spec.encryptionPaddings
            ) throw InvalidKeyException("block mode or padding not authorised for this key")
            return deviceKey.material
        }

        override fun engineInit(opmode: Int, key: Key?, random: SecureRandom?) = jdk.init(opmode, key(opmode, key), random)
        override fun engineInit(opmode: Int, key: Key?, params: AlgorithmParameterSpec?, random: SecureRandom?) =
            jdk.init(opmode, key(opmode, key), params, random)
        override fun engineInit(opmode: Int, key: Key?, params: AlgorithmParameters?, random: SecureRandom?) =
            jdk.init(opmode, key(opmode, key), params, random)
        override fun engineSetMode(mode: String) { if (!mode.equals("CBC", true)) throw java.security.NoSuchAlgorithmException(mode) }
        override fun engineSetPadding(padding: String) { if (!padding.equals("PKCS7Padding", true)) throw javax.crypto.NoSuchPaddingException(padding) }
        override fun engineGetBlockSize() = jdk.blockSize
        override fun engineGetOutputSize(inputLen: Int) = jdk.getOutputSize(inputLen)
        override fun engineGetIV(): ByteArray? = jdk.iv
        override fun engineGetParameters(): AlgorithmParameters? = jdk.parameters
        override fun engineUpdate(input: ByteArray, offset: Int, len: Int): ByteArray? = jdk.update(input, offset, len)
        override fun engineUpdate(input: ByteArray, offset: Int, len: Int, output: ByteArray, outputOffset: Int) =
            jdk.update(input, offset, len, output, outputOffset)
        override fun engineDoFinal(input: ByteArray?, offset: Int, len: Int): ByteArray =
            if (input == null) jdk.doFinal() else jdk.doFinal(input, offset, len)
        override fun engineDoFinal(input: ByteArray?, offset: Int, len: Int, output: ByteArray, outputOffset: Int) =
            jdk.doFinal(input ?: ByteArray(0), offset, len, output, outputOffset)
    }
}

/**
 * The user at the open biometric prompt: "finger" (the enrolled finger: success), "finger wrong" (not recognised,
 * the prompt stays open), "finger cancel" (the prompt dismissed), "finger new" (a new fingerprint enrolled in the
 * device's settings). The app's callback runs on its own executor, so the driver waits for it.
 */
fun AppDriver.finger(how: String?): AppDriver {
    when (how) {
        null -> ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        "wrong" -> ShadowBiometricPrompt.failCurrentSessionOnce()
        "cancel" -> ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled")
        "new" -> DeviceKeyStore.newFingerEnrolled()
        else -> throw IllegalArgumentException("finger $how")
    }
    settle()
    Thread.sleep(200)
    return settle()
}
