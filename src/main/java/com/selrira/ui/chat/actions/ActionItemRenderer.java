/*
 * Renders an action message as a text label followed by a row or column of choice buttons.
 * renderItem first runs the base rendering, then rebuilds the buttons in the choice container for
 * each bound message. Checked choices get buttons built in code, with rounded state backgrounds
 * taken from the choice's "normal", "disabled" and "selected" colours. Other choices inflate a
 * standard button layout. Every button is enabled only while input is unlocked, and clicks go to
 * the listener set with setChoiceClickListener.
 */
package com.selrira.ui.chat.actions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selrira.ui.ChatDimens;
import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.chat.ChatContext;
import com.selrira.ui.events.widgets.ButtonModel;
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.views.KsButton;
import com.selrira.ui.wrappers.messages.ActionMessageWrapper;
import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.ui.wrappers.messages.widgets.Alignment;
import com.selrira.ui.wrappers.messages.widgets.ChoiceButtonWrapper;

/**
 * Message item which renders an action type message
 */
public abstract class ActionItemRenderer extends MessageItem {
    /**
     * Can be null when the item layout lacks the container view; renderItem then stops after
     * setting the label.
     */
    private LinearLayout choiceContainer;

    private ChoiceClickListener choiceClickListener;

    public ActionItemRenderer(Context context, RecyclerView recyclerView, ViewGroup parentContainer, Resources resources, ChatContext messageListener, int messageViewType) {
        super(context, recyclerView, parentContainer, resources, messageListener, messageViewType);
        choiceContainer = itemView.findViewById(ResourceIds.ks_v_choice_button_container);
    }

    public static synchronized void applyButtonBackground(final Drawable defaultButton,
                                                          final Drawable disabledButton,
                                                          final Drawable pressedButton,
                                                          final View buttonView) {
        // A StateListDrawable uses the first state that matches, so the order here matters.
        // Selected comes first, so a selected enabled button shows the selected drawable. Disabled
        // comes before enabled.
        StateListDrawable backgroundSelector = new StateListDrawable();
        int stateCount = 0;
        if (pressedButton != null) {
            stateCount++;
            backgroundSelector.addState(new int[]{android.R.attr.state_selected}, pressedButton);
        }
        if (disabledButton != null) {
            stateCount++;
            backgroundSelector.addState(new int[]{-android.R.attr.state_enabled}, disabledButton);
        }
        if (defaultButton != null) {
            stateCount++;
            backgroundSelector.addState(new int[]{android.R.attr.state_enabled}, defaultButton);
        }

        // With all three drawables null, the view keeps its existing background.
        if (stateCount > 0) {
            buttonView.setBackground(backgroundSelector);
        }
    }

    @Override
    public void renderItem(MessageWrapper messageWrapper, boolean showChoiceButton) throws InstantiationException {
        super.renderItem(messageWrapper, showChoiceButton);
        // On a wrong wrapper type the base rendering has already run; only the label and buttons
        // are skipped.
        if (!(messageWrapper instanceof ActionMessageWrapper)) {
            LoggerExtKt.logError(this, "Wrong message type, expected: ActivationActionMessageWrapper, but got: " + messageWrapper.getClass() + ", aborting", "renderItem", "ActionItem");
            return;
        }
        final ActionMessageWrapper actionAMessage = (ActionMessageWrapper) messageWrapper;

        messageLabel.setText(actionAMessage.getActionText());
        messageLabel.setVisibility(View.VISIBLE);

        if (choiceContainer == null) {
            LoggerExtKt.logError(this, "Could not render action item, findViewById returned null for choice container", "renderItem", "ActionItem");
            return;
        }

        if (actionAMessage.getActionAlignment() == Alignment.HORIZONTAL) {
            choiceContainer.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            choiceContainer.setOrientation(LinearLayout.VERTICAL);
        }

        // Item views are recycled, so old buttons are removed first; otherwise each bind would
        // append another set.
        choiceContainer.removeAllViews();
        KsButton actionButton;

        for (final ChoiceButtonWrapper choice : actionAMessage.getButtonModelWrappers()) {

            if (choice.isChecked()) {

                actionButton = new KsButton(context);

                LinearLayout.LayoutParams params;
                if (actionAMessage.getActionAlignment() == Alignment.HORIZONTAL) {
                    // Equal weights of 1f split a horizontal row evenly between the buttons.
                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, // Width
                            ViewGroup.LayoutParams.WRAP_CONTENT, // Height
                            1f // Weight
                    );
                } else {
                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, // Width
                            ViewGroup.LayoutParams.WRAP_CONTENT // Height
                    );
                }

                // Only the top margin changes, to the inbox choice spacing; the other margins keep
                // their defaults.
                params.setMargins(
                        params.leftMargin,
                        (int) resources.getDimension(ChatDimens.ksChoiceBubbleMarginTopInbox),
                        params.rightMargin,
                        params.bottomMargin);
                actionButton.setLayoutParams(params);

                // If any of the three styles is missing, findChoiceButton throws and the button
                // keeps its default background. The button is still added.
                try {
                    ButtonModel.ButtonColors buttonColorsNormal = choice.findChoiceButton("normal");
                    ButtonModel.ButtonColors buttonColorsDisabled = choice.findChoiceButton("disabled");
                    ButtonModel.ButtonColors buttonColorsSelected = choice.findChoiceButton("selected");

                    // A stroke width of 0 draws no border, and the corner radius is truncated to
                    // whole pixels.
                    Drawable drawable = createRoundedDrawable(buttonColorsNormal.getBackgroundColor(), 0, 0, (int) resources.getDimension(ChatDimens.ksChatBubbleVchoiceCornerRadius));
                    Drawable drawable2 = createRoundedDrawable(buttonColorsDisabled.getBackgroundColor(), 0, 0, (int) resources.getDimension(ChatDimens.ksChatBubbleVchoiceCornerRadius));
                    Drawable drawable3 = createRoundedDrawable(buttonColorsSelected.getBackgroundColor(), 0, 0, (int) resources.getDimension(ChatDimens.ksChatBubbleVchoiceCornerRadius));

                    applyButtonBackground(drawable, drawable2, drawable3, actionButton);
                } catch (NoSuchFieldException e) {
                    LoggerExtKt.logError(this, "the style is missing: (" + e.getMessage() + ")",
                            "renderItem", "ActionItem");
                }
            } else {
                final int layout = LayoutIds.ks_chat_item_choice_button;
                actionButton = (KsButton) LayoutInflater.from(recyclerView.getContext()).inflate(layout, choiceContainer, false);

            }

            MessageItem.setButtonTextColors(actionButton, choice);

            actionButton.setText(choice.getText());
            // The lock is read once per render, so the enabled state changes only when the item is
            // rendered again.
            actionButton.setEnabled(!this.messageListener.isInputLocked());
            actionButton.setOnClickListener(v -> {
                // The listener is read at click time, so it can be set after rendering; if it is
                // absent the click is only logged.
                if (choiceClickListener != null) {
                    choiceClickListener.onChoiceClick(v, choice);
                } else {
                    LoggerExtKt.logDebug(this, "Could not handle action click, onActionClickListener is null", "renderItem", "ActionItem");
                }
            });

            choiceContainer.addView(actionButton);
        }
    }

    @Override
    protected void validateWrapper(MessageWrapper wrapper) throws InstantiationException {
        super.validateWrapper(wrapper);
    }

    @Override
    public void openAlertDetails(KsAbstractBaseChatActivity activity) {
        // Opens the host activity's sheet for a message that was not sent, passing this item's
        // message.
        activity.showNotSendSheet(message);
    }

    public Drawable createRoundedDrawable(int backgroundColor, int strokeColor, int strokeWidth, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(backgroundColor);
        drawable.setStroke(strokeWidth, strokeColor); // Set the border color and width
        drawable.setCornerRadius(cornerRadius); // Set the corner radius

        return drawable;
    }

    public void setChoiceClickListener(ChoiceClickListener listener) {
        this.choiceClickListener = listener;
    }

    public interface ChoiceClickListener {
        void onChoiceClick(View view, ChoiceButtonWrapper buttonTemplateWrapper);
    }

}
