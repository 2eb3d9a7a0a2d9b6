/*
 * Once the base activity reports a logged-in user, builds an OpenID Connect authorization-code
 * request URL from the app config and intent extras, then hands it to App2AppDataManager together
 * with the server trust store and client credentials. The manager's callback result becomes the
 * activity result: success returns the "location" entry under "authorization" with RESULT_OK,
 * failure returns the reason with RESULT_CANCELED, and the activity then finishes. If no
 * access-management config exists, it fails immediately. A progress view is shown at the start and
 * hidden just before finishing.
 */
package com.selrira.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.selrira.ui.StringResources
import com.selrira.ui.binding.AppActivityBinding
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.utils.app2app.App2AppDataManager
import com.selrira.ui.utils.app2app.result.App2AppCallback
import com.selrira.ui.utils.app2app.result.Result
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.appconfig.model.AppConfigEntity
import com.selrira.ui.utils.extensions.logDebug
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

class KsApp2AppActivity : BaseActivity() {

    lateinit var binding: AppActivityBinding

    private fun handleApp2AppUseCase() {
        logDebug(this, "Start app2pp use case", "handleApp2AppUserCase", "KsApp2AppActivity")
        showProgress()
        setProgressText(StringResources.ks_app2app_login_waiting)

        fun generateRandomString(length: Int): String {
            // Each of the characters is drawn independently from a fixed lowercase-and-digit
            // alphabet using SecureRandom adapted to kotlin.random.
            val random = SecureRandom().asKotlinRandom()
            return (1..length)
                .map { "abcdefghiklmnopqrstuvwxyz1234567890".random(random) }
                .joinToString("")
        }
        val nonce = generateRandomString(10)

        val app2AppAccessManagement: AppConfigEntity.App2AppAccessManagement? =
            KsAppConfigManager.getInstance().app2appAccessManagement

        // A missing CLIENT_ID extra yields an empty client_id parameter.
        val clientId = intent?.getStringExtra("CLIENT_ID") ?: ""
        // A null or empty REDIRECT_URI extra falls back to a fixed debug URL.
        val redirectUri =
            if (intent?.getStringExtra("REDIRECT_URI").isNullOrEmpty()) "https://oidcdebugger.com/debug" else intent?.getStringExtra(
                "REDIRECT_URI"
            )

        if (app2AppAccessManagement != null) {
            // Substitutes the logged-in user's tenantId for "{ecoId}", or an empty string when
            // there is no user or identifier.
            val app2AppAccessManagementUrl = app2AppAccessManagement.accessManagerUrl?.replace(
                "{ecoId}", ContactDataHandler.getInstance().getLoggedInUser()?.getUserIdentifier()?.tenantId ?: ""
            )

            val app2AppAuthorizationUrl = StringBuilder()
                .append(app2AppAccessManagementUrl)
                .append("?client_id=${Uri.encode(clientId)}")
                .append("&redirect_uri=${Uri.encode(redirectUri, ":/")}")
                .append("&scope=openid")
                .append("&response_type=code")
                .append("&response_mode=query")
                .append("&nonce=$nonce")

            // apply sets the URL, callback, certificates and credentials; only then does also
            // start loadAuthorization, so the load sees the full configuration.
            App2AppDataManager(this)
                .apply {
                    withUrl(app2AppAuthorizationUrl.toString())
                    withCallback(object : App2AppCallback {
                        override fun onResult(result: Result) {
                            setResultAndClose(result)
                        }
                    })
                    withCertificateChain(app2AppAccessManagement.serverCertificateTrustStore)
                    val clientCredentials = app2AppAccessManagement.clientAuthentication
                    // Null credentials or null fields are passed through as null.
                    withCredentials(clientCredentials?.username, clientCredentials?.password)
                }.also { app2AppDataHandler ->
                    app2AppDataHandler.loadAuthorization()
                }
        } else {
            logDebug(this, "App2AppAccess management url is null", "handleApp2AppUserCase", "KsApp2AppActivity")
            setResultAndClose(Result.Failure("App2App login failed"))
        }
    }

    private fun setResultAndClose(result: Result) {
        logDebug(this, "Setting the result and closing the activity", "setResultAndClose", "KsApp2AppActivity")
        val resultIntent = Intent()
        when (result) {
            is Result.Success -> {
                logDebug(this, "Result is successfull and data is = " + result.data, "setResultAndClose", "KsApp2AppActivity")
                // Looks up "location" in a copy of the data; if the key is absent, a fixed
                // explanatory text is returned instead, still with RESULT_OK.
                val data = HashMap(result.data)
                resultIntent.putExtra(
                    "authorization",
                    if (data.containsKey("location")) data["location"] as String? else "Location value couldn't be found in response header"
                )
                setResult(Activity.RESULT_OK, resultIntent)
            }

            is Result.Failure -> {
                logDebug(
                    this, "App2App authorization failed, with error ${result.reason}", "setResultAndClose", "KsApp2AppActivity"
                )
                // The failure reason goes under the same "authorization" key that holds the
                // location on success.
                resultIntent.putExtra("authorization", result.reason)
                setResult(Activity.RESULT_CANCELED, resultIntent)
            }
        }
        hideProgress()
        finish()
    }

    override fun onUserLoggedIn(isUserLoggedIn: Boolean) {
        super.onUserLoggedIn(isUserLoggedIn)
        logDebug(this, "Called with isUserLoggedIn = $isUserLoggedIn", "onUserLoggedIn", "KsApp2AppActivity")

        if (isUserLoggedIn) {
            // When the user is not logged in, nothing is started here.
            handleApp2AppUseCase()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so reading it before onCreate throws.
        binding = AppActivityBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
    }

}
