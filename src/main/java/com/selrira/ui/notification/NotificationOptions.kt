/*
 * Holds the values createNotification reads to build, key and route a notification.
 * NotificationOptionsBuilder collects values through chained setters, and build passes the builder
 * to a private constructor that copies each field into the read-only properties. Fields the
 * builder has no setter for keep their builder defaults: null, an empty action list and a timeout
 * of 0.
 */
package com.selrira.ui.notification

import android.content.Context
import androidx.core.app.NotificationCompat

/**
 * This class provides all the options for the notifications.
 */
class NotificationOptions(
    // You need to set current application's context
    val context: Context?,

    // Main title of the notification
    val title: String?,

    // Text of the Notification
    val text: String?,

    // Text under the title
    val subText: String?,

    // Image from the right side to show on the notification window
    val largeImage: Int?,

    // Small logo appeared next to application's name in notification window
    val smallImage: Int?,

    /**
     * returns that notification CAN or cannot should be always shown
     */
    val isCancelable: Boolean,

    val actions: List<NotificationCompat.Action>,

    val messageId: String?,

    val fromEcoId: String?,

    val fromUserId: String?,

    /** identification of conversation */
    val conversationId: String?,

    /** identification of thread */
    val threadId: String?,

    /** identification of device */
    val deviceId: String?,

    val timeout: Long
) {

    /**
     * The arguments are positional, so their order must match the primary constructor's parameters
     * exactly. For example, swapping messageId and conversationId would still compile, because
     * both are String?. The actions list is handed over as the same object, with no copy made
     * here.
     */
    private constructor(builder: NotificationOptionsBuilder) : this(
        builder.context,
        builder.title,
        builder.text,
        builder.subText,
        builder.largeImage,
        builder.smallImage,
        builder.isCancelable,
        builder.actions,
        builder.messageId,
        builder.fromEcoId,
        builder.fromUserId,
        builder.conversationId,
        builder.threadId,
        builder.deviceId,
        builder.timeout
    )

    /**
     * A null Int such as largeImage prints as "null" under %d, and isCancelable is printed as 1 or
     * 0 so it fits %d. Only the class name of the context is shown, and deviceId and actions are
     * left out.
     */
    override fun toString(): String {
        return String.format(
            "\ncontext = %s" + "\ntitle = %s" + "\ntext = %s" + "\nsubText = %s" + "\nlargeImage = %d" + "\nsmallImage = %d" + "\ncancelable = %d" + "\nmessageId = %s" + "\nfromEcoId = %s" + "\nfromUserId = %s" + "\nconversationId = %s" + "\nthreadId = %s" + "\ntimeout = %d\n",
            context?.javaClass?.simpleName,
            title,
            text,
            subText,
            largeImage,
            smallImage,
            if (isCancelable) 1 else 0,
            messageId,
            fromEcoId,
            fromUserId,
            conversationId,
            threadId,
            timeout
        )
    }

    /**
     * Builder class is used for creating new notification options
     */
    class NotificationOptionsBuilder {
        /**
         * Each field can be read by the private constructor but changed only through the fluent
         * setters below.
         */
        var context: Context? = null
            private set
        var title: String? = null
            private set
        var text: String? = null
            private set
        var subText: String? = null
            private set
        var largeImage: Int? = null
            private set
        var smallImage: Int? = null
            private set
        /**
         * Starts as true. disableCancelable is the only way to change it, and nothing sets it
         * back.
         */
        var isCancelable = true
            private set

        /**
         * The builder hands this list to every options object it builds.
         */
        var actions: MutableList<NotificationCompat.Action> =
            ArrayList()
            private set

        var messageId: String? = null
            private set

        var fromEcoId: String? = null
            private set

        var fromUserId: String? = null
            private set

        var conversationId: String? = null
            private set

        var threadId: String? = null
            private set
        var deviceId: String? = null
            private set

        /**
         * A value of 0 tells createNotification to set no timeout and to decide ongoing from
         * isCancelable.
         */
        var timeout: Long = 0
            private set

        /**
         * The parameter is non-null, but if this is never called the context stays null, and
         * createNotification then only logs an error.
         */
        fun setContext(context: Context): NotificationOptionsBuilder {
            this.context = context
            return this
        }

        fun setTitle(title: String?): NotificationOptionsBuilder {
            this.title = title
            return this
        }

        fun setText(text: String?): NotificationOptionsBuilder {
            this.text = text
            return this
        }

        fun setSmallImage(smallImage: Int?): NotificationOptionsBuilder {
            this.smallImage = smallImage
            return this
        }

        fun disableCancelable(): NotificationOptionsBuilder {
            isCancelable = false
            return this
        }

        fun setMessageId(messageId: String?): NotificationOptionsBuilder {
            this.messageId = messageId
            return this
        }

        fun setConversationId(conversationId: String?): NotificationOptionsBuilder {
            this.conversationId = conversationId
            return this
        }

        fun setDeviceId(deviceId: String?): NotificationOptionsBuilder {
            this.deviceId = deviceId
            return this
        }

        fun setThreadId(threadId: String?): NotificationOptionsBuilder {
            this.threadId = threadId
            return this
        }

        /**
         * The builder can be reused, and each call returns a new options object.
         */
        fun build(): NotificationOptions {
            return NotificationOptions(this)
        }
    }
}
