/*
 * Looks up, fetches and updates user data, checking the local user table first and falling back to
 * the process manager for server calls. Each callback method runs its work as a task on
 * mCachedThreadPool and reports the result by posting a SuccessRunnable or FailureRunnable through
 * mHandler. The synchronous variants run the same local-then-server lookup on the caller's own
 * thread and return null when nothing is found. Server-bound methods first require mProcessManager
 * to be set, and most also require IMSdk to report a connection. A set of OnUserListener objects
 * is kept here for other code to read.
 */
package com.mivato.imsdk.manager;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.os.StrictMode;

import com.mivato.db.DatabaseManager;
import com.mivato.im.bean.bo.UploadBack;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.db.IUserDao;
import com.mivato.im.manager.IUserManager;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.FailureRunnable;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.callback.OnUserListener;
import com.mivato.imsdk.callback.SuccessRunnable;
import com.mivato.imsdk.exception.NotConnectException;
import com.brilerix.ticommon.titrace.TiTracer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * mCachedThreadPool, mHandler and mProcessManager used below are not declared here and are
 * inherited from AbsManager.
 */
public class UserManager extends AbsManager<IUserManager> {

    private final static TiTracer tracer = TiTracer.create(UserManager.class);
    /**
     * Obtained once in the constructor; every local read and write in this class goes through it.
     */
    private final IUserDao mUserDao;

    private final Map<String,String> mKeyMap = new HashMap<>();
    /**
     * A copy-on-write set ignores a second add of the same listener, and code iterating it never
     * gets a ConcurrentModificationException while listeners are registered or removed on another
     * thread.
     */
    private final Set<OnUserListener> mOnUserListeners = new CopyOnWriteArraySet<>();

    public void registerOnUserListener(OnUserListener onUserListener) {
        mOnUserListeners.add(onUserListener);
    }

    public void unregisterOnUserListener(OnUserListener onUserListener) {
        mOnUserListeners.remove(onUserListener);
    }

    /**
     * Returns the live set rather than a copy, so removals made through the result also unregister
     * listeners.
     */
    public Set<OnUserListener> getOnUserListeners() {
        return mOnUserListeners;
    }

    public UserManager(DatabaseManager databaseManager) {
        super(databaseManager);
        // Must succeed before any method runs, because every lookup dereferences mUserDao without
        // a null check.
        mUserDao = databaseManager.getDao(IUserDao.class);
    }

    /**
     * 根据用户id 获取用户
     *
     * @param userId   用户id
     */
    public void getUser(final long userId, final IMCallback<UserBean> callback) {
        // The lookup runs off the caller's thread, and the callback is always reached through
        // mHandler. Errors carry a bare Exception with no message.
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                UserBean user = mUserDao.select(userId);
                // A local row wins even if the server holds newer data, and the server is never
                // contacted on a hit.
                if (user != null) {
                    mHandler.post(new SuccessRunnable<>(callback, user));
                    return;
                }

                // Without a process manager only local data is available, so a local miss becomes
                // a failure rather than a null success.
                if (mProcessManager == null) {
                    mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    return;
                }

                try {
                    // Unlike the getUserFromServer overloads, this path does not check
                    // IMSdk.isConnected first. The server result is also not written back to
                    // mUserDao here, so a later call for the same id goes to the server again.
                    user = mProcessManager.getUserFromServer(userId);
                    if (user == null) {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    } else {
                        mHandler.post(new SuccessRunnable<>(callback, user));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    public UserBean getUserSync(long userId) {
        // Comparing against the main looper's thread rejects main-thread callers before any
        // database or server access, so callers must already be on a worker thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new NetworkOnMainThreadException();
        }
        // The policy is set on the calling thread and stays in place after this method returns.
        // Later network use on that thread is logged rather than blocked, because penaltyLog is
        // the only penalty.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectNetwork()
                .penaltyLog() //在Logcat中打印违规异常信息
                .build();
        StrictMode.setThreadPolicy(policy);
        UserBean user = mUserDao.select(userId);
        if (user != null) {
            return user;
        }

        if (mProcessManager == null) {
            return null;
        }

        // A RemoteException is printed and swallowed, leaving user null. Callers therefore cannot
        // tell a remote failure from an unknown id.
        try {
            user = mProcessManager.getUserFromServer(userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Reads the local table only, with no thread check and no server fallback, and returns null
     * when no row exists.
     */
    public UserBean getUser(long userId) {
        return mUserDao.select(userId);
    }


    /**
     * Looks up the row keyed by both user and group chat, so a user found by the single-id
     * overload may still be absent here.
     */
    public UserBean getUser(long userId, long groupChatId) {
        return mUserDao.select(userId, groupChatId);
    }

    /**
     * 根据手机号 获取好友用户
     *
     * @param userPhone 用户手机号
     */
    public void getUser(final String userPhone, final IMCallback<UserBean> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Follows the same order as the id-based getUser: local row by phone, then
                // getUserFromServer2, then a failure for a null result.
                UserBean user = mUserDao.select(userPhone);
                if (user != null) {
                    mHandler.post(new SuccessRunnable<>(callback, user));
                    return;
                }

                if (mProcessManager == null) {
                    mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    return;
                }

                try {
                    user = mProcessManager.getUserFromServer2(userPhone);
                    if (user == null) {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    } else {
                        mHandler.post(new SuccessRunnable<>(callback, user));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 从服务器获取用户详细信息
     *
     * @param userId   用户id
     * @param callback 获取好友用户结果返回
     */
    public void getUserFromServer(final long userId, final IMCallback<UserBean> callback) {
        // This early failure is called directly on the caller's thread before returning, while
        // every later outcome is posted through mHandler. A callback may therefore run on either
        // thread.
        if (mProcessManager == null) {
            callback.onFailure(new Exception());
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // The connection is tested when the task runs, not when it is submitted, so a drop
                // in between still yields a NotConnectException.
                if (!IMSdk.SINGLETON.isConnected()) {
                    mHandler.post(new FailureRunnable<>(callback, new NotConnectException()));
                    return;
                }

                try {
                    UserBean userBean = mProcessManager.getUserFromServer(userId);
                    if (userBean == null) {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    } else {
                        mHandler.post(new SuccessRunnable<>(callback, userBean));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    public void getUserFromServer(final String phoneNumber, final IMCallback<UserBean> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception());
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The connection test sits inside the try here, but it behaves the same, since
                    // only getUserFromServer2 can throw RemoteException.
                    if (!IMSdk.SINGLETON.isConnected()) {
                        mHandler.post(new FailureRunnable<>(callback, new NotConnectException()));
                        return;
                    }
                    UserBean userBean = mProcessManager.getUserFromServer2(phoneNumber);
                    if (userBean == null) {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    } else {
                        mHandler.post(new SuccessRunnable<>(callback, userBean));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 根据群成员id和群id 获取群成员用户
     *
     * @param memberId 群成员id
     * @param groupId  群id
     * @param callback 获取好友用户结果返回
     */
    public void getUser(final long memberId, final long groupId, final IMCallback<UserBean> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Group members are looked up by the pair memberId and groupId, both locally and
                // through getUserFromServer3.
                UserBean user = mUserDao.select(memberId, groupId);
                if (user != null) {
                    mHandler.post(new SuccessRunnable<>(callback, user));
                    return;
                }

                if (mProcessManager == null) {
                    mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    return;
                }

                try {
                    user = mProcessManager.getUserFromServer3(memberId, groupId);
                    if (user == null) {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    } else {
                        mHandler.post(new SuccessRunnable<>(callback, user));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    public UserBean getUserSync(long userId, long groupChatId) {
        // Same main-thread guard as the single-id getUserSync. This overload does not change the
        // StrictMode policy.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new NetworkOnMainThreadException();
        }
        UserBean user = mUserDao.select(userId, groupChatId);
        if (user != null) {
            return user;
        }

        if (mProcessManager == null) {
            return null;
        }

        try {
            // As in the other sync variant, a RemoteException leaves user null and the error
            // reaches the caller only as a null return.
            user = mProcessManager.getUserFromServer3(userId, groupChatId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 从服务器获取群成员详细信息
     *
     * @param userId      用户id
     * @param groupChatId 群id
     * @param callback    获取好友用户结果返回
     */
    public void getUserFromServer(final long userId, final long groupChatId, final IMCallback<UserBean> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception());
            return;
        }
        // Unlike the other getUserFromServer overloads, no IMSdk connection check happens before
        // the remote call.
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    UserBean userBean = mProcessManager.getUserFromServer3(userId, groupChatId);
                    if (userBean == null) {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    } else {
                        mHandler.post(new SuccessRunnable<>(callback, userBean));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 上传头像
     *
     * @param imagePath 头像图片地址
     * @param callback  获取返回结果
     */
    public void uploadHeadImg(final String imagePath, final IMCallback<UploadBack> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception());
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (!IMSdk.SINGLETON.isConnected()) {
                    mHandler.post(new FailureRunnable<>(callback, new NotConnectException()));
                    return;
                }

                try {
                    // A null UploadBack is reported as a generic failure; only a non-null result
                    // reaches onSuccess.
                    UploadBack result = mProcessManager.uploadHeadImg(imagePath);
                    if (result == null) {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    } else {
                        mHandler.post(new SuccessRunnable<>(callback, result));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 更新用户信息
     *
     * @param userBean  用户信息
     * @param callback  获取返回结果
     */
    public void updateUserInfo(final UserBean userBean, final IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception());
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (!IMSdk.SINGLETON.isConnected()) {
                    mHandler.post(new FailureRunnable<>(callback, new NotConnectException()));
                    return;
                }

                try {
                    // The login profile is changed only after the server reports success, so a
                    // rejected update leaves local state untouched.
                    if (mProcessManager.updateUserInfo(userBean).isSuccess()) {
                        // Copies eight profile fields from userBean into the current LoginInfoBean
                        // and stores it back with setLoginInfoBean. Any other LoginInfoBean fields
                        // keep their values, and the local user table is not updated here.
                        LoginInfoBean loginInfoBean = IMSdk.SINGLETON.getLoginManager().getLoginInfoBean();
                        loginInfoBean.userName = userBean.userName;
                        loginInfoBean.gender = userBean.gender;
                        loginInfoBean.headImgId = userBean.headImgId;
                        loginInfoBean.fileDesc = userBean.fileDesc;
                        loginInfoBean.areaCode = userBean.areaCode;
                        loginInfoBean.areaName = userBean.areaName;
                        loginInfoBean.userBirthday = userBean.userBirthday;
                        loginInfoBean.signature = userBean.signature;
                        IMSdk.SINGLETON.getLoginManager().setLoginInfoBean(loginInfoBean);
                        // Success carries a null value, which is why the callback is typed
                        // IMCallback<Object>.
                        mHandler.post(new SuccessRunnable<>(callback, null));
                    } else {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 获取登录设备列表
     */
    public void getDeviceList(final long userId, final IMCallback<List<UserBean>> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception());
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (!IMSdk.SINGLETON.isConnected()) {
                    mHandler.post(new FailureRunnable<>(callback, new NotConnectException()));
                    return;
                }

                try {
                    List<UserBean> deviceList = mProcessManager.getDeviceList(userId);
                    // Only a null list counts as failure; an empty list is delivered as a success
                    // with zero devices.
                    if (deviceList == null) {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    } else {
                        mHandler.post(new SuccessRunnable<>(callback, deviceList));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }

            }
        });
    }

    /**
     * 更改设备名称
     */
    public void updateDeviceName(final long deviceId, final String deviceName, final IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception());
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (!IMSdk.SINGLETON.isConnected()) {
                    mHandler.post(new FailureRunnable<>(callback, new NotConnectException()));
                    return;
                }

                try {
                    // The outcome depends solely on isSuccess of the returned result, and the
                    // callback gets null on success.
                    if (mProcessManager.updateDeviceName(deviceId, deviceName).isSuccess()) {
                        mHandler.post(new SuccessRunnable<>(callback, null));
                    } else {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 获取黑名单列表
     */
    public void getBlackList(final IMCallback<List<UserBean>> callback) {
        // Reads local data only, with no process-manager or connection check. It always reports
        // success with whatever selectBlackList returns, even an empty list.
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new SuccessRunnable<>(callback, mUserDao.selectBlackList()));
            }
        });
    }

    public void userDbInsertOrUpdate(UserBean userBean) {
        // Runs asynchronously with no callback, so the write may not have happened yet when this
        // method returns.
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Tries an update first and inserts only when no row matched. For example, an
                // existing id gives updateSize 1 and the method stops, while a new id gives 0 and
                // falls through to insert.
                int updateSize = mUserDao.updateById(userBean);
                if (updateSize > 0) {
                    return;
                }
                mUserDao.insert(userBean);
            }
        });
    }
}
