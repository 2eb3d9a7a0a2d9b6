/*
 * Adds an image view and a text view, stacked in the content view, to the signature view base so
 * it can show a bitmap or a text. init must run first: it runs the base init, then adds the image
 * view and after it the text view, so the text draws on top. onLayout stretches each visible child
 * over the whole view and scales the text by the PDFViewCtrl zoom, so setPdfViewCtrl must be
 * called before a layout pass with a visible text view. imageSet records whether setSignImage or
 * setText was called last.
 */
package com.selrira.ui.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrira.ui.Color2;

public class KsStickyView extends KsSignatureView {

    /**
     * This TAG hides the base field; base init still uses the base TAG for the tag and content
     * description.
     */
    public static final String TAG = "KsSignatureButton";
    private ImageView mImageView;
    private TextView textView;
    /**
     * Base text size, set to 14 in init and scaled by zoom in adjustTextSize.
     */
    private int textSize;
    private boolean imageSet;


    public KsStickyView(Context context) {
        super(context);
    }

    public KsStickyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KsStickyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void adjustTextSize(TextView v, int i) {

        // Text size in sp is i * zoom * 0.5: 14 at zoom 2.0 gives 14 sp, and at zoom 1.0 gives 7
        // sp. pdfViewCtrl must be set.
        double zoom = pdfViewCtrl.getZoom();

        double size = (double) i * zoom * 0.5d;

        v.setPadding(0, 0, 0, 0);

        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) size);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        final FrameLayout.LayoutParams LayoutParamsImageView = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        LayoutParamsImageView.setMargins(0, 0, 0, 0);

        mImageView = new ImageView(getContext());
        // FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        mImageView.setVisibility(VISIBLE);
        mImageView.setLayoutParams(LayoutParamsImageView);
        mContentView.addView(mImageView, LayoutParamsImageView);

        textSize = 14;
        final FrameLayout.LayoutParams LayoutParamsTextView = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The text view is added last, so it is drawn above the image.
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(Color2.ksStickyViewTextColor));
        mContentView.addView(textView, LayoutParamsTextView);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // The image view is null when this runs before init.
        if (mImageView != null) {
            mImageView.invalidate();
        }
    }

    public boolean isImageSet() {
        return imageSet;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Hidden children are skipped; each visible one is placed from 0,0 to this view's current
        // size.
        super.onLayout(changed, left, top, right, bottom);
        if (mImageView != null) {
            if (mImageView.getVisibility() == VISIBLE) {
                mImageView.layout(0, 0, mRootView.getWidth(), mRootView.getHeight());
            }
        }
        if (textView != null) {
            if (textView.getVisibility() == VISIBLE) {
                textView.layout(0, 0, mRootView.getWidth(), mRootView.getHeight());
                final FrameLayout.LayoutParams LayoutParamsTextView = new FrameLayout.LayoutParams(
                        mContentView.getWidth(),
                        mContentView.getHeight());
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(LayoutParamsTextView);
                // The size is recomputed on each layout pass, so the text follows the current
                // zoom.
                adjustTextSize(textView, textSize);
            }
        }
    }

    @Override
    public void setAllWidthHeight(int width, int height) {

        // The text view is not resized here; its size is set on the next onLayout.
        super.setAllWidthHeight(width, height);

        // The cast relies on the FrameLayout.LayoutParams given to the image view in init.
        FrameLayout.LayoutParams mImageViewLayoutParams =
                (FrameLayout.LayoutParams) mImageView.getLayoutParams();

        mImageViewLayoutParams.width = width;
        mImageViewLayoutParams.height = height;
        mImageView.setLayoutParams(mImageViewLayoutParams);
    }

    public void setSignImage(Bitmap bitmap) {
        // The text is not cleared, so any text already set still shows over the image.
        mImageView.setImageBitmap(bitmap);
        imageSet = true;
    }

    public void setText(String text) {
        // The bitmap is not removed; only the flag changes.
        textView.setText(text);
        imageSet = false;
    }
}
