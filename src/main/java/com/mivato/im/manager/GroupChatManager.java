/*
 * Implements the group-chat calls of a binder interface (it extends IGroupChatManager.Stub). Each
 * call that talks to the server builds a TiRequest, attaches a transaction callback and sends it,
 * then blocks the calling thread on a CountDownLatch until the callback stores a result or the
 * timeout fires. Server data is written to the local group-chat and member tables through the two
 * DAOs, and IMService listeners are told of inserts, updates and deletes. Group settings are
 * packed into one int: do-not-disturb in bit 0, member-nickname display in bit 1, pin-to-top in
 * bit 2. getGroupChat reads the local table first and falls back to the server, so most setters
 * can cost an extra blocking round trip for a group that is not stored yet.
 */
package com.mivato.im.manager;

import android.os.RemoteException;

import com.mivato.db.DatabaseManager;
import com.mivato.im.IMService;
import com.mivato.im.bean.RequestResultBean;
import com.mivato.im.bean.bo.TiGroupMember;
import com.mivato.im.bean.bo.UploadBack;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.GroupChatMemberBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.db.IGroupChatDao;
import com.mivato.im.db.IGroupChatMemberDao;
import com.mivato.im.enums.FailureType;
import com.mivato.im.enums.GroupChatMemberLevel;
import com.mivato.im.enums.MsgType;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description: 群聊管理类
 */
public class GroupChatManager extends IGroupChatManager.Stub {
    /**
     * Used to reach the connection, the current user id, the other managers and the listeners that
     * receive change events.
     */
    private final IMService mIMService;
    /**
     * Kept so the bulk write methods can wrap their loops in one database transaction.
     */
    private final DatabaseManager databaseManager;
    private final IGroupChatDao mGroupChatDao;
    private final IGroupChatMemberDao mGroupChatMemberDao;

    /**
     * Cached thread pool, used only by getGroupChatFromServer to fetch members without making its
     * response callback wait on a second transaction.
     */
    protected ExecutorService mExecutorService = Executors.newCachedThreadPool();
    //获取群聊列表
    public static final int GET_GROUP_LIST = 2;

    //获取群成员列表
    public static final int GET_GROUP_MEMBERS = 3;

    //建群
    public static final int CREATE_GROUP = 0x01;
    //添加成员
    public static final int INVITE_GROUP_MEMBER = 0x20;
    //删除成员
    public static final int KICK_GROUP_MEMBER = 0x21;
    //设置群相关信息
    public static final int SET_GROUP_INFO = 0x22;
    //接受加入群聊
    public static final int ACCEPT_JOIN_GROUP_CHAT = 0x30;
    //用户自己在群组中设置自己的昵称
    public static final int SET_NICKNAME_IN_GROUP_CHAT = 0x31;
    //修改群聊设置
    public static final int CHANGE_SETTINGS = 0x32;
    //退出群聊
    public static final int QUIT_GROUP = 0x3F;

    /**
     * Both DAOs are looked up once here, so the database manager must already be able to hand them
     * out when this object is built.
     */
    public GroupChatManager(IMService imService, DatabaseManager databaseManager) {
        this.mIMService = imService;
        this.databaseManager = databaseManager;
        mGroupChatDao = databaseManager.getDao(IGroupChatDao.class);
        mGroupChatMemberDao = databaseManager.getDao(IGroupChatMemberDao.class);
    }

    /**
     * 从服务器初始化群聊列表
     */
    public void initGroupChatList() {
        // Blocks until the list transaction finishes, then fetches each returned group's members
        // one after another on this same thread.
        TiConnection connection = mIMService.getTiConnection();
        TiRequest request = new TiRequest((byte) 7);
        request.setEvent(GET_GROUP_LIST);
        request.addHeader((byte) 2, mIMService.getUserId_2());
        final TiTransaction transaction = connection.createTransaction(request);
        //初始化群聊列表之初，先归位自存在标识
        mGroupChatDao.updateInGroupChat(false);
        // Released once in each final branch: end response, unexpected code or timeout. A -13
        // response does not release it, so several batches can pile up in the list before the end
        // response.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final List<GroupChatBean> groupChatBeanList = new ArrayList<>();
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction tiTransaction, TiResponse response) {
                if (response.getResponseCode() == -13) { // 多次响应
                    // Each header 10 holds one group. Example: setting 5 (binary 101) gives
                    // do-not-disturb 1, show-nickname 0 and top 1.
                    for (TiHeader header : response.getHeaders((byte) 10)) {
                        GroupChatBean bean = header.getObject(GroupChatBean.class);
                        //设置静默、显示群成员昵称、置顶
                        bean.setDoNotDisturb(checkSetting(bean.setting, 0) ? 1 : 0);
                        bean.setShowGroupChatMemberNickname(checkSetting(bean.setting, 1) ? 1 : 0);
                        bean.setIsTop(checkSetting(bean.setting, 2) ? 1 : 0);
                        //标识是否还位于群聊中
                        bean.setInGroupChat(true);
                        groupChatBeanList.add(bean);
                    }
                } else if (response.getResponseCode() == -16) { // 结束响应
                    //结束响应中进行更新相关数据
                    try {
                        // The whole accumulated list is written in one database transaction only
                        // once the end response arrives.
                        onInsertOrUpdateAll(groupChatBeanList, true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    countDownLatch.countDown();
                } else {
                    // Any other code, like a timeout, reports init failure. Beans from earlier -13
                    // batches stay in the list unsaved, and the member loop below still runs for
                    // them.
                    try {
                        mIMService.getOnConnectionListener().onInitFailure();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    countDownLatch.countDown();
                }
            }

            @Override
            public void timeOut(TiTransaction tiTransaction) {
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
            // This wait has no limit of its own; it ends only when one of the callbacks counts
            // down.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Each member fetch blocks in turn. A RemoteException for one group is printed, and the
        // loop goes on with the next group.
        for (GroupChatBean bean : groupChatBeanList) {
            try {
                getGroupChatMemberListFromServer(bean.id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从服务器获取一个群聊信息
     *
     * @param groupChatId
     * @return
     */
    @Override
    public GroupChatBean getGroupChatFromServer(long groupChatId) {
        // Returns null without touching the local tables when offline, or when no transaction
        // could be created.
        if (!mIMService.isConnected()) return null;
        // One-element holder so the anonymous callback can hand back its result; captured locals
        // must be effectively final.
        final GroupChatBean[] groupChatHolder = new GroupChatBean[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiConnection connection = mIMService.getTiConnection();
        TiRequest request = new TiRequest((byte) 7);
        request.setEvent(GET_GROUP_LIST);
        request.addHeader((byte) 2, mIMService.getUserId_2());
        // Same event as the full list, narrowed by the group id under header 9. Only the -16 end
        // response counts as success here.
        request.addHeader((byte) 9, groupChatId);
        final TiTransaction transaction = connection.createTransaction(request);
        if (null == transaction) return null;
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction tiTransaction, TiResponse response) {
                if (response.getResponseCode() == -16) { // 结束响应
                    // Reads a single header 10 and decodes the setting bits the same way
                    // initGroupChatList does.
                    TiHeader header = response.getHeader((byte) 10);
                    groupChatHolder[0] = header.getObject(GroupChatBean.class);
                    //设置静默、显示群成员昵称、置顶
                    groupChatHolder[0].setDoNotDisturb(checkSetting(groupChatHolder[0].setting, 0) ? 1 : 0);
                    groupChatHolder[0].setShowGroupChatMemberNickname(checkSetting(groupChatHolder[0].setting, 1) ? 1 : 0);
                    groupChatHolder[0].setIsTop(checkSetting(groupChatHolder[0].setting, 2) ? 1 : 0);
                    groupChatHolder[0].setInGroupChat(true);
                    //结束响应中进行更新相关数据
                    try {
                        // Saves the group and notifies listeners before the latch is released, so
                        // getGroupChat sees a stored row once this method returns.
                        onInsertOrUpdate(groupChatHolder[0]);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // The member fetch runs on the pool, so this callback does not wait on the
                    // member transaction. The group can therefore be returned before its members
                    // are stored.
                    mExecutorService.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getGroupChatMemberListFromServer(groupChatHolder[0].id);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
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
            public void timeOut(TiTransaction tiTransaction) {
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
        return groupChatHolder[0];
    }

    /**
     * 从服务器获取群聊成员列表
     *
     * @param groupChatId
     */
    @Override
    public List getGroupChatMemberListFromServer(final long groupChatId) throws RemoteException {
        // When offline, returns an empty list and leaves the stored members untouched.
        if (!mIMService.isConnected()) return new ArrayList();
        //删除群成员数据
        mGroupChatMemberDao.delete(groupChatId);
        List<UserBean> userBeanList = new ArrayList<>();
        final List<GroupChatMemberBean> groupChatMemberBeanList = new ArrayList<>();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        TiConnection connection = mIMService.getTiConnection();
        TiRequest request = new TiRequest((byte) 7);
        request.setEvent(GET_GROUP_MEMBERS);
        // Here header 2 carries the group id, whereas the list requests put the current user id
        // there.
        request.addHeader((byte) 2, groupChatId);
        final TiTransaction transaction = connection.createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction tiTransaction, TiResponse response) {
                if (response.getResponseCode() == -13) { // 多次响应
                    for (TiHeader header : response.getHeaders((byte) 10)) {
                        // Each member header gives both a user record for the user table and a
                        // member row whose numeric level is mapped through
                        // GroupChatMemberLevel.getByCode.
                        TiGroupMember member = header.getObject(TiGroupMember.class);
                        userBeanList.add(member.userInfo);
                        GroupChatMemberBean memberBean = new GroupChatMemberBean(groupChatId,
                                member.userId, member.nickName, GroupChatMemberLevel.getByCode(member.level), member.joinTime);
                        groupChatMemberBeanList.add(memberBean);
                    }
                } else if (response.getResponseCode() == -16) { // 结束响应
                    //结束响应中进行更新相关数据
                    try {
                        // Users are stored before members, because the member batch write looks up
                        // each member's user through getUser.
                        mIMService.getUserManager().insertAll(userBeanList, true);
                        onInsertOrUpdateGroupChatMemberAll(groupChatMemberBeanList);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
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
            public void timeOut(TiTransaction tiTransaction) {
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
        // Returns the collected user records, not the member beans. The list is empty when the
        // server sent nothing or the call failed.
        return userBeanList;
    }

    /**
     * 创建群聊
     *
     * @param deviceIdList
     * @return
     * @throws RemoteException
     */
    @Override
    public RequestResultBean create(List deviceIdList) throws RemoteException {
        // When offline, returns NOT_CONNECT without building a request.
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection connection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBean = new RequestResultBean[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiRequest request = new TiRequest((byte) 7);
        request.setEvent(CREATE_GROUP);
        // The current user id goes under header 2, then each chosen id as its own header 9.
        // Example: ids [11, 12] add two headers 9, one per id.
        request.addHeader((byte) 2, mIMService.getUserId_2());
        for (long deviceId : ((List<Long>) deviceIdList)) {
            request.addHeader((byte) 9, deviceId);
        }
        TiTransaction transaction = connection.createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction tiTransaction, TiResponse tiResponse) {
                // -16 gives a result built with no failure type. -6 gives the failure code from
                // header 11 plus the body text. Any other code gives UNKNOWN. Nothing is written
                // locally on success.
                if (tiResponse.getResponseCode() == -16) {
                    requestResultBean[0] = new RequestResultBean();
                } else if (tiResponse.getResponseCode() == -6) {
                    // Header 11 defaults to 0 when the response lacks it, and that 0 then goes
                    // through FailureType.getByCode.
                    int failCode = tiResponse.getHeader((byte) 11, 0);
                    requestResultBean[0] = new RequestResultBean(FailureType.getByCode(failCode), tiResponse.getBody().getString());
                } else {
                    requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction tiTransaction) {
                requestResultBean[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            // An interrupted wait is printed and reported as UNKNOWN.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBean[0];
    }

    /**
     * 添加群聊成员
     *
     * @param groupChatId
     * @param deviceIdList
     * @return
     * @throws RemoteException
     */
    @Override
    public RequestResultBean addMember(long groupChatId, List deviceIdList) throws RemoteException {
        // Same request and result pattern as create, except that the group id goes under header 2.
        // The local member table is not changed here on success.
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection connection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBean = new RequestResultBean[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiRequest request = new TiRequest((byte) 7);
        request.setEvent(INVITE_GROUP_MEMBER);
        request.addHeader((byte) 2, groupChatId);
        for (long deviceId : ((List<Long>) deviceIdList)) {
            request.addHeader((byte) 9, deviceId);
        }
        TiTransaction transaction = connection.createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction tiTransaction, TiResponse tiResponse) {
                if (tiResponse.getResponseCode() == -16) {
                    requestResultBean[0] = new RequestResultBean();
                } else if (tiResponse.getResponseCode() == -6) {
                    int failCode = tiResponse.getHeader((byte) 11, 0);
                    requestResultBean[0] = new RequestResultBean(FailureType.getByCode(failCode), tiResponse.getBody().getString());
                } else {
                    requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction tiTransaction) {
                requestResultBean[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBean[0];
    }

    /**
     * 移除群聊成员
     *
     * @param groupChatId
     * @param deviceIdList
     * @return
     * @throws RemoteException
     */
    @Override
    public RequestResultBean removeMember(final long groupChatId, List deviceIdList) throws RemoteException {
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection connection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBean = new RequestResultBean[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiRequest request = new TiRequest((byte) 7);
        request.setEvent(KICK_GROUP_MEMBER);
        request.addHeader((byte) 2, groupChatId);
        for (long deviceId : ((List<Long>) deviceIdList)) {
            request.addHeader((byte) 9, deviceId);
        }
        // The transaction is built before the list is changed below, so the request carries every
        // id the caller passed.
        final TiTransaction transaction = connection.createTransaction(request);
        // For each passed id, the member DAO returns related ids in this group. These are removed
        // from the caller's own list, so the message and local deletes below cover only what
        // remains. Example: passing [5] with the DAO returning [6, 7] sends 5 and keeps the list
        // as [5].
        final List otherDeviceIdList = new ArrayList<>();
        for (long deviceId : ((List<Long>) deviceIdList)) {
            otherDeviceIdList.addAll(mGroupChatMemberDao.getDeviceIdList(groupChatId, deviceId));
        }
        //移除其他设备的id
        deviceIdList.removeAll(otherDeviceIdList);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction tiTransaction, TiResponse tiResponse) {
                if (tiResponse.getResponseCode() == -16) {
                    requestResultBean[0] = new RequestResultBean();
                    //生成一条移出群聊的系统消息
                    StringBuilder systemMsg = new StringBuilder("你将");
                    for (long deviceId : ((List<Long>) deviceIdList)) {
                        //判断是否包含其他设备
                        if (mGroupChatMemberDao.hasDevice(groupChatId, deviceId) > 0) {
                            systemMsg.append("\"").append(mIMService.getUserManager().getUser(deviceId, groupChatId).getDisplayName(true))
                                    .append("\"").append("和他的设备，");
                        } else {
                            systemMsg.append("\"").append(mIMService.getUserManager().getUser(deviceId, groupChatId).getDisplayName(true))
                                    .append("\"，");
                        }
                    }
                    // Only the final separator is dropped. With an empty list there is none, index
                    // is -1, and the message becomes 你将移出了群聊.
                    int index = systemMsg.lastIndexOf("，");
                    //防止出现异常
                    if (index != -1)
                        systemMsg.deleteCharAt(index);
                    systemMsg.append("移出了群聊");
                    // The notice is stored through the message manager as a group-chat system
                    // message, with notify true.
                    MsgBean msgBean = MsgBean.createSystemMsg(groupChatId, systemMsg.toString());
                    msgBean.setType(MsgType.GROUP_CHAT);
                    mIMService.getMsgManager().onInsert(msgBean, true);
                    //移除该用户的群成员信息
                    for (long deviceId : ((List<Long>) deviceIdList)) {
                        try {
                            // Each remaining id's member row is deleted and listeners are told. A
                            // RemoteException for one id does not stop the others, and all of this
                            // runs before the latch is released.
                            mIMService.getGroupChatManager().onDeleteGroupChatMember(groupChatId, deviceId);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (tiResponse.getResponseCode() == -6) {
                    int failCode = tiResponse.getHeader((byte) 11, 0);
                    requestResultBean[0] = new RequestResultBean(FailureType.getByCode(failCode), tiResponse.getBody().getString());
                } else {
                    requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction tiTransaction) {
                requestResultBean[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBean[0];
    }

    /**
     * 设置群名称
     *
     * @param groupChatId
     * @param name
     * @return
     * @throws RemoteException
     */
    @Override
    public RequestResultBean setNickname(long groupChatId, String name) throws RemoteException {
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection connection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBean = new RequestResultBean[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiRequest request = new TiRequest((byte) 7);
        request.setEvent(SET_GROUP_INFO);
        request.addHeader((byte) 2, groupChatId);
        // Header 11 is 1 here and 2 in setHeadImg, and the whole group bean goes in header 10 in
        // both.
        request.addHeader((byte) 11, 1);
        // The new name is set only on the bean being sent. The local row is not rewritten when the
        // server accepts it.
        GroupChatBean bean = getGroupChat(groupChatId);
        bean.name = name;
        // Copies the getter's value into the field so the serialised bean carries it.
        bean.fileDesc = bean.getFileDesc();
        request.addHeader((byte) 10, TiObjectConverter.getBytes(bean));
        TiTransaction transaction = connection.createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction tiTransaction, TiResponse tiResponse) {
                // Only -16 counts as success. Every other code is UNKNOWN; no failure code is read
                // from header 11 here.
                if (tiResponse.getResponseCode() == -16) {
                    requestResultBean[0] = new RequestResultBean();
                } else {
                    requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction tiTransaction) {
                requestResultBean[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBean[0];
    }

    /**
     * 上传群头像文件
     *
     * @param groupChatId
     * @param filePath
     * @return
     * @throws RemoteException
     */
    @Override
    public RequestResultBean setHeadImg(long groupChatId, String filePath) throws RemoteException {
        //上传文件
        UploadBack uploadBack;
        // Uploads first, blocking until the upload callback fires. An exception, or a null result
        // from a failed upload, gives UNKNOWN.
        try {
            uploadBack = uploadFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return new RequestResultBean(FailureType.UNKNOWN);
        }
        //上传失败
        if (uploadBack == null) {
            return new RequestResultBean(FailureType.UNKNOWN);
        }
        // Connection is checked only after the upload, so the file is uploaded even when the group
        // update cannot be sent.
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection connection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBean = new RequestResultBean[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiRequest request = new TiRequest((byte) 7);
        request.setEvent(SET_GROUP_INFO);
        request.addHeader((byte) 2, groupChatId);
        request.addHeader((byte) 11, 2);
        GroupChatBean bean = getGroupChat(groupChatId);
        // The descriptor returned by the upload replaces the bean's own before sending. The local
        // row is not updated on success.
        bean.fileDesc = uploadBack.fileDesc;
        request.addHeader((byte) 10, TiObjectConverter.getBytes(bean));
        TiTransaction transaction = connection.createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction tiTransaction, TiResponse tiResponse) {
                if (tiResponse.getResponseCode() == -16) {
                    requestResultBean[0] = new RequestResultBean();
                } else {
                    requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction tiTransaction) {
                requestResultBean[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBean[0];
    }

    /**
     * 用户自己在该群组中设置自己的昵称
     *
     * @param groupChatId
     * @param nickname
     * @return
     * @throws RemoteException
     */
    @Override
    public RequestResultBean setNicknameInGroupChat(long groupChatId, String nickname) throws RemoteException {
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection connection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBean = new RequestResultBean[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiRequest request = new TiRequest((byte) 7);
        request.setEvent(SET_NICKNAME_IN_GROUP_CHAT);
        request.addHeader((byte) 2, groupChatId);
        // The nickname travels as a string header. Only -16 counts as success, and nothing is
        // stored locally.
        request.addHeader((byte) 10, nickname);
        TiTransaction transaction = connection.createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction tiTransaction, TiResponse tiResponse) {
                if (tiResponse.getResponseCode() == -16) {
                    requestResultBean[0] = new RequestResultBean();
                } else {
                    requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction tiTransaction) {
                requestResultBean[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBean[0];
    }

    /**
     * 设置该群聊的是否免打扰
     *
     * @param groupChatId
     * @param doNotDisturb
     * @return
     * @throws RemoteException
     */
    @Override
    public RequestResultBean setDoNotDisturb(long groupChatId, final boolean doNotDisturb) throws RemoteException {
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection connection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBean = new RequestResultBean[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiRequest request = new TiRequest((byte) 7);
        request.setEvent(CHANGE_SETTINGS);
        request.addHeader((byte) 2, groupChatId);
        GroupChatBean groupChatBean = getGroupChat(groupChatId);
        // Rebuilds the full settings word from the stored flags so the other two settings are
        // kept. Example: show-nickname 1, top 0 and doNotDisturb true send 2 | 0 | 1 = 3.
        int setting = (groupChatBean.getShowGroupChatMemberNickname() == 1 ? 2 : 0) | (groupChatBean.getIsTop() == 1 ? 4 : 0);
        request.addHeader((byte) 9, setting | (doNotDisturb ? 1 : 0));
        TiTransaction transaction = connection.createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction tiTransaction, TiResponse tiResponse) {
                if (tiResponse.getResponseCode() == -16) {
                    requestResultBean[0] = new RequestResultBean();
                    // The local save runs on a new thread, so this method can return before the
                    // row and listeners are updated. The other two setting setters save on the
                    // callback thread before releasing the latch.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            groupChatBean.setDoNotDisturb(doNotDisturb ? 1 : 0);
                            try {
                                onInsertOrUpdate(groupChatBean);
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
            public void timeOut(TiTransaction tiTransaction) {
                requestResultBean[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBean[0];
    }

    /**
     * 设置该群聊是否显示群成员昵称
     *
     * @param groupChatId
     * @param showGroupChatMemberNickname
     * @return
     * @throws RemoteException
     */
    @Override
    public RequestResultBean setShowGroupChatMemberNickname(long groupChatId, boolean showGroupChatMemberNickname) throws RemoteException {
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection connection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBean = new RequestResultBean[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiRequest request = new TiRequest((byte) 7);
        request.setEvent(CHANGE_SETTINGS);
        request.addHeader((byte) 2, groupChatId);
        GroupChatBean groupChatBean = getGroupChat(groupChatId);
        // Example: do-not-disturb 1, top 1 and show false send 1 | 4 | 0 = 5.
        int setting = (groupChatBean.getDoNotDisturb() == 1 ? 1 : 0) | (groupChatBean.getIsTop() == 1 ? 4 : 0);
        request.addHeader((byte) 9, setting | (showGroupChatMemberNickname ? 2 : 0));
        TiTransaction transaction = connection.createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction tiTransaction, TiResponse tiResponse) {
                if (tiResponse.getResponseCode() == -16) {
                    // Updates the stored group and notifies listeners before the latch is
                    // released.
                    groupChatBean.setShowGroupChatMemberNickname(showGroupChatMemberNickname ? 1 : 0);
                    try {
                        onInsertOrUpdate(groupChatBean);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    requestResultBean[0] = new RequestResultBean();
                } else {
                    requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction tiTransaction) {
                requestResultBean[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBean[0];
    }

    @Override
    public RequestResultBean setTop(long groupChatId, boolean isTop) throws RemoteException {
        return null;
    }

    /**
     * 设置该群聊是否置顶
     *
     * @param groupChatId
     * @param isTop
     * @return
     * @throws RemoteException
     */
    @Override
    public RequestResultBean setIsTop(long groupChatId, boolean isTop) throws RemoteException {
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection connection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBean = new RequestResultBean[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiRequest request = new TiRequest((byte) 7);
        request.setEvent(CHANGE_SETTINGS);
        request.addHeader((byte) 2, groupChatId);
        GroupChatBean groupChatBean = getGroupChat(groupChatId);
        // Example: do-not-disturb 0, show-nickname 1 and isTop true send 0 | 2 | 4 = 6.
        int setting = (groupChatBean.getDoNotDisturb() == 1 ? 1 : 0) | (groupChatBean.getShowGroupChatMemberNickname() == 1 ? 2 : 0);
        request.addHeader((byte) 9, setting | (isTop ? 4 : 0));
        TiTransaction transaction = connection.createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction tiTransaction, TiResponse tiResponse) {
                if (tiResponse.getResponseCode() == -16) {
                    groupChatBean.setIsTop(isTop ? 1 : 0);
                    // Pinning stamps the current time in milliseconds; unpinning resets it to 0.
                    groupChatBean.isTopTime = isTop ? System.currentTimeMillis() : 0;
                    try {
                        onInsertOrUpdate(groupChatBean);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    requestResultBean[0] = new RequestResultBean();
                } else {
                    requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction tiTransaction) {
                requestResultBean[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBean[0];
    }

    /**
     * 退出群聊
     *
     * @param groupChatId
     * @return
     * @throws RemoteException
     */
    @Override
    public RequestResultBean exit(final long groupChatId) throws RemoteException {
        if (!mIMService.isConnected()) {
            return new RequestResultBean(FailureType.NOT_CONNECT);
        }
        TiConnection connection = mIMService.getTiConnection();
        final RequestResultBean[] requestResultBean = new RequestResultBean[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TiRequest request = new TiRequest((byte) 7);
        request.setEvent(QUIT_GROUP);
        request.addHeader((byte) 2, groupChatId);
        TiTransaction transaction = connection.createTransaction(request);
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction tiTransaction, TiResponse tiResponse) {
                if (tiResponse.getResponseCode() == -16) {
                    try {
                        // On success the group's local data is removed through onDelete. If the
                        // group row was not stored, onDelete stops early and the members, listener
                        // and conversation are left untouched.
                        onDelete(groupChatId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    requestResultBean[0] = new RequestResultBean();
                } else {
                    requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
                }
                countDownLatch.countDown();
            }

            @Override
            public void timeOut(TiTransaction tiTransaction) {
                requestResultBean[0] = new RequestResultBean(FailureType.TIMEOUT);
                countDownLatch.countDown();
            }
        });
        transaction.sendRequest();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            requestResultBean[0] = new RequestResultBean(FailureType.UNKNOWN);
        }
        return requestResultBean[0];
    }

    /**
     * 上传文件
     *
     * @param path
     * @return
     * @throws Exception
     */
    private UploadBack uploadFile(String path) throws Exception {
        // Blocks with no time limit until the upload callback fires, and lets InterruptedException
        // from the wait reach the caller.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final UploadBack[] uploadBack = new UploadBack[1];
        // The task is queued on the UploadManager singleton for the head-image queue with the
        // group head-portrait upload type.
        UploadManager.Task task = new UploadManager.Task(UploadQueueType.HEAD_IMG,
                UploadType.GROUP_HEAD_PORTRAIT,
                path);
        task.setCallback(new UploadManager.Callback() {
            @Override
            public void onSuccess(UploadBack back) {
                uploadBack[0] = back;
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                // The failure exception is dropped and the holder stays null, which the caller
                // treats as a failed upload.
                countDownLatch.countDown();
            }
        });
        UploadManager.SINGLETON.addTask(task);
        countDownLatch.await();
        return uploadBack[0];
    }

    /************************数据库CRUD操作***********************/

    /**
     * 根据群聊id获取群聊
     *
     * @param groupChatId
     * @return
     */
    public GroupChatBean getGroupChat(long groupChatId) {
        // The lookup is keyed by group id and current user id. On a miss, getGroupChatFromServer
        // blocks, stores the group, and returns null when offline or not found.
        GroupChatBean groupChatBean = mGroupChatDao.select(groupChatId, mIMService.getUserId_2());
        if (null != groupChatBean) {
            return groupChatBean;
        }
        //未获取到群聊信息则从服务器进行获取
        try {
            return getGroupChatFromServer(groupChatId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取群聊成员信息
     *
     * @param groupChatId
     * @param userId
     * @return
     */
    public GroupChatMemberBean getGroupChatMember(long groupChatId, long userId) {
        // Reads only the local member table; no server fallback.
        return mGroupChatMemberDao.select(groupChatId, userId);
    }

    /**
     * 根据群聊的id  群聊成员的等级信息  获取群聊中的对应群成员
     *
     * @param groupChatId
     * @param level
     * @return
     */
    public List<UserBean> getMemberList(long groupChatId, int level) {
        // The level filter is passed straight to the DAO, which returns the matching members' user
        // records.
        return mGroupChatMemberDao.selectListWithUser(groupChatId, level);
    }

    /**
     * Notifies listeners by default.
     */
    public int onInsertOrUpdate(GroupChatBean groupChatBean) throws RemoteException {
        return onInsertOrUpdate(groupChatBean, true);
    }

    /**
     * Tries an update first and inserts only when no row changed. The listener gets onUpdate or
     * onInsert to match, and the returned count is 0 when both writes change nothing.
     */
    public int onInsertOrUpdate(GroupChatBean groupChatBean, boolean notify) throws RemoteException {
        groupChatBean.getFileDesc();
        // The bean is serialised into its own raw field right after getFileDesc is called, so the
        // stored bytes match the bean at this point.
        groupChatBean.setRaw(TiObjectConverter.getBytes(groupChatBean));
        int count = mGroupChatDao.updateById(groupChatBean);
        if (count > 0) {
            if (notify) {
                mIMService.getOnGroupChatListener().onUpdate(groupChatBean);
            }
        } else {
            count = mGroupChatDao.insert(groupChatBean);
            if (count > 0) {
                if (notify) {
                    mIMService.getOnGroupChatListener().onInsert(groupChatBean);
                }
            }
        }
        return count;
    }

    /**
     * Writes the whole list in one database transaction, update first then insert per bean, with
     * no listener calls. The transaction is marked successful only when the loop finishes without
     * throwing, and it is always ended in finally.
     */
    public void onInsertOrUpdateAll(List<GroupChatBean> groupChatBeanList, boolean notify) throws RemoteException {
        databaseManager.beginTransaction();
        try {
            for (GroupChatBean bean : groupChatBeanList) {
                bean.getFileDesc();
                bean.setRaw(TiObjectConverter.getBytes(bean));
                if (mGroupChatDao.updateById(bean) > 0) {
                } else {
                    mGroupChatDao.insert(bean);
                }
            }
            databaseManager.setTransactionSuccessful();
        } finally {
            databaseManager.endTransaction();
        }
    }

    public void onDelete(long groupChatId) throws RemoteException {
        // A missing group row ends the call at once. Otherwise the group's members are deleted,
        // listeners are told, and the conversation addressed to this group id is removed.
        if (mGroupChatDao.deleteById(groupChatId) <= 0) return;
        mGroupChatMemberDao.delete(groupChatId);
        mIMService.getOnGroupChatListener().onDelete(groupChatId);
        mIMService.getConversationManager().deleteByToId(groupChatId);
    }

    /**
     * 插入或更新群聊成员信息
     *
     * @param groupChatMemberBean
     * @throws RemoteException
     */
    public void onInsertOrUpdateGroupChatMember(GroupChatMemberBean groupChatMemberBean) throws RemoteException {
        // Both the group and the user must resolve, or nothing is written. getGroupChat may make a
        // blocking server call for a group that is not stored.
        GroupChatBean groupChatBean = getGroupChat(groupChatMemberBean.getGroupChatId());
        UserBean userBean = mIMService.getUserManager().getUser(groupChatMemberBean.getUserId());
        if (groupChatBean == null || userBean == null) {
            return;
        }
        if (mGroupChatMemberDao.update(groupChatMemberBean) > 0) {
            mIMService.getOnGroupChatListener().onGroupChatMemberUpdate(groupChatBean, userBean);
        } else {
            if (mGroupChatMemberDao.insert(groupChatMemberBean) > 0) {
                // Re-reads the group after the insert to get the bean that goes to the
                // member-insert listener.
                GroupChatBean newGroupChatBean = getGroupChat(groupChatMemberBean.getGroupChatId());
                mIMService.getOnGroupChatListener().onGroupChatMemberInsert(newGroupChatBean, userBean);
            }
        }
    }

    /**
     * Writes members inside one database transaction, update first then insert, with no listener
     * calls. Each bean's group and user are looked up first, and the group lookup can reach the
     * server.
     */
    public void onInsertOrUpdateGroupChatMemberAll(List<GroupChatMemberBean> groupChatMemberBeanList) throws RemoteException {
        databaseManager.beginTransaction();
        try {
            for (GroupChatMemberBean bean : groupChatMemberBeanList) {
                GroupChatBean groupChatBean = getGroupChat(bean.getGroupChatId());
                UserBean userBean = mIMService.getUserManager().getUser(bean.getUserId());
                if (groupChatBean == null || userBean == null) {
                    return;
                }
                if (mGroupChatMemberDao.update(bean) > 0) {

                } else {
                    mGroupChatMemberDao.insert(bean);
                }
            }
            databaseManager.setTransactionSuccessful();
        } finally {
            databaseManager.endTransaction();
        }
    }

    /**
     * Update only, with no insert fallback. Listeners hear of it only when a row actually changed.
     */
    public void onUpdateGroupChatMember(GroupChatMemberBean groupChatMemberBean) throws RemoteException {
        GroupChatBean groupChatBean = getGroupChat(groupChatMemberBean.getGroupChatId());
        UserBean userBean = mIMService.getUserManager().getUser(groupChatMemberBean.getUserId());
        if (groupChatBean == null || userBean == null) {
            return;
        }
        if (mGroupChatMemberDao.update(groupChatMemberBean) > 0) {
            mIMService.getOnGroupChatListener().onGroupChatMemberUpdate(groupChatBean, userBean);
        }
    }

    /**
     * Deletes and notifies whether or not a matching row existed.
     */
    public void onDeleteGroupChatMember(long groupChatId, long userId) throws RemoteException {
        mGroupChatMemberDao.delete(groupChatId, userId);
        mIMService.getOnGroupChatListener().onGroupChatMemberDelete(groupChatId, userId);
    }

    public void onSave2ContactCancel(long id) throws RemoteException {
        // Only the top flag is cleared and written through the DAO. The raw bytes and isTopTime
        // are left as they are, and no listener is called.
        GroupChatBean groupChat = getGroupChat(id);
        if (null == groupChat) return;
        groupChat.setIsTop(0);
        mGroupChatDao.updateById(groupChat);
    }

    /**
     * Tests one bit of the settings word. Example: setting 6 with offset 1 gives 6 & 2 = 2, which
     * is greater than 0, so true.
     */
    private boolean checkSetting(int setting, int offset) {
        return ((setting & (1 << offset)) > 0);
    }
}
