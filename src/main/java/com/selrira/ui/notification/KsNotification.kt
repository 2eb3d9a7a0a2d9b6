/*
 * Posts and removes Android status-bar notifications built from NotificationOptions.
 * showNotification either builds right away or first asks ScpContactManager for the contact list,
 * and SenderDetailsCallback picks a sender by threadId or conversationId before calling
 * createNotification. createNotification makes sure the channel exists through
 * getNotificationManager, removes the earlier notification stored under the same tag and id, fills
 * a NotificationCompat.Builder and hands it to postNotification. cancelPreviousNotifications and
 * postNotification choose tag and id by the same order of checks, so a new notification replaces
 * the last one for the same conversation instead of stacking. Type 1234 clears every notification
 * of the app and posts under 1234 as its id. A tap opens KsPushNotificationActivity through a
 * one-shot PendingIntent that carries the ids as extras.
 */
package com.selrira.ui.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.selrira.ui.StringResources
import com.selrira.ui.contacts.ContactsCallback
import com.selrira.ui.contacts.ContactsFilter
import com.selrira.ui.screen.navigation.NavigationActivity
import com.selrira.ui.screen.push.KsPushNotificationActivity
import com.selrira.ui.screen.webview.KsTrustedWebViewActivity
import com.selrira.ui.utils.extensions.drawableToBitmap
import com.selrira.ui.utils.extensions.toCircleBitmap
import com.selrira.ui.utils.extensions.IntentUtils
import com.selrira.ui.utils.extensions.getInitials
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.splitThreadIdByIndex
import com.selrira.ui.utils.managers.BackStackManager
import com.selrira.ui.utils.widgets.KsNameInitialsCircularImageView
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.service.ScpContactManager
import com.selrira.wrapper.events.ErrorType

/**
 * This class provide notification functionality.
 */
object KsNotification {
    /**
     * Shows the notification in top bar of Android.
     */
    fun showNotification(
        options: NotificationOptions,
        notificationType: Int,
        withContactDetails: Boolean
    ) {
        logDebug(
            this, "options $options" +
                    "\nnotificationType = $notificationType" +
                    "\nwithContactDetails = $withContactDetails",
            "showNotification", "KsNotification"
        )

        // With contact details, the notification is built only from SenderDetailsCallback, on
        // success or on error. Both branches end in createNotification, so the same option rules
        // apply.
        if (withContactDetails) {
            getSenderDetailsAndCreateNotification(options, notificationType)
        } else {
            // Without a sender, the subtext can only come from subText or from
            // fromUserId@fromEcoId. No avatar is drawn unless largeImage is set, because
            // createAvatarIfExists(null) returns null.
            createNotification(null, options, notificationType)
        }
    }

    /**
     * Cancels all notifications for the transaction type, otherwise the notification of the given sender.
     */
    fun cancelNotifications(context: Context, sender: BaseContactWrapper?, notificationType: Int) {
        // 1234 is the transaction notification type
        if (notificationType == 1234) {
            logDebug(
                this,
                "Cancel all notifications. Id was KsNotification.TRANSACTION",
                "cancelPreviousNotifications", "KsNotification"
            )
            // NotificationManager.cancelAll removes every notification this app has posted, not
            // only transaction ones.
            getNotificationManager(context).cancelAll()
        } else if (sender != null && !TextUtils.isEmpty(sender.userId) && !TextUtils.isEmpty(sender.conversationId)) {
            logDebug(
                this,
                "Cancel notification with conversationId = ${sender.conversationId}," +
                        " getUserId = " + sender.userId +
                        ", getUserId hashCode = " + sender.userId.hashCode(),
                "cancelPreviousNotifications", "KsNotification"
            )
            // The tag and id match what postNotification uses for a sender with both ids, so this
            // removes exactly that entry. If the sender is null or either id is empty, nothing is
            // cancelled here.
            getNotificationManager(context).cancel(sender.conversationId, sender.userId.hashCode())
        }
    }

    /**
     * Runs before each post and mirrors postNotification's choice of tag and id, so the
     * notification about to be posted first removes the one it would replace.
     */
    private fun cancelPreviousNotifications(
        sender: BaseContactWrapper?,
        options: NotificationOptions,
        notificationType: Int,
        manager: NotificationManager?
    ) {
        var mNotifyManager = manager

        // Only reached when no manager is passed in. options.context must then be non-null, or the
        // !! throws a NullPointerException.
        if (mNotifyManager == null) {
            mNotifyManager = getNotificationManager(options.context!!)
        }

        // 1234 is the transaction notification type
        if (notificationType == 1234) {
            logDebug(
                this,
                "Cancel all notifications. Id was KsNotification.TRANSACTION",
                "cancelPreviousNotifications", "KsNotification"
            )
            mNotifyManager.cancelAll()
        } else {
            if (sender != null && !TextUtils.isEmpty(sender.userId) && !TextUtils.isEmpty(sender.conversationId)) {
                logDebug(
                    this,
                    "Cancel notification with conversationId = ${sender.conversationId}," +
                            " getUserId = " + sender.userId,
                    "cancelPreviousNotifications", "KsNotification"
                )
                // For example, userId "a" has hashCode 97, so this cancels tag conversationId with
                // id 97, the same pair that postNotification uses.
                mNotifyManager.cancel(sender.conversationId, sender.userId.hashCode())
            } else if (!TextUtils.isEmpty(options.conversationId)) {
                logDebug(
                    this, "Cancel notification with conversationId = " + options.conversationId!!,
                    "cancelPreviousNotifications", "KsNotification"
                )
                // This is an untagged id taken from the conversationId hash. It does not match a
                // notification posted with a tag, and two conversationIds with equal hashes share
                // one slot.
                mNotifyManager.cancel(options.conversationId.hashCode())
            } else if (!TextUtils.isEmpty(options.messageId)) {
                logDebug(
                    this, "Cancel notification with getMessageId = " + options.messageId!!,
                    "cancelPreviousNotifications", "KsNotification"
                )
                mNotifyManager.cancel(options.messageId.hashCode())
            } else {
                logDebug(
                    this,
                    "Cancel all notifications. Id was KsNotification.CHAT",
                    "cancelPreviousNotifications", "KsNotification"
                )
                // Reached for non-transaction types when the sender ids, conversationId and
                // messageId are all missing. This removes only the notification posted with the
                // type as id.
                mNotifyManager.cancel(notificationType)
            }
        }
    }

    /**
     * Returns an avatar image or an image ob initials of received person's name
     */
    private fun createAvatarIfExists(senderDetails: BaseContactWrapper?): Bitmap? {
        // Decoded avatar bytes take priority. The initials image sits inside avatar?.let, so it is
        // drawn only when the avatar array exists but is empty and the title is not empty. A null
        // avatar array gives null.
        var avatarBitmap: Bitmap? = null
        if (null != senderDetails) {
            logDebug(
                this,
                "Create bitmap avatar for notification for user " + senderDetails.title,
                "createAvatarIfExists", "KsNotification"
            )
            senderDetails.avatar?.let { avatarBytes ->
                if (avatarBytes.isNotEmpty()) {
                    logDebug(this, "Create bitmap avatar for notification", "createAvatarIfExists", "KsNotification")
                    // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and
                    // then no large icon is set.
                    avatarBitmap = BitmapFactory.decodeByteArray(
                        senderDetails.avatar,
                        0,
                        avatarBytes.size
                    )
                } else if (!TextUtils.isEmpty(senderDetails.title)) {
                    logDebug(this, "Create initials avatar for notification", "createAvatarIfExists", "KsNotification")

                    // Draws the title's initials on a circular drawable and turns it into a Bitmap
                    // for setLargeIcon.
                    avatarBitmap = drawableToBitmap(
                        KsNameInitialsCircularImageView.buildDrawable(
                            senderDetails.title.getInitials(), Color.WHITE, 20, 80, 80, Color.GRAY
                        )
                    )
                }
            }
        } else {
            logDebug(
                this,
                "Sender information was null, there won't be any avatar for notification",
                "createAvatarIfExists", "KsNotification"
            )
        }
        return avatarBitmap
    }

    /**
     * Creates actual notification window.
     *
     * @param sender           - sender contact
     * @param options          - notification options
     * @param notificationType - notification type
     */
    private fun createNotification(
        sender: BaseContactWrapper?, options: NotificationOptions, notificationType: Int
    ) {
        logDebug(this, "sender = $sender \n options = $options\n", "createNotification", "KsNotification")

        // Everything depends on options.context. If it is null, only an error is logged and
        // nothing is posted or cancelled.
        options.context?.let { context ->

            val manager = getNotificationManager(context)

            // This channel id comes from the same string resource that getNotificationManager
            // registers just above, so on API 26 and up the channel exists before the post.
            val mBuilder = NotificationCompat.Builder(
                context, context.getString(StringResources.general_notification_channel_id)
            )

            // The cancel runs before the post so that a repeat notification replaces the earlier
            // one. The manager is passed in, so the null branch there is never taken from here.
            cancelPreviousNotifications(sender, options, notificationType, manager)

            // If smallImage is null, no small icon is set. The platform rejects a notification
            // without a valid small icon when notify is called, so callers need to supply one.
            options.smallImage?.let {
                mBuilder.setSmallIcon(it)
            }

            mBuilder.setColor(Color.WHITE)
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
            // The notification is removed when the user taps it.
            mBuilder.setAutoCancel(true)

            val `when` = System.currentTimeMillis()

            mBuilder.setWhen(`when`)
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            mBuilder.setContentIntent(getPendingIntent(context, options, notificationType))

            // The comparison is strict, so API 21 itself gets no category and no empty vibration
            // pattern.
            if (Build.VERSION.SDK_INT > 21) {
                mBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                mBuilder.setVibrate(LongArray(0))
            }

            // A positive timeout sets the removal time in milliseconds and always makes the
            // notification non-ongoing. For example, timeout 5000 after disableCancelable still
            // gives setOngoing(false). With a timeout of 0 or less, the notification is ongoing
            // only when isCancelable is false.
            if(options.timeout > 0) {
                mBuilder.setTimeoutAfter(options.timeout)
                mBuilder.setOngoing(false)
            } else {
                mBuilder.setOngoing(!options.isCancelable)
            }

            if (!TextUtils.isEmpty(options.title)) {
                mBuilder.setContentTitle(options.title)
                mBuilder.setTicker(options.title)
            }

            if (!TextUtils.isEmpty(options.text)) {
                mBuilder.setContentText(options.text)
            }

            // Subtext priority is options.subText, then the sender's title. If a sender exists but
            // its title is empty, there is no subtext, and the id pair below is never tried. The
            // pair is used only without a sender, for example "u1" and "e1" give "u1@e1".
            if (!TextUtils.isEmpty(options.subText)) {
                mBuilder.setSubText(options.subText)
            } else if (sender != null) {
                if (!TextUtils.isEmpty(sender.title)) {
                    mBuilder.setSubText(sender.title)
                }
            } else if (!TextUtils.isEmpty(options.fromUserId) && !TextUtils.isEmpty(options.fromEcoId)) {
                mBuilder.setSubText(options.fromUserId + "@" + options.fromEcoId)
            }

            // A largeImage resource wins. Otherwise the sender's avatar, if any, is cropped round
            // before being set as the large icon.
            options.largeImage?.let {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, it))
            } ?: run {
                createAvatarIfExists(sender)?.let { avatar ->
                    logDebug(mBuilder, "Set avatar for the notification", "createNotification", "KsNotification")
                    mBuilder.setLargeIcon(toCircleBitmap(avatar))
                }
            }

            // Actions are added in list order.
            if (options.actions.isNotEmpty()) {
                for (action in options.actions) {
                    mBuilder.addAction(action)
                }
            }

            logDebug(mBuilder, "Notification details : $options", "createNotification", "KsNotification")

            postNotification(sender, options, notificationType, manager, mBuilder)
        } ?: run {
            logError(this, "context object was null", "createNotification", "KsNotification")
        }
    }

    /**
     * Runs on every notification and every cancel. On API 26 and up, creating a channel that
     * already exists is allowed: the system keeps the user's settings and only updates the name
     * and description.
     */
    private fun getNotificationManager(context: Context): NotificationManager {
        val mNotifyManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the notification channel, only on API 26+
            val importance = NotificationManager.IMPORTANCE_HIGH
            val description =
                context.getString(StringResources.ks_notification_category_general_notifications_title)
            val channel = NotificationChannel(
                context.getString(StringResources.general_notification_channel_id),
                description,
                importance
            )
            // Turns off the app-icon badge for this channel.
            channel.setShowBadge(false)
            // Register the channel with the system
            mNotifyManager.createNotificationChannel(channel)
        }
        return mNotifyManager
    }

    /**
     * Builds the tap target for KsPushNotificationActivity, carrying the type and whichever ids
     * are present as extras.
     */
    private fun getPendingIntent(
        context: Context, options: NotificationOptions, notificationType: Int
    ): PendingIntent {
        val intent = Intent(context, KsPushNotificationActivity::class.java)

        val currentActivity = BackStackManager.getInstance().getCurrentActivity()

        logDebug(
            this, "currentActivity = " + (currentActivity?.javaClass?.simpleName ?: ""),
            "getPendingIntent", "KsNotification"
        )

        // Only when the foreground activity reported by BackStackManager is non-null and is
        // neither NavigationActivity nor KsTrustedWebViewActivity does a non-transaction tap clear
        // the task and start a new one. In every other case the intent keeps its default flags.
        if (currentActivity != null && currentActivity !is NavigationActivity && currentActivity !is KsTrustedWebViewActivity) {
            logDebug(
                this, "Current activity is the instance of " +
                        currentActivity.javaClass.simpleName,
                "getPendingIntent", "KsNotification"
            )
            // 1234 is the transaction notification type
            if (notificationType != 1234) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        // TYPE is always added, so the receiving activity can branch on the notification type.
        intent.putExtra("TYPE", notificationType)

        // messageId goes into the intent only together with a non-empty conversationId. A
        // messageId on its own is not sent.
        if (!TextUtils.isEmpty(options.conversationId)) {
            intent.putExtra("EXTRA_CHAT_ID", options.conversationId)
            intent.putExtra("EXTRA_MESSAGE_ID", options.messageId)
        }

        // Part 0 of threadId becomes the provider UUID extra and part 1 the version UUID extra.
        // The whole threadId is also passed along.
        if (!TextUtils.isEmpty(options.threadId)) {
            val serviceVersionUuid = options.threadId?.splitThreadIdByIndex(1)
            val serviceProviderUuid = options.threadId?.splitThreadIdByIndex(0)
            intent.putExtra("EXTRA_SERVICE_VERSION_UUID", serviceVersionUuid)
            intent.putExtra("EXTRA_SERVICE_PROVIDER_UUID", serviceProviderUuid)
            intent.putExtra("EXTRA_THREAD_ID", options.threadId)
            logDebug(
                this,
                "serviceVersionUuid = " + serviceVersionUuid + " serviceProviderUuid = " +
                        serviceProviderUuid + " threadId = " + options.threadId,
                "getPendingIntent", "KsNotification"
            )
        }
        if (options.deviceId.isNotNullOrEmpty()) {
            intent.putExtra("EXTRA_DEVICE_ID", options.deviceId)
        }

        logDebug(this, "Intent data = " + IntentUtils.toDebugString(intent), "getPendingIntent", "KsNotification")

        // The request code is taken from the current time, so each notification gets its own
        // PendingIntent with its own extras. FLAG_ONE_SHOT lets it fire only once.
        val requestID = System.currentTimeMillis().toInt()
        // toInt keeps the low 32 bits of the time, so the request code can be negative. Two calls
        // in the same millisecond share a code, and FLAG_UPDATE_CURRENT then puts the newer extras
        // into the shared PendingIntent. FLAG_IMMUTABLE keeps the receiver from changing the
        // intent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestID,
            intent,
            PendingIntent.FLAG_ONE_SHOT.or(PendingIntent.FLAG_UPDATE_CURRENT).or(PendingIntent.FLAG_IMMUTABLE)
        )
        return pendingIntent
    }

    /**
     * Loads contact list and creates the notification with the sender's details.
     * @param options  - notification options
     * @param notificationType - notification type
     */
    private fun getSenderDetailsAndCreateNotification(
        options: NotificationOptions, notificationType: Int
    ) {
        logDebug(this, "Started", "getSenderDetailsAndCreateNotification", "KsNotification")

        // Requests the contact list with ContactsFilter::filterAll. The notification is posted
        // only from SenderDetailsCallback's two methods.
        ScpContactManager.getInstance().getContactList(
            SenderDetailsCallback(
                options, notificationType
            ),
            ContactsFilter::filterAll, false
        )
    }

    /**
     * Picks the key the same way as cancelPreviousNotifications. Type 1234 uses id 1234. A sender
     * with both ids uses tag conversationId and the userId hash, for example "c1" with "a" becomes
     * ("c1", 97). Otherwise it uses the hash of options.conversationId, then the hash of
     * messageId, and finally the type number.
     */
    private fun postNotification(
        sender: BaseContactWrapper?,
        options: NotificationOptions,
        notificationType: Int,
        manager: NotificationManager,
        builder: NotificationCompat.Builder
    ) {
        // 1234 is the transaction notification type
        if (notificationType == 1234) {
            logDebug(
                this,
                "Create notification for KsNotification.TRANSACTION",
                "notify", "KsNotification"
            )
            manager.notify(notificationType, builder.build())
        } else {
            if (sender != null && !TextUtils.isEmpty(sender.userId) && !TextUtils.isEmpty(sender.conversationId)) {
                logDebug(
                    this,
                    "Create notification with conversationId = ${sender.conversationId}," +
                            " getUserId = ${sender.userId}",
                    "notify", "KsNotification"
                )
                manager.notify(sender.conversationId, sender.userId.hashCode(), builder.build())
            } else if (!TextUtils.isEmpty(options.conversationId)) {
                logDebug(
                    this,
                    "Create notification with getConversationId = ${options.conversationId}",
                    "notify", "KsNotification"
                )
                manager.notify(options.conversationId.hashCode(), builder.build())
            } else if (!TextUtils.isEmpty(options.messageId)) {
                logDebug(
                    this,
                    "Create notification with getMessageId = ${options.messageId}",
                    "notify", "KsNotification"
                )
                manager.notify(options.messageId.hashCode(), builder.build())
            } else {
                logDebug(
                    this,
                    "Create notification for KsNotification.CHAT",
                    "notify", "KsNotification"
                )
                // With no ids at all, repeated notifications of the same type share one slot and
                // replace each other.
                manager.notify(notificationType, builder.build())
            }
        }
    }

    /**
     * Callback for retrieving contact list
     */
    private class SenderDetailsCallback(
        options: NotificationOptions, private val notificationType: Int
    ) : ContactsCallback() {
        /**
         * Set once in init from the constructor argument. The callback keeps the options until the
         * contacts arrive.
         */
        private val options: NotificationOptions

        init {
            this.options = options
        }

        /**
         * Always ends in createNotification. The sender stays null when the list is empty, when
         * neither id is usable, or when the filter finds no match.
         */
        override fun onContactsLoaded(contactWrapperList: List<BaseContactWrapper>) {
            logDebug(
                this,
                "contactWrapperList = " + contactWrapperList.size,
                "getSenderDetailsAndCreateNotification | call", "KsNotification"
            )
            var sender: BaseContactWrapper? = null

            if (contactWrapperList.isNotEmpty()) {
                val threadId = options.threadId
                val conversationId = options.conversationId
                // Thread id takes precedence over conversationId. When threadId is null or empty,
                // conversationId is used if present; otherwise no sender is matched.
                val user: List<BaseContactWrapper>? = if (threadId != null && threadId != "") {
                    // The filters get a fresh ArrayList copy, so the caller's list is not passed
                    // to them directly.
                    ContactsFilter.filterByThreadId(ArrayList(contactWrapperList), threadId)
                } else if (conversationId != null) {
                    // Unlike threadId, an empty conversationId is still passed to the filter,
                    // because only null is checked here.
                    ContactsFilter.filterByConversationId(
                        ArrayList(contactWrapperList), conversationId
                    )
                } else {
                    null
                }

                if (user.orEmpty().isNotEmpty()) {
                    // If several contacts match, the first one in the filter's result becomes the
                    // sender.
                    sender = user?.get(0)
                    logDebug(
                        this,
                        "notificationId: " + notificationType + ", options = " + options
                                + ", sender = $sender",
                        "getSenderDetailsAndCreateNotification | call\"", "KsNotification"
                    )
                } else {
                    logDebug(
                        this,
                        "notificationId: $notificationType, options = $options, sender =  null",
                        "getSenderDetailsAndCreateNotification | call", "KsNotification"
                    )
                }
            } else {
                logError(this, "contactWrapperList was null", "call", "KsNotification")
            }

            createNotification(sender, options, notificationType)
        }

        override fun onError(type: ErrorType?, errorDescription: String, errorCode: Int) {
            logDebug(
                this,
                "notificationId: $notificationType, options = $options",
                "getSenderDetailsAndCreateNotification |fail", "KsNotification"
            )
            // On failure the notification is still posted, without a sender, so there is no avatar
            // and no title-based subtext.
            createNotification(null, options, notificationType)
        }
    }
}
