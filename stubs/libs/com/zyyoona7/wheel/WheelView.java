/*
 * Stand-in for zyyoona7 WheelView's WheelView<T> (com.zyyoona7.wheel), which no registry here serves:
 * a wheel of items (shown as text) that the user scrolls, built on the platform's NumberPicker. Each
 * item the user scrolls to is reported to the OnItemSelectedListener.
 */
package com.zyyoona7.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends NumberPicker {
    private List<T> mData = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(List<T> data) {
        mData = data;
        String[] values = new String[Math.max(1, data.size())];
        values[0] = "";
        for (int i = 0; i < data.size(); i++) {
            values[i] = String.valueOf(data.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setWrapSelectorWheel(false);
    }

    public List<T> getData() {
        return mData;
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public int getSelectedItemPosition() {
        return getValue();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onItemSelected(this, mData.get(newVal), newVal));
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<?> wheelView, T data, int position);
    }
}
