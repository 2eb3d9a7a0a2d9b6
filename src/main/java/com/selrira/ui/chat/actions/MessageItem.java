/*
 * Binds one chat message to an inflated row view, drawing its bubble, avatar, text, status icon
 * and error state. Construction validates its arguments, inflates the layout, fills static pixel
 * caches once and looks up every required view, failing fast on any that is missing. renderItem
 * then runs in a fixed order: validateWrapper saves the box side and timestamp, setBubbleState
 * sets the status and alert icons, renderMessageContent fills avatar and text and calls
 * updateBubbleLayout, and setClickListeners wires the long press. The saved side, timestamp and
 * chain flag let hideAttachment redo the layout later.
 */
package com.selrira.ui.chat.actions;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.selrira.ui.ChatDimens;
import com.selrira.ui.DrawableIds;
import com.selrira.ui.KsHTMLFormatLabel;
import com.selrira.ui.LoadState;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.chat.ChatContext;
import com.selrira.ui.chat.LinkClickHandler;
import com.selrira.ui.data.ContactDataHandler;
import com.selrira.ui.events.widgets.ButtonModel;
import com.selrira.ui.format.CommonUtils;
import com.selrira.ui.pdf.KsUiMessageMessageHandler;
import com.selrira.ui.screen.base.BaseActivity;
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity;
import com.selrira.ui.screen.webview.KsTrustedWebViewActivity;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.utils.extensions.StringsExt;
import com.selrira.ui.utils.widgets.recylerview.KsRecyclerView;
import com.selrira.ui.views.KsButton;
import com.selrira.ui.views.KsImageView;
import com.selrira.ui.views.KsLabel;
import com.selrira.ui.views.KsRelativeLayout;
import com.selrira.ui.wrappers.contacts.BaseContactWrapper;
import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.ui.wrappers.messages.widgets.ChoiceButtonWrapper;
import com.selrira.wrapper.events.BoxInfo;
import com.selrira.wrapper.events.MessageStatus;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Also serves as the LinkClickListener for its own message label: renderMessageContent installs a
 * LinkClickHandler with this holder as the callback, so link taps come back to onLinkClicked.
 */
public class MessageItem extends ChatItemHolder<MessageWrapper> implements LinkClickHandler.LinkClickListener {

    /**
     * The six static values below are pixel sizes shared by every instance; -1 marks one not yet
     * read, and the first constructor call fills each from resources with getDimension truncated
     * to int, so 12.75 px becomes 12.
     */
    protected static int otherMessagePaddingTop = -1;
    protected static int firstMessagePaddingTop = -1;
    private static int withoutTailHorizontalMargin = -1;
    private static int withoutTailHorizontalMarginNoAvatar = -1;
    private static int withTailHorizontalMarginNoAvatar = -1;
    private static int marginBetweenBubbleAndAvatar = -1;

    protected Context context;
    protected KsRecyclerView recyclerView;
    protected LinearLayout bubbleOuterContainer;
    protected LinearLayout bubbleDateStateContainer;
    protected KsRelativeLayout messageRootContainer;
    protected KsRelativeLayout avatarContainer;

    protected KsImageView avatarImage;
    protected KsLabel avatarLabel;
    protected KsHTMLFormatLabel messageLabel;
    protected KsLabel dateLabel;
    protected KsImageView statusImage;
    protected KsRelativeLayout errorMessageRootContainer;
    protected KsImageView alertImage;
    protected KsLabel errorMessageLabel;
    protected KsLabel errorCodeLabel;

    /**
     * Saved by validateWrapper and renderItem so hideAttachment can rerun updateBubbleLayout
     * without a wrapper; timestampDate stays null until a wrapper passes the timestamp check.
     */
    private Date timestampDate;
    private boolean firstInChain;
    private BoxInfo boxInfo;
    /**
     * Set at the end of renderItem and read by openAlertDetails; it is null until the first render
     * completes.
     */
    protected MessageWrapper message;

    protected Resources resources;
    protected ChatContext messageListener;

    /**
     * Picks one of four bubble backgrounds: INBOX gets a left bubble and any other box value a
     * right bubble, each with a tail only when the message is first in its chain.
     */
    private Drawable bubbleDrawable(BoxInfo inbox, boolean firstInChain) {
        int drawableId = 0;
        if (inbox == BoxInfo.INBOX) {
            if (firstInChain) {
                drawableId = DrawableIds.ks_chat_bubble_left;
            } else {
                drawableId = DrawableIds.ks_chat_bubble_left_without_tail;
            }
        } else {
            if (firstInChain) {
                drawableId = DrawableIds.ks_chat_bubble_right;
            } else {
                drawableId = DrawableIds.ks_chat_bubble_right_without_tail;
            }
        }
        return resources.getDrawable(drawableId);
    }

    /**
     * A null or empty URL is ignored. Any other URL opens in KsTrustedWebViewActivity under the
     * "URL_TO_LOAD" extra.
     */
    private void openUrl(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, KsTrustedWebViewActivity.class);
        intent.putExtra("URL_TO_LOAD", url);
        context.startActivity(intent);
    }

    /**
     * Lays out the bubble for one message side. OUTBOX messages push the alert icon in from the
     * left and give the bubble a right margin that depends on the tail; any other box pushes the
     * alert icon in from the right and gives the bubble a left margin for the avatar or the
     * missing tail. Top and bottom margins are kept as they were. Example: with
     * withoutTailHorizontalMargin at 8 px and ksChatMessageLeftMarginOutbox at 40 px, an OUTBOX
     * alert icon gets a left margin of 48 px.
     */
    private void updateBubbleLayout(BoxInfo boxInfo, Date date, boolean firstInChain) {
        boolean justUseWidthOfText = firstInChain;
        boolean useLeftSide = boxInfo == BoxInfo.OUTBOX;
        // The date label is refreshed on every layout pass, including the one hideAttachment
        // triggers.
        dateLabel.setText(CommonUtils.getShortDate(date.getTime(), context));
        RelativeLayout.LayoutParams errorIconLayoutParams = (RelativeLayout.LayoutParams) alertImage.getLayoutParams();
        RelativeLayout.LayoutParams bubbleLayoutParams = (RelativeLayout.LayoutParams) bubbleOuterContainer.getLayoutParams();
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if (useLeftSide) {
            if (errorIconLayoutParams != null) {
                left = withoutTailHorizontalMargin + (int) resources.getDimension(ChatDimens.ksChatMessageLeftMarginOutbox);
                top = errorIconLayoutParams.topMargin;
                right = errorIconLayoutParams.rightMargin;
                bottom = errorIconLayoutParams.bottomMargin;
                errorIconLayoutParams.setMargins(left, top, right, bottom);
                alertImage.setLayoutParams(errorIconLayoutParams);
            }
            left = (int) resources.getDimension(ChatDimens.ksChatMessageLeftMarginToErrorIconOutbox);
            top = ((RelativeLayout.LayoutParams) bubbleOuterContainer.getLayoutParams()).topMargin;
            // The tail of a first-in-chain bubble needs withTailHorizontalMarginNoAvatar on the
            // right; later bubbles in the chain use the tailless margin.
            right = (justUseWidthOfText ? withTailHorizontalMarginNoAvatar : withoutTailHorizontalMarginNoAvatar);
            bottom = ((RelativeLayout.LayoutParams) bubbleOuterContainer.getLayoutParams()).bottomMargin;
        } else {
            left = errorIconLayoutParams.leftMargin;
            top = errorIconLayoutParams.topMargin;
            right = withoutTailHorizontalMarginNoAvatar + (int) resources.getDimension(ChatDimens.ksChatMessageRightMarginInbox);
            bottom = errorIconLayoutParams.bottomMargin;

            errorIconLayoutParams.setMargins(left, top, right, bottom);
            alertImage.setLayoutParams(errorIconLayoutParams);

            // A first-in-chain bubble on this side sits next to the visible avatar, so it uses
            // marginBetweenBubbleAndAvatar; later ones, whose avatar container is INVISIBLE, use
            // withoutTailHorizontalMargin.
            left = justUseWidthOfText ? marginBetweenBubbleAndAvatar : withoutTailHorizontalMargin;
            top = ((RelativeLayout.LayoutParams) bubbleOuterContainer.getLayoutParams()).topMargin;
            right = (int) resources.getDimension(ChatDimens.ksChatMessageRightMarginToErrorIconInbox);
            bottom = ((RelativeLayout.LayoutParams) bubbleOuterContainer.getLayoutParams()).bottomMargin;
        }
        // The changed params are set back on the view so the new margins take effect in the next
        // layout pass.
        bubbleLayoutParams.setMargins(left, top, right, bottom);
        bubbleOuterContainer.setLayoutParams(bubbleLayoutParams);
        bubbleOuterContainer.setBackground(bubbleDrawable(boxInfo, justUseWidthOfText));

        // The first message of a chain gets firstMessagePaddingTop above it and later ones
        // otherMessagePaddingTop, so the gap above a chain can differ from the gap inside it.
        int padding = justUseWidthOfText ? firstMessagePaddingTop : otherMessagePaddingTop;
        messageRootContainer.setPadding(0, padding, 0, 0);
        adjustBottomMargin(messageRootContainer);
    }


    /**
     * Shows the avatar of the conversation's current contact, taken from ContactDataHandler rather
     * than from the message, and makes the avatar container visible on the UI thread. A blank
     * title falls back to the user id for the initials, a null title gives empty initials, and no
     * contact gives the default avatar with no initials.
     */
    private void renderFirstInChain(MessageWrapper message) {
        LoggerExtKt.logDebug(this, "Rendering the first item in the chat", "renderFirstInChain", "MessageItem");

        BaseContactWrapper contact = ContactDataHandler.Companion.getInstance().getCurrentContact();
        ((BaseActivity) context).runOnUiThread(() -> avatarContainer.setVisibility(View.VISIBLE));
        if (contact != null) {
            LoggerExtKt.logDebug(this, "Trying to retrieve avatar for: " + contact.getUserId() + " " + contact.getEcoId(), "renderFirstInChain", "MessageItem");
            String initials = "";
            String name = contact.getTitle();
            if (name != null) {
                if (TextUtils.isEmpty(name.trim())) {
                    name = contact.getUserId();
                }
                initials = StringsExt.getInitials(name);
            }
            renderAvatar(contact.getAvatar(), initials);
        } else {
            LoggerExtKt.logInfo(this, "Could not fetch the current contact in the conversation", "renderFirstInChain", "MessageItem");
            renderAvatar(null, "");
        }
    }


    /**
     * The avatar appears only for the first message of a chain on the non-OUTBOX side; every other
     * row keeps the avatar space as INVISIBLE and drops any image left from an earlier binding,
     * since RecyclerView reuses holders.
     */
    private void renderMessageContent(MessageWrapper message, boolean firstInChain) {
        if (avatarLabel != null) {
            avatarLabel.setVisibility(View.GONE);
        }

        boolean useLeftSide = message.getBoxInfo() == BoxInfo.OUTBOX;

        if (firstInChain && !useLeftSide) {
            renderFirstInChain(message);
        } else {
            avatarContainer.setVisibility(View.INVISIBLE);
            avatarImage.setImageDrawable(null);
        }

        if (message instanceof MessageWrapper) {

            String text = message.getMessageText();
            // Null or empty text hides the label.
            if (text == null || text.length() == 0) {
                messageLabel.setVisibility(View.GONE);
            } else {
                // HTML text goes through setHtml; only plain text gets Linkify, and only when
                // CommonUtils.isValidLink returns true for it.
                if (CommonUtils.containsHtml(text)) {
                    messageLabel.setHtml(text);
                } else {
                    messageLabel.setText(text);
                    if (CommonUtils.isValidLink(text)) {
                        Linkify.addLinks(messageLabel, Linkify.ALL);
                    }
                }

                // For link text in either format, LinkClickHandler routes taps back to
                // onLinkClicked on this holder.
                if (CommonUtils.isValidLink(text)) {
                    messageLabel.setMovementMethod(new LinkClickHandler(this, context));
                }

                // A long press on the label opens the same copy and forward sheet as a long press
                // on the bubble.
                messageLabel.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        onMessageLongPress((MessageWrapper) message);
                        return true;
                    }
                });
                messageLabel.setVisibility(View.VISIBLE);
            }
        }
        // Layout runs after the text step so date, margins, background and padding match the
        // message just bound.
        updateBubbleLayout(message.getBoxInfo(), message.getTimestamp(), firstInChain);
    }

    /**
     * Lombok's SneakyThrows lets the checked InstantiationException from the argument and view
     * checks leave the constructor without a throws clause. The layout is inflated inside the
     * super call because Java allows no statements before it, so argument validation lives in the
     * static inflateItemView.
     */
    @SneakyThrows
    public MessageItem(Context context, RecyclerView itemView, ViewGroup parent,
                       Resources resources, ChatContext messageListener, int itemLayoutRid) {
        super(inflateItemView(context, itemView, parent, resources, messageListener, itemLayoutRid));

        this.context = context;
        this.messageListener = messageListener;
        // The RecyclerView argument must be a KsRecyclerView, or this cast throws
        // ClassCastException.
        this.recyclerView = (KsRecyclerView) itemView;

        if (firstMessagePaddingTop == -1) {
            firstMessagePaddingTop = (int) resources.getDimension(ChatDimens.ksFirstChatMessagePaddingTopBetweenOtherMessage);
        }
        if (otherMessagePaddingTop == -1) {
            otherMessagePaddingTop = (int) resources.getDimension(ChatDimens.ksChatMessagePaddingTopBetweenOtherMessage);
        }

        if (withoutTailHorizontalMargin == -1) {
            withoutTailHorizontalMargin = (int) resources.getDimension(ChatDimens.ksChatMessageWithoutTailHorizontalMargin);
        }
        if (withoutTailHorizontalMarginNoAvatar == -1) {
            withoutTailHorizontalMarginNoAvatar = (int) resources.getDimension(ChatDimens.ksChatMessageWithoutTailHorizontalMarginNoAvatar);
        }
        if (withTailHorizontalMarginNoAvatar == -1) {
            withTailHorizontalMarginNoAvatar = (int) resources.getDimension(ChatDimens.ksChatMessageWithTailHorizontalMarginNoAvatar);
        }
        if (marginBetweenBubbleAndAvatar == -1) {
            marginBetweenBubbleAndAvatar = (int) resources.getDimension(ChatDimens.ksChatMessageMarginBetweenBubbleAndAvatar);
        }

        this.resources = resources;

        // the views are looked up in the inflated item view, not in the RecyclerView
        bubbleOuterContainer = (LinearLayout) this.itemView.findViewById(ResourceIds.ks_chat_bubble_outer_container);
        // Each required view is checked right after lookup; the first one missing aborts
        // construction with its id in the message, so any layout passed as itemLayoutRid must
        // contain all thirteen of these views, each of the type it is cast to.
        if (bubbleOuterContainer == null) {
            throw new InstantiationException("missing layout element: (ks_chat_bubble_outer_container)");
        }
        bubbleDateStateContainer = (LinearLayout) this.itemView.findViewById(ResourceIds.ks_chat_bubble_date_state_container);
        if (bubbleDateStateContainer == null) {
            throw new InstantiationException("missing layout element: (ks_chat_bubble_date_state_container)");
        }
        messageRootContainer = (KsRelativeLayout) this.itemView.findViewById(ResourceIds.ks_id_container_message_root);
        if (messageRootContainer == null) {
            throw new InstantiationException("missing layout element: (ks_id_container_message_root)");
        }
        avatarContainer = (KsRelativeLayout) this.itemView.findViewById(ResourceIds.ks_id_rl_container_avatar);
        if (avatarContainer == null) {
            throw new InstantiationException("missing layout element: (ks_id_rl_container_avatar)");
        }
        avatarImage = (KsImageView) this.itemView.findViewById(ResourceIds.ks_id_img_avatar);
        if (avatarImage == null) {
            throw new InstantiationException("missing layout element: (ks_id_img_avatar)");
        }
        avatarLabel = (KsLabel) this.itemView.findViewById(ResourceIds.ks_id_label_avatar);
        if (avatarLabel == null) {
            throw new InstantiationException("missing layout element: (ks_id_label_avatar)");
        }
        messageLabel = (KsHTMLFormatLabel) this.itemView.findViewById(ResourceIds.ks_id_label_message);
        if (messageLabel == null) {
            throw new InstantiationException("missing layout element: (ks_id_label_message)");
        }
        dateLabel = (KsLabel) this.itemView.findViewById(ResourceIds.ks_id_label_date);
        if (dateLabel == null) {
            throw new InstantiationException("missing layout element: (ks_id_label_date)");
        }
        statusImage = (KsImageView) this.itemView.findViewById(ResourceIds.ks_id_img_status_message);
        if (statusImage == null) {
            throw new InstantiationException("missing layout element: (ks_id_img_status_message)");
        }
        errorMessageRootContainer = (KsRelativeLayout) this.itemView.findViewById(ResourceIds.ks_chat_bubble_error_message_root_container);
        if (errorMessageRootContainer == null) {
            throw new InstantiationException("missing layout element: (ks_chat_bubble_error_message_root_container)");
        }
        alertImage = (KsImageView) this.itemView.findViewById(ResourceIds.ks_id_img_alert);
        if (alertImage == null) {
            throw new InstantiationException("missing layout element: (ks_id_img_alert)");
        }
        errorMessageLabel = (KsLabel) this.itemView.findViewById(ResourceIds.ks_id_label_error_message);
        if (errorMessageLabel == null) {
            throw new InstantiationException("missing layout element: (ks_id_label_error_message)");
        }
        errorCodeLabel = (KsLabel) this.itemView.findViewById(ResourceIds.ks_id_label_error_code);
        if (errorCodeLabel == null) {
            throw new InstantiationException("missing layout element: (ks_id_label_error_code)");
        }
    }

    /**
     * Validates every constructor argument before anything is inflated: null for any object or 0
     * for the layout id throws InstantiationException. The layout is inflated with attachToRoot
     * false because RecyclerView adds row views itself, while parent still supplies the layout
     * params.
     */
    @SneakyThrows
    private static View inflateItemView(Context context, RecyclerView itemView, ViewGroup parent,
                                        Resources resources, ChatContext messageListener, int itemLayoutRid) {
        if (context == null) {
            throw new InstantiationException("Context was null");
        }
        if (parent == null) {
            throw new InstantiationException("Parent was null");
        }
        if (itemView == null) {
            throw new InstantiationException("RecyclerView was null");
        }
        if (resources == null) {
            throw new InstantiationException("Resources was null");
        }
        if (messageListener == null) {
            throw new InstantiationException("MessageListener was null");
        }
        if (itemLayoutRid == 0) {
            throw new InstantiationException("layout id missing,it was 0");
        }
        return LayoutInflater.from(context).inflate(itemLayoutRid, parent, false);
    }

    /**
     * Shows the avatar bytes as a circle. When decoding gives null or the array is empty, the
     * bundled ks_avatar drawable is used instead and the initials label is shown over it; a
     * decoded image leaves the label as it was, which renderMessageContent has already set to
     * GONE. Both paths post the view change through runOnUiThread, so the context must be a
     * BaseActivity.
     */
    private void renderAvatar(byte[] avatarImageData, String initials) {

        Bitmap bitmap = CommonUtils.decodeBitmap(avatarImageData);
        if (bitmap == null || avatarImageData.length <= 0) {
            bitmap = BitmapFactory.decodeResource(resources, DrawableIds.ks_avatar);
            RoundedBitmapDrawable avatar = RoundedBitmapDrawableFactory.create(resources, bitmap);
            avatar.setCircular(true);

            ((BaseActivity) context).runOnUiThread(
                    () -> {
                        avatarImage.setImageDrawable(avatar);
                        avatarLabel.setVisibility(View.VISIBLE);
                        avatarLabel.setText(initials);
                    });
        } else {
            RoundedBitmapDrawable avatar = RoundedBitmapDrawableFactory.create(resources, bitmap);
            avatar.setCircular(true);

            ((BaseActivity) context).runOnUiThread(
                    () -> avatarImage.setImageDrawable(avatar));
        }
    }

    /**
     * Builds a ColorStateList for a choice button from its normal, disabled and selected styles. A
     * style that is missing or whose text color is 0 is left out, and when all three are left out
     * the button's text color is not changed. If findChoiceButton throws NoSuchFieldException,
     * styles found before it are still used and later ones stay null.
     */
    public static synchronized void setButtonTextColors(KsButton button, ChoiceButtonWrapper buttonWrapper) {

        ButtonModel.ButtonColors normalState = null;
        ButtonModel.ButtonColors disabledState = null;
        ButtonModel.ButtonColors selectedState = null;

        int normalTextColor = 0;
        int disabledTextColor = 0;
        int selectedTextColor = 0;

        try {
            normalState = buttonWrapper.findChoiceButton("normal");
            disabledState = buttonWrapper.findChoiceButton("disabled");
            selectedState = buttonWrapper.findChoiceButton("selected");

            if (normalState != null) {
                normalTextColor = normalState.getTextColor();
            }

            if (disabledState != null) {
                disabledTextColor = disabledState.getTextColor();
            }

            if (selectedState != null) {
                selectedTextColor = selectedState.getTextColor();
            }

        } catch (NoSuchFieldException exception) {
            LoggerExtKt.logError("setButtonTextColors",
                    "the style is missing: (" + exception.getMessage() + ")", "setButtonTextColors", "MessageItem");
        }

        // Insertion order matters because ColorStateList uses the first spec that matches:
        // selected is tried before the enabled states, and -state_enabled matches only disabled
        // buttons. With all three colors set the specs are [selected], [not enabled], [enabled],
        // so a selected enabled button takes the selected color.
        LinkedHashMap<Integer, ButtonModel.ButtonColors> states = new LinkedHashMap<>();
        if (selectedState != null && selectedTextColor != 0) {
            states.put(android.R.attr.state_selected, selectedState);
        }

        if (disabledState != null && disabledTextColor != 0) {
            states.put(-android.R.attr.state_enabled, disabledState);
        }

        if (normalState != null && normalTextColor != 0) {
            states.put(android.R.attr.state_enabled, normalState);
        }

        if (states.size() == 0) {
            return;
        }
        // Each map entry becomes a spec holding one state, paired by index with its text color.
        int[][] colorStatesArray = new int[states.size()][];
        int[] colorValuesArray = new int[states.size()];

        int i = 0;
        for (Map.Entry<Integer, ButtonModel.ButtonColors> entry : states.entrySet()) {
            Integer state = entry.getKey();
            ButtonModel.ButtonColors buttonStates = entry.getValue();
            colorStatesArray[i] = new int[]{state};
            colorValuesArray[i] = buttonStates.getTextColor();
            i++;
        }

        button.setTextColor(new ColorStateList(colorStatesArray, colorValuesArray));
    }

    private void doNothing() {
    }

    private void setIconStateNotSentYet() {
        LoggerExtKt.logDebug(this, "Set bubble state to 'Sending', no error icon visible", "setIconStateNotSentYet", "MessageItem");
        statusImage.setImageDrawable(resources.getDrawable(DrawableIds.ks_ic_send_message_not_sent));
    }

    private void setIconStateRead() {
        LoggerExtKt.logDebug(this, "Set bubble state to 'READ', no error icon visible", "setIconStateRead", "MessageItem");
        statusImage.setImageDrawable(resources.getDrawable(DrawableIds.ks_ic_send_message_read));
    }

    private void setIconStateReceived() {
        LoggerExtKt.logDebug(this, "Set bubble state to 'RECEIVED', no error icon visible", "setIconStateReceived", "MessageItem");
        statusImage.setImageDrawable(resources.getDrawable(DrawableIds.ks_ic_send_message_received));
    }

    /**
     * Unlike the other three icon setters, this one also hides the alert image; setBubbleState's
     * load-state step runs afterwards and can show it again.
     */
    private void setIconStateSent() {
        LoggerExtKt.logDebug(this, "Set bubble state to 'SENT', no error icon visible", "setIconStateSent", "MessageItem");
        hideErrorIcon();
        statusImage.setImageDrawable(resources.getDrawable(DrawableIds.ks_ic_send_message_sent));
    }

    /**
     * Gives a one-line message a fixed bottom margin from ksChatBubbleFixMarginForOneLineMsg, and
     * any other line count, including 0 before the text is laid out, a bottom margin of 0. The
     * params object is changed in place, and only when the container's params are
     * RecyclerView.LayoutParams.
     */
    public static void adjustBottomMargin(KsRelativeLayout bubbleContainer) {
        KsHTMLFormatLabel label = (KsHTMLFormatLabel) bubbleContainer.findViewById(ResourceIds.ks_id_label_message);
        ViewGroup.LayoutParams params = bubbleContainer.getLayoutParams();

        if (params instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams marginParams = (RecyclerView.LayoutParams) params;
            boolean twoLines = label.getLineCount() != 1;

            marginParams.bottomMargin = twoLines ? 0 : (int) bubbleContainer.getResources().getDimension(ChatDimens.ksChatBubbleFixMarginForOneLineMsg);
        }
    }

    /**
     * Stores the message in the KsUiMessageMessageHandler singleton, then asks the chat activity
     * to show its copy and forward sheet; the context must be a KsAbstractBaseChatActivity or the
     * cast throws.
     */
    private void onMessageLongPress(MessageWrapper message) {
        KsUiMessageMessageHandler.Companion.getInstance().setMessage(message);
        openMessageActivity((KsAbstractBaseChatActivity) context, message);
    }

    private void openMessageActivity(KsAbstractBaseChatActivity abstractStartActivity, MessageWrapper message) {
        abstractStartActivity.showCopyAndForwardSheet(false, message);
    }


    /**
     * Validation runs first, so a wrapper that fails it throws before any view is touched. The
     * error container is hidden on every render, undoing an earlier hideAttachment on a reused
     * holder. The alert icon is disabled while the chat's input is locked, and its tap shows the
     * not-sent sheet for the message saved here.
     */
    @Override
    public void renderItem(MessageWrapper message, boolean firstInChain) throws InstantiationException {
        LoggerExtKt.logTrace(this, "try to renderItem: " + message + ", status = " + message.getMessageStatus(), "renderItem", "MessageItem");

        this.firstInChain = firstInChain;
        validateWrapper(message);
        setBubbleState(message.getMessageStatus(), message.getLoadState(), message.getBoxInfo());
        errorMessageRootContainer.setVisibility(View.GONE);
        renderMessageContent(message, firstInChain);
        setClickListeners(message);

        this.message = message;
        alertImage.setEnabled(!messageListener.isInputLocked());
        alertImage.setOnClickListener(aV -> {
            LoggerExtKt.logTrace(this, "on alertStatus clicked", "renderItem", "MessageItem");
            openAlertDetails((KsAbstractBaseChatActivity) context);
        });

        doNothing();
    }

    /**
     * Replaces the message text with the error container, hides the status and alert icons, and
     * shows errorMessage under a fixed error code text. The bubble is laid out again from the
     * fields saved by the last render, and only if a timestamp was saved; before any render the
     * margins stay as inflated.
     */
    @Override
    public void hideAttachment(String errorMessage) {
        hideErrorIcon();
        hideMessageStatus();
        messageLabel.setVisibility(View.GONE);
        errorMessageRootContainer.setVisibility(View.VISIBLE);
        errorCodeLabel.setText("Unknown error happened");
        if (this.timestampDate != null) {
            updateBubbleLayout(this.boxInfo, this.timestampDate, this.firstInChain);
        }
        errorMessageLabel.setText(errorMessage);
    }

    /**
     * Returns false when there is no listener; otherwise mirrors the chat's input lock.
     */
    protected boolean isReadOnly() {
        if (messageListener != null) {
            return messageListener.isInputLocked();
        } else {
            LoggerExtKt.logError(this, "messageListener was null in Messageitem !", "isReadOnly", "MessageItem");
            return false;
        }
    }

    /**
     * Besides throwing on missing data, stores the box side and timestamp for hideAttachment; each
     * is saved as soon as it passes, even if a later check throws. Sender ids must be non-null and
     * non-empty, and a non-empty message id is required for every status except NOT_SENT.
     */
    protected void validateWrapper(MessageWrapper messageWrapper) throws InstantiationException {
        if (messageWrapper.getBoxInfo() == null) {
            throw new InstantiationException("BoxInfo was null");
        } else {
            this.boxInfo = messageWrapper.getBoxInfo();
        }
        if (messageWrapper.getTimestamp() == null) {
            throw new InstantiationException("getTimestampDate was null");
        } else {
            this.timestampDate = messageWrapper.getTimestamp();
        }
        if (messageWrapper.getFromUserId() == null) {
            throw new InstantiationException("getFromUserId was null");
        }
        if (TextUtils.isEmpty(messageWrapper.getFromUserId())) {
            throw new InstantiationException("getFromUserId was empty");
        }
        if (messageWrapper.getFromEcoId() == null) {
            throw new InstantiationException("getFromEcoId was null");
        }
        if (TextUtils.isEmpty(messageWrapper.getFromEcoId())) {
            throw new InstantiationException("getFromEcoId was empty");
        }
        if (messageWrapper.getTimestampString() == null) {
            throw new InstantiationException("getTimestamp was null");
        }
        if (messageWrapper.getMessageStatus() == null) {
            throw new InstantiationException("getMessageStatus was null");
        }

        if (messageWrapper.getMessageStatus() != MessageStatus.NOT_SENT) {
            if (messageWrapper.getMessageId() == null) {
                throw new InstantiationException("messageId of was null");
            }
            if (TextUtils.isEmpty(messageWrapper.getMessageId())) {
                throw new InstantiationException("messageId was empty");
            }
        }
    }

    //LINK CLICK LISTENER

    @Override
    public void onLinkClicked(String url, LinkClickHandler.LinkType type) {
        // Only WEB_URL links are opened, compared by enum name; every other link type is ignored
        // here.
        if (type.name().equals(LinkClickHandler.LinkType.WEB_URL.name())) {
            openUrl(url);
        }
    }


    /**
     * Sets icons in two steps. First the alert is hidden and, only when isInbox, which is true for
     * OUTBOX, the status image is shown with an icon picked from the message status; other
     * statuses leave the icon unchanged. Then the load state may show or hide the alert,
     * overriding setIconStateSent: a SENT message with LoadState.SENTFAILED ends with the alert
     * visible. A load state not listed, or null, leaves the alert hidden.
     */
    protected void setBubbleState(final MessageStatus messageStatus, LoadState loadState, final BoxInfo messageType) {

        LoggerExtKt.logTrace(this, "messageStatus = " + messageStatus + ", loadState = " + loadState, "setBubbleState", "MessageItem");

        alertImage.setVisibility(View.GONE);
        statusImage.setVisibility(messageType == BoxInfo.OUTBOX ? View.VISIBLE : View.GONE);
        boolean isInbox = messageType == BoxInfo.OUTBOX;

        if (isInbox) {
            switch (messageStatus) {
                case NOT_SENT: {
                    setIconStateNotSentYet();
                }
                break;
                case SENT: {
                    setIconStateSent();
                }
                break;
                case RECEIVED: {
                    setIconStateReceived();
                }
                break;
                case READ: {
                    setIconStateRead();
                }
                break;
                default:
                    break;
            }
        }

        if (loadState == LoadState.SendSuccessful || loadState == LoadState.DownloadSuccess) {
            hideErrorIcon();
        } else if (loadState == LoadState.DownloadFailed) {
            showErrorIcon();
        } else if (loadState == LoadState.Uploading || loadState == LoadState.UploadSuccess) {
            hideErrorIcon();
        } else if (loadState == LoadState.UploadFailed || loadState == LoadState.SENTFAILED) {
            showErrorIcon();
        }
    }

    /**
     * The long press is bound to the wrapper passed here, and rebinding replaces the earlier
     * listener.
     */
    protected void setClickListeners(final MessageWrapper messageWrapper) {
        LoggerExtKt.logTrace(this, "Adding listener for messageType (" + messageWrapper.getClass() + ")", "setClickListeners", "MessageItem");
        bubbleOuterContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LoggerExtKt.logTrace(this,"on setOnLongClickListener chatMessage onLongClick", "onLongClick", "MessageItem");
                onMessageLongPress(messageWrapper);
                return true;
            }
        });
    }

    protected void hideErrorIcon() {
        if (alertImage != null) {
            alertImage.setVisibility(View.GONE);
        } else {
            LoggerExtKt.logDebug(this,"there is no errorIcon", "setErrorIconGone", "MessageItem");
        }
    }

    protected void showErrorIcon() {
        if (alertImage != null) {
            alertImage.setVisibility(View.VISIBLE);
        } else {
            LoggerExtKt.logDebug(this,"there is no errorIcon", "setErrorIconVisible", "MessageItem");
        }
    }

    protected void hideMessageStatus() {
        if (statusImage != null) {
            statusImage.setVisibility(View.GONE);
        } else {
            LoggerExtKt.logDebug(this,"there is no mMessageStatus icon", "setMessageStatusGone", "MessageItem");
        }
    }

    /**
     * Shows the not-sent sheet for the message saved by the last renderItem; before any render
     * that message is null.
     */
    public void openAlertDetails(KsAbstractBaseChatActivity abstractStartActivity) {
        abstractStartActivity.showNotSendSheet(this.message);
    }


}
