/*
 * Gathers dimension resource ids under one class, so callers can refer to ChatDimens fields
 * instead of R.dimen directly. Each field holds an id, not a size. It has to be resolved through
 * Resources, for example with getDimensionPixelSize or getDimension, before it can be used as a
 * length. The class holds no state and has no methods.
 */
package com.selrira.ui;

/**
 * Dimension resource ids. Each member is the generated R value.
 */
public final class ChatDimens {
    /**
     * Each field name matches the R.dimen field it reads. Renaming a resource therefore means
     * changing the right-hand side, and the left side too if the names are to stay aligned.
     */
    public static final int default_height = R.dimen.default_height;
    public static final int default_text_size = R.dimen.default_text_size;
    public static final int default_width = R.dimen.default_width;
    /**
     * The fields are listed in name order, the ksChatBubble group here as in the rest of the list,
     * so a missing or duplicated id is easy to spot when a resource is added or removed.
     */
    public static final int ksChatBubbleAttachmentAdditionalMarginAfterAttach = R.dimen.ksChatBubbleAttachmentAdditionalMarginAfterAttach;
    public static final int ksChatBubbleAttachmentThumbnailPaddingBottom = R.dimen.ksChatBubbleAttachmentThumbnailPaddingBottom;
    public static final int ksChatBubbleAttachmentThumbnailPaddingHorizontal = R.dimen.ksChatBubbleAttachmentThumbnailPaddingHorizontal;
    public static final int ksChatBubbleAttachmentThumbnailPaddingTop = R.dimen.ksChatBubbleAttachmentThumbnailPaddingTop;
    public static final int ksChatBubbleDateLabelShift = R.dimen.ksChatBubbleDateLabelShift;
    public static final int ksChatBubbleFixMarginForOneLineMsg = R.dimen.ksChatBubbleFixMarginForOneLineMsg;
    public static final int ksChatBubbleSignItemArrowHeight = R.dimen.ksChatBubbleSignItemArrowHeight;
    public static final int ksChatBubbleSignItemArrowPosCorrections = R.dimen.ksChatBubbleSignItemArrowPosCorrections;
    public static final int ksChatBubbleSignItemArrowWidth = R.dimen.ksChatBubbleSignItemArrowWidth;
    public static final int ksChatBubbleTextWidthMax = R.dimen.ksChatBubbleTextWidthMax;
    public static final int ksChatBubbleVchoiceCornerRadius = R.dimen.ksChatBubbleVchoiceCornerRadius;
    /**
     * All fields are plain int values. Passing one of these where a colour or layout id is
     * expected compiles, but the lookup fails or yields the wrong resource at run time.
     */
    public static final int ksChatMessageLeftMarginOutbox = R.dimen.ksChatMessageLeftMarginOutbox;
    public static final int ksChatMessageLeftMarginToErrorIconOutbox = R.dimen.ksChatMessageLeftMarginToErrorIconOutbox;
    public static final int ksChatMessageMarginBetweenBubbleAndAvatar = R.dimen.ksChatMessageMarginBetweenBubbleAndAvatar;
    public static final int ksChatMessagePaddingTopBetweenOtherMessage = R.dimen.ksChatMessagePaddingTopBetweenOtherMessage;
    public static final int ksChatMessageRightMarginInbox = R.dimen.ksChatMessageRightMarginInbox;
    public static final int ksChatMessageRightMarginToErrorIconInbox = R.dimen.ksChatMessageRightMarginToErrorIconInbox;
    public static final int ksChatMessageWithTailHorizontalMarginNoAvatar = R.dimen.ksChatMessageWithTailHorizontalMarginNoAvatar;
    public static final int ksChatMessageWithoutTailHorizontalMargin = R.dimen.ksChatMessageWithoutTailHorizontalMargin;
    public static final int ksChatMessageWithoutTailHorizontalMarginNoAvatar = R.dimen.ksChatMessageWithoutTailHorizontalMarginNoAvatar;
    public static final int ksChoiceBubbleMarginBottomInbox = R.dimen.ksChoiceBubbleMarginBottomInbox;
    public static final int ksChoiceBubbleMarginTopInbox = R.dimen.ksChoiceBubbleMarginTopInbox;
    public static final int ksFirstChatMessagePaddingTopBetweenOtherMessage = R.dimen.ksFirstChatMessagePaddingTopBetweenOtherMessage;
    public static final int ksHandwritingDashLineBottomMargin = R.dimen.ksHandwritingDashLineBottomMargin;
    public static final int ksResizableViewBorderThickness = R.dimen.ksResizableViewBorderThickness;
    public static final int ksResizableViewSignFieldMinHeight = R.dimen.ksResizableViewSignFieldMinHeight;
    public static final int ksResizableViewSignFieldMinWidth = R.dimen.ksResizableViewSignFieldMinWidth;
    public static final int ksResizableViewSignFieldTextSize = R.dimen.ksResizableViewSignFieldTextSize;
    public static final int ksResizableViewSignFieldZoomIconSize = R.dimen.ksResizableViewSignFieldZoomIconSize;
    public static final int ksSignatureButtonBorderThickness = R.dimen.ksSignatureButtonBorderThickness;
    public static final int ksSignatureButtonTextSize = R.dimen.ksSignatureButtonTextSize;
    public static final int ksStickyViewBorderThickness = R.dimen.ksStickyViewBorderThickness;
    public static final int ksStickyViewCancelDeleteBoxThickness = R.dimen.ksStickyViewCancelDeleteBoxThickness;
    /**
     * The two search view fields keep the snake_case spelling of their resources. Whatever
     * spelling the left side uses, the right-hand side must name the generated R field exactly.
     */
    public static final int ks_search_view_btn_clear_size = R.dimen.ks_search_view_btn_clear_size;
    public static final int ks_search_view_text_size = R.dimen.ks_search_view_text_size;

    /**
     * The constructor is private and empty, so the class serves only as a holder of its static
     * fields.
     */
    private ChatDimens() {
    }
}
