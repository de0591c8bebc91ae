/*
 * Base for managers that share one cached thread pool for background work, a Handler bound to the
 * main looper for posting results, a database manager, and an IPC interface of type T that stays
 * null until setProcessManager is called.
 */
package com.mivato.imsdk.manager;

import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;

import com.mivato.db.DatabaseManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbsManager<T extends IInterface> {
    protected final String TAG = this.getClass().getSimpleName();
    protected ExecutorService mCachedThreadPool; // 缓存线程池
    protected Handler mHandler; // 主线程
    protected DatabaseManager mDatabaseManager; // 数据库管理类
    protected T mProcessManager; // 进程间通信类

    public AbsManager(DatabaseManager databaseManager) {
        mCachedThreadPool = Executors.newCachedThreadPool();
        mHandler = new Handler(Looper.getMainLooper());
        mDatabaseManager = databaseManager;
    }

    public void setProcessManager(T processManager) {
        mProcessManager = processManager;
    }
}
