/*
 * Hosts a PDF view (KsPdfCreation) where the user places signature or text views on a document,
 * then sends the result to the host activity through PdfViewCreationCallback. newInstance stores a
 * pending sign type and a default message in static fields before the fragment exists. initUi
 * consumes the pending type once and starts either the own-signature flow or the sign-request
 * flow. The signature request model is written to DocumentDataHandler in onStop and loaded back
 * into the view in initUi and onStart, but only when the view holds no document yet. Three UI
 * modes (placing, edit, done) are kept in boolean flags, and refreshUi turns them into container
 * visibility and the state of the sign menu item. Sending runs on a background thread that
 * certifies the placed views and stores the resulting request before the host is notified.
 */
package com.selrira.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrira.ui.Color2;
import com.selrira.ui.DialogHelper;
import com.selrira.ui.DrawableIds;
import com.selrira.ui.KsAlertBuilder;
import com.selrira.ui.LayoutIds;
import com.selrira.ui.Menus;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.StringResources;
import com.selrira.ui.data.ContactDataHandler;
import com.selrira.ui.data.DocumentDataHandler;
import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.data.repository.ContactDataRepository;
import com.selrira.ui.errorhandler.ErrorDialogBuilder;
import com.selrira.ui.format.CommonUtils;
import com.selrira.ui.format.DrawingState;
import com.selrira.ui.pdf.DrawingView;
import com.selrira.ui.pdf.SelriraSignatureHandler;
import com.selrira.ui.pdf.KsPdfCreation;
import com.selrira.ui.screen.base.BaseActivity;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.views.KsButton;
import com.selrira.ui.views.KsImageView;
import com.selrira.ui.views.KsInputSimpleField;
import com.selrira.ui.views.KsLinearLayout;
import com.selrira.ui.wrappers.contacts.BaseContactWrapper;
import com.selrira.ui.wrappers.contacts.BaseSingleContactWrapper;
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * Implements the sticky-field click listener so that a tap on an already placed field switches the
 * screen into edit mode, unless the screen is in placing mode.
 */
public class PdfViewCreationFragment extends KsFragment implements KsPdfCreation.DocumentSignatureStickyFieldClickedListener {
    // ###### callback start ######

    public interface PdfViewCreationCallback {
        /**
         * Called from the send button once the signature request is prepared.
         * @param message Message text
         * @param signedDocument true if the signature request contained no signature fields
         */
        void onSignatureReady(String message, boolean signedDocument);

        /**
         * The pdf was closed by the user.
         */
        void onEditorClosed();

        /**
         * Used to inform about any possible error within the feature.
         * @param exception Possible displayable error
         * @param tag Identifier for exception thrown (i.e. exec context)
         */
        void onError(Exception exception, String tag);

        /**
         * Called if no stored signature is available.
         */
        void onSignatureSkipped();

        /**
         * The PDF SDK reported an error.
         * @param tag Identifier for the exception thrown (i.e. exec context)
         */
        void onSignatureError(SelriraSignatureHandler.Error ksError, String tag);

        /**
         * Invoked by sendSignRequest, either from the sign-request menu item after the saveability
         * check, or from initUi when the pending sign type is the request type.
         */
        void onSignRequestRequested();
    }

    /**
     * Assigned in onAttach and set to null in onDetach; sendSignatureRequest and
     * notifyListenerFinished check for null before using it.
     */
    private PdfViewCreationCallback callback;
    // ###### callback end ######

    // ###### UI elements start ######
    private MenuItem signMenuItem;
    /**
     * Message input row; refreshUi shows it only in done mode.
     */
    private KsLinearLayout inputLayout;
    /**
     * Cancel/delete buttons for an existing field; refreshUi shows them only in edit mode.
     */
    private LinearLayout cancelAndDeleteContainer;
    /**
     * Save/cancel buttons for a view being placed; refreshUi shows them only in placing mode.
     */
    private LinearLayout saveAndCancelContainer;
    private KsButton cancelButton;
    private KsButton saveButton;
    private KsButton cancelDeleteButton;
    private KsButton deleteButton;
    private KsImageView sendButton;
    /**
     * The PDF view that owns the document model and the resizeable views; the button listeners
     * call it without null checks, so initViews must have bound it.
     */
    private KsPdfCreation ksPdfCreation;
    // ###### UI elements end ######

    // ###### states of fragment
    private boolean isInPlacingMode = false;
    /**
     * Set when an existing field is tapped outside placing mode; refreshUi checks placing mode
     * first, so placing wins if both flags are true.
     */
    private boolean isInEditMode = false;
    /**
     * Restored from the "currentFieldName" saved-state key. When true, initUi places the stored
     * signature again, because onSaveInstanceState cancelled the view that was being placed.
     */
    private boolean isCurrentFieldName = false;

    /**
     * The user that the save button assigns the placed view to: the logged-in user for the own
     * signature, or the first selected contact in addTextResizeableView.
     */
    private KsUserIdentifier targetUserIdentifier;
    /**
     * Snapshot taken in onSaveInstanceState; handleHandwritingResult redraws it on every onStart.
     */
    private SignatureRequestWrapper.SignatureField signatureModelWrapper;
    /**
     * Also works as an "already initialised" marker: once set, initUi returns early and
     * onCreateView returns this view when there is no saved state.
     */
    private View pdfRootView = null;
    private KsInputSimpleField inputField;
    /**
     * Static so that newInstance can set it before an instance exists; initUi clears it after
     * acting on it, so it runs once.
     */
    private static String pendingSignType;
    /**
     * Static and shared by all instances; when it is not empty it prefills the input field in
     * initViews and in each refreshUi.
     */
    private static String signMessageText;

    /**
     * Shown when a sign menu action is chosen but the PDF view reports that the document cannot be
     * saved incrementally.
     */
    private void showUnsignableWarningDialog() {
        LoggerExtKt.logDebug(this, "Current pdf document cannot be signed due an invalid XRef table", "showUnsignableWarningDialog", "PdfViewCreationFragment");
        ErrorDialogBuilder dialogBuilder = new ErrorDialogBuilder(getStoredActivity());
        dialogBuilder.setMessageRes(StringResources.ks_sign_impossible_warning);
        dialogBuilder.show();
    }

    /**
     * Makes the logged-in user the target, then asks the repository for the stored signature. The
     * bytes are deserialized into a HandwritingContainer, its handwriting bytes are turned into a
     * bitmap, and on the UI thread the bitmap becomes a resizeable view and the screen enters
     * placing mode. A null result, null bytes or a failed decode ends the flow with only a log
     * entry, and the host is not told.
     */
    private void useExistingSignature(){
        LoggerExtKt.logDebug(this, "enter useExistingSignature", "useExistingSignature", "PdfViewCreationFragment");

        setTargetUserIdentifier(ContactDataHandler.Companion.getInstance().getLoggedInUser().getUserIdentifier());
        setSignMessageText(getSignMessageText());

        new ContactDataRepository().getSignatureInfo(new ContactDataRepository.SignatureInfoListener() {
            @Override
            public void onSignatureInfo(DrawingState signatureInfo) {
                // Either null leaves the screen unchanged and calls no callback.
                if (signatureInfo != null && signatureInfo.getBytes2() != null) {
                    try {
                        ByteArrayInputStream bis = new ByteArrayInputStream(signatureInfo.getBytes2());
                        ObjectInputStream ois = new ObjectInputStream(bis);
                        // Uses standard Java deserialization; a stream holding another type throws
                        // ClassCastException, which the outer catch logs.
                        final DrawingView.HandwritingContainer handwritingContainer = (DrawingView.HandwritingContainer) ois.readObject();

                        LoggerExtKt.logDebug(this, "Retrieving the signature succeeded", "signatureInfoReceived", "PdfViewCreationFragment");

                        final Bitmap bitmap = DrawingView.convertByteToBitmap(handwritingContainer.handwritingByte);

                        // A null bitmap means the handwriting bytes could not be decoded, so
                        // nothing is placed.
                        if(bitmap == null){
                            LoggerExtKt.logError(this, "no handwriting image found", "signatureInfoReceived", "PdfViewCreationFragment");
                            return;
                        }
                        if(getStoredActivity() != null) {
                            // View changes must happen on the UI thread, and the repository
                            // listener makes no promise about which thread it runs on.
                            getStoredActivity().runOnUiThread(() -> {
                                try {
                                    ksPdfCreation.addUserResizeableViewWithImage(bitmap);
                                    setPlacingMode(true);
                                    refreshUi();
                                }catch(Exception e){
                                    LoggerExtKt.logError(this, "Retrieving the signature failed InstantiationException", "signatureInfoReceived", "PdfViewCreationFragment");
                                }
                            });
                        } else {
                            LoggerExtKt.logError(this, "Retrieve the signature failed, could not retrieve a valid activity (not attached?)", "signatureInfoReceived", "PdfViewCreationFragment");
                        }
                    } catch (Exception e) {
                        LoggerExtKt.logError(this, e, "signatureInfoReceived", "PdfViewCreationFragment");
                    }
                }
            }
        });
    }

    /**
     * Closing errors are only logged, so onEditorClosed is still called and the host can leave the
     * editor even when closing the document failed.
     */
    private void cancel(){
        LoggerExtKt.logDebug(this, "enter cancel", "cancel", "PdfViewCreationFragment");
        try{
            ksPdfCreation.closeDocument();
        }catch(Exception e){
            LoggerExtKt.logError(this, "Closing failed "+ e.getMessage(), "cancel", "PdfViewCreationFragment");
        }
        callback.onEditorClosed();
    }

    /**
     * Used when there is no stored signature, so the host decides how to continue; does nothing
     * while detached.
     */
    private void notifyListenerFinished() {
        if(callback == null){
            return;
        }

        callback.onSignatureSkipped();
    }

    //#### Statics ####

    public static String getSignMessageText() {
        // Static getter; logs the current value each time it is read, and it is read often from
        // refreshUi.
        LoggerExtKt.logDebug("getSignMessageText", "enter signMessageText: ("+signMessageText+")", "getSignMessageText", "PdfViewCreationFragment");
        return signMessageText;
    }

    /**
     * Passes PDF view errors to the host with a fixed context tag.
     */
    private void onPdfError(SelriraSignatureHandler.Error error) {
        callback.onSignatureError(error, "useCaseCreationPdf");
    }

    /**
     * Binds the UI elements of the given root view.
     * @param view current view of the Android fragment
     */
    private void initViews(View view){

        // Stored first, because initUi and onCreateView use it to detect a view that is already
        // bound.
        pdfRootView = view;

        saveAndCancelContainer = pdfRootView.findViewById(ResourceIds.ks_id_container_save_and_cancel_container);
        inputLayout = pdfRootView.findViewById(ResourceIds.linear_layout_input);

        cancelAndDeleteContainer = pdfRootView.findViewById(ResourceIds.ks_id_container_cancel_and_delete_container);

        cancelButton = pdfRootView.findViewById(ResourceIds.ks_id_button_cancel_field);
        saveButton = pdfRootView.findViewById(ResourceIds.ks_id_button_save_field);
        cancelDeleteButton = pdfRootView.findViewById(ResourceIds.ks_id_button_cancel_delete_field);
        deleteButton = pdfRootView.findViewById(ResourceIds.ks_id_button_delete_field);
        sendButton = pdfRootView.findViewById(ResourceIds.id_btn_send);
        inputField = pdfRootView.findViewById(ResourceIds.input_text);

        // Binding the error listener and the current user here means the PDF view knows both
        // before any document is set in loadSignatureModelFromStaticInstance.
        ksPdfCreation = pdfRootView.findViewById(ResourceIds.kspdfviewcreation_id);

        ksPdfCreation.setErrorListener(this::onPdfError);
        ksPdfCreation.setCurrentUser(ContactDataHandler.Companion.getInstance().getLoggedInUser().getUserIdentifier());

        // An empty or null static message leaves whatever the layout already holds in the field.
        if(!TextUtils.isEmpty(getSignMessageText()) && inputField != null){
            inputField.setText(getSignMessageText());
        }
    }

    /**
     * Writes both static fields before creating the instance, so a second call before the first
     * instance's initUi replaces the pending type and message.
     */
    public static PdfViewCreationFragment newInstance(String desiredActionType, String defaultSignatureMessage) {
        setSignType(desiredActionType);
        setSignMessageText(defaultSignatureMessage);
        return new PdfViewCreationFragment();
    }

    /**
     * Forwards a sign request to the host.
     */
    private void sendSignRequest(){
        callback.onSignRequestRequested();
    }

    /**
     * Runs off the UI thread and posts only the progress show/hide calls back to it. With no
     * signature model wrappers (null or empty list), nothing is stored and noSignatureFields is
     * true. Otherwise the placed views are certified into a new wrapper, its coordinates are
     * converted to percentages, and that wrapper replaces the request in DocumentDataHandler. The
     * host is then told through onSignatureReady with the trimmed message text.
     */
    private void sendSignatureRequest() {
        LoggerExtKt.logDebug(this, "Called", "sendSignatureRequest", "PdfViewCreationFragment");
        new Thread() {
            @Override
            public void run() {
                getStoredActivity().runOnUiThread(() -> ((BaseActivity)getStoredActivity()).showProgress());

                boolean noSignatureFields = false;
                // The Play services CollectionUtils.isEmpty treats null and an empty collection
                // the same way.
                if(com.google.android.gms.common.util.CollectionUtils.isEmpty(ksPdfCreation.getSignatureRequestWrapper().getSignatureModelWrappers())) {
                    noSignatureFields = true;
                }else{
                    // The certified wrapper returned here, not the live one in the view, is what
                    // gets translated and stored.
                    SignatureRequestWrapper signatureRequestWrapper = ksPdfCreation.certifyWithSavedUserResizeableViewsAndImageData(
                            30
                            , 30
                            , 300
                            , 250
                            , 1
                            , 1);

                    // A failed translation is only logged, and the wrapper is still stored with
                    // the coordinates it had before translation.
                    try{
                        // Translate the signature coordinates from the PDF coordinate system to percentages.
                        ksPdfCreation.translateSignaturesPdfToPercent(signatureRequestWrapper);
                    }catch(java.lang.InstantiationException e){
                        LoggerExtKt.logError(this, "translating the pdf coordinates to percent failed: ("+e.getMessage()+")", "run", "PdfViewCreationFragment");
                    }

                    // Stored before onSignatureReady is called, so the request is already in
                    // DocumentDataHandler when the host reacts.
                    DocumentDataHandler.Companion.getInstance().setSignatureRequest(signatureRequestWrapper);
                }

                Activity activity = getStoredActivity();
                if(activity != null) {
                    activity.runOnUiThread(() -> ((BaseActivity)activity).hideProgress());
                }

                // Copied to a local because onDetach may set the field to null from the UI thread
                // between the null check and the call.
                PdfViewCreationCallback currentCallback = callback;
                if(currentCallback != null) {
                    // The second argument is true only when there were no signature fields, which
                    // matches the callback's signedDocument meaning.
                    currentCallback.onSignatureReady(getSignText(), noSignatureFields);
                }
            }
        }.start();
    }

    /**
     * Sets the pending action that the next initUi runs once.
     */
    public static void setSignType(String extraSignType) {
        pendingSignType = extraSignType;
    }

    /**
     * Replaces the shared default message used to prefill the input field.
     */
    public static void setSignMessageText(String signMessageText) {
            PdfViewCreationFragment.signMessageText = signMessageText;
    }

    /**
     * Logs every change of the target user before storing it.
     */
    private void setTargetUserIdentifier(KsUserIdentifier ksUserIdentifier) {
        LoggerExtKt.logDebug(this, "setTargUserId: ("+ksUserIdentifier+")", "setTargetUserIdentifier", "PdfViewCreationFragment");
        targetUserIdentifier = ksUserIdentifier;
    }

    /**
     * Home asks for confirmation before closing and consumes the event. Both sign items first
     * require an incrementally saveable document and show a warning otherwise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home) {
            showCloseWarning();
            return true;
        } else if (item.getItemId() == ResourceIds.ks_menu_item_sign_your) {
            LoggerExtKt.logDebug(this, "addYourSignature", "onOptionsItemSelected", "PdfViewCreationFragment");
            // The own-signature flow starts only when the view reports that the document can be
            // saved incrementally.
            if(ksPdfCreation.isPdfIncrementallySaveable()){
                addYourSignature();
            } else {
                showUnsignableWarningDialog();
            }
        } else if (item.getItemId() == ResourceIds.ks_menu_item_sign_request) {
            LoggerExtKt.logDebug(this, "sign request", "onOptionsItemSelected", "PdfViewCreationFragment");
            if(ksPdfCreation.isPdfIncrementallySaveable()){
                sendSignRequest();
            } else {
                showUnsignableWarningDialog();
            }
        }
        // The sign items do not return true themselves, so their result comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        LoggerExtKt.logTrace(this, "enter onPause", "onPause", "PdfViewCreationFragment");
        if(ksPdfCreation != null){
            ksPdfCreation.getSignatureRequestWrapper();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        LoggerExtKt.logTrace(this, "enter onResume", "onResume", "PdfViewCreationFragment");
        if(ksPdfCreation != null){
            ksPdfCreation.getSignatureRequestWrapper();
        }
    }

    /**
     * Records the current model snapshot. If a sticky view is selected, the view being placed is
     * cancelled and a flag is saved, so that the recreated fragment re-adds the stored signature
     * from initUi.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        LoggerExtKt.logTrace(this, "enter onSaveInstanceState", "onSaveInstanceState", "PdfViewCreationFragment");

        if(ksPdfCreation == null) {
            LoggerExtKt.logTrace(this, "ksPdfCreation was null exit methode", "onSaveInstanceState", "PdfViewCreationFragment");
            return;
        }

        signatureModelWrapper = ksPdfCreation.getSignatureModelWrapper();

        String currentSelectedStickyView = ksPdfCreation.getCurrentSelectedStickyView();

        // Null or an empty string means nothing is selected; the buttons reset the selection to
        // "".
        if(currentSelectedStickyView != null && !currentSelectedStickyView.equalsIgnoreCase("")){
            ksPdfCreation.cancelCurrentUserResizeableView();
            outState.putBoolean("currentFieldName", true);
        }
    }

    /**
     * Loads the model first, so that handleHandwritingResult draws onto a view that already has
     * its document.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadSignatureModelFromStaticInstance();
        handleHandwritingResult();
    }

    /**
     * Saves the model here so that it outlives the view, and loadSignatureModelFromStaticInstance
     * restores it later.
     */
    @Override
    public void onStop() {
        super.onStop();
        LoggerExtKt.logTrace(this, "enter onStop", "onStop", "PdfViewCreationFragment");
        saveSignatureModelToStaticInstance();
    }

    /**
     * Runs once per root view: the early return skips rebinding listeners and replaying pending
     * actions when onCreateView reused the existing view. Any exception from the load or the
     * pending actions is reported to the host through onError.
     */
    @Override
    public void initUi(View view, Activity activity) {
        LoggerExtKt.logDebug(this, "enter onViewCreated", "initUi", "PdfViewCreationFragment");

        // Views are already initialized when the existing root view is reused.
        if(pdfRootView != null) {
            LoggerExtKt.logDebug(this, "existing pdfRootView found - using it", "initUi", "PdfViewCreationFragment");
            return;
        }

        initViews(view);
        initButtonListeners();

        try {
            loadSignatureModelFromStaticInstance();

            // Cleared right after use, so a restored in-progress signature is placed again only
            // once.
            if(isCurrentFieldName) {
                useExistingSignature();
                isCurrentFieldName = false;
            }

            // Only the two known values start a flow; any other non-empty value is cleared without
            // action.
            if(!TextUtils.isEmpty(pendingSignType)){
                if ("EXTRA_SIGN_TYPE_SELF".equals(pendingSignType) ) {
                    addYourSignature();
                } else if ("EXTRA_SIGN_TYPE_REQUEST".equals(pendingSignType) ) {
                    sendSignRequest();
                }

                pendingSignType = null;
            }
        } catch (Exception e) {
            LoggerExtKt.logError(this, "Could not set document. "+e.getMessage(), "initUi", "PdfViewCreationFragment");
            callback.onError(e, "useCaseCreationPdf");
        }
    }

    /**
     * Fetches the stored signature info and, on the UI thread, either places it (via
     * useExistingSignature, which fetches it again) or tells the host that no stored signature
     * exists. A missing activity or a null result ends the flow with a log entry only.
     */
    public void addYourSignature(){
        LoggerExtKt.logDebug(this, "Add your signature", "addYourSignature", "PdfViewCreationFragment");
        new ContactDataRepository().getSignatureInfo(new ContactDataRepository.SignatureInfoListener() {
            @Override
            public void onSignatureInfo(DrawingState signatureInfo) {
                if (getStoredActivity() == null) {
                    LoggerExtKt.logError(this, "Couldn't add signature, activity is null", "signatureInfoReceived", "PdfViewCreationFragment");
                    return;
                }

                if(signatureInfo == null){
                    LoggerExtKt.logDebug(this, "signatureInfo is null", "signatureInfoReceived", "PdfViewCreationFragment");
                    return;
                }

                getStoredActivity().runOnUiThread(() -> {
                    // Non-null bytes mean a signature is stored; null bytes send the flow to the
                    // host through onSignatureSkipped.
                    if(signatureInfo.getBytes2() != null){
                        // We have the saved signature locally, and now need to create the element.
                        useExistingSignature();
                    } else{
                        // No stored signature, let the host handle it.
                        notifyListenerFinished();
                    }
                });
            }
        });
    }

    /**
     * Returns the trimmed input, or "" when the field returns null text.
     */
    public String getSignText(){
        return inputField.getText() != null ? String.valueOf(inputField.getText().toString().trim()) : "";
    }

    /**
     * Redraws the saved model snapshot, then handles a one-time "startSignYourself" action from
     * the fragment arguments (case-insensitive) by placing the stored signature.
     */
    public void handleHandwritingResult(){
        if(ksPdfCreation != null) {
            // signatureModelWrapper stays null until onSaveInstanceState has run, and is passed on
            // as it is.
            ksPdfCreation.drawResizeableView(signatureModelWrapper);
        }

        Bundle args = this.getArguments();
        if(args != null && args.containsKey("action")) {
            String action = (String)args.get("action");
            if(action != null && action.equalsIgnoreCase("startSignYourself")) {
                // Clearing the arguments stops the action from running again on the next onStart.
                getArguments().clear();
                useExistingSignature();
            }
        } else{
            LoggerExtKt.logTrace(this, "arguments contains no actions", "handleHandwritingResult", "PdfViewCreationFragment");
        }
    }

    /**
     * Wires the PDF view's field-click listener and the five buttons; each button is skipped when
     * the layout lacks it.
     */
    public void initButtonListeners(){

        // sign field listener
        ksPdfCreation.setDocumentSignatureStickyFieldClickedListener(this);

        // cancel button listener
        if(cancelButton != null) {
            // Discards the view being placed, clears the selection and returns to done mode.
            cancelButton.setOnClickListener(v -> {
                LoggerExtKt.logTrace(this, "clicked on cancel button", "initButtonListeners", "PdfViewCreationFragment");
                ksPdfCreation.cancelCurrentUserResizeableView();
                ksPdfCreation.setCurrentSelectedStickyView("");
                setPlacingMode(false);
                isInEditMode = false;
                refreshUi();
            });
        }

        if(saveButton != null) {
            // Saves the placed view for targetUserIdentifier, so that field must already be set by
            // the flow that created the view.
            saveButton.setOnClickListener(v -> {
                LoggerExtKt.logTrace(this, "clicked on save button", "initButtonListeners", "PdfViewCreationFragment");
                ksPdfCreation.saveCurrentUserResizeableViewForUser(targetUserIdentifier);
                ksPdfCreation.setCurrentSelectedStickyView("");
                setPlacingMode(false);
                isInEditMode = false;
                refreshUi();
            });
        }

        if(cancelDeleteButton != null) {
            // Leaves both modes and updates the UI before telling the view to keep the selected
            // field.
            cancelDeleteButton.setOnClickListener(v -> {
                LoggerExtKt.logTrace(this, "clicked on CANCEL-delete button (so no delete)", "initButtonListeners", "PdfViewCreationFragment");
                isInEditMode = false;
                setPlacingMode(false);
                refreshUi();
                ksPdfCreation.cancelDeleteCurrentSelectedStickyView();
            });
        }

        if(deleteButton != null) {
            // Leaves both modes and updates the UI before deleting the selected field from the
            // view.
            deleteButton.setOnClickListener(v -> {
                LoggerExtKt.logTrace(this, "clicked on delete button (so no delete)", "initButtonListeners", "PdfViewCreationFragment");
                isInEditMode = false;
                setPlacingMode(false);
                refreshUi();
                ksPdfCreation.deleteCurrentSelectedStickyView();
            });
        }

        if (sendButton != null) {
            // Starts the background send described in sendSignatureRequest.
            sendButton.setOnClickListener(v -> {
                LoggerExtKt.logTrace(this, "clicked on send button", "initButtonListeners", "PdfViewCreationFragment");
                sendSignatureRequest();
            });
        }
    }

    /**
     * Requires the host context to implement PdfViewCreationCallback and throws a RuntimeException
     * otherwise, so a wrong host fails as soon as it attaches.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        if (context instanceof PdfViewCreationCallback) {
            callback = (PdfViewCreationCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement PdfViewCreationFragment");
        }
    }

    /**
     * Overrides a superclass method; onDocumentSignatureStickyFieldClicked also uses it to ignore
     * taps while placing.
     */
    @Override
    public boolean isInPlacingMode() {
        LoggerExtKt.logDebug(this, "isInPlacingMode: ("+isInPlacingMode+")", "isInPlacingMode", "PdfViewCreationFragment");
        return isInPlacingMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from both initUi and onStart; isDocumentModelAlreadySet makes the second call a
     * no-op, so the view keeps its current edits. Any exception, including a null ksPdfCreation
     * when onStart runs before initViews, is only logged.
     */
    public void loadSignatureModelFromStaticInstance(){
        // Load the model
        try {
            if(!ksPdfCreation.isDocumentModelAlreadySet()){
                ksPdfCreation.setDocument(DocumentDataHandler.Companion.getInstance().getSignatureRequest(), ContactDataHandler.Companion.getInstance().getLoggedInUser().getUserIdentifier());
            }else{
                LoggerExtKt.logDebug(this, "document model was already set, skipping ksPdfCreation.setDocument", "loadSignatureModelFromStaticInstance", "PdfViewCreationFragment");
            }
        } catch (Exception e) {
            LoggerExtKt.logError(this, "error while try to set the model to the ksPdfCreation from the static save, CloneNotSupportedException: ("+e.getMessage()+")", "loadSignatureModelFromStaticInstance", "PdfViewCreationFragment");
        }
    }

    /**
     * To be called when a signature field of the document got clicked
     */
    @Override
    public void onDocumentSignatureStickyFieldClicked(String fieldName) {
        // Taps on existing fields are ignored while a new view is being placed.
        if(!isInPlacingMode()){
            LoggerExtKt.logTrace(this, "enter editMode for field: ("+fieldName+")", "onDocumentSignatureStickyFieldClicked", "PdfViewCreationFragment");
            isInEditMode = true;
            refreshUi();
        }else{
            LoggerExtKt.logTrace(this, "screen already in placing mode, can not go into editMode for field: ("+fieldName+")", "onDocumentSignatureStickyFieldClicked", "PdfViewCreationFragment");
        }
    }

    /**
     * The first menu item holds a submenu; each entry is tinted with the medium text color, then
     * refreshUi sets the icon and enabled state for the current mode.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater){
        menuInflater.inflate(Menus.ks_pdf_creation_menu, menu);

        if(menu == null){
            LoggerExtKt.logError(this, "menu was null", "onCreateOptionsMenu", "PdfViewCreationFragment");
        } else if(menu.getItem(0) == null){
            LoggerExtKt.logError(this, "menu.getItem() was null", "onCreateOptionsMenu", "PdfViewCreationFragment");
        } else {
            signMenuItem = menu.getItem(0);

            Menu signMenu = signMenuItem.getSubMenu();
            for (int i = 0; i < signMenu.size(); i++){
                CommonUtils.setMenuItemColor(signMenu.getItem(i),getResources().getColor(Color2.selrira_text_medium_color));
            }
            refreshUi();
        }
    }

    /**
     * With saved state, a fresh layout is always inflated and the placing flag is read back.
     * Without saved state, an existing root view is returned so that its bound views and document
     * survive, and initUi then returns early.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ((BaseActivity)getStoredActivity()).setToolbarTitle(StringResources.ks_chat_document);

        // Inflate the layout for this fragment
        if(savedInstanceState != null) {
            LoggerExtKt.logDebug(this, "savedInstanceState was not null", "onCreateView", "PdfViewCreationFragment");
            if(savedInstanceState.containsKey("currentFieldName")) {
                isCurrentFieldName = savedInstanceState.getBoolean("currentFieldName");
            }
            return inflater.inflate(LayoutIds.ks_layout_pdf_create, container, false);
        } else {
            LoggerExtKt.logDebug(this, "savedInstanceState was null", "onCreateView", "PdfViewCreationFragment");

            if(pdfRootView == null) {
                return inflater.inflate(LayoutIds.ks_layout_pdf_create, container, false);
            } else {
                LoggerExtKt.logDebug(this, "existing pdfRootView found - using it", "onCreateView", "PdfViewCreationFragment");
                return pdfRootView;
            }
        }
    }

    /**
     * Requires at least one selected contact: the first one supplies both parts of the target
     * identifier and the text of the new resizeable view. The screen then enters placing mode.
     */
    public void addTextResizeableView() {
        setTargetUserIdentifier(new KsUserIdentifier(((BaseContactWrapper) ((ContactDataHandler) ContactDataHandler.Companion.getInstance()).getSelectedContacts(false).get(0)).getEcoId(),
                ((BaseContactWrapper) ((ContactDataHandler) ContactDataHandler.Companion.getInstance()).getSelectedContacts(false).get(0)).getUserId()));
        final String text = ((BaseSingleContactWrapper) ((ContactDataHandler) ContactDataHandler.Companion.getInstance()).getSelectedContacts(false).get(0)).getTitle();

        ksPdfCreation.addUserResizeableViewWithText(text);
        setPlacingMode(true);
        refreshUi();
    }

    /**
     * Placing mode shows save/cancel, edit mode shows cancel/delete, and done mode shows the input
     * row; the menu item is enabled only in done mode. INVISIBLE keeps each container's layout
     * space, so the layout does not shift between modes.
     */
    public void refreshUi(){
        LoggerExtKt.logDebug(this, "enter refreshUi", "refreshUi", "PdfViewCreationFragment");

        if(!TextUtils.isEmpty(getSignMessageText()) && inputField != null){
            inputField.setText(getSignMessageText());
        }

        if(isInPlacingMode){
            LoggerExtKt.logDebug(this, "placing mode", "refreshUi", "PdfViewCreationFragment");
            if(inputLayout != null) inputLayout.setVisibility(View.INVISIBLE);
            if(cancelAndDeleteContainer != null) cancelAndDeleteContainer.setVisibility(View.INVISIBLE);
            if(saveAndCancelContainer != null) saveAndCancelContainer.setVisibility(View.VISIBLE);
            // Visibility is applied before this return, so the containers update even before the
            // options menu exists.
            if(signMenuItem == null) return;
            signMenuItem.setIcon(DrawableIds.ic_pen_inactive);
            signMenuItem.setEnabled(false);
        }else if(isInEditMode) {
            LoggerExtKt.logDebug(this, "editing mode", "refreshUi", "PdfViewCreationFragment");
            if(inputLayout != null) inputLayout.setVisibility(View.INVISIBLE);
            if(cancelAndDeleteContainer != null) cancelAndDeleteContainer.setVisibility(View.VISIBLE);
            if(saveAndCancelContainer != null) saveAndCancelContainer.setVisibility(View.INVISIBLE);
            if(signMenuItem == null) return;
            signMenuItem.setIcon(DrawableIds.ic_pen_inactive);
            signMenuItem.setEnabled(false);
        }else{
            LoggerExtKt.logDebug(this, "done-mode, means not in placing-mode and not in edit-mode", "refreshUi", "PdfViewCreationFragment");
            if(inputLayout != null) inputLayout.setVisibility(View.VISIBLE);
            if(cancelAndDeleteContainer != null) cancelAndDeleteContainer.setVisibility(View.INVISIBLE);
            if(saveAndCancelContainer != null) saveAndCancelContainer.setVisibility(View.INVISIBLE);
            if(signMenuItem == null) return;
            signMenuItem.setIcon(DrawableIds.ic_pen_active);
            signMenuItem.setEnabled(true);
        }
    }

    /**
     * Stores the current signature request of the PDF view in the static document data handler.
     */
    public void saveSignatureModelToStaticInstance(){
        if(ksPdfCreation == null){
            LoggerExtKt.logDebug(this, "there was no instance of ksPdfCreation, can not save the model to the static save", "saveSignatureModelToStaticInstance", "PdfViewCreationFragment");
            return;
        }
        SignatureRequestWrapper signatureRequestWrapper = ksPdfCreation.getSignatureRequestWrapper();
        // Returning here leaves any request already stored in DocumentDataHandler unchanged.
        if(signatureRequestWrapper == null){
            LoggerExtKt.logDebug(this, "there was no getSignatureRequestWrapper in ksPdfCreation, can not save the model to the static save", "saveSignatureModelToStaticInstance", "PdfViewCreationFragment");
            return;
        }
        DocumentDataHandler.Companion.getInstance().setSignatureRequest(signatureRequestWrapper);
    }

    /**
     * Clearing the callback makes the send thread and notifyListenerFinished skip the host after
     * detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Only sets the flag; callers call refreshUi afterwards to show the change.
     */
    public void setPlacingMode(boolean placingMode) {
        isInPlacingMode = placingMode;
    }

    /**
     * Shown only while attached to a context; the positive action closes the editor through
     * cancel.
     */
    public void showCloseWarning() {
        if(getContext() != null) {
            KsAlertBuilder builder = new KsAlertBuilder(getActivity(), getStringSafe(StringResources.ks_signdoc_005_signdoc_view_alert_close_text), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoggerExtKt.logDebug(this, "showCloseWarning", "onClick", "PdfViewCreationFragment");
                    cancel();
                }
            });
            builder.setTitle(getStringSafe(StringResources.ks_confirm));
            builder.setPositiveText(getStringSafe(StringResources.ks_signdoc_005_signdoc_view_alert_close_leave));
            builder.setNegativeText(getStringSafe(StringResources.ks_signdoc_005_signdoc_view_alert_close_cancel));
            // An empty negative listener adds nothing beyond what KsAlertBuilder does by default
            // when the negative button is pressed.
            builder.setNegativeListener(b -> {});
            DialogHelper.show(builder);
        }
    }
}
