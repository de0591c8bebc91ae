/*
 * Uses one delayed message on the main looper. Each time it arrives, the ViewPager moves one page
 * on and the message is sent again, so paging repeats every INTERVAL milliseconds until stop
 * removes the pending message.
 */
package com.mivato.discover.view.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 每隔固定时间把 ViewPager 翻到下一页，最后一页之后回到第一页
 */
public class AutoScrollHandler extends Handler {
    private static final int MSG_SCROLL = 1;
    private static final long INTERVAL = 3000;

    private final ViewPager viewPager;

    public AutoScrollHandler(ViewPager viewPager) {
        super(Looper.getMainLooper());
        this.viewPager = viewPager;
    }

    public void start() {
        // Clearing first means repeated start calls leave a single timer instead of several
        // stacked ones.
        removeMessages(MSG_SCROLL);
        sendEmptyMessageDelayed(MSG_SCROLL, INTERVAL);
    }

    public void stop() {
        removeMessages(MSG_SCROLL);
    }

    @Override
    public void handleMessage(Message msg) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null && adapter.getCount() > 1) {
            // The modulo wraps the last page to the first, for example with 4 pages item 3 moves
            // to (3 + 1) % 4 = 0.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
        }
        // The message is rescheduled even with no adapter or only one page, so the loop keeps
        // checking until stop is called.
        sendEmptyMessageDelayed(MSG_SCROLL, INTERVAL);
    }
}
