package com.selrira.ui.pdf;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logDebug;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logError;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logTrace;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.selrira.ui.ChatDimens;
import com.selrira.ui.Color2;
import com.selrira.ui.Dimens;
import com.selrira.ui.StringResources;
import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.format.CommonUtils;
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.CurvePainter;
import com.pdftron.pdf.Field;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Point;
import com.pdftron.pdf.Rect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The main-view for signing. It shows sign-buttons for the unsigned fields of the current user
 * and sticky views for the fields already signed by the current user.
 */
public class KsPdfViewSigning extends KsPdfEditingBase implements PdfTransformation {
  /** the sign-button which was clicked last */
  private KsSignatureView currentKsSignatureViewButton;
  /** the currently accessed signature-field */
  private String currentSignatureFieldName;
  /** signaturBtnList - contains signatures which still need to be signed */
  private ArrayList<KsSignatureButton> ksSignaturViewList;
  /** contains the sticky views of the signed fields */
  private ArrayList<KsSignatureView> stickyTabHereButtonList;
  protected int singNextCounter = 0;

  /**
   * a listener to notify the owners of this class that one of the fields will be signed
   */
  DocumentSigningListener documentSigningListener;
  private boolean viewPlaced = false;
  private SelriraSignatureHandler.ErrorListener errorListener;
  /** used to detect if a fling-gesture has happened */
  private boolean fling;

  /**
   * Construct a ks-view
   * @param context context for the views
   */
  public KsPdfViewSigning(Context context) {
    super(context);
    logDebug(this, "enter loadState, with arguments: context :(" + context + ")", "KsPdfViewSigning", "KsPdfViewSigning");
    // Every constructor runs the setup only after super, because the setup uses mPDFViewCtrl.
    setupPdfViewSigning();
  }

  /**
   * Construct a ks-view
   * @param context context for the views
   * @param attrs the attribute set
   */
  public KsPdfViewSigning(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupPdfViewSigning();
  }

  /**
   * Construct a ks-view
   * @param context context for the views
   * @param attrs the attribute set
   * @param defStyleAttr the style
   */
  public KsPdfViewSigning(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupPdfViewSigning();
  }

  /**
   * Construct a ks-view
   * @param context context for the views
   * @param attrs the attribute set
   * @param defStyleAttr the style attribute
   * @param defStyleRes the style resource
   */
  public KsPdfViewSigning(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setupPdfViewSigning();
  }

  /**
   * helper method to move the buttons in the right places. we set it, use the coordinates from the documentModel and check if we need to scale (zoom) or move (scroll) anything
   * @param viewToPlace
   * @param bottomLeft
   * @param topRight
   * @param pageNumber
   * @param placeInLayout
   */
  private void adjustViewPosition(KsSignatureView viewToPlace, Point bottomLeft, Point topRight, final int pageNumber, boolean placeInLayout) {
    // A null view is ignored. Otherwise the page rectangle is turned into screen pixels, and the
    // view's size and stored position are always updated; layout() runs only when placeInLayout is
    // set.
    if (viewToPlace != null) {
      double[] coordinatePoint1;
      double[] coordinatePoint2;
      // Continuous modes map page points to screen points. Every other mode uses the
      // horizontal-scrolling conversion, so both corners always come from the same mapping.
      if (mPDFViewCtrl.isContinuousPagePresentationMode(mPDFViewCtrl.getPagePresentationMode())) {
        coordinatePoint1 = mPDFViewCtrl.convPagePtToScreenPt(bottomLeft.x, bottomLeft.y, pageNumber);
        coordinatePoint2 = mPDFViewCtrl.convPagePtToScreenPt(topRight.x, topRight.y, pageNumber);
      } else {
        coordinatePoint1 = mPDFViewCtrl.convPagePtToHorizonalScrollingPt(bottomLeft.x, bottomLeft.y, pageNumber);
        coordinatePoint2 = mPDFViewCtrl.convPagePtToHorizonalScrollingPt(topRight.x, topRight.y, pageNumber);
      }
      double x1 = coordinatePoint1[0];
      double y1 = coordinatePoint1[1];
      double x2 = coordinatePoint2[0];
      double y2 = coordinatePoint2[1];
      try {
        Rect rect = new Rect(x1, y1, x2, y2);
        // normalize() orders the corners so that x1 <= x2 and y1 <= y2 after the page's upward y
        // axis is flipped to the screen's downward one. If it throws, the unordered values are
        // kept and the width or height below can come out negative.
        rect.normalize();
        x1 = rect.getX1();
        y1 = rect.getY1();
        x2 = rect.getX2();
        y2 = rect.getY2();
      }
      catch (Exception e) {
        logError(this, "failed adjustViewPosition (" + e.getMessage() + ")", "adjustViewPosition", "KsPdfViewSigning");
      }

      // The view is a child of mPDFViewCtrl, so its layout uses content coordinates: the current
      // scroll offset is added to the on-screen position.
      int x = (mPDFViewCtrl.getScrollX());
      int y = (mPDFViewCtrl.getScrollY());

      // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel, e.g. 10.6
      // becomes 11 and 10.4 becomes 10.
      int left = (int) (x + x1 + 0.5);
      int top = (int) (y1 + y + 0.5);

      if (placeInLayout) {
        viewToPlace.layout(left, top, (int) (left + x2 - x1 + 0.5), (int) (top + y2 - y1 + 0.5));
      }
      // Example: x1 = 100.2 and x2 = 250.7 give a width of (int) 151.0 = 151.
      int width = (int) (x2 - x1 + 0.5);
      int height = (int) (y2 - y1 + 0.5);
      viewToPlace.setAllWidthHeight(width, height);
      viewToPlace.setViewPosition(left, top);
    }
  }

  /**
   * get the number of signature-fields of the given model for the current-user.
   * @param signatureRequestWrapper the model to check
   * @return int count of the current user's signature fields
   */
  private int getCountSignFieldsForCurrentUser(final SignatureRequestWrapper signatureRequestWrapper) {
    // Returns 0 for a null wrapper or an empty signature list.
    logDebug(this, "enter getCountSignFieldsForCurrentUser with model: (" + signatureRequestWrapper + ")", "getCountSignFieldsForCurrentUser", "KsPdfViewSigning");
    // SAFETY KILL - AVOID NPE's
    if ((signatureRequestWrapper == null) || (CollectionUtils.isEmpty(signatureRequestWrapper.getSignatureModelWrappers())) || (signatureRequestWrapper.getSignatureModelWrappers().size() <= 0)) {
      return 0;
    }
    // END "SAFETY KILL"
    int countFields = 0;
    for (int i = 0; i < signatureRequestWrapper.getSignatureModelWrappers().size(); i++) {
      KsUserIdentifier fieldUserIdentifier = new KsUserIdentifier(signatureRequestWrapper.getSignatureModelWrappers().get(i).getEcoId(), signatureRequestWrapper.getSignatureModelWrappers().get(i).getUserId());
      if (fieldUserIdentifier.equals(getCurrentUser())) {
        countFields++;
      }
    }
    return countFields;
  }

  /**
   * Gets a sign-button by its signatureFieldName / field name
   * @param signatureFieldName
   * @return
   */
  private KsSignatureButton getKsSignatureButtonByName(String signatureFieldName) {
    logDebug(this, "enter getKsSignatureButtonByName(" + signatureFieldName + ")", "getKsSignatureButtonByName", "KsPdfViewSigning");
    for (int i = 0; i < ksSignaturViewList.size(); i++) {
      if (ksSignaturViewList.get(i) != null) {
        // Field names are compared ignoring case, and the first match wins if names differ only in
        // case.
        if (ksSignaturViewList.get(i).getSignatureFieldName().equalsIgnoreCase(signatureFieldName)) {
          return ksSignaturViewList.get(i);
        }
      }
    }
    return null;
  }

  /**
   * get a sticky view by a signature field name
   * @param signatureFieldName
   * @return
   */
  private KsStickyView getStickyView(String signatureFieldName) {
    logDebug(this, "enter getStickyView: (" + signatureFieldName + ")", "getStickyView", "KsPdfViewSigning");
    KsStickyView stickyView = null;
    for (KsSignatureView signatureView : stickyTabHereButtonList) {
      // Matching here is case-sensitive, unlike the sign-button lookups. The cast holds because
      // createStickyView only adds KsStickyView instances.
      if (signatureView.getSignatureFieldName().equals(signatureFieldName)) {
        stickyView = (KsStickyView) signatureView;
        return stickyView;
      }
    }
    return stickyView;
  }

  /**
   * initialize our view so we can use it as soon as possible
   */
  private void setupPdfViewSigning() {
    // initialize structures
    this.ksSignaturViewList = new ArrayList<KsSignatureButton>();
    this.stickyTabHereButtonList = new ArrayList<KsSignatureView>();
    // The lists must exist before the tool manager is installed, because its callbacks iterate
    // them through safeAdjustPosition.
    setupPdfTronController();
  }

  /**
   * used to redraw stickyButtons if this class is set as tool in pdfRendering tool-chains
   */
  protected final void setupPdfTronController() {
    logDebug(this, "Called", "setupPdfTronController", "KsPdfViewSigning");
    fling = false;
    // This replaces any tool manager set on the control before. Only zoom, layout, draw and fling
    // callbacks do anything.
    mPDFViewCtrl.setToolManager(new PDFViewCtrl.ToolManager() {
      @Override
      public void onScrollChanged(int l, int t, int oldl, int oldt) {
        /* do nothing */
      }

      @Override
      public void onSetDoc() {
        /* do nothing */
      }

      @Override
      public void onClose() {
        /* do nothing */
      }

      @Override
      public boolean onScaleBegin(float x, float y) {
        /* do nothing */
        return false;
      }

      @Override
      public boolean onScale(float x, float y) {
        // The constant-false throw lets the catch of the checked InstantiationException compile.
        // The catch is never reached.
        try {
          if (false) {
            throw (java.lang.InstantiationException) null;
          }
          // Zooming changes the screen coordinates of every field, so the overlay views are placed
          // again while the scale changes.
          safeAdjustPosition(true);
        }
        catch (java.lang.InstantiationException e) {
          logError(this, "Setup pdfTron failed, exception occured: " + e.toString(), "setupPdfTronController", "KsPdfViewSigning");
        }
        return false;
      }

      @Override
      public boolean onScaleEnd(float x, float y) {
        /* do nothing */
        return false;
      }

      @Override
      public void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
          if (false) {
            throw (java.lang.InstantiationException) null;
          }
          safeAdjustPosition(true);
        }
        catch (java.lang.InstantiationException e) {
          logError(this, "Setup pdfTron failed, exception occured: " + e.toString(), "setupPdfTronController", "KsPdfViewSigning");
        }
      }

      @Override
      public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        return false;
      }

      @Override
      public boolean onDown(MotionEvent motionEvent) {
        return false;
      }

      @Override
      public boolean onUp(MotionEvent motionEvent, PDFViewCtrl.PriorEventMode priorEventMode) {
        // Records that the gesture ended in a fling; onFlingStop clears the flag again.
        if (priorEventMode == PDFViewCtrl.PriorEventMode.FLING) {
          fling = true;
        }
        return false;
      }

      @Override
      public boolean onShowPress(MotionEvent motionEvent) {
        /* do nothing */
        return false;
      }

      @Override
      public boolean onSingleTapUp(MotionEvent motionEvent) {
        /* do nothing */
        return false;
      }

      @Override
      public boolean onLongPress(MotionEvent motionEvent) {
        /* do nothing */
        return false;
      }

      @Override
      public boolean onDoubleTap(MotionEvent motionEvent) {
        /* do nothing */
        return true;
      }

      @Override
      public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        /* do nothing */
        return true;
      }

      @Override
      public void onDoubleTapEnd(MotionEvent motionEvent) {
        /* do nothing */
      }

      @Override
      public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        /* do nothing */
        return false;
      }

      @Override
      public void onDoubleTapZoomAnimationBegin() {
        try {
          if (false) {
            throw (java.lang.InstantiationException) null;
          }
          safeAdjustPosition(true);
        }
        catch (java.lang.InstantiationException e) {
          logError(this, "Setup pdfTron failed, exception occured: " + e.toString(), "setupPdfTronController", "KsPdfViewSigning");
        }
      }

      @Override
      public void onDoubleTapZoomAnimationEnd() {
        /* zoom anim was ended, recheck positions */
        try {
          if (false) {
            throw (java.lang.InstantiationException) null;
          }
          safeAdjustPosition(true);
        }
        catch (java.lang.InstantiationException e) {
          logError(this, "Setup pdfTron failed, exception occured: " + e.toString(), "setupPdfTronController", "KsPdfViewSigning");
        }
      }

      @Override
      public void onPageTurning(int oldPage, int curPage) {
        /* do nothing */
      }

      @Override
      public void onCustomEvent(Object o) {
        /* do nothing */
      }

      @Override
      public void onChangePointerIcon(PointerIcon pointerIcon) {
        /* do nothing */
      }

      @Override
      public boolean onDrawEdgeEffects(Canvas canvas, int width, int verticalOffset) {
        /* do nothing */
        return false;
      }

      @Override
      public void onPullEdgeEffects(int whichEdge, float deltaDistance) {
        /* do nothing */
      }

      @Override
      public void onReleaseEdgeEffects() {
        /* do nothing */
      }

      @Override
      public void onConfigurationChanged(Configuration configuration) {
        /* do nothing */
      }

      @Override
      public void onDraw(Canvas canvas, Matrix matrix) {
        // Runs only while viewPlaced is set and then clears it, so a draw pass triggers at most
        // one reposition per time the flag is set.
        if (viewPlaced) {
          try {
            if (false) {
              throw (java.lang.InstantiationException) null;
            }
            safeAdjustPosition(true);
          }
          catch (java.lang.InstantiationException e) {
            logError(this, "Setup pdfTron failed, exception occured: " + e.toString(), "setupPdfTronController", "KsPdfViewSigning");
          }
          viewPlaced = false;
        }
      }

      @Override
      public void onDestroy() {
        /* nothing to do */
      }

      @Override
      public void onDocumentDownloadEvent(PDFViewCtrl.DownloadState downloadState, int pageNum, int pageDownloaded, int pageCount, String message) {
        /* nothing to do */
      }

      @Override
      public void onAnnotPainterUpdated(int page, long which, CurvePainter curvePainter) {
        /* nothing to do */
      }

      @Override
      public void onControlReady() {
        /* nothing to do */
      }

      @Override
      public void onPostSingleTapConfirmed() {
        /* nothing to do */
      }

      @Override
      public void onRenderingFinished() {
        /* nothing to do */
      }

      @Override
      public boolean onMove(MotionEvent motionEvent, MotionEvent motionEvent2, float xDist, float yDist) {
        /* nothing to do */
        return false;
      }

      @Override
      public boolean onPointerDown(MotionEvent motionEvent) {
        /* nothing to do */
        return false;
      }

      @Override
      public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        /* nothing to do */
        return false;
      }

      @Override
      public boolean onFlingStop() {
        // Both branches return false, so the fling is never consumed here; only the flag is reset.
        if (fling) {
          // we had a fling handled something different instead
          fling = false;
          return false;
        }
        // there was no fling and therefore we may do what we want
        return false;
      }

      @Override
      public boolean isCreatingAnnotation() {
        return false;
      }
    });
  }

  /**
   * Setter for the error listener.
   * The ErrorListener is notified if errors occur on signing.
   *
   * @param errorListener
   * @see SelriraSignatureHandler.ErrorListener
   */
  @Override
  public final void setErrorListener(final SelriraSignatureHandler.ErrorListener errorListener) {
    // null is rejected here. Until a listener has been set, the field stays null and is handed on
    // as such to initPdfSignatureHandler.
    if (errorListener == null) {
      throw new NullPointerException("ErrorListener may not be null.");
    }
    this.errorListener = errorListener;
  }

  public final void setZoom(final Double factor) {
    // Ignored while there is no control.
    if (mPDFViewCtrl != null) {
      mPDFViewCtrl.setZoom(factor);
    }
  }

  /**
   * "clears" KsPdfView and re-creates the sticky views and sign-buttons of the current user
   * for the fields of the given model.
   * @param model
   */
  public final void loadState(final SignatureRequestWrapper model) {
    logDebug(this, "enter loadState with argument: model: (" + model + ")", "loadState", "KsPdfViewSigning");
    // remove all views from the tronCtroller
    mPDFViewCtrl.removeAllViews();
    // All child views are removed from mPDFViewCtrl before the lists are cleared, so no button or
    // sticky view from an earlier state stays on screen without being tracked.
    this.stickyTabHereButtonList.clear(); // allow us to create new and fresh stickyViews
    this.ksSignaturViewList.clear(); // allow us to create new and fresh signature views
    // START iterating the fields
    for (final SignatureRequestWrapper.SignatureField signatureField : model.getSignatureModelWrappers()) {
      KsUserIdentifier fieldUserIdentifier = new KsUserIdentifier(signatureField.getEcoId(), signatureField.getUserId());
      // Only fields of the current user get a view: signed ones become sticky views and unsigned
      // ones become sign-buttons. model and its signature list must be non-null, since they are
      // iterated without checks.
      if (signatureField.isSigned() && fieldUserIdentifier.equals(getCurrentUser())) {
        logDebug(this, "signature was a match and is SIGNED, create stickyView: (" + signatureField + ")", "loadState", "KsPdfViewSigning");
        createStickyView(signatureField);
      } else if (!signatureField.isSigned() && fieldUserIdentifier.equals(getCurrentUser())) {
        logDebug(this, "signature was a match and is UN-SIGNED, create sign button: (" + signatureField + ")", "loadState", "KsPdfViewSigning");
        final KsSignatureButton signatureButton = new KsSignatureButton(this.context);
        signatureButton.init(context);
        signatureButton.setPdfViewCtrl(mPDFViewCtrl);
        signatureButton.setPage(signatureField.getPageNumber());
        signatureButton.setText(context.getResources().getString(StringResources.ks_signdoc_005_signdoc_view_button_signhere));
        signatureButton.setVisibility(View.VISIBLE);
        signatureButton.setSignatureFieldName(signatureField.getName());
        // START set the background
        GradientDrawable contentViewBackground = new GradientDrawable();
        contentViewBackground.setShape(GradientDrawable.RECTANGLE);
        contentViewBackground.setColor(context.getResources().getColor(Color2.ksSignatureButtonBackgroundColor));
        float thickness = context.getResources().getDimension(ChatDimens.ksSignatureButtonBorderThickness);
        int thicknessInPixels = CommonUtils.dpToPx(thickness, KsPdfViewSigning.this.context);
        contentViewBackground.setStroke(thicknessInPixels, context.getResources().getColor(Color2.ksSignatureButtonBorderColor));
        contentViewBackground.setCornerRadius(context.getResources().getInteger(Dimens.ksSignatureButtonBorderCornerRadius));
        signatureButton.setBackgroundContentView(contentViewBackground);
        // END set the background
        adjustViewPosition(signatureButton, signatureField.getBottomLeft(), signatureField.getTopRight(), signatureField.getPageNumber(), true);
        signatureButton.getKsButton().setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            logDebug(this, "clicked button: (" + v + ")", "onClick", "KsPdfViewSigning");
            // we can access the currently clicked button directly from onClick-function and dont'
            // need to set it elsewhere.
            KsPdfViewSigning.this.currentKsSignatureViewButton = signatureButton;
            KsPdfViewSigning.this.willSignButtonOptical(signatureButton.signatureFieldName);
          }
        });
        ksSignaturViewList.add(signatureButton);
        mPDFViewCtrl.addView(signatureButton);
        // Every added button triggers a relayout of all tracked views, not just the new one.
        safeAdjustPosition(true);
      }
    }
  }

  /**
   * checks if buttons and sticky-buttons are located on right positions and adjusts if not
   * @param updateLayout trigger Layout-update (calls android View.layout)
   */
  @Override
  public final void safeAdjustPosition(boolean updateLayout) {
    // iterate the sign-buttons here and check position
    for (int i = 0; i < ksSignaturViewList.size(); i++) {
      // A view is placed only when its field still exists in the model and the control has at
      // least one page; otherwise its old position stays.
      SignatureRequestWrapper.SignatureField documentSignatureModel = getDocumentSignatureModelBysignatureFieldName(ksSignaturViewList.get(i).signatureFieldName);
      if ((ksSignaturViewList.get(i) != null) && (documentSignatureModel != null) && (mPDFViewCtrl.getPageCount() > 0)) {
        adjustViewPosition(ksSignaturViewList.get(i), documentSignatureModel.getBottomLeft(), documentSignatureModel.getTopRight(), documentSignatureModel.getPageNumber(), updateLayout);
      }
    }
    // iterate the sticky-tab-here-buttons and check position
    for (int i = 0; i < stickyTabHereButtonList.size(); i++) {
      SignatureRequestWrapper.SignatureField documentSignatureModel = getDocumentSignatureModelBysignatureFieldName(stickyTabHereButtonList.get(i).signatureFieldName);
      if ((stickyTabHereButtonList.get(i) != null) && (documentSignatureModel != null) && (mPDFViewCtrl.getPageCount() > 0)) {
        adjustViewPosition(stickyTabHereButtonList.get(i), documentSignatureModel.getBottomLeft(), documentSignatureModel.getTopRight(), documentSignatureModel.getPageNumber(), updateLayout);
      }
    }
  }

  /**
   * sets the signature field name of the currently clicked signature-field.
   * This makes referencing the right signature field for us easier.
   * @param currentSignatureFieldName
   */
  public final void setCurrentSignatureFieldName(String currentSignatureFieldName) {
    logDebug(this, "enter setCurrentSignatureFieldName: (" + currentSignatureFieldName + ")", "setCurrentSignatureFieldName", "KsPdfViewSigning");
    this.currentSignatureFieldName = currentSignatureFieldName;
  }

  /**
   * get the name of the signature field for the currently clicked signature-button.
   * This makes referencing the right signature field for us easier.
   * @return
   */
  public final String getCurrentSignatureFieldName() {
    logDebug(this, "enter getCurrentSignatureFieldName: (" + currentSignatureFieldName + ")", "getCurrentSignatureFieldName", "KsPdfViewSigning");
    return currentSignatureFieldName; }

  /**
   * Listener which is used if one of the document-fields will be signed
   */
  public interface DocumentSigningListener {
    /**
     * informs the receivers that the current user is about to sign one of the fields.
     */
    void onWillSignField();
  }

  /**
   * set the listener which is notified when the signature field
   * will be signed
   * @param documentSigningListener
   */
  public final void setDocumentSignatureSetListener(final DocumentSigningListener documentSigningListener) {
    logDebug(this, "enter setDocumentSignatureSetListener: (" + documentSigningListener + ")", "setDocumentSignatureSetListener", "KsPdfViewSigning");
    this.documentSigningListener = documentSigningListener;
  }

  /**
   * returns the StickyViews which were added to this view.
   *
   * @return ArrayList<KsSignatureView> list of the currently set tabs
   */
  public final ArrayList<KsSignatureView> getStickyViews() {
    // The live list is returned, not a copy, so changes by callers change what safeAdjustPosition
    // places.
    return this.stickyTabHereButtonList;
  }

  /**
   * returns the sign-buttons which were added to this view.
   *
   * @return ArrayList<KsSignatureButton> list of the currently set signature-buttons
   */
  public final ArrayList<KsSignatureButton> getSignButtons() {
    // The live list is returned, not a copy; transformKsSignatureButtonToKsStickyView removes
    // entries from it.
    return this.ksSignaturViewList;
  }

  /**
   * Set the document for further editing its form fields.
   *
   * @param signatureRequestWrapper The document including the signature to be made for field.
   */
  @Override
  public final void setDocument(final SignatureRequestWrapper signatureRequestWrapper) {
    logTrace(this, "enter setSignatureRequestWrapper with parameter, originalKsModel: (" + signatureRequestWrapper + ")", "setDocument", "KsPdfViewSigning");
    // Call super method
    super.setDocument(signatureRequestWrapper);
    // The clicked field name is reset so that a name from the previous document is not reused.
    // loadState then reads the wrapper that super.setDocument has just stored.
    setCurrentSignatureFieldName("");
    // fill sticky-button-list with the ones we've attached to the model as stickyTabs
    loadState(getSignatureRequestWrapper());
    // END fill sticky-button-list with the ones we've attached to the model as stickyTabs
  }

  /**
   * returns a document-SignatureField of a signature-field, given by signatureFieldName, if field exists, if field doesnt exist, returns null
   * @param signatureFieldName
   * @return
   */
  public final SignatureRequestWrapper.SignatureField getDocumentSignatureModelBysignatureFieldName(final String signatureFieldName) {
    logDebug(this, "enter signatureFieldName: (" + signatureFieldName + ")", "getDocumentSignatureModelBysignatureFieldName", "KsPdfViewSigning");
    SignatureRequestWrapper ksDocumentModel = getSignatureRequestWrapper();
    if (ksDocumentModel == null) {
      return null;
    }
    for (SignatureRequestWrapper.SignatureField signatureField : ksDocumentModel.getSignatureModelWrappers()) {
      if (signatureField.getName() == null) {
        continue;
      }
      if (signatureField.getName().equalsIgnoreCase(signatureFieldName)) {
        return signatureField;
      }
    }
    return null;
  }

  /**
   * get a ksSignatureView set given a signature-field-name, returns null if no set found
   * @param signatureFieldName
   * @return the ksSignatureView which has the set signatureFieldName
   */
  public final KsSignatureButton getKsSignatureViewBySignatureFieldName(final String signatureFieldName) {
    logDebug(this, "enter signatureFieldName: (" + signatureFieldName + ")", "getKsSignatureViewBySignatureFieldName", "KsPdfViewSigning");
    int counter = 0;
    // iterate all signature-buttons
    while (counter < ksSignaturViewList.size()) {
      if (ksSignaturViewList.get(counter) != null) {
        // Buttons without a field name are skipped with a log entry instead of throwing.
        if (ksSignaturViewList.get(counter).getSignatureFieldName() == null) {
          logDebug(this, "getSignatureFieldName was null", "getKsSignatureViewBySignatureFieldName", "KsPdfViewSigning");
        } else if (ksSignaturViewList.get(counter).getSignatureFieldName().equalsIgnoreCase(signatureFieldName)) {
          return ksSignaturViewList.get(counter);
        }
      }
      counter++;
    }
    // END iterate all signature-buttons
    return null;
  }

  /**
   * internal function for pdftron, here we create the signature-fields and sign everything.
   * @return the signed model, or null if the model was incomplete
   */
  public final SignatureRequestWrapper signKsStickyViews() {
    logDebug(this, "Called", "signKsStickyViews", "KsPdfViewSigning");
    return signKsStickyViews(getSignatureRequestWrapper());
  }

  /**
   * internal function for pdftron, here we create the signature-fields and sign everything.
   * @param signatureRequestWrapper the model to be signed
   * @return the signed model, or null if the model was incomplete
   */
  public final SignatureRequestWrapper signKsStickyViews(final SignatureRequestWrapper signatureRequestWrapper) {
    logDebug(this, "enter signKsStickyViews with model: (" + signatureRequestWrapper + ")", "signKsStickyViews", "KsPdfViewSigning");
    // SAFETY KILL - AVOID NPE's
    String errorMsg = null;
    if (signatureRequestWrapper == null) {
      errorMsg = "ksDocumentModel was null";
    } else if (signatureRequestWrapper.getAttachmentData() == null) {
      errorMsg = "ksDocumentModel.getAttachmentData() was null";
    } else {
      List<SignatureRequestWrapper.SignatureField> mSignatures = signatureRequestWrapper.getSignatureModelWrappers();
      if (mSignatures == null) {
        errorMsg = "mSignatures was null";
      } else if (mSignatures.size() == 0) {
        errorMsg = "mSignatures.size() was 0";
      }
    }
    // null is returned only for unusable input: a missing wrapper, missing document data, or a
    // null or empty signature list.
    if (errorMsg != null) {
      logDebug(this, errorMsg, "signKsStickyViews", "KsPdfViewSigning");
      return null;
    } // END SAFETY KILL
    // START iterating models to be signed
    for (SignatureRequestWrapper.SignatureField signatureField : signatureRequestWrapper.getSignatureModelWrappers()) {
        // The document is reloaded, and the handler is set up again, for every field. A signature
        // field is created for each entry, but only the current user's entries are signed.
        try {
          // reload document freshly
          PDFDoc pdfDoc = loadPDFDocumentForSigning(signatureRequestWrapper);
          try {
            long token = initPdfSignatureHandler(pdfDoc, errorListener);
            // create signature, field and sign it
            final Field field = createSignatureField(pdfDoc, signatureField);
            KsUserIdentifier fieldUserIdentifier = new KsUserIdentifier(signatureField.getEcoId(), signatureField.getUserId());
            if (fieldUserIdentifier.equals(getCurrentUser())) {
              signTheFieldAndAddImage(pdfDoc, signatureRequestWrapper, field, token, signatureField);
            }
          } finally {
            closeDocument(pdfDoc);
          }
          // END create signature, field and sign it
          // END reload document freshly
        }
        catch (final PDFNetException | IOException | InterruptedException e) {
          // A failure on one field is logged and the loop moves on. The wrapper is still returned,
          // so a non-null result does not mean every field was signed.
          logError(this, "failed creating pdf-field with name: (" + signatureField.getName() + ") with error: (" + e.getMessage() + ")", "signKsStickyViews", "KsPdfViewSigning");
        }
    }
    // END iterating models to be signed
    return signatureRequestWrapper;
  }

  /**
   * helper method to create a StickyView showing the field's bitmap on the position of the signature-field.
   * @param signatureField
   */
  public final void createStickyView(final SignatureRequestWrapper.SignatureField signatureField) {
    logDebug(this, "enter createStickyView with DocumentSignatureModel: (" + signatureField + ")", "createStickyView", "KsPdfViewSigning");
    // A field without a bitmap gets no sticky view, so a signed field loaded without an image
    // shows nothing.
    if (signatureField.getBitmap() != null) {
      final Bitmap bitmap = signatureField.getBitmap();
      final KsStickyView stickyView = new KsStickyView(this.context);
      stickyView.init(context);
      stickyView.setSignatureFieldName(signatureField.getName());
      stickyView.setPdfViewCtrl(mPDFViewCtrl);
      stickyView.getTextView().setVisibility(View.INVISIBLE);
      stickyView.getImageView().setVisibility(View.VISIBLE);
      stickyView.setSignImage(bitmap);
      GradientDrawable contentViewBackground = new GradientDrawable();
      contentViewBackground.setShape(GradientDrawable.RECTANGLE);
      contentViewBackground.setColor(context.getResources().getColor(Color2.ksStickyViewBackgroundColor));
      float thickness = context.getResources().getDimension(ChatDimens.ksStickyViewBorderThickness);
      contentViewBackground.setStroke(CommonUtils.dpToPx(thickness, KsPdfViewSigning.this.context), context.getResources().getColor(Color2.ksStickyViewBorderColor));
      contentViewBackground.setCornerRadius(context.getResources().getInteger(Dimens.ksStickyViewBorderCornerRadius));
      stickyView.setBackgroundContentView(contentViewBackground);
      // The view is added to the list before positioning and adding it to the control, so that a
      // relayout triggered by addView already includes it.
      stickyTabHereButtonList.add(stickyView);
      adjustViewPosition(stickyView, signatureField.getBottomLeft(), signatureField.getTopRight(), signatureField.getPageNumber(), true);
      mPDFViewCtrl.addView(stickyView);
      stickyView.invalidate();
    } else {
      logDebug(this, "documentSignatureModel.getBitmap() was null", "createStickyView", "KsPdfViewSigning");
    }
  }

  /**
   * signs button where one clicked on a sign-button if there was a bitmap set and
   * switches the stickyView
   *
   * @param bitmap Bitmap
   * @return int new value of the "placed button list"
   */
  public final int transformKsSignatureButtonToKsStickyView(final Bitmap bitmap) {
    // bitmap must not be null, since the log line calls getClass() on it. The field used is the
    // one set by the last sign-button click.
    logDebug(this, "enter transformKsSignatureButtonToKsStickyView with bitmap: (" + bitmap.getClass().getSimpleName() + ")", "transformKsSignatureButtonToKsStickyView", "KsPdfViewSigning");
    return transformKsSignatureButtonToKsStickyView(getCurrentSignatureFieldName(), bitmap);
  }


  /**
   * signs button where one clicked on a sign-button if there was a bitmap set and
   * switches the stickyView
   *
   * @param signatureFieldName name of the signature field
   * @param bitmap Bitmap
   * @return int new value of the "placed button list", or -1 on error
   */
  public final int transformKsSignatureButtonToKsStickyView(String signatureFieldName, Bitmap bitmap) {
    String errorMsg = null;
    logDebug(this, "enter transformKsSignatureButtonToKsStickyView with parameter, signatureFieldName: (" + signatureFieldName + "), bitmap: (" + bitmap.getClass().getSimpleName() + ") ", "transformKsSignatureButtonToKsStickyView", "KsPdfViewSigning");
    // detect sign-errors
    if (ksSignaturViewList == null) {
      errorMsg = "ksSignaturViewList was null";
    } else if (ksSignaturViewList.size() <= 0) {
      errorMsg = "ksSignaturViewList had size <= 0";
    } else {
      // get the ksSignatureView from our list
      KsSignatureButton ksSignatureButton = getKsSignatureViewBySignatureFieldName(signatureFieldName);
      // The order below matters. The bitmap is stored on the field before createStickyView runs,
      // because that method skips fields without a bitmap. The button leaves the view first and
      // then the list, so that neither keeps a stale entry.
      if (ksSignatureButton != null) {
        // get the original signature-object from our document-Data
        SignatureRequestWrapper.SignatureField documentSignatureModel = getDocumentSignatureModelBysignatureFieldName(signatureFieldName);
        // set the fields bitmap
        documentSignatureModel.setBitmap(bitmap);
        // remove the button from the parent-view and then from the view-list too
        mPDFViewCtrl.removeView(ksSignatureButton);
        ksSignaturViewList.remove(ksSignatureButton);
        // toggle the field as signed
        documentSignatureModel.setSigned(true);
        // create the stickyView
        createStickyView(documentSignatureModel);
        // The return value is the number of sign-buttons still left, so 0 means the current user
        // has no unsigned field shown. -1 is returned only on the error paths below.
        return ksSignaturViewList.size();
      } else {
        errorMsg = "ksSignatureButton was null";
      }
    }
    logError(this, errorMsg, "transformKsSignatureButtonToKsStickyView", "KsPdfViewSigning");
    return -1;
  }

  /**
   * called if one of the sign-buttons was clicked (user action by shown GUI)
   * @param signatureFieldName name of the signature field
   */
  private void willSignButtonOptical(final String signatureFieldName) {
    logDebug(this, "enter willSignButtonOptical field: (" + signatureFieldName + ")", "willSignButtonOptical", "KsPdfViewSigning");
    // The field name is stored before the listener check, so it is updated even when no listener
    // is set and only an error is logged.
    setCurrentSignatureFieldName(signatureFieldName);
    String errorMsg = null;
    if (documentSigningListener == null) {
      errorMsg = "documentSigningListener was null";
    } else if (ksSignaturViewList == null) {
      errorMsg = "ksSignaturViewList was null";
    } else {
      documentSigningListener.onWillSignField();
      return;
    }
    logError(this, errorMsg, "willSignButtonOptical", "KsPdfViewSigning");
  }

  /**
   * Adjusts the position and size of a signature view.
   *
   * @param signatureFieldName
   * @param left   The screen position of the signature view's left boundary.
   * @param top    The screen position of the signature view's top boundary.
   * @param width  The width of the signature's view.
   * @param height The height of the signature's view.
   * @param pageNumber
   */
  @Override
  public final void adjustPositionInPDF(final String signatureFieldName, final float left, final float top, final float width, final float height, final int pageNumber) {
    // Get the distance of the already scrolled area
    int scrollX = mPDFViewCtrl.getScrollX();
    // Scroll offsets are subtracted first because the view's left/top come in scrolled content
    // coordinates, while the page lookups and conversions below take screen points. Example: left
    // 300, top 500, width 200, height 80, scroll (100, 400) gives bottom-left (200, 180) and
    // top-right (400, 100). The lower screen y becomes the PDF bottom because page y grows upward.
    int scrollY = mPDFViewCtrl.getScrollY();
    // Calculate the remaining diff in PDF to the top left
    double bottomLeftX = left - scrollX;
    // Notice the y coordinates is upside down
    double bottomLeftY = top + height - scrollY;
    // Get the top right position
    double topRightX = left + width - scrollX;
    // Get the remaining heigth to the top
    // Notice the y coordinates is upside down
    double topRightY = top - scrollY;
    // Check if both corners lie on the same page
    int bottomLeftPage = mPDFViewCtrl.getPageNumberFromScreenPt((int) (bottomLeftX + 0.5), (int) (bottomLeftY + 0.5));
    // The stored rectangle changes only when both corners resolve to the same page and neither
    // lookup is below zero. Otherwise the model keeps its old rectangle, and the relayout at the
    // end moves the view back onto it.
    int topRightPage = mPDFViewCtrl.getPageNumberFromScreenPt((int) (topRightX + 0.5), (int) (topRightY + 0.5));
    // Only update the signature area when both corners are on a valid page
    if (bottomLeftPage == topRightPage && bottomLeftPage > -1 && topRightPage > -1) {
      // Both corners are converted with the pageNumber passed in, not with the page found above;
      // the lookup only decides whether to update at all.
      double[] newBottomLeft = mPDFViewCtrl.convScreenPtToPagePt((int) (bottomLeftX + 0.5), (int) (bottomLeftY + 0.5), pageNumber);
      double[] newTopRight = mPDFViewCtrl.convScreenPtToPagePt((int) (topRightX + 0.5), (int) (topRightY + 0.5), pageNumber);
      // Update rect
      SignatureRequestWrapper.SignatureField documentSignatureModel = getDocumentSignatureModelBysignatureFieldName(signatureFieldName);
      // The looked-up field is used without a null check, so signatureFieldName must name a field
      // of the current model.
      documentSignatureModel.setPageNumber(pageNumber);
      Point bottomLeft = new Point(newBottomLeft[0], newBottomLeft[1]);
      Point topRight = new Point(newTopRight[0], newTopRight[1]);
      documentSignatureModel.setBottomLeft(bottomLeft);
      documentSignatureModel.setTopRight(topRight);
    }
    // Notify to re-layout the views
    safeAdjustPosition(true);
  }

  /**
   * check if all signature-fields of the current-user in the currently set model are signed
   * @return true if the model has fields for the current user and all of them are signed, otherwise false
   */
  public final boolean checkModelCompleteSignedByCurrentUser() {
    logDebug(this, "enter checkModelCompleteSignedByCurrentUser with currently set model", "checkModelCompleteSignedByCurrentUser", "KsPdfViewSigning");
    return checkModelCompleteSignedByCurrentUser(getSignatureRequestWrapper());
  }

  /**
   * check if all signature-fields of the current-user in the given model are signed
   * @param signatureRequestWrapper
   * @return true if model isn't null, has fields for the current user and all of them are signed, otherwise false
   */
  public final boolean checkModelCompleteSignedByCurrentUser(final SignatureRequestWrapper signatureRequestWrapper) {
    // false for a null wrapper and for a model with no fields of the current user, so an empty
    // model never counts as completely signed.
    logDebug(this, "enter checkModelCompleteSignedByCurrentUser with model: (" + signatureRequestWrapper + ")", "checkModelCompleteSignedByCurrentUser", "KsPdfViewSigning");
    if (signatureRequestWrapper == null) {
      logError(this, "abort checkModelCompleteSignedByCurrentUser, the given SignatureRequestWrapper was null", "checkModelCompleteSignedByCurrentUser", "KsPdfViewSigning");
      return false;
    }
    // SAFETY KILL - A MODEL SHOULD HAVE FIELDS THAT NEED SIGNING
    if (getCountSignFieldsForCurrentUser(signatureRequestWrapper) <= 0) {
      return false;
    }
    // END "SAFETY KILL"
    if ((CollectionUtils.isEmpty(signatureRequestWrapper.getSignatureModelWrappers())) || (signatureRequestWrapper.getSignatureModelWrappers().size() <= 0)) {
      return false;
    }
    // Starts as true and turns false permanently once any field of the current user is unsigned.
    boolean allSigned = true;
    for (int counter = 0; counter < signatureRequestWrapper.getSignatureModelWrappers().size(); counter++) {
      KsUserIdentifier fieldUserIdentifier = new KsUserIdentifier(signatureRequestWrapper.getSignatureModelWrappers().get(counter).getEcoId(), signatureRequestWrapper.getSignatureModelWrappers().get(counter).getUserId());
      if (fieldUserIdentifier.equals(getCurrentUser())) {
        allSigned = allSigned && signatureRequestWrapper.getSignatureModelWrappers().get(counter).isSigned();
      }
    }
    return allSigned;
  }
}
