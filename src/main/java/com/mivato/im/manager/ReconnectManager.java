/*
 * Schedules delayed reconnection attempts for the IM service on a single daemon thread. Each
 * reconnect() call cancels any pending attempt, picks a delay from the strategy and the count of
 * attempts already run, and schedules one connect() call. release() cancels the pending attempt
 * without scheduling another.
 */
package com.mivato.im.manager;

import com.mivato.im.IMService;
import com.mivato.im.enums.ReconnectStrategy;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * @Comment: 重连管理
 */

public class ReconnectManager {
    private final String TAG = getClass().getSimpleName();
    private final IMService mIMService;

    //定时任务
    private final ScheduledExecutorService mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setName("Reconnect");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Number of attempts that actually ran; cancelled attempts are not counted, and this count
     * selects the backoff tier.
     */
    private int mCount = 0;
    /**
     * Delay in seconds of the last scheduled attempt; the non-fixed strategy grows it from its
     * previous value.
     */
    private long mDelay = 0;
    private ReconnectStrategy mReconnectStrategy = ReconnectStrategy.FIXED;//默认固定间隔(5s)

    //重连定时任务
    private ScheduledFuture<?> mReconnectSchedule;

    public ReconnectManager(IMService imService) {
        mIMService = imService;
    }

    public void setReconnectStrategy(ReconnectStrategy reconnectStrategy) {
        mReconnectStrategy = reconnectStrategy;
    }

    public void reconnect() {
        // Cancelling first keeps at most one attempt pending, so repeated calls don't stack
        // connect() calls.
        release();
        if (mReconnectStrategy == ReconnectStrategy.FIXED) {//5s固定间隔重连
            mDelay = 5;
        } else {
            // Example: starting from mCount 0 and mDelay 0, successive calls wait 1, 2, then 3
            // seconds; from 10 to 19 completed attempts the wait is 15, and after that 30.
            if (mCount < 10) {
                mDelay = mDelay + 1;
            } else if (mCount < 20) {
                mDelay = 15;
            } else {
                mDelay = 30;
            }
        }
        mReconnectSchedule = mScheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                mCount++;//计算重连次数
                mIMService.connect();
            }
        }, mDelay, TimeUnit.SECONDS);
    }

    public void release() {
        if (mReconnectSchedule != null) {
            // Passing true interrupts connect() if it is already running on the reconnect thread.
            mReconnectSchedule.cancel(true);
            mReconnectSchedule = null;
        }
    }
}
