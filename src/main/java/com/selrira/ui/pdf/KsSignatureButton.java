/*
 * Shows a transparent KsButton in the signature view's content area, labelled from a string
 * resource, with text sized to the PDF zoom. init creates and adds the button, and onLayout
 * rescales its text and stretches it over the root view. setText also rescales the text.
 * setAllWidthHeight forwards the size to the base class and gives the button matching layout
 * params.
 */
package com.selrira.ui.pdf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.selrira.ui.Color2;
import com.selrira.ui.ChatDimens;
import com.selrira.ui.StringResources;
import com.selrira.ui.views.KsButton;

/**
 * Button that marks a signature field in the PDF view.
 */
public class KsSignatureButton extends KsSignatureView {

    public static final String TAG = "KsSignatureButton";

    private KsButton mKsButton;

    public KsSignatureButton(final Context context) {
        super(context);
    }

    public KsSignatureButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public KsSignatureButton(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales the button text with the current zoom of the PDF view.
     */
    public void adjustTextSize() {
        // For example, zoom 2 gives 2 × 8 × 0.5 = 8 sp; this replaces the resource size set in
        // init.
        final double textSizeInSp = pdfViewCtrl.getZoom() * 8.0 * 0.5;
        mKsButton.setPadding(0, 0, 0, 0);
        mKsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) textSizeInSp);
    }

    public KsButton getKsButton() {
        return mKsButton;
    }

    /**
     * The button fills the view with no margin.
     */
    public int getMarginInPixel() {
        return 0;
    }

    @Override
    public void init(final Context context) {
        super.init(context);

        final FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

        mKsButton = new KsButton(context);
        // Clearing the minimum sizes and padding lets the button shrink to small signature fields.
        mKsButton.setMinWidth(0);
        mKsButton.setMinHeight(0);
        mKsButton.setPadding(0, 0, 0, 0);
        mKsButton.setText(context.getResources().getString(StringResources.ks_signdoc_005_signdoc_view_button_signhere));
        mKsButton.setBackgroundColor(Color.TRANSPARENT);
        mKsButton.setTextColor(getResources().getColor(Color2.ksSignatureButtonTextColor));
        // This size holds only until the first onLayout or setText call applies the zoom-based
        // size.
        mKsButton.setTextSize(getResources().getDimension(ChatDimens.ksSignatureButtonTextSize));

        mContentView.addView(mKsButton, layoutParams);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        adjustTextSize();
        // Lays the button over the full root view from its origin.
        mKsButton.layout(0, 0, mRootView.getWidth(), mRootView.getHeight());
    }

    @Override
    public void setAllWidthHeight(final int width, final int height) {
        super.setAllWidthHeight(width, height);

        final FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(width, height);
        // Centres the label within the new size.
        mKsButton.setGravity(Gravity.CENTER);
        layoutParams.width = width;
        layoutParams.height = height;
        mKsButton.setLayoutParams(layoutParams);
    }

    public void setText(final String text) {
        mKsButton.setText(text);
        // Rescales right away so the new label matches the current zoom.
        adjustTextSize();
    }

}
