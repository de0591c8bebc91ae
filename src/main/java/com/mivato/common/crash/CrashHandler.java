/*
 * Installs itself as the process-wide handler for uncaught exceptions. It logs the thread name and
 * stack trace, then passes the crash to whichever handler was installed before it.
 */
package com.mivato.common.crash;

import android.content.Context;

import com.mivato.common.util.log.ShowLogUtil;

/**
 * 全局未捕获异常处理：记录日志后交给系统原有的处理器。
 */
public enum CrashHandler implements Thread.UncaughtExceptionHandler {
    SINGLETON;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public void init(Context context) {
        // Without this check, a second init would store itself as the previous handler and call
        // itself on every crash.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) return;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ShowLogUtil.error("uncaught exception in " + t.getName() + ": " + android.util.Log.getStackTraceString(e));
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
