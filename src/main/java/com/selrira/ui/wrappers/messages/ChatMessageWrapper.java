/*
 * Wraps a plain text chat message. The text is read from and written to a "messageContent" object
 * that holds "messageText", on top of the base MessageWrapper JSON. Attachment messages extend
 * this class, so its parse and build steps run inside theirs.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.ui.chat.MessageType;
import com.selrira.ui.errorhandling.BuildMessageException;
import com.selrira.ui.errorhandling.KsErrorCodeHandling;
import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.wrapper.events.BoxInfo;
import com.selrira.wrapper.events.Message;
import com.selrira.wrapper.events.MessageStatus;

import java.util.Date;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageWrapper extends MessageWrapper {
    public ChatMessageWrapper(Message message) throws JSONException {
        super(message);
    }

    /**
     * Fixes the type to CHAT_MESSAGE and passes an empty string as the parent's first argument.
     */
    public ChatMessageWrapper(String recipient, String chatId, BoxInfo boxInfo, MessageStatus messageStatus, String messageId, String remoteName, String contentName, Date time) {
        super("",
                recipient,
                chatId,
                boxInfo,
                messageStatus, messageId, remoteName, contentName, time,
                MessageType.CHAT_MESSAGE);
    }

    /**
     * Passes every argument through unchanged, so subclasses can supply their own message type.
     */
    protected ChatMessageWrapper(String recipient, String contentName, String messageId, BoxInfo boxInfo, MessageStatus messageStatus, String chatId, String remoteName, String chatIdForLookup, Date time, MessageType messageType) {
        super(recipient, contentName, messageId, boxInfo, messageStatus, chatId, remoteName, chatIdForLookup, time, messageType);
    }

    @Override
    public boolean parseMessageJson(final JSONObject json) throws JSONException {

        JSONObject jsonContent = JsonHelper.getJsonObject(json, "messageContent");
        // Sets the inherited text field directly, then lets the base parse run.
        messageText = JsonHelper.getJsonString(jsonContent, "messageText");

        return super.parseMessageJson(json);
    }

    @SneakyThrows
    @Override
    public JSONObject toJson() {

        JSONObject jsonObject = super.toJson();

        JSONObject jsonObject2 = new JSONObject();
        // Only null text is rejected, with BuildMessageException thrown through @SneakyThrows. An
        // empty string is written as is.
        if (getMessageText() == null) {
            throw new BuildMessageException(KsErrorCodeHandling.MessageWrapper_build_message_message_text_is_null);
        }
        jsonObject2.put("messageText", getMessageText());

        // Attachment subclasses add their own "mediaContent" object next to this one.
        jsonObject.put("messageContent", jsonObject2);

        return jsonObject;
    }

    @Override
    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }
}
