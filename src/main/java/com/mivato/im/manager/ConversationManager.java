/*
 * Service-process conversation store that reads and deletes ConversationBean rows through two DAOs
 * taken from one DatabaseManager, and reports each deletion to IMService's conversation listener.
 * Its public methods are not declared in IConversationManager, so only code holding a direct
 * reference can call them, not a binder client.
 */
package com.mivato.im.manager;

import android.os.RemoteException;

import com.mivato.db.DatabaseManager;
import com.mivato.im.IMService;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.db.IConversationDao;
import com.mivato.im.db.IMsgDao;

/**
 * 会话管理，服务进程内使用
 */
public class ConversationManager extends IConversationManager.Stub {
    private final IMService mIMService;
    private final DatabaseManager mDatabaseManager;
    private final IConversationDao mConversationDao;
    private final IMsgDao mMsgDao;

    /**
     * Both DAOs are fetched once from the same DatabaseManager whose beginTransaction and
     * endTransaction deleteByToId later brackets them with.
     */
    public ConversationManager(IMService imService, DatabaseManager databaseManager) {
        mIMService = imService;
        mDatabaseManager = databaseManager;
        mConversationDao = databaseManager.getDao(IConversationDao.class);
        mMsgDao = databaseManager.getDao(IMsgDao.class);
    }

    public ConversationBean getByToId(long toId) {
        return mConversationDao.getByToId(toId);
    }

    /**
     * 删除与toId的会话及其消息，并通知监听
     */
    public void deleteByToId(long toId) throws RemoteException {
        ConversationBean conversationBean = mConversationDao.getByToId(toId);
        // An unknown toId returns at once: nothing is deleted and the listener is not called.
        if (conversationBean == null) return;
        long id = conversationBean.getId();
        boolean deleted = false;
        mDatabaseManager.beginTransaction();
        try {
            // Messages are deleted and the transaction marked successful only when the
            // conversation row delete reports at least one row; with 0 rows the transaction ends
            // unmarked.
            if (mConversationDao.deleteById(id) > 0) {
                mMsgDao.delete(id);
                mDatabaseManager.setTransactionSuccessful();
                deleted = true;
            }
        } finally {
            mDatabaseManager.endTransaction();
        }
        // Called after endTransaction, so an exception from the listener cannot leave the
        // transaction open. The call is skipped when nothing was deleted or no listener is set.
        if (deleted && mIMService.getOnConversationListener() != null) {
            mIMService.getOnConversationListener().onDelete(id);
        }
    }
}
