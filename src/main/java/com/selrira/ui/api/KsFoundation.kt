/*
 * Singleton facade that sets up the SDK and turns incoming push messages into notifications.
 * initialize must run first: it prepares logging, preferences, configuration managers, the master
 * controller, lifecycle observers and a process-wide crash handler, sends a configuration event
 * and sets state to INITIALIZED; start then installs a state machine and sets STARTED.
 * setFcmMessage reads the push data map and builds NotificationOptions. It shows them at once, or,
 * when the app is in the foreground or state is not INITIALIZED, asks AstService for the logged-in
 * user and lets createNotificationByActivity decide by the activity on top. Every outcome ends in
 * a call on the caller's NotificationView: showNotification, showError or showMessage.
 */
package com.selrira.ui.api

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.messaging.RemoteMessage
import com.selrira.ui.DrawableIds
import com.selrira.ui.StringResources
import com.selrira.ui.activity.KsDocumentSignActivity
import com.selrira.ui.api.async.AstService
import com.selrira.ui.api.ast.callbacks.InformationListener
import com.selrira.ui.api.mastercontroller.MasterControllerManager
import com.selrira.ui.events.ActivityHandlerList
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.notification.NotificationOptions
import com.selrira.ui.notification.NotificationOptions.NotificationOptionsBuilder
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import com.selrira.ui.screen.chat.servicechat.KsServiceChatActivity
import com.selrira.ui.screen.conversation.ConversationsActivity
import com.selrira.ui.screen.document.KsHandwritingActivity
import com.selrira.ui.screen.start.KsStartScreenActivity
import com.selrira.ui.screen.transaction.activity.KsTransactionActivity
import com.selrira.ui.state.StateMachine
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.managers.BackStackManager
import com.selrira.ui.utils.managers.FileManager
import com.selrira.ui.utils.managers.KsSharedPreferences
import com.selrira.ui.utils.scpconfig.KsScpConfigManager
import com.selrira.wrapper.events.ConfigurationEvent
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.GetInformationResultEvent
import com.selrira.wrapper.logger.LogWrapper
import com.selrira.wrapper.logger.Severity
import java.io.File

/**
 * Integration facade of the SDK
 */
class KsFoundation private constructor() {
    /**
     * Assigned in initialize; onNewPushToken reads it, so calling that method first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    /**
     * Created and registered in initialize; setFcmMessage only logs whether it has been
     * initialized.
     */
    private lateinit var lifecycleListener: ActivityLifecycleListener

    /**
     * Only initialize and start write this; setFcmMessage and start branch on it.
     */
    private var state = State.UNINITIALIZED

    /**
     * initialize sets INITIALIZED every time it runs, even after STARTED; start moves to STARTED
     * only from INITIALIZED.
     */
    enum class State {
        UNINITIALIZED,
        INITIALIZED,
        STARTED
    }

    companion object {
        /**
         * Volatile so the unlocked first read in getInstance sees a fully constructed instance
         * once another thread has published it.
         */
        @Volatile
        private var instance: KsFoundation? = null

        /**
         * Private monitor used only for creating the singleton.
         */
        private val lock = Any()

        /**
         * Double-checked locking: the outer check skips synchronization after creation, the inner
         * check stops two threads that both saw null from creating two instances.
         */
        fun getInstance(): KsFoundation =
            instance ?: synchronized(lock) {
                instance ?: KsFoundation().also { instance = it }
            }

        /**
         * Gets the state of current foundation
         */
        fun getState(): State {
            // Creates the instance if none exists yet, so before any other call this returns
            // UNINITIALIZED.
            return getInstance().state
        }
    }

    /**
     * Runs the logged-in-user check for chat pushes; the result decides between a plain
     * notification and the activity-based rules of createNotificationByActivity.
     */
    private fun checkUserAndNotify(
        notificationView: NotificationView,
        notificationOptionsBuilder: NotificationOptionsBuilder,
        conversationId: String?,
        threadId: String?
    ) {
        // The result arrives through the listener. On error the error is logged and the
        // notification is shown as for a missing user.
        AstService.getInstance().requestInformation(object : InformationListener {
            override fun onInformation(event: GetInformationResultEvent) {
                val user = event.loggedInUserIdentifier
                // TextUtils.isEmpty treats a null and an empty id alike, so without a user id the
                // notification is shown without looking at the current activity.
                if (TextUtils.isEmpty(user.userId)) {
                    logDebug(
                        this,
                        "loggedInUser was empty",
                        "handle | setFcmMessage",
                        "KsFoundation"
                    )
                    // Passes false, so this notification is not auto-cancelable and uses the
                    // default id 1235.
                    sendNotification(
                        notificationView,
                        notificationOptionsBuilder.build(),
                        false
                    )
                } else {
                    logDebug(
                        this,
                        "loggedInUser is found, decide to show notification",
                        "handle | setFcmMessage",
                        "KsFoundation"
                    )
                    // The builder, not finished options, is handed on so the activity rules can
                    // still change the small image before building.
                    createNotificationByActivity(
                        conversationId,
                        notificationView,
                        notificationOptionsBuilder,
                        threadId
                    )
                }
            }

            override fun onError(event: ErrorType?, description: String, errorCode: Int) {
                logError(
                    this,
                    "requestInformation failed: $description ($errorCode)",
                    "handle | setFcmMessage",
                    "KsFoundation"
                )
                sendNotification(
                    notificationView,
                    notificationOptionsBuilder.build(),
                    false
                )
            }
        })
    }

    /**
     * Every caller keeps the default id 1235, separate from the id 1234 that setFcmMessage uses
     * for plain message pushes; isAutoCancelable is true unless a caller passes false.
     */
    @Suppress("SameParameterValue")
    private fun sendNotification(
        notificationView: NotificationView,
        notification: NotificationOptions,
        isAutoCancelable: Boolean = true,
        notificationId: Int = 1235
    ) {
        notificationView.showNotification(
            notificationId,
            notification,
            isAutoCancelable
        )
    }


    /**
     * Decides by the activity currently on top whether a chat push becomes a notification, an
     * error report to the view, or a notification with a different icon.
     */
    private fun createNotificationByActivity(
        conversationId: String?,
        notificationView: NotificationView,
        notificationOptionsBuilder: NotificationOptionsBuilder,
        threadId: String?
    ) {
        /* Get current activity and decide whether to show notification or not */
        val currentActivity = getCurrentActivity()
        // Without a current activity no notification is shown; the else branch reports this
        // through showError.
        if (currentActivity != null) {
            logDebug(
                this,
                "Current activity is the instance of ".plus(currentActivity::class.java.simpleName),
                "handle | createNotificationByActivity",
                "KsFoundation"
            )
            // Branches are tested top to bottom and the first match wins, so an activity matching
            // several type checks is handled by the earliest one.
            when {
                currentActivity is Ks2ChatActivity || currentActivity is KsAbstractBaseChatActivity -> {
                    val chatActivity = currentActivity as KsAbstractBaseChatActivity
                    // Suppressed when the open chat has no conversation id or already shows the
                    // pushed conversation; for example, chat "c1" open and a push for "c1" gives
                    // showError, while a push for "c2" gives a notification.
                    if (TextUtils.isEmpty(chatActivity.conversationId) || chatActivity.conversationId == conversationId) {
                        notificationView.showError("Don't show notification in Ks2ChatActivity | KsAbstractBaseChatActivity")
                    } else {
                        logDebug(
                            this,
                            "Message for a different user, show notification",
                            "handle | createNotificationByActivity",
                            "KsFoundation"
                        )
                        sendNotification(
                            notificationView,
                            notificationOptionsBuilder.build()
                        )
                    }
                }
                // Service chats compare the thread id instead of the conversation id, but an empty
                // conversation id still suppresses the notification.
                currentActivity is KsServiceChatActivity -> {
                    val ksServiceChatActivity = currentActivity
                    // A push without a threadId key arrives here as "", so it is suppressed only
                    // if the open service chat's threadId is also "".
                    if (TextUtils.isEmpty(ksServiceChatActivity.conversationId) || ksServiceChatActivity.threadId == threadId
                    ) {
                        notificationView.showError("Don't show notification in KsServiceChatActivity")
                    } else {
                        logDebug(
                            this,
                            "Message for a different user, show notification",
                            "handle | createNotificationByActivity",
                            "KsFoundation"
                        )
                        sendNotification(
                            notificationView,
                            notificationOptionsBuilder.build()
                        )
                    }
                }
                // Transaction, document-sign and handwriting screens always get a notification,
                // auto-cancelable, with the chat icon set as the small image.
                currentActivity is KsTransactionActivity || currentActivity is KsDocumentSignActivity || currentActivity is KsHandwritingActivity -> {
                    logDebug(
                        this,
                        "It is a transaction or processing a signature request so show only a read only notification",
                        "handle | createNotificationByActivity",
                        "KsFoundation"
                    )
                    notificationOptionsBuilder.setSmallImage(DrawableIds.ks_notification_chat)
                    sendNotification(
                        notificationView,
                        notificationOptionsBuilder.build()
                    )
                }
                // The conversation overview and start screen never get a notification; only the
                // activity's class name is reported as an error.
                currentActivity is ConversationsActivity || currentActivity is KsStartScreenActivity -> {
                    notificationView.showError("Don't show notification for ${currentActivity::class.java.simpleName}")
                }
                else -> {
                    // Any other activity gets an auto-cancelable notification.
                    logDebug(
                        this,
                        "Not transaction and Conversation Overview / Start Screen activity activity, show notification",
                        "handle | createNotificationByActivity",
                        "KsFoundation"
                    )
                    sendNotification(
                        notificationView,
                        notificationOptionsBuilder.build()
                    )
                }
            }
        } else {
            notificationView.showError("CurrentActivity was null | KsFoundation")
        }
    }

    /**
     * Reads the top activity from the event handler stack, casting the callback stack to
     * ActivityHandlerList; returns null if the stack, its callback stack or the current activity
     * is null.
     */
    private fun getCurrentActivity(): BaseActivity? {
        if (KsEventHandlerStack.getInstance() != null && KsEventHandlerStack.getInstance().callbackStack != null && (KsEventHandlerStack.getInstance().callbackStack as ActivityHandlerList).currentActivity != null) {
            return (KsEventHandlerStack.getInstance().callbackStack as ActivityHandlerList).currentActivity as BaseActivity
        }
        return null
    }

    /**
     * Routes LogWrapper output to Crashlytics and wraps the current default uncaught-exception
     * handler with one that first logs a framed crash report.
     */
    private fun initializeExceptionHandler() {
        logDebug(
            this,
            "Initialization of exception handler",
            "initializeExceptionHandler",
            "KsFoundation"
        )
        LogWrapper.setLogger(CrashlyticsLogger)

        // Captured before being replaced so the previous handler still runs after logging; if none
        // was set, handling ends after the log call.
        val defaultExceptionHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(thread: Thread, e: Throwable) {
                val exceptionMessage = e.message
                val stackTrace = Log.getStackTraceString(e)
                val stackTraceCause = Log.getStackTraceString(e.cause)

                // One "[ (File.kt:42)#method ] " entry per stack frame, joined by newlines; a
                // negative line number, used when the line is unknown, is printed as 0, so
                // lineNumber -2 gives "(File.kt:0)".
                val fileNames = e.stackTrace.joinToString("\n") {
                    val fileName = it.fileName
                    val methodName = it.methodName
                    val lineNumber = it.lineNumber
                    ("[ ("
                            + fileName
                            + ":"
                            + (if (lineNumber < 0) 0 else lineNumber)
                            + ")#"
                            + methodName
                            + " ] ")
                }

                // Message, toString of the throwable, full stack trace, frame list, cause trace
                // and thread are written as a single error log entry.
                logError(
                    this@KsFoundation,
                    "\n\n\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 Exception occurred in the app \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2192 Exception message: "
                            + exceptionMessage + "\n\u2192 Exception message localized: " + e + "\n\u2192 Stacktrace: "
                            + stackTrace + "\n\u2192 At: " + fileNames + "\n\u2192 Cause: " + stackTraceCause
                            + "\n\u2192 Thread Details: " + thread
                            + "\n\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n\n",
                    "Exception", "KsActivity"
                )

                // Delegates to the earlier handler so its crash behaviour is kept after the report
                // is written.
                defaultExceptionHandler?.uncaughtException(thread, e)
            }
        })
    }

    /**
     * Must follow initialize because it reads the application field; marks every stored push token
     * as updated in shared preferences.
     */
    fun onNewPushToken() {
        logDebug(
            this,
            "Firebase new push token available",
            "newPushTokenAvailable",
            "KsFoundation"
        )
        KsSharedPreferences(application).markAllPushTokensUpdated()
    }

    /**
     * Initialize of foundation
     *
     * @param application application context
     */
    fun initialize(
        application: Application
    ) {
        // Order matters: preferences and both configuration managers are set up before the master
        // controller starts and before the OpenCensus settings are read below.
        LogWrapper.setLevel(Severity.TRACE)
        LogWrapper.debug(application.cacheDir.absolutePath + File.separator + "log" + File.separator)
        KsSharedPreferences.init(application.applicationContext)
        KsAppConfigManager.init(application.applicationContext)
        KsScpConfigManager.Accessor.init(application.applicationContext)

        MasterControllerManager.getManager().initialize(
            application.applicationContext,
            StartConfig(application.applicationContext)
        )
        // The listener is created here and registered with the application a few lines below; the
        // process lifecycle observer is attached at the same time.
        lifecycleListener = ActivityLifecycleListener()
        ProcessLifecycleOwner.get().lifecycle.addObserver(KsLifecycleObserver())
        this.application = application
        // registerActivityLifecycleCallbacks exists only from API 14, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(lifecycleListener)
        }
        // Each call wraps whatever default handler is current, so running initialize twice chains
        // two logging handlers and a crash is logged twice.
        initializeExceptionHandler()

        // Read after KsAppConfigManager.init; the username and password may be null, and the trust
        // store files are combined into one byte array.
        val openCensus = KsAppConfigManager.getInstance().openCensus
        KsEventHandlerStack.getInstance().sendEvent(
            ConfigurationEvent(
                openCensus.exporterUrl,
                openCensus.clientAuthentication?.username,
                openCensus.clientAuthentication?.password,
                FileManager.combineFiles(application, openCensus.serverCertificateTrustStore).toByteArray()
            )
        )

        // Set last, so if any earlier step throws, state keeps its previous value.
        state = State.INITIALIZED
    }

    /**
     * Handle FCM push notification
     *
     * @param context context of activity or appliction
     * @param title notification title
     * @param fcmMessage original message from FCM push
     * @param notificationView notification listener which displays data
     */
    fun setFcmMessage(
        context: Context?,
        title: String,
        fcmMessage: RemoteMessage?, notificationView: NotificationView?
    ) {
        // If any of the three arguments is null the method returns without notifying the view at
        // all.
        if (fcmMessage != null && context != null && notificationView != null) {
            val message: String
            // A missing data map is reported through showMessage and processing stops.
            if (fcmMessage.data == null) {
                message = "Push message data was null!"
                notificationView.showMessage(message)
                return
            }

            // Logs every key and value of the push payload at debug level.
            logDebug(this,
                "Push message received: " + fcmMessage.data.keys.joinToString(", ") {
                    "entry: (${it}) value: (${fcmMessage.data[it]})\n"
                }, "setFcmMessage", "KsFoundation")

            // The "message" key is checked first, so a payload carrying both "message" and the scp
            // tag is treated as a plain message.
            if (fcmMessage.data.containsKey("message")) {
                // A null value under "message" becomes empty text.
                val text: String = if (fcmMessage.data["message"] != null) fcmMessage.data["message"] as String else ""
                val deviceId: String? = fcmMessage.data["KS.deviceId"] as String?
                val notificationOptionsBuilder = NotificationOptionsBuilder()
                notificationOptionsBuilder.setContext(context)
                notificationOptionsBuilder.disableCancelable()
                notificationOptionsBuilder.setTitle(title)
                notificationOptionsBuilder.setText(text)
                notificationOptionsBuilder.setDeviceId(deviceId)
                notificationOptionsBuilder.setSmallImage(DrawableIds.ks_notification_transaction)
                // Plain message pushes skip the user and activity checks and always show a
                // non-cancelable notification with id 1234.
                notificationView.showNotification(1234, notificationOptionsBuilder.build(), false)
            } else if (fcmMessage.data.containsKey("tag") && fcmMessage.data["tag"] == "scpMessageReceived") {
                // Stays null when the payload has no body_loc_key; the builder then receives "".
                var text: String? = null
                val bodyLocKey = fcmMessage.data["body_loc_key"] as String?
                val threadId: String?
                if (fcmMessage.data.containsKey("threadId")) {
                    threadId = fcmMessage.data["threadId"] as String?
                } else {
                    // A missing threadId only logs a warning and continues with "", unlike a
                    // missing conversationId or messageId, which abort.
                    threadId = ""
                    logWarning(
                        this,
                        "Could not find thread id for scp notification.",
                        "setFcmMessage",
                        "KsFoundation"
                    )
                }
                if (bodyLocKey != null) {
                    // Looks up a string resource by the name sent in the push; getIdentifier
                    // returns 0 when no such resource exists.
                    val resId = context.resources.getIdentifier(
                        bodyLocKey, "string", context.packageName
                    )
                    if (resId == 0) {
                        // Unknown resource names fall back to the generic push message text.
                        text = context.resources.getString(StringResources.push_message_key)
                    } else {
                        text = context.resources.getString(resId)
                    }
                }

                val conversationId: String?
                if (fcmMessage.data.containsKey("conversationId")) {
                    // A key that is present with a null value yields null here rather than
                    // aborting.
                    conversationId = fcmMessage.data["conversationId"] as String?
                } else {
                    // Without a conversation id the activity rules cannot compare chats, so the
                    // push is dropped with a message to the view.
                    notificationView.showMessage("Could not find conversation id for scp notification.")
                    return
                }

                val messageId: String?
                if (fcmMessage.data.containsKey("messageId")) {
                    messageId = fcmMessage.data["messageId"] as String?
                } else {
                    // A missing message id likewise drops the push after reporting it.
                    notificationView.showMessage("Could not find message id for scp notification.")
                    return
                }

                val notificationOptionsBuilder = NotificationOptionsBuilder()
                notificationOptionsBuilder.setContext(context)
                notificationOptionsBuilder.setText(text ?: "")
                notificationOptionsBuilder.setTitle(title)
                notificationOptionsBuilder.setSmallImage(DrawableIds.ks_notification_chat)
                notificationOptionsBuilder.setConversationId(conversationId)
                notificationOptionsBuilder.setMessageId(messageId)
                notificationOptionsBuilder.setThreadId(threadId)

                logDebug(
                    this,
                    "isAppForeground = " + BackStackManager.getInstance()
                        .isEnabled() + ", canMC operate? = " + MasterControllerManager.getManager()
                        .canOperate(), "setFcmMessage", "KsFoundation"
                )
                // App is in the background and suspended - only show notification
                if (!BackStackManager.getInstance().isEnabled() && MasterControllerManager.getManager()
                        .canOperate()
                ) {
                    // Background with a master controller that can operate: an auto-cancelable
                    // notification is shown without checking the user.
                    logDebug(this, "App is suspended", "setFcmMessage", "KsFoundation")
                    sendNotification(notificationView, notificationOptionsBuilder.build())
                } else if (!BackStackManager.getInstance()
                        .isEnabled() && state == State.INITIALIZED
                ) { // App is in the background and not suspended - just show notification
                    // Background, master controller unable to operate, state INITIALIZED (not yet
                    // started): a non-cancelable notification is shown without checking the user.
                    logDebug(
                        this,
                        "App is not suspended and state is INITIALIZED",
                        "setFcmMessage",
                        "KsFoundation"
                    )
                    sendNotification(
                        notificationView,
                        notificationOptionsBuilder.build(),
                        false
                    )
                } else {
                    // App is in the foreground or state is not INITIALIZED - check the user first
                    logDebug(
                        this,
                        "state = $state, lifecycleListener initialized? = ${::lifecycleListener.isInitialized} ",
                        "setFcmMessage", "KsFoundation"
                    )
                    // Reached when the app is in the foreground, or in the background with the
                    // master controller unable to operate and state STARTED or UNINITIALIZED; for
                    // example, foreground with state STARTED leads here and the notification is
                    // decided asynchronously.
                    checkUserAndNotify(
                        notificationView,
                        notificationOptionsBuilder,
                        conversationId,
                        threadId
                    )
                }
            } else {
                // Neither a "message" key nor the "scpMessageReceived" tag matched, so only a
                // message is shown.
                message = "Push message was not for acme, tag was null or didn't match with scp"
                notificationView.showMessage(message)
            }
        }
    }

    /**
     * Start foundation
     *
     * @param loginCallback callback informed about the result of the start
     */
    fun start(loginCallback: LoginCallback?) {
        // UNINITIALIZED reports an error; STARTED only calls onCancel; INITIALIZED installs the
        // state machine, moves to STARTED and also calls onCancel.
        when (state) {
            KsFoundation.State.UNINITIALIZED -> loginCallback?.onError("Could not start foundation. Foundation not initialized. You have first to setApplication.")
            KsFoundation.State.STARTED -> loginCallback?.onCancel()
            else -> {
                // A fresh StateMachine replaces any previous one on the event handler stack each
                // time start succeeds.
                KsEventHandlerStack.getInstance().stateMachine = StateMachine()
                state = State.STARTED
                loginCallback?.onCancel()
            }
        }
    }
}
