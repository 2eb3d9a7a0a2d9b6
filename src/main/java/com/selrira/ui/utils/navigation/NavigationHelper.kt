/*
 * Routes the user between the start screen, the login screen and document import, starting from
 * the activity the helper is built with. Every navigation request except import goes through
 * doItWhenInitialized. That method asks AstService for the logged-in user, then reads the app
 * config, and only then runs the pending action. Reading the config sets a companion flag shared
 * by all helpers, and that flag picks KsStartScreenActivity or ConversationsActivity as the start
 * screen. The per-instance loggedIn field then decides between that screen and NavigationActivity.
 * Screens already open are detected through the ActivityHandlerList from KsEventHandlerStack, and
 * the current activity is finished after a new screen starts.
 */
package com.selrira.ui.utils.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.selrira.ui.R
import com.selrira.ui.activity.KsImportDocumentActivity
import com.selrira.ui.api.async.AstService
import com.selrira.ui.api.ast.callbacks.InformationListener
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.events.ActivityHandlerList
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.screen.base.AppConfigCallback
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity
import com.selrira.ui.screen.chat.servicechat.KsServiceChatActivity
import com.selrira.ui.screen.conversation.ConversationsActivity
import com.selrira.ui.screen.navigation.NavigationActivity
import com.selrira.ui.screen.start.KsStartScreenActivity
import com.selrira.ui.screen.transaction.activity.KsTransactionActivity
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.appconfig.model.AppConfigEntity
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.GetInformationResultEvent

class NavigationHelper(currentActivity: Activity) {

    companion object {
        /**
         * Shared by every helper. Null means the app config has not been read yet; doItWhenInitialized
         * reads it before each action.
         */
        private var startScreenEnabled: Boolean? = null

        @JvmStatic
        fun create(activity: Activity): NavigationHelper {
            return NavigationHelper(activity)
        }

        fun getStartScreenFlag() = startScreenEnabled

        /**
         * A flag not yet read counts as false, so ConversationsActivity is chosen until the app
         * config has been read.
         */
        fun isStartScreenEnabled() = getStartScreenFlag() ?: false

        fun setStartScreenFlag(flag: Boolean?) {
            startScreenEnabled = flag
        }
    }

    /**
     * Stays false until this helper's own information callback runs, and openStartScreenActivity
     * relies on it.
     */
    private var loggedIn: Boolean = false
    private val activity: Activity = currentActivity

    fun getStartScreenClassName(): String {
        // The returned name is later turned back into a class with Class.forName.
        return if (isStartScreenEnabled()) KsStartScreenActivity::class.java.name else ConversationsActivity::class.java.name
    }

    /**
     * The action runs only after both the login information and the app config have arrived. The
     * login state is asked for each time, also when the flag is already known: a helper is made
     * anew for each use, and its loggedIn would otherwise stay false (a logged-in user sent to login).
     */
    private fun doItWhenInitialized(from: String, action: () -> Unit) {
            logDebug("isStartScreenEnabled = $startScreenEnabled from $from", "doItWhenInitialized", "NavigationHelper")
            // A new listener wraps the action on each call, so each request triggers its own
            // information request and config read.
            initStartScreenState(AppConfigListener(action))
    }

    private fun initStartScreenState(callback: AppConfigCallback) {
        // Start screen will be shown only if user is logged in.
        logDebug("Called", "initStartScreenState", "NavigationHelper")
        AstService.getInstance().requestInformation(object : InformationListener {
            override fun onInformation(information: GetInformationResultEvent) {
                // The flag is cleared first, so a missing or unreadable app config leaves the
                // start screen disabled instead of keeping an earlier value.
                setStartScreenFlag(false)
                // Both parts of the identifier must be non-empty, and TextUtils.isEmpty also
                // treats null as empty. For example, userId "u1" with an empty tenantId counts as
                // logged out.
                loggedIn = !TextUtils.isEmpty(information.loggedInUserIdentifier.userId) && !TextUtils.isEmpty(information.loggedInUserIdentifier.tenantId)

                logDebug("isLoggedIn = $loggedIn", "initStartScreenState", "NavigationHelper")

                val appConfig = fetchAppConfig()
                // With no config the callback is skipped, so the pending action is dropped.
                if (appConfig != null) {
                    val strName = "isStartScreenEnabled"
                    logDebug("$strName = ${getStartScreenFlag()}", "initStartScreenState", "NavigationHelper")

                    callback.onAppConfig(appConfig)
                }
            }

            override fun onError(type: ErrorType?, errorDescription: String, errorCode: Int) {
                // Errors are ignored; the pending action is not run.
            }
        })

    }

    /**
     * The config entity is not used; its arrival only triggers the stored action.
     */
    private class AppConfigListener(val action: () -> Unit) : AppConfigCallback {
        override fun onAppConfig(appConfig: AppConfigEntity) {
            logDebug("Received, action will be called.", "appConfigReceived", "NavigationHelper")
            action()
        }

    }

    fun fetchAppConfig(): AppConfigEntity? {
        return try {
            // The flag becomes true only when the first tenant's startScreenAfterLogin equals
            // "IntelligentStartScreen" exactly, and a missing tenant or value gives false. If
            // appConfigEntity is null, the flag keeps the value set before this call.
            KsAppConfigManager(activity).appConfigEntity?.also {
                startScreenEnabled = TextUtils.equals("IntelligentStartScreen", it.firstTenant()?.startScreenAfterLogin)
            }
        } catch (e: Exception) {
            // Any exception while reading the config shows an error dialog with a restart action
            // and returns null, which keeps the pending action from running.
            ErrorDialogBuilder(activity).apply {
                setMessageRes(R.string.ks_app_config_missing_value)
                withRestartAction(R.string.ks_progress_generic_error)
            }.show()
            null
        }
    }

    fun onBackPressed() {
        logDebug("Called for activity = $activity", "onBackPressed", "NavigationHelper")
        // Only the two chat activities react; for any other activity the action does nothing, and
        // this method never finishes the activity itself.
        doItWhenInitialized("onBackPressed"){
            when (activity) {
                is KsAbstractBaseChatActivity, is KsServiceChatActivity -> {
                    openStartScreenIfNotOpenEarlierNow()
                }
            }
        }
    }

    /**
     * Opens the start screen only when neither it nor NavigationActivity is already in the handler
     * list, so leaving a chat returns to an existing start screen instead of stacking a new one.
     */
    private fun openStartScreenIfNotOpenEarlierNow() {
        val handlerList = KsEventHandlerStack.getInstance().callbackStack as ActivityHandlerList
        // The log line evaluates the same two checks as the condition below it.
        logDebug("Called ${getStartScreenClassName()} activityExists() = ${handlerList.containsActivity(Class.forName(getStartScreenClassName()) as Class<AppCompatActivity>)} loginExists() = ${handlerList.containsActivity(NavigationActivity::class.java)} match = ${(!handlerList.containsActivity(Class.forName(getStartScreenClassName()) as Class<AppCompatActivity>) && !handlerList.containsActivity(
            NavigationActivity::class.java
        ))}", "openStartScreenIfNotOpenEarlier", "NavigationHelper")
        if (!handlerList.containsActivity(Class.forName(getStartScreenClassName()) as Class<AppCompatActivity>) && !handlerList.containsActivity(
                NavigationActivity::class.java
            )) {
            openStartScreenActivity("openStartScreenIfNotOpenEarlier")
        }
    }

    fun restartApp() {
        logDebug("Called", "restartApp", "NavigationHelper")
        doItWhenInitialized("restartApp") {
            val handlerList = KsEventHandlerStack.getInstance().callbackStack as ActivityHandlerList
            // Rebuilding the activity stack down to the start screen is handled by
            // ActivityHandlerList.restartAppTo.
            handlerList.restartAppTo(Class.forName(getStartScreenClassName()) as Class<AppCompatActivity>)
        }
    }

    fun startApp(from: String) {
        logDebug("Called from $from", "startApp", "NavigationHelper")
        // The from argument only feeds the log, and the action always passes "startApp".
        doItWhenInitialized("startApp") {
            openStartScreenActivity("startApp")
        }
    }

    fun startAppByImportData() {
        logDebug("Called", "startAppByImportData", "NavigationHelper")
        val intent = this.activity.intent
        val closeActivityCancel = {
            this.activity.setResult(Activity.RESULT_CANCELED)
            this.activity.finish()
        }
        // Import runs at once, without waiting for the login state or the app config.
        if (intent == null) {
            closeActivityCancel()
        } else {
            // Sources are tried in order: intent data, then an EXTRA_STREAM Uri, then the first
            // clipData item's Uri, or else its text parsed as a Uri. Data and stream use request
            // code 4212, and the clip item uses 4213.
            val result = intent.data?.let { uri ->
                this.activity.startActivityForResult(
                    Intent(
                        this.activity,
                        KsImportDocumentActivity::class.java
                    ).putExtra(KsImportDocumentActivity.importUriExtraKey, uri),
                    4212
                )
                return@let true
            } ?: intent.extras?.let { extras ->
                val uri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM)
                // clipData is read only when the intent has extras and EXTRA_STREAM is missing or
                // not a Uri.
                if (uri !is Uri) {
                    intent.clipData?.let { clipData ->
                        if (clipData.itemCount > 0) {
                            logDebug("2", "startAppByImportData", "NavigationHelper")
                            val item = clipData.getItemAt(0)
                            val clipUri = item.uri ?: Uri.parse(item.text.toString())
                            this.activity.startActivityForResult(
                                Intent(
                                    this.activity,
                                    KsImportDocumentActivity::class.java
                                ).putExtra(
                                    KsImportDocumentActivity.importUriExtraKey,
                                    clipUri
                                ), 4213
                            )
                        } else {
                            closeActivityCancel()
                        }
                    } ?: closeActivityCancel()
                } else {
                    logDebug("1", "startAppByImportData", "NavigationHelper")
                    this.activity.startActivityForResult(
                        Intent(
                            this.activity,
                            KsImportDocumentActivity::class.java
                        ).putExtra(KsImportDocumentActivity.importUriExtraKey, uri),
                        4212
                    )
                }
                // Returns true even when closeActivityCancel already ran in this branch, so the
                // check below does not finish the activity twice. The result is false only when
                // the intent has neither data nor extras.
                return@let true
            } ?: false

            if (!result) {
                closeActivityCancel()
            }
        }
    }

    /**
     * After a transaction, the start screen opens only if it is not already in the stack; from any
     * other activity it is always opened.
     */
    fun startNextScreen() {
        logDebug("Called currentActivity = $activity", "startNextScreen", "NavigationHelper")
        doItWhenInitialized("startNextScreen") {
            when {
                activity is KsTransactionActivity -> {
                    logDebug("KsTransactionActivity | openStartScreenIfNotOpenEarlier", "startNextScreen", "NavigationHelper")
                    openStartScreenIfNotOpenEarlierNow()
                }

                else -> {
                    logDebug("openStartScreen", "startNextScreen", "NavigationHelper")
                    openStartScreenActivity("startNextScreen")
                }
            }
        }
    }

    private fun openStartScreenActivity(from: String) {
        logDebug("Called isLoggedIn > $loggedIn = ${getStartScreenClassName()} from $from", "openStartScreen", "NavigationHelper")
        // loggedIn here holds the value set by this helper's own information request, because
        // actions run only after that request answers.
        if (loggedIn) {
            // Start main screen and kill current activity.
            activity.startActivity(Intent(activity, Class.forName(getStartScreenClassName())))
            killCurrentActivityIfAlive("$from isLoggedIn = $loggedIn")
        } else {
            // Start login screen.
            startLogin("openStartScreen")
        }
    }

    private fun startLogin(from: String) {
        logDebug("Called from $from", "startLogin", "NavigationHelper")

        val intent = Intent(activity, NavigationActivity::class.java).apply {
            // Clearing the task and starting a new one removes earlier screens from the back
            // stack.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            val key = "StartChatAfterLogin"
            putExtra(key, true)
            putExtra("KEY_SHOULD_LAUNCH_ACTIVITY", true)
            // The launcher extra holds the start screen class name resolved at this moment.
            putExtra("KEY_LAUNCHER_ACTIVITY", getStartScreenClassName())
        }

        NavigationActivity.startWithIntent("startLogin", activity, intent)
        killCurrentActivityIfAlive("startLogin")
    }

    private fun killCurrentActivityIfAlive(from: String) {
        logDebug("from $from", "killCurrentActivityIfAlive", "NavigationHelper")
        // Finishes the activity the helper was created with, whatever its state.
        activity.finish()
    }
}
