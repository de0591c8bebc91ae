/*
 * Runs a one-to-one chat shown inside ChatActivity. It uses that activity's views and message
 * adapter directly and gets its data through ChatPresenter callbacks. At start it loads the peer
 * user and the conversation. The conversation's unread count sets the first page size, and
 * pull-to-refresh then prepends older messages 15 at a time. While the chat is open, live inserts,
 * updates and deletes from the IM SDK are applied to the adapter's list, peer updates retitle the
 * screen through a throttled runnable, and load failures turn refresh off. Listeners registered in
 * setListener are removed in onDestroy.
 */
package com.mivato.conversation.view.fragment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;
import com.mivato.conversation.contract.IChatContract;
import com.mivato.conversation.presenter.ChatPresenter;
import com.mivato.conversation.view.activity.ChatActivity;
import com.mivato.conversation.view.activity.ChatSetActivity;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.callback.OnMsgListener;
import com.mivato.imsdk.callback.OnUserListener;
import com.mivato.pub.base.WTFragment2;
import com.mivato.pub.util.ThrottleUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends WTFragment2<IChatContract.IView, ChatPresenter, ViewBinding> implements IChatContract.IView {

    /**
     * Set in initView. The listeners and callbacks below all dereference it.
     */
    private ChatActivity mChatActivity;

    private final OnMsgListener mOnMessageListener = new OnMsgListener() {
        @Override
        public void onInsert(final MsgBean msgBean) {
            // Each insert looks up the open conversation by peer id, and a message from any other
            // conversation is ignored.
            IMSdk.SINGLETON.getConversationManager().getByToId(mChatActivity.mToId, new IMCallback<ConversationBean>() {
                @Override
                public void onSuccess(ConversationBean conversationBean) {
                    if (conversationBean != null && conversationBean.getId() == msgBean.getConversationId()) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mChatActivity.mRcvMsg.getLayoutManager();
                        // The bottom check is taken before the insert, because the user counts as
                        // following the chat only if the last item was already visible.
                        boolean rcvAtBottom = linearLayoutManager.findLastVisibleItemPosition() == mChatActivity.mRcvMsgAdapter.getItemCount() - 1;
                        //如果长按弹窗开着，不要把消息列表滚到最底端
                        if (mChatActivity.mRcvMsgAdapter.mMsgLongPressPopupWindow != null && mChatActivity.mRcvMsgAdapter.mMsgLongPressPopupWindow.isShowing()) {
                            rcvAtBottom = false;
                        }
                        List<Object> msgBeans = mChatActivity.mRcvMsgAdapter.getDataList();
                        // The message is added to the adapter's own list and that last index is
                        // notified, which keeps the list and the adapter in step.
                        msgBeans.add(msgBean);
                        mChatActivity.mRcvMsgAdapter.notifyItemInserted(mChatActivity.mRcvMsgAdapter.getDataList().size() - 1);
                        if (rcvAtBottom) {
                            mChatActivity.rcvMessageScrollToLast();
                        }
                        //设置消息已读
                        conversationBean.setUnreadCount(0);
                        conversationBean.getExtendBean().setAtMe(false);
                        IMSdk.SINGLETON.getConversationManager().insertOrUpdate(conversationBean, false);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        }

        @Override
        public void onUpdate(final MsgBean msgBean) {
            IMSdk.SINGLETON.getConversationManager().getByToId(mChatActivity.mToId, new IMCallback<ConversationBean>() {
                @Override
                public void onSuccess(ConversationBean conversationBean) {
                    if (conversationBean != null && conversationBean.getId() == msgBean.getConversationId()) {
                        List<Object> msgBeans = mChatActivity.mRcvMsgAdapter.getDataList();
                        // Items are matched by uid, only the first match is replaced, and an
                        // unmatched message changes nothing.
                        for (int i = 0; msgBeans != null && i < msgBeans.size(); i++) {
                            if (TextUtils.equals(((MsgBean) msgBeans.get(i)).getUid(), msgBean.getUid())) {
                                msgBeans.set(i, msgBean);
                                mChatActivity.mRcvMsgAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                        //设置消息已读
                        conversationBean.setUnreadCount(0);
                        IMSdk.SINGLETON.getConversationManager().insertOrUpdate(conversationBean, false);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        }

        @Override
        public void onDelete(long msgId) {
            // Deletes match by id with no conversation check, and an id not in the list does
            // nothing.
            List<Object> msgBeans = mChatActivity.mRcvMsgAdapter.getDataList();
            for (int i = 0; i < msgBeans.size(); i++) {
                MsgBean msgBean = (MsgBean) msgBeans.get(i);
                if (msgBean.getId() == msgId) {
                    msgBeans.remove(i);
                    mChatActivity.mRcvMsgAdapter.notifyItemRemoved(i);
                    // After the removal, index i holds the item that followed. For example,
                    // deleting index 2 of 5 refreshes the new item 2, while deleting the last item
                    // leaves i equal to size and nothing to refresh.
                    if (i != msgBeans.size()) {
                        //刷新被删除消息之后的那一项
                        mChatActivity.mRcvMsgAdapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    };

    private final OnUserListener mOnUserListener = new OnUserListener() {
        @Override
        public void onUpdate(UserBean toUser) {
            // Updates for any user other than the current peer are ignored.
            boolean isToUser = toUser.id == mChatActivity.mToId;
            if (!isToUser) return;
            // Only the newest user is kept in the runnable, so the throttled run shows the latest
            // data.
            mMyThrottleRunnable.setUserBean(toUser);
            ThrottleUtil.INSTANCE.post(mMyThrottleRunnable, 500);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without unregistering, the SDK would keep calling into this fragment and its activity
        // after destroy.
        IMSdk.SINGLETON.getMsgManager().unregisterOnMessageListener(mOnMessageListener);
        IMSdk.SINGLETON.getUserManager().unregisterOnUserListener(mOnUserListener);
    }

    @Override
    public int initLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    public void initView() {
        // The cast assumes the host is always ChatActivity.
        mChatActivity = (ChatActivity) getActivity();
        // A one-to-one chat has no member count.
        mChatActivity.mTvMemberCount.setText(null);
    }

    @Override
    public void setListener() {
        IMSdk.SINGLETON.getMsgManager().registerOnMessageListener(mOnMessageListener);
        IMSdk.SINGLETON.getUserManager().registerOnUserListener(mOnUserListener);
        mChatActivity.mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSetActivity.Companion.start(getContext(), mChatActivity.mToId);
            }
        });
        mChatActivity.mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The number of loaded items is used as the offset for the next older page.
                int startIndex = mChatActivity.mRcvMsgAdapter.getDataList().size();
                //防止列表为空时刷新
                if (mChatActivity.mRcvMsgAdapter.getDataList().size() == 0) {
                    mChatActivity.mRefreshLayout.stopRefreshAndLoadMore();
                    return;
                }
                //由于添加了新消息分隔符，因此此处加 - 1
                MsgBean firstMsgBean = (MsgBean) mChatActivity.mRcvMsgAdapter.getDataList().get(0);
                // The new-message divider is a local system item, not a stored message. For
                // example, 16 items that include the divider give an offset of 15.
                if (firstMsgBean.getContentType() == MsgContentType.SYSTEM && TextUtils.equals(getString(R.string.chat_divider_new_msg), firstMsgBean.getBody())) {
                    startIndex = startIndex - 1;
                }
                getPresenter().getMessageList(mChatActivity.mToId, startIndex, 15);
            }
        });
    }

    @Override
    public void initData() {
        // Both calls return through the IView callbacks below. The message list is fetched only
        // after the conversation arrives.
        getPresenter().getToUser(mChatActivity.mToId);
        getPresenter().getConversation(mChatActivity.mToId);
    }

    //region 实现 IView 接口
    @Override
    public void getToUserSuccess(UserBean toUser) {
        mChatActivity.mTvTitle.setText(toUser.getDisplayName());
        // A full refresh lets rows that show peer data rebind.
        mChatActivity.mRcvMsgAdapter.notifyDataSetChanged();
    }

    @Override
    public void getToUserFailure(Exception e) {
        mChatActivity.mRefreshLayout.canRefresh(false);
    }

    @Override
    public void getConversationSuccess(ConversationBean conversationBean) {
        //设置输入框草稿
        mChatActivity.mChatInputView.setDraft(conversationBean.getExtendBean().getDraft());
        //显示未读数
        if (conversationBean.getUnreadCount() >= ChatActivity.SHOW_UNREAD_COUNT) {
            mChatActivity.mDtvUnreadCount.setVisibility(View.VISIBLE);
            mChatActivity.mDtvUnreadCount.getTvText().setText(conversationBean.getUnreadCount() + "条新消息");
            //拿到这么多未读
            getPresenter().getMessageList(mChatActivity.mToId, mChatActivity.mRcvMsgAdapter.getDataList().size(), conversationBean.getUnreadCount());
        } else {
            mChatActivity.mDtvUnreadCount.setVisibility(View.GONE);
            getPresenter().getMessageList(mChatActivity.mToId, mChatActivity.mRcvMsgAdapter.getDataList().size(), 15);
        }
        //设置已读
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
        // The spinner stops first, whatever the result.
        mChatActivity.mRefreshLayout.stopRefreshAndLoadMore();
        if (msgBeanList != null && msgBeanList.size() > 0) {
            // The first returned id is passed on, and a total of zero or less in
            // getTotalCountSuccess turns refresh off.
            getPresenter().getTotalCount(mChatActivity.mToId, msgBeanList.get(0).getId());
        } else {
            // An empty page means there is nothing older to load.
            mChatActivity.mRefreshLayout.canRefresh(false);
        }
        // Offset 0 is the first load, which replaces the list and scrolls to the end. Any other
        // offset is an older page, inserted at the top as a range.
        if (startIndex == 0) {
            mChatActivity.mRcvMsgAdapter.setDataList(new ArrayList<Object>(msgBeanList));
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
    //endregion

    @Override
    public boolean immersive() {
        return true;
    }

    /**
     * Field initializers run in textual order, so this must be declared before
     * mMyThrottleRunnable, whose constructor reads it. The main looper makes the throttled run
     * touch views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * One shared instance, so each post refers to the same runnable and user slot.
     */
    private final MyThrottleRunnable mMyThrottleRunnable = new MyThrottleRunnable();

    private class MyThrottleRunnable extends ThrottleUtil.ThrottleRunnable {

        private UserBean mUserBean;

        public MyThrottleRunnable() {
            super(mHandler);
        }

        @Override
        public void run() {
            // The peer update is reused through the same path as the first user load.
            getToUserSuccess(mUserBean);
        }

        public void setUserBean(UserBean userBean) {
            mUserBean = userBean;
        }
    }
}
