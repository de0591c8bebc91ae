package com.mivato.conversation.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Shows a face key such as "[smile]" as its picture, one text line high and centred on the line.
 * An unknown key shows FaceUtil's placeholder.
 */
public class CenterVerticalImageSpan extends ImageSpan {

    public CenterVerticalImageSpan(Context context, CharSequence key) {
        super(newDrawable(context, key));
    }

    /**
     * FaceUtil caches one drawable per key, so each span takes its own copy to size.
     */
    private static Drawable newDrawable(Context context, CharSequence key) {
        Drawable drawable = FaceUtil.get(context, key);
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable(context.getResources()) : drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint.FontMetricsInt origin = paint.getFontMetricsInt();
        int size = origin.descent - origin.ascent;
        getDrawable().setBounds(0, 0, size, size);
        if (fm != null) {
            fm.ascent = origin.ascent;
            fm.descent = origin.descent;
            fm.top = origin.top;
            fm.bottom = origin.bottom;
        }
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        canvas.translate(x, top + (bottom - top - drawable.getBounds().bottom) / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
