/*
 * Manages chat messages by combining a local DAO with a remote process manager reached through
 * AIDL-style Binder calls. Inserts, sends and resends go through mProcessManager and quietly do
 * nothing, or hand back the input, when it is absent. Local edits and queries go straight to
 * mMsgDao. Blocking work runs on mCachedThreadPool, and results and change events are posted
 * through mHandler to callbacks and to each registered OnMsgListener.
 */
package com.mivato.imsdk.manager;

import android.os.RemoteException;

import com.mivato.db.DatabaseManager;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.db.IMsgDao;
import com.mivato.im.enums.MsgStatus;
import com.mivato.im.manager.IMsgManager;
import com.mivato.im.util.MsgFactory;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.callback.OnMsgListener;
import com.mivato.imsdk.callback.OnSendMsgListener;
import com.mivato.imsdk.callback.SuccessRunnable;
import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.timessage.TiMessage;
import com.brilerix.ticommon.timessage.TiMessageParser;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MsgManager extends AbsManager<IMsgManager> {
    /**
     * Each notification loop iterates a snapshot of this copy-on-write set, so listeners can be
     * added or removed mid-loop. Adding the same listener twice keeps one entry, so it is notified
     * once.
     */
    private final Set<OnMsgListener> mOnMsgListeners = new CopyOnWriteArraySet<>();
    private final IMsgDao mMsgDao;

    public MsgManager(DatabaseManager databaseManager) {
        super(databaseManager);
        mMsgDao = databaseManager.getDao(IMsgDao.class);
    }

    public void registerOnMessageListener(OnMsgListener l) {
        mOnMsgListeners.add(l);
    }

    public void unregisterOnMessageListener(OnMsgListener l) {
        mOnMsgListeners.remove(l);
    }

    /**
     * Returns the live set itself, so a caller that adds to it changes who gets notified.
     */
    public Set<OnMsgListener> getOnMsgListeners() {
        return mOnMsgListeners;
    }

    /**
     * Inserts through the other process and returns the bean that process hands back. With no
     * process manager, or after a RemoteException, the same input object is returned unchanged.
     */
    public MsgBean insertMsg(MsgBean msgBean) {
        if (mProcessManager == null) {
            return msgBean;
        }

        try {
            return mProcessManager.insertMsg(msgBean);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return msgBean;
    }

    /**
     * Runs on the caller's thread. It re-encodes the bean as a request to refresh its stored
     * content bytes, stamps the update time and writes by id. Listeners get onUpdate only when at
     * least one row changed, so updating an id with no row is silent.
     */
    public void updateMsg(MsgBean msgBean) {
        msgBean.setContent(MsgFactory.msgBean2TiRequest(msgBean).toBytes());
        msgBean.setUpdateTime(System.currentTimeMillis());
        if (mMsgDao.updateById(msgBean) > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnMsgListener l : mOnMsgListeners) {
                        l.onUpdate(msgBean);
                    }
                }
            });
        }
    }

    /**
     * Same as the three-argument form with doNotSendIfNotExist set to false.
     */
    public void sendMsg(MsgBean msgBean, OnSendMsgListener onSendMsgListener) {
        sendMsg(msgBean, false, onSendMsgListener);
    }

    /**
     * Returns at once. With no process manager the send is dropped and the listener is never
     * called. Otherwise the remote call runs on the pool, and each onSending from the other
     * process is re-posted with the bean that process supplies, not the one passed in.
     */
    public void sendMsg(final MsgBean msgBean, boolean doNotSendIfNotExist, final OnSendMsgListener onSendMsgListener) {
        if (mProcessManager == null) {
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    mProcessManager.sendMsg(msgBean, doNotSendIfNotExist, new com.mivato.im.callback.OnSendMsgListener.Stub() {
                        @Override
                        public void onSending(MsgBean msgBean) throws RemoteException {
                            if (onSendMsgListener == null) {
                                return;
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onSendMsgListener.onSending(msgBean);
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    // A failed remote call is only logged, and the listener hears nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A resend deletes the old row and notifies onDelete first. It then refreshes the description
     * and timestamps and sends the bean as a new message, or stores it again as FAILED when the
     * service cannot take it.
     */
    public void resendMsg(final MsgBean msgBean, final OnSendMsgListener onSendMsgListener) {
        // With no process manager nothing is deleted, sent or stored.
        if (mProcessManager == null) {
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // 删除数据 & 通知注册的OnMessageListener
                    mMsgDao.deleteById(msgBean.getId());
                    // The delete notice is queued on mHandler ahead of any onSending for the
                    // resent message, so listeners drop the old entry first.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnMsgListener onMsgListener : mOnMsgListeners) {
                                onMsgListener.onDelete(msgBean.getId());
                            }
                        }
                    });

                    // 重置MsgCreateTime & MsgSeverTime
                    TiMessage tiMessage = TiMessageParser.parse(msgBean.getContent());
                    // The stored content is parsed again. When it carries a header with code 10,
                    // that header's value becomes the description; otherwise the old description
                    // stays.
                    if (tiMessage != null) {
                        TiHeader header = tiMessage.getHeader((byte) 10);
                        if (header != null) {
                            msgBean.setDescription(header.getValue());
                        }
                    }
                    // Both times are reset to now, from two separate clock reads.
                    msgBean.setCreateTime(System.currentTimeMillis());
                    msgBean.setServerTime(System.currentTimeMillis());

                    mProcessManager.sendMsg(msgBean, false, new com.mivato.im.callback.OnSendMsgListener.Stub() {
                        @Override
                        public void onSending(MsgBean msgBean) throws RemoteException {
                            if (onSendMsgListener == null) {
                                return;
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onSendMsgListener.onSending(msgBean);
                                }
                            });
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // The old row is gone, so the message is stored again as failed, to be resent.
                    msgBean.setStatus(MsgStatus.FAILED);
                    // onInsert is posted only when the insert actually wrote a row.
                    if (mMsgDao.insert(msgBean) > 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (OnMsgListener onMsgListener : mOnMsgListeners) {
                                    onMsgListener.onInsert(msgBean);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Runs on the pool. A missing id, or a delete that removes no row, ends with no notice, so
     * onDelete goes out only for rows that existed.
     */
    public void delete(final long id) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (mMsgDao.selectById(id) == null) {
                    return;
                }
                if (mMsgDao.deleteById(id) <= 0) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnMsgListener l : mOnMsgListeners) {
                            l.onDelete(id);
                        }
                    }
                });
            }
        });
    }

    /**
     * A direct DAO read on the caller's thread.
     */
    public MsgBean selectById(long id) {
        return mMsgDao.selectById(id);
    }

    /**
     * Pages a conversation's messages on the pool and hands the list to SuccessRunnable; this
     * method has no failure path. start and limit reach the DAO unchanged.
     */
    public void getList(final long conversationId, final int start, final int limit, final IMCallback<List<MsgBean>> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final List<MsgBean> msgBeans = mMsgDao.selectList(conversationId, start, limit);
                mHandler.post(new SuccessRunnable<>(callback, msgBeans));
            }
        });
    }

    /**
     * Same as the paging above, but msgId is also passed to the DAO's four-argument selectList.
     */
    public void getList(final long conversationId, final long msgId, final int start, final int limit, final IMCallback<List<MsgBean>> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final List<MsgBean> msgBeans = mMsgDao.selectList(conversationId, msgId, start, limit);
                mHandler.post(new SuccessRunnable<>(callback, msgBeans));
            }
        });
    }

    /**
     * The count is boxed into an Integer for the callback.
     */
    public void getTotalCount(final long conversationId, final long msgId, final IMCallback<Integer> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final int totalCount = mMsgDao.selectTotalCount(conversationId, msgId);
                mHandler.post(new SuccessRunnable<>(callback, totalCount));
            }
        });
    }

    /**
     * Reads on the caller's thread, keyed by the current message's conversation and id; current
     * must not be null.
     */
    public List<MsgBean> getPreImg(MsgBean current, int limit) {
        return mMsgDao.getPreImg(current.getConversationId(), current.getId(), limit);
    }

    public List<MsgBean> getNextImg(MsgBean current, int limit) {
        return mMsgDao.getNextImg(current.getConversationId(), current.getId(), limit);
    }

    public long getLastMsgServerTimeInConversation(long conversationId) {
        return mMsgDao.getLastMsgServerTimeInConversation(conversationId);
    }
}
