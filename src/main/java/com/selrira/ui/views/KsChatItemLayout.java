/*
 * Lays out a chat bubble so its date/state block sits beside the message's last line when there is
 * room, or below it otherwise. Views and dimensions are bound once inflation finishes. Each
 * onMeasure twice measures and then adjusts the block's top margin and the label's right padding,
 * then measures a final time so the size reflects the last adjustment.
 */
package com.selrira.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selrira.ui.ChatDimens;
import com.selrira.ui.KsHTMLFormatLabel;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.chat.actions.MessageItem;

public class KsChatItemLayout extends KsRelativeLayout {

    private KsHTMLFormatLabel messageLabel;
    private LinearLayout dateStateContainer;
    private KsRelativeLayout messageRoot;

    /**
     * Static, so shared by all instances and overwritten by each bindViews; -1 until then.
     */
    private static int maxBubbleTextWidth = -1;
    private static int bubbleDateShift = -1;

    public KsChatItemLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindViews() {
        dateStateContainer = findViewById(ResourceIds.ks_chat_bubble_date_state_container);
        messageLabel = findViewById(ResourceIds.ks_id_label_message);
        messageRoot = findViewById(ResourceIds.ks_id_container_message_root);

        Resources resources = getResources();
        maxBubbleTextWidth = (int) resources.getDimension(ChatDimens.ksChatBubbleTextWidthMax);
        bubbleDateShift = (int) resources.getDimension(ChatDimens.ksChatBubbleDateLabelShift);
        resources.getDimension(ChatDimens.ksChatBubbleFixMarginForOneLineMsg);
    }

    private void adjustBubblePadding() {

        // Zero lines means the text is not laid out yet, and the zero widths checked below mean
        // the children are unmeasured, so a later pass retries.
        if (messageLabel.getLineCount() == 0) {
            return;
        }

        int noOflines = messageLabel.getLineCount();
        int lastLine = noOflines - 1;
        int lastLineWidth = (int) com.selrira.ui.format.CommonUtils.getLineWidth(messageLabel, lastLine);
        int itemDateWidth = dateStateContainer.getMeasuredWidth();

        if (lastLineWidth == 0 || itemDateWidth == 0) {
            return;
        }

        LinearLayout.LayoutParams dateLabelLayoutParams = (LinearLayout.LayoutParams) dateStateContainer.getLayoutParams();


        if ((lastLineWidth + itemDateWidth) <= maxBubbleTextWidth) {
            dateLabelLayoutParams.topMargin = -bubbleDateShift;
            dateStateContainer.setLayoutParams(dateLabelLayoutParams);
            int padding = itemDateWidth - (getMaxLineWidth() - lastLineWidth);
            messageLabel.setPadding(0, 0, padding <= 0 ? 0 : padding, 0);
        } else {
            dateLabelLayoutParams.topMargin = 0;
            dateStateContainer.setLayoutParams(dateLabelLayoutParams);
            messageLabel.setPadding(0, 0, 0, 0);
        }

        MessageItem.adjustBottomMargin(messageRoot);
    }

    private int getMaxLineWidth() {
        int maxWidth = -1;
        for (int i = 0; i < messageLabel.getLineCount(); i++) {
            maxWidth = Math.max(maxWidth, (int) com.selrira.ui.format.CommonUtils.getLineWidth(messageLabel, i));
        }
        return maxWidth;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustBubblePadding();
        // A padding change can rewrap the text, so the second adjust works from the new lines.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustBubblePadding();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
