/*
 * A span that carries only a numeric id over a stretch of text. Both paint hooks are empty, so it
 * changes neither how the text is drawn nor how it is measured.
 */
package com.mivato.conversation.util;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class AtSpan extends MetricAffectingSpan {

    private long id;

    public AtSpan(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {

    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {

    }
}
