/*
 * Base for handlers of incoming requests: each subclass decides in handleMsg whether a transaction
 * belongs to it and returns a HandleResult. A handler holds the IMService and its own thread pools
 * for background work. A static executor map keyed by group id keeps each group's tasks in order.
 */
package com.mivato.im.handler;

import com.mivato.im.IMService;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.titransaction.TiTransaction;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbsHandler {
    /**
     * Resolves to the runtime subclass name, for example "CmdHandler".
     */
    protected final String TAG = getClass().getSimpleName();
    protected ExecutorService mCachedThreadPool = Executors.newCachedThreadPool();
    protected ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    protected IMService mIMService;
    /**
     * Static, so all handler instances share one single-thread executor per group id; tasks for
     * the same group run one at a time in submission order.
     */
    protected static final Map<Long, ExecutorService> sGroupChatExecutorServiceMap = new HashMap<>();

    public AbsHandler(IMService imService) {
        this.mIMService = imService;
    }

    public abstract HandleResult handleMsg(TiConnection connection, TiTransaction transaction);

    /**
     * Creates the executor on the first task for a group id and reuses it afterwards. For example,
     * two notifications for group 42 submitted in turn run one after the other.
     */
    public void submitGroupChatTask(long groupChatId, Runnable runnable) {
        ExecutorService service = sGroupChatExecutorServiceMap.get(groupChatId);
        if (service == null) {
            service = Executors.newSingleThreadExecutor();
            sGroupChatExecutorServiceMap.put(groupChatId, service);
        }
        service.submit(runnable);
    }
}
