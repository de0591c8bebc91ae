/*
 * Extends ViewPager so auto-scrolling pauses while the user touches it. A press calls
 * stopAutoPlay, and a release, cancel or outside touch calls startAutoPlay; both forward to an
 * AutoScrollHandler built with this pager.
 */
package com.mivato.discover.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自动轮播的 ViewPager
 */
public class AutoScrollViewPager extends ViewPager {

    private AutoScrollHandler autoScrollHandler = new AutoScrollHandler(this);

    public AutoScrollViewPager(Context context) {
        this(context, null);
        autoScrollHandler = new AutoScrollHandler(this);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Resuming on cancel and outside as well as on release means a gesture the pager loses
        // still restarts autoplay.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            startAutoPlay();
        } else if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        }
        // The event is always passed on to ViewPager, so manual swiping keeps working while
        // autoplay is toggled.
        return super.dispatchTouchEvent(ev);
    }

    public void startAutoPlay() {
        if (autoScrollHandler != null)
            autoScrollHandler.start();
    }

    public void stopAutoPlay() {
        if (autoScrollHandler != null)
            autoScrollHandler.stop();
    }
}
