/*
 * A custom View that draws a picker wheel. currentItem and scrollOffset decide where the rows are
 * drawn. A drag only adds to scrollOffset; on release, the offset or the tapped row becomes a step
 * count. setCurrentItem then applies the steps, clamped or wrapped, and resets the offset. The
 * listener is told only when a touch changes the index; setting it from code is silent.
 */
package com.mivato.me.view.widget.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mivato.me.view.widget.wheelview.adapter.WheelAdapter;
import com.mivato.me.view.widget.wheelview.listener.OnItemSelectedListener;

/**
 * A vertical picker wheel: the adapter's items in rows, the selected one in the middle between two
 * dividers. Dragging turns the wheel; on release it settles on the nearest row, and a tap on a row
 * selects it. Cyclic wheels wrap around; others stop at their first and last item.
 */
public class WheelView extends View {

    /**
     * FILL draws full-width lines, WRAP draws lines only around the selected text, and CIRCLE
     * draws a circle around the centre row.
     */
    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    /** Rows drawn: the selected one and three on each side. */
    private static final int VISIBLE_COUNT = 7;

    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * While this is null or empty, nothing is drawn and touches are ignored.
     */
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private String label;
    private int currentItem;
    /**
     * Wheels are cyclic unless setCyclic(false) is called.
     */
    private boolean cyclic = true;
    private float lineSpacingMultiplier = 1.6f;
    private int textColorOut = 0xFFA8A8A8;
    private int textColorCenter = 0xFF2A2A2A;
    private int dividerColor = 0xFFD5D5D5;
    private DividerType dividerType = DividerType.FILL;

    /** How far the rows are dragged from their resting place, in pixels; down is positive. */
    private float scrollOffset;
    /**
     * lastY turns each move into a small increment; downY measures the whole gesture to tell a tap
     * from a drag.
     */
    private float lastY;
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        paintOuter.setTextSize(textSize);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextSize(textSize);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintIndicator.setStyle(Paint.Style.STROKE);
        paintIndicator.setStrokeWidth(1);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Re-clamps the old index against the new item count, e.g. index 30 on a 28-item
        // non-cyclic adapter becomes 27, and no listener is called.
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** The index is wrapped on a cyclic wheel and kept within the items on another. */
    public void setCurrentItem(int currentItem) {
        int count = getItemsCount();
        if (count > 0) {
            if (cyclic) {
                // floorMod keeps negatives in range: -1 over 12 items gives 11.
                currentItem = Math.floorMod(currentItem, count);
            } else {
                currentItem = Math.max(0, Math.min(count - 1, currentItem));
            }
        }
        // With no items the index is stored as given and applied when an adapter arrives.
        this.currentItem = currentItem;
        // Any drag in progress is dropped, so rows snap to their resting place.
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /** Drawn after each item's text, e.g. "年". */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        requestLayout();
        invalidate();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        invalidate();
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        invalidate();
    }

    public void setDividerWidth(int dividerWidth) {
        paintIndicator.setStrokeWidth(dividerWidth);
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public DividerType getDividerType() {
        return dividerType;
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Re-applies the index so it fits the new wrapping rule.
        setCurrentItem(currentItem);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float getItemHeight() {
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        // Row height is the text height times the spacing; a 50 px text at 2.4 gives 120 px rows.
        return (fm.descent - fm.ascent) * lineSpacingMultiplier;
    }

    private String getContentText(int index) {
        Object item = adapter.getItem(index);
        String text = item == null ? "" : item.toString();
        // A null item shows as the empty string followed by the label.
        return label == null ? text : text + label;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Seven rows tall, e.g. 120 px rows give 840 px, unless the parent's measure spec limits
        // it.
        int height = (int) Math.ceil(getItemHeight() * VISIBLE_COUNT);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        paintOuter.setColor(textColorOut);
        paintCenter.setColor(textColorCenter);
        // half is 4, so one row beyond each visible edge is drawn and a row sliding in during a
        // drag already shows.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = Math.floorMod(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            // A positive offset moves every row down, bringing earlier items toward the centre.
            float y = centerY + i * itemHeight + scrollOffset;
            // Only the row within half a row of the centre gets the centre color.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenter : paintOuter;
            // ascent is negative, so this shift puts the text's vertical middle on y.
            canvas.drawText(getContentText(index), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paintIndicator.setColor(dividerColor);
        float top = centerY - itemHeight / 2;
        float bottom = centerY + itemHeight / 2;
        if (dividerType == DividerType.CIRCLE) {
            canvas.drawCircle(centerX, centerY, itemHeight / 2, paintIndicator);
        } else {
            float left = 0;
            float right = getWidth();
            if (dividerType == DividerType.WRAP) {
                float textWidth = paintCenter.measureText(getContentText(currentItem));
                // WRAP pads the selected text by a quarter row on each side, kept inside the view.
                left = Math.max(0, centerX - textWidth / 2 - itemHeight / 4);
                right = Math.min(getWidth(), centerX + textWidth / 2 + itemHeight / 4);
            }
            canvas.drawLine(left, top, right, top, paintIndicator);
            canvas.drawLine(left, bottom, right, bottom, paintIndicator);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getItemsCount();
        if (count == 0) {
            return false;
        }
        float itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                downY = lastY;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                if (!cyclic) {
                    // Without wrapping, rows can move down at most currentItem rows and up at most
                    // to the last item; e.g. item 2 of 10 with 100 px rows allows -700..200.
                    scrollOffset = Math.min(currentItem * itemHeight,
                            Math.max(-(count - 1 - currentItem) * itemHeight, scrollOffset));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps;
                // Movement under a quarter row counts as a tap, e.g. in an 840 px view with 120 px
                // rows, a tap at y 660 gives steps (660-420)/120 = 2.
                if (Math.abs(event.getY() - downY) < itemHeight / 4) {
                    // A tap: the row under the finger.
                    steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                } else {
                    // Math.round rounds halves up, so a 250 px downward drag on 100 px rows gives
                    // round(-2.5) = -2, two items back.
                    steps = Math.round(-scrollOffset / itemHeight);
                }
                int before = currentItem;
                setCurrentItem(currentItem + steps);
                // Compared after clamping, so a drag against the end of a non-cyclic wheel reports
                // nothing.
                if (onItemSelectedListener != null && before != currentItem) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
