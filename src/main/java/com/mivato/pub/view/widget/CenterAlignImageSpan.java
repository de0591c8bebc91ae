/*
 * An ImageSpan that centres its drawable on the vertical middle of the surrounding font. getSize
 * reshapes the line's font metrics so the drawable's height is spread evenly around the font's
 * midpoint. draw then translates the canvas so the drawable's middle lands at the same point
 * relative to the baseline. The drawable is fetched once and held through a weak reference between
 * draws.
 */
package com.mivato.pub.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * 可居中对齐的ImageSpan
 */
public class CenterAlignImageSpan extends ImageSpan {

    /**
     * This weak reference lets the drawable be collected. getCachedDrawable refetches it when the
     * reference is cleared.
     */
    private WeakReference<Drawable> mDrawableRef;

    public CenterAlignImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenterAlignImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;

            // The line metrics are replaced outright, centred on the font midpoint. Example:
            // ascent -40 and descent 10 give fontHeight 50 and centerY -15; a 30px drawable then
            // sets ascent and top to -30, and bottom and descent to 0.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // The span's width is taken as the right edge of the bounds, which equals the drawable
        // width when left is 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        int drHeight = b.getBounds().bottom - b.getBounds().top;
        // Here y is the baseline, so this is the same font midpoint used in getSize. Example: y
        // 100, descent 10 and fontHeight 50 give centerY 85, and a 30px drawable is drawn from 70.
        int centerY = y + fmPaint.descent - fontHeight / 2;
        int transY = centerY - drHeight / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;
        if (wr != null) {
            d = wr.get();
        }
        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        }
        return d;
    }
}
