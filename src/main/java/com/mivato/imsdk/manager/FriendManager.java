/*
 * Bridges friend operations to a remote process and reads friend data from the local database.
 * Each write-style operation first requires the IPC interface set through setProcessManager. It
 * then runs the remote call on the thread pool and hands the RequestResultBean to requestResult,
 * which posts success or a failure-specific exception to the main thread. List queries read DAOs
 * on the thread pool and post their results, while a few lookups and the friend-request update and
 * delete helpers run synchronously on the caller's thread. Registered listeners hear about
 * friend-request updates and deletions.
 */
package com.mivato.imsdk.manager;

import android.os.RemoteException;

import com.mivato.db.DatabaseManager;
import com.mivato.im.bean.RequestResultBean;
import com.mivato.im.bean.po.FriendRequestBean;
import com.mivato.im.bean.po.GreetMsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.db.IFriendDao;
import com.mivato.im.db.IFriendRequestDao;
import com.mivato.im.db.IGreetMsgDao;
import com.mivato.im.enums.Source;
import com.mivato.im.manager.IFriendManager;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.FailureRunnable;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.callback.OnFriendListener;
import com.mivato.imsdk.callback.SuccessRunnable;
import com.mivato.imsdk.exception.AlreadyContactException;
import com.mivato.imsdk.exception.ApplyExpiredException;
import com.mivato.imsdk.exception.BlackException;
import com.mivato.imsdk.exception.CanNotOperateYourselfException;
import com.mivato.imsdk.exception.CollectLimitException;
import com.mivato.imsdk.exception.FriendLimitException;
import com.mivato.imsdk.exception.NotConnectException;
import com.mivato.imsdk.exception.NotContactException;
import com.mivato.imsdk.exception.OtherFriendLimitException;
import com.mivato.imsdk.exception.TimeOutException;
import com.mivato.imsdk.exception.UnknownException;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FriendManager extends AbsManager<IFriendManager> {
    /**
     * Duplicate registrations are ignored and iteration sees a snapshot, so listeners may be added
     * or removed while notifications run.
     */
    private final Set<OnFriendListener> mOnFriendListeners = new CopyOnWriteArraySet<>();
    private final IFriendDao mFriendDao;
    private final IFriendRequestDao mFriendRequestDao;
    private final IGreetMsgDao mGreetMsgDao;

    public FriendManager(DatabaseManager databaseManager) {
        super(databaseManager);
        // The DAOs are fetched once from the shared DatabaseManager and serve only the local reads
        // and the friend-request helpers; remote operations don't use them.
        mFriendDao = databaseManager.getDao(IFriendDao.class);
        mFriendRequestDao = databaseManager.getDao(IFriendRequestDao.class);
        mGreetMsgDao = databaseManager.getDao(IGreetMsgDao.class);
    }

    public void registerOnFriendListener(OnFriendListener onFriendListener) {
        mOnFriendListeners.add(onFriendListener);
    }

    public void unregisterOnFriendListener(OnFriendListener onFriendListener) {
        mOnFriendListeners.remove(onFriendListener);
    }

    /**
     * Returns the live set rather than a copy.
     */
    public Set<OnFriendListener> getOnFriendListeners() {
        return mOnFriendListeners;
    }

    /**
     * 发送加好友请求
     *
     * @param toId  对方ID
     * @param extra 附加消息
     */
    public void add(final long toId, final String extra, final Source source, final IMCallback<Object> callback) {
        // Before connection, the callback fails at once on the caller's thread with the message
        // "Please connect.", instead of going through the main-thread Handler.
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // source is sent as its code, and the remote answer is translated by
                    // requestResult.
                    RequestResultBean requestResultBean = mProcessManager.add(toId, extra, source.getCode());
                    requestResult(requestResultBean, callback);
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                    mHandler.post(new FailureRunnable<Object>(callback, exception));
                }
            }
        });
    }

    /**
     * 同意加为好友
     *
     * @param toId 对方ID
     */
    public void agreeAdd(final long toId, final IMCallback<Object> callback) {
        // Like add, this fails immediately on the caller's thread if no IPC interface has been
        // set.
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Accepts the request from toId remotely; on success, onSuccess receives null.
                    RequestResultBean requestResultBean = mProcessManager.agreeAdd(toId);
                    requestResult(requestResultBean, callback);
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                    mHandler.post(new FailureRunnable<Object>(callback, exception));
                }
            }
        });
    }

    /**
     * 拒绝加为好友
     *
     * @param toId 对方ID
     */
    public void refuseAdd(final long toId, final IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Rejection takes the same remote path, and the result's failure type decides
                    // which exception the callback gets.
                    RequestResultBean requestResultBean = mProcessManager.refuseAdd(toId);
                    requestResult(requestResultBean, callback);
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                    mHandler.post(new FailureRunnable<Object>(callback, exception));
                }
            }
        });
    }

    /**
     * 删除好友
     *
     * @param toId 对方ID
     */
    public void delete(final long toId, final IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The friend is removed by the remote call only; this method touches no local
                    // friend rows and notifies no listener.
                    RequestResultBean requestResultBean = mProcessManager.delete(toId);
                    requestResult(requestResultBean, callback);
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                    mHandler.post(new FailureRunnable<Object>(callback, exception));
                }
            }
        });
    }

    /**
     * 设置备注
     *
     * @param toId   对方ID
     * @param remark 备注
     */
    public void setRemark(final long toId, final String remark, final IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // remark is passed to the remote call exactly as given, with no check for null
                    // or empty values.
                    RequestResultBean requestResultBean = mProcessManager.setRemark(toId, remark);
                    requestResult(requestResultBean, callback);
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                    mHandler.post(new FailureRunnable<Object>(callback, exception));
                }
            }
        });
    }

    /**
     * 设置黑名单
     *
     * @param toId        对方ID
     * @param isBlackList true:设置 false:解除
     */
    public void setBlackList(final long toId, final boolean isBlackList, final IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // isBlackList true asks the remote side to add toId to the blacklist, and
                    // false asks it to remove toId.
                    RequestResultBean requestResultBean = mProcessManager.setBlackList(toId, isBlackList);
                    requestResult(requestResultBean, callback);
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                    mHandler.post(new FailureRunnable<Object>(callback, exception));
                }
            }
        });
    }

    /**
     * 设置收藏
     *
     * @param toId      对方ID
     * @param isCollect true:设置 false:解除
     */
    public void setCollect(final long toId, final boolean isCollect, final IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the remote side reports COLLECT_LIMIT, the callback receives a
                    // CollectLimitException.
                    RequestResultBean requestResultBean = mProcessManager.setCollect(toId, isCollect);
                    requestResult(requestResultBean, callback);
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                    mHandler.post(new FailureRunnable<Object>(callback, exception));
                }
            }
        });
    }

    /**
     * 设置置顶
     *
     * @param toId  对方ID
     * @param isTop true:设置 false:解除
     */
    public void setTop(final long toId, final boolean isTop, final IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The top state changes only through the remote call; nothing in this class
                    // updates local rows or notifies listeners for it.
                    RequestResultBean requestResultBean = mProcessManager.setTop(toId, isTop);
                    requestResult(requestResultBean, callback);
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                    mHandler.post(new FailureRunnable<Object>(callback, exception));
                }
            }
        });
    }


    /**
     * 设置免打扰
     *
     * @param toId           对方ID
     * @param isDoNotDisturb true:设置 false:解除
     */
    public void setDoNotDisturb(final long toId, final boolean isDoNotDisturb, final IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // As with the other setters, success carries no data, so onSuccess receives
                    // null.
                    RequestResultBean requestResultBean = mProcessManager.setDoNotDisturb(toId, isDoNotDisturb);
                    requestResult(requestResultBean, callback);
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                    mHandler.post(new FailureRunnable<Object>(callback, exception));
                }
            }
        });
    }

    /**
     * 请求回复消息
     *
     * @param toId 对方Id
     * @param msg  向对方索要的回复消息
     */
    public void requestReply(final long toId, final String msg, final IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // msg is the reply text requested from toId, sent exactly as given.
                    RequestResultBean requestResultBean = mProcessManager.requestReply(toId, msg);
                    requestResult(requestResultBean, callback);
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                    mHandler.post(new FailureRunnable<Object>(callback, exception));
                }
            }
        });
    }

    /**
     * Called on a worker thread, and each branch posts exactly one callback to the main thread. A
     * successful result ignores the failure type entirely.
     */
    private void requestResult(RequestResultBean requestResultBean, IMCallback<Object> callback) {
        if (requestResultBean.isSuccess()) {
            mHandler.post(new SuccessRunnable<Object>(callback, null));
        } else {
            // Each remote failure type maps to its own exception class so callers can tell them
            // apart with instanceof; for example, NOT_FRIEND becomes NotContactException and
            // ALREADY_FRIEND becomes AlreadyContactException.
            switch (requestResultBean.getFailureType()) {
                case NOT_CONNECT:
                    mHandler.post(new FailureRunnable<Object>(callback, new NotConnectException()));
                    break;
                case TIMEOUT:
                    mHandler.post(new FailureRunnable<Object>(callback, new TimeOutException()));
                    break;
                case UNKNOWN:
                    mHandler.post(new FailureRunnable<Object>(callback, new UnknownException()));
                    break;
                case NOT_FRIEND:
                    mHandler.post(new FailureRunnable<Object>(callback, new NotContactException()));
                    break;
                case YOU_ARE_IN_BLACK_LIST:
                    mHandler.post(new FailureRunnable<Object>(callback, new BlackException()));
                    break;
                case CAN_NOT_OPERATE_YOURSELF:
                    mHandler.post(new FailureRunnable<Object>(callback, new CanNotOperateYourselfException()));
                    break;
                case ALREADY_FRIEND:
                    mHandler.post(new FailureRunnable<Object>(callback, new AlreadyContactException()));
                    break;
                case OTHER_FRIEND_LIMIT:
                    mHandler.post(new FailureRunnable<Object>(callback, new OtherFriendLimitException()));
                    break;
                case FRIEND_LIMIT:
                    mHandler.post(new FailureRunnable<Object>(callback, new FriendLimitException()));
                    break;
                case COLLECT_LIMIT:
                    mHandler.post(new FailureRunnable<Object>(callback, new CollectLimitException()));
                    break;
                case APPLY_EXPIRED:
                    mHandler.post(new FailureRunnable<Object>(callback, new ApplyExpiredException()));
                    break;
                // Any failure type not listed above produces a plain Exception with no message.
                default:
                    mHandler.post(new FailureRunnable<Object>(callback, new Exception()));
                    break;
            }
        }

    }

    /**
     * 获取好友列表
     */
    public void getList(final IMCallback<List<UserBean>> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Reads through selectListWithUser; whatever it returns, including null or an
                // empty list, is delivered to onSuccess.
                List<UserBean> userBeanList = mFriendDao.selectListWithUser();
                mHandler.post(new SuccessRunnable<>(callback, userBeanList));
            }
        });
    }

    /**
     * 获取全部的好友列表
     */
    public void getAllList(final IMCallback<List<UserBean>> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Uses selectAllList instead of selectListWithUser, and the results are passed on
                // without filtering.
                List<UserBean> userBeanList = mFriendDao.selectAllList();
                mHandler.post(new SuccessRunnable<>(callback, userBeanList));
            }
        });
    }

    /**
     * 获取加好友可靠通知列表
     * 好友 申请/通知
     */
    public void getRequestList(final IMCallback<List<FriendRequestBean>> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Friend requests are delivered in the DAO's order with no filtering; an empty
                // result is still a success.
                List<FriendRequestBean> userBeanList = mFriendRequestDao.selectListWithUserBean();
                mHandler.post(new SuccessRunnable<>(callback, userBeanList));
            }
        });
    }

    /**
     * 获取打招呼消息
     */
    public List<GreetMsgBean> getGreetMsgList(long toId) {
        // Synchronous. It reads the current login ID from IMSdk.SINGLETON, so getLoginInfoBean()
        // must be non-null or this throws NullPointerException.
        return mGreetMsgDao.selectList(toId, IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id);
    }

    /**
     * 获取打招呼消息
     */
    public void getGreetMsgList(final long toId, final IMCallback<List<GreetMsgBean>> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Runs the same query as the synchronous overload on the thread pool. The login ID
                // is read when the task runs, not when it is submitted.
                List<GreetMsgBean> userBeanList = mGreetMsgDao.selectList(toId, IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id);
                mHandler.post(new SuccessRunnable<>(callback, userBeanList));
            }
        });
    }

    /**
     * 获取好友请求
     */
    public FriendRequestBean selectById(long friendRequestId) {
        // Synchronous lookup on the caller's thread.
        return mFriendRequestDao.selectById(friendRequestId);
    }

    /**
     * 获取数据库好友表的 toId 是否判断为好友 friend!=null为好友
     */
    public Boolean isFriend(long toId) {
        // Friendship depends only on whether the DAO finds a row for toId, and the Boolean
        // returned is never null.
        return mFriendDao.friend(toId) != null;
    }


    /**
     * 更新好友请求表信息
     */
    public void updateFriendRequest(FriendRequestBean friendRequestBean) {
        // Runs on the caller's thread and notifies listeners only when at least one row changed,
        // so updating a missing request does nothing visible.
        if (mFriendRequestDao.updateById(friendRequestBean) > 0) {
            for (OnFriendListener onFriendListener : mOnFriendListeners) {
                onFriendListener.onRequestUpdate(friendRequestBean);
            }
        }
    }

    /**
     * 删除好友请求表信息
     */
    public void deleteFriendRequest(long friendRequestId) {
        // Greet messages are cleared through mGreetMsgDao as well. Listeners are told on the
        // caller's thread whatever deleteById returned, unlike updateFriendRequest, which checks
        // the row count.
        mFriendRequestDao.deleteById(friendRequestId);
        mGreetMsgDao.delete(friendRequestId, friendRequestId);
        for (OnFriendListener onFriendListener : mOnFriendListeners) {
            onFriendListener.onRequestDelete(friendRequestId);
        }
    }

}
