package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, published only on JitPack, not on Maven Central).
 * The app uses it only as the ImageView that shows a picture (loaded by Coil), so this is that ImageView with
 * the library's constructors; the real one adds pinch and double-tap zoom.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // like PhotoView, the whole picture is fitted into the view
        setScaleType(ScaleType.FIT_CENTER);
    }
}
