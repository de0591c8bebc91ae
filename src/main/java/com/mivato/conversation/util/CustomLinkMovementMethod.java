/*
 * Link movement that fires a ClickableSpan only on a quick tap. ACTION_DOWN on a span selects the
 * span's text and records the time. ACTION_UP on a span calls onClick only if it comes within
 * CLICK_DELAY milliseconds, so a long press does not trigger the link. Touches away from any span
 * clear the selection, and those touches and all other actions fall through to LinkMovementMethod.
 */
package com.mivato.conversation.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {

    /**
     * Longest press in milliseconds that still counts as a click. A 200 ms tap clicks, while a 600
     * ms hold does nothing.
     */
    private static final long CLICK_DELAY = 500;
    private long mLastClickTime;
    private static CustomLinkMovementMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point from view coordinates to layout coordinates by subtracting
            // the padding and adding the scroll offset. For example, x=120 with 20 px left padding
            // and 0 scroll becomes 100.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off,
                    ClickableSpan.class);

            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {

                    long time = System.currentTimeMillis() - mLastClickTime;
                    if (time < CLICK_DELAY) {
                        // When spans overlap at the touched offset, only the first one returned is
                        // clicked.
                        links[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                    mLastClickTime = System.currentTimeMillis();
                }

                // Consuming both down and up on a span keeps the superclass from also handling
                // them.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Returns one lazily created shared instance, so every TextView that uses it shares the same
     * mLastClickTime.
     */
    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }

        return sInstance;
    }
}
