/*
 * Renders a chat message that offers a set of choice buttons and shows which choice was already
 * answered. renderItem casts the wrapper to a choice request and calls renderItemChoice. That
 * method first runs detectMessageStates to mark each button wrapper normal, selected or disabled
 * from the request's responses. It then rebuilds the button container, styling each button either
 * from a client default layout or from per-state colors turned into state-list backgrounds.
 * setButtonState maps the stored state onto the view's enabled and selected flags, and a click
 * hands the request and the button text to the service chat activity, while bubble status and
 * failed-send handling follow the last response.
 */
package com.selrira.ui.chat.actions;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logDebug;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logError;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logTrace;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrira.ui.ChatDimens;
import com.selrira.ui.LayoutIds;
import com.selrira.ui.LoadState;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.chat.ChatContext;
import com.selrira.ui.events.widgets.ButtonModel;
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity;
import com.selrira.ui.screen.chat.servicechat.KsServiceChatActivity;
import com.selrira.ui.views.KsButton;
import com.selrira.ui.wrappers.messages.ChoiceRequestWrapper;
import com.selrira.ui.wrappers.messages.ChoiceResponseWrapper;
import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.ui.wrappers.messages.ResponseWrapper;
import com.selrira.ui.wrappers.messages.widgets.Alignment;
import com.selrira.ui.wrappers.messages.widgets.ChoiceButtonWrapper;
import com.selrira.wrapper.events.BoxInfo;

import java.util.ArrayList;
import java.util.List;

public class ChoiceItem extends MessageItem {
    /**
     * Looked up once in the constructor, then cleared and refilled on every renderItemChoice, so a
     * recycled holder never keeps the buttons of an earlier message.
     */
    private LinearLayout choiceButtonContainer;

    public ChoiceItem(@NonNull final Context context, @NonNull final RecyclerView recyclerView, @NonNull final  ViewGroup itemView, @NonNull final Resources resources, ChatContext chatContext, int viewType) {
        super(context, recyclerView, itemView, resources, chatContext, viewType);
        // The item layout must contain this container view, and the cast requires it to be a
        // LinearLayout.
        choiceButtonContainer = (LinearLayout) this.itemView.findViewById(ResourceIds.ks_v_choice_button_container);
    }

    /**
     * Sets the background only when at least one drawable is given, so passing three nulls leaves
     * the current background untouched. States are matched in insertion order and the first match
     * wins. setButtonState also disables selected buttons, so selected must be added before the
     * not-enabled entry for a selected button to show the selected drawable rather than the
     * disabled one. The enabled entry comes last.
     */
    public static synchronized void applyChoiceBackground(Drawable normal, Drawable disabled, Drawable selected, View container) {
        StateListDrawable drawable = new StateListDrawable();
        int count = 0;
        if (selected != null) {
            drawable.addState(new int[]{android.R.attr.state_selected}, selected);
            count++;
        }
        if (disabled != null) {
            drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
            count++;
        }

        if (normal != null) {
            drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
            count++;
        }

        if (count > 0) {
            container.setBackground(drawable);
        }
    }

    @Override
    protected void validateWrapper(@NonNull MessageWrapper wrapper) throws InstantiationException {
        super.validateWrapper(wrapper);
    }

    /**
     * The wrapper must be a ChoiceRequestWrapper. A failure while building the buttons is only
     * logged, so the rest of the bubble still renders, but the cast at the response check below is
     * outside that try.
     */
    @Override
    public void renderItem(@NonNull MessageWrapper wrapper, boolean useColorClientDefault) throws InstantiationException {
        super.renderItem(wrapper, useColorClientDefault);
        // Stored so openAlertDetails can later read this message's load state and responses.
        this.message = wrapper;

        logDebug(this, "try to renderItem: " + wrapper, "renderItem", "ChoiceItem");

        wrapper.getBoxInfo();
        BoxInfo outbox = BoxInfo.OUTBOX;
        try {
            renderItemChoice((ChoiceRequestWrapper) wrapper, useColorClientDefault);
        } catch (Exception e) {
            logError(this, "renderItem VChoice failed: (" + e.getMessage() + ")", "renderItem", "ChoiceItem");
        }

        setClickListeners(wrapper);

        if (((ChoiceRequestWrapper)wrapper).getResponseWrappers() != null) {
            List<ChoiceResponseWrapper> choiceResponseWrappers = ((ChoiceRequestWrapper)wrapper).getResponseWrappers();
            ArrayList <ChoiceResponseWrapper> responseWrappers;

            if (choiceResponseWrappers != null && choiceResponseWrappers.size() > 0) {
                responseWrappers = (ArrayList<ChoiceResponseWrapper>) choiceResponseWrappers;
                // The bubble status comes from the most recent response, the last element; e.g.
                // with responses [A, B], B's message status and load state are shown.
                ChoiceResponseWrapper lastItem = responseWrappers.get(responseWrappers.size() - 1);
                setBubbleState(lastItem.getMessageStatus(), lastItem.getLoadState(), wrapper.getBoxInfo());
            } else {
                logError(this, "ChoiceItem: ("+ wrapper + ") does have no responses", "renderItem", "ChoiceItem");
            }
        }
    }

    /**
     * Clicks are handled by the individual buttons built in renderItemChoice, so the item-level
     * listener stays empty.
     */
    @Override
    protected void setClickListeners(@NonNull MessageWrapper wrapper) {
        // do nothing
    }

    /**
     * Offers the request itself for resending if its own upload or send failed, otherwise the last
     * response if that one failed; any other state does nothing. An empty response list only logs
     * an error.
     */
    @Override
    public void openAlertDetails(final KsAbstractBaseChatActivity messageListener) {
        LoadState notSendState = message.getLoadState();
        if (notSendState == LoadState.UploadFailed || notSendState == LoadState.SENTFAILED) {
            messageListener.showNotSendSheet(message);
        } else if (((ChoiceRequestWrapper) message).getResponseWrappers() != null) {
            List<ChoiceResponseWrapper> choiceResponseWrappers = ((ChoiceRequestWrapper) message).getResponseWrappers();
            ArrayList<ChoiceResponseWrapper> responseWrappers;
            if (choiceResponseWrappers != null && choiceResponseWrappers.size() > 0) {
                responseWrappers = (ArrayList<ChoiceResponseWrapper>) choiceResponseWrappers;
                ResponseWrapper lastItem = responseWrappers.get(responseWrappers.size() - 1);
                notSendState = lastItem.getLoadState();
                if (notSendState == LoadState.UploadFailed || notSendState == LoadState.SENTFAILED) {
                    messageListener.showNotSendSheet(lastItem);
                }
            } else {
                logError(this, "ChoiceRequestWrapper: (" + message + ") does have no responses", "startHandleNotSendMessage", "ChoiceItem");
            }
        }
    }

    /* marks every button as selected if a response has its text, otherwise as disabled;
        without any responses all buttons are set to the normal state */
    public void detectMessageStates(ChoiceRequestWrapper wrapper) throws InstantiationException {
        ButtonModel.ChoiceButtonState buttonState;
        final ChoiceRequestWrapper request = wrapper;

        logTrace(this, "enter detectMessageStates with ChoiceRequestWrapper: (" + request + ")", "detectMessageStates", "ChoiceItem");

        // This unchecked exception escapes renderItemChoice but is caught and logged by the try
        // block in renderItem.
        if(request.getResponseWrappers() == null) {
            throw new IllegalArgumentException("ChoiceRequestWrapper: (" + request + ") had a null response array");
        }

        List<ChoiceButtonWrapper> widgets = request.getWidgets();
        if (request.getResponseWrappers().size() > 0) {
            ArrayList<ChoiceResponseWrapper> responseWrappers = (ArrayList<ChoiceResponseWrapper>) request.getResponseWrappers();


            /* check if the response text matches with the button text*/
            for (ChoiceButtonWrapper buttonWrapper : widgets) {
                // Matching is by text, ignoring case, so a response "yes" marks a button labelled
                // "Yes" selected and every other button disabled; two buttons with the same text
                // would both be selected.
                if (hasResponseWithText(responseWrappers, buttonWrapper.getText())) {
                    buttonState = ButtonModel.ChoiceButtonState.SELECTED;
                } else {
                    buttonState = ButtonModel.ChoiceButtonState.DISABLED;
                }
                buttonWrapper.setChoiceButtonState(buttonState);
            }
        } else {
            // With no responses yet, every button stays clickable.
            logDebug(this, "ChoiceRequestWrapper had no responses", "detectMessageStates", "ChoiceItem");
            /* set all buttons to normal state */
            for (ChoiceButtonWrapper buttonWrapper : widgets) {
                buttonWrapper.setChoiceButtonState(ButtonModel.ChoiceButtonState.NORMAL);
            }
        }
    }

    /* check if one of the responsWrapper has the same messageText as the given String */
    public boolean hasResponseWithText(List<ChoiceResponseWrapper> wrapper, String messageText) {
        // Returns on the first match and yields false for an empty list. Each response's text must
        // be non-null because equalsIgnoreCase is called on it; a null messageText simply never
        // matches.
        for(ChoiceResponseWrapper w : wrapper) {
            if(w.getMessageText().equalsIgnoreCase(messageText)) {
                return true;
            }
        }
        return false;
    }

    /**
     * renderItemChoice passes zero stroke width and color, so only the filled rounded rectangle is
     * drawn; the radius is in pixels.
     */
    public Drawable createButtonDrawable(int color, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setColor(color);
        shapeDrawable.setStroke(strokeWidth, strokeColor);
        shapeDrawable.setCornerRadius(radius);
        return shapeDrawable;
    }

    public void renderItemChoice(final ChoiceRequestWrapper wrapper, boolean useColorClientDefault) throws InstantiationException {
        logTrace(this, "enter renderItemChoice with arguments: (" + wrapper + ", " + useColorClientDefault + ")", "renderItemChoice", "ChoiceItem");

        final ChoiceRequestWrapper request = wrapper;

        // Must run before the buttons are built, because setButtonState reads the state this step
        // writes into each button wrapper.
        detectMessageStates(wrapper);

        // Styling follows the request's own flag; the useColorClientDefault parameter is only
        // logged.
        boolean colorClientDefault = request.isUseColorClientDefault();
        // With client defaults the container keeps whatever orientation it already has.
        if (!colorClientDefault) {
            if (request.getAlignment() == Alignment.HORIZONTAL) { /* H choice */
                choiceButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
            } else { /* V choice */
                choiceButtonContainer.setOrientation(LinearLayout.VERTICAL);
            }
        }

        // Clearing first stops buttons from piling up when the same holder is rendered again.
        choiceButtonContainer.removeAllViews();


        final List<ChoiceButtonWrapper> widgets = request.getWidgets();
        for (final ChoiceButtonWrapper buttonWrapper : widgets) {
            KsButton button;
            if (colorClientDefault) {
                // All styling comes from the inflated layout; attachToRoot is false because the
                // button is added explicitly at the end of the loop.
                button = (KsButton) LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.ks_chat_item_choice_button, choiceButtonContainer,false);
            }

            else {
                ButtonModel.ButtonColors buttonNormalColors = null;
                ButtonModel.ButtonColors buttonDisabledColors = null;
                ButtonModel.ButtonColors buttonSelectedColors = null;

                // Built in code with a borderless Material button theme; its background is
                // replaced below by applyChoiceBackground.
                button = new KsButton(new ContextThemeWrapper(context, android.R.style.Widget_Material_Button_Borderless));

                LinearLayout.LayoutParams layoutParams;
                if (request.getAlignment() == Alignment.HORIZONTAL) {
                    // In a horizontal row each button gets weight 1, so the buttons share the
                    // width equally; e.g. three buttons each take a third.
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // Keeps the current side margins and applies the inbox top and bottom choice
                // margins, truncated from float to whole pixels.
                layoutParams.setMargins(layoutParams.leftMargin, ((int) resources.getDimension(ChatDimens.ksChoiceBubbleMarginTopInbox)), layoutParams.rightMargin,
                        (int) resources.getDimension(ChatDimens.ksChoiceBubbleMarginBottomInbox));
                button.setLayoutParams(layoutParams);

                try {
                    // The three lookups share one try, so if one throws the later ones are skipped
                    // and stay null; e.g. a missing "disabled" style leaves both the disabled and
                    // the selected colors null.
                    buttonNormalColors = buttonWrapper.findChoiceButton("normal");
                    buttonDisabledColors = buttonWrapper.findChoiceButton("disabled");
                    buttonSelectedColors = buttonWrapper.findChoiceButton("selected");
                } catch (NoSuchFieldException e) {
                    logDebug(this, "the style is missing: (" + e.getMessage() + ")", "renderItemChoice", "ChoiceItem");
                }

                // A missing style falls back to color 0, fully transparent in ARGB, so that state
                // shows no fill.
                int normalColor = buttonNormalColors != null ? buttonNormalColors.getBackgroundColor() : 0;
                int disabledColor = buttonDisabledColors != null ? buttonDisabledColors.getBackgroundColor() : 0;
                int selectedColor = buttonSelectedColors != null ? buttonSelectedColors.getBackgroundColor() : 0;

                // All three drawables passed here are non-null, so the button background is always
                // replaced.
                applyChoiceBackground(
                        createButtonDrawable(normalColor, 0, 0, (int) resources.getDimension(ChatDimens.ksChatBubbleVchoiceCornerRadius)),
                        createButtonDrawable(disabledColor, 0, 0, (int) resources.getDimension(ChatDimens.ksChatBubbleVchoiceCornerRadius)),
                        createButtonDrawable(selectedColor, 0, 0, (int) resources.getDimension(ChatDimens.ksChatBubbleVchoiceCornerRadius)),
                        button);
            }

            // Sets the enabled and selected flags from the wrapper state and repeats the style
            // lookups itself to pick text colors when client defaults are off.
            setButtonState(button, buttonWrapper, colorClientDefault);

            setButtonTextColors(button, buttonWrapper);
            button.setTag("ChoiceButton");
            button.setText(buttonWrapper.getText());

            // Android does not deliver clicks to disabled views, and selected buttons are
            // disabled, so only buttons in the normal state can send a response.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View btn) {
                    logTrace(this, "button with text: (" + buttonWrapper.getText() + ") buttonstate: (" + buttonWrapper.getChoiceButtonState()+")", "onClick", "ChoiceItem");
                    try {
                        ((KsServiceChatActivity)context).startSendChoiceResponseMessage(request, buttonWrapper.getText());
                    } catch (InstantiationException e) {
                        logError(this, "sending choice response failed: (" + e.getMessage() + ")", "onClick", "ChoiceItem");
                    }
                }
            });

            choiceButtonContainer.addView(button);
        }
    }

    /* set the state to be able to select the right button */
    public void setButtonState(@NonNull KsButton button, @NonNull ChoiceButtonWrapper buttonWrapper, boolean useColorClientDefault) {
        ButtonModel.ButtonColors normalStyle = null;
        ButtonModel.ButtonColors disabledStyle = null;
        ButtonModel.ButtonColors selectedStyle = null;

        // The lookups share one try, as in renderItemChoice, and any style left null yields text
        // color 0 below.
        if (!useColorClientDefault) {
            try {
                normalStyle = buttonWrapper.findChoiceButton("normal");
                disabledStyle = buttonWrapper.findChoiceButton("disabled");
                selectedStyle = buttonWrapper.findChoiceButton("selected");
            } catch (NoSuchFieldException e) {
                logDebug(this, "the style is missing: (" + e.getMessage() + ")", "setButtonState", "ChoiceItem");
            }
        }

        // While chat input is locked, every button not already selected is forced to disabled.
        // This writes into the wrapper, so it lasts until detectMessageStates recomputes the
        // states on the next render.
        if(true == this.messageListener.isInputLocked() &&
                buttonWrapper.getChoiceButtonState() != ButtonModel.ChoiceButtonState.SELECTED) {
            buttonWrapper.setChoiceButtonState(ButtonModel.ChoiceButtonState.DISABLED);
        }

        if (buttonWrapper.getChoiceButtonState() == ButtonModel.ChoiceButtonState.NORMAL) {
            button.setEnabled(true);
            button.setSelected(false);
            if (!useColorClientDefault) {
                button.setTextColor(normalStyle != null ? normalStyle.getTextColor() : 0);
            }

        } else if (buttonWrapper.getChoiceButtonState() == ButtonModel.ChoiceButtonState.DISABLED) {
            button.setEnabled(false);
            if (!useColorClientDefault) {
                button.setTextColor(disabledStyle != null ? disabledStyle.getTextColor() : 0);
            }
        } else if (buttonWrapper.getChoiceButtonState() == ButtonModel.ChoiceButtonState.SELECTED) {
            /* mark button as selected eg with background */
            button.setEnabled(false);
            // A selected button is also disabled, so it matches the first entry of the state-list
            // background and cannot be clicked again.
            button.setSelected(true);
            if (!useColorClientDefault) {
                button.setTextColor(selectedStyle != null ? selectedStyle.getTextColor() : 0);
            }
        }
    }
}
