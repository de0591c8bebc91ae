/*
 * Stand-in for PhotoView 2.x's PhotoView (com.github.chrisbanes.photoview), which no registry here
 * serves. The code uses it only as an ImageView, so it is one.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
