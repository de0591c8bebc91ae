/*
 * Draws the covered text unchanged while reserving twice its measured width, so blank space
 * follows it on the line.
 */
package com.mivato.login.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class PhoneNumber344FormatSpan extends ReplacementSpan {

    // Reserves twice the measured width of the covered text
    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // The cast truncates before doubling, so a measured 10.6 pixels becomes 10 and reserves
        // 20.
        return (int) paint.measureText(charSequence, start, end) * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(charSequence, start, end, x, y, paint);
    }
}
