/*
 * Lets a user place signature fields over a PDF shown in a PDFViewCtrl, keep them in sync with the
 * view, and then create and sign them in the document. A single editable resizable view exists at
 * a time, and each confirmed field becomes a sticky view kept in stickyTabHereButtonList. Field
 * models live in the request wrapper's list, and views find their model by signature field name.
 * safeAdjustPosition maps each model's page corners back to view pixels whenever the control lays
 * out, scales, zooms by double tap or first draws after a placement. Certifying creates every
 * field in one loaded document, closes it, then reloads the document once per current-user field
 * to sign it.
 */
package com.selrira.ui.pdf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.selrira.ui.Color2;
import com.selrira.ui.ChatDimens;
import com.selrira.ui.Dimens;
import com.selrira.ui.format.CommonUtils;
import com.selrira.ui.data.ContactDataHandler;
import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.wrappers.contacts.BaseContactWrapper;
import com.selrira.ui.wrappers.contacts.GroupContactWrapper;
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper;
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper.SignatureField;
import com.pdftron.pdf.CurvePainter;
import com.pdftron.pdf.Field;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Point;
import com.pdftron.pdf.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PdfTransformation so that each resizable view can get this object back through
 * setPdfTransformation and report its moves through adjustPositionInPDF and safeAdjustPosition.
 */
public class KsPdfCreation extends KsPdfEditingBase implements PdfTransformation {

    private static final String KEY_EVENT_RESIZEABLEVIEW = "EVENT_RESIZEABLEVIEW";
    private static final String KEY_EVENT_STICKYVIEW = "EVENT_STICKYVIEW";
    /**
     * Signature field name of the selected sticky view, or "" when none is selected. getStickyView
     * and getDocumentSignatureModelBysignatureFieldName use it as the lookup key. After an image
     * field is placed it also holds the new field's name.
     */
    private String currentSelectedStickyView;
    /**
     * While this is null, willSelectStickyField returns before changing any state, so clicks on
     * sticky views have no effect.
     */
    DocumentSignatureStickyFieldClickedListener documentSignatureStickyFieldClickedListener;

    protected int singNextCounter = 0;

    /**
     * Passed to initPdfSignatureHandler on every load for signing. setErrorListener rejects null,
     * but the field stays null until that setter is called.
     */
    private SelriraSignatureHandler.ErrorListener errorListener;


    /**
     * The single editable field view. prepareNewResizableView replaces it, and it is nulled on
     * cancel and on save.
     */
    private KsResizableView resizeableView;

    private boolean fling;

    /**
     * Raised when a view has just been added; the tool manager's onDraw repositions once and
     * lowers it again.
     */
    private boolean viewPlaced = false;
    /**
     * Guard for willSelectStickyField: while true a further selection is ignored. Only
     * cancelDeleteCurrentSelectedStickyView and deleteCurrentSelectedStickyView clear it.
     */
    boolean stickyViewSelected = false;


    public KsPdfCreation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {


        // Every constructor delegates to the matching base constructor first and then calls
        // setupPdfViewSigning, which uses mPDFViewCtrl through setupPdfTronController.
        super(context, attrs, defStyleAttr, defStyleRes);
        LoggerExtKt.logTrace(this, "enter loadState, with arguments: " +
                "context :(" + context + "), " +
                "attrs: (" + attrs + "), " +
                "defStyleAttr: (" + defStyleAttr + "), " +
                "defStyleRes: (" + defStyleRes+")","KsPdfCreation", "KsPdfCreation");
        setupPdfViewSigning();
    }

    /**
     * Field initializers run after super() and before the constructor body, so this list exists
     * before setupPdfViewSigning replaces it with a fresh one. Only KsStickyView instances are
     * added, which lets getStickyView cast its elements.
     */
    private ArrayList<KsSignatureView> stickyTabHereButtonList = new ArrayList<>();

    public KsPdfCreation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LoggerExtKt.logDebug(this, "enter loadState, with arguments: " +
                "context :(" + context + "), " +
                "attrs: (" + attrs + "), " +
                "defStyleAttr: (" + defStyleAttr+")","KsPdfCreation", "KsPdfCreation");
        setupPdfViewSigning();
    }

    public KsPdfCreation(Context context, AttributeSet attrs) {
        super(context, attrs);
        LoggerExtKt.logTrace(this, "enter loadState, with arguments: " +
                "context :(" + context + "), " +
                "attrs: (" + attrs+")","KsPdfCreation", "KsPdfCreation");
        setupPdfViewSigning();
    }

    public KsPdfCreation(Context context) {
        super(context);
        LoggerExtKt.logTrace(this, "enter loadState, with arguments: " +
                "context :(" + context +")","KsPdfCreation", "KsPdfCreation");
        setupPdfViewSigning();
    }

    /**
     * Signs only the fields whose eco id and user id match the current user. The document is
     * loaded, signed and closed again once for each such field. The signed flag is set once the
     * field is signed, and the first exception ends the loop for the fields after it.
     */
    private void addImagesToSignatures(SignatureRequestWrapper documentSignatureModel) {
        LoggerExtKt.logTrace(this, "enter addImagesToSignatures, with arguments, KsDocumentModel: (" + documentSignatureModel + ")", "addImagesToSignatures", "KsPdfCreation");


        List<SignatureField> signatureModelList = documentSignatureModel.getSignatureModelWrappers();
        // A null or empty field list means there is nothing to sign, and no document is loaded.
        if (signatureModelList == null || signatureModelList.size() == 0) {
            return;
        }
        try {
            for (int i = 0; i < signatureModelList.size(); i++) {
                // only the fields of the current user are signed here
                KsUserIdentifier currentSignUserIdentifier = new KsUserIdentifier(signatureModelList.get(i).getEcoId(), signatureModelList.get(i).getUserId());

                // KsUserIdentifier is built from the field's eco id and user id and compared with
                // equals, so both parts have to match the current user.
                if (currentSignUserIdentifier.equals(getCurrentUser())) {

                    // Stored in the inherited doc field; each matching field gets its own freshly
                    // loaded document.
                    doc = loadPDFDocumentForSigning(documentSignatureModel);
                    try {
                        // The handler is set up for this document instance, so it is created again
                        // inside each pass of the loop rather than once before it.
                        long initializationAdvancedId = initPdfSignatureHandler(doc, errorListener);

                        Field formsField = createSignatureField(doc, signatureModelList.get(i));
                        signTheFieldAndAddImage(doc, documentSignatureModel, formsField, initializationAdvancedId, signatureModelList.get(i));
                    } finally {
                        // The finally block closes the document even when field creation or
                        // signing throws; the exception then skips setSigned for this field.
                        closeDocument(doc);
                    }
                    // Reached only when signing returned normally, so a field whose signing failed
                    // keeps its earlier signed flag.
                    signatureModelList.get(i).setSigned(true);
                    LoggerExtKt.logDebug(this, "addImagesToSignatures successfull: for field: (" + signatureModelList.get(i) + ")", "addImagesToSignatures", "KsPdfCreation");
                }
            }
        } catch (Exception e) {
            LoggerExtKt.logError(this, "addImagesToSignatures failed: "+e.getMessage(), "addImagesToSignatures","KsPdfCreation");
        }
    }

    /**
     * Maps a field's page-space corners to view coordinates and sizes and places the view.
     * Example: the corners convert to screen points (50, 300) and (250, 200) and the scroll is (0,
     * 1000); after normalizing, x1=50, y1=200, x2=250, y2=300, so newX1=50, newY1=1200, width=200,
     * height=100, and with fullParentSize the view is laid out at (50, 1200, 250, 1300).
     */
    private void adjustViewPosition(KsSignatureView sv, Point bl, Point tr, int pageNum, boolean fullParentSize) {

        // Callers can pass a missing view; nothing is laid out for it.
        if (sv == null) {
            return;
        }

        double position[];
        double position2[];

        // Continuous presentation modes use screen-point conversion; other modes use the
        // horizontal scrolling conversion, so the result fits how the control lays its pages out.
        if (mPDFViewCtrl.isContinuousPagePresentationMode(mPDFViewCtrl.getPagePresentationMode())) {
            position = mPDFViewCtrl.convPagePtToScreenPt(bl.x, bl.y, pageNum);
            position2 = mPDFViewCtrl.convPagePtToScreenPt(tr.x, tr.y, pageNum);
        } else {
            position = mPDFViewCtrl.convPagePtToHorizonalScrollingPt(bl.x, bl.y, pageNum);
            position2 = mPDFViewCtrl.convPagePtToHorizonalScrollingPt(tr.x, tr.y, pageNum);
        }

        double x1 = position[0];
        double y1 = position[1];

        double x2 = position2[0];
        double y2 = position2[1];

        try {
            Rect rect = new Rect(x1, y1, x2, y2);
            // PDF y grows upward while screen y grows downward, so the converted bottom-left
            // corner ends up with the larger y. Normalizing orders the corners so that x1 <= x2
            // and y1 <= y2.
            rect.normalize();

            x1 = rect.getX1();
            y1 = rect.getY1();
            x2 = rect.getX2();
            y2 = rect.getY2();
        }catch (Exception e){
            // If PDFNet throws here, the converted values are used without being reordered.
            LoggerExtKt.logError(this, "failed calculating coordinates with PDFNet: (" + e.getMessage() + ")", "adjustViewPosition", "KsPdfCreation");
        }

        // apply scroll delta
        int scrollX = mPDFViewCtrl.getScrollX();
        int scrollY = mPDFViewCtrl.getScrollY();

        // round to the nearest integer
        int newX1 = (int) (scrollX + x1 + 0.5);
        int newY1 = (int) (y1 + scrollY + 0.5);

        // Only in full-size mode is layout called, with right and bottom taken from the rounded
        // width and height. Otherwise only the view's own size and position setters below are
        // used.
        if (fullParentSize) {
            int newX2 = (int) (newX1 + x2 - x1 + 0.5);
            int newY2 = (int) (newY1 + y2 - y1 + 0.5);

            sv.layout(newX1, newY1, newX2, newY2);
        }

        int width = (int) (x2 - x1 + 0.5);
        int height = (int) (y2 - y1 + 0.5);

        sv.setAllWidthHeight(width, height);
        sv.setViewPosition(newX1, newY1);
    }

    /**
     * Returns true only when the current user has at least one field and all of that user's fields
     * are signed. Example: fields (current user, signed), (other user, unsigned), (current user,
     * unsigned) give false, and a list with no current-user field gives false too.
     */
    private boolean checkModelCompleteSignedByCurrentUser(SignatureRequestWrapper documentSignatureRequestWrapper) {
        LoggerExtKt.logDebug(this, "enter checkModelCompleteSignedByCurrentUser, arguments: model: (" + documentSignatureRequestWrapper + ")", "checkModelCompleteSignedByCurrentUser","KsPdfCreation");
        // if one of the fields is for the current user and not signed, return false
        if(getCountSignFieldsForCurrentUser(documentSignatureRequestWrapper)<=0){
            return false;
        }
        if(documentSignatureRequestWrapper == null || documentSignatureRequestWrapper.getSignatureModelWrappers() == null || documentSignatureRequestWrapper.getSignatureModelWrappers().size() <= 0){
            return false;
        }

        int i = 0;
        boolean modelCompleteSignedByCurrentUser = true;
        while (i < documentSignatureRequestWrapper.getSignatureModelWrappers().size() ) {
            if (new KsUserIdentifier(documentSignatureRequestWrapper.getSignatureModelWrappers().get(i).getEcoId(), documentSignatureRequestWrapper.getSignatureModelWrappers().get(i).getUserId()).equals(getCurrentUser())) {
                // Once a current-user field is found unsigned the flag stays false, because the
                // true branch needs the flag to still be true.
                if(modelCompleteSignedByCurrentUser == true && documentSignatureRequestWrapper.getSignatureModelWrappers().get(i).isSigned()){
                    modelCompleteSignedByCurrentUser = true;
                }else{
                    modelCompleteSignedByCurrentUser= false;
                }
            }
            i++;
        }
        return modelCompleteSignedByCurrentUser;
    }

    /**
     * Counts the fields whose eco id and user id equal the current user. A null wrapper, a null
     * list or an empty list gives 0.
     */
    private int getCountSignFieldsForCurrentUser(SignatureRequestWrapper documentSignatureRequestWrapper) {
        LoggerExtKt.logDebug(this, "enter getCountSignFieldsForCurrentUser :(" + documentSignatureRequestWrapper + ")", "getCountSignFieldsForCurrentUser", "KsPdfCreation");

        if(documentSignatureRequestWrapper == null || documentSignatureRequestWrapper.getSignatureModelWrappers() == null || documentSignatureRequestWrapper.getSignatureModelWrappers().size() <= 0){
            return 0;
        }

        int i = 0;
        int countSignatureFieldsForCurrentUser = 0;
        while (i < documentSignatureRequestWrapper.getSignatureModelWrappers().size() ) {
            if (new KsUserIdentifier(documentSignatureRequestWrapper.getSignatureModelWrappers().get(i).getEcoId(), documentSignatureRequestWrapper.getSignatureModelWrappers().get(i).getUserId()).equals(getCurrentUser())) {
                countSignatureFieldsForCurrentUser ++;
            }
            i++;
        }
        return countSignatureFieldsForCurrentUser;
    }



    /**
     * Linear search of the sticky list by exact, case-sensitive name, unlike the case-insensitive
     * model lookup. Returns null when nothing matches, which includes the empty name used for "no
     * selection".
     */
    private KsStickyView getStickyView(String signatureFieldName) {
        LoggerExtKt.logTrace(this, "enter getStickyView, with arguments: " +
                "fieldname :(" + signatureFieldName+")", "getStickyView", "KsPdfCreation");
        for (KsSignatureView currentStickyView : stickyTabHereButtonList) {
            if (currentStickyView.getSignatureFieldName().equals(signatureFieldName)){
                return (KsStickyView) currentStickyView;
            }
        }
        return null;
    }

    /**
     * Builds a new editable view and assigns it to resizeableView as well as returning it. A
     * bitmap selects the image display; a null bitmap selects the text display.
     */
    private KsResizableView prepareNewResizableView(String signatureFieldName, Bitmap imageData, String value, int page) {

        resizeableView = new KsResizableView(context);
        resizeableView.init(context);

        resizeableView.setSignatureFieldName(signatureFieldName);
        resizeableView.setPdfViewCtrl(mPDFViewCtrl);
        resizeableView.setPdfTransformation(this);
        String toDisplay;

        if (imageData != null) {
            resizeableView.getImageView().setVisibility(View.VISIBLE);
            resizeableView.getTextView().setVisibility(View.INVISIBLE);

            resizeableView.setImage(imageData);
        } else {
            resizeableView.getImageView().setVisibility(View.INVISIBLE);
            resizeableView.getTextView().setVisibility(View.VISIBLE);

            BaseContactWrapper selectedContact = ContactDataHandler.Companion.getInstance().getSelectedContacts(false).get(0);
            // Group contacts show their display name, and any other contact shows its title.
            if(selectedContact instanceof GroupContactWrapper){

                toDisplay = ((GroupContactWrapper)selectedContact).getDisplayName();
            }else{
                toDisplay = selectedContact.getTitle();
            }
            resizeableView.setText(toDisplay);
            resizeableView.setText(value);
        }
        resizeableView.setPage(page);

        // Background: a filled rectangle with a border converted from dp and rounded corners, all
        // taken from resources.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(context.getResources().getColor(Color2.ksResizableViewBackgroundColor));

        gd.setStroke(CommonUtils.dpToPx(context.getResources().getDimension(ChatDimens.ksResizableViewBorderThickness),context), context.getResources().getColor(Color2.ksResizableViewBorderColor));
        gd.setCornerRadius(context.getResources().getInteger(Dimens.ksResizableViewBorderCornerRadius));
        resizeableView.setBackgroundContentView(gd);

        return resizeableView;
    }

    /**
     * Resets selection, editable view and sticky list, then installs the tool manager, so a new
     * instance starts with no overlay views.
     */
    private void setupPdfViewSigning() {
        LoggerExtKt.logTrace(this, "enter setupPdfViewSigning","setupPdfViewSigning", "KsPdfCreation");

        setCurrentSelectedStickyView("");
        resizeableView = null;
        stickyTabHereButtonList = new ArrayList<>();

        setupPdfTronController();
    }

    /**
     * Handles a click on a sticky view. The checks run in order (no listener, listener in placing
     * mode, already selected), and any one of them ends the call before state changes. Only after
     * all three pass is the flag raised, the name stored, the view restyled and the listener told.
     */
    private void willSelectStickyField(View v) {
        LoggerExtKt.logDebug(this, "pressedKsStickyView save current user sticky view for user", "willSelectStickyField", "KsPdfCreation");
        if (documentSignatureStickyFieldClickedListener == null) {
            LoggerExtKt.logDebug(this, "documentSignatureStickyFieldClickedListener was not, start calling listeners", "willSelectStickyField", "KsPdfCreation");
            return;
        }
        if (documentSignatureStickyFieldClickedListener.isInPlacingMode()) {
            LoggerExtKt.logDebug(this, "screen already in placing mode, can not go on with selecting field: ("+((KsStickyView)v).getSignatureFieldName()+")", "willSelectStickyField", "KsPdfCreation");
            return;
        }
        //ensure that the sticky view can only be selected once.
        if (stickyViewSelected){
            LoggerExtKt.logDebug(this, "stickyHereView already selected", "willSelectStickyField", "KsPdfCreation");
            return;
        }
        stickyViewSelected = true;
        LoggerExtKt.logDebug(this, "documentSignatureStickyFieldClickedListener was not null, start calling listeners", "willSelectStickyField", "KsPdfCreation");

        // The cast holds because this method is only attached as click listener in
        // createStickyView, which builds KsStickyView instances.
        currentSelectedStickyView = ((KsStickyView) v).getSignatureFieldName();

        //change the style of the selected Sticky View:
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(context.getResources().getColor(Color2.ksStickyViewSelectedBackgroundColor));
        gd.setStroke(CommonUtils.dpToPx(context.getResources().getDimension(ChatDimens.ksStickyViewCancelDeleteBoxThickness),context), context.getResources().getColor(Color2.ksStickyViewCancelDeleteBoxColor));
        // The selected look uses the selected background colour and the same cancel/delete border
        // that cancelDeleteCurrentSelectedStickyView restores for text stickies.
        v.setBackground(gd);

        documentSignatureStickyFieldClickedListener.onDocumentSignatureStickyFieldClicked(currentSelectedStickyView);
    }

    /**
     * Places a new image field centred on the current page. A page number of 0 or less falls back
     * to page 1, the first page.
     */
    public final String addUserResizeableViewWithImage(Bitmap imageData) {
        LoggerExtKt.logTrace(this, "enter addUserResizeableViewWithImage, " +
                "imageData :(" + imageData.getClass().getSimpleName()+")", "addUserResizeableViewWithImage", "KsPdfCreation");
        int pageNumber = mPDFViewCtrl.getCurrentPage();
        if (pageNumber <= 0) {
            pageNumber = 1;
        }

        Bounds bounds = scaleToPlaceField(pageNumber);

        // scaleToPlaceField stores x1 in left, x2 in top, y1 in right and y2 in bottom, so reading
        // left, right, top, bottom yields x1, y1, x2, y2 in page units. For a 600 x 800 page that
        // is (180, 327, 420, 472).
        String id = addUserResizeableViewWithImage(imageData, (int) bounds.getLeft(), (int) bounds.getRight(), (int) bounds.getTop(), (int) bounds.getBottom(), pageNumber);

        // The first onDraw after this repositions the views once more, after the new view has been
        // attached.
        viewPlaced = true;
        // Marks the new image field as selected; the text variant below does not do this.
        setCurrentSelectedStickyView(id);
        return id;
    }

    /**
     * Creates a field model from page-unit corners, adds it to the wrapper's list and shows an
     * editable view for it. The returned name is the key every later lookup uses.
     */
    public final String addUserResizeableViewWithImage(Bitmap imageData, int x1, int y1, int x2, int y2, int page) {

        LoggerExtKt.logTrace(this, "enter addUserResizeableViewWithImage, " +
                "with arguments: " +
                "imageData: (" + imageData.getClass().getSimpleName()+") " +
                "x1: ("+x1+") " +
                "y1: ("+y1+") " +
                "x2: ("+x2+") " +
                "y2: ("+y2+") "+
                "pageNo: ("+page+")","addUserResizeableViewWithImage", "KsPdfCreation");


        SignatureField documentSignatureModel = new SignatureField("", "", x1, y1, x2, y2, page, false);
        String keysToSign = "";
        // Image fields carry an empty signee key. The bitmap stored on the model makes
        // createStickyView choose the image branch later.
        documentSignatureModel.setSigneeKey(keysToSign);
        documentSignatureModel.setBitmap(imageData);

        // The model has to be in the list before positioning, because safeAdjustPosition finds the
        // view's corners by looking its name up there.
        getSignatureRequestWrapper().getSignatureModelWrappers().add(documentSignatureModel);
        resizeableView = prepareNewResizableView(documentSignatureModel.getName(), imageData, null, page);
        mPDFViewCtrl.addView(resizeableView);
        // Positioned after addView so that layout applies to the attached view.
        safeAdjustPosition(true);


        return documentSignatureModel.getName();
    }

    // use this function when only know the proportional coordinates
    public final String addUserResizeableViewWithImageTransformation(Bitmap imageData, int x1, int y1, int x2, int y2, int pageNo) {
        // Each coordinate is converted from a percentage of the page to PDF units by the inherited
        // helpers, X and Y per axis, before the page-unit method runs.
        return addUserResizeableViewWithImage(imageData, translateXAxisValuePercentToPdf(x1, pageNo), translateYAxisValuePercentToPdf(y1, pageNo),
                translateXAxisValuePercentToPdf(x2, pageNo), translateYAxisValuePercentToPdf(y2, pageNo), pageNo);
    }

    /**
     * Places a text field centred on the current page, using the same page fallback and bounds
     * order as the image variant. Unlike that variant it leaves the selection unchanged.
     */
    public final String addUserResizeableViewWithText(String value) {
        LoggerExtKt.logDebug(this, "enter addUserResizeableViewWithText, " +
                "arguments: text: (" + value+")","addUserResizeableViewWithText", "KsPdfCreation");
        int pageNumber = mPDFViewCtrl.getCurrentPage();
        if (pageNumber <= 0) {
            pageNumber = 1;
        }

        Bounds bounds;

        bounds = scaleToPlaceField(pageNumber);

        String id = addUserResizeableViewWithText(value, (int) bounds.getLeft(), (int) bounds.getRight(), (int)bounds.getTop(), (int)bounds.getBottom(), pageNumber);
        viewPlaced = true;

        return id;
    }

    public final String addUserResizeableViewWithText(String readAccessValue, int x1, int y1, int x2, int y2, int page) {
        LoggerExtKt.logDebug(this, "enter addUserResizeableViewWithImage, " +
                "with arguments: " +
                "text: (" + readAccessValue+") " +
                "x1: ("+x1+") " +
                "y1: ("+y1+") " +
                "x2: ("+x2+") " +
                "y2: ("+y2+") "+
                "pageNo: ("+page+")","addUserResizeableViewWithText", "KsPdfCreation");
        SignatureField documentSignatureModel = new SignatureField("", "", x1, y1, x2, y2, page, false);

        String keysToSign = readAccessValue;
        // For text fields the signee key is the text itself; createStickyView later shows this key
        // as the sticky's label.
        documentSignatureModel.setSigneeKey(keysToSign);

        getSignatureRequestWrapper().getSignatureModelWrappers().add(documentSignatureModel);

        resizeableView = prepareNewResizableView(documentSignatureModel.getName(), null, readAccessValue, page);
        // place a view with adjusted position into pdfView
        adjustViewPosition(resizeableView, documentSignatureModel.getBottomLeft(), documentSignatureModel.getTopRight(), documentSignatureModel.getPageNumber(), true);
        mPDFViewCtrl.addView(resizeableView);
        safeAdjustPosition(true);

        return documentSignatureModel.getName();
    }

    // use this function when only know the proportional coordinates
    public final String addUserResizeableViewWithTextTransformation(String readAccessValue, int x1, int y1, int x2, int y2, int pageNo) {
        // Same percentage-to-PDF conversion as the image variant, applied to the text field's
        // corners.
        return addUserResizeableViewWithText(readAccessValue, translateXAxisValuePercentToPdf(x1, pageNo), translateYAxisValuePercentToPdf(y1, pageNo),
                translateXAxisValuePercentToPdf(x2, pageNo), translateYAxisValuePercentToPdf(y2, pageNo), pageNo);
    }

    /**
     * Reverse of adjustPositionInPDF's counterpart: takes a view rectangle in content coordinates,
     * removes the scroll offset and writes page coordinates into the model. Because screen y grows
     * downward, bottom-left is (x, y + height) and top-right is (x + width, y). Example: x=50,
     * y=1200, width=200, height=100 and scroll (0, 1000) give bottom-left (50, 300) and top-right
     * (250, 200) on screen.
     */
    @Override
    public final void adjustPositionInPDF(String signatureFieldName, float x, float y, float width, float height, int page) {

        int scrollX = mPDFViewCtrl.getScrollX();
        int scrollY = mPDFViewCtrl.getScrollY();
        double newX1 = x - scrollX;
        double newY1 = y + height - scrollY;

        double newX2 = x + width - scrollX;
        double newY2 = y - scrollY;

        int page1 = mPDFViewCtrl.getPageNumberFromScreenPt((int) (newX1 + 0.5), (int) (newY1 + 0.5));
        int page2 = mPDFViewCtrl.getPageNumberFromScreenPt((int) (newX2 + 0.5), (int) (newY2 + 0.5));

        // the position is only taken over if both corners lie on the same page
        if (page1 == page2 && page1 > -1 && page2 > -1) {
            double[] posBL = mPDFViewCtrl.convScreenPtToPagePt((int) (newX1 + 0.5), (int) (newY1 + 0.5), page);
            double[] posTR = mPDFViewCtrl.convScreenPtToPagePt((int) (newX2 + 0.5), (int) (newY2 + 0.5), page);

            SignatureField m = getDocumentSignatureModelBysignatureFieldName(signatureFieldName);

            m.setPageNumber(page);
            // Page coordinates are truncated to whole units when stored.
            m.setBottomLeft(new Point((int) posBL[0], (int) posBL[1]));
            m.setTopRight(new Point((int) posTR[0], (int) posTR[1]));
        }

        // Runs even when the model was left unchanged, so a view dragged across a page break snaps
        // back to its stored position.
        safeAdjustPosition(true);
    }

    /**
     * Sets a field directly in PDF units. Since PDF y grows upward, (x, y) is the bottom-left
     * corner and (x + width, y + height) the top-right.
     */
    public final void adjustPositionInPDFWithPdfCoordinates(String signatureFieldName, float x, float y, float width,
                                                            float height, int page) {
        SignatureField m = getDocumentSignatureModelBysignatureFieldName(signatureFieldName);

        m.setPageNumber(page);
        m.setBottomLeft(new Point(x, y));
        m.setTopRight(new Point(x + width, y + height));

        safeAdjustPosition(true);
    }

    // use this function when only know the proportional coordinates
    public final void adjustPositionInPDFWithPdfCoordinatesTransformation(String signatureFieldName, float x, float y,
                                                                          float width, float height, int page) {
        // Width and height are translated as percentages along their axis as well. The float
        // arguments are truncated to int first, e.g. 12.9 becomes 12.
        adjustPositionInPDFWithPdfCoordinates(signatureFieldName, translateXAxisValuePercentToPdf((int) x, page),
                translateYAxisValuePercentToPdf((int) y, page),
                translateXAxisValuePercentToPdf((int) width, page),
                translateYAxisValuePercentToPdf((int) height, page), page);

    }

    /**
     * Removes the editable view from the control and removes its model from the wrapper's list, so
     * an unsaved placement leaves nothing behind. With no editable view it only nulls the field.
     */
    public final void cancelCurrentUserResizeableView() {
        LoggerExtKt.logDebug(this, "enter cancelCurrentUserResizeableView", "cancelCurrentUserResizeableView", "KsPdfCreation");
        if (resizeableView != null) {
            mPDFViewCtrl.removeView(resizeableView);
            SignatureField currentDocumentSignatureModel = getDocumentSignatureModelBysignatureFieldName(this.resizeableView.signatureFieldName);
            getSignatureRequestWrapper().getSignatureModelWrappers().remove(currentDocumentSignatureModel);
        }
        resizeableView = null;
    }

    /**
     * Restores the unselected look of the selected sticky view. Image stickies only get the plain
     * background colour back, while text stickies also get a border-only content background. The
     * selected flag is cleared even when no sticky view matches, but the selected name is kept.
     */
    public final void cancelDeleteCurrentSelectedStickyView() {
        LoggerExtKt.logDebug(this, "enter cancelDeleteCurrentSelectedStickyView", "cancelDeleteCurrentSelectedStickyView", "KsPdfCreation");
        KsStickyView stickyView = getStickyView(currentSelectedStickyView);
        if(stickyView != null) {
            if (stickyView.isImageSet()) {
                stickyView.setBackgroundColor(context.getResources().getColor(Color2.ksStickyViewBackgroundColor));
            } else {
                stickyView.setBackgroundColor(context.getResources().getColor(Color2.ksStickyViewBackgroundColor));
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setStroke(CommonUtils.dpToPx(context.getResources().getDimension(ChatDimens.ksStickyViewCancelDeleteBoxThickness),context), context.getResources().getColor(Color2.ksStickyViewCancelDeleteBoxColor));
                stickyView.setBackgroundContentView(gd);
            }
        }
        stickyViewSelected = false;
    }

    /**
     * Creates every field of the request wrapper in one loaded document and closes it. It then
     * calls addImagesToSignatures, which reloads the document for each field of the current user
     * and signs it. Any exception is logged, and the wrapper is returned in every case, with
     * signed flags showing which fields got signed.
     */
    public final SignatureRequestWrapper certifyWithSavedUserResizeableViewsAndImageData(int pageNum, int x1, int y1, int x2, int y2, int pdfViewMode) {
        try {
            PDFDoc doc = loadPDFDocumentForSigning(getSignatureRequestWrapper());
            try {
            long initializationAdvancedId = initPdfSignatureHandler(doc, errorListener);
            LoggerExtKt.logDebug(this,"created signature handler with id: ("+initializationAdvancedId+")", "certifyWithSavedUserResizeableViewsAndImageData", "KsPdfCreation");

            List<SignatureField> fields = getSignatureRequestWrapper().getSignatureModelWrappers();
            if (fields != null) {
                LoggerExtKt.logDebug(this,"processing list of SignatureModelWrapper with length: ("+fields.size()+")", "certifyWithSavedUserResizeableViewsAndImageData", "KsPdfCreation");
            }

            // create all fields one after another.
            for (int i = 0; i < fields.size(); i++) {
                createSignatureField(doc, fields.get(i));
            }
            } finally {
                // The document is closed before signing starts, because addImagesToSignatures
                // loads its own document for each field.
                closeDocument(doc);
            }

            // this then signs the fields of the current user and attaches an image
            addImagesToSignatures(getSignatureRequestWrapper());

        } catch (Exception e) {
            LoggerExtKt.logError(this, "failed to create a field in the pdf: (" + e.getMessage()+")", "certifyWithSavedUserResizeableViewsAndImageData", "KsPdfCreation");
        }
        return getSignatureRequestWrapper();
    }

    /**
     * Builds the read-only view for a stored field (image if the model has a bitmap, otherwise its
     * signee key as black text), makes it selectable by click and attaches it at the field's page
     * position.
     */
    public final void createStickyView(final SignatureField documentSignatureFieldFromKs) {
        LoggerExtKt.logDebug(this, "enter createStickyView, arguments: DocumentSignatureModel:(" + documentSignatureFieldFromKs + ")", "createStickyView","KsPdfCreation");
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(context.getResources().getColor(Color2.ksStickyViewBackgroundColor));
        gd.setStroke(CommonUtils.dpToPx(context.getResources().getDimension(ChatDimens.ksStickyViewBorderThickness),context), context.getResources().getColor(Color2.ksStickyViewBorderColor));
        gd.setCornerRadius(context.getResources().getInteger(Dimens.ksStickyViewBorderCornerRadius));

        KsStickyView stickyView = null;

        if (documentSignatureFieldFromKs.getBitmap() != null) {

            LoggerExtKt.logDebug(this, "it is a Image-Sticky, the image was not null", "createStickyView","KsPdfCreation");
            Bitmap imageData = documentSignatureFieldFromKs.getBitmap();

            stickyView = new KsStickyView(context);
            stickyView.init(context);

            stickyView.setSignatureFieldName(documentSignatureFieldFromKs.getName());
            stickyView.setPdfViewCtrl(mPDFViewCtrl);

            stickyView.getTextView().setVisibility(View.INVISIBLE);
            stickyView.getImageView().setVisibility(View.VISIBLE);

            stickyView.setSignImage(imageData);

        } else {  //there was no image, just dispay the text
            LoggerExtKt.logDebug(this, "it is a Text-Sticky, the image was null", "createStickyView","KsPdfCreation");
            stickyView = new KsStickyView(context);
            stickyView.init(context);
            stickyView.setSignatureFieldName(documentSignatureFieldFromKs.getName());

            stickyView.setPdfViewCtrl(mPDFViewCtrl);

            stickyView.getTextView().setTextColor(Color.BLACK);
            stickyView.getTextView().setVisibility(View.VISIBLE);
            stickyView.getImageView().setVisibility(View.INVISIBLE);

            String result = documentSignatureFieldFromKs.getSigneeKey();

            stickyView.setText(result);

            // Text stickies get the cancel/delete border instead of the normal one, the same look
            // cancelDeleteCurrentSelectedStickyView restores for them.
            gd.setStroke(CommonUtils.dpToPx(context.getResources().getDimension(ChatDimens.ksStickyViewCancelDeleteBoxThickness),context), context.getResources().getColor(Color2.ksStickyViewCancelDeleteBoxColor));
        }

        stickyView.setBackgroundContentView(gd);
        stickyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                willSelectStickyField(v);
            }
        });

        // Added to the list before positioning; only views in this list are repositioned by
        // safeAdjustPosition on later layout, zoom and scale.
        stickyTabHereButtonList.add(stickyView);
        adjustViewPosition(stickyView, documentSignatureFieldFromKs.getBottomLeft(), documentSignatureFieldFromKs.getTopRight(),
                documentSignatureFieldFromKs.getPageNumber(), true);

        mPDFViewCtrl.addView(stickyView);
        // Forces a redraw so the new content shows at once.
        stickyView.invalidate();
    }

    /**
     * Removes the selected sticky view from the control, its model from the wrapper and the view
     * from the sticky list, then clears the selected flag. The selected name itself is not reset.
     */
    public final void deleteCurrentSelectedStickyView() {
        LoggerExtKt.logDebug(this, "enter deleteCurrentSelectedStickyView", "deleteCurrentSelectedStickyView", "KsPdfCreation");
        SignatureField currentDocumentSignatureModel =  getDocumentSignatureModelBysignatureFieldName(currentSelectedStickyView);
        KsStickyView currentStickyView = getStickyView(currentSelectedStickyView);
        mPDFViewCtrl.removeView(currentStickyView);
        getSignatureRequestWrapper().getSignatureModelWrappers().remove(currentDocumentSignatureModel);
        stickyTabHereButtonList.remove(currentStickyView);
        stickyViewSelected = false;
    }

    /**
     * Shows an editable view for an existing field model. Any previous editable view is taken off
     * the control, but its model stays in the list. The given field is appended to the list so
     * that safeAdjustPosition can find it by name.
     */
    public final void drawResizeableView(SignatureField fieldToDraw) {
        if (fieldToDraw != null) {
            if (resizeableView != null) {
                mPDFViewCtrl.removeView(resizeableView);
            }
            resizeableView = null;

            viewPlaced = true;

            getSignatureRequestWrapper().getSignatureModelWrappers().add(fieldToDraw);
            resizeableView = prepareNewResizableView(fieldToDraw.getName(), fieldToDraw.getBitmap(), fieldToDraw.getSigneeKey(), fieldToDraw.getPageNumber());
            mPDFViewCtrl.addView(resizeableView);

            safeAdjustPosition(true);
        }
    }

    public final String getCurrentSelectedStickyView() {
        LoggerExtKt.logDebug(this, "enter getCurrentSelectedStickyView, returns: currentSelectedStickyView: (" + currentSelectedStickyView + ")", "getCurrentSelectedStickyView", "KsPdfCreation");
        return currentSelectedStickyView;
    }

    /**
     * Case-insensitive name match; the first match in list order wins. Returns null for a missing
     * wrapper, a null or empty list, or no match.
     */
    public final SignatureField getDocumentSignatureModelBysignatureFieldName(String signatureFieldName) {
        LoggerExtKt.logTrace(this, "enter getDocumentSignatureModelBysignatureFieldName, with argument: (" + signatureFieldName + ")", "getDocumentSignatureModelBysignatureFieldName", "KsPdfCreation");
        List<SignatureField> docSignatures = null;
        if (getSignatureRequestWrapper() != null) {
            docSignatures = getSignatureRequestWrapper().getSignatureModelWrappers();
        }

        if (CollectionUtils.isEmpty(docSignatures)) {
            return null;
        }

        for (SignatureField m : docSignatures) {
            if (m.getName().equalsIgnoreCase(signatureFieldName)){
                return m;
            }
        }
        return null;
    }

    public final KsResizableView getKsResizeableBySignatureFieldName(String signatureFieldName) {
        LoggerExtKt.logTrace(this, "enter getKsResizeableBySignatureFieldName, with arguments, signatureFieldName: (" + signatureFieldName + ")", "getKsResizeableBySignatureFieldName","KsPdfCreation");
        // Only the current editable view is checked, so this returns null for names that belong to
        // sticky views.
        if (resizeableView != null && resizeableView.getSignatureFieldName().equalsIgnoreCase(signatureFieldName)) {
            return resizeableView;
        }
        return null;
    }

    /**
     * Model of the current editable view, or null when no editable view exists.
     */
    public final SignatureField getSignatureModelWrapper() {
        if (resizeableView != null) {
            return getDocumentSignatureModelBysignatureFieldName(resizeableView.getSignatureFieldName());
        }
        return null;
    }

    public final boolean isStickyViewSelected(){
        return stickyViewSelected;
    }

    /**
     * Removes every child view from the control and rebuilds one sticky view per field of the
     * stored request wrapper, in list order.
     */
    public final void loadState(SignatureRequestWrapper documentSignatureRequestWrapper){
        LoggerExtKt.logTrace(this, "enter loadState, with arguments: model :(" + documentSignatureRequestWrapper + ")", "loadState", "KsPdfCreation");
        mPDFViewCtrl.removeAllViews();
        stickyTabHereButtonList.clear();
        for (SignatureField field : getSignatureRequestWrapper().getSignatureModelWrappers()) {
            createStickyView(field);
        }
    }

    /**
     * Reprojects the editable view and every sticky view from their models' page coordinates.
     * Views whose model cannot be found, and any call while the document has no pages, are
     * skipped.
     */
    @Override
    public final void safeAdjustPosition(boolean fullSize) {

        if (resizeableView != null) {
            SignatureField m = null;

            m = getDocumentSignatureModelBysignatureFieldName(resizeableView.signatureFieldName);

            if (m != null && mPDFViewCtrl.getPageCount() > 0) {

                adjustViewPosition(resizeableView, m.getBottomLeft(), m.getTopRight(), m.getPageNumber(), fullSize);

            }
        }

        for (int i = 0; i < stickyTabHereButtonList.size(); i++) {
            SignatureField currModel = getDocumentSignatureModelBysignatureFieldName(stickyTabHereButtonList.get(i).signatureFieldName);
            // The model is looked up before the null check on the list element, so the null check
            // only guards the layout step.
            if (stickyTabHereButtonList.get(i) != null && currModel != null && mPDFViewCtrl.getPageCount() > 0) {

                adjustViewPosition(stickyTabHereButtonList.get(i), currModel.getBottomLeft(),
                        currModel.getTopRight(),
                        currModel.getPageNumber(), fullSize);

            }
        }
    }

    /**
     * Commits the editable view as a field for the given user. The tenant id is stored as eco id.
     * The inner rectangle, without the zoom-icon margins, is written back to the model, and the
     * view is then turned into a sticky view. Example: margins of 20 on every side and a view at
     * x=30, y=1180, 240 x 140 give a field at x=50, y=1200, 200 x 100.
     */
    public final void saveCurrentUserResizeableViewForUser(KsUserIdentifier userIdentifier) {
        LoggerExtKt.logDebug(this, "enter saveCurrentUserResizeableViewForUser, arguments: userIdentifier = " + userIdentifier, "saveCurrentUserResizeableViewForUser", "KsPdfCreation");
        if(resizeableView == null){
            LoggerExtKt.logError(this, "resizeableView was null", "saveCurrentUserResizeableViewForUser", "KsPdfCreation");
            return;
        }

        SignatureField currentDocumentSignatureModel = getDocumentSignatureModelBysignatureFieldName(resizeableView.signatureFieldName);

        currentDocumentSignatureModel.setUserId(userIdentifier.getUserId());
        currentDocumentSignatureModel.setEcoId(userIdentifier.getTenantId());

        int zml = resizeableView.getZoomIconMargin(KsResizableView.Side.LEFT);
        int zmt = resizeableView.getZoomIconMargin(KsResizableView.Side.TOP);
        int zmr = resizeableView.getZoomIconMargin(KsResizableView.Side.RIGHT);
        int zmb = resizeableView.getZoomIconMargin(KsResizableView.Side.BOTTOM);

        // Has to run before the view is removed, because it reads the view's live position and
        // size.
        adjustPositionInPDF(resizeableView.getSignatureFieldName(), resizeableView.getX() + zml, resizeableView.getY() + zmt, resizeableView.getWidth() - (zml + zmr), resizeableView.getHeight() - (zmt + zmb), currentDocumentSignatureModel.getPageNumber());

        mPDFViewCtrl.removeView(resizeableView);
        resizeableView = null;
        setCurrentSelectedStickyView("");

        // Moves the saved field to the front of the list before its sticky view is created.
        sortCurrentUserToTop(getSignatureRequestWrapper().getSignatureModelWrappers(), currentDocumentSignatureModel);
        createStickyView(currentDocumentSignatureModel);
    }

    /**
     * Returns a box centred on the page, based on 40% of the page size with a width:height ratio
     * of 1.6666, and may raise the zoom as a side effect. Example: a 600 x 800 page gives 240 x
     * 320, height is larger so height becomes 240 / 1.6666 = 144.0, and the box is x 180..420, y
     * 327..472 after truncation.
     */
    public final Bounds scaleToPlaceField(int pageNumber) {
        PdfDimension mediaBox = getPdfPageSizes().get(pageNumber);
        double pageHeight = -1;
        double pageWidth = -1;
        // Without page size data both sides stay -1, and the box is computed from those values.
        if (mediaBox != null) {
            pageHeight = mediaBox.getHeight();
        }
        if (mediaBox != null) {
            pageWidth = mediaBox.getWidht();
        }

        double initialFieldWidth = pageWidth * 0.4;//verhltnis von BildWidth zu PdfWidth wird auf 40% gesetzt
        double initialFieldHeight = pageHeight* 0.4;


        final double ratio = 1.6666;
        if(initialFieldHeight > initialFieldWidth){
            initialFieldHeight = initialFieldWidth / ratio;
        }else {
            initialFieldWidth = initialFieldHeight * ratio;
        }

        double x1d = (pageWidth/ 2) - (initialFieldWidth/2);
        double x2d = (pageWidth/ 2) + (initialFieldWidth/2);

        double y1d = (pageHeight/2) - (initialFieldHeight/2);
        double y2d = (pageHeight/2) + (initialFieldHeight/2);

        int x1 = (int) x1d;
        int x2 = (int) x2d;

        int y1 = (int) y1d;
        int y2 = (int) y2d;

        // Setter names do not match the values: left holds x1, top holds x2, right holds y1 and
        // bottom holds y2. The callers read them back in that same order.
        Bounds returnValue = new Bounds();
        returnValue.setLeft(x1);
        returnValue.setTop(x2);
        returnValue.setRight(y1);
        returnValue.setBottom(y2);

        // zoom in on pages with an extreme aspect ratio
        double ratio2;
        // Ratio of the longer side to the shorter. Example: 600 x 9000 gives exactly 15, which is
        // not above 15 but is above 10, so the zoom is set to 5.
        if (pageWidth > pageHeight) ratio2 = pageWidth / pageHeight;
        else ratio2 = pageHeight / pageWidth;

        if (ratio2 > 15){
            setZoom(7d);
        }else if(ratio2 > 10){
            setZoom(5d);
        }else if(ratio2 > 5){
            setZoom(3d);
        }

        return returnValue;
    }

    public final void setCurrentSelectedStickyView(String id) {
        LoggerExtKt.logDebug(this, "enter setCurrentSelectedStickyView, arguments: " +
                "currentSelectedStickyView: (" + id+")","setCurrentSelectedStickyView", "KsPdfCreation");
        currentSelectedStickyView = id;
    }

    @Override
    public final void setDocument(SignatureRequestWrapper originalKsModel) {
        LoggerExtKt.logTrace(this, "enter setSignatureRequestWrapper with parameter, originalKsModel: (" + originalKsModel + ")", "setDocument", "KsPdfCreation");

        super.setDocument(originalKsModel);

        if (getSignatureRequestWrapper() == null) {
            LoggerExtKt.logError(this, "document model is null, abort", "setDocument", "KsPdfCreation");
            return;
        }

        // Stamps the current user as initiator, so the current user must be set before this call;
        // the two-argument overload does that first.
        getSignatureRequestWrapper().setInitiatorUserId(getCurrentUser().getUserId());
        getSignatureRequestWrapper().setInitiatorEcoId(getCurrentUser().getTenantId());

        // Sticky views are rebuilt only when the wrapper already has fields.
        if (getSignatureRequestWrapper().getSignatureModelWrappers().size() > 0) {
            loadState(getSignatureRequestWrapper());
        }
    }

    /**
     * Sets the current user before the document so that initiator stamping and the later user
     * comparisons use this identifier.
     */
    public final void setDocument(SignatureRequestWrapper originalKsModel, KsUserIdentifier userId) {
        LoggerExtKt.logTrace(this, "enter setSignatureRequestWrapper with parameter, originalKsModel: (" + originalKsModel + "), " +
                "UserId: (" + userId + "),", "setDocument", "KsPdfCreation");

        setCurrentUser(userId);
        setDocument(originalKsModel);
    }

    /**
     * Sets the document through the base class and collects page sizes, which scaleToPlaceField
     * reads. It skips initiator stamping and the sticky rebuild done by the overriding
     * setDocument.
     */
    public final void setDocumentNoTransformation(SignatureRequestWrapper ksDocumentModel) {
        LoggerExtKt.logDebug(this, "enter setDocumentNoTransformation, arguments: ksDocumentModel: (" + ksDocumentModel + ")", "setDocumentNoTransformation", "KsPdfCreation");
        super.setDocument(ksDocumentModel);
        collectPageSizes();
    }

    public final void setDocumentSignatureStickyFieldClickedListener(final DocumentSignatureStickyFieldClickedListener documentSignatureStickyFieldClickedListener) {
        LoggerExtKt.logTrace(this, "enter setDocumentSignatureStickyFieldClickedListener with arguments, " +
                "documentSignatureStickyFieldClickedListener: (" + documentSignatureStickyFieldClickedListener+")", "setDocumentSignatureStickyFieldClickedListener", "KsPdfCreation");
        this.documentSignatureStickyFieldClickedListener = documentSignatureStickyFieldClickedListener;
    }

    @Override
    public final void setErrorListener(final SelriraSignatureHandler.ErrorListener errorListener) {
        // Null is rejected at once with an exception, so a listener once set cannot be replaced by
        // null.
        if (errorListener == null) {
            throw new NullPointerException("ErrorListener may not be null");
        }
        this.errorListener = errorListener;
    }

    public final void setZoom(Double e) {
        LoggerExtKt.logDebug(this, "enter setZoom to: ("+e+")", "setZoom", "KsPdfCreation");
        // Does nothing until the PDF control exists.
        if (mPDFViewCtrl != null){
            mPDFViewCtrl.setZoom(e);
        }
    }


    /**
     * Installs a tool manager that mostly returns false or does nothing, leaving gestures to the
     * control. It repositions the overlay views on double-tap zoom begin and end, on layout, on
     * every scale step and on the first draw after a placement. It also records in fling whether
     * the last gesture ended in a fling.
     */
    protected final void setupPdfTronController() {
        LoggerExtKt.logTrace(this, "enter setupPdfTronController", "setupPdfTronController", "KsPdfCreation");
        fling = false;

        mPDFViewCtrl.setToolManager(new PDFViewCtrl.ToolManager() {

            @Override
            public boolean isCreatingAnnotation() {
                return false;
            }

            @Override
            public void onAnnotPainterUpdated(int page, long which, CurvePainter painter) {}

            @Override
            public void onChangePointerIcon(PointerIcon pointerIcon) {}

            @Override
            public void onClose() {}

            @Override
            public void onConfigurationChanged(Configuration configuration) {}
            @Override
            public void onControlReady() {
                LoggerExtKt.logDebug(this, "Called", "setupPdfTronController | " + "onControlReady", "KsPdfCreation");
            }

            @Override
            public void onCustomEvent(Object customData) {}

            @Override
            public void onDestroy() {}

            @Override
            public void onDocumentDownloadEvent(PDFViewCtrl.DownloadState state, int pageNum, int downloadedBytes, int totalBytes, String url) {}

            @Override
            public boolean onDoubleTap(final MotionEvent e) {
                // Returns true for double taps, unlike most of the gesture callbacks here.
                return true;
            }

            @Override
            public void onDoubleTapEnd(final MotionEvent e) {
            }

            @Override
            public boolean onDoubleTapEvent(final MotionEvent e) {
                return true;
            }

            @Override
            public void onDoubleTapZoomAnimationBegin() {
                safeAdjustPosition(true);
            }
            @Override
            public void onDoubleTapZoomAnimationEnd() {
                safeAdjustPosition(true);
            }

            @Override
            public boolean onDown(final MotionEvent e) {
                return false;
            }

            @Override
            public void onDraw(Canvas canvas, Matrix tfm) {
                // Positions computed before the new view was attached may not match, so one extra
                // pass runs on the next draw and the flag is cleared so later draws skip it.
                if (viewPlaced) {
                    safeAdjustPosition(true);
                    viewPlaced = false;
                }
            }

            @Override
            public boolean onDrawEdgeEffects(Canvas canvas, int width, int verticalOffset) {
                return false;
            }

            @Override
            public boolean onFlingStop() {
                fling = false;
                return false;
            }

            @Override
            public boolean onGenericMotionEvent(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public void onLayout(boolean changed, int l, int t, int r, int b) {
                safeAdjustPosition(true);
            }

            @Override
            public boolean onLongPress(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onMove(MotionEvent e1, MotionEvent e2, float xDist, float yDist) {
                return false;
            }

            @Override
            public void onPageTurning(int oldPage, int curPage) {
            }

            @Override
            public boolean onPointerDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onPostSingleTapConfirmed() {}

            @Override
            public void onPullEdgeEffects(int edge, float value) {}

            @Override
            public void onReleaseEdgeEffects() {
            }

            @Override
            public void onRenderingFinished() {}

            @Override
            public boolean onScale(float v, float v1) {
                LoggerExtKt.logDebug(this, "special1a : onScale: v: "+v+" v1: "+v1,"onScale", "KsPdfCreation");
                // Repositions on every scale step so the overlay views follow a pinch zoom while
                // it happens.
                safeAdjustPosition(true);
                return false;
            }

            @Override
            public boolean onScaleBegin(float x, float y) {
                return false;
            }

            @Override
            public boolean onScaleEnd(float x, float y) {
                return false;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onSetDoc() {
            }

            @Override
            public boolean onShowPress(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onUp(MotionEvent event, PDFViewCtrl.PriorEventMode priorEventMode) {
                // Only a gesture that ended in a fling raises the flag; onFlingStop lowers it
                // again.
                if (priorEventMode == PDFViewCtrl.PriorEventMode.FLING) {
                    fling = true;
                }
                return false;
            }

        });

    }

    /**
     * Moves the given model to index 0 and keeps the others in their order. Example: [a, b, c]
     * with c gives [c, a, b]. indexOf matches by equals, and a model not in the list leaves it
     * unchanged.
     */
    public final void sortCurrentUserToTop(List<SignatureField> currentPdfSignatureModels, SignatureField currentPdfSignatureModel) {
        LoggerExtKt.logTrace(this, "enter sortCurrentUserToTop, " +
                "arguments: " +
                "ArrayList<DocumentSignatureModel> list:(" + currentPdfSignatureModels + "), " +
                "DocumentSignatureModel: ("+currentPdfSignatureModel+")","sortCurrentUserToTop", "KsPdfCreation");
        int index = currentPdfSignatureModels.indexOf(currentPdfSignatureModel);
        if(index >= 0){
            currentPdfSignatureModels.add(0, currentPdfSignatureModels.remove(index));
        }
    }

    public interface DocumentSignatureSetListener {
        void onDocumentSignatureSet(final int documentSignatureCount);
    }

    /**
     * isInPlacingMode is checked before each selection and blocks it while true; the click
     * callback receives the selected field's signature field name.
     */
    public interface DocumentSignatureStickyFieldClickedListener {
        boolean isInPlacingMode();
        void onDocumentSignatureStickyFieldClicked(String signatureFieldName);
    }

}
