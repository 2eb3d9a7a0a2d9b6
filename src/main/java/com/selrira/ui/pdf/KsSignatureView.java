/*
 * An abstract FrameLayout that holds one inner FrameLayout, the content view, sized to fill it,
 * plus state tying the view to a PDFViewCtrl, a page, a user id and a signature field name. init
 * must run before the sizing and background helpers, because it creates the content view and sets
 * mRootView to this view. Until then both fields are null and those helpers would fail. Layout and
 * invalidation are passed on to the content view so it keeps the outer view's bounds, and
 * subclasses put their own children into mContentView.
 */
package com.selrira.ui.pdf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pdftron.pdf.PDFViewCtrl;

import java.util.UUID;

public abstract class KsSignatureView extends FrameLayout {
    public static final String TAG = "KsSignatureView";

    public static final String EVENT_ACTION_DOWN = "ACTION_DOWN";
    public static final String EVENT_ACTION_UP = "ACTION_UP";
    public static final String EVENT_ACTION_MOVE = "ACTION_MOVE";
    public static final String EVENT_ACTION_X = "ACTION_X";
    public static final String EVENT_ACTION_Y = "ACTION_Y";
    public static final String EVENT_ACTION_DOWN_DOT = "ACTION_DOWN_DOT";
    public static final String EVENT_ACTION_DOWN_CENTER = "ACTION_DOWN_CENTER";
    public static final String EVENT_ACTION_CLICK = "ACTION_CLICK";
    public static final String KEY_EVENT = "event";

    public Context mContext;
    public FrameLayout mRootView;
    public FrameLayout mContentView;
    public PDFViewCtrl pdfViewCtrl;
    public String userId;
    public String signatureFieldName;

    public int designatedPage;
    public int currentPage;

    /**
     * Record the last size passed to setAllWidthHeight; setWidth and layout passes do not update
     * them.
     */
    public int currentWidth;
    public int currentHeight;


    public KsSignatureView(Context context) {
        super(context);
    }

    public KsSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KsSignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales by densityDpi / 160, the baseline density at which one dp is one pixel: 10 dp at 480
     * dpi gives 10 * 3 = 30 px. The cast truncates, so 1.5 dp at 160 dpi gives 1.
     */
    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    public FrameLayout getContentView() {
        return mContentView;
    }

    public int getPage() {
        return this.currentPage;
    }

    public PDFViewCtrl getPdfViewCtrl() {
        return pdfViewCtrl;
    }

    /**
     * Returns mRootView, which is this view after init and null before it, not the top of the
     * window hierarchy that View.getRootView normally returns.
     */
    @Override
    public FrameLayout getRootView() {
        return mRootView;
    }

    public String getSignatureFieldName() {
        return signatureFieldName;
    }

    public String getUserId() {
        return userId;
    }

    public Context getmContext() {
        return mContext;
    }

    public void init(Context context) {
        mContext = context;
        // The tag is TAG, an underscore and the first eight characters of a random UUID, so each
        // instance normally gets a different tag.
        String uniqueID = UUID.randomUUID().toString().substring(0, 8);
        setTag(TAG + "_" + uniqueID);
        setContentDescription(TAG);

        final FrameLayout.LayoutParams LayoutParamsKsSignatureView = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // From here on mRootView and this refer to the same object.
        mRootView = this;
        this.setLayoutParams(LayoutParamsKsSignatureView);

        mContentView = new FrameLayout(mContext);
        FrameLayout.LayoutParams LayoutParamsContentView = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        LayoutParamsContentView.setMargins(0, 0, 0, 0);

        mContentView.setLayoutParams(LayoutParamsContentView);

        // Calling init a second time adds a second content view and points mContentView at the new
        // one.
        mRootView.addView(mContentView, LayoutParamsContentView);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // The null check covers calls made before init has created the content view.
        if (mContentView != null) {
            mContentView.invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mContentView != null) {
            // After the normal FrameLayout pass, the content view is forced to span this view's
            // current size, whatever its layout params asked for.
            mContentView.layout(0, 0, mRootView.getWidth(), mRootView.getHeight());
        }
    }

    public void setAllWidthHeight(int width, int height) {

        // The cast requires FrameLayout.LayoutParams on this view, which init sets.
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mRootView.getLayoutParams();

        // The content view gets fresh params on each call, so margins set earlier are not kept.
        // For example, 200 by 80 makes both the outer view and the content view 200 by 80 pixels.
        FrameLayout.LayoutParams layoutParamsContentView =
                new FrameLayout.LayoutParams(width, height);

        currentWidth = width;
        currentHeight = height;

        layoutParams.width = width;
        layoutParams.height = height;

        mRootView.setLayoutParams(layoutParams);

        layoutParamsContentView.width = width;
        layoutParamsContentView.height = height;

        mContentView.setLayoutParams(layoutParamsContentView);
    }

    public void setBackgroundContentView(GradientDrawable gradientDrawable) {
        mContentView.setBackground(gradientDrawable);
    }

    public void setPage(int page) {
        this.currentPage = page;
    }

    public void setPdfViewCtrl(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    public void setSignatureFieldName(String signatureFieldName) {
        this.signatureFieldName = signatureFieldName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setViewPosition(int x, int y) {
        // setX and setY place the view by translation from its parent's origin, without changing
        // layout params.
        setX(x);
        setY(y);
    }

    public void setWidth(int width) {
        // Only the outer width changes; currentWidth and the content view's params stay as they
        // were, and the view must already have layout params.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        setLayoutParams(params);
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

}
