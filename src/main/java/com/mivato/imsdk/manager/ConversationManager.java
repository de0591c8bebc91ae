/*
 * Keeps local conversation records and notifies registered listeners of changes. Reads and writes
 * go through DAOs obtained from the shared DatabaseManager. Most methods run on the inherited
 * cached thread pool and post results or listener callbacks back to the main thread through the
 * Handler, while delete, getId and getTotalUnreadCount run on the caller's thread.
 * Single-conversation reads and the sorted list are enriched before delivery: do-not-disturb comes
 * from the user or group table depending on message type, and last-message fields come from the
 * message returned by getLastInConversation. The sorted list also drops chats whose peer is
 * flagged as blacklisted.
 */
package com.mivato.imsdk.manager;

import com.google.gson.Gson;
import com.mivato.db.DatabaseManager;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.db.IConversationDao;
import com.mivato.im.db.IGroupChatDao;
import com.mivato.im.db.IMsgDao;
import com.mivato.im.db.IUserDao;
import com.mivato.im.enums.MsgType;
import com.mivato.im.manager.IConversationManager;
import com.mivato.imsdk.callback.FailureRunnable;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.callback.OnConversationListener;
import com.mivato.imsdk.callback.SuccessRunnable;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 会话管理类，对外提供接口：
 * 1、增删会话
 * 2、查询会话列表
 * 3、查询会话列表，按照置顶以及时间排序
 * 4、查询单个会话
 * 5、更新会话、新增会话监听
 * 6、查询总的未读消息数
 */
public class ConversationManager extends AbsManager<IConversationManager> {
    /**
     * CopyOnWriteArraySet ignores a listener added twice and lets the main-thread loops iterate a
     * snapshot while other threads register or unregister.
     */
    private final Set<OnConversationListener> mOnConversationListeners = new CopyOnWriteArraySet<>();
    private final IConversationDao mConversationDao;
    private final IMsgDao mMsgDao;
    private final IUserDao mUserDao;
    private final IGroupChatDao mGroupChatDao;

    public ConversationManager(DatabaseManager databaseManager) {
        super(databaseManager);
        // Each DAO is fetched once here: mMsgDao supplies last messages and deletes a
        // conversation's messages, while mUserDao and mGroupChatDao supply the do-not-disturb and
        // blacklist flags.
        mMsgDao = databaseManager.getDao(IMsgDao.class);
        mConversationDao = databaseManager.getDao(IConversationDao.class);
        mUserDao = databaseManager.getDao(IUserDao.class);
        mGroupChatDao = databaseManager.getDao(IGroupChatDao.class);
    }

    public void registerOnConversationListener(OnConversationListener onConversationListener) {
        mOnConversationListeners.add(onConversationListener);
    }

    public void unregisterOnConversationListener(OnConversationListener onConversationListener) {
        mOnConversationListeners.remove(onConversationListener);
    }

    /**
     * Returns the live set rather than a copy, so callers can iterate it or change it directly.
     */
    public Set<OnConversationListener> getOnConversationListeners() {
        return mOnConversationListeners;
    }

    /**
     * 删除会话
     *
     * @param id 会话ID
     */
    public void delete(final long id) {
        // Runs synchronously on the caller's thread inside one transaction so that the
        // conversation row and its messages are removed together.
        mDatabaseManager.beginTransaction();
        try {
            int result = mConversationDao.deleteById(id); // 删除会话
            // When no row matched the ID, messages are left alone, the transaction is never marked
            // successful and listeners are not told; for example, deleting an ID that doesn't
            // exist only opens and closes the transaction.
            if (result > 0) {
                mMsgDao.delete(id); // 清空会话消息
                mDatabaseManager.setTransactionSuccessful();
                // Listeners get onDelete on the main thread; the runnable is posted before the
                // finally block reaches endTransaction.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnConversationListener onConversationListener : mOnConversationListeners) {
                            onConversationListener.onDelete(id);
                        }
                    }
                });
            }
        } catch (Exception exception) {
            // Exceptions are only printed, so the caller gets no signal; the finally block still
            // closes the transaction.
            exception.printStackTrace();
        } finally {
            mDatabaseManager.endTransaction();
        }
    }

    /**
     * 更新会话
     * 默认更新它的修改时间
     *
     * @param conversationBean
     */
    public void insertOrUpdate(final ConversationBean conversationBean) {
        // Shorthand that always refreshes updateTime.
        insertOrUpdate(conversationBean, true);
    }

    /**
     * 更新会话
     *
     * @param conversationBean
     * @param isUpdateUpdateTime 是否更新它的修改时间
     */
    public void insertOrUpdate(final ConversationBean conversationBean, final boolean isUpdateUpdateTime) {
        // The work runs on the thread pool, so the bean is changed and written after this method
        // returns; callers can't rely on the new times being set yet.
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // extendBean is serialized into extendJson on every call, so the stored JSON
                // follows the bean's current extendBean.
                conversationBean.setExtendJson(new Gson().toJson(conversationBean.getExtendBean()));
                if (isUpdateUpdateTime) {
                    conversationBean.setUpdateTime(System.currentTimeMillis());
                }
                // The update is tried first. A positive row count means the conversation already
                // existed, so only onUpdate is sent and the early return skips the insert.
                int updateResult = mConversationDao.updateById(conversationBean);
                if (updateResult > 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnConversationListener onConversationListener : mOnConversationListeners) {
                                onConversationListener.onUpdate(conversationBean);
                            }
                        }
                    });
                    return;
                }
                // Reached only when no row was updated, as for a new conversation. Both createTime
                // and updateTime are set to now, even if isUpdateUpdateTime was false.
                conversationBean.setCreateTime(System.currentTimeMillis());
                conversationBean.setUpdateTime(System.currentTimeMillis());
                long insertResult = mConversationDao.insert(conversationBean);
                // A non-positive insert result means nothing was written; then no listener is
                // notified and the caller hears nothing.
                if (insertResult > 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnConversationListener onConversationListener : mOnConversationListeners) {
                                onConversationListener.onInsert(conversationBean);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Synchronous lookup of a conversation ID by the peer's toId, run on the caller's thread.
     */
    public long getId(long toId) {
        return mConversationDao.selectId(toId);
    }

    /**
     * 通过会话ID获取会话
     *
     * @param id 会话ID
     */
    public void getById(final long id, final IMCallback<ConversationBean> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // A missing row is reported through the callback as a failure carrying an
                // Exception with no message, posted to the main thread.
                final ConversationBean conversationBean = mConversationDao.selectById(id);
                if (conversationBean == null) {
                    mHandler.post(new FailureRunnable<>(callback, new Exception()));
                } else {
                    // Do-not-disturb isn't taken from the conversation row. Chats read it from the
                    // user table and group chats from the group table, both keyed by toId; other
                    // message types keep whatever the bean already holds.
                    if (conversationBean.getMsgType() == MsgType.CHAT) {
                        conversationBean.setDoNotDisturb(mUserDao.getIsDisturb(conversationBean.getToId()));
                    } else if (conversationBean.getMsgType() == MsgType.GROUP_CHAT) {
                        conversationBean.setDoNotDisturb(mGroupChatDao.getDoNotDisturb(conversationBean.getToId()));
                    }
                    // The last-message fields are copied from the message returned by
                    // getLastInConversation; when it returns null, they keep their loaded values.
                    MsgBean lastMsgBean = mMsgDao.getLastInConversation(conversationBean.getId());
                    if (lastMsgBean != null) {
                        conversationBean.setLastMsgFromId(lastMsgBean.getFromId());
                        conversationBean.setLastMsgContent(lastMsgBean.getContent());
                        conversationBean.setLastMsgContentType(lastMsgBean.getContentType());
                        conversationBean.setLastMsgStatus(lastMsgBean.getStatus());
                        conversationBean.setLastMsgBody(lastMsgBean.getBody());
                        conversationBean.setLastMsgServerTime(lastMsgBean.getServerTime());
                    }
                    mHandler.post(new SuccessRunnable<>(callback, conversationBean));
                }
            }
        });
    }

    /**
     * 通过会话对象ID获取会话
     *
     * @param toId 会话对象ID
     */
    public void getByToId(final long toId, final IMCallback<ConversationBean> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Enriched the same way as getById, but the row is found by the peer's toId rather
                // than by the conversation ID.
                final ConversationBean conversationBean = mConversationDao.getByToId(toId);
                if (conversationBean == null) {
                    mHandler.post(new FailureRunnable<>(callback, new Exception()));
                } else {
                    if (conversationBean.getMsgType() == MsgType.CHAT) {
                        conversationBean.setDoNotDisturb(mUserDao.getIsDisturb(conversationBean.getToId()));
                    } else if (conversationBean.getMsgType() == MsgType.GROUP_CHAT) {
                        conversationBean.setDoNotDisturb(mGroupChatDao.getDoNotDisturb(conversationBean.getToId()));
                    }
                    MsgBean lastMsgBean = mMsgDao.getLastInConversation(conversationBean.getId());
                    if (lastMsgBean != null) {
                        conversationBean.setLastMsgFromId(lastMsgBean.getFromId());
                        conversationBean.setLastMsgContent(lastMsgBean.getContent());
                        conversationBean.setLastMsgContentType(lastMsgBean.getContentType());
                        conversationBean.setLastMsgStatus(lastMsgBean.getStatus());
                        conversationBean.setLastMsgBody(lastMsgBean.getBody());
                        conversationBean.setLastMsgServerTime(lastMsgBean.getServerTime());
                    }
                    mHandler.post(new SuccessRunnable<>(callback, conversationBean));
                }
            }
        });
    }

    /**
     * 获取全部会话列表
     *
     * @param callback
     */
    public void getList(final IMCallback<List<ConversationBean>> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Returns the DAO list as-is: no blacklist filtering, no do-not-disturb or
                // last-message fields, and no sorting beyond the DAO's order. A null list is still
                // delivered as success.
                final List<ConversationBean> conversationBeanList = mConversationDao.selectList();
                mHandler.post(new SuccessRunnable<>(callback, conversationBeanList));
            }
        });
    }

    /**
     * 获取会话列表
     * 置顶的在最上面，没置顶的按时间倒序排序
     *
     * @param callback
     */
    public void getListOrderByTopDescAndLastMsgTimeDesc(final IMCallback<List<ConversationBean>> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final List<ConversationBean> conversationBeanList = mConversationDao.selectList();
                // A null list skips enrichment and sorting and is still delivered to onSuccess as
                // null.
                if (conversationBeanList != null) {
                    Iterator<ConversationBean> conversationBeanIterator = conversationBeanList.iterator();
                    while (conversationBeanIterator.hasNext()) {
                        ConversationBean conversationBean = conversationBeanIterator.next();
                        if (conversationBean.getMsgType() == MsgType.CHAT) {
                            // A chat is dropped only when getIsBlack returns exactly 1; group
                            // chats are never filtered here.
                            if (mUserDao.getIsBlack(conversationBean.getToId()) == 1) { //在黑名单中
                                // Removal goes through the iterator so the loop can keep going
                                // while the list shrinks.
                                conversationBeanIterator.remove();//在黑名单中的会话不返回
                                continue;
                            }
                            conversationBean.setDoNotDisturb(mUserDao.getIsDisturb(conversationBean.getToId()));
                        } else if (conversationBean.getMsgType() == MsgType.GROUP_CHAT) {
                            conversationBean.setDoNotDisturb(mGroupChatDao.getDoNotDisturb(conversationBean.getToId()));
                        }
                        MsgBean lastMsgBean = mMsgDao.getLastInConversation(conversationBean.getId());
                        if (lastMsgBean != null) {
                            conversationBean.setLastMsgFromId(lastMsgBean.getFromId());
                            conversationBean.setLastMsgContent(lastMsgBean.getContent());
                            conversationBean.setLastMsgContentType(lastMsgBean.getContentType());
                            conversationBean.setLastMsgStatus(lastMsgBean.getStatus());
                            conversationBean.setLastMsgBody(lastMsgBean.getBody());
                            conversationBean.setLastMsgServerTime(lastMsgBean.getServerTime());
                        }
                    }
                    // 排序
                    sortByTopDescAndUpdateTimeDesc(conversationBeanList);
                }
                // The delivered list is ordered by top flag and then updateTime; the
                // lastMsgServerTime filled in above plays no part in the order.
                mHandler.post(new SuccessRunnable<>(callback, conversationBeanList));
            }
        });
    }

    /**
     * 获取所有会话的未读消息之和
     *
     * @return
     */
    public int getTotalUnreadCount() {
        // Synchronous. Any exception from the DAO yields 0, so a failure looks the same as having
        // no unread messages.
        try {
            return mConversationDao.getTotalUnreadCount();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 会话根据置顶状态及更新时间降序排序
     * 置顶在上边，非置顶在下边，置顶之间以更新时间排序，非置顶之间以更新时间排序
     */
    public void sortByTopDescAndUpdateTimeDesc(List<ConversationBean> conversationBeanList) {
        // Sorts in place with Collections.sort, which is stable. Top conversations come first and
        // each group is ordered by updateTime descending, with ties keeping their input order; for
        // example A(top, 5), B(top, 9), C(not top, 20) becomes B, A, C.
        Collections.sort(conversationBeanList, new Comparator<ConversationBean>() {
            @Override
            public int compare(ConversationBean conversationBean1, ConversationBean conversationBean2) {
                // A negative result puts conversationBean1 first, so the comparator returns -1
                // when bean 1 is the only top one, or has the later updateTime within the same
                // group.
                if (conversationBean1.isTop()) { //1号置顶
                    if (conversationBean2.isTop()) {//两个都置顶
                        if (conversationBean1.getUpdateTime() > conversationBean2.getUpdateTime()) {
                            return -1;
                        } else if (conversationBean1.getUpdateTime() < conversationBean2.getUpdateTime()) {
                            return 1;
                        }
                        return 0;
                    } else {//2号没置顶
                        return -1;
                    }
                } else {//1 号没有置顶
                    if (conversationBean2.isTop()) {//2 置顶大
                        return 1;
                    } else {//2 也没有置顶
                        // With neither bean on top, the later updateTime wins; for example 20
                        // against 12 gives -1, so the one updated at 20 is listed first.
                        if (conversationBean1.getUpdateTime() > conversationBean2.getUpdateTime()) {
                            return -1;
                        } else if (conversationBean1.getUpdateTime() < conversationBean2.getUpdateTime()) {
                            return 1;
                        }
                        return 0;
                    }
                }
            }
        });
    }
}
