/*
 * Stand-in for cncoderx WheelView's Wheel3DView (com.cncoderx.wheelview), which no registry here
 * serves: a wheel of text entries that the user scrolls, built on the platform's NumberPicker (drawn
 * flat, not in 3D).
 */
package com.cncoderx.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.Collection;

public class Wheel3DView extends NumberPicker {

    public Wheel3DView(Context context) {
        this(context, null);
    }

    public Wheel3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setEntries(Collection<? extends CharSequence> entries) {
        String[] values = new String[Math.max(1, entries.size())];
        values[0] = "";
        int i = 0;
        for (CharSequence entry : entries) {
            values[i++] = String.valueOf(entry);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setWrapSelectorWheel(false);
    }

    public void setCurrentIndex(int index) {
        setValue(index);
    }

    public int getCurrentIndex() {
        return getValue();
    }
}
