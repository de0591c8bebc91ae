/*
 * The clear icon sits in the end compound-drawable slot. updateClearIcon shows it only while the
 * field is focused and holds text, and it runs after every text change, on every focus change and
 * once at construction. onTouchEvent treats an ACTION_UP inside the icon's width from the end edge
 * as a clear tap: it empties the text and consumes the event. All other touches get the normal
 * EditText handling.
 */
package com.mivato.conversation.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An EditText with a clear icon at its end while it has focus and text; a tap on the icon empties
 * it.
 */
public class ClearAbleEditText extends AppCompatEditText {
    private final Drawable mClearDrawable;

    public ClearAbleEditText(Context context) {
        this(context, null);
    }

    public ClearAbleEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the normal EditText styling when the view is inflated from
        // XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearAbleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The platform clear-cancel drawable is sized to a square of the text size in pixels. For
        // example, 42.0 px text gives 42×42 bounds, and that width also sets the hit zone in
        // onTouchEvent.
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        mClearDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Relative indices are start, top, end, bottom. Only the end slot is swapped, so any other
        // compound drawables on the view stay in place.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The check runs only on ACTION_UP, and only while the end drawable is present, which
        // means the icon is showing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            // In RTL the end is on the left, so the tap's x must be less than paddingLeft plus the
            // icon width. In LTR, x must exceed the width minus paddingEnd minus the icon width.
            // Example: width 600, paddingEnd 20 and icon 42 need x above 538.
            boolean atEnd = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                    ? event.getX() < getPaddingLeft() + mClearDrawable.getBounds().width()
                    : event.getX() > getWidth() - getPaddingEnd() - mClearDrawable.getBounds().width();
            if (atEnd) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
