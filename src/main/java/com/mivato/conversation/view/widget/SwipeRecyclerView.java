/*
 * Interception and touch handling split each gesture. onInterceptTouchEvent records the down
 * point, the child under it and that child's current scroll, and takes over once a move runs
 * mostly sideways past the touch slop on a row that has a delete view. onTouchEvent then scrolls
 * that child's content with the drag, clamped to the delete width, and on release snaps it open or
 * shut. mOpenView remembers the open row, which closes when a new touch lands elsewhere or when
 * scrollRight is called.
 */
package com.mivato.conversation.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.conversation.R;

/**
 * A RecyclerView whose rows slide left under a horizontal drag to show the row's delete view
 * (id tv_command_list_item_delete, laid out past the row's right edge). A row let go past half
 * the delete view's width stays open; one row is open at a time.
 */
public class SwipeRecyclerView extends RecyclerView {
    private final int mTouchSlop;
    private View mTouchView;
    private View mOpenView;
    private float mDownX;
    private float mDownY;
    private int mDownScrollX;
    private boolean mSwiping;

    public SwipeRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A null child, a row without the delete view, or one not yet laid out gives 0. That value
     * blocks swiping and clamps any scroll to 0.
     */
    private int deleteWidth(View child) {
        View delete = child == null ? null : child.findViewById(R.id.tv_command_list_item_delete);
        return delete == null ? 0 : delete.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mSwiping = false;
                mDownX = e.getX();
                mDownY = e.getY();
                mTouchView = findChildViewUnder(e.getX(), e.getY());
                // A touch on any other row, or on empty space, closes the open row first. Touching
                // the open row itself keeps it open.
                if (mOpenView != null && mOpenView != mTouchView) {
                    scrollRight();
                }
                // Starting from the row's current scroll lets an open row be dragged from its open
                // position: a rightward drag lowers scrollX down from the delete width.
                mDownScrollX = mTouchView == null ? 0 : mTouchView.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mDownX;
                float dy = e.getY() - mDownY;
                // Returning true sends the rest of the gesture to onTouchEvent, where scrolling
                // the row replaces the list's own scrolling.
                if (deleteWidth(mTouchView) > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Touches that are not a row swipe get the normal RecyclerView handling.
        if (!mSwiping || mTouchView == null) {
            return super.onTouchEvent(e);
        }
        int max = deleteWidth(mTouchView);
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The target is the starting scroll plus the leftward drag. Example: a closed row
                // pressed at x 500 and now at 430, with delete width 180, scrolls to 70. A drag to
                // 200 gives 300, which is clamped to 180.
                int x = mDownScrollX + (int) (mDownX - e.getX());
                mTouchView.scrollTo(Math.max(0, Math.min(max, x)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Beyond half the width the row snaps open and becomes mOpenView. Otherwise it
                // snaps shut and clears mOpenView if this row was open. With width 180, a scrollX
                // of 91 opens and 90 closes.
                if (mTouchView.getScrollX() > max / 2) {
                    mTouchView.scrollTo(max, 0);
                    mOpenView = mTouchView;
                } else {
                    mTouchView.scrollTo(0, 0);
                    if (mOpenView == mTouchView) {
                        mOpenView = null;
                    }
                }
                mSwiping = false;
                break;
            default:
                break;
        }
        // During a swipe every event is consumed.
        return true;
    }

    /**
     * Slides the open row back, hiding its delete view.
     */
    public void scrollRight() {
        if (mOpenView != null) {
            mOpenView.scrollTo(0, 0);
            mOpenView = null;
        }
    }
}
