/*
 * AppCompatImageView subclass that adds no behaviour beyond the AppCompat base.
 */
package com.selrira.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class KsImageView extends AppCompatImageView {

    public KsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
