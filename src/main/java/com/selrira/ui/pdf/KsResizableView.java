/*
 * Shows a text and an optional bitmap over a PDF page, with a zoom icon on one corner that resizes
 * the view while dragging anywhere else on the root view moves it. init builds the children and
 * insets the content area on the icon's corner, and onLayout sizes the children and scales the
 * text with the PDF zoom. Both touch listeners test each proposed rectangle with inBoundsOfPdf,
 * which requires the bottom-left and top-right corners to fall on one page and stores that page in
 * currentPage. Only accepted bounds are applied and reported to the PdfTransformation together
 * with currentPage. The doTouch methods dispatch synthetic motion events to the root view, each
 * followed by a 90 ms sleep.
 */
package com.selrira.ui.pdf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrira.ui.Color2;
import com.selrira.ui.ChatDimens;
import com.selrira.ui.DrawableIds;
import com.selrira.ui.utils.extensions.LoggerExtKt;

public class KsResizableView extends KsSignatureView {
    public static final String TAG = "KsResizableView";

    /**
     * Read from dimension resources in init and truncated to int; isMinimumSize requires the
     * page-space width and height to be strictly greater than these.
     */
    public int minimumWidth;
    public int minimumHeight;
    /**
     * Side length in pixels of the zoom icon, applied in onLayout; half of it becomes
     * zoomIconMargin.
     */
    public int zoomIconSize;

    private ImageView iconZoom;
    private TextView textView;
    private ImageView imageView;

    /**
     * Base text size in pixels from resources, multiplied by the PDF zoom on every layout.
     */
    private float textSize;
    /**
     * Applied only on the two sides of the icon's corner, so the content is inset there by half
     * the icon size.
     */
    private int zoomIconMargin;
    /**
     * Selects the icon's corner, the content margins and the resize arithmetic in the scale
     * listener.
     */
    private DotGravity dotGravity = DotGravity.RIGHT_DOWN;
    private PdfTransformation pdfTransformation;

    /**
     * Result of the latest page check made by either touch listener.
     */
    private boolean inBounds = false;
    private boolean isMinSize = false; // not smaller than a certain smallest width & height

    /**
     * Corner that holds the zoom icon: RIGHT_DOWN is bottom-right and LEFT_TOP is top-left.
     */
    enum DotGravity {
        RIGHT_DOWN,
        LEFT_TOP
    }

    /**
     * Side argument for getZoomIconMargin.
     */
    enum Side {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    public KsResizableView(final Context context) {
        super(context);
    }

    public KsResizableView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public KsResizableView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales the text size with the current zoom of the PDF view.
     */
    private void adjustTextSize(final TextView textView, final float textSizeToAdjust) {
        // For example, a base size of 20 px at zoom 1.5 gives 30 px. The padding is cleared so the
        // text can use the whole content box.
        final double scaledTextSize = textSizeToAdjust * pdfViewCtrl.getZoom();
        textView.setPadding(0, 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scaledTextSize);
    }

    /**
     * provides the gravity for the zoomIcon in FrameLayout.LayoutParams
     * @return FrameLayout.LayoutParams gravity
     */
    private int getZoomGravity(){
        // LEFT_TOP and any other value map to top-left.
        switch (dotGravity) {
            case RIGHT_DOWN:
                return Gravity.BOTTOM | Gravity.RIGHT;
            case LEFT_TOP:
            default:
                return Gravity.TOP | Gravity.LEFT;
        }
    }

    /**
     * Only the two sides at the icon's corner get the margin. With RIGHT_DOWN and a margin of 20
     * this gives left 0, top 0, right 20, bottom 20, and LEFT_TOP gives the mirror image.
     */
    public int getZoomIconMargin(final Side side){
        switch (dotGravity) {
            case RIGHT_DOWN:
                switch (side) {
                    case LEFT:
                        return 0;
                    case TOP:
                        return 0;
                    case RIGHT:
                        return zoomIconMargin;
                    case BOTTOM:
                        return zoomIconMargin;
                    default:
                        return 0;
                }
            case LEFT_TOP:
            default:
                switch (side) {
                    case LEFT:
                        return zoomIconMargin;
                    case TOP:
                        return zoomIconMargin;
                    case RIGHT:
                        return 0;
                    case BOTTOM:
                        return 0;
                    default:
                        return 0;
                }
        }
    }

    @Override
    public void init(final Context context) {
        // The base init runs first, and everything below adds children to mContentView and
        // mRootView and reads mContentView's layout params.
        super.init(context);

        // apply corresponding resources
        Resources resources = context.getResources();
        // getDimension returns pixels as a float, and the int casts drop the fraction.
        textSize = resources.getDimension(ChatDimens.ksResizableViewSignFieldTextSize);
        zoomIconSize = (int)resources.getDimension(ChatDimens.ksResizableViewSignFieldZoomIconSize);
        minimumWidth = (int)resources.getDimension(ChatDimens.ksResizableViewSignFieldMinWidth);
        minimumHeight = (int)resources.getDimension(ChatDimens.ksResizableViewSignFieldMinHeight);

        // create and add textView
        textView = new TextView(context);
        textView.setText("");
        textView.setTextColor(getResources().getColor(Color2.ksResizableViewTextColor));
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        // Text and image share the same full-size box; the image view is added later, so it draws
        // above the text once a bitmap is set.
        mContentView.addView(textView, layoutParams);

        // create and add imageView
        imageView = new ImageView(context);
        // FIT_XY stretches the bitmap to the box in both directions without keeping its aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        mContentView.addView(imageView, layoutParams);

        // create and add zoom iconView
        zoomIconMargin = zoomIconSize / 2;

        // With a margin of half the icon size, the icon's centre sits on the content's corner; for
        // example, a 40 px icon gives a 20 px margin.
        iconZoom = new ImageView(context);
        iconZoom.setImageResource(DrawableIds.ks_resize);
        // Touches on the icon go to the resize listener, and touches elsewhere on the root go to
        // the move listener set just below.
        iconZoom.setOnTouchListener(mScaleTouchListener);
        // placed in mRootView, not in the content view
        mRootView.addView(iconZoom);

        mRootView.setOnTouchListener(mTouchListener);

        // Assumes mContentView's parent uses FrameLayout.LayoutParams; any other type makes this
        // cast throw ClassCastException.
        final FrameLayout.LayoutParams contentViewLayoutParams =
                (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        contentViewLayoutParams.setMargins(getZoomIconMargin(Side.LEFT),
                                        getZoomIconMargin(Side.TOP),
                                        getZoomIconMargin(Side.RIGHT),
                                        getZoomIconMargin(Side.BOTTOM));
        mContentView.setLayoutParams(contentViewLayoutParams);
    }
    /**
     * Tests the root's present position and size; on success it also updates currentPage as a side
     * effect.
     */
    public boolean isInBoundsOfPdf() {
        return inBoundsOfPdf(mRootView.getX(), mRootView.getY(),
                mRootView.getWidth(), mRootView.getHeight());
    }

    // returns whether the rect given by (left, top), width and height lies on a single page;
    // if so, that page becomes the current page
    private boolean inBoundsOfPdf(final float left, final float top,
                                  final float width, final float height) {
        // Subtracting the scroll offsets turns the view's coordinates into screen points of the
        // PDF control; for example, left 500 with scrollX 300 gives 200.
        final int scrollX = pdfViewCtrl.getScrollX(); // hidden size to the left
        final int scrollY = pdfViewCtrl.getScrollY(); // hidden size on top

        final double dLeft = left - scrollX;
        final double dTop = top - scrollY;
        final double dBottom = top + height - scrollY;
        final double dRight = left + width - scrollX;

        // Only the bottom-left and top-right corners are sampled; adding 0.5 before the int cast
        // rounds non-negative values to the nearest pixel, for example 12.6 to 13.
        int pageNumberStart = pdfViewCtrl.getPageNumberFromScreenPt(
                                    (int) (dLeft + 0.5), (int) (dBottom + 0.5));
        int pageNumberEnd = pdfViewCtrl.getPageNumberFromScreenPt(
                                    (int) (dRight + 0.5), (int) (dTop + 0.5));


        // A result of -1 counts as no page, so both corners must hit the same real page. If they
        // do not, currentPage keeps its previous value.
        if (pageNumberStart == pageNumberEnd && pageNumberStart > -1 && pageNumberEnd > -1) {
            currentPage = pageNumberStart;
            return true;
        }
        return false;
    }

    @Override
    public void setAllWidthHeight(final int widthDiff, final int heightDiff ){
        super.setAllWidthHeight( widthDiff, heightDiff);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Both touch listeners dereference this on move and up events, so it has to be set before the
     * user can drag the view.
     */
    public void setPdfTransformation(final PdfTransformation pdfTransformation) {
        this.pdfTransformation = pdfTransformation;
    }

    /**
     * imageView is created in init, so this must not be called before init.
     */
    public void setImage(final Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setText (final String text) {
        // Before init the text is dropped rather than stored.
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The icon's size and corner are reapplied on every layout, so a change of dotGravity or
        // zoomIconSize takes effect on the next pass.
        final FrameLayout.LayoutParams dotLayoutParams = new FrameLayout.LayoutParams(zoomIconSize,
                                                                        zoomIconSize, getZoomGravity());
        iconZoom.setLayoutParams(dotLayoutParams);

        // Example: root 200 wide with RIGHT_DOWN and margin 20 lays the content out from 0 to 180.
        mContentView.layout(getZoomIconMargin(Side.LEFT),
                            getZoomIconMargin(Side.TOP),
                            mRootView.getWidth()-getZoomIconMargin(Side.RIGHT),
                            mRootView.getHeight()-getZoomIconMargin(Side.BOTTOM));

        // Text and image are laid out over the whole content box, whose size was set by the layout
        // call above.
        textView.layout(0, 0, mContentView.getWidth(), mContentView.getHeight());
        textView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                mContentView.getWidth(), mContentView.getHeight());
        textView.setLayoutParams(layoutParams);

        imageView.layout(0, 0, mContentView.getWidth(), mContentView.getHeight());

        // Rescaling on every layout keeps the text in step with PDF zoom changes that cause a
        // relayout.
        adjustTextSize(textView, textSize);
    }

    // resizes the view while the zoom icon is dragged
    private View.OnTouchListener mScaleTouchListener = new View.OnTouchListener() {

        // Gap between the raw screen coordinates and the root's x and y at touch-down. It is
        // subtracted from the raw-based rectangle before the page check and the PDF update. For
        // example, with RIGHT_DOWN, root x 100 and width 200, a touch at raw x 350 gives 350 - 200
        // - 100 = 50.
        private int offsetX = 0;
        private int offsetY = 0;
        // Stay -1 until the first ACTION_DOWN; downWidth and downHeight come from the root's
        // layout params at that moment.
        private float downRawX = -1;
        private float downRawY = -1;
        private float downWidth = -1;
        private float downHeight = -1;

        private int getTouchOffsetX(final MotionEvent event) {
            float rawX;
            switch (dotGravity) {
                case RIGHT_DOWN:
                    rawX = event.getRawX() - downWidth;
                    rawX = rawX - mRootView.getX();
                    return (int)rawX;
                case LEFT_TOP:
                    rawX = event.getRawX();
                    rawX = rawX - mRootView.getX();
                    return (int)rawX;
            }
            return 0;
        }

        private int getTouchOffsetY(final MotionEvent event) {
            float rawY;
            switch (dotGravity) {
                case RIGHT_DOWN:
                    rawY = event.getRawY() - downHeight;
                    rawY = rawY - mRootView.getY();
                    return (int)rawY;
                case LEFT_TOP:
                    rawY = event.getRawY();
                    rawY = rawY - mRootView.getY();
                    return (int)rawY;
            }
            return 0;
        }

        // Both edges move by the drag distance in opposite directions, so the box grows or shrinks
        // around its original centre. RIGHT_DOWN example: downRawX 300 and downWidth 200, dragged
        // to 320, gives diffX -20, left 300 - 200 - 20 = 80 and right 320, so the old span
        // 100..300 becomes 80..320. LEFT_TOP mirrors this: downRawX 100 and width 200, dragged to
        // 80, gives left 80 and right 320.
        private Rect computeNewBounds(final MotionEvent event) {
            Rect newRect = new Rect();

            switch (dotGravity) {
                case RIGHT_DOWN:
                    float diffX = downRawX - event.getRawX();
                    float diffY = downRawY - event.getRawY();

                    newRect.left    = (int) ((int) downRawX - downWidth  + diffX);
                    newRect.top     = (int) ((int) downRawY - downHeight + diffY);
                    newRect.right   = (int) event.getRawX();
                    newRect.bottom  = (int) event.getRawY();
                    break;
                case LEFT_TOP:
                    diffX = event.getRawX() - downRawX;
                    diffY = event.getRawY() - downRawY;

                    newRect.left = (int) event.getRawX();
                    newRect.top = (int) event.getRawY();
                    newRect.right = (int) ((int) downRawX + downWidth - diffX);
                    newRect.bottom = (int) ((int) downRawY + downHeight - diffY);
            }
            return newRect;
        }

        // When the drag enlarges the box on both axes it passes without a page check. Otherwise
        // both corners must lie on one page, and the top-right minus bottom-left page-point
        // differences must exceed minimumWidth and minimumHeight. Unlike the inBounds test, this
        // uses the rectangle without subtracting offsetX and offsetY.
        private boolean isMinimumSize (Rect rect, MotionEvent event){

            float diffX, diffY;

            switch (dotGravity) {
                case RIGHT_DOWN:
                    // growing the view is always allowed
                    diffX = event.getRawX() - downRawX;
                    diffY = event.getRawY() - downRawY;
                    if (diffX >= 0 && diffY >= 0) {
                        return true;
                    }
                    break;
                case LEFT_TOP:
                    // growing the view is always allowed
                    diffX = downRawX - event.getRawX();
                    diffY = downRawY - event.getRawY();
                    if (diffX >= 0 && diffY >= 0) {
                        return true;
                    }
                    break;
                default:
                    break;
            }

            final int scrollX = pdfViewCtrl.getScrollX(); // hidden size to the left
            final int scrollY = pdfViewCtrl.getScrollY(); // hidden size on top

            final double dLeft = rect.left - scrollX;
            final double dBottom = rect.top + (rect.bottom - rect.top) - scrollY;
            final double dRight = rect.left + (rect.right - rect.left) - scrollX;
            final double dTop = rect.top - scrollY;

            // check for size
            int pageNumberStart = pdfViewCtrl.getPageNumberFromScreenPt(
                                        (int) (dLeft + 0.5), (int) (dBottom + 0.5));
            int pageNumberEnd = pdfViewCtrl.getPageNumberFromScreenPt(
                                        (int) (dRight + 0.5), (int) (dTop + 0.5));

            // A rectangle whose corners fall on different pages, or outside any page, fails the
            // size test even when it is large enough.
            if (pageNumberStart == pageNumberEnd && pageNumberStart > -1 && pageNumberEnd > -1) {
                double[] leftTop = pdfViewCtrl.convScreenPtToPagePt(
                                        (int)(dLeft + 0.5), (int) (dBottom + 0.5), 1);
                double[] rightBottom = pdfViewCtrl.convScreenPtToPagePt(
                                        (int)(dRight + 0.5), (int) (dTop + 0.5), 1);
                return rightBottom[0] - leftTop[0] > minimumWidth
                        && rightBottom[1] - leftTop[1] > minimumHeight;
            }
            return false;
        }

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            // Compared unmasked, so only the plain DOWN and MOVE codes trigger the cases below.
            int action = event.getAction();
            switch (action) {

                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    // Width and height come from the root's layout params at touch-down; they are
                    // the base for every move until the next down.
                    downWidth = mRootView.getLayoutParams().width;
                    downHeight = mRootView.getLayoutParams().height;
                    offsetX = getTouchOffsetX(event);
                    offsetY = getTouchOffsetY(event);
                    break;

                case MotionEvent.ACTION_MOVE:

                    // resize box
                    Rect rect = computeNewBounds(event);

                    // The page check uses the shifted origin with the new rect's size.
                    inBounds = inBoundsOfPdf( rect.left - offsetX, rect.top - offsetY,
                            rect.width(), rect.height());

                    // A move is applied only when it passes both the page test and the size test.
                    isMinSize = isMinimumSize(rect, event);
                    if ( inBounds && isMinSize ) {
                        // Places the root immediately at the new bounds, so getWidth and getHeight
                        // below already report the new size.
                        mRootView.layout(rect.left, rect.top, rect.right, rect.bottom);

                        mRootView.requestLayout();
                        mRootView.invalidate();

                        setX(rect.left);
                        setY(rect.top);

                        try {
                            // The PDF gets the offset-corrected origin, the new root size, and the
                            // page that inBoundsOfPdf just stored in currentPage.
                            pdfTransformation.adjustPositionInPDF(signatureFieldName,
                                    rect.left - offsetX, rect.top - offsetY,
                                    mRootView.getWidth(), mRootView.getHeight(), currentPage);
                        } catch (InstantiationException e) {
                            LoggerExtKt.logError(this, "Exception occured: " + e.toString(), "onTouch", TAG);
                        }
                    } else {
                        // On rejection the view keeps its last accepted bounds, and
                        // safeAdjustPosition(true) is called instead.
                        try {
                            pdfTransformation.safeAdjustPosition(true);
                        } catch (InstantiationException e) {
                            LoggerExtKt.logError(this, "Exception occured: " + e.toString(), "onTouch", TAG);
                        }
                    }

                    default:
                        break;
            }
            // Consuming every event keeps this listener receiving the rest of the gesture.
            return true;
        }
    };

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        // Raw point of the last accepted position of the finger; move distances are measured from
        // here.
        private float downRawX = -1;
        private float downRawY = -1;
        // Candidate position for the current move, checked against the page before use.
        private float viewX = 0;
        private float viewY = 0;
        // Last position that passed the page check, reported on ACTION_UP. They are set to the
        // view's position on ACTION_DOWN.
        private float committedX = 0;
        private float committedY = 0;


        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                // Resetting the committed position means a tap with no accepted move reports the
                // view's current position on ACTION_UP.
                case MotionEvent.ACTION_DOWN:
                    downRawX  = event.getRawX();
                    downRawY  = event.getRawY();
                    committedX = getX();
                    committedY = getY();

                    break;

                // The up event reports the last accepted position, not the finger's final
                // position.
                case MotionEvent.ACTION_UP:
                    try {
                        pdfTransformation.adjustPositionInPDF(signatureFieldName,
                                committedX, committedY, mRootView.getWidth(), mRootView.getHeight(), currentPage);
                    } catch (InstantiationException e) {
                        LoggerExtKt.logError(this, "Exception occured: " +
                                e.toString(), "onTouch", TAG);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    float diffX = event.getRawX() - downRawX;
                    float diffY = event.getRawY() - downRawY;

                    // For example, root x 100, last accepted raw x 400 and finger at 430 give a
                    // candidate of 130.
                    viewX = mRootView.getX() + diffX;
                    viewY = mRootView.getY() + diffY;


                    inBounds = inBoundsOfPdf(viewX, viewY,
                            mRootView.getWidth(), mRootView.getHeight());

                    // On rejection downRawX and downRawY stay put, so the distance keeps building
                    // from the last accepted point and the view follows again once the candidate
                    // lands back on a single page.
                    if (inBounds) {
                        setX(viewX);
                        setY(viewY);

                        // the next move is measured from this position
                        downRawX  = event.getRawX();
                        downRawY  = event.getRawY();

                        committedX = viewX;
                        committedY = viewY;
                    }

                    break;

                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Simulates a touch down at the center of the view.
     */
    public void doTouchResizeableViewCenterDown() {
        // Integer division halves the size, so a width of 101 gives 50.
        float mRootViewCenterX = mRootView.getX() + mRootView.getWidth() / 2;
        float mRootViewCenterY = mRootView.getY() + mRootView.getHeight() / 2;
        // The down time is now and the event time is 100 ms later, with no meta state.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN,
                        mRootViewCenterX, mRootViewCenterY, 0);
        // Passes through the root's dispatch, so a point inside iconZoom would reach the resize
        // listener instead of the move listener.
        mRootView.dispatchTouchEvent(event);
        // Blocks the calling thread for 90 ms after the dispatch.
        SystemClock.sleep(90);
    }

    /**
     * Simulates a touch down at the center of the zoom icon.
     */
    public void doTouchDot() {
        // center of the dot
        float posXOfDot = iconZoom.getX() + iconZoom.getWidth()/2;
        // The dot's x and y are in mRootView's local coordinates, where the root's dispatch finds
        // iconZoom and hands the event to the resize listener.
        float posYOfDot = iconZoom.getY() + iconZoom.getHeight()/2;
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN,
                        posXOfDot, posYOfDot, 0);
        mRootView.dispatchTouchEvent(event);
        SystemClock.sleep(90);
    }

    /**
     * Simulates a move from the center of the view by the given offset.
     * @param touchOffsetX
     * @param touchOffsetY
     */
    public void doTouchMoveCenter(float touchOffsetX, float touchOffsetY) {
        // The centre is read again on each call, so after an accepted move the offset is measured
        // from the new centre.
        float mRootViewCenterX = mRootView.getX() + mRootView.getWidth() / 2;
        float mRootViewCenterY = mRootView.getY() + mRootView.getHeight() / 2;
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_MOVE,
                mRootViewCenterX + touchOffsetX, mRootViewCenterY + touchOffsetY, 0);
        mRootView.dispatchTouchEvent(event);
        SystemClock.sleep(90);
    }

    /**
     * Simulates a move from the center of the zoom icon by the given offset.
     * @param touchOffsetX
     * @param touchOffsetY
     */
    public void doTouchMoveDot(float touchOffsetX, float touchOffsetY) {
        // center of the dot
        float posXOfDot = iconZoom.getX() + iconZoom.getWidth()/2;
        float posYOfDot = iconZoom.getY() + iconZoom.getHeight()/2;
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_MOVE,
                posXOfDot + touchOffsetX, posYOfDot + touchOffsetY, 0);
        mRootView.dispatchTouchEvent(event);
        SystemClock.sleep(90);
    }

    /**
     * Simulates a touch up at the center of the view moved by the given offset.
     * @param touchOffsetX
     * @param touchOffsetY
     */
    public void doTouchUpCenter(float touchOffsetX, float touchOffsetY) {
        // The move listener handles this up event by reporting the last accepted position to the
        // PdfTransformation.
        float mRootViewCenterX = mRootView.getX() + mRootView.getWidth() / 2;
        float mRootViewCenterY = mRootView.getY() + mRootView.getHeight() / 2;
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP,
                mRootViewCenterX + touchOffsetX, mRootViewCenterY + touchOffsetY, 0);
        mRootView.dispatchTouchEvent(event);
        SystemClock.sleep(90);
    }

    /**
     * Simulates a touch up at the center of the zoom icon.
     * @param touchOffsetX
     * @param touchOffsetY
     */
    public void doTouchUpDot(final float touchOffsetX, final float touchOffsetY) {
        // center of the dot
        float posXOfDot = iconZoom.getX() + iconZoom.getWidth()/2;
        // The resize listener has no ACTION_UP case, so this event is consumed without a PDF
        // update.
        float posYOfDot = iconZoom.getY() + iconZoom.getHeight()/2;
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP,
                posXOfDot, posYOfDot, 0);
        mRootView.dispatchTouchEvent(event);
        SystemClock.sleep(90);
    }
}
