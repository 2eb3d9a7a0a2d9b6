/*
 * Renders a chat bubble that carries a file attachment: it finds and checks its subviews, shows an
 * image or PDF thumbnail or a placeholder by file type, and handles taps. renderItem runs the
 * superclass first, then bindAttachment, which sets the card's bottom margin and starts
 * loadPreview on a new thread. That thread posts every view change to the main looper. The
 * volatile downloading flag is shared between the UI thread and download work. A tap with no data
 * yet fetches the media and then reloads the preview; with data, a PDF is stored as a signature
 * request and opened for signing, and any other file opens the review screen.
 */
package com.selrira.ui.chat.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrira.ui.ChatDimens;
import com.selrira.ui.DrawableIds;
import com.selrira.ui.LoadStatus;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.activity.KsDocumentSignActivity;
import com.selrira.ui.activity.LoadStatusListener;
import com.selrira.ui.chat.ChatContext;
import com.selrira.ui.data.ContactDataHandler;
import com.selrira.ui.data.DocumentDataHandler;
import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.format.PdfThumbnailGenerator;
import com.selrira.ui.permission.ActionType;
import com.selrira.ui.permission.PermissionUtils;
import com.selrira.ui.pdf.KsUiMessageMessageHandler;
import com.selrira.ui.screen.base.BaseActivity;
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity;
import com.selrira.ui.screen.filepreview.KsChatFileReviewActivity;
import com.selrira.ui.utils.extensions.BitmapUtils;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.views.KsImageView;
import com.selrira.ui.views.KsLabel;
import com.selrira.ui.views.KsProgressBar;
import com.selrira.ui.views.KsRelativeLayout;
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper;
import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper;
import com.selrira.wrapper.events.BoxInfo;
import com.selrira.wrapper.events.MessageStatus;

import com.github.florent37.runtimepermission.RuntimePermission;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class AttachmentItem extends MessageItem {

    protected KsImageView attachPreview;

    protected KsImageView attachTypeIcon;
    protected KsLabel attachLabel;
    protected KsImageView downloadButton;
    protected KsProgressBar loadingProgress;
    protected KsProgressBar infiniteProgress;
    protected CardView attachCardView;
    /**
     * Read by the click and long-click listeners on the UI thread and written from the download
     * thread, hence volatile. While true, taps do not start a second download and long presses are
     * ignored.
     */
    volatile boolean downloading = false;
    /**
     * The card's bottom margin as inflated, captured once in the constructor so bindAttachment can
     * restore it on a recycled holder that last got additionalMarginAfterAttach.
     */
    private int defaultBottomMargin;

    /**
     * These dimensions are static and shared by every instance, with -1 meaning not yet read. The
     * first item constructed loads them from resources, and later items reuse the cached pixel
     * values.
     */
    private static int thumbnailPaddingHorizontal = -1;
    private static int thumbnailPaddingTop = -1;
    private static int thumbnailPaddingBottom = -1;
    private static int additionalMarginAfterAttach = -1;

    protected KsRelativeLayout errorAttachmentRoot;
    protected KsRelativeLayout attachmentContainer;
    protected KsLabel errorAttachmentLabel;
    protected KsLabel errorCodeLabel2;

    public AttachmentItem(Context context, RecyclerView recyclerView, ViewGroup parent, Resources resources, ChatContext chatContext, int asyncInflated) {
        super(context, recyclerView, parent, resources, chatContext, asyncInflated);

        // The whole setup sits in one try so that the checked InstantiationException thrown below
        // can leave a constructor that does not declare it, by way of sneakyThrow.
        try {
            if(thumbnailPaddingHorizontal == -1){
                thumbnailPaddingHorizontal = (int) resources.getDimension(ChatDimens.ksChatBubbleAttachmentThumbnailPaddingHorizontal);
            }
            if(thumbnailPaddingTop == -1){
                thumbnailPaddingTop = (int) resources.getDimension(ChatDimens.ksChatBubbleAttachmentThumbnailPaddingTop);
            }
            if(thumbnailPaddingBottom == -1){
                thumbnailPaddingBottom = (int) resources.getDimension(ChatDimens.ksChatBubbleAttachmentThumbnailPaddingBottom);
            }
            if(additionalMarginAfterAttach == -1){
                additionalMarginAfterAttach = (int) resources.getDimension(ChatDimens.ksChatBubbleAttachmentAdditionalMarginAfterAttach);
            }

            /* Bubble Item */
            attachPreview = itemView.findViewById(ResourceIds.ks_image_attach_preview);
            attachTypeIcon = itemView.findViewById(ResourceIds.ks_image_attach_type);
            attachLabel = itemView.findViewById(ResourceIds.ks_attach_label);
            downloadButton = itemView.findViewById(ResourceIds.ks_btn_attach_download);
            loadingProgress = itemView.findViewById(ResourceIds.ks_image_attach_progress_animation);
            infiniteProgress = itemView.findViewById(ResourceIds.ks_id_attach_download_infinite_progress);
            attachCardView = itemView.findViewById(ResourceIds.ks_chat_attach_container);
            errorAttachmentRoot = itemView.findViewById(ResourceIds.ks_chat_bubble_error_attachment_root_container);
            attachmentContainer = itemView.findViewById(ResourceIds.ks_chat_attachment_container);
            errorAttachmentLabel = itemView.findViewById(ResourceIds.ks_id_label_error_attachment);
            errorCodeLabel2 = itemView.findViewById(ResourceIds.ks_id_label_attachment_error_code);

            // Each required view is checked at once, so a layout lacking any of these ids fails at
            // construction instead of with a NullPointerException during binding or a click.
            if (attachPreview == null) {
                throw new InstantiationException("AttachPreview was null");
            }
            if (attachTypeIcon == null) {
                throw new InstantiationException("AttachDocumenType was null");
            }
            if (attachLabel == null) {
                throw new InstantiationException("AttachLabel was null");
            }
            if (downloadButton == null) {
                throw new InstantiationException("AttachDownloadBtn was null");
            }
            if (loadingProgress == null) {
                throw new InstantiationException("AttachmentLoadingProgress was null");
            }
            if (infiniteProgress == null) {
                throw new InstantiationException("AttachDownloadInfiniteProgress was null");
            }
            if(errorAttachmentRoot == null) {
                throw new InstantiationException("errorAttachmentRootContainer was null");
            }
            if(attachmentContainer == null) {
                throw new InstantiationException("attachmentContainer was null");
            }
            if(errorAttachmentLabel == null) {
                throw new InstantiationException("errorAttachment was null");
            }
            if(errorCodeLabel2 == null) {
                throw new InstantiationException("errorCodeAttachment was null");
            }
            if(attachCardView == null) {
                throw new InstantiationException("attachmentCardViewRoot was null");
            }
            // The cast requires the card's parent to be a LinearLayout. Otherwise the
            // ClassCastException is rethrown by the catch below like the other failures.
            defaultBottomMargin = ((LinearLayout.LayoutParams) attachCardView.getLayoutParams()).bottomMargin;

        } catch (Throwable throwable) {
            // The original throwable propagates unchanged, checked or not, without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Disables the preview for 750 ms so a quick second tap cannot open the review screen twice.
     * The message goes to the screen through the KsUiMessageMessageHandler singleton, which is
     * cleared and then set, because the Intent carries no extras. The context must be a
     * KsAbstractBaseChatActivity, and that activity receives the result for request code 7214.
     */
    private void openFileReview(final MessageWrapper msgWrapper) {
        if (attachPreview != null) {
            attachPreview.setEnabled(false);

            attachPreview.postDelayed(new Runnable() {

                @Override
                public void run() {
                    attachPreview.setEnabled(true);
                }
            }, 750);
        }

        KsUiMessageMessageHandler.Companion.getInstance().clear();
        KsUiMessageMessageHandler.Companion.getInstance().setMessage(msgWrapper);

        ((KsAbstractBaseChatActivity) context).startActivityForResult(
                new Intent(context, KsChatFileReviewActivity.class),
                7214
        );
    }

    /**
     * Posted to the main looper so the loadPreview thread can call it. The top and bottom padding
     * leaves room around the icon, FIT_CENTER keeps the whole drawable visible, and cropToPadding
     * clips drawing to the padded area.
     */
    private void showPlaceholderIcon(int drawable){
        new Handler(Looper.getMainLooper()).post(() -> {
            attachPreview.setImageDrawable(resources.getDrawable(drawable));
            attachPreview.setVisibility(View.VISIBLE);
            attachPreview.setPadding(0, thumbnailPaddingTop, 0, thumbnailPaddingBottom);
            attachPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            attachPreview.setCropToPadding(true);
        });
    }

    /**
     * Resets the padding, scale type and cropping that showPlaceholderIcon may have left on a
     * recycled holder, so the bitmap fills the preview with CENTER_CROP. The download button is
     * hidden because a thumbnail means data is present. The bitmap must be non-null, since its
     * byte count is logged before posting.
     */
    private void showThumbnail(Bitmap bitmap) {
        LoggerExtKt.logDebug(this, "Called thumbnailImage size = "+ bitmap.getByteCount(), "setBubblePreviewMode", "AttachmentItem");
        new Handler(Looper.getMainLooper()).post(() -> {
            downloadButton.setVisibility(View.GONE);
            attachPreview.setVisibility(View.VISIBLE);

            attachPreview.setPadding(0, 0, 0, 0);
            attachPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            attachPreview.setCropToPadding(false);
            attachPreview.setImageBitmap(bitmap);
        });
    }

    /**
     * Picks the branch from the file type string. For example, "image/jpeg" contains "image" and
     * "photo" matches case-insensitively, so both use the image branch. "application/pdf" uses the
     * PDF branch, and "text/plain" gets the generic file icon. getFileType must be non-null here,
     * a rule that validateWrapper enforces. Each branch also posts the matching small type icon,
     * independent of the thumbnail outcome.
     */
    private void loadPreview(final AttachmentMessageWrapper msgWrapper) {
        new Thread(() -> {
            String contentType = msgWrapper.getFileType();
            LoggerExtKt.logDebug(this, "enter setPreViewImage fileType = "+contentType, "setPreViewImage", "AttachmentItem");
            if (contentType.contains("image") || contentType.equalsIgnoreCase("photo")) {
                byte[] imageData = msgWrapper.getAttachmentData();
                byte[] byteThumbnail = msgWrapper.getThumbnail();
                LoggerExtKt.logDebug(this, "attachment is a image, imageData = "+(imageData != null ? imageData.length : 0)+", byteThumbnail = "+(byteThumbnail != null ? byteThumbnail.length : 0), "setPreViewImage", "AttachmentItem");

                ((Activity) context).runOnUiThread(() -> {
                    // The stored thumbnail, or else the full image, is decoded on the UI thread,
                    // and only when one of them exists and the activity is still alive. Every
                    // other combination ends in the placeholder.
                    if (byteThumbnail != null || imageData != null) {
                        if (context != null && !((Activity) context).isDestroyed()) {
                            // The stored thumbnail bytes are preferred over the full image because
                            // they decode to a smaller bitmap. A decode failure only logs and
                            // leaves the preview as it was.
                            final Bitmap thumbnailImage = BitmapUtils.toBitmap(byteThumbnail != null ? byteThumbnail : imageData);
                            if (thumbnailImage != null) {
                                showThumbnail(thumbnailImage);
                            } else {
                                LoggerExtKt.logError(this, "thumbnailImage was null", "setPreViewImage", "AttachmentItem");
                            }
                            return;
                        }
                    }
                    showPlaceholderIcon(DrawableIds.ic_image_big);
                });
                new Handler(Looper.getMainLooper()).post(
                        () -> attachTypeIcon.setImageDrawable(resources.getDrawable(DrawableIds.ic_image_small))
                );
            } else if(contentType.contains("pdf")) {
                LoggerExtKt.logDebug(this, "attachment is a pdf", "setPreViewImage", "AttachmentItem");
                byte[] pdfData = msgWrapper.getAttachmentData();
                byte[] byteThumbnail = msgWrapper.getThumbnail();
                LoggerExtKt.logDebug(this, "pdfData "+(pdfData != null ? pdfData.length :0)+", byteThumbnail = "+(byteThumbnail != null ? byteThumbnail.length :0), "setPreViewImage", "AttachmentItem");

                // Unlike the image branch, the PDF bitmap is decoded or generated on this
                // background thread, and only showing it is posted.
                Bitmap thumbnailImage = null;
                if (byteThumbnail != null) {
                    LoggerExtKt.logDebug(this, "byteThumbnail is set to thumbnailImage", "setPreViewImage", "AttachmentItem");
                    thumbnailImage = BitmapUtils.toBitmap(byteThumbnail);
                } else if (pdfData != null) {
                    LoggerExtKt.logTrace(this, "no thumbnail yet start creating one", "setPreViewImage", "AttachmentItem");
                    /* No thumbnail yet start creating one */
                    try {
                        // Any exception from rendering the PDF is caught and logged, which leaves
                        // thumbnailImage null so the placeholder is shown below.
                        thumbnailImage = PdfThumbnailGenerator.createThumbnail(pdfData);
                    }catch(Exception e) {
                        LoggerExtKt.logError(this, "Failed to create a thumbnail: (" + e.getMessage() + ")", "setPreViewImage", "AttachmentItem");
                    }
                } else {
                    showPlaceholderIcon(DrawableIds.ks_ic_doc_pdf);
                }
                if (thumbnailImage != null) {
                    showThumbnail(thumbnailImage);
                } else {
                    LoggerExtKt.logDebug(this, "thumbnailImage was null", "setPreViewImage", "AttachmentItem");
                    showPlaceholderIcon(DrawableIds.ks_ic_doc_pdf);
                }
                new Handler(Looper.getMainLooper()).post(
                        () -> attachTypeIcon.setImageDrawable(resources.getDrawable(DrawableIds.ic_pdf_small))
                );
            } else {
                LoggerExtKt.logError(this, "any file, seting the any file icon", "setPreViewImage", "AttachmentItem");
                showPlaceholderIcon(DrawableIds.ic_file_big);

                new Handler(Looper.getMainLooper()).post(
                        () -> attachTypeIcon.setImageDrawable(resources.getDrawable(DrawableIds.ic_file_small))
                );
            }
        }).start();
    }


    /**
     * The started activity reads the extras under the keys UserId, EcoId, UseCase and
     * StartCommand. ctx must be a KsAbstractBaseChatActivity, which receives the result for
     * request code 3022.
     */
    private void startDocuSignRequest(Context ctx, String userId, String ecoId, String useCase) {

        LoggerExtKt.logDebug(this, "start docusign request: userId("+userId+") ecoId("+ecoId+")",  "startDocuSignRequest", "AttachmentItem");

        Intent intent = new Intent(ctx, KsDocumentSignActivity.class);
        intent.putExtra("UserId", userId);
        intent.putExtra("EcoId", ecoId);
        intent.putExtra("UseCase", useCase);
        intent.putExtra("StartCommand", "SignMyself");

        ((KsAbstractBaseChatActivity) ctx).startActivityForResult(intent, 3022);
    }

    /**
     * ctx must be a KsAbstractBaseChatActivity. The sheet is shown for this message.
     */
    private void showActionMenu(Context ctx, final MessageWrapper msgWrapper) {
        ((KsAbstractBaseChatActivity)ctx).showCopyAndForwardSheet(true, msgWrapper);
    }

    /**
     * When neither the error container nor the message label is visible, the attachment is alone
     * in the bubble and gets additionalMarginAfterAttach. Otherwise the inflated margin is
     * restored. Both branches assign a value, so a recycled holder never keeps the previous
     * message's margin. This relies on the superclass having set those visibilities, which
     * renderItem does by calling super first.
     */
    public void bindAttachment(final AttachmentMessageWrapper msgWrapper, boolean showLoader) {
        if(errorMessageRootContainer.getVisibility() != View.VISIBLE && messageLabel.getVisibility() != View.VISIBLE){
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) attachCardView.getLayoutParams();
            param.bottomMargin = additionalMarginAfterAttach;
            attachCardView.setLayoutParams(param);
        } else {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) attachCardView.getLayoutParams();
            param.bottomMargin = defaultBottomMargin;
            attachCardView.setLayoutParams(param);
        }
        loadPreview(msgWrapper);
        attachLabel.setText(msgWrapper.getFilePath());
    }

    /**
     * Clearing the flag here lets the next tap retry the download.
     */
    public void showDownloadButton() {
        infiniteProgress.setVisibility(View.GONE);
        setDownloading(false);
        downloadButton.setVisibility(View.VISIBLE);
    }

    public void setDownloading(boolean value) {
        this.downloading = value;
    }

    /**
     * super.renderItem runs first because bindAttachment reads view visibilities it sets. The cast
     * assumes this holder only receives AttachmentMessageWrapper, and isSelected is passed through
     * as showLoader.
     */
    @Override
    public void renderItem(MessageWrapper messageWrapper, boolean isSelected) throws InstantiationException {

        super.renderItem(messageWrapper, isSelected);
        LoggerExtKt.logTrace(this, "try to renderItem: " + messageWrapper, "renderItem", "AttachmentItem");

        AttachmentMessageWrapper attachmentMessage = (AttachmentMessageWrapper)messageWrapper;
        bindAttachment(attachmentMessage, isSelected);
    }

    /**
     * The card is hidden here, and then the superclass does its own handling for the UUID.
     */
    @Override
    public void hideAttachment(String uuid){
        attachCardView.setVisibility(View.GONE);
        super.hideAttachment(uuid);
    }

    /**
     * The null checks come before the isEmpty checks only to give a distinct message, since
     * TextUtils.isEmpty is also true for null. A size of 0 is rejected, but a negative size
     * passes. Only INBOX messages must carry a media id and security JSON; other box values skip
     * those checks.
     */
    @Override
    protected void validateWrapper(MessageWrapper wrapper) throws InstantiationException{
        super.validateWrapper(wrapper);

        AttachmentMessageWrapper attachmentMessage = (AttachmentMessageWrapper)wrapper;
        if(attachmentMessage.getFileType() == null){
            throw new InstantiationException("ContentType was null");
        }
        if(TextUtils.isEmpty(attachmentMessage.getFileType())){
            throw new InstantiationException("ContentType was empty");
        }
        if(TextUtils.isEmpty(attachmentMessage.getFilePath())){
            throw new InstantiationException("FileName was empty");
        }
        if(attachmentMessage.getFileSize() == 0){
            throw new InstantiationException("Filesize was 0");
        }
        if(attachmentMessage.getBoxInfo() == null){
            throw new InstantiationException("BoxInfo was null");
        } else if(attachmentMessage.getBoxInfo() == BoxInfo.INBOX){
            if(attachmentMessage.getCurrentMediaId() == null){
                throw new InstantiationException("MediaId was null");
            }
            if(TextUtils.isEmpty(attachmentMessage.getCurrentMediaId())){
                throw new InstantiationException("MediaId was empty");
            }
            if(attachmentMessage.getCurrentMediaSecurityJson() == null){
                throw new InstantiationException("MediaSecurityJson was null");
            }
            if(TextUtils.isEmpty(attachmentMessage.getCurrentMediaSecurityJson())){
                throw new InstantiationException("MediaSecurityJson was empty");
            }
        }
    }

    @Override
    protected void setClickListeners(final MessageWrapper wrapper) {
        // One listener serves both the download button and the preview, so either tap downloads,
        // signs or reviews depending on the state.
        LoggerExtKt.logTrace(this, "Adding listener for messageType (" + wrapper.getClass() + ")", "setClickListeners", "AttachmentItem");

        final AttachmentMessageWrapper attachment = (AttachmentMessageWrapper)wrapper;
        LoggerExtKt.logDebug(this, "Adding AttachmentMessageWrapper listener for specific type (" + wrapper.getClass() + ")", "setClickListeners", "AttachmentItem");

        if (attachPreview == null) {
            LoggerExtKt.logError(this, "on setClickListeners mAttachPreview was null", "setClickListeners", "AttachmentItem");
            return;
        }

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerExtKt.logTrace(this, "mAttachPreview was clicked", "onClick", "AttachmentItem");

                // Stops repeat taps while a fetch is in flight.
                if (downloading) {
                    LoggerExtKt.logTrace(this, "attachment download: is already downloading", "onClick", "AttachmentItem");
                    return;
                }

                // The flag is set on the UI thread before the thread starts, so a second tap that
                // lands before downloadAttachment runs is still rejected.
                if (attachment.getAttachmentData() == null) {
                    setDownloading(true);
                    new Thread(() -> downloadAttachment(attachment )).start();
                } else {
                    // For a PDF, the signature request is stored first and the user identifier
                    // resolved second. A failure in the constructor gives the "create document
                    // model" message. requireNonNull throws when no user is logged in, and that
                    // case logs the initial message. The signing screen opens only after the
                    // OPEN_DOCUMENT permission is accepted, with the tenant id passed as ecoId. A
                    // permanent denial offers the settings screen instead, and the early return
                    // skips the log.
                    if (attachment.getFileType().contains("pdf")) {
                        String errorMessage = "Could not get User Identifier";
                        try {
                            saveToDocumentStore(attachment);
                            final KsUserIdentifier userIdentifier = Objects.requireNonNull(ContactDataHandler.Companion.getInstance().getLoggedInUser()).getUserIdentifier();
                            RuntimePermission permissionRequest = RuntimePermission.askPermission((BaseActivity) context);
                            permissionRequest.request(ActionType.OPEN_DOCUMENT);
                            permissionRequest.onAccepted((dialog) -> startDocuSignRequest(context, userIdentifier.getUserId(), userIdentifier.getTenantId(), "useCaseDocumentReadOnly"));
                            permissionRequest.onForeverDenied((dialog) -> PermissionUtils.showPermissionRequiredDialog((BaseActivity) context, button -> dialog.goToSettings(), button -> {}));
                            permissionRequest.ask();
                            return;
                        } catch (InstantiationException e) {
                            errorMessage = "Could not create document model";
                        }catch (NullPointerException e){
                        }
                        LoggerExtKt.logDebug(this, errorMessage, "onClick", "AttachmentItem");
                    } else {
                        openFileReview(attachment);
                    }
                }
            }
        };

        downloadButton.setOnClickListener(buttonListener);
        attachPreview.setOnClickListener(buttonListener);

        // Always returns true so the long press is consumed and no click fires after it. The sheet
        // is offered only once data exists and no download runs, with the message also placed on
        // the handler singleton.
        attachPreview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LoggerExtKt.logTrace(this, "on setOnLongClickListener attachmentMessage onLongClick", "onLongClick", "AttachmentItem");

                if (downloading || attachment.getAttachmentData() == null) {
                    return true;
                }
                KsUiMessageMessageHandler.Companion.getInstance().setMessage(wrapper);
                showActionMenu(context, wrapper);
                return true;
            }
        });
    }

    @Override
    public void openAlertDetails(KsAbstractBaseChatActivity abstractBaseChatActivity) {
        // this.message is the message held by the superclass for this holder.
        abstractBaseChatActivity.showNotSendSheet(this.message);
    }

    /**
     * Wraps this attachment's name, size, media id, security JSON, conversation id and bytes in a
     * SignatureRequestWrapper with an empty signature-field list, OUTBOX and NOT_SENT. That
     * wrapper becomes the current request on the DocumentDataHandler singleton. An
     * InstantiationException from the constructor propagates, and the click listener turns it into
     * a log entry.
     */
    public void saveToDocumentStore(final AttachmentMessageWrapper attachment) throws InstantiationException {

        ArrayList<SignatureRequestWrapper.SignatureField> signatureFields = new ArrayList<>();

        SignatureRequestWrapper signatureRequestWrapper = new SignatureRequestWrapper("",
                "", signatureFields, "Pdf", attachment.getFilePath(), attachment.getFileSize(),
                attachment.getMediaId(), attachment.getMediaSecurityJson(), attachment.getConversationId(),
                "", BoxInfo.OUTBOX, MessageStatus.NOT_SENT, "3", "FromEcoId",
                "FromUserId", new Date(), attachment.getAttachmentData());

        DocumentDataHandler.Companion.getInstance().setSignatureRequest(signatureRequestWrapper);
    }

    /**
     * Runs on a background thread when started from the click listener. The listener sets the
     * flag before starting the thread, and it is set here too, before anything is posted.
     */
    protected void downloadAttachment(final AttachmentMessageWrapper wrapper) {
        LoggerExtKt.logTrace(this, "on setOnClickListener attachment is already downloaded", "downloadLogic", "AttachmentItem");
        setDownloading(true);

        // The spinner replaces the download button until getMedia reports back.
        new Handler(Looper.getMainLooper()).post(() -> {
            downloadButton.setVisibility(View.GONE);
            infiniteProgress.setVisibility(View.VISIBLE);
        });

        // The callback's thread is not fixed here, so both outcomes post their view work to the
        // main looper.
        wrapper.getMedia(new LoadStatusListener() {
            @Override
            public void onLoadStatusChanged(final LoadStatus status) {
                if (status == LoadStatus.Success) {
                    LoggerExtKt.logTrace(this, "GetMediaResultEvent returned with success", "getMediaComplete", "AttachmentItem");
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // The preview is reloaded now that data may be present. If the bytes are
                        // still null after a reported success, the download button comes back so
                        // the user can retry.
                        loadPreview(wrapper);
                        setDownloading(false);
                        infiniteProgress.setVisibility(View.GONE);
                        attachPreview.setVisibility(View.VISIBLE);

                        if (wrapper.getAttachmentData() == null) {
                            /* In case of empty attachment show download button */
                            LoggerExtKt.logError(this, "on getMedia result attachment download failed", "getMediaComplete", "AttachmentItem");
                            downloadButton.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            downloadButton.setVisibility(View.GONE);
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // Forces the card back to WRAP_CONTENT on failure, and showDownloadButton
                        // then clears the flag and shows the button for a retry.
                        ViewGroup.LayoutParams layoutParams = attachCardView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        attachCardView.setLayoutParams(layoutParams);
                        LoggerExtKt.logError(this, "GetMediaResultEvent returned with failure", "getMediaComplete", "AttachmentItem");
                        showDownloadButton();
                    });
                }
            }
        });
    }

    /* Rethrows any throwable, checked ones included, without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...), so the
        // compiler treats the path as ending.
        throw (T) throwable;
    }

}
