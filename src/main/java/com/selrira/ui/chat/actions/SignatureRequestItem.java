/*
 * Draws a chat bubble for a document sent out for signatures, with one row per distinct signer
 * beneath the attachment preview. renderItem lets the base attachment item render first, then
 * renderSignRequest rebuilds the signer rows. That step records the signer whose turn it is in
 * activeSigner and, when that signer is the logged-in user, posts an animated arrow pointing at
 * their row. The preview click handler reads activeSigner at click time to open the signing screen
 * in signing or read-only mode. The last entry of the response list decides the bubble state and
 * which failed message the not-sent sheet shows.
 */
package com.selrira.ui.chat.actions;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrira.ui.AnimResources;
import com.selrira.ui.ChatDimens;
import com.selrira.ui.Color2;
import com.selrira.ui.DrawableIds;
import com.selrira.ui.LayoutIds;
import com.selrira.ui.LoadState;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.activity.KsDocumentSignActivity;
import com.selrira.ui.chat.ChatContext;
import com.selrira.ui.data.ContactDataHandler;
import com.selrira.ui.data.DocumentDataHandler;
import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.format.CommonUtils;
import com.selrira.ui.pdf.KsUiMessageMessageHandler;
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.views.KsImageView;
import com.selrira.ui.views.KsLabel;
import com.selrira.ui.views.KsRelativeLayout;
import com.selrira.ui.wrappers.contacts.PersonContactWrapper;
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper;
import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.ui.wrappers.messages.ResponseWrapper;
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper;
import com.selrira.ui.wrappers.messages.SignatureResponseWrapper;
import com.selrira.wrapper.events.BoxInfo;
import com.selrira.wrapper.events.MessageStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * A @SignatureRequestItem is an @AttachmentItem that represents a messages that has been sent for signatures
 */
public class SignatureRequestItem extends AttachmentItem {

    /**
     * Set by renderSignRequest from the first unsigned field after deduplication, or to the
     * placeholder identifier "noOneLeft" when every field is signed. An empty field list leaves
     * the previous value in place. The click handler compares it with currentUser to choose the
     * signing use case.
     */
    private KsUserIdentifier activeSigner;
    /**
     * Receives one inflated row per signer. Its grandparent is the KsRelativeLayout that arrows
     * are added to and removed from.
     */
    private LinearLayout signerContainer;
    /**
     * Taken once from the chat context at construction and compared against each signer's user id
     * and eco id.
     */
    private KsUserIdentifier currentUser;
    /**
     * Incremented on every renderSignRequest. A posted arrow callback only draws if the value it
     * captured is still current, so rendering the item again before the post runs drops the older
     * arrow.
     */
    private int renderGeneration;

    /**
     * The three arrow dimensions are static caches shared by all instances, with -1 meaning not
     * yet loaded. The first constructor fills each from resources, truncating the float pixel size
     * to int.
     */
    private static int arrowPosCorrection = -1;
    private static int arrowWidth = -1;
    private static int arrowHeight = -1;

    /**
     * Lombok's SneakyThrows lets this constructor throw the checked InstantiationException below
     * without declaring it. The item view must contain id_signer_container, or construction fails.
     */
    @SneakyThrows
    public SignatureRequestItem(Context context, RecyclerView recyclerView, ViewGroup viewGroup, Resources resources, ChatContext chatContext, int viewStubId) {
        super(context, recyclerView, viewGroup, resources, chatContext, viewStubId);
        if (arrowPosCorrection == -1) {
            arrowPosCorrection = (int) resources.getDimension(ChatDimens.ksChatBubbleSignItemArrowPosCorrections);
        }
        if (arrowWidth == -1) {
            arrowWidth = (int) resources.getDimension(ChatDimens.ksChatBubbleSignItemArrowWidth);
        }
        if (arrowHeight == -1) {
            arrowHeight = (int) resources.getDimension(ChatDimens.ksChatBubbleSignItemArrowHeight);
        }
        signerContainer = itemView.findViewById(ResourceIds.id_signer_container);
        currentUser = chatContext.getUserIdentifier();
        if (signerContainer == null) {
            throw new InstantiationException("RequestSignerContainer 'id_signer_container' was null");
        }
    }

    /**
     * Shows a chat action menu
     */
    private void showActionMenu(final Context context, MessageWrapper messageWrapper) {
        ((KsAbstractBaseChatActivity) context).showCopyAndForwardSheet(true, messageWrapper);
    }

    /**
     * Adds an Arrow to the chat bubble, pointing to the current signer
     *
     * @param view        the signer view the arrow points to
     * @param boxinf      the inBox info of the messageWrapper
     * @param id          an id for the arrow tag
     * @param label       the signer label for the arrow tag
     * @param skipPadding if the message is in a group with other messages that are not in this box
     */
    private void addArrowView(View view, BoxInfo boxinf, int id, String label,
                              boolean skipPadding) {
        // The arrow lives in the signer container's grandparent, not in the container, so it is
        // not wiped by removeAllViews in renderSignRequest. The cast requires that grandparent to
        // be a KsRelativeLayout.
        RelativeLayout item =
                (KsRelativeLayout) signerContainer.getParent().getParent();

        ImageView arrow = new ImageView(context);
        // The tag joins the row index and label; index 2 with label "x" gives "arrow2x".
        arrow.setTag("arrow" + String.valueOf(id) + label);

        // Inbox messages get the right-pointing drawable and outbox messages the left one.
        // renderSignRequest identifies leftover arrows by matching exactly these two drawables.
        arrow.setImageResource(BoxInfo.INBOX == boxinf
                ? DrawableIds.ks_sign_item_arrow_right : DrawableIds.ks_sign_item_arrow_left);

        // The arrow is added before its layout params are read. addView without params gives it
        // the parent's default RelativeLayout.LayoutParams, which the cast below depends on.
        item.addView(arrow);

        // Centers the arrow vertically on the row as row top, plus half the row height, minus half
        // the arrow height. For example, a top of 100, row height 40 and arrow height 16 give 100
        // + 20 - 8 = 112.
        int[] offset = getOffsetToAncestor(view, item);
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        offset[1] += rect.bottom / 2;
        offset[1] -= (arrowHeight / 2);
        // For inbox messages the arrow starts at the row's right edge. For outbox messages it is
        // moved left of the row's left edge by 65% of the arrow width; a width of 20 moves it 13
        // px.
        if (BoxInfo.INBOX == boxinf) {
            offset[0] += rect.right;
        }
        if (BoxInfo.OUTBOX == boxinf) {
            offset[0] = (int) (offset[0] - (double) arrowWidth * 0.65);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        params.leftMargin = offset[0] - arrowPosCorrection;
        // Both margins are reduced by the shared correction. The top margin also gains
        // MessageItem.otherMessagePaddingTop unless skipPadding is set.
        params.topMargin = offset[1] - arrowPosCorrection + (skipPadding ? 0 : MessageItem.otherMessagePaddingTop);
        arrow.getLayoutParams().width = arrowWidth;
        arrow.getLayoutParams().height = arrowHeight;

        if (!CommonUtils.isEspressoRunning()) {
            arrow.startAnimation(AnimationUtils.loadAnimation(context, AnimResources.bounce_animation));
        }
    }


    /**
     * calculates the Offset to the root view / the view the messageWrapper item is in
     *
     * @param child    the view that is referenced, whose offset is calculated
     * @param ancestor the root view the messageWrapper item is in
     * @return the x and y offset
     */
    public static int[] getOffsetToAncestor(View child, View ancestor) {
        // Walks up the parent chain, adding each view's position within its parent. The drawing
        // rect offset into the parent's coordinates yields that position, scroll included. The
        // walk stops at ancestor, at a null view, or at a view without a parent. If ancestor is
        // never met, the sum runs up to the topmost view reached.
        int[] xy = new int[2];
        while (true) {
            if (child == null) {
                break;
            } else if (child.getParent() == null) {
                break;
            } else {
                Rect frame = new Rect();
                child.getDrawingRect(frame);
                ViewGroup group = (ViewGroup) child.getParent();
                group.offsetDescendantRectToMyCoords(child, frame);
                int top = frame.top;
                int left = frame.left;

                xy[0] += left;
                xy[1] += top;
                child = (View) child.getParent();

                // Checked after stepping up, so the ancestor's own position is never added.
                if (child.equals(ancestor)) {
                    break;
                }
            }
        }
        return xy;
    }

    /**
     * removes duplicate signers, keeping the last entry of each signer
     */
    private ArrayList<SignatureRequestWrapper.SignatureField> deduplicateSignatures(List<SignatureRequestWrapper.SignatureField> consumerMessage) {
        // The key is eco id followed by user id. put on an existing key replaces the value but
        // keeps the first insertion position. For example, [A unsigned, B, A signed] becomes [A
        // signed, B].
        Map<String, SignatureRequestWrapper.SignatureField> signerMap = new LinkedHashMap<>();
        ArrayList<SignatureRequestWrapper.SignatureField> signerList = new ArrayList<>();
        for (SignatureRequestWrapper.SignatureField signerField : consumerMessage) {
            String key = signerField.getEcoId() + signerField.getUserId();
            signerMap.put(key, signerField);
        }
        signerList.addAll(signerMap.values());
        return signerList;
    }


    /**
     * this is called when rendering of items is completed
     */
    private void onRenderComplete() {
    }

    /**
     * starts the document signing activity
     *
     * @param context the chat activity
     * @param useCase the use case passed to the signing activity
     */
    private void startDocuSign(Context context, String useCase) {
        LoggerExtKt.logTrace(this, "start docusign request: ", "startDocuSignRequest", "SignatureRequestItem");
        Intent intent;
        intent = new Intent(context, KsDocumentSignActivity.class);
        // The signing activity receives the use case plus the fixed start command "SignMyself".
        // Request code 3022 identifies its result in the chat activity, which the cast requires
        // context to be.
        intent.putExtra("UseCase", useCase);
        intent.putExtra("StartCommand", "SignMyself");
        ((KsAbstractBaseChatActivity) context)
                .startActivityForResult(intent, 3022);

    }

    /**
     * renders the item and its signers, then updates the bubble state from the latest response
     *
     * @param messageWrapper the signature request message
     */
    @Override
    public void renderItem(MessageWrapper messageWrapper, boolean skipPadding) throws
            InstantiationException {
        // The base item renders and validates the attachment part first. message is then set here
        // for openAlertDetails.
        super.renderItem(messageWrapper, skipPadding);
        message = messageWrapper;
        LoggerExtKt.logTrace(this, "try to renderItem: " + messageWrapper, "renderItem", "SignatureRequestItem");

        SignatureRequestWrapper signatureRequestWrapper = (SignatureRequestWrapper)
                messageWrapper;
        renderSignRequest(signatureRequestWrapper, skipPadding);

        ArrayList<SignatureResponseWrapper> responses = null;
        BoxInfo boxInfo = messageWrapper.getBoxInfo();
        if (signatureRequestWrapper.getResponsesList() != null) {
            // The cast requires the wrapper to return an ArrayList.
            responses = (ArrayList<SignatureResponseWrapper>) signatureRequestWrapper.getResponsesList();
            // An empty response list returns before any bubble state is set.
            if (responses == null || responses.size() <= 0) {
                LoggerExtKt.logDebug(this, "SignatureRequestItem: (" + messageWrapper + ") does have no responses", "renderItem", "SignatureRequestItem");
                return;
            }
        }

        // Only the latest response counts. Its load state combines with the request's own status
        // and box to pick the bubble state.
        SignatureResponseWrapper mediaModel =
                responses.get(responses.size() - 1);
        setBubbleState(messageWrapper.getMessageStatus(),
                mediaModel.getLoadState(),
                messageWrapper.getBoxInfo());
    }

    @Override
    public void hideAttachment(String msgId) {
        // Signer rows are hidden along with the attachment.
        signerContainer.setVisibility(View.GONE);
        super.hideAttachment(msgId);
    }

    @Override
    protected void validateWrapper(MessageWrapper mMessage) throws InstantiationException {
        // Checks run in order and throw at the first missing initiator eco id or user id, missing
        // or empty signature models, or null response list. Each response is then checked in turn.
        super.validateWrapper(mMessage);
        SignatureRequestWrapper imMessage = (SignatureRequestWrapper) mMessage;

        if (imMessage.getInitiatorEcoId() == null) {
            throw new InstantiationException("getInitiatorEcoId was null");
        } else if (TextUtils.isEmpty(imMessage.getInitiatorEcoId())) {
            throw new InstantiationException("getInitiatorEcoId is empty");
        } else if (imMessage.getInitiatorUserId() == null) {
            throw new InstantiationException("getInitiatorUserId was null");
        } else if (TextUtils.isEmpty(imMessage.getInitiatorUserId())) {
            throw new InstantiationException("getInitiatorUserId is empty");
        } else if (imMessage.getSignatureModels() == null) {
            throw new InstantiationException("SignatureModels was null");
        } else if (imMessage.getSignatureModels().size() <= 0) {
            throw new InstantiationException("SignatureRequestWrapper has no signature models");
        } else if (imMessage.getResponsesList() == null) {
            throw new InstantiationException("ResponseList was null");
        }

        if (imMessage.getResponsesList() != null) {
            for (SignatureResponseWrapper signatureResponse : imMessage.getResponsesList()) {
                validateSignatureResponse(signatureResponse);
            }
        }
    }

    /**
     * Status, file type, file path and a non-zero file size are always required.
     */
    protected void validateSignatureResponse(SignatureResponseWrapper mediaModel) throws InstantiationException {
        if (mediaModel.getMessageStatus() == null) {
            throw new InstantiationException("MessageStatus of SignatureResponseWrapper was null");
        }
        if (mediaModel.getFileType() == null) {
            throw new InstantiationException("ContentType of SignatureResponseWrapper was null");
        } else if (TextUtils.isEmpty(mediaModel.getFileType())) {
            throw new InstantiationException("ContentType of SignatureResponseWrapper was empty");
        } else if (TextUtils.isEmpty(mediaModel.getFilePath())) {
            throw new InstantiationException("FileName of SignatureResponseWrapper was empty");
        } else if (mediaModel.getFileSize() == 0) {
            throw new InstantiationException("Filesize of SignatureResponseWrapper was 0");
        } else if (mediaModel.getMessageStatus() != MessageStatus.NOT_SENT) {
            if (mediaModel.getMediaId() == null) {
                throw new InstantiationException("MediaId of SignatureResponseWrapper was null");
            } else if (TextUtils.isEmpty(mediaModel.getMediaSecurityJson())) {
                throw new InstantiationException("MediaSecurityJson of SignatureResponseWrapper was empty");
            }
        }
    }

    /**
     * renders this item
     *
     * @param msg         the signrequeswrapper
     * @param skipPadding if the message is in a group with other messages that are not in this box
     */
    public void renderSignRequest(SignatureRequestWrapper msg, boolean skipPadding) {
        LoggerExtKt.logDebug(this, "enter renderItemSignRequest with arguments: (" + msg + ", "
                + skipPadding + ")", "renderItemSignRequest", "SignatureRequestItem");

        ArrayList<SignerItem> itemArrayList = new ArrayList<>();

        // Rows are built from the deduplicated fields, so a signer listed several times shows once
        // with its last state.
        ArrayList<SignatureRequestWrapper.SignatureField> signedAndUnsigned = deduplicateSignatures(msg.getSignatureModelWrappers());

        // the first unsigned signer is the one whose turn it is
        for (SignatureRequestWrapper.SignatureField listEntry : signedAndUnsigned) {
            if (!listEntry.isSigned()) {
                activeSigner = new KsUserIdentifier(
                        listEntry.getEcoId(),
                        listEntry.getUserId());
                break;
            } else {
                // This branch runs for each signed entry before the first unsigned one, so the
                // placeholder only survives when every entry is signed.
                activeSigner = new KsUserIdentifier("noOneLeft", "noOneLeft");
            }
        }

        LoggerExtKt.logTrace(this, "progressing signatures of length: (" + signedAndUnsigned.size() + ")", "renderItemSignRequest", "SignatureRequestItem");
        for (SignatureRequestWrapper.SignatureField listEntry : signedAndUnsigned) {
            LoggerExtKt.logTrace(this, "progressing signature: descreptiveName: (" + listEntry.getSigneeKey() + "" + ")" +
                    "getUserId: " + listEntry.getUserId() + ") getEcoId: " + listEntry.getEcoId() + ") getSignatureFieldName: " + listEntry.getName() + ")", "renderItemSignRequest", "SignatureRequestItem");
            String signeeName = listEntry.getSigneeKey();
            // A blank signee key falls back to userId@ecoId as the label.
            if (signeeName == null || signeeName.equalsIgnoreCase("") || TextUtils.isEmpty(signeeName.trim())) {
                signeeName = listEntry.getUserId() + "@" + listEntry.getEcoId();
            }
            SignerItem item = new SignerItem(signeeName,
                    listEntry.isSigned(),
                    false);

            // The active signer stores the eco id as its tenant id. Both parts are compared
            // ignoring case, so the placeholder matches no real signer unless its ids are
            // literally "noOneLeft".
            if (listEntry.getUserId().equalsIgnoreCase(activeSigner.getUserId())
                    && listEntry.getEcoId().equalsIgnoreCase(activeSigner.getTenantId())) {
                item.setSigning(true);
            }
            item.setSigned(listEntry.isSigned());

            // The current-user flag is only computed when the logged-in user has both ids.
            // Otherwise it stays false, and no arrow or highlight appears.
            if (!TextUtils.isEmpty(currentUser.getUserId())
                    && !TextUtils.isEmpty(currentUser.getTenantId())) {
                item.setCurrentUser(TextUtils.equals(currentUser.getUserId(), listEntry.getUserId())
                        && TextUtils.equals(currentUser.getTenantId(), listEntry.getEcoId()));
            }
            itemArrayList.add(item);
        }

        // Collections.sort is stable, so signed rows move ahead of unsigned ones while each group
        // keeps its order. For example, [A unsigned, B signed, C unsigned] becomes [B, A, C].
        Collections.sort(itemArrayList, (o1, o2) -> {
            if (o1.isSigned() && !o2.isSigned()) {
                return -1;
            } else if (!o1.isSigned() && o2.isSigned()) {
                return 1;
            }
            return 0;
        });

        // An ImageView child of the bubble counts as an arrow when its drawable's constant state
        // equals one of these two.
        Drawable.ConstantState dsLeft = resources.getDrawable(DrawableIds.ks_sign_item_arrow_left).getConstantState();
        Drawable.ConstantState dsRight = resources.getDrawable(DrawableIds.ks_sign_item_arrow_right).getConstantState();
        // Incremented before any arrow is posted, which invalidates callbacks still pending from
        // the previous render.
        final int generation = ++renderGeneration;
        RelativeLayout item =
                (KsRelativeLayout) signerContainer.getParent().getParent();
        // goal: show only one or zero arrows at a time
        // clean up: remove all previous arrow images if one exists
        List<View> arrowsToRemove = new ArrayList<>();

        // Arrows are collected first and removed afterwards, because removing by index during this
        // loop would skip the following child.
        for (int i = 0; i < item.getChildCount(); i++) {
            View child = item.getChildAt(i);
            if (child instanceof ImageView) {
                Drawable.ConstantState current = ((ImageView) child).getDrawable().getConstantState();
                if (current != null) {
                    if (current.equals(dsLeft) || current.equals(dsRight)) {
                        arrowsToRemove.add(child);
                    }
                }
            }
        }
        for (View arrow : arrowsToRemove) {
            // Any running bounce animation is cleared before the arrow is detached.
            if (arrow.getAnimation() != null) {
                LoggerExtKt.logTrace(this, "Arrow animation found", "renderItemSignRequest", "SignatureRequestItem");
                arrow.clearAnimation();
            }
            item.removeView(arrow);
        }

        // Rows are rebuilt from scratch on every render.
        signerContainer.removeAllViews();

        // A tap on any signer row acts as a tap on the attachment preview.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachPreview.performClick();
            }
        };

        for (int idx = 0; idx < itemArrayList.size(); idx++) {
            SignerItem signer = itemArrayList.get(idx);
            boolean isSigned = signer.isSigned();
            // Inflated without a parent, the row's root layout attributes are dropped and the
            // container's defaults apply when it is added.
            View signerView = LayoutInflater.from(recyclerView.getContext())
                    .inflate(LayoutIds.ks_chat_item_attach_sign_item_signer, null);
            signerView.setOnClickListener(onClickListener);
            // This is the row's index in the sorted list, which becomes part of the arrow tag.
            final int idxFinal = idx;
            AppCompatImageView imageViewStatus = (KsImageView) signerView.findViewById(ResourceIds.ks_id_img_status);
            KsLabel textView = signerView.findViewById(ResourceIds.ks_id_label_name);
            textView.setText(signer.getLabel());
            textView.setTextColor(resources.getColor(Color2.ksChatBubbleSignTextColorNormal));
            signerView.setBackgroundColor(resources.getColor(Color2.ksChatBubbleSignBgNormal));
            // A row shows one of three states: signed shows the signed icon, the active signer
            // gets signing colour and icon, and everyone else gets no icon.
            if (isSigned) {
                imageViewStatus.setImageDrawable(resources
                        .getDrawable(DrawableIds.ks_status_signed));
            } else {
                if (signer.isSigning()) {
                    textView.setTextColor(resources.getColor(Color2.ksChatBubbleSignTextColorSigning));
                    imageViewStatus.setImageDrawable(resources.getDrawable(DrawableIds.ks_status_signing));
                    // Only the active signer's row, and only if it belongs to the logged-in user,
                    // is highlighted and gets an arrow.
                    if (signer.isCurrentUser()) {
                        signerView.setBackgroundColor(resources.getColor(Color2.ksChatBubbleSignBgSigning));
                        // The arrow is placed in a posted callback, after the row has been laid
                        // out and has its real size and position.
                        signerView.post(() -> {
                            if (generation == renderGeneration) {
                                addArrowView(signerView, msg.getBoxInfo(), idxFinal, signer.getLabel(), skipPadding);
                            }
                        });
                    }
                } else {
                    imageViewStatus.setImageDrawable(null);
                }
            }
            signerContainer.addView(signerView);
        }
        onRenderComplete();
    }

    @Override
    protected void setClickListeners(MessageWrapper messageWrapper) {
        SignatureRequestWrapper signatureRequestWrapper = (SignatureRequestWrapper)
                messageWrapper;
        // The latest response's media id and security JSON are copied onto the request as its
        // current media id and remote name before the listeners are attached.
        if (signatureRequestWrapper.getResponsesList() != null) {
            ArrayList<SignatureResponseWrapper> responses = (ArrayList<SignatureResponseWrapper>) signatureRequestWrapper.getResponsesList();
            if (responses != null && responses.size() > 0) {
                LoggerExtKt.logDebug(this, "SignatureRequestItem: (" + signatureRequestWrapper + ") does have responses", "setClickListeners", "SignatureRequestItem");
                SignatureResponseWrapper response = responses.get(responses.size() - 1);
                signatureRequestWrapper.setCurrentMediaId(response.getMediaId());
                signatureRequestWrapper.setRemoteName(response.getMediaSecurityJson());
            }
        }
        LoggerExtKt.logTrace(this, "Adding listener for messageType (" + messageWrapper.getClass() + ")", "setClickListeners", "SignatureRequestItem");
        if (messageWrapper instanceof AttachmentMessageWrapper) {
            AttachmentMessageWrapper attachmentMessageWrapper = (AttachmentMessageWrapper) messageWrapper;
            // Without a preview view no listeners are attached, including the download button's.
            if (attachPreview == null) {
                LoggerExtKt.logError(this, "on setClickListeners mAttachPreview was null", "setClickListeners", "SignatureRequestItem");
                return;
            }
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoggerExtKt.logTrace(this, "mAttachPreview was clicked", "onClick", "SignatureRequestItem");
                    // Taps are ignored while a download is in progress.
                    if (downloading) {
                        LoggerExtKt.logInfo(this, "attachment download: is already downloading ", "onClick", "SignatureRequestItem");
                        return;
                    }
                    // Without attachment data, the tap starts a download on a new thread. With
                    // data, it hands the request to the DocumentDataHandler singleton and opens
                    // the signing activity.
                    if (attachmentMessageWrapper.getAttachmentData() == null) {
                        new Thread(() -> downloadAttachment(attachmentMessageWrapper)).start();
                    } else {
                        DocumentDataHandler.Companion.getInstance().setSignatureRequest(signatureRequestWrapper);
                        PersonContactWrapper userIdentifier = ContactDataHandler.Companion.getInstance().getLoggedInUser();
                        LoggerExtKt.logTrace(this, "userIdToTurn: (" + activeSigner + "), " +
                                "userIdentifier: (" + currentUser.toString() + "), ", "onClick", "SignatureRequestItem");
                        // If no user is logged in, the error is logged and nothing is opened.
                        if (userIdentifier == null) {
                            LoggerExtKt.logError(this, "userIdentifier: (" + currentUser.toString() + ")", "onClick", "SignatureRequestItem");
                        } else if (currentUser.equals(activeSigner) && (!isReadOnly())) {
                            startDocuSign(context, "useCaseSignPdf");
                        } else {
                            startDocuSign(context, "useCaseDocumentReadOnly");
                        }
                    }
                }
            };
            attachPreview.setOnClickListener(onClickListener);
            // The download button shares the preview's handler.
            downloadButton.setOnClickListener(onClickListener);
            // The copy-and-forward sheet opens only when the attachment data is present and no
            // download is running. The long click is always consumed.
            attachPreview.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            LoggerExtKt.logTrace(this, "on setOnLongClickListener attachmentMessage onLongClick", "onLongClick", "SignatureRequestItem");
                            if (!downloading) {
                                if (attachmentMessageWrapper.getAttachmentData() != null) {
                                    KsUiMessageMessageHandler.Companion.getInstance().setMessage(messageWrapper);
                                    SignatureRequestItem.this.showActionMenu(context, messageWrapper);
                                }
                            }
                            return true;
                        }
                    }
            );
        }
    }

    @Override
    public void openAlertDetails(KsAbstractBaseChatActivity baseChatActivity) {
        // A failed upload or send of the request itself shows the sheet for the request and stops.
        LoadState loadState = message.getLoadState();

        if (loadState == LoadState.UploadFailed || loadState == LoadState.SENTFAILED) {
            baseChatActivity.showNotSendSheet(message);
            return;
        }

        ArrayList<SignatureResponseWrapper> signatureResponseWrappers = null;

        if (((SignatureRequestWrapper) message).getResponsesList() != null) {
            signatureResponseWrappers = (ArrayList<SignatureResponseWrapper>) ((SignatureRequestWrapper) message).getResponsesList();
            // With an empty response list, nothing is shown.
            if (signatureResponseWrappers == null || signatureResponseWrappers.size() <= 0) {
                LoggerExtKt.logError(this, "SignatureRequestItem: (" + message + ") does have no responses", "startHandleNotSendMessage", "SignatureRequestItem");
                return;
            }
        }
        // Otherwise only the latest response is checked, and the sheet opens for it if it failed.
        ResponseWrapper closestResponse = signatureResponseWrappers.get(signatureResponseWrappers.size() - 1);

        LoadState loadState2 = closestResponse.getLoadState();
        if (loadState2 == LoadState.UploadFailed || loadState2 == LoadState.SENTFAILED) {
            baseChatActivity.showNotSendSheet(closestResponse);
        }
    }
}
