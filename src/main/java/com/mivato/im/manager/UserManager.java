/*
 * Serves user-profile, device and black-list requests for the IM client as a binder stub. Each
 * server call builds a TiRequest with an event code and sends it as a transaction on the IMService
 * connection. The calling thread then blocks on a CountDownLatch until the transaction's response
 * or timeout callback counts it down, and the callback hands its result back through a one-element
 * array. Users received from the server are serialized into their raw field and upserted through
 * the user DAO, which also notifies the user listener and keeps friend rows in step. The getUser
 * lookups read the local database first and fall back to these blocking server calls.
 */
package com.mivato.im.manager;

import android.os.RemoteException;

import com.mivato.db.DatabaseManager;
import com.mivato.im.IMService;
import com.mivato.im.bean.RequestResultBean;
import com.mivato.im.bean.bo.AppBean;
import com.mivato.im.bean.bo.DeviceListVo;
import com.mivato.im.bean.bo.TiGroupMember;
import com.mivato.im.bean.bo.UploadBack;
import com.mivato.im.bean.po.FriendBean;
import com.mivato.im.bean.po.GroupChatMemberBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.db.ILoginInfoDao;
import com.mivato.im.db.IUserDao;
import com.mivato.im.enums.FailureType;
import com.mivato.im.enums.GroupChatMemberLevel;
import com.mivato.im.enums.UploadQueueType;
import com.mivato.im.enums.UploadType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.titransaction.TiEventTransaction;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@SuppressWarnings("WeakerAccess")
public class UserManager extends IUserManager.Stub {
    private final IUserDao mUserDao;
    private final ILoginInfoDao mLoginInfoDao;
    private final DatabaseManager databaseManager;
    private final IMService mIMService;
    /**
     * Event codes passed to setEvent; USER_PROFILE_GET is shared by getUserFromServer and
     * getUserFromServer3, which parse its replies the same way.
     */
    private static final int GET_GROUP_MEMBERS = 3;
    private static final int SAVE_USER_INFO = 1;
    private static final int BLACK_LIST_GET = 32;
    private static final int USER_PROFILE_GET = 49;
    private static final int USER_PROFILE_GET_BY_PHONE = 48;
    private static final int UPDATE_DEVICE_NAME = 54;
    private static final int GET_DEVICE_LIST = 55;

    /**
     * Both DAOs are fetched once here, and databaseManager is kept so insertAll can wrap a batch
     * in one database transaction.
     */
    public UserManager(IMService IMService, DatabaseManager databaseManager) {
        mIMService = IMService;
        this.databaseManager = databaseManager;
        mUserDao = databaseManager.getDao(IUserDao.class);
        mLoginInfoDao = databaseManager.getDao(ILoginInfoDao.class);
    }


    /**
     * Returns null when disconnected, on timeout, on an unexpected response code, on interrupt, or
     * when no user arrived. A user from a type-1 partial response is saved locally, but a user
     * taken only from the final response is returned without being saved.
     */
    @Override
    public UserBean getUserFromServer(long user_id) throws RemoteException {
        if (!mIMService.isConnected())
            return null;
        // A one-element array lets the anonymous callback store a result the enclosing method can
        // return, because captured locals must be effectively final.
        final UserBean[] userBean = new UserBean[1];
        // Partial -13 responses never count down, so any number may arrive first; the latch is
        // released only by the final response, any other code, or a timeout.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiConnection tiConnection = mIMService.getTiConnection();
        TiRequest request = new TiRequest((byte) 1);
        request.setEvent(USER_PROFILE_GET);
        request.addHeader((byte) 2, user_id);
        TiTransaction transaction = tiConnection.createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                // -13: partial response (type 1 = user, type 2 = apps), -16: final response
                if (response.getResponseCode() == -13) {
                    // Header 11 chooses which payload header 10 carries: a single user, or a list
                    // of apps appended to that user.
                    if (response.getHeader((byte) 11).getInt() == 1) {
                        try {
                            userBean[0] = response.getHeader((byte) 10).getObject(UserBean.class);
                            onInsertOrUpdate(userBean[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.getHeader((byte) 11).getInt() == 2) {
                        List<TiHeader> appHeaders = response.getHeaders((byte) 10);
                        // The null check lets a partial response with no header-10 entries add
                        // nothing instead of failing.
                        for (int i = 0; appHeaders != null && i < appHeaders.size(); i++) {
                            TiHeader tiHeader = appHeaders.get(i);
                            AppBean appBean = tiHeader.getObject(AppBean.class);
                            userBean[0].getAppBeanList().add(appBean);
                        }

                    }

                } else if (response.getResponseCode() == -16) {
                    TiHeader header = response.getHeader((byte) 10);
                    // The final response's user is used only when no earlier partial response
                    // already supplied one, so the saved and enriched bean is not replaced.
                    if (userBean[0] == null && header != null)
                        userBean[0] = header.getObject(UserBean.class);
                    countDownLatch.countDown();
                } else {
                    countDownLatch.countDown();
                }
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            // await has no time limit of its own, so the transaction's timeOut callback is what
            // ends the wait when the server never answers.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return userBean[0];
    }

    /**
     * Looks a user up by phone number and expects one reply. Only a -16 response carries the user,
     * but any reply or a timeout releases the caller, so failures return null.
     */
    @Override
    public UserBean getUserFromServer2(String phone) throws RemoteException {
        if (!mIMService.isConnected())
            return null;
        final UserBean[] userBean = new UserBean[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiConnection tiConnection = mIMService.getTiConnection();
        TiRequest request = new TiRequest((byte) 1);
        request.setEvent(USER_PROFILE_GET_BY_PHONE);
        request.addHeader((byte) 10, phone);
        TiTransaction transaction = tiConnection.createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -16) {
                    try {
                        userBean[0] = response.getHeader((byte) 10).getObject(UserBean.class);
                        onInsertOrUpdate(userBean[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Counting down outside the if means an error code ends the wait at once instead
                // of waiting for the timeout.
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return userBean[0];
    }

    /**
     * Runs two blocking transactions in order: the profile request from getUserFromServer, then a
     * group-member request whose nickname, level, join time and deviceOwner are merged into that
     * user. The merged user is saved again, and the member row goes to the group chat manager.
     */
    @Override
    public UserBean getUserFromServer3(final long user_id, final long groupChatId) throws RemoteException {
        if (!mIMService.isConnected())
            return null;
        final UserBean[] userBean = new UserBean[1];
        // The latch sits in an array so the same final variable can point to a fresh latch for the
        // second request; callbacks read countDownLatch[0] when they fire.
        final CountDownLatch[] countDownLatch = { new CountDownLatch(1)};
        TiConnection tiConnection = mIMService.getTiConnection();
        TiRequest request = new TiRequest((byte) 1);
        request.setEvent(USER_PROFILE_GET);
        request.addHeader((byte) 2, user_id);
        TiTransaction transaction = tiConnection.createTransaction(request);
        // A null transaction returns before anything is sent, so no latch is ever awaited.
        if (transaction == null)
            return null;
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -13) {
                    if (response.getHeader((byte) 11).getInt() == 1) {
                        try {
                            userBean[0] = response.getHeader((byte) 10).getObject(UserBean.class);
                            onInsertOrUpdate(userBean[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.getHeader((byte) 11).getInt() == 2) {
                        List<TiHeader> appHeaders = response.getHeaders((byte) 10);
                        for (int i = 0; appHeaders != null && i < appHeaders.size(); i++) {
                            TiHeader tiHeader = appHeaders.get(i);
                            AppBean appBean = tiHeader.getObject(AppBean.class);
                            userBean[0].getAppBeanList().add(appBean);
                        }

                    }

                } else if (response.getResponseCode() == -16) {
                    TiHeader header = response.getHeader((byte) 10);
                    if (userBean[0] == null && header != null)
                        userBean[0] = header.getObject(UserBean.class);
                    countDownLatch[0].countDown();
                } else {
                    countDownLatch[0].countDown();
                }
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                countDownLatch[0].countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch[0].await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A CountDownLatch cannot be reset once it reaches zero, so the member request needs a new
        // latch at count 1.
        countDownLatch[0] = new CountDownLatch(1);

        // fetch the user's membership info in the group chat
        tiConnection = mIMService.getTiConnection();
        TiRequest memberRequest = new TiRequest((byte) 7);
        memberRequest.setEvent(GET_GROUP_MEMBERS);
        memberRequest.addHeader((byte) 2, groupChatId);
        memberRequest.addHeader((byte) 9, user_id);
        TiTransaction memberTransaction = tiConnection.createTransaction(memberRequest);
        memberTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                // Every response code is handled the same way here. Any exception while parsing
                // the member or saving is logged, and the user from the first step is returned
                // unchanged or partly updated.
                try {
                    TiHeader tiHeader = response.getHeader((byte) 10);
                    TiGroupMember tiGroupMember = tiHeader.getObject(TiGroupMember.class);
                    // The member is built from this method's group and user ids, with the level
                    // mapped through GroupChatMemberLevel.getByCode.
                    GroupChatMemberBean groupChatMember = new GroupChatMemberBean(groupChatId, user_id, tiGroupMember.nickName, GroupChatMemberLevel.getByCode(tiGroupMember.level), tiGroupMember.joinTime);
                    mIMService.getGroupChatManager().onInsertOrUpdateGroupChatMember(groupChatMember);
                    userBean[0].setNicknameInGroupChat(groupChatMember.getNicknameInGroupChat());
                    userBean[0].setLevel(groupChatMember.getLevel());
                    userBean[0].setJoinTime(groupChatMember.getJoinTime());
                    userBean[0].deviceOwner = tiGroupMember.userInfo.deviceOwner;
                    // This second save stores the group-specific fields and deviceOwner on the
                    // user row written by the first step.
                    onInsertOrUpdate(userBean[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                countDownLatch[0].countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                countDownLatch[0].countDown();
            }
        });
        memberTransaction.sendRequest();
        try {
            countDownLatch[0].await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return userBean[0];
    }

    /**
     * Queues the file on the UploadManager singleton's HEAD_IMG queue as a HEAD_PORTRAIT upload
     * and blocks until the task's callback fires. It returns null when disconnected, when the
     * upload fails, or when building the task or waiting throws.
     */
    @Override
    public UploadBack uploadHeadImg(String filePath) throws RemoteException {
        if (!mIMService.isConnected())
            return null;
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final UploadBack[] uploadBack = new UploadBack[1];
        try {
            UploadManager.Task task = new UploadManager.Task(UploadQueueType.HEAD_IMG, UploadType.HEAD_PORTRAIT, filePath);
            task.setCallback(new UploadManager.Callback() {
                @Override
                public void onSuccess(UploadBack uploadBackMessage) {
                    uploadBack[0] = uploadBackMessage;
                    countDownLatch.countDown();
                }

                @Override
                public void onFailure(Exception e) {
                    countDownLatch.countDown();
                }
            });
            UploadManager.SINGLETON.addTask(task);
            // The wait is inside the try, so an interrupt is logged like any other exception and
            // the still-null result is returned.
            countDownLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadBack[0];
    }

    /**
     * Returns a non-null result bean in every path: success, NOT_CONNECT, TIMEOUT, or UNKNOWN for
     * any other response code or an interrupt. The whole bean is serialized into header 10 of the
     * request.
     */
    @Override
    public RequestResultBean updateUserInfo(final UserBean userBean) throws RemoteException {
        if (!mIMService.isConnected()){
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        final RequestResultBean[] requestResultBean = new RequestResultBean[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiRequest request = new TiRequest((byte) 1);
        request.setEvent(SAVE_USER_INFO);
        request.addHeader((byte) 10, TiObjectConverter.getBytes(userBean));
        TiTransaction transaction = mIMService.getTiConnection().createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -16) {
                    requestResultBean[0] = new RequestResultBean();
                    try {
                        // The caller's bean is saved exactly as sent, and only after the server
                        // confirms with -16; the response body is not read.
                        onInsertOrUpdate(userBean);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                requestResultBean[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupt overwrites any result a callback may already have stored with UNKNOWN.
            requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBean[0];
    }


    /**
     * 获取设备列表
     */
    @Override
    public List getDeviceList(final long userId) throws RemoteException {
        // Never returns null: disconnection, timeout, error codes, parse or save failures and
        // interrupts all yield an empty list.
        if (!mIMService.isConnected())
            return new ArrayList<>();
        final DeviceListVo[] deviceListVos = new DeviceListVo[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiConnection tiConnection = mIMService.getTiConnection();
        TiRequest request = new TiRequest((byte) 1);
        request.setEvent(GET_DEVICE_LIST);
        request.addHeader((byte) 13, userId);
        TiTransaction transaction = tiConnection.createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -16) {
                    try {
                        DeviceListVo deviceListVo = response.getHeader((byte) 10).getObject(DeviceListVo.class);
                        // Each device is stored as a user row, which is how updateDeviceName's
                        // getUser(deviceId) can find it locally later.
                        for (UserBean userBean : deviceListVo.deviceList) {
                            onInsertOrUpdate(userBean);
                        }
                        // Assigned only after every device was saved, so an exception part-way
                        // leaves it null and the caller gets an empty list even though some rows
                        // were written.
                        deviceListVos[0] = deviceListVo;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (deviceListVos[0] == null)
            return new ArrayList<>();
        return deviceListVos[0].deviceList;
    }

    /**
     * Sends the device id and new name. The result is decided in the callback: success on -16,
     * TIMEOUT on timeout, otherwise UNKNOWN.
     */
    @Override
    public RequestResultBean updateDeviceName(final long deviceId, final String deviceName) throws RemoteException {
        if (!mIMService.isConnected()){
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final RequestResultBean[] requestResultBean = new RequestResultBean[1];
        TiConnection tiConnection = mIMService.getTiConnection();
        TiRequest request = new TiRequest((byte) 1);
        request.setEvent(UPDATE_DEVICE_NAME);
        request.addHeader((byte) 2, deviceId);
        request.addHeader((byte) 10, deviceName);
        TiTransaction transaction = tiConnection.createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -16) {
                    requestResultBean[0] = new RequestResultBean();
                    // The local rename runs on its own thread so the callback does not block,
                    // because getUser may fall back to getUserFromServer, which waits on a latch.
                    // As a result the rename may still be pending when this method returns.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UserBean userBean = getUser(deviceId);
                            if (userBean == null)
                                return;
                            // The device's display name lives in the userName field of its user
                            // row.
                            userBean.userName = deviceName;
                            try {
                                onInsertOrUpdate(userBean);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                requestResultBean[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // If the wait is interrupted before any callback fires, the result is still null here.
        return requestResultBean[0];
    }

    /**
     * Clears the stored black list first, then waits while partial -13 responses supply users. Any
     * other code or a timeout reports onInitFailure to the connection listener and releases the
     * wait, so on failure the local black list stays empty.
     */
    public void initBlackList() {
        // 清空之前的黑名单列表
        mUserDao.deleteBlackList();
        // 发送请求到服务端获取最新的黑名单列表
        TiConnection tiConnection = mIMService.getTiConnection();
        TiRequest request = new TiRequest((byte) 1);
        request.setEvent(BLACK_LIST_GET);
        TiTransaction transaction = tiConnection.createTransaction(request);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -13) {
                    List<TiHeader> tiHeaders = response.getHeaders((byte) 10);
                    for (TiHeader tiHeader : tiHeaders) {
                        UserBean userBean = tiHeader.getObject(UserBean.class);
                        try {
                            // insert upserts without firing onInsert or onUpdate on the user
                            // listener, so loading the black list produces no per-user events.
                            mIMService.getUserManager().insert(userBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (response.getResponseCode() == -16) {
                    // Only the final response ends a successful load; users keep arriving through
                    // -13 responses until then.
                    countDownLatch.countDown();
                } else {
                    try {
                        mIMService.getOnConnectionListener().onInitFailure();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    countDownLatch.countDown();
                }
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                try {
                    mIMService.getOnConnectionListener().onInitFailure();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * The raw bytes are set before inserting so the stored row carries the serialized bean. The
     * listener hears onInsert only when the DAO reports at least one row written.
     */
    public void onInsert(final UserBean userBean) throws RemoteException {
        // 序列化对象并放入到po中
        userBean.setRaw(TiObjectConverter.getBytes(userBean));
        if (mUserDao.insert(userBean) > 0)
            mIMService.getOnUserListener().onInsert(userBean);
    }

    /**
     * Upserts by id: for an already stored user, updateById returns 1 and onUpdate fires; for a
     * new id it returns 0, the insert follows, and onInsert fires if a row was added.
     */
    public void onInsertOrUpdate(final UserBean userBean) throws RemoteException {
        userBean.getFileDesc();
        // 序列化对象并放入到po中
        userBean.setRaw(TiObjectConverter.getBytes(userBean));
        if (mUserDao.updateById(userBean) > 0)
            mIMService.getOnUserListener().onUpdate(userBean);
        else {
            if (mUserDao.insert(userBean) > 0)
                mIMService.getOnUserListener().onInsert(userBean);
        }
        // 用户为好友时同步更新friend表的状态
        if (userBean.isFriend == 1) {
            FriendBean friendBean = new FriendBean(userBean.id, userBean.isFavorite);
            mIMService.getFriendManager().onInsertOrUpdate(friendBean);
        }

    }

    /**
     * Performs the same upsert as onInsertOrUpdate but notifies no user listener, and writes any
     * friend row through FriendManager.insert instead of onInsertOrUpdate.
     */
    void insert(final UserBean userBean) throws RemoteException {
        userBean.getFileDesc();
        // 序列化对象并放入到po中
        userBean.setRaw(TiObjectConverter.getBytes(userBean));
        if (mUserDao.updateById(userBean) <= 0)
            mUserDao.insert(userBean);
        if (userBean.isFriend == 1) {
            FriendBean friendBean = new FriendBean(userBean.id, userBean.isFavorite);
            mIMService.getFriendManager().insert(friendBean);
        }
    }

    /**
     * Upserts every bean inside one database transaction, without listener calls or friend rows.
     */
    void insertAll(final List<UserBean> userBeans, boolean onInsertOrUpdate) throws RemoteException {
        databaseManager.beginTransaction();
        try {
            for (UserBean userBean : userBeans) {
                userBean.getFileDesc();
                // 序列化对象并放入到po中
                userBean.setRaw(TiObjectConverter.getBytes(userBean));
                if (mUserDao.updateById(userBean) <= 0) {
                    mUserDao.insert(userBean);
                }
            }
            // This is reached only when every row was written without an exception; endTransaction
            // in the finally block runs in every case.
            databaseManager.setTransactionSuccessful();
        } finally {
            databaseManager.endTransaction();
        }
    }

    /**
     * Serves from the local table when the row exists; otherwise it blocks on getUserFromServer
     * and returns null if that also finds nothing.
     */
    public UserBean getUser(long userId) {
        UserBean userBean = mUserDao.select(userId);
        if (userBean != null) {
            return userBean;
        } else {
            try {
                return getUserFromServer(userId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 根据userId和groupChatId获取用户
     */
    public UserBean getUser(long userId, long groupChatId) {
        // Looks the row up by both ids; on a miss, getUserFromServer3 fetches the profile and
        // group membership and stores both before returning.
        UserBean userBean = mUserDao.select(userId, groupChatId);
        if (userBean != null) {
            return userBean;
        } else {
            try {
                return getUserFromServer3(userId, groupChatId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
