/*
 * Handles a tap on a push notification. It first makes sure the foundation is started and able to
 * operate, then reads the launch intent's extras and routes to a screen chosen by the integer TYPE
 * extra. onCreate picks a start path, and startFoundation and the request callback both lead into
 * handlePushData. handlePushData either drives the navigation or transaction screens or hands chat
 * pushes to startCorrespondingActivity. The activity sets no content view of its own, and
 * handlePushData calls finish() on each of its branches, so the activity lives only while the push
 * is dispatched.
 */
package com.selrira.ui.screen.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selrira.ui.api.KsFoundation
import com.selrira.ui.api.LoginCallback
import com.selrira.ui.api.async.UserDataService
import com.selrira.ui.api.ast.callbacks.CallListener
import com.selrira.ui.api.mastercontroller.MasterControllerManager
import com.selrira.ui.format.LastMessageHandler
import com.selrira.ui.screen.chat.base.ChatLaunchHelper
import com.selrira.ui.screen.navigation.NavigationActivity
import com.selrira.ui.screen.transaction.activity.KsTransactionActivity
import com.selrira.ui.utils.extensions.IntentUtils
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.managers.BackStackManager
import com.selrira.ui.utils.navigation.NavigationHelper
import com.selrira.wrapper.events.ErrorType

class KsPushNotificationActivity : AppCompatActivity() {

    /**
     * Chooses one of three start paths: start the foundation now; handle the push directly when
     * the foundation is started and canOperate() is true; or request a callback first when it is
     * started but cannot operate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Push data is handled only once the foundation is started. If it is not started yet,
        // handlePushData runs from the start callback's onCancel,
        // through which the foundation reports a successful start.
        if (KsFoundation.getState() !=
            KsFoundation.State.STARTED
        ) {
            logDebug(
                this,
                "startFoundation",
                "onCreate",
                "KsPushNotificationActivity"
            )
            startFoundation()
        } else {
            logDebug(
                this,
                "Foundation already started, checking for timeout status",
                "onCreate",
                "KsPushNotificationActivity"
            )
            // When the foundation is started but canOperate() is false, the callback starts the
            // foundation again before the push is handled. If that request fails, the push is
            // logged and the activity closes.
            if (MasterControllerManager.getManager().canOperate()) {
                handlePushData()
            } else {
                // The callback's call() goes through startFoundation rather than straight to
                // handlePushData, so the push is handled only after the start callback reports
                // back.
                UserDataService.SERVICE_HOLDER.service.requestCallback(object : CallListener {
                    override fun call() {
                        startFoundation()
                    }

                    override fun onError(
                        errorType: ErrorType?,
                        errorDescription: String,
                        errorCode: Int
                    ) {
                        logError(
                            this,
                            errorType.toString() + " " + errorDescription + " " + errorCode,
                            "fail",
                            "KsLifecycleObserver"
                        )
                        this@KsPushNotificationActivity.finish()
                    }
                })
            }
        }
    }

    /**
     * Starts the foundation with a LoginCallback whose two outcomes lead either to handling the
     * push or to closing the activity. It is used on a cold start and again after the request
     * callback.
     */
    private fun startFoundation() {
        KsFoundation.getInstance().start(object : LoginCallback {
            override fun onCancel() {
                logDebug(
                    this,
                    "starting Foundation",
                    "onCancel",
                    "KsPushNotificationActivity"
                )
                handlePushData()
            }

            // On a start failure the push is never handled, and the activity closes.
            override fun onError(error: String) {
                logError(
                    this,
                    error,
                    "startFoundation | onError",
                    "KsPushNotificationActivity"
                )
                this@KsPushNotificationActivity.finish()
            }
        })
    }

    /**
     * Reads everything from the activity's own launch intent. The thread id read here is only
     * logged, while the chat id is also stored in LastMessageHandler by the 1235 branch; each
     * branch reads any further extras it needs.
     */
    private fun handlePushData() {
        logDebug(
            this,
            IntentUtils.toDebugString(intent),
            "handlePushData",
            "KsPushNotificationActivity"
        )
        // A missing TYPE extra ends the activity at once. A TYPE that is present but not stored as
        // an Int reads back as the default 0 and reaches the invalid-type branch below.
        if (!intent.hasExtra("TYPE")) {
            logError(
                this,
                "Push type is not set!",
                "handlePushData",
                "KsPushNotificationActivity"
            )
            finish()
            return
        }

        val pushConversationId = intent.getStringExtra("EXTRA_CHAT_ID")
        val threadId = intent.getStringExtra("EXTRA_THREAD_ID")
        val pushType = intent.getIntExtra(
            "TYPE", 0
        )

        logDebug(
            this,
            "Push conversation id is: (" + pushConversationId + "), thread id : (" + threadId + ") pushType is: (" + pushType + ")",
            "handlePushData",
            "KsPushNotificationActivity"
        )

        // Only 1234 and 1235 are handled. Any other value, including the default 0, is logged as
        // invalid and falls through to the final finish().
        when (pushType) {
            1234 -> {
                logDebug(
                    this,
                    "pushType is TRANSACTION",
                    "handlePushData",
                    "KsPushNotificationActivity"
                )
                // The previous activity on the back stack decides the route. None, or a
                // NavigationActivity, leads to a fresh NavigationActivity. Any other activity
                // leads to KsTransactionActivity only when no NavigationActivity is on the stack
                // at all; otherwise nothing is started.
                val previousActivity: Activity? =
                    BackStackManager.getInstance().getPreviousActivity()
                val pushDeviceId = intent.getStringExtra("EXTRA_DEVICE_ID")
                logDebug(
                    this,
                    "previousActivity = " + previousActivity + ", pushDeviceId = " + pushDeviceId,
                    "handlePushData",
                    "KsPushNotificationActivity"
                )
                if (previousActivity == null || previousActivity::class.java == NavigationActivity::class.java) {
                    // This intent always carries StartChatAfterLogin, and carries the device id
                    // when one is present. The launcher-activity extras are added only when an app
                    // config can be fetched, and the start screen class name comes from a second
                    // NavigationHelper instance.
                    val intent1 =
                        Intent(this, NavigationActivity::class.java)
                    if (null != pushDeviceId) {
                        intent1.putExtra("EXTRA_DEVICE_ID", pushDeviceId)
                    }
                    intent1.putExtra("StartChatAfterLogin", true)
                    if (NavigationHelper.create(this).fetchAppConfig() != null) {
                        intent1.putExtra(
                            "KEY_SHOULD_LAUNCH_ACTIVITY",
                            true
                        )
                        intent1.putExtra(
                            "KEY_LAUNCHER_ACTIVITY",
                            NavigationHelper.create(this).getStartScreenClassName()
                        )
                    }

                    // NavigationActivity is started only when pushDeviceId.isNotNullOrEmpty()
                    // holds or there is no previous activity. Example: the previous activity is a
                    // NavigationActivity and the device id is null, so the back stack is left as
                    // it is and nothing is started.
                    if (pushDeviceId.isNotNullOrEmpty() || previousActivity == null) {
                        logDebug(
                            this,
                            "Finishing previous activities and starting NavigationActivity with extras = " +
                                    intent1.extras,
                            "handlePushData",
                            "KsPushNotificationActivity"
                        )

                        // The back stack is cleared before the start, so the new
                        // NavigationActivity is not placed on top of the old screens.
                        BackStackManager.getInstance().finishAllActivities()
                        startActivity(intent1)
                    }

                } else if (!BackStackManager.getInstance().hasActivity(
                        NavigationActivity::class.java
                    )
                ) {
                    logDebug(
                        this,
                        "Starting transaction intent from push notification",
                        "handlePushData",
                        "KsPushNotificationActivity"
                    )
                    val transactionIntent =
                        Intent(this, KsTransactionActivity::class.java)
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing KsTransactionActivity in
                    // this task to the front instead of creating another one.
                    transactionIntent.flags =
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    if (pushDeviceId != null) {
                        transactionIntent.putExtra("EXTRA_DEVICE_ID", pushDeviceId)
                    }
                    startActivity(transactionIntent)
                }
            }
            1235 -> {
                logDebug(
                    this,
                    "pushType is CHAT",
                    "handlePushData",
                    "KsPushNotificationActivity"
                )

                // With a NavigationActivity on the stack, all tracked activities are finished
                // first and then the ids are stored. Without one, the stack is left as it is and
                // the chat is opened on top of it.
                if (BackStackManager.getInstance().hasActivity(
                        NavigationActivity::class.java
                    )
                ) {
                    BackStackManager.getInstance().finishAllActivities()
                    val pushMessageId = intent.getStringExtra("EXTRA_MESSAGE_ID")
                    logDebug(
                        this,
                        "KsLoginActivity is exists pushConversationId = $pushConversationId, push message Id = $pushMessageId",
                        "handlePushData",
                        "KsPushNotificationActivity"
                    )

                    LastMessageHandler.getInstance().setText(pushConversationId)
                    LastMessageHandler.getInstance().setDraftText(pushMessageId)
                }

                // finish() comes before the chat launch, and the branch returns early, so the
                // shared finish() at the end is not reached a second time.
                finish()
                startCorrespondingActivity(intent)
                return
            }
            else -> {
                logError(
                    this,
                    "Invalid push type($pushType)",
                    "handlePushData",
                    "KsPushNotificationActivity"
                )
            }
        }

        finish()
    }

    /**
     * Chooses the chat screen from the intent extras, reading any missing extra as an empty
     * string. A thread id together with both service uuids opens the existing service chat with
     * history. Otherwise a message id opens the person chat, and with neither only a log line is
     * written. Example: the thread id is set, the version uuid is missing and the message id is
     * "m1", so startExistingPersonChat runs with the chat id and "m1".
     */
    private fun startCorrespondingActivity(intent: Intent) {
        logDebug(
            this,
            IntentUtils.toDebugString(intent),
            "startCorrespondingActivity",
            "KsPushNotificationActivity"
        )

        val chatId = intent.getStringExtra("EXTRA_CHAT_ID") ?: ""
        val messageId = intent.getStringExtra("EXTRA_MESSAGE_ID") ?: ""
        val threadId = intent.getStringExtra("EXTRA_THREAD_ID") ?: ""
        val serviceProviderUuid = intent.getStringExtra("EXTRA_SERVICE_PROVIDER_UUID") ?: ""
        val serviceVersionUuid = intent.getStringExtra("EXTRA_SERVICE_VERSION_UUID") ?: ""

        if (threadId.isNotEmpty() && serviceProviderUuid.isNotEmpty() && serviceVersionUuid.isNotEmpty()) {
            logDebug(
                this,
                "threadId was not null, startExistingServiceChat with threadId = $threadId",
                "startCorrespondingActivity",
                "KsPushNotificationActivity"
            )

            ChatLaunchHelper.startExistingServiceChatWithHistory(
                this,
                threadId,
                null,
                serviceProviderUuid,
                serviceVersionUuid,
                chatId,
                true
            )
        } else if (messageId.isNotEmpty()) {
            logDebug(
                this,
                "pushMessageId was not null, startExistingServiceChat with pushMessageId = $messageId",
                "startCorrespondingActivity",
                "KsPushNotificationActivity"
            )
            ChatLaunchHelper.startExistingPersonChat(
                this,
                null,
                chatId,
                messageId
            )
        } else {
            logDebug(
                this,
                "Both threadId and pushMessageId were null",
                "startCorrespondingActivity",
                "KsPushNotificationActivity"
            )
        }
    }
}
