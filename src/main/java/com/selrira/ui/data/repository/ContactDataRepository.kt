/*
 * Stores and reads per-user contact records, fingerprint data, a last-login hash and a signature
 * drawing through asynchronous AstService and UserDataService calls, reporting outcomes through
 * callbacks rather than return values. When multiple tenants are disabled, each per-user call
 * swaps the caller's identifier for one carrying the default eco id. The string of that swapped
 * identifier is also the contact record key, so writes and reads line up. Contact records are
 * Base64 of UTF-8 Gson JSON, with a Java serialization fallback when reading. Multi-step writes
 * such as the fingerprint save run one after another inside nested callbacks.
 */
package com.selrira.ui.data.repository

import android.util.Base64
import com.google.gson.Gson
import com.selrira.ui.api.TypedEventFilter
import com.selrira.ui.api.async.AstService
import com.selrira.ui.api.async.UserDataService
import com.selrira.ui.api.ast.callbacks.CompletionListener
import com.selrira.ui.api.ast.callbacks.TextListener
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.format.DrawingState
import com.selrira.ui.userevents.DeleteUserEvent
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.extensions.toDebugString
import com.selrira.ui.utils.managers.KsSharedPreferences
import com.selrira.wrapper.Future
import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.DeleteUserResultEvent
import com.selrira.wrapper.events.Encryption
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.StatusType
import java.io.ByteArrayInputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass
import java.security.MessageDigest

/**
 * Has no fields or constructor parameters, so every instance behaves alike; each method reads the
 * tenant mode from KsAppConfigManager at call time.
 */
class ContactDataRepository {

    /**
     * Turns a stored Base64 string back into ContactMetaData. It first reads UTF-8 JSON as written
     * by serializeContactMetaData, then, if Gson throws, reads a Java-serialized object limited to
     * a few packages. Returns null when both fail or the object read is of another type.
     */
    private fun parseContactMetaData(s: String): ContactMetaData? {

        logTrace("De-serializing the contact info", "deserialize", "ContactMetaData")

        // Decoding runs outside both try blocks, so a string that is not valid Base64 throws
        // IllegalArgumentException to the caller instead of yielding null.
        val encodedData = Base64.decode(s, Base64.DEFAULT)

        try {
            val json = String(encodedData)
            // Gson throws on text that is not JSON, such as the bytes of a Java-serialized object,
            // which sends control to the fallback below.
            return Gson().fromJson(json, ContactMetaData::class.java)
        } catch (ex: Exception) {

            logError("Gson converting failed contact info failed via Json. Exception: ${ex.message}",
                "deserialize", "ContactDataRepository")

            try {
                val byteArrayInputStream = ByteArrayInputStream(encodedData)
                // Package prefix of ContactMetaData with a trailing dot, which from the import is
                // com.selrira.wrapper.events.; classes in that package pass the filter below.
                val contactPackage = ContactMetaData::class.java.name.substringBeforeLast('.') + "."
                val objectInputStream = object : ObjectInputStream(byteArrayInputStream) {
                    override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                        // Reduces an array descriptor to its element name: "[Ljava.lang.String;"
                        // becomes "java.lang.String", and a primitive array such as "[B" becomes
                        // "B".
                        val name = desc.name.trimStart('[').removePrefix("L").removeSuffix(";")
                        // A one-character name left by a primitive array passes. Any other class
                        // outside the contact package, java.lang and java.util is rejected before
                        // it is loaded, which ends in the outer catch and a null result.
                        if (name.length > 1 && !name.startsWith(contactPackage) &&
                            !name.startsWith("java.lang.") && !name.startsWith("java.util.")) {
                            throw InvalidClassException(desc.name, "Unexpected class in contact info")
                        }
                        return super.resolveClass(desc)
                    }

                    // Dynamic proxy classes are never accepted from this stream.
                    override fun resolveProxyClass(interfaces: Array<out String>?): Class<*> {
                        throw InvalidClassException("Unexpected proxy class in contact info")
                    }
                }
                val contactInfo = objectInputStream.readObject()

                // An object of any other type falls through to the null return below.
                if (contactInfo is ContactMetaData) {
                    return contactInfo
                }

            } catch (e: Exception) {

                logError("De-serializing the contact info failed. Exception : ${ex.message}", "deserialize",
                    "ContactDataRepository")
            }

            return null
        }
    }

    /**
     * Writes the record as Gson JSON encoded to UTF-8 bytes, the format that parseContactMetaData
     * tries first.
     */
    private fun serializeContactMetaData(data: ContactMetaData): ByteArray {
        logDebug("Serializing the contact info ${data.toDebugString()}",
            "serialize", "ContactMetaData")

        val json = Gson().toJson(data)
        return json.toByteArray()
    }

    /**
     * Stores the contact record under its own user, keyed by the string of the resolved
     * identifier. getLoggedInContactData and removeLoggedInContactData build the key the same way,
     * so they find this entry.
     */
    fun saveLoggedInContactData(contactMetaData: ContactMetaData?, action: ((Boolean) -> Unit)? = null) {
        logDebug("ContactMetaData = [${contactMetaData.toDebugString()}]" +
            ", action = [$action]", "saveLoggedInContactData", "ContactDataRepository")

        // In single-tenant mode this identifier has an empty tenant, but setUserData resolves it
        // again to the default eco id, so the write lands on the same user the key names.
        val userIdentifier =
            contactMetaData?.let {
                if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled()) {
                    KsUserIdentifier(_tenantId = it.ecoId, _userId = it.userId)
                } else {
                    KsUserIdentifier(_tenantId = "", _userId = it.userId)
                }
            }

        // Example: with multiple tenants disabled and userId u1, this yields an identifier whose
        // tenant is getDefaultEcoId() and whose user is u1; with them enabled it keeps ecoId and
        // userId from the record.
        val realUserIdentifier = contactMetaData?.let {
            val identifier = if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled()) {
                KsUserIdentifier(_tenantId = it.ecoId, _userId = it.userId)
            } else {
                KsUserIdentifier(_tenantId = "", _userId = it.userId)
            }
            if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled()) {
                identifier
            } else {
                KsUserIdentifier(_tenantId = KsAppConfigManager.getInstance().getDefaultEcoId(),
                    _userId = identifier.userId)
            }
        }
        val key = "$realUserIdentifier"

        // A null record leads to a null userIdentifier, so setUserData calls action with false and
        // sends nothing.
        val encodedCMD = Base64.encodeToString(contactMetaData?.let { serializeContactMetaData(it) } ?: ByteArray(0), Base64.DEFAULT)
        setUserData(userIdentifier, key, encodedCMD, action)
    }

    /**
     * in order to save Fingerprint related data
     * @param userIdentifier
     * @param encryptedPin
     * @param initializationVector
     */
    fun saveFingerPrintToContact(userIdentifier: KsUserIdentifier?, encryptedPin: String,
                                 initializationVector: String, action: ((Boolean) -> Unit)) {
        // Resolved form of the identifier; its string is what the marker and the id entry store,
        // and what removeFingerPrintToContact later compares against.
        val realKsUserIdentifier = userIdentifier?.let {
            if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled()) {
                it
            } else {
                KsUserIdentifier(_tenantId = KsAppConfigManager.getInstance().getDefaultEcoId(), _userId = it.userId)
            }
        }

        logDebug("userIdentifier = [$userIdentifier]", "setFingerPrintToContact", "ContactDataRepository")

        // Four writes run strictly in order, each started only from the previous one's success
        // callback: the shared marker entry, then the encrypted PIN, the IV and the id entry under
        // the user. The first failure reports false and stops the chain, and entries already
        // written stay as they are.
        setDataEntry("KsFingerPrintEnabledUserId", "$realKsUserIdentifier") { fingerprintEnabledUserIdStatus ->

            if (fingerprintEnabledUserIdStatus) {

                logDebug("Fingerprint Enabled for user [$realKsUserIdentifier]" +
                    ", ENCRYPTED_PIN_KEY will be saved now...", "saveFingerPrintToContact", "ContactDataRepository")

                // Passes the unresolved identifier because setUserData does its own resolution; a
                // null identifier fails here and action gets false.
                setUserData(userIdentifier, "KsStoreFingerprintDataEventEncryptedPinKey",
                    encryptedPin) { encryptedPinStatus ->

                    if (encryptedPinStatus) {

                        logDebug("ENCRYPTED_PIN_KEY is saved" +
                            ", IV_KEY will be saved now...", "saveFingerPrintToContact", "ContactDataRepository")

                        setUserData(userIdentifier,
                            "KsStoreFingerprintDataEventIvKey", initializationVector) { initializationVectorStatus ->

                            if (initializationVectorStatus) {

                                logDebug("IV_KEY is saved" +
                                    ", USER_ID_KEY will be saved now...", "saveFingerPrintToContact",
                                    "ContactDataRepository")

                                setUserData(userIdentifier, "KsStoreFingerprintDataEventIdKey",
                                    "$realKsUserIdentifier") { userIdStatus ->

                                    if (userIdStatus) {

                                        logDebug("Everything is ready to go for user [$userIdentifier]" +
                                            " on fingerprint! ", "saveFingerPrintToContact", "ContactDataRepository")

                                        // This is the only branch that reports true, reached once
                                        // all four writes have completed.
                                        action.invoke(true)
                                        return@setUserData
                                    }
                                    action.invoke(false)
                                    return@setUserData
                                }
                                // A plain return after starting a nested write leaves the result
                                // to that write's callback, so this level does not call action
                                // itself.
                                return@setUserData
                            }
                            action.invoke(false)
                            return@setUserData
                        }
                        return@setUserData
                    }
                    action.invoke(false)
                    return@setUserData
                }
                return@setDataEntry
            }
            action.invoke(false)
            return@setDataEntry
        }
    }

    /**
     * in order to remove Fingerprint related data
     * @param userIdentifier
     */
    fun removeFingerPrintToContact(userIdentifier: KsUserIdentifier?, action: ((Boolean) -> Unit)?) {

        // Reads the shared marker first, then clears it and the user's three fingerprint entries,
        // but only when the marker names this user.
        logDebug("userIdentifier = [$userIdentifier]", "setFingerPrintToContact", "ContactDataRepository")

        getDataEntry("KsFingerPrintEnabledUserId") { fingerprintEnabledUserId ->

            val realKsUserIdentifier: KsUserIdentifier? = userIdentifier?.let {
                if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled()) {
                    it
                } else {
                    KsUserIdentifier(_tenantId = KsAppConfigManager.getInstance().getDefaultEcoId(), _userId = it.userId)
                }
            }

            logDebug("Got value as [$fingerprintEnabledUserId] with [$realKsUserIdentifier]",
                "removeFingerPrintToContact", "ContactDataRepository")

            // Removal only proceeds when the stored marker equals the resolved identifier's
            // string. Any other user, or an empty marker, has nothing to remove and reports true.
            if (fingerprintEnabledUserId.isNotNullOrEmpty() && fingerprintEnabledUserId == "$realKsUserIdentifier") {

                // The marker is cleared first; the per-user entries are cleared only if that
                // succeeds.
                setDataEntry("KsFingerPrintEnabledUserId", "") { nullingStatus ->

                    logDebug("ENCRYPTED_PIN_KEY request was ${if (nullingStatus) "successful" else "unsuccessful"}",
                        "removeFingerPrintToContact", "ContactDataRepository")

                    if (nullingStatus) {
                        // The local fingerprint flag is turned off as soon as the marker is
                        // cleared, before the three entry clears below report back.
                        KsSharedPreferences.getInstance().setFingerprintEnabled(false)

                        // These three clears are started without waiting on each other, and their
                        // results are only logged.
                        setUserData(userIdentifier, "KsStoreFingerprintDataEventEncryptedPinKey", "") {
                            logDebug("ENCRYPTED_PIN_KEY request was ${if (it) "successful" else "unsuccessful"}",
                                "removeFingerPrintToContact", "ContactDataRepository")
                        }
                        setUserData(userIdentifier, "KsStoreFingerprintDataEventIvKey", "") {
                            logDebug("IV_KEY request was ${if (it) "successful" else "unsuccessful"}",
                                "removeFingerPrintToContact", "ContactDataRepository")
                        }
                        setUserData(userIdentifier, "KsStoreFingerprintDataEventIdKey", "") {
                            logDebug("USER_ID_KEY request was ${if (it) "successful" else "unsuccessful"}",
                                "removeFingerPrintToContact", "ContactDataRepository")
                        }
                        // Reports true right after starting the clears, whatever they later
                        // return.
                        action?.invoke(true)
                        return@setDataEntry
                    } else {
                        logError("An error occurred while removing fingerprint data from [$userIdentifier]",
                            "removeFingerPrintToContact", "ContactDataRepository")
                        action?.invoke(false)
                        return@setDataEntry
                    }
                }
                return@getDataEntry
            } else {
                logDebug("No data found with key = FINGERPRINT_ENABLED_USER_ID",
                    "removeFingerPrintToContact", "ContactDataRepository")
                action?.invoke(true)
                return@getDataEntry
            }
        }
    }

    /**
     * Deletes the user through a DeleteUserEvent, then clears the contact record, the push-token
     * flag and the fingerprint data, reporting the chain's result through action.
     */
    fun removeLoggedInContactData(userIdentifier: KsUserIdentifier?, action: ((Boolean) -> Unit)?) {
        logDebug("userIdentifier = [$userIdentifier], action = [$action]", "removeLoggedInContactData",
            "ContactDataRepository")

        val deleteUserCall: Future? = userIdentifier?.let {

            logDebug("contact = $userIdentifier", "removeLoggedInContactData", "ContactDataRepository")
            // The contact entry is cleared only after the delete event reports OK. On success the
            // chain ends in removeFingerPrintToContact, whose result becomes action's result.
            KsEventHandlerStack.getInstance().sendEvent(DeleteUserEvent(it,
                object: TypedEventFilter<DeleteUserResultEvent> {
                override fun accept(typedEvent: DeleteUserResultEvent?): Boolean {

                    // A null result event is not taken; any non-null one returns true at the end,
                    // whatever its status.
                    typedEvent ?: return false

                    logDebug("event.status = [${typedEvent?.status}]", "removeLoggedInContactData | handleEvent",
                        "ContactDataRepository")

                    if (typedEvent?.status == StatusType.OK) {

                        // Builds the same key as saveLoggedInContactData: the identifier with the
                        // default eco id when multiple tenants are disabled, otherwise the
                        // identifier itself.
                        val contactKey = "${
                            if (!KsAppConfigManager.getInstance()
                                    .isMultipleTenantsEnabled()) KsUserIdentifier(
                                KsAppConfigManager.getInstance().getDefaultEcoId(),
                                userIdentifier.userId) else userIdentifier
                        }"

                        setUserData(userIdentifier, contactKey, "") {
                            logDebug("${if (!KsAppConfigManager.getInstance()
                                    .isMultipleTenantsEnabled()) KsUserIdentifier(
                                KsAppConfigManager.getInstance().getDefaultEcoId(),
                                userIdentifier.userId) else userIdentifier} key request was " +
                                "${if (it) "successful" else "unsuccessful"} for $userIdentifier",
                                "removeLoggedInContactData", "ContactDataRepository")
                            if (it) {
                                // Runs only after the record is cleared; the fingerprint removal
                                // that follows decides what action finally receives.
                                KsSharedPreferences.getInstance().removePushTokenUpdated(userIdentifier)
                                removeFingerPrintToContact(userIdentifier, action)
                            } else {
                                action?.invoke(false)
                            }
                        }
                    } else {
                        // Any status other than OK ends the chain with false and leaves stored
                        // data untouched.
                        action?.invoke(false)
                    }
                    return true
                }
            }))
        }

        // Taken for a null identifier and also when sendEvent returns null; both are reported as
        // false.
        deleteUserCall ?: run {
            logError("userIdentifier was null", "removeLoggedInContactData", "ContactDataRepository")
            action?.invoke(false)
        }
    }


    /**
     * Reads one unencrypted per-user entry and hands its text to action, or null on a service
     * error or a null identifier.
     */
    fun getData(userIdentifier: KsUserIdentifier?, key: String, action: (String?) -> Unit) {

        val realKsUserIdentifier = userIdentifier?.let {
            if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled()) {
                userIdentifier
            } else {
                KsUserIdentifier(_tenantId = KsAppConfigManager.getInstance().getDefaultEcoId(), _userId = it.userId)
            }
        }

        logDebug("userIdentifier = [$realKsUserIdentifier], action = [$action]", "getData", "ContactDataRepository")

        // With no resolved identifier the service is not called and action gets null straight
        // away.
        realKsUserIdentifier?.let {
            AstService.getInstance().getUserDataEntryAsync(
                it,
                key, Encryption.UNENCRYPTED, object : TextListener {
                override fun onText(value: String) {

                    logDebug("Data is found", "getData | onSuccess", "ContactDataRepository")
                    action.invoke(value)
                }

                override fun onError(errorType: ErrorType?, errorDescription: String, errorCode: Int) {
                    logError(StringBuilder().apply {
                        append("errorType = ").append("[").append(errorType).append("]")
                        append(", ")
                        append("errorDescription = ").append("[").append(errorDescription).append("]")
                        append(", ")
                        append("errorCode = ").append("[").append(errorCode).append("]")
                        append("key =").append("[").append(key).append("]")
                    }.toString(), "getData | onFailure", "ContactDataRepository")
                    action.invoke(null)
                }

            })

        } ?: run {
            logError("userIdentifier was null", "getData", "ContactDataRepository")
            action.invoke(null)
        }
    }

    /**
     * Finds which of the given identifiers matches the shared last-login hash written by
     * saveLastLoggedInContactData, passing the first match or null.
     */
    fun getLoggedInContactData(userIdentifiersList: List<KsUserIdentifier>,
                               action: (KsUserIdentifier?) -> Unit) {

        logDebug("userIdentifiersList = [$userIdentifiersList], action = [$action]",
            "getLastLoggedInContactData", "ContactDataRepository")
        getDataEntry("KsStoreLastLoggedInUserHashKey") { value ->
            value?.let { loginHash ->
                logDebug("Found value is [$loginHash]", "getLastLoggedInContactData", "ContactDataRepository")
                var returnValue: KsUserIdentifier? = null
                // Each candidate is hashed in its resolved form, but the one passed to action is
                // the candidate as given.
                for (userIdentifier in userIdentifiersList) {
                    val realKsUserIdentifier = if (KsAppConfigManager.getInstance()
                            .isMultipleTenantsEnabled()) userIdentifier else KsUserIdentifier(
                        KsAppConfigManager.getInstance().getDefaultEcoId(), userIdentifier.userId)
                    val realKsUserIdentifierString = realKsUserIdentifier.toString()
                    // Base64 of the SHA-256 digest, empty if the algorithm is unavailable
                    val probableHashValue = try {
                        val digest = MessageDigest.getInstance("SHA-256")
                        digest?.update(realKsUserIdentifierString.toByteArray())
                        // Base64.DEFAULT output ends in a line break; saveLastLoggedInContactData
                        // encodes the same way, so both sides produce equal text for the same
                        // identifier.
                        Base64.encodeToString(digest?.digest(), Base64.DEFAULT)
                    } catch (e: Exception) {
                        realKsUserIdentifierString.logError("No Such Algorithm: SHA-256, aborting", "sha256",
                            "StringsExt")
                        ""
                    }

                    // A match needs the same tenant mode at save and lookup time, since the
                    // resolved identifier being hashed differs between the modes.
                    if (probableHashValue == loginHash) {
                        returnValue = userIdentifier
                        break
                    }

                }

                action.invoke(returnValue)
                return@getDataEntry
            }

            // Reached when the shared entry could not be read, since getDataEntry passes null only
            // from its error callback.
            logDebug("value was null", "getLoggedInContactData", "ContactDataRepository")
            action.invoke(null)
            return@getDataEntry
        }
    }

    /**
     * Loads and parses the contact record of one user, keyed by the resolved identifier's string
     * as in saveLoggedInContactData.
     */
    fun getLoggedInContactData(userIdentifier: KsUserIdentifier?,
                               action: (ContactMetaData?) -> Unit) {

        val realKsUserIdentifier = userIdentifier?.let {
            if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled()) {
                userIdentifier
            } else {
                KsUserIdentifier(_tenantId = KsAppConfigManager.getInstance().getDefaultEcoId(), _userId = it.userId)
            }
        }

        logDebug("userIdentifier = [$realKsUserIdentifier], action = [$action]",
            "getLoggedInContactData", "ContactDataRepository")
        // Passes the unresolved identifier since getData resolves it again; the key is already the
        // resolved string.
        getData(userIdentifier, "$realKsUserIdentifier") { value ->

            value?.let {

                // May be null when the stored text parses as neither JSON nor an accepted
                // serialized object, and action then receives that null.
                val contactInfo = parseContactMetaData(it)

                logDebug("Contact found as [${contactInfo.toDebugString()}]",
                    "getLoggedInContactData | onSuccess", "ContactDataRepository")

                action.invoke(contactInfo)

                return@getData
            }

            logDebug("value was null", "getLoggedInContactData", "ContactDataRepository")
            action.invoke(null)
        }
    }

    /**
     * Records which user logged in last as a hash in the shared entry that the list overload of
     * getLoggedInContactData reads.
     */
    fun saveLastLoggedInContactData(userIdentifier: KsUserIdentifier?,
                                    action: ((Boolean) -> Unit)? = null) {
        logDebug("userIdentifier = [$userIdentifier], action = [$action]", "saveLastLoggedInContactData",
            "ContactDataRepository")

        userIdentifier?.let {

            val realKsUserIdentifier = if (!KsAppConfigManager.getInstance()
                    .isMultipleTenantsEnabled()) KsUserIdentifier(
                KsAppConfigManager.getInstance().getDefaultEcoId(),
                it.userId) else it

            val realKsUserIdentifierString = realKsUserIdentifier.toString()
            // Base64 of the SHA-256 digest, empty if the algorithm is unavailable
            val probableLoginHash = try {
                val digest = MessageDigest.getInstance("SHA-256")
                digest?.update(realKsUserIdentifierString.toByteArray())
                // The hash must be computed exactly as in the list overload of
                // getLoggedInContactData, or no candidate will match there.
                Base64.encodeToString(digest?.digest(), Base64.DEFAULT)
            } catch (e: Exception) {
                realKsUserIdentifierString.logError("No Such Algorithm: SHA-256, aborting", "sha256", "StringsExt")
                ""
            }

            setDataEntry("KsStoreLastLoggedInUserHashKey", probableLoginHash, action)

            // Skips the null-identifier path below, which reports false without writing.
            return
        }
        logDebug("userIdentifier was null", "saveLastLoggedInContactData", "ContactDataRepository")
        action?.invoke(false)
    }

    /**
     * Writes a shared entry by key, not tied to any user, through UserDataService; getDataEntry
     * reads such entries back by the same key. action may be null, in which case the outcome is
     * only logged.
     */
    fun setDataEntry(key: String, value: String, action: ((Boolean) -> Unit)?) {
        logDebug("key = [$key], value = [$value], action = [$action]", "setDataEntry", "ContactDataRepository")

        UserDataService.SERVICE_HOLDER.service.sendTextMessage(
            key, value, object : CompletionListener {
                override fun onComplete() {

                    logDebug("Operation successful", "setDataEntry | onSuccess", "ContactDataRepository")
                    action?.invoke(true)
                }

                override fun onError(errorType: ErrorType?, errorDescription: String, errorCode: Int) {

                    logError(StringBuilder().apply {
                        append("errorType = ").append("[").append(errorType).append("]")
                        append(", ")
                        append("errorDescription = ").append("[").append(errorDescription).append("]")
                        append(", ")
                        append("errorCode = ").append("[").append(errorCode).append("]")
                    }.toString(), "setDataEntry | onFailure", "ContactDataRepository")

                    action?.invoke(false)
                }
            })
    }

    /**
     * Writes one unencrypted per-user entry. Callers may pass the raw identifier since it is
     * resolved here, and a null one reports false without calling the service.
     */
    fun setUserData(userIdentifier: KsUserIdentifier?, key: String, value: String,
                    action: ((Boolean) -> Unit)?) {

        val realKsUserIdentifier = userIdentifier?.let {
            if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled()) {
                userIdentifier
            } else {
                KsUserIdentifier(_tenantId = KsAppConfigManager.getInstance().getDefaultEcoId(), _userId = it.userId)
            }
        }

        logDebug("realUserIdentifier = [$realKsUserIdentifier], key = [$key], " +
            "value = [$value], action = [$action]", "setUserData", "ContactDataRepository")

        realKsUserIdentifier?.let {
            AstService.getInstance().setUserDataEntryAsync(
                it,
                key,
                value,
                Encryption.UNENCRYPTED,
                object : CompletionListener {
                    override fun onComplete() {

                        logDebug("Operation successful", "setUserData | onSuccess", "ContactDataRepository")
                        action?.invoke(true)
                    }

                    override fun onError(errorType: ErrorType?, errorDescription: String, errorCode: Int) {

                        logError(StringBuilder().apply {
                            append("errorType = ").append("[").append(errorType).append("]")
                            append(", ")
                            append("errorDescription = ").append("[").append(errorDescription).append("]")
                            append(", ")
                            append("errorCode = ").append("[").append(errorCode).append("]")
                        }.toString(), "setUserData | onFailure", "ContactDataRepository")

                        action?.invoke(false)
                    }
                })

            return
        }
        logDebug("realUserIdentifier was null", "setUserData", "ContactDataRepository")
        action?.invoke(false)

    }

    /**
     * Callback that receives the stored signature drawing, or an empty DrawingState() when none is
     * usable.
     */
    interface SignatureInfoListener {

        fun onSignatureInfo(value: DrawingState)
    }

    /**
     * Loads the logged-in user's signature, stored under one fixed key per user, and passes it to
     * the listener.
     */
    fun getSignatureInfo(signatureInfoListener: SignatureInfoListener) {

        val loggedInUser = ContactDataHandler.getInstance().getLoggedInUser() ?: run {
            logError("Failed to get LoggedInUser", "getSignatureInfo", "ContactDataRepository")
            // With no logged-in user the listener still gets an empty state instead of no answer.
            signatureInfoListener.onSignatureInfo(DrawingState())
            return
        }

        val userIdentifier = loggedInUser.getUserIdentifier()
        val key = "KsStoreLoggedInUserSignatureKey_"

        getData(userIdentifier, key) { value: String? ->

            val signatureString: String?

            if (value.isNotNullOrEmpty()) {
                signatureString = value

                logDebug("Received GetDataEntryResultEvent event with value : $signatureString",
                    "getSignatureInfo", "ContactDataRepository")
            } else {
                logError("value is null", "getSignatureInfo", "ContactDataRepository")
                signatureInfoListener.onSignatureInfo(DrawingState())
                return@getData
            }

            // The decoded state is passed on only if both paths and bytes2 are present and
            // non-empty; anything else falls through to an empty state.
            DrawingState.fromBytes(
                Base64.decode(signatureString, Base64.DEFAULT)
            )?.let {
                it.paths?.let { paths ->

                    it.bytes2?.let { byteArray ->

                        if (paths.isNotEmpty() && byteArray.isNotEmpty()) {

                            signatureInfoListener.onSignatureInfo(it)
                            return@getData
                        }
                    }
                }
            }

            logTrace("Nothing found in ContactInfo.", "getSignatureInfo", "ContactDataRepository")
            signatureInfoListener.onSignatureInfo(DrawingState())

            return@getData
        }
    }

    /**
     * Stores the drawing for the logged-in user as Base64 of toBytes(), the format
     * getSignatureInfo decodes with fromBytes.
     */
    fun setSignatureInfo(sigInfo: DrawingState) {

        // Without a logged-in user nothing is written and no callback runs.
        val loggedInUser = ContactDataHandler.getInstance().getLoggedInUser() ?: run {
            logError("Failed to get user data entry [encryption=" + Encryption.ENCRYPTED +
                ", key=KsStoreLoggedInUserSignatureKey_]", "setSignaturInfo", "ContactDataRepository")
            return
        }

        val userIdentifier = loggedInUser.getUserIdentifier()
        val key = "KsStoreLoggedInUserSignatureKey_"
        val signGraphicsVal = Base64.encodeToString(sigInfo.toBytes(), Base64.DEFAULT)

        // The outcome is only logged; this method gives callers no result.
        setUserData(userIdentifier, key, signGraphicsVal) { isSaved ->
            logError("isSaved = $isSaved", "setSignaturInfo", "ContactDataRepository")
            return@setUserData
        }
    }

    /**
     * Reads a shared entry by key through AstService.requestText, passing its text to action, or
     * null on error.
     */
    fun getDataEntry(key: String, action: (String?) -> Unit) {
        logDebug("key = [$key], action = [$action]", "getDataEntry", "ContactDataRepository")

        AstService.getInstance().requestText(key,
            object: TextListener {
            override fun onText(value: String) {
                logDebug("Data is found", "getDataEntry | onSuccess", "ContactDataRepository")
                action.invoke(value)
            }

            override fun onError(errorType: ErrorType?, errorDescription: String, errorCode: Int) {
                logError(StringBuilder().apply {
                    append("errorType = ").append("[").append(errorType).append("]")
                    append(", ")
                    append("errorDescription = ").append("[").append(errorDescription).append("]")
                    append(", ")
                    append("errorCode = ").append("[").append(errorCode).append("]")
                }.toString(), "getDataEntry | onFailure", "ContactDataRepository")

                action.invoke(null)
            }
        })
    }
}
