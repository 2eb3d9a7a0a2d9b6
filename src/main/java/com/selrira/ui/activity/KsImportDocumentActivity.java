/*
 * Imports a shared file into a conversation. The file's Uri arrives in the starting intent, and
 * the screen waits until the required permissions are granted and the login callback reports a
 * valid user; only then does it launch contact selection. After contacts are chosen, decideType
 * reads the file and either sends a PDF straight to the signing screen or stores a prepared
 * attachment in KsUiMessageMessageHandler and opens the file preview. onActivityResult routes each
 * returning screen by request code (8932 contacts, 3022 signing, 4934 preview) to the matching
 * send step, and the signature request passes between screens through DocumentDataHandler. Success
 * ends in closeScreen; every failure shows an error dialog whose OK button calls finishWithError.
 */
package com.selrira.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.widget.Toolbar;

import com.selrira.ui.LayoutIds;
import com.selrira.ui.LoadState;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.StringResources;
import com.selrira.ui.chat.MessageType;
import com.selrira.ui.permission.ActionType;
import com.selrira.ui.permission.PermissionUtils;
import com.selrira.ui.data.ContactDataHandler;
import com.selrira.ui.data.DocumentDataHandler;
import com.selrira.ui.errorhandler.ErrorDialogBuilder;
import com.selrira.ui.format.CommonUtils;
import com.selrira.ui.pdf.KsUiMessageMessageHandler;
import com.selrira.ui.pdf.ToolFiles;
import com.selrira.ui.screen.base.BaseActivity;
import com.selrira.ui.screen.contacts.adapter.filter.ScreenType;
import com.selrira.ui.screen.contacts.selection.KsContactSelectionActivity;
import com.selrira.ui.screen.filepreview.KsImportFilePreview2Activity;
import com.selrira.ui.util.image.ImageCompressorHelper;
import com.selrira.ui.util.image.ImageUtils;
import com.selrira.ui.utils.extensions.IntentUtils;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.utils.extensions.ViewExt;
import com.selrira.ui.utils.managers.FileManager;
import com.selrira.ui.utils.navigation.NavigationHelper;
import com.selrira.ui.utils.widgets.multistatelayout.LinearMultiStateView;
import com.selrira.ui.wrappers.contacts.BaseContactWrapper;
import com.selrira.ui.wrappers.contacts.BaseSingleContactWrapper;
import com.selrira.ui.wrappers.contacts.GroupContactWrapper;
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper;
import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.ui.wrappers.messages.ResponseWrapper;
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper;
import com.selrira.wrapper.events.BoxInfo;
import com.selrira.wrapper.events.ContactIdentifier;
import com.selrira.wrapper.events.MessageStatus;
import com.selrira.wrapper.events.UserIdentifier;

import lib.permissions.request.api.PermissionRequestBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Import File Activity
 *
 */
public class KsImportDocumentActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller puts the Uri of the file to import; onCreate reads
     * it and ends with the error dialog when the value is absent or null.
     */
    public static String importUriExtraKey = "KEY_IMPORT_URI";
    /**
     * Detected type of the file, set by decideType. Being static, it is shared by all instances of
     * this activity and keeps its last value after an instance closes; a null detection is stored
     * as "text".
     */
    private static String mimeType;

    /**
     * Uri of the file to import, taken from the starting intent in onCreate and read by decideType
     * once the contact selection returns.
     */
    private Uri incomingUri = null;
    /**
     * True once the permission check grants; initViews and every denial reset it to false.
     * Together with loggedIn it gates opening the contact picker and the import in decideType.
     */
    private boolean permissionsGranted;
    /**
     * Last value reported to onUserLoggedIn; askForPermissions reads it to continue the flow when
     * the grant arrives after the login callback.
     */
    private boolean loggedIn;
    /**
     * Set false when the picker is launched and true when it returns OK, so further login
     * callbacks do not open the picker again after a selection was made.
     */
    private boolean contactSelected = false;
    /**
     * Set once the picker returns without OK and never cleared, so later login callbacks, for
     * instance while the error dialog is showing, do not reopen the picker.
     */
    private boolean contactSelectionCancelled = false;

    /**
     * Contacts chosen in the picker. The first entry supplies the conversation for signing and for
     * sign requests, and the attachment send loop sends once per entry.
     */
    private List<BaseContactWrapper> chosenContacts;
    /**
     * The activity's own copy of the selected contact identifiers; startSendAttachmentMessage
     * appends the sender and any group members to it before deduplicating it into the recipient
     * list.
     */
    private List<ContactIdentifier> contactIdentifiers;
    /**
     * Root view, switched to the loading state in initViews and not changed anywhere else in this
     * class.
     */
    private LinearMultiStateView multiStateView;

    /**
     * Removes {@link ContactIdentifier}s with the same ecoId and userId from {@code originalList},
     * keeping the order of first occurrence
     *
     * @param originalList The list which contains {@link ContactIdentifier}s
     * @return The list which does not contain {@link ContactIdentifier}s which are same to each other
     */
    private ArrayList<ContactIdentifier> dedupeContactIdentifiers(final List<ContactIdentifier> originalList) {
        // Keys are ecoId and userId joined into one string. A LinkedHashMap keeps a key at the
        // position of its first insertion even when a later put replaces its value, so
        // [(e1,u1),(e2,u2),(e1,u1)] yields two entries in that order, the first holding the later
        // (e1,u1) object.
        Map<String, ContactIdentifier> deduppedMap = new LinkedHashMap<>();
        ArrayList<ContactIdentifier> result = new ArrayList<>();
        for (ContactIdentifier entry : originalList) {
            deduppedMap.put(entry.getEcoId() + entry.getUserId(), entry);
        }
        // An empty input gives an empty list, and the result is always a new ArrayList, so callers
        // can add to it without touching the input.
        result.addAll(deduppedMap.values());

        return result;
    }

    /**
     * Starts the document signing screen
     */
    private void startDocuSign(SignatureRequestWrapper ksDocumentModel, final String loggedInUserId, final String loggedInUserEcoId, final String signType) {
        LoggerExtKt.logDebug(this, "KsDocumentSignActivity userId =" + loggedInUserId + ", signType = " + signType, "startDocuSign - Signature", "KsImportDocumentActivity");
        // The request is stored in DocumentDataHandler so that the signing screen and the 3022
        // branch of onActivityResult read the same object back. The extras name the sender and
        // mark the use case as PDF creation.
        DocumentDataHandler.Companion.getInstance().setSignatureRequest(ksDocumentModel);
        Intent intentSign = new Intent(this,
                KsDocumentSignActivity.class);
        intentSign.putExtra("UserId", loggedInUserId);
        intentSign.putExtra("EcoId", loggedInUserEcoId);
        intentSign.putExtra("UseCase", "useCaseCreationPdf");
        // Only the first chosen contact is passed as the conversation partner; when the list is
        // null, the error dialog is shown instead of setting this extra.
        if (chosenContacts != null && chosenContacts.get(0) != null) {
            intentSign.putExtra("CurrentContactInConversation", chosenContacts.get(0).getUserId());
        } else {
            LoggerExtKt.logTrace(this, "choosenContactsList was null or empty", "startDocuSign", "KsImportDocumentActivity");
            showImportFileFailed(StringResources.ks_import_file_failed, "choosenContactsList was null or empty");
        }
        // signType is null when decideType opens signing for a PDF directly and non-empty when it
        // comes from the preview result, so only the preview path sets this extra. The result
        // returns under request code 3022.
        if (!TextUtils.isEmpty(signType)) {
            intentSign.putExtra("EXTRA_SIGN_TYPE", signType);
        }
        // document signing request
        startActivityForResult(intentSign, 3022);
    }

    /**
     * Sends the attachment message to the selected chat partners
     *
     * @param attachmentMessage The attachment message
     */
    private void startSendAttachmentMessage(final AttachmentMessageWrapper attachmentMessage) throws InstantiationException {
        // The selection is read again from ContactDataHandler instead of using chosenContacts.
        // This local list decides the group handling below, while the send loop in the listener
        // iterates the field.
        final List<BaseContactWrapper> choosenContacts = ((ContactDataHandler) ContactDataHandler.Companion.getInstance()).getSelectedContacts(false);
        if (choosenContacts == null || choosenContacts.size() <= 0) {
            LoggerExtKt.logError(this, "Error are recipient map to the recipients for this attachment message was null or zero", "startSendAttachmentMessage", "KsImportDocumentActivity");
            showImportFileFailed(StringResources.ks_import_file_failed, "Error are recipient map to the recipients for this attachment message was null or zero.");
            return;
        }

        BaseContactWrapper currenBaseContactWrapper = choosenContacts.get(0);
        final UserIdentifier loggedInUserIdentifier = ContactDataHandler.Companion.getInstance().getLoggedInUser().getUserIdentifier();
        // The sender joins the recipient list, with the tenant id in the ecoId slot.
        // contactIdentifiers is a copy made in onActivityResult, so the list the handler returned
        // is not changed by this add.
        contactIdentifiers.add(new ContactIdentifier(loggedInUserIdentifier.getTenantId(), loggedInUserIdentifier.getUserId()));

        // This check runs after the sender was already added. When the first selected entry is
        // null, the method stops with the cancel message and nothing is sent.
        if (currenBaseContactWrapper == null) {
            LoggerExtKt.logError(this, "Error adding the recipient map to the recipients for this attachment message - 1", "startSendAttachmentMessage", "KsImportDocumentActivity");
            showImportFileFailed(StringResources.ks_import_file_failed_canceled, "Error adding the recipient map to the recipients for this attachment message, currenBaseContactWrapper = " + currenBaseContactWrapper);
            return;
        }

        // For a group, each member is added as its own identifier so the permission list covers
        // every member; a group with a null member list stops the send with the error dialog.
        if (currenBaseContactWrapper instanceof GroupContactWrapper) {
            GroupContactWrapper groupContactWrapper = (GroupContactWrapper) currenBaseContactWrapper;

            if (groupContactWrapper.getGroupMembers() == null) {
                LoggerExtKt.logError(this, "Error adding the recipient map to the recipients for this attachment message - 2", "startSendAttachmentMessage", "KsImportDocumentActivity");
                showImportFileFailed(StringResources.ks_import_file_failed, "Error adding the recipient map to the recipients for this attachment message, groupContactWrapper.getGroupMembers() = " + groupContactWrapper.getGroupMembers());
                return;
            } else {
                for (BaseContactWrapper groupMember : groupContactWrapper.getGroupMembers()) {

                    contactIdentifiers.add(new ContactIdentifier(groupMember.getEcoId(), groupMember.getUserId()));
                }
            }
        }

        // Example: selected contact (e1,u1) and sender (e2,u2) give [(e1,u1),(e2,u2)]; if the
        // sender is also listed as a group member, that second copy is dropped.
        ArrayList<ContactIdentifier> recipients = dedupeContactIdentifiers(contactIdentifiers);
        attachmentMessage.setCurrentPermissionTo(recipients);

        // Does the actual sending once sendMedia calls back; the load state argument is not
        // inspected. Each callback sets the mime type from the file path, sends once per chosen
        // contact and then closes the screen.
        LoadStateListener loadStateListener = new LoadStateListener() {
            @Override
            public void onLoadStateChanged(LoadState loadState) {
                attachmentMessage.setMimeType(FileManager.getMimeType(attachmentMessage.getFilePath()));
                final UserIdentifier loggedInUserIdentifier = ContactDataHandler.Companion.getInstance().getLoggedInUser().getUserIdentifier();

                for (BaseContactWrapper choosenBaseContactWrapper : chosenContacts) {

                    // makeAttachmentMessageReady changes and returns the same attachmentMessage
                    // object, and the setConversationId call below sets the conversation on it
                    // again. With contacts A and B, the one object is pointed at A's conversation
                    // and sent, then pointed at B's and sent again.
                    MessageWrapper message = makeAttachmentMessageReady(attachmentMessage, choosenBaseContactWrapper, loggedInUserIdentifier.getUserId(), loggedInUserIdentifier.getTenantId());
                    if (message != null) {
                        message.setConversationId(choosenBaseContactWrapper.getConversationId());
                    }
                    // The first failing send shows the error dialog and returns, so later contacts
                    // in the list are skipped and closeScreen is not reached.
                    try {
                        attachmentMessage.sendMessage2(null);
                    } catch (Exception e) {
                        LoggerExtKt.logException(this, e, "uploadMediaComplete", "KsImportDocumentActivity");
                        showImportFileFailed(StringResources.ks_import_file_failed, "Upload media failed, exception occured, message = " + e.getMessage());
                        return;
                    }
                }
                closeScreen();
            }
        };
        // Uploads the attachment bytes for the deduplicated recipients; sendMessage2 runs only
        // inside the listener above, after sendMedia calls it.
        attachmentMessage.sendMedia(attachmentMessage.getAttachmentData(), recipients, loadStateListener);
    }

    /**
     * Sends the sign request message to the selected chat partners
     * The message uses the conversation of the first contact in the chosen contact list
     *
     * @param ksDocumentModel The KsDocument model
     * @param text            The message text
     */
    private void startSendSignRequestMessage(final SignatureRequestWrapper ksDocumentModel, final String text) throws InstantiationException {

        LoggerExtKt.logTrace(this, "Called", "startSendSignRequestMessage", "KsImportDocumentActivity");

        // Permission goes to every signer in the document plus the initiator, not to the chosen
        // contacts.
        final ArrayList<ContactIdentifier> permissionToIdentifiers = fetchPermissionTo(ksDocumentModel);

        final UserIdentifier loggedInUserIdentifier = ContactDataHandler.Companion.getInstance().getLoggedInUser().getUserIdentifier();
        // The new message takes the first chosen contact's conversation. An InstantiationException
        // from the null checks in createSignRequestMessage propagates to onActivityResult, which
        // shows the error dialog.
        AttachmentMessageWrapper signRequestMessage = createSignRequestMessage(chosenContacts.get(0), ksDocumentModel, text, loggedInUserIdentifier.getUserId(), loggedInUserIdentifier.getTenantId());
        // Set permission to
        signRequestMessage.setCurrentPermissionTo(permissionToIdentifiers);
        try {
            // The screen closes when the listener reports a message, and response callbacks are
            // ignored; an exception while starting the action shows the error dialog.
            signRequestMessage.onMessageAction(new MessageResponseListener() {
                @Override
                public void onMessage(MessageWrapper message) {
                    closeScreen();
                }

                @Override
                public void onResponse(ResponseWrapper response) {
                    // Do nothing
                }
            });
        } catch (Exception e) {
            LoggerExtKt.logException(this, e, "startSendSignRequestMessage", "KsImportDocumentActivity");
            showImportFileFailed(StringResources.ks_import_file_failed, "Exception occured on sending sign request message, message = " + e.getMessage());
        }
    }

    /**
     * Choose a chat partner
     */
    private void chooseChatPartner() {
        LoggerExtKt.logTrace(this, "on chooseChatPartner", "chooseChatPartner", "KsImportDocumentActivity");
        // Cleared before launching; it becomes true only when the picker returns OK under request
        // code 8932.
        contactSelected = false;
        // contact selection request
        KsContactSelectionActivity.launch(this, 8932, ScreenType.IMPORT, true, null);
    }

    /**
     * Creates a sign request message from the given parameters.
     *
     * @param contactMetaData   The receiver of this message
     * @param ksDocumentModel   The KsDocument model
     * @param messageText       The message text
     * @param loggedInUserId    The logged in userId
     * @param loggedInUserEcoId The logged in ecoId
     * @return The sign request message
     * @throws InstantiationException Thrown when the parameters are null
     */
    private SignatureRequestWrapper createSignRequestMessage(BaseContactWrapper contactMetaData,
                                                             SignatureRequestWrapper ksDocumentModel, String messageText,
                                                             String loggedInUserId, String loggedInUserEcoId
    ) throws InstantiationException {
        LoggerExtKt.logDebug(this, "Called", "createSignRequestMessage", "KsImportDocumentActivity");

        // Each required argument is checked in turn. The first null one is logged and raises
        // InstantiationException, which the callers turn into the error dialog.
        if (contactMetaData == null) {
            LoggerExtKt.logError(this, "contactMetaData was null", "createSignRequestMessage", "KsImportDocumentActivity");
            throw new InstantiationException("contactMetaData must not be null");
        }
        if (ksDocumentModel == null) {
            LoggerExtKt.logError(this, "ksDocumentModel was null", "createSignRequestMessage", "KsImportDocumentActivity");
            throw new InstantiationException("ksDocumentModel must not be null");
        }
        if (messageText == null) {
            LoggerExtKt.logError(this, "messageText was null", "createSignRequestMessage", "KsImportDocumentActivity");
            throw new InstantiationException("messageText must not be null");
        }
        if (loggedInUserId == null) {
            LoggerExtKt.logError(this, "fromUserId was null", "createSignRequestMessage", "KsImportDocumentActivity");
            throw new InstantiationException("fromUserId must not be null");
        }
        if (loggedInUserEcoId == null) {
            LoggerExtKt.logError(this, "fromEcoId was null", "createSignRequestMessage", "KsImportDocumentActivity");
            throw new InstantiationException("fromEcoId must not be null");
        }

        // Builds a fresh, unsent outbox request in the contact's conversation. It copies the
        // initiator, signature fields, file path, size and bytes from the given model, uses the
        // typed text as the body and sets the logged-in user as sender.
        SignatureRequestWrapper result = new SignatureRequestWrapper(
                ksDocumentModel.getInitiatorUserId(),
                ksDocumentModel.getInitiatorEcoId(),
                ksDocumentModel.getSignatureModelWrappers(),
                "application/pdf",
                ksDocumentModel.getFilePath(),
                ksDocumentModel.getFileSize(),
                "",
                "",
                contactMetaData.getConversationId(),
                messageText,
                BoxInfo.OUTBOX,
                MessageStatus.NOT_SENT,
                "3",
                loggedInUserEcoId,
                loggedInUserId,
                new Date(),
                ksDocumentModel.getAttachmentData()
        );
        LoggerExtKt.logTrace(this, "Sign request created: " + result.toString(), "createSignRequestMessage", "KsImportDocumentActivity");
        return result;
    }

    /**
     * Navigates to the next screen and closes this one
     */
    private void closeScreen() {
        // Success exit: NavigationHelper opens the following screen and this one finishes without
        // setting a result.
        NavigationHelper.create(this).startNextScreen();
        finish();
    }

    /**
     * Gets all assignee contacts as permission holder
     *
     * @param ksDocumentModel The KsDocument model which contains
     *                        the necessary data to build the list of assignee contacts
     * @return The assignee contact list
     */
    private ArrayList<ContactIdentifier> fetchPermissionTo(SignatureRequestWrapper ksDocumentModel) {
        LoggerExtKt.logTrace(this, "Called", "fetchPermissionTo", "KsImportDocumentActivity");
        //Get ids of all assignee contacts
        ArrayList<ContactIdentifier> result = new ArrayList<>();
        // Each signature field contributes its signer's ecoId and userId; a document with no
        // fields yields only the initiator.
        for (SignatureRequestWrapper.SignatureField signatureModelWrapper : ksDocumentModel.getSignatureModelWrappers()) {
            result.add(new ContactIdentifier(
                    signatureModelWrapper.getEcoId(),
                    signatureModelWrapper.getUserId()
            ));
        }

        // The initiator is appended three times. The dedupe at the end collapses these copies, and
        // any signer equal to the initiator, into one entry: signers (e1,u1), (e1,u1), (e2,u2)
        // with initiator (e2,u2) give [(e1,u1),(e2,u2)].
        result.add(new ContactIdentifier(
                ksDocumentModel.getInitiatorEcoId(),
                ksDocumentModel.getInitiatorUserId()
        ));

        ContactIdentifier ci = new ContactIdentifier(ksDocumentModel.getInitiatorEcoId(), ksDocumentModel.getInitiatorUserId());
        result.add(ci);
        result.add(new ContactIdentifier(ksDocumentModel.getInitiatorEcoId(), ksDocumentModel.getInitiatorUserId()));
        //Remove contacts which have the same ecoId and userId
        result = dedupeContactIdentifiers(result);
        // Builds a readable list for the trace log only; it does not change the result.
        String items = "";
        for (ContactIdentifier identifier : result) {
            items += "permission ( userId: " + identifier.getUserId() + ", ecoId: " + identifier.getEcoId() + ") ";
        }
        LoggerExtKt.logTrace(this, "fetchPermissionToResult: " + items, "fetchPermissionTo", "KsImportDocumentActivity");

        return result;
    }

    /**
     * Error exit, reached from the dialog button and from the permission-required dialog. It also
     * opens the next screen but finishes with RESULT_CANCELED.
     */
    private void finishWithError() {
        LoggerExtKt.logTrace(this, "enter finishWithError", "finishWithError", "KsImportDocumentActivity");
        NavigationHelper.create(this).startNextScreen();
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    private void initViews() {
        // Reset so that the first grant seen by askForPermissions counts as new and can resume the
        // flow after an earlier login callback.
        permissionsGranted = false;

        setContentView(LayoutIds.ks_activity_import_trusted_data_safe);

        multiStateView = findViewById(ResourceIds.ks_import_document_root_view);
        multiStateView.showLoading();

        Toolbar toolbarView = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbarView);
    }

    /**
     * Sets attributes required for sending the attachment message to the selected chat partner
     *
     * @param attachmentMessage    The attachment message to be prepared for sending
     * @param choosenBaseContactWrapper The selected chat partner
     * @param loggedInUserId       Current logged in User ID
     * @param loggedInEcoId        current logged in Eco ID
     * @return The prepared attachment message, or null when a parameter was null
     */
    private AttachmentMessageWrapper makeAttachmentMessageReady(AttachmentMessageWrapper attachmentMessage,
                                                                BaseContactWrapper choosenBaseContactWrapper,
                                                                String loggedInUserId,
                                                                String loggedInEcoId) {
        // Returns null and leaves the message unchanged when the contact or either sender id is
        // null. Otherwise it marks the given object as an unsent outbox message in the contact's
        // conversation and returns that same object.
        AttachmentMessageWrapper result = null;

        LoggerExtKt.logTrace(this, "on makeAttachmentMessageReady enter", "makeAttachmentMessageReady", "KsImportDocumentActivity");

        if (choosenBaseContactWrapper == null) {
            LoggerExtKt.logError(this, "on makeAttachmentMessageReady contactMetaData was null", "makeAttachmentMessageReady", "KsImportDocumentActivity");
        } else if (loggedInUserId == null) {
            LoggerExtKt.logError(this, "on makeAttachmentMessageReady fromUserId was null", "makeAttachmentMessageReady", "KsImportDocumentActivity");
        } else if (loggedInEcoId == null) {
            LoggerExtKt.logError(this, "on makeAttachmentMessageReady fromEcoId was null", "makeAttachmentMessageReady", "KsImportDocumentActivity");
        } else {
            attachmentMessage.setBoxInfo(BoxInfo.OUTBOX);
            attachmentMessage.setConversationId(choosenBaseContactWrapper.getConversationId());
            attachmentMessage.setMessageStatus(MessageStatus.NOT_SENT);
            result = attachmentMessage;
        }

        return result;
    }

    public void showImportFileFailed(int stringId, String message) {
        // The detailed message goes only to the trace log; the user sees the string resource, and
        // pressing OK ends the screen through finishWithError.
        LoggerExtKt.logTrace(this, message, "showImportFileFailed", "KsImportDocumentActivity");
        ErrorDialogBuilder dialogBuilder = new ErrorDialogBuilder(KsImportDocumentActivity.this);
        dialogBuilder.setMessageRes(stringId);
        dialogBuilder.setPositiveButtonRes(StringResources.ks_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finishWithError();
            }
        });
        dialogBuilder.show();
    }
    /**
     * Called when the login state of the user is known
     *  @param isLogged true, when the user is logged in
     *
     */
    @Override
    public void onUserLoggedIn(boolean isLogged) {
        BaseSingleContactWrapper loggedInUser = ContactDataHandler.Companion.getInstance().getLoggedInUser();

        LoggerExtKt.logDebug(this, "onUserLoggedIn = " + isLogged + ", isContactSelected = " + contactSelected + ", getLoggedInUserIdentifier() " + loggedInUser,
                "onUserLoggedIn", "KsImportDocumentActivity");

        loggedIn = isLogged;

        // Entry gate of the import: all three conditions must hold. askForPermissions calls this
        // method again when the grant arrives later, so the checks are reached whichever comes
        // first, login or grant.
        if (loggedIn && permissionsGranted && !contactSelected) {
            // A null or empty tenant id or user id ends the import with the error dialog before
            // the picker is opened.
            if (loggedInUser.getUserIdentifier().getTenantId() == null ||
                    loggedInUser.getUserIdentifier().getTenantId().equalsIgnoreCase("")) {
                LoggerExtKt.logError(this, "tenantId was not valid", "onUserLoggedIn", "KsImportDocumentActivity");
                showImportFileFailed(StringResources.ks_import_file_failed, "tenantId was not valid");
            } else if (loggedInUser.getUserIdentifier().getUserId() == null ||
                    loggedInUser.getUserIdentifier().getUserId().equalsIgnoreCase("")) {
                LoggerExtKt.logError(this, "userId was not valid", "onUserLoggedIn", "KsImportDocumentActivity");
                showImportFileFailed(StringResources.ks_import_file_failed, "userId was not valid");
            } else {
                LoggerExtKt.logTrace(this, "on getInformations success ecoId is: (" + loggedInUser.getUserIdentifier().getTenantId() + ") userId is: (" + loggedInUser.getUserIdentifier().getUserId() + ")", "onUserLoggedIn", "KsImportDocumentActivity");

                // After the user cancelled the picker once, further login callbacks leave the
                // error dialog in place instead of reopening the picker.
                if (!contactSelectionCancelled) {
                    chooseChatPartner();
                }
            }
        }
    }

    /**
     * Checks the permissions required for handling the imported file.
     * If permissions are denied an error message is shown and the screen closes after the user clicked the dialog button
     */
    public void askForPermissions() {
        LoggerExtKt.logTrace(this, "on askForPermissions", "askForPermissions", "KsImportDocumentActivity");

        // Runs from both onCreate and onResume, so the callbacks below can fire more than once
        // while the screen is alive.
        PermissionRequestBuilder permBuilder = PermissionRequestBuilder.withActivity(this);
        permBuilder.withPermissions(ActionType.REQUIRED_PERMISSIONS);

        // The import itself starts from onUserLoggedIn and the picker result; a first grant that comes
        // after the login callback (the user allowed it in the system's dialog) goes on with it here.
        permBuilder.onGranted((response) -> {
            LoggerExtKt.logTrace(this, "Permissions granted", "askForPermissions", "KsImportDocumentActivity");
            // Only the change from false to true resumes the flow, so a check repeated in onResume
            // while permissions are already granted does not call onUserLoggedIn again.
            boolean firstGrant = !permissionsGranted;
            permissionsGranted = true;
            if (firstGrant && loggedIn) {
                onUserLoggedIn(true);
            }
        });

        // A denial ends the import through the error dialog, using the permission message.
        permBuilder.onDenied((response) -> {
            LoggerExtKt.logTrace(this, "Permissions denied", "askForPermissions", "KsImportDocumentActivity");
            permissionsGranted = false;
            showImportFileFailed(StringResources.ks_import_file_failed_permission_not_given, "Permission denied on askForPermissions");
        });

        // Permanently denied permissions show the permission-required dialog: its first action
        // calls proceed on the token, its second ends the screen with RESULT_CANCELED.
        permBuilder.onPermanentlyDenied((token) -> {
            permissionsGranted = false;
            PermissionUtils.showPermissionRequiredDialog(this,
                    view -> token.proceed(),
                    view -> finishWithError()
            );
        });

        permBuilder.check();
    }

    /**
     * Creates a KsDocument model from the given parameters
     *
     * @param attachedFileByteArray The attached file as byte[]
     * @param filename              The file name of the attached file
     * @param loggedInUserId        The logged in userId
     * @param loggedInUserTenantId  The logged in ecoId
     * @param conversationId        The conversation id
     * @return The KsDocument model
     */
    public SignatureRequestWrapper createSignatureRequest(
            byte[] attachedFileByteArray, String filename, String loggedInUserId,
            String loggedInUserTenantId, String conversationId) {
        //Signature List
        ArrayList<SignatureRequestWrapper.SignatureField> signatureModelWrapperList = new ArrayList<>();

        // The signature field list starts empty, and the file name fills the file path slot. The
        // logged-in user is both initiator and sender, with the tenant id in both ecoId slots. The
        // size is the byte length, so a null array would throw here; decideType passes only
        // non-empty arrays.
        SignatureRequestWrapper ksDocumentModel = new SignatureRequestWrapper(
                loggedInUserId,
                loggedInUserTenantId,
                signatureModelWrapperList,
                "Pdf",
                filename,
                attachedFileByteArray.length,
                "",
                "",
                conversationId,
                "",
                BoxInfo.OUTBOX,
                MessageStatus.NOT_SENT,
                "3",
                loggedInUserTenantId,
                loggedInUserId,
                new Date(),
                attachedFileByteArray
        );
        ksDocumentModel.setAttachmentData(attachedFileByteArray);
        return ksDocumentModel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoggerExtKt.logTrace(this, "on onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode + "data = " + IntentUtils.toDebugString(data), "onActivityResult", "KsImportDocumentActivity");
        // Any request code other than the three handled here is only logged.
        if (requestCode == 8932) { // contact selection
            if (resultCode == RESULT_OK) {
                // Marked before the selection is read, so a later login callback cannot reopen the
                // picker even when reading the selection fails.
                contactSelected = true;
                try {
                    // a list of its own: the sender is added to it before sending
                    contactIdentifiers = new ArrayList<>(((ContactDataHandler) ContactDataHandler.Companion.getInstance()).getSelectedContactIdentifiers());
                    chosenContacts = ((ContactDataHandler) ContactDataHandler.Companion.getInstance()).getSelectedContacts(false);
                } catch (Exception ex) {
                    showImportFileFailed(StringResources.ks_import_file_failed, "Exception occured while getting contactIdentifierList or choosenContactsList, message = " + ex.getMessage());
                    return;
                }
                // Both lists must be non-null and non-empty; decideType then reads the file and
                // chooses between the signing path and the preview path.
                if (contactIdentifiers != null && chosenContacts != null && chosenContacts.size() > 0 && contactIdentifiers.size() > 0) {
                    try {
                        decideType(incomingUri, chosenContacts);
                    } catch (InstantiationException e) {
                        LoggerExtKt.logError(this, "Could not create AttachmentMessage", "onActivityResult", "KsImportDocumentActivity");
                        showImportFileFailed(StringResources.ks_import_file_failed, "Couldn't create AttachmentMessage, exception occured, message = " + e.getMessage());
                    }
                } else {
                    LoggerExtKt.logError(this, "on onActivityResult contact data cast failed contactIdentifierList: (" + contactIdentifiers + "), choosenContactsList:(" + chosenContacts + ")", "onActivityResult", "KsImportDocumentActivity");
                    showImportFileFailed(StringResources.ks_import_file_failed, "Choosen contact data was null or empty, contactIdentifierList = " + contactIdentifiers + " choosenContactsList = " + chosenContacts);
                    return;
                }
            } else {
                // Recorded so that onUserLoggedIn stops reopening the picker; any result other
                // than OK counts as a cancel.
                contactSelectionCancelled = true;
                LoggerExtKt.logError(this, "Contact choose cancelled", "onActivityResult", "KsImportDocumentActivity");
                showImportFileFailed(StringResources.ks_import_file_failed_canceled, "Contact choose cancelled");
                return;
            }
        } else if (requestCode == 3022) { // document signing
            // RESULT_CANCELED is tested first, so a cancel with null data still gets the cancel
            // message; any other non-OK code that comes with data gets the general failure
            // message.
            if (resultCode == RESULT_CANCELED) {
                LoggerExtKt.logDebug(this, "Docusign was RESPONSE_CANCEL", "onActivityResult", "KsImportDocumentActivity");
                showImportFileFailed(StringResources.ks_import_file_failed_canceled, "Contact choose cancelled");
                return;
            } else if (data == null) {
                LoggerExtKt.logDebug(this, "on onActivityResult REQUEST_DOCUSIGN data was null", "onActivityResult", "KsImportDocumentActivity");
                showImportFileFailed(StringResources.ks_import_file_failed, "REQUEST_DOCUSIGN data was null");
                return;
            } else if (resultCode != RESULT_OK) {
                LoggerExtKt.logDebug(this, "on onActivityResult REQUEST_DOCUSIGN result was not successful", "onActivityResult", "KsImportDocumentActivity");
                showImportFileFailed(StringResources.ks_import_file_failed, "REQUEST_DOCUSIGN result was not successful");
                return;
            } else {
                LoggerExtKt.logDebug(this, "Docusign was RESPONSE_SUCCESS", "onActivityResult", "KsImportDocumentActivity");
                // Missing extras leave useCase and text null and isOriginal false, and the checks
                // below turn that into the UseCase error.
                final String useCase = (data.getExtras() != null) ? data.getExtras().getString("KEY_USECASE") : null;
                final String text = (data.getExtras() != null) ? data.getExtras().getString("KEY_RESULT_TEXT") : null;
                final boolean isOriginal = (data.getExtras() != null) ? data.getExtras().getBoolean("KEY_IS_ORIGINAL") : false;
                final SignatureRequestWrapper ksDocumentModel = DocumentDataHandler.Companion.getInstance().getSignatureRequest();

                if (useCase == null) {
                    LoggerExtKt.logError(this, "useCase String was null", "onActivityResult", "KsImportDocumentActivity");
                    showImportFileFailed(StringResources.ks_import_file_failed, "UseCase was null");
                    return;
                } else if (!useCase.equalsIgnoreCase("useCaseSignPdf") && text == null) {
                    LoggerExtKt.logDebug(this, "text was null", "onActivityResult", "KsImportDocumentActivity");
                    showImportFileFailed(StringResources.ks_import_file_failed, "text was null or usecase didn't match");
                    return;
                } else {
                    // An unmodified PDF is sent as a plain attachment carrying the returned text.
                    // A modified one becomes a sign request whose permissions come from its
                    // signature fields.
                    if (isOriginal) {
                        LoggerExtKt.logDebug(this, "pdf is not modified going on with attachment type", "onActivityResult", "KsImportDocumentActivity");
                        try {
                            // create Attachment message
                            String conversationId = ((ContactDataHandler) ContactDataHandler.Companion.getInstance()).getSelectedContacts(false).get(0).getConversationId();
                            UserIdentifier loggedInUser = ContactDataHandler.Companion.getInstance().getLoggedInUser().getUserIdentifier();
                            final AttachmentMessageWrapper attachmentMessage = new AttachmentMessageWrapper(
                                    "application/pdf",
                                    ksDocumentModel.getFilePath(),
                                    ksDocumentModel.getAttachmentData().length,
                                    "",
                                    "",
                                    conversationId,
                                    text,
                                    BoxInfo.OUTBOX,
                                    MessageStatus.NOT_SENT,
                                    "3",
                                    loggedInUser.getTenantId(),
                                    loggedInUser.getUserId(),
                                    new Date(),
                                    MessageType.ATTACHMENT_MESSAGE,
                                    ksDocumentModel.getAttachmentData()
                            );
                            startSendAttachmentMessage(attachmentMessage);
                        } catch (InstantiationException e) {
                            LoggerExtKt.logError(this, "Could not create message", "onActivityResult", "KsImportDocumentActivity");
                            showImportFileFailed(StringResources.ks_import_file_failed, "Could not create message, exception occured, message = " + e.getMessage());
                            return;
                        }

                    } else {
                        try {
                            startSendSignRequestMessage(ksDocumentModel, text);
                        } catch (InstantiationException e) {
                            showImportFileFailed(StringResources.ks_import_file_failed, "Exception occured, message = " + e.getMessage());
                        }
                    }
                }
            }
        } else if (requestCode == 4934) { // file preview
            // Any non-OK result from the preview counts as a cancel.
            if (resultCode != RESULT_OK) {
                showImportFileFailed(StringResources.ks_import_file_failed_canceled, "REQUEST_PREVIEW_FILE_CODE was cancelled");
                return;
            } else {
                if (data == null) {
                    LoggerExtKt.logError(this, "REQUEST_PREVIEW_FILE result data was null", "onActivityResult", "KsImportDocumentActivity");
                    showImportFileFailed(StringResources.ks_import_file_failed, "REQUEST_PREVIEW_FILE result data was null");
                    return;
                }

                if (data.getExtras() == null) {
                    LoggerExtKt.logError(this, "REQUEST_PREVIEW_FILE_CODE data getExtras was null", "onActivityResult", "KsImportDocumentActivity");
                    showImportFileFailed(StringResources.ks_import_file_failed, "REQUEST_PREVIEW_FILE_CODE data getExtras was null");
                    return;
                }

                // The preview works on the message held by KsUiMessageMessageHandler, which
                // decideType set before opening it; without that message there is nothing to send.
                if (KsUiMessageMessageHandler.Companion.getInstance().getMessage() == null) {
                    LoggerExtKt.logError(this, "KsUiMessageMessageHandler.getInstance().getKsUiMessage() was null", "onActivityResult", "KsImportDocumentActivity");
                    showImportFileFailed(StringResources.ks_import_file_failed, "KsUiMessageMessageHandler.getInstance().getKsUiMessage() was null");
                    return;
                }

                Bundle bundle = data.getExtras();

                final String type = bundle.getString("EXTRA_FILE_TYPE");
                LoggerExtKt.logDebug(this, "fileType is: (" + type + ")", "onActivityResult", "KsImportDocumentActivity");
                // The preview's file type picks the next step. "pdf" sends the stored signature
                // request to signing with the returned sign type; "photo", "image" or "text" sends
                // the held attachment. A null or other type value falls through with no action.
                if (type != null && type.equalsIgnoreCase("pdf")) {
                    SignatureRequestWrapper signatureRequest = DocumentDataHandler.Companion.getInstance().getSignatureRequest();
                    String signType = bundle.getString("EXTRA_SIGN_TYPE");
                    // Without a sign type, the held message is cleared from the shared handler
                    // before the error dialog is shown.
                    if (TextUtils.isEmpty(signType)) {
                        LoggerExtKt.logError(this, "on onActivityResult bundle was signType or empty", "onActivityResult", "KsImportDocumentActivity");
                        KsUiMessageMessageHandler.Companion.getInstance().clear();
                        showImportFileFailed(StringResources.ks_import_file_failed, "on onActivityResult bundle was signType or empty");
                        return;
                    }
                    UserIdentifier loggedInUser = ContactDataHandler.Companion.getInstance().getLoggedInUser().getUserIdentifier();
                    startDocuSign(signatureRequest, loggedInUser.getUserId(), loggedInUser.getTenantId(), signType);
                } else if (type != null && (type.equalsIgnoreCase("photo")
                        || type.equalsIgnoreCase("image")
                        || type.equalsIgnoreCase("text"))) {
                    // decideType stores AttachmentMessageWrapper instances in the handler. A null
                    // message or null attachment bytes clear the handler and end in the error
                    // dialog.
                    AttachmentMessageWrapper attachmentMessage = (AttachmentMessageWrapper) KsUiMessageMessageHandler.Companion.getInstance().getMessage();
                    if (attachmentMessage == null) {
                        LoggerExtKt.logDebug(this, "on onActivityResult attachmentMessage was null", "onActivityResult", "KsImportDocumentActivity");
                        KsUiMessageMessageHandler.Companion.getInstance().clear();
                        showImportFileFailed(StringResources.ks_import_file_failed, "on onActivityResult attachmentMessage was null");
                        return;
                    } else if (attachmentMessage.getAttachmentData() == null) {
                        LoggerExtKt.logDebug(this, "on onActivityResult attachmentMessage.getAttachementData() was null", "onActivityResult", "KsImportDocumentActivity");
                        KsUiMessageMessageHandler.Companion.getInstance().clear();
                        showImportFileFailed(StringResources.ks_import_file_failed, "on onActivityResult attachmentMessage.getAttachementData() was null");
                        return;
                    } else {
                        LoggerExtKt.logInfo(this, "on onActivityResult KsChatFilePreview was successful", "onActivityResult", "KsImportDocumentActivity");
                        try {
                            startSendAttachmentMessage(attachmentMessage);
                        } catch (InstantiationException e) {
                            showImportFileFailed(StringResources.ks_import_file_failed, "Exception occured while sending attachment message, message = " + e.getMessage());
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get settings from the intent that started this activity
        Intent intent = getIntent();

        // A missing intent, missing extras or a missing Uri each end in the error dialog before
        // initViews runs.
        if (intent == null) {
            showImportFileFailed(StringResources.ks_import_file_failed, "Importing file failed, missing parameters. intent = " + intent);
            return;
        }

        Bundle extras = intent.getExtras();

        if (extras == null) {
            showImportFileFailed(StringResources.ks_import_file_failed, "Importing file failed, missing parameters. bundle = " + extras);
            return;
        }

        // get the intra-app given incoming bundle ( incoming file )
        if (extras.containsKey(importUriExtraKey)) {
            incomingUri = (Uri) extras.get(importUriExtraKey);
        }

        if (incomingUri == null) {
            showImportFileFailed(StringResources.ks_import_file_failed, "Importing file failed, missing parameters. incomingUri = " + incomingUri);
            return;
        }

        // Views are set up before the permission check, because its callbacks can show dialogs or
        // resume the flow straight away.
        initViews();
        askForPermissions();

        ViewExt.enableHardening(getWindow().getDecorView().getRootView(), true);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // prevent to close screen
            // When back navigation is disabled, returning false without calling super means the
            // activity's default back handling is not started for this key press.
            if (!this.isBackNavigationEnabled()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Checked on every resume. The firstGrant test in askForPermissions keeps a repeated grant
        // from restarting the flow.
        askForPermissions();
        super.onResume();
    }

    public void decideType(Uri messageUri, List<BaseContactWrapper> chosenContacts) throws InstantiationException {
        // The whole body is wrapped so that any unexpected runtime exception also ends in the
        // error dialog instead of escaping into onActivityResult.
        try {
            LoggerExtKt.logTrace(this, "on createDocumentModel: isPermissionsGranted: " + permissionsGranted + " isLoggedIn: " + loggedIn, "decideType", "KsImportDocumentActivity");

            // Permissions and login are checked again here because this runs from the picker
            // result, after the gate in onUserLoggedIn.
            if (!permissionsGranted) {
                showImportFileFailed(StringResources.ks_import_file_failed_permission_not_given, "Permissions are not granted to import file, isPermissionsGranted = " + permissionsGranted);
                return;
            }

            if (!loggedIn) {
                showImportFileFailed(StringResources.ks_import_file_failed, "User is not logged in to import file, isLoggedIn = " + loggedIn);
                return;
            }

            if (chosenContacts == null || chosenContacts.size() <= 0) {
                LoggerExtKt.logError(this, "Contact choosenContactsList was null or empty", "decideType", "KsImportDocumentActivity");
                showImportFileFailed(StringResources.ks_import_file_failed, "Choosen contact is null or empty, baseContactWrapperList = " + chosenContacts);
                return;
            }

            // extract file at URI
            byte[] byteArrayUri;
            try {
                // The bytes come from the incomingUri field while the mime type below uses the
                // messageUri argument; onActivityResult passes incomingUri for both. A file the
                // reader rejects as too large gets its own message.
                byteArrayUri = ToolFiles.readFileStreamFromUriToByteArray(this, this.incomingUri);
            } catch (ToolFiles.FileSizeNotSupportedException e) {
                LoggerExtKt.logError(this, "File is too large", "decideType", "KsImportDocumentActivity");
                showImportFileFailed(StringResources.ks_import_handover_file_failed_too_big, "File size is too large on importing file");
                return;
            } catch (NoSuchFieldException e) {
                LoggerExtKt.logError(this, "Wrong argument given", "decideType", "KsImportDocumentActivity");
                showImportFileFailed(StringResources.ks_import_file_failed, "NoSuchFieldException occured, message = " + e.getMessage());
                return;
            } catch (IOException e) {
                LoggerExtKt.logError(this, "FAILED Could not open file: " + this.incomingUri, "decideType", "KsImportDocumentActivity");
                showImportFileFailed(StringResources.ks_import_file_failed, "IOException occured, message = " + e.getMessage());
                return;
            }

            // A null or zero-length result stops the import; later steps rely on a non-empty
            // array, for example createSignatureRequest reading its length.
            if (byteArrayUri == null || byteArrayUri.length <= 0) {
                LoggerExtKt.logError(this, "read incomingUri byte[] was null or empty", "decideType", "KsImportDocumentActivity");
                showImportFileFailed(StringResources.ks_import_file_failed, "read incomingUri byte[] was null or empty, byteArrayUri = " + byteArrayUri + ", byteArrayUri.length = " + (byteArrayUri == null ? 0 : byteArrayUri.length));
                return;
            }

            String importFileName = CommonUtils.getFileName(this.incomingUri, this);
            // A null type falls back to "text". That value matches none of the pdf, video or image
            // tests, so it takes the generic attachment branch.
            mimeType = CommonUtils.getMimeType(messageUri, this);

            if (mimeType == null) {
                mimeType = "text";
            }

            // A name without a dot gets the extension from CommonUtils appended, so "scan" with
            // extension "pdf" becomes "scan.pdf"; an empty extension leaves the name unchanged.
            if (!importFileName.contains(".")) {
                String fileExtension = CommonUtils.getFileExtension(this.incomingUri, this);

                if (fileExtension.isEmpty()) {
                    LoggerExtKt.logDebug(this, "Received empty file extension.", "decideType", "KsImportDocumentActivity");
                } else {
                    importFileName += "." + fileExtension;
                }
            }

            LoggerExtKt.logDebug(this, "Import file name : " + importFileName + ", mimeType = " + mimeType, "decideType", "KsImportDocumentActivity");

            // Any type containing "pdf", such as "application/pdf", skips the preview and goes
            // straight to signing with no sign type. The return keeps the preview launch below
            // from running.
            if (mimeType.contains("pdf")) {
                BaseContactWrapper loggedInContact = ContactDataHandler.Companion.getInstance().getLoggedInUser();
                String loggedInUserId = loggedInContact.getUserId();
                String loggedInUserTenantId = loggedInContact.getEcoId();
                // The request is built in the first chosen contact's conversation, with the
                // logged-in user as initiator.
                SignatureRequestWrapper ksDocumentModel = createSignatureRequest(byteArrayUri, importFileName, loggedInUserId, loggedInUserTenantId, chosenContacts.get(0).getConversationId());
                UserIdentifier loggedInUser = ContactDataHandler.Companion.getInstance().getLoggedInUser().getUserIdentifier();
                startDocuSign(ksDocumentModel, loggedInUser.getUserId(), loggedInUser.getTenantId(), null);

                return;
            } else if (mimeType.startsWith("video")) {
                // Video files are held with the "text" type label, their original bytes and their
                // original size, and an empty body.
                UserIdentifier loggedInUser = ContactDataHandler.Companion.getInstance().getLoggedInUser().getUserIdentifier();
                AttachmentMessageWrapper attachmentMessage = new AttachmentMessageWrapper(
                        "text",
                        importFileName,
                        byteArrayUri.length,
                        "NotSetYet",
                        "NotSetYet",
                        "NotSetYet",
                        "",
                        BoxInfo.OUTBOX,
                        MessageStatus.NOT_SENT,
                        "3",
                        loggedInUser.getTenantId(),
                        loggedInUser.getUserId(),
                        new Date(),
                        MessageType.ATTACHMENT_MESSAGE,
                        byteArrayUri
                );
                KsUiMessageMessageHandler.Companion.getInstance().setMessage(attachmentMessage);
            } else if (mimeType.startsWith("image")) {

                // The compressed bytes are what gets stored, labelled "photo", and the size passed
                // is that of the compressed array, not of the original file.
                ImageUtils.prepareImage(this, messageUri);
                // Compress the image bytes
                byte[] scaledImageBytes = ImageCompressorHelper.compressBytes(byteArrayUri, mimeType);

                UserIdentifier loggedInUser = ContactDataHandler.Companion.getInstance().getLoggedInUser().getUserIdentifier();
                KsUiMessageMessageHandler.Companion.getInstance().setMessage(
                        new AttachmentMessageWrapper(
                                "photo",
                                importFileName,
                                scaledImageBytes.length,
                                "NotSetYet",
                                "NotSetYet",
                                "NotSetYet",
                                "",
                                BoxInfo.OUTBOX,
                                MessageStatus.NOT_SENT,
                                "3",
                                loggedInUser.getTenantId(),
                                loggedInUser.getUserId(),
                                new Date(),
                                MessageType.ATTACHMENT_MESSAGE,
                                scaledImageBytes
                        )
                );
            } else {

                // Every other type, including the "text" fallback, is held unchanged with the
                // "text" label and the original size.
                UserIdentifier loggedInUser = ContactDataHandler.Companion.getInstance().getLoggedInUser().getUserIdentifier();
                KsUiMessageMessageHandler.Companion.getInstance().setMessage(
                        new AttachmentMessageWrapper(
                                "text",
                                importFileName,
                                byteArrayUri.length,
                                "NotSetYet",
                                "NotSetYet",
                                "NotSetYet",
                                "",
                                BoxInfo.OUTBOX,
                                MessageStatus.NOT_SENT,
                                "3",
                                loggedInUser.getTenantId(),
                                loggedInUser.getUserId(),
                                new Date(),
                                MessageType.ATTACHMENT_MESSAGE,
                                byteArrayUri
                        )
                );
            }

            LoggerExtKt.logDebug(this, "KsImportFilePreview2Activity start", "decideType", "KsImportDocumentActivity");

            Intent intent = new Intent(this, KsImportFilePreview2Activity.class);
            // This extra is true only when exactly one contact was chosen; two or more contacts
            // give false.
            intent.putExtra("EXTRA_SHOW_SIGNATURE_REQUEST_MENU", chosenContacts.size() == 1);
            // file preview request
            startActivityForResult(intent, 4934);
        } catch (Exception ex) {
            // big try-catch block: last hope for standard error handler
            LoggerExtKt.logError(this, "import totaly failed, all standart error handler did not catch it - this is the big try-catch. Error: (" + ex.getMessage() + ")", "decideType", "KsImportDocumentActivity");
            // The exception message goes to the log passed to the dialog, while the user sees the
            // general failure string.
            showImportFileFailed(StringResources.ks_import_file_failed, "Import failed, exception occured and standard handler couldn't catch it, message = " + ex.getMessage());
            return;
        }
    }
}
