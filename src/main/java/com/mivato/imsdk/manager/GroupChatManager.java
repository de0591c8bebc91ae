/*
 * Gives the app group-chat operations on top of a process-side manager and the local database.
 * Each write operation (create, member changes, names, avatar, flags, exit) first checks that
 * mProcessManager is set. It then runs the remote call on mCachedThreadPool and passes the
 * returned RequestResultBean to requestResult, which posts a success or a typed failure through
 * mHandler. Reads either query the group-chat and member DAOs directly on the caller's thread or,
 * in their callback forms, query locally on the pool and turn to the process manager when the
 * local result is missing. Listeners are kept in a concurrent set exposed by
 * getOnGroupChatListeners; nothing in this class invokes them.
 */
package com.mivato.imsdk.manager;

import android.os.RemoteException;

import com.mivato.db.DatabaseManager;
import com.mivato.im.bean.RequestResultBean;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.db.IGroupChatDao;
import com.mivato.im.db.IGroupChatMemberDao;
import com.mivato.im.manager.IGroupChatManager;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.FailureRunnable;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.callback.OnGroupChatListener;
import com.mivato.imsdk.callback.SuccessRunnable;
import com.mivato.imsdk.exception.AlreadyContactException;
import com.mivato.imsdk.exception.ApplyExpiredException;
import com.mivato.imsdk.exception.BlackException;
import com.mivato.imsdk.exception.CanNotOperateYourselfException;
import com.mivato.imsdk.exception.CollectLimitException;
import com.mivato.imsdk.exception.CreateGroupNotFriendException;
import com.mivato.imsdk.exception.FriendLimitException;
import com.mivato.imsdk.exception.GroupMemberMaxLimitException;
import com.mivato.imsdk.exception.NotConnectException;
import com.mivato.imsdk.exception.NotContactException;
import com.mivato.imsdk.exception.OtherFriendLimitException;
import com.mivato.imsdk.exception.SingleAddGroupLimitException;
import com.mivato.imsdk.exception.TimeOutException;
import com.mivato.imsdk.exception.UnknownException;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * mProcessManager, mCachedThreadPool and mHandler are inherited from AbsManager, which is
 * parameterised here with IGroupChatManager; every write and every server fallback below goes
 * through mProcessManager.
 */
public class GroupChatManager extends AbsManager<IGroupChatManager> {
    /**
     * A copy-on-write set iterates in registration order and ignores a second add of an equal
     * listener. It lets callers iterate while others register or unregister without a
     * ConcurrentModificationException; each write copies the backing array.
     */
    private final Set<OnGroupChatListener> mOnGroupChatListeners = new CopyOnWriteArraySet<>();
    /**
     * Group-chat rows; getGroupChat, getIsTopList and inGroupChat read through it.
     */
    private final IGroupChatDao mGroupChatDao;
    /**
     * Membership rows joined with user data; every member-list read and getGroupUser go through
     * it.
     */
    private final IGroupChatMemberDao mGroupChatMemberDao;

    /**
     * Both DAOs are fetched once from the same DatabaseManager handed to the parent, so every
     * later read in this class uses these two instances.
     */
    public GroupChatManager(DatabaseManager databaseManager) {
        super(databaseManager);
        mGroupChatDao = databaseManager.getDao(IGroupChatDao.class);
        mGroupChatMemberDao = databaseManager.getDao(IGroupChatMemberDao.class);
    }

    /**
     * 注册群聊监听器
     */
    public void registerOnGroupChatListener(OnGroupChatListener listener) {
        // Registering a listener that is already present leaves the set unchanged, so it is never
        // held twice.
        mOnGroupChatListeners.add(listener);
    }

    /**
     * 删除群聊监听器
     */
    public void unregisterOnGroupChatListener(OnGroupChatListener listener) {
        // Removing a listener that was never registered does nothing.
        mOnGroupChatListeners.remove(listener);
    }

    /**
     * 获取群聊监听器
     */
    public Set<OnGroupChatListener> getOnGroupChatListeners() {
        // Returns the live set rather than a snapshot, so changes made through the returned
        // reference also change what this manager holds.
        return mOnGroupChatListeners;
    }

    /**
     * 创建群聊
     *
     * @param memberIdList 群成员的id集合
     */
    public void create(List<Long> memberIdList, IMCallback<Object> callback) {
        // The connection check runs on the caller's thread and calls onFailure directly rather
        // than through mHandler, so in this case the callback fires before create returns, on
        // whatever thread called it.
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        // The remote call runs on the pool so the caller isn't blocked. mProcessManager is read
        // again inside run; if it has become null by then, the NullPointerException lands in the
        // catch below and is posted as a failure.
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestResultBean requestResultBean = mProcessManager.create(memberIdList);
                    // requestResult posts exactly one outcome in each of its branches, so a call
                    // that gets a RequestResultBean back answers the callback once.
                    requestResult(requestResultBean, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the remote call or from requestResult, RemoteException
                    // included, reaches the callback unchanged inside a FailureRunnable.
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 添加群成员
     *
     * @param groupChatId  群聊id
     * @param memberIdList 群成员id集合
     */
    public void addMember(long groupChatId, List<Long> memberIdList, IMCallback<Object> callback) {
        // Follows the same check, pool and requestResult steps as create.
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The id list goes to the remote side as given; this method does no check for
                    // an empty list, duplicates or ids already in the group.
                    RequestResultBean requestResultBean = mProcessManager.addMember(groupChatId, memberIdList);
                    requestResult(requestResultBean, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 移除群成员
     *
     * @param groupChatId  群聊id
     * @param memberIdList 群成员id集合
     */
    public void removeMember(long groupChatId, List<Long> memberIdList, IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // As with addMember, the list is not checked here, and whether removing
                    // oneself is allowed is decided by the remote result.
                    RequestResultBean requestResultBean = mProcessManager.removeMember(groupChatId, memberIdList);
                    requestResult(requestResultBean, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 设置群名称
     *
     * @param groupChatId 群聊id
     * @param nickname    群名称
     */
    public void setNickname(long groupChatId, String nickname, IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Renames the group itself; a null or empty name is passed through without
                    // checks.
                    RequestResultBean requestResultBean = mProcessManager.setNickname(groupChatId, nickname);
                    requestResult(requestResultBean, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 设置群头像
     *
     * @param groupChatId 群聊id
     * @param headImgPath 群头像
     */
    public void setHeadImg(long groupChatId, String headImgPath, IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends the path string as given; this method does no file or format check
                    // before the remote call.
                    RequestResultBean requestResultBean = mProcessManager.setHeadImg(groupChatId, headImgPath);
                    requestResult(requestResultBean, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 设置我的群昵称
     *
     * @param groupChatId           群聊id
     * @param nicknameInGroupChat   我的群昵称
     */
    public void setNicknameInGroupChat(long groupChatId, String nicknameInGroupChat, IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike setNickname, which renames the group, this sets the current user's
                    // own nickname inside the group.
                    RequestResultBean requestResultBean = mProcessManager.setNicknameInGroupChat(groupChatId, nicknameInGroupChat);
                    requestResult(requestResultBean, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 设置置顶
     *
     * @param groupChatId 群聊id
     * @param top         是否置顶
     */
    public void setTop(long groupChatId, boolean top, IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The top flag is forwarded as a boolean; the outcome comes back only through
                    // requestResult.
                    RequestResultBean requestResultBean = mProcessManager.setTop(groupChatId, top);
                    requestResult(requestResultBean, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 设置免打扰
     *
     * @param groupChatId   群聊id
     * @param doNotDisturb  是否是免打扰
     */
    public void setDoNotDisturb(long groupChatId, boolean doNotDisturb, IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same shape as setTop, with the do-not-disturb flag.
                    RequestResultBean requestResultBean = mProcessManager.setDoNotDisturb(groupChatId, doNotDisturb);
                    requestResult(requestResultBean, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 设置是否显示群成员昵称
     *
     * @param groupChatId               群聊id
     * @param showGroupChatMemberNickname 是否显示群成员昵称
     */
    public void setShowGroupChatMemberNickname(long groupChatId, boolean showGroupChatMemberNickname, IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same shape as setTop, with the flag for showing member nicknames.
                    RequestResultBean requestResultBean = mProcessManager.setShowGroupChatMemberNickname(groupChatId, showGroupChatMemberNickname);
                    requestResult(requestResultBean, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * Has the same shape as setTop but calls mProcessManager.setIsTop rather than setTop.
     */
    public void setIsTop(long groupChatId, boolean isTop, IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestResultBean requestResultBean = mProcessManager.setIsTop(groupChatId, isTop);
                    requestResult(requestResultBean, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }

    /**
     * 退出群聊
     *
     * @param groupChatId 群聊id
     */
    public void exit(long groupChatId, IMCallback<Object> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the remote exit is requested; this method does not remove the group or
                    // its members from the local DAOs.
                    RequestResultBean requestResultBean = mProcessManager.exit(groupChatId);
                    requestResult(requestResultBean, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, e));
                }
            }
        });
    }


    /**
     * 将请求结果转换为回调，失败时按失败类型给出对应异常
     */
    private void requestResult(final RequestResultBean requestResultBean, IMCallback<Object> callback) {
        if (requestResultBean.isSuccess()) {
            // Success carries a null payload, since these callbacks are IMCallback<Object> and the
            // operations return no data.
            mHandler.post(new SuccessRunnable<>(callback, null));
        } else {
            // Each listed failure type gets its own exception class so callers can branch with
            // instanceof. Only SINGLE_ADD_GROUP_LIMIT, GROUP_MEMBER_MAX_LIMIT and
            // CREATE_GROUP_NOT_FRIEND also carry the text from getMsg.
            switch (requestResultBean.getFailureType()) {
                case NOT_CONNECT:
                    mHandler.post(new FailureRunnable<>(callback, new NotConnectException()));
                    break;
                case TIMEOUT:
                    mHandler.post(new FailureRunnable<>(callback, new TimeOutException()));
                    break;
                case UNKNOWN:
                    mHandler.post(new FailureRunnable<>(callback, new UnknownException()));
                    break;
                case NOT_FRIEND:
                    mHandler.post(new FailureRunnable<>(callback, new NotContactException()));
                    break;
                case YOU_ARE_IN_BLACK_LIST:
                    mHandler.post(new FailureRunnable<>(callback, new BlackException()));
                    break;
                case CAN_NOT_OPERATE_YOURSELF:
                    mHandler.post(new FailureRunnable<>(callback, new CanNotOperateYourselfException()));
                    break;
                case ALREADY_FRIEND:
                    mHandler.post(new FailureRunnable<>(callback, new AlreadyContactException()));
                    break;
                case OTHER_FRIEND_LIMIT:
                    mHandler.post(new FailureRunnable<>(callback, new OtherFriendLimitException()));
                    break;
                case FRIEND_LIMIT:
                    mHandler.post(new FailureRunnable<>(callback, new FriendLimitException()));
                    break;
                case COLLECT_LIMIT:
                    mHandler.post(new FailureRunnable<>(callback, new CollectLimitException()));
                    break;
                case SINGLE_ADD_GROUP_LIMIT:
                    mHandler.post(new FailureRunnable<>(callback, new SingleAddGroupLimitException(requestResultBean.getMsg())));
                    break;
                case GROUP_MEMBER_MAX_LIMIT:
                    mHandler.post(new FailureRunnable<>(callback, new GroupMemberMaxLimitException(requestResultBean.getMsg())));
                    break;
                case CREATE_GROUP_NOT_FRIEND:
                    mHandler.post(new FailureRunnable<>(callback, new CreateGroupNotFriendException(requestResultBean.getMsg())));
                    break;
                case APPLY_EXPIRED:
                    mHandler.post(new FailureRunnable<>(callback, new ApplyExpiredException()));
                    break;
                // A failure type not listed above yields a plain Exception with no message, so
                // callers cannot tell such failures apart from one another.
                default:
                    mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    break;
            }
        }
    }


    /**
     * 获取群聊信息
     *
     * @param groupChatId 群聊id
     */
    public GroupChatBean getGroupChat(long groupChatId) {
        // Synchronous local read on the caller's thread, keyed by the group id together with the
        // logged-in user's id. It has no server fallback, and no member list is attached here,
        // unlike getIsTopList.
        return mGroupChatDao.select(groupChatId, IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id);
    }

    /**
     * 获取群聊信息
     *
     * @param groupChatId 群聊id
     */
    public void getGroupChat(final long groupChatId, final IMCallback<GroupChatBean> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                //先从本地获取
                GroupChatBean groupChatBean = mGroupChatDao.select(groupChatId, IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id);
                // A local hit is returned at once without contacting the server, so the local copy
                // takes precedence over server data.
                if (groupChatBean != null) {
                    mHandler.post(new SuccessRunnable<>(callback, groupChatBean));
                    return;
                }

                // Without a connection, a local miss ends as a failure with a bare Exception.
                if (mProcessManager == null) {
                    mHandler.post(new FailureRunnable<GroupChatBean>(callback, new Exception()));
                    return;
                }
                try {
                    // The server copy goes to the callback but is not written to mGroupChatDao by
                    // this method, so a later call misses locally again unless something else
                    // stores it.
                    groupChatBean = mProcessManager.getGroupChatFromServer(groupChatId);
                    if (groupChatBean == null) {
                        // A null reply from the server is reported as a failure with a bare
                        // Exception.
                        mHandler.post(new FailureRunnable<GroupChatBean>(callback, new Exception()));
                        return;
                    }
                    mHandler.post(new SuccessRunnable<>(callback, groupChatBean));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<GroupChatBean>(callback, e));
                }
            }
        });

    }
    /**
     * 获取置顶状态群聊信息
     *
     * @param isTop 是否置顶
     */
    public void getIsTopList(final int isTop, final IMCallback<List<GroupChatBean>> callback) {
        // Purely local: there is no server fallback, and an empty list is delivered as a success.
        // isTop is passed to the DAO as an int, not a boolean.
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                List<GroupChatBean> groupChatBeanList = null;
                try {
                    //从本地获取
                    groupChatBeanList = mGroupChatDao.selectIsTopList(isTop);
                    // Members are loaded with one query per chat and attached with
                    // setGroupChatMembers, so N chats cost N+1 database queries; for example, 4
                    // top chats mean 5 queries.
                    for (GroupChatBean groupChatBean : groupChatBeanList) {
                        List<UserBean> groupGroupChatMemberBeans = mGroupChatMemberDao.selectListWithUser(groupChatBean.id);
                        groupChatBean.setGroupChatMembers(groupGroupChatMemberBeans);
                    }
                    // As in the other async methods, success and failure are posted through
                    // mHandler.
                    mHandler.post(new SuccessRunnable<>(callback, groupChatBeanList));
                } catch (Exception e) {
                    // An exception from either query is posted as a failure and no partial list is
                    // delivered.
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<List<GroupChatBean>>(callback, e));
                }
            }
        });
    }

    /**
     * 获取群成员
     *
     * @param groupChatId 群聊id
     */
    public void getMemberList(final long groupChatId, final IMCallback<List<UserBean>> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // This overload asks the DAO for every member row of the group, with no cap.
                List<UserBean> userBeans =  mGroupChatMemberDao.selectListWithUser(groupChatId);
                // Both null and an empty list count as a local miss, so a group whose member rows
                // are absent locally is fetched from the server.
                if (userBeans==null|| userBeans.size() == 0) {
                    if (mProcessManager == null) {
                        mHandler.post(new FailureRunnable<List<UserBean>>(callback, new Exception()));
                        return;
                    }
                    try {
                        // The server list is passed on as is; this method does not store it in
                        // mGroupChatMemberDao.
                        userBeans = mProcessManager.getGroupChatMemberListFromServer(groupChatId);
                    } catch (RemoteException e) {
                        // A RemoteException is reported as a failure.
                        e.printStackTrace();
                        mHandler.post(new FailureRunnable<List<UserBean>>(callback, e));
                        return;
                    }
                }
                // Only a null list fails. If the local list is empty and the server returns an
                // empty list, onSuccess gets that empty list.
                if (userBeans == null) {
                    mHandler.post(new FailureRunnable<List<UserBean>>(callback, new Exception()));
                    return;
                }
                mHandler.post(new SuccessRunnable<>(callback, userBeans));
            }
        });
    }

    /**
     * 获取群成员
     *
     * @param groupChatId 群聊id
     * @param limit       限制个数
     */
    public void getMemberList(final long groupChatId, final int limit, final IMCallback<List<UserBean>> callback) {
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // The DAO already caps the local query at limit, but the server call takes no
                // limit, so the trim below mostly matters for the server path.
                List<UserBean> userBeans = mGroupChatMemberDao.selectListWithUser(groupChatId,limit);
                if (userBeans==null|| userBeans.size() == 0) {
                    if (mProcessManager == null) {
                        mHandler.post(new FailureRunnable<List<UserBean>>(callback, new Exception()));
                        return;
                    }
                    try {
                        userBeans = mProcessManager.getGroupChatMemberListFromServer(groupChatId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mHandler.post(new FailureRunnable<List<UserBean>>(callback, e));
                        return;
                    }
                }
                if (userBeans == null) {
                    mHandler.post(new FailureRunnable<List<UserBean>>(callback, new Exception()));
                    return;
                }
                // With limit 5 and 12 members from the server, subList(0, 5) holds the first five;
                // with 3 members the whole list is returned, and limit 0 yields an empty list.
                // subList gives a view backed by that list, and limit must be zero or more.
                List<UserBean> userList = userBeans.size() > limit ? userBeans.subList(0, limit) : userBeans;
                mHandler.post(new SuccessRunnable<>(callback, userList));
            }
        });
    }

    /**
     * 获取群成员
     *
     * @param groupChatId 群聊id
     * @param limit       限制个数
     * @param userType    用户类型
     */
    public void getMemberList(final long groupChatId, final int userType, final int limit, final IMCallback<List<UserBean>> callback) {
        // Both of these parameters are ints, and userType comes before limit in the signature, so
        // positional callers must keep that order.
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // The limit applies after the userType filter, to both the local and the server
                // list.
                List<UserBean> userBeans = mGroupChatMemberDao.selectListWithUser(groupChatId, Integer.MAX_VALUE);
                // The server fallback depends only on the unfiltered local list being empty. If
                // local members exist but none match userType, the server is not asked.
                if (userBeans==null|| userBeans.size() == 0) {
                    if (mProcessManager == null) {
                        mHandler.post(new FailureRunnable<List<UserBean>>(callback, new Exception()));
                        return;
                    }
                    try {
                        userBeans = mProcessManager.getGroupChatMemberListFromServer(groupChatId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mHandler.post(new FailureRunnable<List<UserBean>>(callback, e));
                        return;
                    }
                }
                if (userBeans == null) {
                    mHandler.post(new FailureRunnable<List<UserBean>>(callback, new Exception()));
                    return;
                }
                // Non-matching members are removed in place with Iterator.remove. This needs the
                // list from the DAO or server to support removal, and it changes that list object
                // itself.
                Iterator<UserBean> iterator = userBeans.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().userType != userType) {
                        iterator.remove();
                    }
                }
                // With 10 members, 4 of them of the requested userType, and limit 3, the result is
                // the first 3 of those 4. If none match, the result is an empty success.
                List<UserBean> userList = userBeans.size() > limit ? userBeans.subList(0, limit) : userBeans;
                mHandler.post(new SuccessRunnable<>(callback, userList));
            }
        });
    }

    /**
     * 获取群成员
     *
     * @param groupChatId 群聊ID
     */
    public List<UserBean> getMemberList(long groupChatId) {
        // Synchronous and local only; Integer.MAX_VALUE means no cap, and whatever the DAO
        // returns, empty or null, goes back to the caller.
        return mGroupChatMemberDao.selectListWithUser(groupChatId, Integer.MAX_VALUE);
    }

    /**
     * 获取群成员
     *
     * @param groupChatId 群聊id
     * @param limit       限制个数
     */
    public List<UserBean> getMemberList(long groupChatId, int limit) {
        // Local only, with no server fallback; the cap is applied by the DAO query itself.
        return mGroupChatMemberDao.selectListWithUser(groupChatId, limit);
    }

    /**
     * 获取群成员
     */
    public List<UserBean> getMemberList1(long groupChatId, int limitCount) {
        // Makes the same DAO call as getMemberList(long, int), with limitCount passed straight
        // through.
        return  mGroupChatMemberDao.selectListWithUser(groupChatId,limitCount);
    }


    /**
     * 获取群中成员
     *
     * @param groupChatId     群聊id
     * @param groupChatMemberId 成员id
     */
    public UserBean getGroupUser(long groupChatId, long groupChatMemberId) {
        // Looks up one member's user data within the group from the local DAO only.
        return mGroupChatMemberDao.selectWithUser(groupChatId, groupChatMemberId);
    }

    /**
     * 是否在群聊列表中
     */
    public boolean inGroupChat(long groupId) {
        // Answers from local data alone, so the result reflects what the DAO holds at the moment
        // of the call.
        return mGroupChatDao.selectInGroupChat(groupId);
    }
}
