/*
 * Shows the conversation list and keeps it current. Each change reported by the IM SDK's
 * conversation, message, user and group listeners becomes a call to one shared, throttled reload
 * of the presenter. The presenter's result arrives in getConversationListSuccess and replaces the
 * adapter's data. Connection callbacks post to a main-looper handler that shows or hides the
 * network bar and the loading spinner. Listeners are registered in setListener and removed in
 * onDestroy, which also drops anything still queued on that handler.
 */
package com.mivato.conversation.view.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.common.util.ui.StatusBarUtil;
import com.mivato.conversation.R;
import com.mivato.conversation.contract.IConversationContract;
import com.mivato.conversation.databinding.FragmentConversationBinding;
import com.mivato.conversation.presenter.ConversationPresenter;
import com.mivato.conversation.view.activity.ChatActivity;
import com.mivato.conversation.view.activity.SearchResultActivity;
import com.mivato.conversation.view.adapter.RcvConversationAdapter;
import com.mivato.conversation.view.popupwindow.ConversationMorePopupWindow;
import com.mivato.common.rcv.listener.OnItemClickListener;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.MsgType;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.OnConnectionListener;
import com.mivato.imsdk.callback.OnConversationListener;
import com.mivato.imsdk.callback.OnGroupChatListener;
import com.mivato.imsdk.callback.OnMsgListener;
import com.mivato.imsdk.callback.OnUserListener;
import com.mivato.network.util.NetworkStateHelper;
import com.mivato.pub.base.WTFragment2;
import com.mivato.pub.util.ThrottleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 0 of the main screen: the conversation list, pinned first and then by time. It reloads
 * whenever a conversation, message, user or group changes, shows a bar while the network is
 * down and a spinner while the IM connection is being set up.
 */
public class ConversationFragment extends WTFragment2<IConversationContract.IView, ConversationPresenter, FragmentConversationBinding> implements IConversationContract.IView {
    /**
     * Created in initView; onPause reads its long-press popup field to close that menu.
     */
    public RcvConversationAdapter mRcvConversationAdapter;
    private ConversationMorePopupWindow mConversationMorePopupWindow;

    /**
     * Views are touched only from runnables posted to this main-looper handler, so they change on
     * the UI thread whatever thread the SDK callback came from.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One runnable serves every reload request, and it skips the query when no presenter is
     * attached.
     */
    private final ThrottleUtil.ThrottleRunnable mReloadRunnable = new ThrottleUtil.ThrottleRunnable(mHandler) {
        @Override
        public void run() {
            if (getPresenter() != null) {
                getPresenter().getConversationList();
            }
        }
    };

    private void reload() {
        // Every listener and onResume come here, handing the one shared runnable to ThrottleUtil
        // with a delay of 300 instead of querying directly.
        ThrottleUtil.INSTANCE.post(mReloadRunnable, 300);
    }

    /**
     * Inserting, updating or deleting any conversation leads to the same full reload; the changed
     * bean or id is not used.
     */
    private final OnConversationListener mOnConversationListener = new OnConversationListener() {
        @Override
        public void onInsert(ConversationBean conversationBean) {
            reload();
        }

        @Override
        public void onUpdate(ConversationBean conversationBean) {
            reload();
        }

        @Override
        public void onDelete(long conversationId) {
            reload();
        }
    };

    /**
     * Message events also reload the whole list, and the message itself is ignored.
     */
    private final OnMsgListener mOnMsgListener = new OnMsgListener() {
        @Override
        public void onInsert(MsgBean insertMsg) {
            reload();
        }

        @Override
        public void onUpdate(MsgBean updateMsg) {
            reload();
        }

        @Override
        public void onDelete(long msgId) {
            reload();
        }
    };

    /**
     * User changes reload as well, as do all the group events below, including members joining and
     * leaving.
     */
    private final OnUserListener mOnUserListener = new OnUserListener() {
        @Override
        public void onInsert(UserBean userBean) {
            reload();
        }

        @Override
        public void onUpdate(UserBean userBean) {
            reload();
        }
    };

    private final OnGroupChatListener mOnGroupChatListener = new OnGroupChatListener() {
        @Override
        public void onInsert(GroupChatBean groupChatBean) {
            reload();
        }

        @Override
        public void onUpdate(GroupChatBean groupChatBean) {
            reload();
        }

        @Override
        public void onDelete(long id) {
            reload();
        }

        @Override
        public void onGroupChatMemberInsert(GroupChatBean groupChatBean, UserBean userBean) {
            reload();
        }

        @Override
        public void onGroupChatMemberDelete(long id, long userId) {
            reload();
        }
    };

    /**
     * Connected, disconnected and failure all run the same check, which reads NetworkStateHelper
     * rather than any state passed in.
     */
    private final OnConnectionListener mOnConnectionListener = new OnConnectionListener() {
        @Override
        public void onConnected() {
            mHandler.post(mUpdateStateRunnable);
        }

        @Override
        public void onDisconnected() {
            mHandler.post(mUpdateStateRunnable);
        }

        @Override
        public void onConnectFailure(Exception exception) {
            mHandler.post(mUpdateStateRunnable);
        }

        @Override
        public void onInitStart() {
            // The spinner shows while the SDK initialises and hides on finish or failure; only a
            // finish also reloads the list.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    viewBinding.ivLoading.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onInitFinish() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    viewBinding.ivLoading.setVisibility(View.GONE);
                }
            });
            reload();
        }

        @Override
        public void onInitFailure() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    viewBinding.ivLoading.setVisibility(View.GONE);
                }
            });
        }
    };

    private final Runnable mUpdateStateRunnable = new Runnable() {
        @Override
        public void run() {
            // The bar shows when NetworkStateHelper reports no network and hides otherwise.
            viewBinding.llNetworkUnavailable.setVisibility(NetworkStateHelper.SINGLETON.isAvailable() ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    public boolean immersive() {
        return true;
    }

    @Override
    public void initView() {
        // The title bar reaches under the status bar, so its content is pushed below it.
        viewBinding.llTitleBar.setPadding(
                viewBinding.llTitleBar.getPaddingLeft(),
                StatusBarUtil.getStatusBarHeight(getContext()),
                viewBinding.llTitleBar.getPaddingRight(),
                viewBinding.llTitleBar.getPaddingBottom());
        viewBinding.rcvConversation.setLayoutManager(new LinearLayoutManager(getContext()));
        viewBinding.rcvConversation.setAdapter(mRcvConversationAdapter = new RcvConversationAdapter(getContext()));
    }

    @Override
    public void setListener() {
        // These listeners stay registered until onDestroy, so changes are heard while the fragment
        // is paused too.
        IMSdk.SINGLETON.getConversationManager().registerOnConversationListener(mOnConversationListener);
        IMSdk.SINGLETON.getMsgManager().registerOnMessageListener(mOnMsgListener);
        IMSdk.SINGLETON.getUserManager().registerOnUserListener(mOnUserListener);
        IMSdk.SINGLETON.getGroupChatManager().registerOnGroupChatListener(mOnGroupChatListener);
        IMSdk.SINGLETON.registerOnConnectionListener(mOnConnectionListener);

        mRcvConversationAdapter.setOnItemClickListener(new OnItemClickListener<ConversationBean>() {
            @Override
            public void onClick(BaseViewHolder holder, ConversationBean itemData, int position) {
                // Opens the chat with the conversation's target id, marked as a group chat when
                // its message type is GROUP_CHAT.
                ChatActivity.start(getContext(), itemData.getToId(), itemData.getMsgType() == MsgType.GROUP_CHAT);
            }
        });
        // One listener serves both the search icon and the search text.
        OnPreventRepeatClickListener onSearchClickListener = new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                SearchResultActivity.Companion.start(getContext());
            }
        };
        viewBinding.ivSearch.setOnClickListener(onSearchClickListener);
        viewBinding.tvSearch.setOnClickListener(onSearchClickListener);
        viewBinding.flMore.setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // A new menu is made on each tap and kept in the field so that onPause can close
                // it.
                mConversationMorePopupWindow = new ConversationMorePopupWindow(getContext());
                // The x offset is the icon's width minus the menu's width, which lines up their
                // right edges. With an icon 40 wide and a menu 200 wide, the menu shifts 160 to
                // the left.
                mConversationMorePopupWindow.showAsDropDown(viewBinding.ivMore,
                        viewBinding.ivMore.getWidth() - mConversationMorePopupWindow.getWidth(), 0);
            }
        });
    }

    @Override
    public void initData() {
        // The first load goes straight to the presenter, without the throttle.
        getPresenter().getConversationList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The network may have changed while the fragment was hidden, so the bar is updated at
        // once, and then the list is reloaded.
        mUpdateStateRunnable.run();
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Either menu may be null if it was never opened, so each is checked before it is
        // dismissed.
        if (mConversationMorePopupWindow != null) {
            mConversationMorePopupWindow.dismiss();
        }
        if (mRcvConversationAdapter.mConversationLongPressPopupWindow != null) {
            mRcvConversationAdapter.mConversationLongPressPopupWindow.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null drops every runnable still queued on this handler, so none of them runs
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
        IMSdk.SINGLETON.getConversationManager().unregisterOnConversationListener(mOnConversationListener);
        IMSdk.SINGLETON.getMsgManager().unregisterOnMessageListener(mOnMsgListener);
        IMSdk.SINGLETON.getUserManager().unregisterOnUserListener(mOnUserListener);
        IMSdk.SINGLETON.getGroupChatManager().unregisterOnGroupChatListener(mOnGroupChatListener);
        IMSdk.SINGLETON.unregisterOnConnectionListener(mOnConnectionListener);
    }

    @Override
    public void getConversationListSuccess(List<ConversationBean> beanList) {
        // A null result clears the list rather than leaving the old rows.
        mRcvConversationAdapter.setDataList(beanList == null ? new ArrayList<ConversationBean>() : beanList);
    }

    @Override
    public void getConversationListFailure(Exception e) {
    }
}
