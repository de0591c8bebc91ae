/*
 * Keeps the local friend, friend-request and greeting tables in step with the server, and exposes
 * the friend operations as a Binder stub. Each remote operation checks the connection, builds a
 * TiRequest from an event constant and headers, sends it as a TiTransaction, and blocks the
 * calling thread on a one-count CountDownLatch until the response or timeout callback fills a
 * one-element result array. Response code -16 is the success case for every request, and add also
 * treats error code 8 as success. Local rows are written and IMService listeners are notified only
 * after a success, sometimes on a fresh thread after the result has already been returned.
 */
package com.mivato.im.manager;

import android.os.RemoteException;

import com.mivato.db.DatabaseManager;
import com.mivato.im.IMService;
import com.mivato.im.R;
import com.mivato.im.bean.RequestResultBean;
import com.mivato.im.bean.bo.ContactBean;
import com.mivato.im.bean.bo.FriendRequestVo;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.FriendBean;
import com.mivato.im.bean.po.FriendRequestBean;
import com.mivato.im.bean.po.GreetMsgBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.db.IFriendDao;
import com.mivato.im.db.IFriendRequestDao;
import com.mivato.im.db.IGreetMsgDao;
import com.mivato.im.enums.FailureType;
import com.mivato.im.enums.FriendRequestStatus;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.titransaction.TiEventTransaction;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.tiutil.TiHelperDigest;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 好友管理类
 */
public class FriendManager extends IFriendManager.Stub {
    /**
     * The service supplies the connection, the user, message and conversation managers, string
     * resources, and the listeners that the writes here notify.
     */
    private final IMService mIMService;
    /**
     * Held only for insertAll, which wraps a batch of friend writes in beginTransaction,
     * setTransactionSuccessful and endTransaction.
     */
    private final DatabaseManager databaseManager;
    /**
     * Friend rows, read, updated and deleted here by the other user's id.
     */
    private final IFriendDao mFriendDao;
    /**
     * Friend-request rows, looked up, updated and deleted by user id in this class.
     */
    private final IFriendRequestDao mFriendRequestDao;
    /**
     * Greeting messages, written by requestReply through onInsertOrOnUpdateGreetMsg and removed by
     * deleteFriendRequest.
     */
    private final IGreetMsgDao mGreetMsgDao;

    /**
     * The three DAOs are resolved once here and reused by every method, so the DatabaseManager has
     * to be ready before this manager is built.
     */
    public FriendManager(IMService imService, DatabaseManager databaseManager) {
        mIMService = imService;
        this.databaseManager = databaseManager;
        mFriendDao = databaseManager.getDao(IFriendDao.class);
        mFriendRequestDao = databaseManager.getDao(IFriendRequestDao.class);
        mGreetMsgDao = databaseManager.getDao(IGreetMsgDao.class);
    }

    /**
     * 初始化好友列表，向服务器请求好友
     */
    public void initFriendList() {
        // Existing friends are cleared before the request is sent, so the table is rebuilt only
        // from this response. If the load fails or times out, the friend table is left empty.
        mFriendDao.truncateFriend();
        TiConnection tiConnection = mIMService.getTiConnection();
        TiRequest tiRequest = new TiRequest((byte) 1);
        //设置事件
        tiRequest.setEvent(CONTACT_GET_LIST);
        //创建事务
        TiTransaction tiTransaction = tiConnection.createTransaction(tiRequest);
        //创建计数器对象，参数给1
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        //好友列表
        final List<UserBean> userBeanList = new ArrayList<>();
        // Both lists live outside the callback because the server can answer with several -13
        // batches on the same transaction. The lists grow across those calls and are written once
        // at -16. For example, batches of 3 and 2 headers give 5 users and 5 FriendBean rows in a
        // single write.
        final List<FriendBean> friendList = new ArrayList<>();
        //设置事件
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                //-13：收到一批好友数据；-16：好友数据接收完毕
                if (response.getResponseCode() == -13) {
                    // Each header under key 10 is deserialized as one UserBean. Its id and
                    // isFavorite seed the matching FriendBean.
                    List<TiHeader> contactHeaders = response.getHeaders((byte) 10);
                    for (TiHeader contactHeader : contactHeaders) {
                        UserBean userBean = contactHeader.getObject(UserBean.class);
                        userBeanList.add(userBean);
                        friendList.add(new FriendBean(userBean.id, userBean.isFavorite));
                    }
                } else if (response.getResponseCode() == -16) {
                    try {
                        // Users are stored before friend rows. The friend batch then runs inside
                        // one database transaction through insertAll.
                        mIMService.getUserManager().insertAll(userBeanList, false);
                        mIMService.getFriendManager().insertAll(friendList);
                        if (mIMService.getOnFriendListener() != null) {
                            // A single onInsert with a newly constructed UserBean follows the
                            // whole batch, rather than one call per friend.
                            mIMService.getOnFriendListener().onInsert(new UserBean());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // The latch is released after the writes, even when one of them threw a
                    // RemoteException, so initFriendList returns only after the local tables were
                    // filled or the attempt ended.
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
                // A timeout reports the same init failure as an unexpected response code and also
                // releases the waiting thread.
                try {
                    mIMService.getOnConnectionListener().onInitFailure();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                countDownLatch.countDown();
            }
        });
        // Sent only after the event handler is attached, so no response can arrive before the
        // callbacks exist.
        tiTransaction.sendRequest();
        try {
            // Blocks until the -16, failure or timeout path counts down. An interrupt only prints
            // the trace and returns, without calling onInitFailure.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请添加好友
     *
     * @param userId      申请加的用户Id
     * @param requestDesp 申请的留言
     * @param originCode  申请来源Code
     */
    @Override
    public RequestResultBean add(final long userId, String requestDesp, int originCode) throws RemoteException {
        // Returns NOT_CONNECT without touching the network or the database.
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        //获取TiConnection对象
        TiConnection tiConnection = mIMService.getTiConnection();
        // A one-element array is used because the anonymous callback can capture only effectively
        // final locals. The callback writes slot 0 and the waiting thread reads it after await.
        final RequestResultBean[] requestResultBeans = {null};
        //创建计数器对象，参数给1
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        //创建请求
        TiRequest tiRequest = new TiRequest((byte) 1);
        //设置具体请求类型
        tiRequest.setEvent(CONTACT_ADD_REQUEST);
        //设置请求对象信息
        FriendRequestVo friendRequest = new FriendRequestVo();
        // The value from getUserId_2 goes in userId and the target user in requestUserId, together
        // with the origin code and the message.
        friendRequest.userId = mIMService.getUserId_2();
        friendRequest.requestUserId = userId;
        friendRequest.originCode = originCode;
        friendRequest.requestDesp = requestDesp;
        // The whole FriendRequestVo is serialized by TiObjectConverter into header 10.
        tiRequest.addHeader((byte) 10, TiObjectConverter.getBytes(friendRequest));
        //创建事务
        TiTransaction tiTransaction = tiConnection.createTransaction(tiRequest);
        //设置事件
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -16) {
                    //好友申请发送成功
                    requestResultBeans[0] = new RequestResultBean();
                } else if (response.getResponseCode() == -6) {
                    // The error detail for a -6 response is read from header 11.
                    int errorCode = response.getHeader((byte) 11, 0);
                    //错误码 8：对方已是好友
                    if (errorCode == 8) {
                        //用户已是好友
                        requestResultBeans[0] = new RequestResultBean();
                        // With error 8 the local friend row and the new-contact divider message
                        // are written just as for an accepted request. If either step throws a
                        // RemoteException, the remaining steps are skipped, but the result stays
                        // success.
                        try {
                            //插入好友(isFavorite ＝ 0)
                            onInsertOrUpdate(new FriendBean(userId, 0));
                            //插入新好友分割线系统消息
                            MsgBean msgBean = MsgBean.createSystemMsg(userId, mIMService.getString(R.string.chat_divider_new_contact));
                            // The divider is a system message for userId, with its text taken from
                            // the chat_divider_new_contact string resource.
                            mIMService.getMsgManager().onInsert(msgBean, true);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        //此时我方未同意该好友申请，也需要同意
                        FriendRequestBean friendRequestBean =
                                mIMService.getFriendManager().getFriendRequest(userId);
                        // The request is stored only if the other user had already sent one. It
                        // then goes through the update path of onInsertOrOnUpdateFriendRequest, so
                        // the listener receives onRequestUpdate with status ACCEPTED.
                        if (friendRequestBean != null) {
                            friendRequestBean.setStatus(FriendRequestStatus.ACCEPTED);
                            try {
                                mIMService.getFriendManager().onInsertOrOnUpdateFriendRequest(friendRequestBean);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        //其他
                        requestResultBeans[0] = new RequestResultBean(FailureType.getByCode(errorCode));
                    }
                } else {
                    // Response codes other than -16 and -6 become UNKNOWN.
                    requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                // Placed after the whole if/else chain, so each branch releases the waiting caller
                // after exactly one response.
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                // On timeout no local data is written and the caller receives TIMEOUT.
                requestResultBeans[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        tiTransaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait overrides whatever the callback may have set, so the caller sees
            // UNKNOWN.
            requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        // await returns only after a callback has assigned slot 0 and then counted down, and the
        // interrupt path assigns it too, so the returned bean is set on these paths.
        return requestResultBeans[0];
    }

    /**
     * 同意添加好友
     *
     * @param userId 同意申请的用户Id
     */
    @Override
    public RequestResultBean agreeAdd(final long userId) throws RemoteException {
        // Like add, a disconnected service gets NOT_CONNECT before any request is built.
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        //获取TiConnection对象
        TiConnection tiConnection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBeans = {null};
        //创建计数器对象，参数给1
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        //创建请求
        TiRequest tiRequest = new TiRequest((byte) 1);
        //设置具体请求类型
        tiRequest.setEvent(CONTACT_ADD_AGREE);
        //设置请求对象信息
        ContactBean contact = new ContactBean();
        // The ContactBean carries the getUserId_2 value as id and the accepted user as
        // contactUser, serialized into header 10.
        contact.id = mIMService.getUserId_2();
        contact.contactUser = userId;
        tiRequest.addHeader((byte) 10, TiObjectConverter.getBytes(contact));
        //创建事务
        TiTransaction tiTransaction = tiConnection.createTransaction(tiRequest);
        //设置事件
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                // The result is set to success before the local writes. A RemoteException partway
                // through skips the later steps, while the caller still sees success.
                if (response.getResponseCode() == -16) {
                    //同意成功
                    requestResultBeans[0] = new RequestResultBean();
                    try {
                        // The new friend starts with isFavorite 0. Going through onInsertOrUpdate
                        // makes the friend listener fire onInsert, or onUpdate if a row already
                        // existed.
                        FriendBean friend = new FriendBean(userId, 0);
                        //插入好友(未收藏)
                        onInsertOrUpdate(friend);
                        //更新好友请求状态
                        FriendRequestBean friendRequestBean = getFriendRequest(userId);
                        if (friendRequestBean != null) {
                            friendRequestBean.setStatus(FriendRequestStatus.ACCEPTED);
                            onInsertOrOnUpdateFriendRequest(friendRequestBean);
                        }
                        //成为好友后，插入新好友分割线系统消息
                        MsgBean msgBean = MsgBean.createSystemMsg(userId,
                                mIMService.getString(R.string.chat_divider_new_contact));
                        mIMService.getMsgManager().onInsert(msgBean, true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if (response.getResponseCode() == -6) {
                    // Unlike add, no error code gets special handling here. Error 8 is returned as
                    // whatever FailureType.getByCode maps it to.
                    int errorCode = response.getHeader((byte) 11, 0);
                    requestResultBeans[0] = new RequestResultBean(FailureType.getByCode(errorCode));
                } else {
                    requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                requestResultBeans[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        tiTransaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBeans[0];
    }

    /**
     * 拒绝添加好友
     *
     * @param userId 拒绝申请的用户Id
     */
    @Override
    public RequestResultBean refuseAdd(final long userId) throws RemoteException {
        // Returns NOT_CONNECT before building the request when the service is offline.
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        //获取TiConnection对象
        TiConnection tiConnection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBeans = {null};
        //创建计数器对象，参数给1
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        //创建请求
        TiRequest tiRequest = new TiRequest((byte) 1);
        //设置具体请求类型
        tiRequest.setEvent(CONTACT_ADD_REFUSE);
        //设置请求对象信息
        tiRequest.addHeader((byte) 2, userId);
        //创建事务
        TiTransaction tiTransaction = tiConnection.createTransaction(tiRequest);
        //设置事件
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                // A refusal writes nothing locally, so the stored request keeps its status. Any
                // other response code becomes UNKNOWN without reading an error code.
                if (response.getResponseCode() == -16) {
                    requestResultBeans[0] = new RequestResultBean();
                } else {
                    requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                requestResultBeans[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        tiTransaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBeans[0];
    }

    /**
     * 删除好友
     *
     * @param userId 删除好友的用户Id
     */
    @Override
    public RequestResultBean delete(final long userId) throws RemoteException {
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection tiConnection = mIMService.getTiConnection();
        // Unlike the other operations, this one also returns NOT_CONNECT when getTiConnection
        // yields null.
        if (tiConnection == null) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        final RequestResultBean[] requestResultBeans = {null};
        //创建计数器对象，参数给1
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        //创建请求
        TiRequest tiRequest = new TiRequest((byte) 1);
        //设置具体请求类型
        tiRequest.setEvent(CONTACT_DELETE);
        //设置请求对象信息
        tiRequest.addHeader((byte) 2, userId);
        //创建事务
        TiTransaction tiTransaction = tiConnection.createTransaction(tiRequest);
        //设置事件
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                // onDelete removes the friend row, the request row and the conversations for that
                // user, then fires onDelete. deleteFriendRequest then removes greeting messages
                // and fires onRequestDelete, which onDelete alone does not do.
                if (response.getResponseCode() == -16) {
                    //已删除好友，删除申请
                    requestResultBeans[0] = new RequestResultBean();
                    try {
                        //删除好友和好友通知以及会话列表
                        onDelete(userId);
                        //删除好友申请通知
                        deleteFriendRequest(userId);
                    } catch (RemoteException e) {
                        // A RemoteException from onDelete skips deleteFriendRequest, so greeting
                        // messages remain, while the caller still receives success.
                        e.printStackTrace();
                    }
                } else {
                    requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                requestResultBeans[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        tiTransaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBeans[0];
    }

    /**
     * 修改好友备注
     *
     * @param userId 用户Id
     * @param remark 用户备注
     */
    @Override
    public RequestResultBean setRemark(final long userId, final String remark) throws RemoteException {
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection tiConnection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBeans = {null};
        //创建计数器对象，参数给1
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        //创建请求
        TiRequest tiRequest = new TiRequest((byte) 1);
        //设置具体请求类型
        tiRequest.setEvent(SET_USER_REMARK);
        //设置请求对象信息
        tiRequest.addHeader((byte) 3, userId);
        tiRequest.addHeader((byte) 10, remark);
        //创建事务
        TiTransaction tiTransaction = tiConnection.createTransaction(tiRequest);
        //设置事件
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -16) {
                    requestResultBeans[0] = new RequestResultBean();
                    //更新好友备注
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UserBean user = mIMService.getUserManager().getUser(userId);
                            if (user == null)
                                return;
                            user.userRemark = remark;
                            try {
                                mIMService.getUserManager().onInsertOrUpdate(user);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                requestResultBeans[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        tiTransaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBeans[0];
    }

    /**
     * 设置/取消黑名单
     *
     * @param userId    用户Id
     * @param blackList 是否设置黑名单
     */
    @Override
    public RequestResultBean setBlackList(final long userId, final boolean blackList) throws RemoteException {
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection tiConnection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBeans = {null};
        //创建计数器对象，参数给1
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        //创建请求
        TiRequest tiRequest = new TiRequest((byte) 1);
        //设置具体请求类型
        if (blackList) {
            // The flag selects one of two event codes. The payload, the user id under header 10,
            // is the same for both.
            tiRequest.setEvent(BLACK_ADD);
        } else {
            tiRequest.setEvent(BLACK_DELETE);
        }
        //设置请求对象信息
        tiRequest.addHeader((byte) 10, userId);
        //创建事务
        TiTransaction tiTransaction = tiConnection.createTransaction(tiRequest);
        //设置事件
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -16) {
                    requestResultBeans[0] = new RequestResultBean();
                    //更新好友(isBlack)
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UserBean user = mIMService.getUserManager().getUser(userId);
                            if (user == null)
                                return;
                            // isBlack is stored as 1 or 0 on the UserBean and written back through
                            // the user manager.
                            user.isBlack = blackList ? 1 : 0;
                            try {
                                mIMService.getUserManager().onInsertOrUpdate(user);
                                // Blocking also removes the stored friend request and greeting
                                // messages for that user, and the friend listener receives
                                // onRequestDelete.
                                if (blackList) {
                                    //加入黑名单同时删除好友申请
                                    deleteFriendRequest(userId);
                                    //删除会话
                                    ConversationBean byToId = mIMService.getConversationManager().
                                            getByToId(userId);
                                    if (byToId != null) {
                                        // Only the conversation listener is told to drop the
                                        // conversation by its id. getByToId can still find that
                                        // conversation afterwards, which is what lets unblocking
                                        // announce it again through onInsert.
                                        mIMService.getOnConversationListener().onDelete(byToId.getId());
                                    }
                                } else {
                                    //移除黑名单，如果会话存在则添加会话
                                    ConversationBean byToId = mIMService.getConversationManager().
                                            getByToId(userId);
                                    // After unblocking, an existing conversation for the user is
                                    // reported to the conversation listener as inserted.
                                    if (byToId != null) {
                                        mIMService.getOnConversationListener().
                                                onInsert(byToId);
                                    }
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                requestResultBeans[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        tiTransaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBeans[0];
    }

    /**
     * 设置/取消收藏
     *
     * @param userId  用户Id
     * @param collect 是否收藏
     */
    @Override
    public RequestResultBean setCollect(final long userId, final boolean collect) throws RemoteException {
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection tiConnection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBeans = {null};
        //创建计数器对象，参数给1
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        //创建请求
        TiRequest tiRequest = new TiRequest((byte) 1);
        //设置具体请求类型
        if (collect) {
            // Favoriting and unfavoriting use two event codes with the same payload, the user id
            // under header 2.
            tiRequest.setEvent(COLLECT_FRIEND);
        } else {
            tiRequest.setEvent(CANCEL_COLLECT_FRIEND);
        }
        tiRequest.addHeader((byte) 2, userId);
        //创建事务
        TiTransaction tiTransaction = tiConnection.createTransaction(tiRequest);
        //设置事件
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -16) {
                    requestResultBeans[0] = new RequestResultBean();
                    //更新好友(isFavorite)
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // isFavorite is a FriendBean field, so this reads the friend row
                            // directly instead of the UserBean used by the other toggles.
                            FriendBean friendBean = mFriendDao.selectById(userId);
                            friendBean.isFavorite = collect ? 1 : 0;
                            try {
                                // Written through onInsertOrUpdate, so the friend listener
                                // receives onUpdate with the UserBean for that id, not the
                                // FriendBean.
                                onInsertOrUpdate(friendBean);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                requestResultBeans[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        tiTransaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBeans[0];
    }

    /**
     * 设置置顶
     *
     * @param userId 用户Id
     * @param top    是否置顶
     */
    @Override
    public RequestResultBean setTop(final long userId, final boolean top) throws RemoteException {
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection tiConnection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBeans = {null};
        //创建计数器对象，参数给1
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        //创建请求
        TiRequest tiRequest = new TiRequest((byte) 1);
        //设置具体请求类型
        if (top) {
            // Pinning and unpinning share one payload, the user id under header 2, and differ only
            // in the event code.
            tiRequest.setEvent(SET_SINGLE_CHAT_TOP);
        } else {
            tiRequest.setEvent(CANCEL_SET_SINGLE_CHAT_TOP);
        }
        //设置请求对象信息
        tiRequest.addHeader((byte) 2, userId);
        //创建事务
        TiTransaction tiTransaction = tiConnection.createTransaction(tiRequest);
        //设置事件
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -16) {
                    requestResultBeans[0] = new RequestResultBean();
                    //更新好友(isTop)
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UserBean user = mIMService.getUserManager().getUser(userId);
                            if (user == null)
                                return;
                            // isTop is stored as 1 or 0 on the UserBean. As with the other
                            // toggles, the write happens on a separate thread after the result is
                            // returned.
                            user.isTop = top ? 1 : 0;
                            try {
                                mIMService.getUserManager().onInsertOrUpdate(user);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                requestResultBeans[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        tiTransaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBeans[0];
    }

    /**
     * 设置消息免打扰
     *
     * @param userId       用户Id
     * @param doNotDisturb 免打扰
     */
    @Override
    public RequestResultBean setDoNotDisturb(final long userId, final boolean doNotDisturb) throws RemoteException {
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection tiConnection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBeans = {null};
        //创建计数器对象，参数给1
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        //创建请求
        TiRequest tiRequest = new TiRequest((byte) 1);
        //设置具体请求类型
        if (doNotDisturb) {
            // The two do-not-disturb event codes share the same header 2 payload.
            tiRequest.setEvent(SET_NOT_DISTURB);
        } else {
            tiRequest.setEvent(CANCEL_SET_NOT_DISTURB);
        }
        //设置请求对象信息
        tiRequest.addHeader((byte) 2, userId);
        //创建事务
        TiTransaction tiTransaction = tiConnection.createTransaction(tiRequest);
        //设置事件
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -16) {
                    requestResultBeans[0] = new RequestResultBean();
                    //更新好友(isDisturb)
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UserBean user = mIMService.getUserManager().getUser(userId);
                            if (user == null)
                                return;
                            // isDisturb is stored as 1 or 0. A missing local user makes the thread
                            // return without writing.
                            user.isDisturb = doNotDisturb ? 1 : 0;
                            try {
                                mIMService.getUserManager().onInsertOrUpdate(user);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                requestResultBeans[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        tiTransaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBeans[0];
    }

    /**
     * 回复好友申请
     *
     * @param userId      用户Id
     * @param requestDesp 回复内容
     */
    @Override
    public RequestResultBean requestReply(final long userId, String requestDesp) throws RemoteException {
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection tiConnection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBeans = {null};
        //创建计数器对象，参数给1
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        //创建请求
        TiRequest tiRequest = new TiRequest((byte) 1);
        //设置具体请求类型
        tiRequest.setEvent(CONTACT_ADD_REPLY);
        //设置请求对象信息
        final FriendRequestVo friendRequestVo = new FriendRequestVo();
        friendRequestVo.userId = mIMService.getUserId_2();
        friendRequestVo.requestUserId = userId;
        friendRequestVo.requestDesp = requestDesp;
        tiRequest.addHeader((byte) 10, TiObjectConverter.getBytes(friendRequestVo));
        //创建事务
        TiTransaction tiTransaction = tiConnection.createTransaction(tiRequest);
        //设置事件
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -16) {
                    requestResultBeans[0] = new RequestResultBean();
                    // The greeting is stored only after the server accepts the reply. Its first
                    // argument is a hex string of TiHelperDigest.getRandomKey(), followed by the
                    // getUserId_2 value, the target user and the reply text.
                    GreetMsgBean greetMsgBean = new GreetMsgBean(TiHelperHex.getHexString(TiHelperDigest.getRandomKey()),
                            mIMService.getUserId_2(), userId, friendRequestVo.requestDesp);
                    try {
                        // Goes through update-then-insert, firing onGreetMsgUpdate or
                        // onGreetMsgInsert depending on which write hits a row.
                        onInsertOrOnUpdateGreetMsg(greetMsgBean);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                requestResultBeans[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        tiTransaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBeans[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBeans[0];
    }

    /**
     * 根据Id获取FriendRequest
     */
    public FriendRequestBean getFriendRequest(long key) {
        // add and agreeAdd treat a null result as meaning no request is stored for that user.
        return mFriendRequestDao.selectById(key);
    }

    /**
     * 插入或更新
     */
    public void onInsertOrUpdate(FriendBean bean) throws RemoteException {
        // The UserBean is fetched before the write and handed to whichever listener callback
        // fires, so listeners receive the user profile rather than the FriendBean.
        UserBean userBean = mIMService.getUserManager().getUser(bean.getUserId());
        // The update is tried first, and the insert runs only when no row matched. If both write
        // zero rows, no listener is called. For example, setCollect on an existing friend gives
        // updateById 1, which leads to onUpdate.
        if (mFriendDao.updateById(bean) > 0) {
            if (mIMService.getOnFriendListener() != null) {
                mIMService.getOnFriendListener().onUpdate(userBean);
            }
        } else if (mFriendDao.insert(bean) > 0) {
            if (mIMService.getOnFriendListener() != null) {
                mIMService.getOnFriendListener().onInsert(userBean);
            }
        }
    }

    /**
     * 更新，不存在则插入，不通知监听
     */
    public void insert(FriendBean bean) throws RemoteException {
        // The same update-or-insert as onInsertOrUpdate, but with no user lookup and no listener
        // call.
        if (mFriendDao.updateById(bean) <= 0) {
            mFriendDao.insert(bean);
        }
    }

    /**
     * 在一个事务中批量插入或更新好友
     */
    public void insertAll(List<FriendBean> beans) throws RemoteException {
        // Wraps the whole batch so the initFriendList load is written as one transaction.
        databaseManager.beginTransaction();
        try {
            for (FriendBean bean : beans) {
                // Trying the update per bean handles duplicate ids in the list: a second bean with
                // the same id updates the row the first one inserted.
                if (mFriendDao.updateById(bean) > 0) {
                    continue;
                }
                mFriendDao.insert(bean);
            }
            // Reached only if no write threw. endTransaction in the finally block runs either way.
            databaseManager.setTransactionSuccessful();
        } finally {
            databaseManager.endTransaction();
        }
    }

    /**
     * 根据Id删除
     */
    public void onDelete(long key) throws RemoteException {
        // The friend row, request row and conversations are removed before the listener is told,
        // so a listener that reloads sees the deleted state.
        mFriendDao.deleteById(key);
        mFriendRequestDao.deleteById(key);
        mIMService.getConversationManager().deleteByToId(key);
        if (mIMService.getOnFriendListener() != null) {
            mIMService.getOnFriendListener().onDelete(key);
        }
    }

    /**
     * 根据Id删除好友通知
     */
    public void deleteFriendRequest(long key) throws RemoteException {
        mFriendRequestDao.deleteById(key);
        // The same user id is passed as both arguments to the greeting DAO.
        mGreetMsgDao.delete(key, key);
        if (mIMService.getOnFriendListener() != null) {
            mIMService.getOnFriendListener().onRequestDelete(key);
        }
    }

    /**
     * FriendRequest 插入或更新
     */
    public void onInsertOrOnUpdateFriendRequest(FriendRequestBean bean) throws RemoteException {
        // updateTime is refreshed on both the update and the insert path.
        bean.setUpdateTime(System.currentTimeMillis());
        if (mFriendRequestDao.updateById(bean) > 0) {
            if (mIMService.getOnFriendListener() != null) {
                mIMService.getOnFriendListener().onRequestUpdate(bean);
            }
        } else {
            bean.setCreateTime(System.currentTimeMillis());//创建新的REQUEST才需要设置创建时间
            // Insert runs only when updateById matched no row. The listener then receives
            // onRequestInsert, and nothing fires if the insert also writes zero rows.
            if (mFriendRequestDao.insert(bean) > 0) {
                if (mIMService.getOnFriendListener() != null) {
                    mIMService.getOnFriendListener().onRequestInsert(bean);
                }
            }
        }
    }

    /**
     * GreetMsg 插入或更新
     */
    public void onInsertOrOnUpdateGreetMsg(GreetMsgBean bean) throws RemoteException {
        // The greeting gets the same timestamp rule as requests: updateTime is set on every call,
        // and createTime is set only on insert.
        bean.setUpdateTime(System.currentTimeMillis());
        if (mGreetMsgDao.updateById(bean) > 0) {
            if (mIMService.getOnFriendListener() != null) {
                mIMService.getOnFriendListener().onGreetMsgUpdate(bean);
            }
        } else {
            bean.setCreateTime(System.currentTimeMillis());//创建新的GreetMsg才需要设置创建时间
            // The insert path notifies onGreetMsgInsert only when a row was actually written.
            if (mGreetMsgDao.insert(bean) > 0) {
                if (mIMService.getOnFriendListener() != null) {
                    mIMService.getOnFriendListener().onGreetMsgInsert(bean);
                }
            }
        }
    }

    /**
     * Event codes passed to TiRequest.setEvent. Each toggle operation uses one code for setting
     * and another for clearing.
     */
    private static final int CONTACT_GET_LIST = 16;

    private static final int CONTACT_ADD_REQUEST = 17;
    private static final int CONTACT_ADD_AGREE = 19;
    private static final int CONTACT_ADD_REFUSE = 20;
    private static final int CONTACT_DELETE = 21;

    private static final int BLACK_ADD = 33;
    private static final int BLACK_DELETE = 34;

    private static final int SET_USER_REMARK = 35;

    private static final int COLLECT_FRIEND = 36;
    private static final int CANCEL_COLLECT_FRIEND = 37;

    private static final int SET_NOT_DISTURB = 38;
    private static final int CANCEL_SET_NOT_DISTURB = 39;

    private static final int SET_SINGLE_CHAT_TOP = 40;
    private static final int CANCEL_SET_SINGLE_CHAT_TOP = 41;

    /**
     * Used only by requestReply.
     */
    private static final int CONTACT_ADD_REPLY = 51;
}
