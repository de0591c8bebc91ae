/*
 * Draws a radar: four fixed grey rings and a filled disc shaded with a sweep gradient that rotates
 * about the centre. A main-thread Handler reruns run every 50 ms; each run advances the angle by 4
 * degrees, rebuilds mMatrix as a rotation about the centre and invalidates. onDraw applies mMatrix
 * only to the disc, so the rings stay still. The loop is posted in init, restarted on attach and
 * stopped on detach.
 */
package com.mivato.contact.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.SweepGradient
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

import com.mivato.contact.R

class RadarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var viewWidth = 0;
    private var viewHeight = 0;

    private val mPaintNormal by lazy {
        Paint()
    }
    private val mPaintCircle by lazy {
        Paint()
    }

    private val mMatrix by lazy {
        Matrix()
    }

    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Rotation angle in degrees; 4 degrees every 50 ms is 80 degrees a second, one full turn every
     * 4.5 s.
     */
    private var start = 0f

    private val run = object : Runnable {
        override fun run() {
            start += 4
            // Reset first so each run sets the whole rotation instead of adding to the previous
            // one.
            mMatrix.reset()
            mMatrix.postRotate(start, viewWidth / 2f, viewHeight / 2f)
            invalidate()
            mHandler.postDelayed(this, 50)
        }
    }


    init {

        mPaintNormal.isAntiAlias = true
        mPaintNormal.strokeWidth = 3f
        mPaintNormal.color = Color.parseColor("#a1a1a1")
        mPaintNormal.style = Paint.Style.STROKE


        mPaintCircle.isAntiAlias = true
        mPaintCircle.color = Color.parseColor("#AAAAAAAA")

        // A FrameLayout skips onDraw while it has no background; setting one makes onDraw run.
        setBackgroundResource(R.mipmap.ic_launcher)

        mHandler.post(run)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        viewWidth = w
        viewHeight = h

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before posting keeps a single loop, so the post from init does not make the
        // sweep run at double speed.
        mHandler.removeCallbacks(run)
        mHandler.post(run)
    }

    override fun onDetachedFromWindow() {
        mHandler.removeCallbacks(run)
        super.onDetachedFromWindow()
    }


    override fun onDraw(canvas: Canvas) {
        //半径为总宽度的1/6
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth / 6f, mPaintNormal)
        //半径为总宽度的1/3
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth * 2 / 6f, mPaintNormal)
        // 11/20
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth * 11 / 20f, mPaintNormal)
        //半径为总高度的7/16
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, viewHeight * 7 / 16f, mPaintNormal)

        //中心点和半径角度过渡是关键
        val shader = SweepGradient(
            viewWidth / 2f,
            viewHeight / 2f,
            0,
            Color.parseColor("#AA00ff00")
        )
        // The gradient runs from transparent to green around the centre, giving the beam a fading
        // tail.
        mPaintCircle.shader = shader

        // The rotation is applied after the rings are drawn, so only the disc below turns.
        canvas.concat(mMatrix)

        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, viewHeight * 7 / 16f, mPaintCircle)

        super.onDraw(canvas)
    }

}
