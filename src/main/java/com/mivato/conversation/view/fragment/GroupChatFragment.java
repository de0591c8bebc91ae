package com.mivato.conversation.view.fragment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.util.log.ShowLogUtil;
import com.mivato.contactext.ContactRouteManager;
import com.mivato.conversation.R;
import com.mivato.conversation.contract.IChatContract;
import com.mivato.conversation.presenter.ChatPresenter;
import com.mivato.conversation.view.activity.ChatActivity;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.callback.OnGroupChatListener;
import com.mivato.imsdk.callback.OnMsgListener;
import com.mivato.pub.base.WTFragment2;
import com.mivato.pub.util.GroupChatUtils;
import com.mivato.pub.util.ThrottleUtil;
import com.mivato.pub.util.UserManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class GroupChatFragment extends WTFragment2<IChatContract.IView, ChatPresenter, ViewBinding>
        implements IChatContract.IView {

    private ChatActivity mChatActivity;
    /**
     * 消息监听
     */
    private final OnMsgListener mOnMessageListener = new OnMsgListener() {
        @Override
        public void onInsert(MsgBean msgBean) {
            IMSdk.SINGLETON
                    .getConversationManager()
                    .getByToId(mChatActivity.mToId, new IMCallback<ConversationBean>() {
                        @Override
                        public void onSuccess(ConversationBean conversationBean) {
                            if (conversationBean.getId() != msgBean.getConversationId()) {
                                return;
                            }
                            boolean atBottom =
                                    ((LinearLayoutManager) mChatActivity.mRcvMsg.getLayoutManager())
                                            .findLastVisibleItemPosition()
                                            == mChatActivity.mRcvMsgAdapter.getItemCount() - 1;
                            // 列表在底部且长按弹窗未显示时才滚动到底部
                            boolean isAddAtBottom =
                                    (atBottom
                                            && !(mChatActivity.mRcvMsgAdapter.mMsgLongPressPopupWindow
                                            != null
                                            && mChatActivity.mRcvMsgAdapter.mMsgLongPressPopupWindow
                                            .isShowing()));
                            mChatActivity.mRcvMsgAdapter.getDataList().add(msgBean);
                            mChatActivity.mRcvMsgAdapter.notifyItemInserted(
                                    mChatActivity.mRcvMsgAdapter.getDataList().size() - 1);
                            if (isAddAtBottom) {
                                mChatActivity.rcvMessageScrollToLast();
                            }
                            conversationBean.setUnreadCount(0);
                            conversationBean.getExtendBean().setAtMe(false);
                            IMSdk.SINGLETON
                                    .getConversationManager()
                                    .insertOrUpdate(conversationBean, false);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // no-op
                        }
                    });
        }

        @Override
        public void onUpdate(MsgBean msgBean) {
            IMSdk.SINGLETON
                    .getConversationManager()
                    .getByToId(mChatActivity.mToId, new IMCallback<ConversationBean>() {
                        @Override
                        public void onSuccess(ConversationBean conversationBean) {
                            if (conversationBean != null && conversationBean.getId() == msgBean.getConversationId()) {
                                List<Object> dataList = mChatActivity.mRcvMsgAdapter.getDataList();
                                for (int i = 0; dataList != null && i < dataList.size(); i++) {
                                    if (TextUtils.equals(((MsgBean) dataList.get(i)).getUid(), msgBean.getUid())) {
                                        dataList.set(i, msgBean);
                                        mChatActivity.mRcvMsgAdapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                                conversationBean.setUnreadCount(0);
                                IMSdk.SINGLETON
                                        .getConversationManager()
                                        .insertOrUpdate(conversationBean, false);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // no-op
                        }
                    });
        }

        @Override
        public void onDelete(long msgId) {
            List<Object> dataList = mChatActivity.mRcvMsgAdapter.getDataList();
            int i = 0;
            while (i < dataList.size()) {
                if (((MsgBean) dataList.get(i)).getId() != msgId) {
                    i++;
                    continue;
                }
                dataList.remove(i);
                mChatActivity.mRcvMsgAdapter.notifyItemRemoved(i);
                // 刷新被删除位置后面的一条消息
                if (i != dataList.size()) {
                    mChatActivity.mRcvMsgAdapter.notifyItemChanged(i);
                }
                break;
            }
        }
    };

    private class MyThrottleRunnable extends ThrottleUtil.ThrottleRunnable {
        private GroupChatBean mGroupChatBean;

        public MyThrottleRunnable() {
            super(mHandler);
        }

        @Override
        public void run() {
            setTitle(mGroupChatBean);
            mChatActivity.mRcvMsgAdapter.setShowNickname(mGroupChatBean.getShowGroupChatMemberNickname() == 1);
        }

        public void setGroupChatBean(GroupChatBean groupChatBean) {
            mGroupChatBean = groupChatBean;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MyThrottleRunnable mMyThrottleRunnable = new MyThrottleRunnable();
    private final OnGroupChatListener mOnGroupChatListener = new OnGroupChatListener() {
        @Override
        public void onUpdate(GroupChatBean groupChatBean) {
            if(groupChatBean != null && mChatActivity.mToId == groupChatBean.id) {
                mMyThrottleRunnable.setGroupChatBean(groupChatBean);
                ThrottleUtil.INSTANCE.post(mMyThrottleRunnable, 500);
            }
        }

        @Override
        public void onGroupChatMemberInsert(GroupChatBean groupChatBean, UserBean memberBean) {
            if(groupChatBean != null && mChatActivity.mToId == groupChatBean.id) {
                if(UserManager.SINGLETON.getLoginInfoBean() != null && UserManager.SINGLETON.getLoginInfoBean().id == memberBean.id) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mChatActivity.mIvMore.setVisibility(View.VISIBLE);
                        }
                    });
                }
                ShowLogUtil.info("groupChatBean--->" + groupChatBean);
                mMyThrottleRunnable.setGroupChatBean(groupChatBean);
                ThrottleUtil.INSTANCE.post(mMyThrottleRunnable, 500);
            }
        }

        @Override
        public void onGroupChatMemberUpdate(GroupChatBean groupChatBean, UserBean memberBean) {
            if(groupChatBean != null && mChatActivity.mToId == groupChatBean.id) {
                ShowLogUtil.info("groupChatBean--->" + groupChatBean);
                mMyThrottleRunnable.setGroupChatBean(groupChatBean);
                ThrottleUtil.INSTANCE.post(mMyThrottleRunnable, 500);
            }
        }

        @Override
        public void onGroupChatMemberDelete(long toId, long memberId) {
            if(mChatActivity.mToId != toId) {
                return;
            }
            if(UserManager.SINGLETON.getLoginInfoBean() != null && UserManager.SINGLETON.getLoginInfoBean().id == memberId) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mChatActivity.mIvMore.setVisibility(View.GONE);
                    }
                });
            }
            IMSdk.SINGLETON.getGroupChatManager().getGroupChat(toId, new IMCallback<GroupChatBean>() {
                @Override
                public void onSuccess(GroupChatBean groupChatBean) {
                    mMyThrottleRunnable.setGroupChatBean(groupChatBean);
                    ThrottleUtil.INSTANCE.post(mMyThrottleRunnable, 500);
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        }
    };

    @Override
    public boolean immersive() {
        return true;
    }

    @Override
    public int initLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    public void initView() {
        mChatActivity = (ChatActivity) getActivity();
    }

    @Override
    public void initData() {
        // 获取群聊
        getPresenter().getToGroupChat(mChatActivity.mToId);
        // 获取会话
        getPresenter().getConversation(mChatActivity.mToId);

        if(IMSdk.SINGLETON.getGroupChatManager().inGroupChat(mChatActivity.mToId)) {
            mChatActivity.mIvMore.setVisibility(View.VISIBLE);
        } else {
            mChatActivity.mIvMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMSdk.SINGLETON.getMsgManager().unregisterOnMessageListener(mOnMessageListener);
        IMSdk.SINGLETON.getGroupChatManager().unregisterOnGroupChatListener(mOnGroupChatListener);
    }

    @Override
    public void setListener() {
        IMSdk.SINGLETON.getMsgManager().registerOnMessageListener(mOnMessageListener);
        IMSdk.SINGLETON.getGroupChatManager().registerOnGroupChatListener(mOnGroupChatListener);
        mChatActivity.mIvMore.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactRouteManager.INSTANCE.startGroupChatSetting(getContext(), mChatActivity.mToId, new Function2<String, Integer, Unit>() {
                            @Override
                            public Unit invoke(String name, Integer memberCount) {
                                return null;
                            }
                        });
                    }
                });

        mChatActivity.mRefreshLayout.setOnRefreshListener(
                new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        int offset = mChatActivity.mRcvMsgAdapter.getDataList().size();
                        if (mChatActivity.mRcvMsgAdapter.getDataList().size() == 0) {
                            mChatActivity.mRefreshLayout.stopRefreshAndLoadMore();
                            return;
                        } else {
                            MsgBean msgBean = (MsgBean) mChatActivity.mRcvMsgAdapter.getDataList().get(0);
                            if (msgBean.getContentType() == MsgContentType.SYSTEM
                                    && TextUtils.equals(
                                    getString(R.string.chat_divider_new_msg), msgBean.getBody())) {
                                offset = offset - 1;
                            }
                        }
                        // 获取消息
                        getPresenter().getMessageList(mChatActivity.mToId, offset, 15);
                    }
                });
    }

    private void setTitle(GroupChatBean groupChatBean) {
        if (TextUtils.isEmpty(groupChatBean.name)) {
            IMSdk.SINGLETON.getGroupChatManager().getMemberList(groupChatBean.id, 9, new IMCallback<List<UserBean>>() {
                @Override
                public void onSuccess(List<UserBean> userBeanList) {
                    if (userBeanList == null || userBeanList.size() == 0) {
                        mChatActivity.mTvTitle.setText("群聊");
                        mChatActivity.mTvMemberCount.setText("(" + groupChatBean.getMemberCount() + ")");
                        return;
                    }
                    String groupChatName = GroupChatUtils.INSTANCE.createGroupChatName(userBeanList);
                    mChatActivity.mTvTitle.setText(groupChatName);

                    mChatActivity.mTvMemberCount.setText("(" + groupChatBean.getMemberCount() + ")");
                }

                @Override
                public void onFailure(Exception e) {
                    mChatActivity.mTvTitle.setText("群聊");
                    mChatActivity.mTvMemberCount.setText("(" + groupChatBean.getMemberCount() + ")");
                }
            });
        } else {
            mChatActivity.mTvTitle.setText(groupChatBean.name);
            mChatActivity.mTvMemberCount.setText("(" + groupChatBean.getMemberCount() + ")");
        }
    }

    @Override
    public void getToGroupChatSuccess(GroupChatBean groupChatBean) {
        if (groupChatBean == null) {
            return;
        }
        setTitle(groupChatBean);

        mChatActivity.mRcvMsgAdapter.setShowNickname(groupChatBean.getShowGroupChatMemberNickname() == 1);
    }

    @Override
    public void getToGroupChatFailure(Exception e) {
        mChatActivity.mRefreshLayout.canRefresh(false);
        mChatActivity.mTvTitle.setText("群聊(0)");
    }

    @Override
    public void getConversationSuccess(ConversationBean conversationBean) {
        //设置草稿
        mChatActivity.mChatInputView.setDraft(conversationBean.getExtendBean().getDraft());

        // 获取消息
        if (conversationBean.getUnreadCount() >= ChatActivity.SHOW_UNREAD_COUNT) {
            mChatActivity.mDtvUnreadCount.setVisibility(View.VISIBLE);
            mChatActivity.mDtvUnreadCount
                    .getTvText()
                    .setText(conversationBean.getUnreadCount() + "条新消息");
            getPresenter()
                    .getMessageList(
                            mChatActivity.mToId,
                            mChatActivity.mRcvMsgAdapter.getDataList().size(),
                            conversationBean.getUnreadCount());
        } else {
            mChatActivity.mDtvUnreadCount.setVisibility(View.GONE);
            getPresenter()
                    .getMessageList(
                            mChatActivity.mToId, mChatActivity.mRcvMsgAdapter.getDataList().size(), 15);
        }

        // 查询完消息，清除未读消息
        conversationBean.setUnreadCount(0);
        conversationBean.getExtendBean().setAtMe(false);
        conversationBean.getExtendBean().setLastEnterTime(System.currentTimeMillis());
        IMSdk.SINGLETON.getConversationManager().insertOrUpdate(conversationBean, false);
    }

    @Override
    public void getConversationFailure(Exception e) {
        mChatActivity.mRefreshLayout.canRefresh(false);
    }

    @Override
    public void getMessageListSuccess(List<MsgBean> msgBeanList, int startIndex) {
        mChatActivity.mRefreshLayout.stopRefreshAndLoadMore();
        if (msgBeanList != null && msgBeanList.size() > 0) {
            getPresenter().getTotalCount(mChatActivity.mToId, msgBeanList.get(0).getId());
        } else {
            mChatActivity.mRefreshLayout.canRefresh(false);
        }
        if (startIndex == 0) {
            mChatActivity.mRcvMsgAdapter.setDataList(
                    new ArrayList<>(msgBeanList));
            // 将消息列表滚动到底部
            mChatActivity.rcvMessageScrollToLast();
        } else {
            mChatActivity.mRcvMsgAdapter.getDataList().addAll(0, msgBeanList);
            mChatActivity.mRcvMsgAdapter.notifyItemRangeInserted(0, msgBeanList.size());
        }
    }

    @Override
    public void getMessageListFailure(Exception e) {
        mChatActivity.mRefreshLayout.canRefresh(false);
    }

    @Override
    public void getTotalCountSuccess(int totalCount) {
        if (totalCount <= 0) {
            mChatActivity.mRefreshLayout.canRefresh(false);
        }
    }

    @Override
    public void getTotalCountFailure(Exception e) {
        mChatActivity.mRefreshLayout.canRefresh(false);
    }

}
