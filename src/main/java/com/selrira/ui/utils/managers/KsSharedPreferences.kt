/*
 * Wraps the app's default SharedPreferences in one process-wide instance. init must set that
 * instance before getInstance is used, and getInstance throws until then. It stores an app asset
 * string, a fingerprint switch, and one boolean per user under the key "PUSH_TOKEN_UPDATED_" plus
 * the user identifier's string form. resetPushTokenUpdated writes false for one user,
 * markAllPushTokensUpdated sets every existing such key to true, and isPushTokenExists reads the
 * value back. All writes use apply, so they show in memory at once and reach disk in the
 * background.
 */
package com.selrira.ui.utils.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.utils.extensions.logDebug

class KsSharedPreferences constructor(private val context: Context) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)


    companion object {
        private var instance: KsSharedPreferences? = null

        @JvmStatic
        fun getInstance(): KsSharedPreferences = instance
                ?: throw IllegalArgumentException("KsSharedPreferences must be call init on Application before using.")

        // Calling init again replaces the instance with one bound to the new context.
        fun init(context: Context) {
            instance = KsSharedPreferences(context)
        }
    }

    fun setDefinedAppAsset(appAsset: String?) {
        // Passing null removes the key, after which getDefinedAppAsset returns the empty string.
        preferences.edit().putString("defined_app_asset", appAsset).apply()
    }

    fun getDefinedAppAsset() = preferences.getString("defined_app_asset", "")

    fun isFingerprintEnabled() = preferences.getBoolean("fingerprint_enabled", false)

    fun setFingerprintEnabled(isEnabled: Boolean) {
        preferences.edit().putBoolean("fingerprint_enabled", isEnabled).apply()
    }

    fun isPushTokenExists(userIdentifier: KsUserIdentifier): Boolean {
        // This method will taken the state of push token for provided user identifier
        val entries = preferences.all.entries
        for (entry in entries) {
            val key = entry.key

            if (key.startsWith("PUSH_TOKEN_UPDATED_")) {
                if (key.contains(userIdentifier.toString())) {
                    logDebug("Preference key -> $key\n" +
                            "Preference value -> ${entry.value}\n" +
                            "Searched user identifier: $userIdentifier",
                        "isPushTokenExists", "KsSharedPreference")
                    // The first key that has the prefix and contains the identifier text decides
                    // the result.
                    return preferences.getBoolean(key, true)
                }
            }
        }
        // A user with no stored flag counts as already updated.
        return true
    }

    fun markAllPushTokensUpdated() {
        // This method will mark update key true for all stored signers.
        val editor = preferences.edit()
        val entries = preferences.all?.entries
        if (entries != null) {
            for (entry in entries) {
                val key = entry.key
                if (key.startsWith("PUSH_TOKEN_UPDATED_")) {
                    logDebug("Preference key -> $key\n" +
                            "Preference value -> ${entry.value}",
                        "getAllKeys", "KsSharedPreference")
                    // Only keys already present are set, so a user never passed to
                    // resetPushTokenUpdated gets no entry here.
                    editor.putBoolean(key, true)
                }
            }
        }
        editor.apply()
    }

    fun resetPushTokenUpdated(userIdentifier: KsUserIdentifier) {

        val editor = preferences.edit().putBoolean("PUSH_TOKEN_UPDATED_" + userIdentifier.toString(), false)
        editor?.apply()
    }

    fun removePushTokenUpdated(userIdentifier: KsUserIdentifier) {
        preferences.edit().remove("PUSH_TOKEN_UPDATED_" + userIdentifier.toString())?.apply()
    }
}
