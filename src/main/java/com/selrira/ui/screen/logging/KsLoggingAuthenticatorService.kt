/*
 * Account authenticator service whose bind also opens the emergency logs screen. onCreate runs
 * before onBind, so the lateinit authenticator is set when onBind reads its binder. Each bind
 * starts EmergencyLogsActivity in a new task. The binder is returned only for AccountManager's
 * authenticator action; any other action gets null. The inner authenticator returns null from
 * every override except getAuthTokenLabel, so it adds, authenticates and edits no accounts.
 */
package com.selrira.ui.screen.logging

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.selrira.ui.utils.extensions.logDebug

class KsLoggingAuthenticatorService : Service() {

    private lateinit var accountAuthenticator: LoggingAccountAuthenticator

    override fun onBind(intent: Intent): IBinder? {
        logDebug("intent.action  = ${intent.action}", "onBind", "KsLoggingAuthenticatorService")

        val emergencyLogsActivityIntent = Intent(this, EmergencyLogsActivity::class.java)
        // The start comes from the application context rather than an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        emergencyLogsActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        application.startActivity(emergencyLogsActivityIntent)

        var binder : IBinder? = null

        val iBinder = accountAuthenticator.iBinder
        // A client binding with any other action still triggers the activity launch above but
        // receives no interface.
        if (intent.action == AccountManager.ACTION_AUTHENTICATOR_INTENT) {
            binder = iBinder
        }

        return binder
    }

    override fun onCreate() {
        super.onCreate()

        this.accountAuthenticator = LoggingAccountAuthenticator(this)
    }

    /**
     * Most overrides declare Nothing? as their return type, so null is the only value they can
     * give back to the account framework.
     */
    inner class LoggingAccountAuthenticator(context: Context) : AbstractAccountAuthenticator(context) {

        override fun addAccount(
            response: AccountAuthenticatorResponse,
            accountType: String,
            authTokenType: String?,
            requiredFeatures: Array<String>?,
            options: Bundle?
        ): Nothing? {
            return null
        }

        override fun confirmCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            bundle: Bundle?
        ): Nothing? {
            return null
        }

        override fun getAuthToken(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
        ): Nothing? {
            return null
        }

        override fun getAuthTokenLabel(authTokenType: String?): String? {
            // The only non-null answer: every token type gets this same fixed label.
            return "OK"
        }

        override fun updateCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
        ): Nothing? {
            return null
        }

        override fun editProperties(
            response: AccountAuthenticatorResponse?,
            accountType: String?
        ): Nothing? {
            return null
        }

        override fun hasFeatures(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            features: Array<String>?
        ): Nothing? {
            return null
        }
    }
}
