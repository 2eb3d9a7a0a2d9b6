/*
 * Shows a chat message that asks the user for a text reply, with an input field, a send button and
 * a message label. renderItem binds a TextEntryRequestWrapper and resets the row, then
 * renderTextEntryItem fills the field either with the saved draft or with the answer already sent.
 * A shared TextWatcher stores each edit back into the request and enables the send button only for
 * valid input. Clicking send passes the text to the host chat activity and then locks the row.
 * Unanswered password requests get the host's secure keypad when there is one; every other case
 * releases it.
 */
package com.selrira.ui.chat.actions;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrira.securekeyboard.KeyboardController;
import com.selrira.ui.DrawableIds;
import com.selrira.ui.KsHTMLFormatLabel;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.XmlResources;
import com.selrira.ui.chat.ChatContext;
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.views.KsImageView;
import com.selrira.ui.views.KsInputSimpleField;
import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.ui.wrappers.messages.TextEntryRequestWrapper;
import com.selrira.wrapper.events.BoxInfo;

import java.util.regex.Pattern;

public class TextEntryItem extends MessageItem {

    private KsImageView sendButton;
    private KsInputSimpleField textField;
    private KsHTMLFormatLabel messageLabel2;
    /**
     * Request bound by renderItem. The watcher and both render methods read it, so it must be
     * assigned before the watcher is attached.
     */
    private TextEntryRequestWrapper textEntryRequest;

    public TextEntryItem(Context context, RecyclerView recyclerView, ViewGroup parent, Resources resources, ChatContext chatContext, int viewType) {
        super(context, recyclerView, parent, resources, chatContext, viewType);
        this.sendButton = itemView.findViewById(ResourceIds.ks_chat_bubble_send_button);
        this.textField = itemView.findViewById(ResourceIds.ks_chat_bubble_text_field);
        this.messageLabel2 = itemView.findViewById(ResourceIds.ks_id_label_message);
    }

    /**
     * One instance serves every render of this row. renderItem removes it and renderTextEntryItem
     * adds it again, so the field never holds two copies.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Saves the raw, untrimmed text in the request, so a recycled row can restore the
            // draft in renderTextEntryItem.
            textEntryRequest.setEnteredText(s.toString());
            String input = s.toString().trim();
            int inputLength = input.length();
            // Send is enabled only if the request is unanswered, the trimmed input is not blank,
            // and the regex is absent, "*" or fully matched. Pattern.matches needs the whole
            // string to match: with "\\d{4}", input " 1234 " trims to "1234" and passes, while
            // "12345" fails.
            if (textEntryRequest.getResponseWrapper() == null && inputLength > 0 &&
                    (textEntryRequest.getRegularExpression() == null ||
                            textEntryRequest.getRegularExpression().equals("*") ||
                            Pattern.matches(textEntryRequest.getRegularExpression(), input))) {
                // While input is locked, valid text still shows the active icon but leaves the
                // button disabled.
                sendButton.setEnabled(!messageListener.isInputLocked());
                sendButton.setImageResource(DrawableIds.ks_send);
            } else {
                disableSend();
            }
        }
    };

    private void disableSend() {
        sendButton.setEnabled(false);
        sendButton.setImageResource(DrawableIds.ks_send_inactive);
    }

    /**
     * Returns the host activity's secure keyboard, or null if the context is not that activity or
     * the lookup throws.
     */
    private KeyboardController findSecureKeyboard() {
        try {
            return ((KsAbstractBaseChatActivity) context).getSecureKeyboard();
        } catch (Exception e) {
            // no keypad
            return null;
        }
    }

    /**
     * Hides the keypad if it is shown and drops the focus listener set in renderTextEntryItem, so
     * a recycled non-password row no longer drives the keypad.
     */
    private void releaseKeyboard() {
        KeyboardController keypad = findSecureKeyboard();
        if(keypad != null) {
            if(keypad.isVisible()) {
                keypad.hideKeyboard();
            }
        }
        this.textField.setOnFocusChangeListener(null);
    }

    @Override
    protected void setClickListeners(MessageWrapper message) {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For password requests an empty string is logged in place of the typed text.
                LoggerExtKt.logTrace(this, "send text entry response: (" + (((TextEntryRequestWrapper) message).isPassword() ? "" : textField.getText().toString()) + ")",
                        "onClick","TextEntryItem");
                try {
                    ((KsAbstractBaseChatActivity) context).startSendTextEntryResponseMessage((TextEntryRequestWrapper) message, textField.getText().toString());
                } catch (Exception e) {
                    LoggerExtKt.logError(this, "send text entry response failed: (" + e.getMessage() + ")", "onClick", "TextEntryItem");
                    // On failure the field and button stay as they were, so the user can try
                    // again.
                    return;
                }
                // These run once sending has started, so the field cannot be submitted twice.
                textField.setEnabled(false);
                disableSend();
                releaseKeyboard();
            }
        });
    }

    public void renderTextEntryItem(boolean firstInChain) {
        LoggerExtKt.logDebug(this, "enter renderTextEntryItem with arguments: (" + textEntryRequest + ", " + firstInChain + ")", "renderTextEntryItem","TextEntryItem");

        // An unanswered request becomes editable with its draft text; an answered one shows the
        // sent response read-only with send disabled.
        if (textEntryRequest.getResponseWrapper() == null) {
            if(textField.getText().toString() == null || textField.getText().toString().isEmpty()) {
                disableSend();
            }
            textField.setEnabled(true);
            // The watcher is attached before setText, so restoring the draft runs afterTextChanged
            // and sets the send button from that text.
            textField.addTextChangedListener(textWatcher);
            textField.setText(textEntryRequest.getEnteredText());
        } else {
            textField.setText(textEntryRequest.getResponseWrapper().getMessageText());
            textField.setEnabled(false);
            disableSend();
        }

        // setup keypad
        final KeyboardController keypad = findSecureKeyboard();
        // The keypad is attached only to unanswered password requests, and only when the host
        // provides one.
        if (textEntryRequest.isPassword() && keypad != null && textEntryRequest.getResponseWrapper() == null) {
            keypad.attachToEditText(textField, XmlResources.keypadspecial);
            // Gaining focus switches the keypad layout, and losing it hides the keypad.
            textField.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    keypad.setKeyboardLayout(1);
                } else {
                    keypad.hideKeyboard();
                }
            });
        } else {
            releaseKeyboard();
        }

        messageLabel2.setText(textEntryRequest.getMessageText());
    }

    @Override
    public void renderItem(MessageWrapper messageWrapper, boolean firstInChain) throws InstantiationException {
        super.renderItem(messageWrapper, firstInChain);
        // Resets the row before binding, because a recycled view holder may still show the
        // previous message.
        disableSend();
        this.textField.setEnabled(true);
        // The watcher is removed before the request is replaced, so setText("") below cannot write
        // an empty draft into the new request.
        if(this.textWatcher != null) {
            this.textField.removeTextChangedListener(this.textWatcher);
        }

        this.textEntryRequest = (TextEntryRequestWrapper) messageWrapper;
        // Non-password rows show plain text and start empty. renderTextEntryItem then sets the
        // real content.
        if(!this.textEntryRequest.isPassword()) {
            this.textField.setTransformationMethod(null);
            this.textField.setText("");
        }
        setClickListeners(messageWrapper);

        LoggerExtKt.logTrace(this, "try to renderItem: " + messageWrapper, "renderItem","TextEntryItem");
        // Computed here but used only after the early return for unanswered requests.
        boolean outbox = messageWrapper.getBoxInfo() == BoxInfo.OUTBOX;

        // A rendering failure is logged, and the rest of the row is still set up.
        try {
            renderTextEntryItem(firstInChain);
        } catch (Exception e){
            LoggerExtKt.logError(this, "renderItem textEntry failed: (" + e.getMessage() + ")", "renderItem", "TextEntryItem");
        }

        // Applied after rendering, so the lock overrides the enabled states set above.
        if(messageListener.isInputLocked()) {
            textField.setEnabled(false);
            sendButton.setEnabled(false);
        }

        // Unanswered requests leave the status and alert images untouched here.
        if(this.textEntryRequest.getResponseWrapper() == null) {
            LoggerExtKt.logDebug(this, "TextEntryItem: (" + messageWrapper + ") does have no responses", "renderItem", "TextEntryItem");
            return;
        }
        // Answered requests show the status image only for outbox messages and hide any alert
        // image.
        statusImage.setVisibility(outbox ? View.VISIBLE : View.GONE);
        if(alertImage != null) alertImage.setVisibility(View.GONE);
    }

}
