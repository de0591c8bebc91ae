/*
 * An image view that keeps rotating its image about the view's centre. A Handler created on the
 * thread that builds the view posts a Runnable. The Runnable adds one degree, writes the rotation
 * into the shared Matrix, invalidates the view and reposts itself. onDraw applies that matrix to
 * the canvas before the image is drawn. The loop starts 500 ms after construction, is restarted at
 * 10 ms on attach and is removed on detach.
 */
package com.mivato.contact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RadarImageView extends AppCompatImageView {

    private Handler mHandler=new Handler();
    private Matrix matrix;
    private int degrees;
    private int h;
    private int w;

    public RadarImageView(Context context) {
        this(context,null);
    }

    public RadarImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RadarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width and height are kept as the rotation pivot; before the first measure both are 0, so
        // the pivot is the top-left corner.
        w=getMeasuredWidth();
        h=getMeasuredHeight();
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The angle only grows. Rotation repeats every 360 degrees, so 370 draws the same as
            // 10.
            degrees++;
            // setRotate replaces any earlier rotation, so this rotates from identity by the full
            // angle about the centre measured in onMeasure.
            matrix.setRotate(degrees,w/2,h/2);
            invalidate();
            // Reposting keeps the loop alive. With a 10 ms delay it turns at most about 100
            // degrees per second.
            mHandler.postDelayed(mRunnable,10);
        }
    };

    private void init(){
        matrix=new Matrix();
        mHandler.postDelayed(mRunnable,500);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first ensures a reattach never leaves two loops posted, which would double the
        // speed.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable,10);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // setMatrix replaces the canvas's current matrix. It runs before super.onDraw so the image
        // is drawn rotated.
        canvas.setMatrix(matrix);
        super.onDraw(canvas);
        // After each draw the matrix is back at identity; the next tick's setRotate sets the angle
        // again.
        matrix.reset();
    }
}
