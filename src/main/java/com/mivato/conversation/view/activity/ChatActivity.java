/*
 * Runs the conversation screen for a one-to-one chat or a group chat. The target id and group flag
 * come from the launch Intent. A message list backed by RcvMsgAdapter sits above a hosted
 * ChatFragment or GroupChatFragment. Text, voice, emotion, vCard, device-command and scene
 * messages from ChatInputView all pass through sendMessage to the IM SDK's message manager. Images
 * and videos take two steps: a placeholder message is inserted on one single-thread executor, then
 * compression or transcoding runs on a second one, and a full message carrying the placeholder's
 * id, uid and create time is sent. On destroy the draft, unread count and entry time are saved and
 * both executors are shut down in order.
 */
package com.mivato.conversation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symera.tiemu.utils.AmrDecoder;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.mivato.common.base.IBaseView;
import com.mivato.common.base.IPresenter;
import com.mivato.common.rcv.decoration.LinearDividerDecoration;
import com.mivato.common.util.FragmentUtil;
import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.common.util.file.EncryptUtil;
import com.mivato.common.util.file.FileUtil;
import com.mivato.common.util.log.ShowLogUtil;
import com.mivato.common.util.ui.KeyboardUtil;
import com.mivato.common.util.ui.StatusBarUtil;
import com.mivato.common.widget.DrawableTextView;
import com.mivato.common.widget.RefreshLayout;
import com.mivato.conversation.R;
import com.mivato.conversation.bean.GraphicBean;
import com.mivato.conversation.databinding.ActivityChatBinding;
import com.mivato.conversation.util.AtSpan;
import com.mivato.conversation.view.adapter.RcvMsgAdapter;
import com.mivato.conversation.view.dialog.NormalDialog;
import com.mivato.conversation.view.fragment.ChatFragment;
import com.mivato.conversation.view.fragment.GroupChatFragment;
import com.mivato.conversation.view.widget.ChatInputView;
import com.mivato.conversationext.bean.SceneBaseBean;
import com.mivato.deviceext.bean.CmdBean;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.MsgStatus;
import com.mivato.im.enums.MsgType;
import com.mivato.img.bean.CompressParam;
import com.mivato.img.util.BitmapUtil;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.callback.OnSendMsgListener;
import com.mivato.imsdk.callback.OnUserListener;
import com.mivato.pub.WTApp;
import com.mivato.pub.base.WTActivity2;
import com.mivato.pub.util.CacheUtil;
import com.mivato.pub.util.MivatoUtil;
import com.mivato.pub.util.UserManager;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatActivity extends WTActivity2<IBaseView, IPresenter<IBaseView>, ActivityChatBinding> {
    /**
     * Intent extra keys written by start and read back in onCreate and onNewIntent; both sides
     * must use the same constants.
     */
    private static final String TO_ID = "toId";
    private static final String GROUP_CHAT = "groupChat";

    public static final int SHOW_UNREAD_COUNT = 15;
    /**
     * Peer or group id of the open conversation, 0 when the launch Intent lacks the extra. Every
     * outgoing message is built with it, and the conversation lookup, notification cancel and
     * adapter all use it.
     */
    public long mToId;
    /**
     * Chooses the adapter constructor, the hosted fragment and whether outgoing messages get
     * MsgType.GROUP_CHAT.
     */
    public boolean mGroupChat;
    /**
     * Replaced in onNewIntent, so listeners and callbacks must read this field at call time rather
     * than hold the old adapter.
     */
    public RcvMsgAdapter mRcvMsgAdapter;
    public TextView mTvTitle;
    public TextView mTvMemberCount;
    public ImageView mIvMore;
    public RefreshLayout mRefreshLayout;
    public RecyclerView mRcvMsg;
    public DrawableTextView mDtvUnreadCount;
    public ChatInputView mChatInputView;
    /**
     * 用于插入占位消息
     */
    private final ExecutorService mInsertPlaceHolderMsgExecutor = Executors.newSingleThreadExecutor();
    /**
     * 用于耗时操作，如：图片压缩、视频转码
     */
    private final ExecutorService mSendPlaceHolderMsgExecutor = Executors.newSingleThreadExecutor();
    /**
     * The fragment currently shown in fl_fragment_container, kept so onNewIntent can remove it
     * before showing the fragment for the new target.
     */
    private Fragment mFragment;
    /**
     * When a user's profile changes, every list row whose MsgBean was sent by that user is
     * refreshed. Rows that are not MsgBean, such as other item kinds in the adapter list, are
     * skipped, and each notify is posted with runOnUiThread so the adapter is changed only on the
     * main thread.
     */
    private final OnUserListener mOnUserListener = new OnUserListener() {
        @Override
        public void onUpdate(final UserBean userBean) {
            List<Object> dataList = mRcvMsgAdapter.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                Object o = dataList.get(i);
                if (o instanceof MsgBean) {
                    if (((MsgBean) o).getFromId() == userBean.id) {
                        // Copies the loop index into a final local so the posted Runnable can
                        // capture the position found during this scan.
                        final int finalI = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRcvMsgAdapter.notifyItemChanged(finalI);
                            }
                        });
                    }
                }
            }
        }
    };

    public static void start(Context context, long toId) {
        // Opens a one-to-one chat by passing false for the group flag.
        start(context, toId, false);
    }

    /**
     * 结束在此之上的聊天界面
     */
    public static void back() {
        MivatoUtil.exitActivityUntilOne(ChatActivity.class);
    }

    /**
     * 单聊或群组聊天，根据 groupChat 区分
     * @param context
     * @param toId
     * @param groupChat
     */
    public static void start(Context context, long toId, boolean groupChat) {
        // Both extras are always written, so the receiving side never falls back to its defaults
        // for a chat started here.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(TO_ID, toId);
        intent.putExtra(GROUP_CHAT, groupChat);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so both fields are already set if the base class runs
        // initView, setListener or initData during it; initView uses them to pick the adapter and
        // fragment.
        mToId = getIntent().getLongExtra(TO_ID, 0);
        mGroupChat = getIntent().getBooleanExtra(GROUP_CHAT, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard each time the screen leaves the foreground.
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        /*
         * 更新会话信息：
         *   1. 草稿、提及我的标记、最后进入时间
         *   2. 未读消息：0
         */
        IMSdk.SINGLETON.getConversationManager().getByToId(mToId, new IMCallback<ConversationBean>() {
            @Override
            public void onSuccess(ConversationBean conversationBean) {
                // For an existing conversation the unread count goes to 0 and the at-me flag is
                // cleared. The trimmed input text becomes the new draft. The second argument to
                // insertOrUpdate is true only when the draft text changed; for example, a saved
                // draft "hi" and an empty input give true, while "hi" in both gives false.
                conversationBean.setUnreadCount(0);
                conversationBean.getExtendBean().setAtMe(false);
                String draft = conversationBean.getExtendBean().getDraft();
                String newDraft = mChatInputView.getText().toString().trim();
                // 保存草稿
                conversationBean.getExtendBean().setDraft(mChatInputView.getText().toString().trim());
                // 保存时间
                conversationBean.getExtendBean().setLastEnterTime(System.currentTimeMillis());
                // 更新数据库
                IMSdk.SINGLETON.getConversationManager().insertOrUpdate(conversationBean, !TextUtils.equals(draft, newDraft));
            }

            // Reached when no conversation exists for mToId yet. A new one is created only when
            // the input is non-empty. The emptiness check uses the untrimmed text, so input made
            // only of spaces still creates a conversation whose saved draft is empty after
            // trimming.
            @Override
            public void onFailure(Exception e) {
                /*
                   1. 输入框中有内容，则创建会话信息
                   2. 输入框中无草稿不创建会话信息
                 */
                if (!TextUtils.isEmpty(mChatInputView.getText())) {
                    ConversationBean conversationBean = new ConversationBean();
                    conversationBean.setToId(mToId);
                    conversationBean.setMsgType(mGroupChat ? MsgType.GROUP_CHAT : MsgType.CHAT);
                    // The old draft is read from a freshly built bean, so the change flag compares
                    // the new text against that bean's initial draft.
                    String oldDraft = conversationBean.getExtendBean().getDraft();
                    String newDraft = mChatInputView.getText().toString().trim();
                    conversationBean.getExtendBean().setDraft(newDraft);
                    conversationBean.getExtendBean().setLastEnterTime(System.currentTimeMillis());
                    IMSdk.SINGLETON.getConversationManager().insertOrUpdate(conversationBean, !TextUtils.equals(oldDraft, newDraft));
                }
            }
        });

        // Pairs with the registration in setListener so this activity stops receiving user updates
        // once destroyed.
        IMSdk.SINGLETON.getUserManager().unregisterOnUserListener(mOnUserListener);
        // Queued inserts still hand their sends to the send executor, so it is shut down only
        // after the last of them has run.
        mInsertPlaceHolderMsgExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mSendPlaceHolderMsgExecutor.shutdown();
            }
        });
        // Shutting down after queuing the task still lets every already queued insert, and then
        // the send-executor shutdown task, run in order. Any later execute call on either executor
        // is rejected by the executor rather than run.
        mInsertPlaceHolderMsgExecutor.shutdown();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch that carries no toId (0) leaves the current conversation, adapter and
        // fragment unchanged.
        long toId = intent.getLongExtra(TO_ID, 0);
        if (toId == 0) {
            return;
        }
        mToId = toId;
        mGroupChat = intent.getBooleanExtra(GROUP_CHAT, false);

        // The old fragment is removed first, then a new adapter and the matching fragment are
        // created for the new target. Only the group adapter receives mToId, the same split used
        // in initView.
        FragmentUtil.INSTANCE.removeFragment(getSupportFragmentManager(), mFragment);
        if (mGroupChat) {
            mRcvMsg.setAdapter(mRcvMsgAdapter = new RcvMsgAdapter(getContext(), mRcvMsg, mToId));
            FragmentUtil.INSTANCE.showFragment(getSupportFragmentManager(), R.id.fl_fragment_container, mFragment = new GroupChatFragment(), null);
        } else {
            mRcvMsg.setAdapter(mRcvMsgAdapter = new RcvMsgAdapter(getContext(), mRcvMsg));
            FragmentUtil.INSTANCE.showFragment(getSupportFragmentManager(), R.id.fl_fragment_container, mFragment = new ChatFragment(), null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 取消当前会话的通知
        WTApp.getInstance().cancelNotification(IMSdk.SINGLETON.getConversationManager().getId(mToId));
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public void initView() {
        // Height is the px92 dimension plus the status bar height, and the top padding equals the
        // status bar height, so the bar's px92 content area sits below the status bar.
        viewBinding.llTitleBar.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.px92)+StatusBarUtil.getStatusBarHeight(getContext());
        viewBinding.llTitleBar.setPadding(
                viewBinding.llTitleBar.getPaddingLeft(),
                StatusBarUtil.getStatusBarHeight(getContext()),
                viewBinding.llTitleBar.getPaddingRight(),
        0);

        // 取消当前会话的通知
        WTApp.getInstance().cancelNotification(IMSdk.SINGLETON.getConversationManager().getId(mToId));
        // These view fields must be assigned before setListener and the adapter code use them.
        mTvTitle = viewBinding.tvTitle;
        mTvMemberCount = viewBinding.tvMemberCount;
        mIvMore = viewBinding.ivMore;
        mDtvUnreadCount = viewBinding.dtvUnreadCount;
        mRefreshLayout = viewBinding.refreshLayout;
        mRefreshLayout.canLoadMore(false);   // 禁止加载更多
        mRcvMsg = viewBinding.rcvMsg;
        // Checked on every scroll attempt. While the adapter's long-press popup is showing,
        // vertical scrolling is refused and the refresh layout disabled; otherwise the refresh
        // layout is re-enabled. It reads mRcvMsgAdapter at call time, so the adapter assigned
        // later in initView is the one consulted.
        viewBinding.rcvMsg.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                // 消息长按弹窗显示时，不允许滑动
                if (mRcvMsgAdapter.mMsgLongPressPopupWindow != null && mRcvMsgAdapter.mMsgLongPressPopupWindow.isShowing()) {
                    mRefreshLayout.setEnabled(false);
                    return false;
                }
                mRefreshLayout.setEnabled(true);
                return super.canScrollVertically();
            }
        });
        // Gives a px50 gap between messages, also above the first and below the last item.
        viewBinding.rcvMsg.addItemDecoration(new LinearDividerDecoration
                .Builder()
                .setWidth(getResources().getDimensionPixelSize(R.dimen.px50))
                .setFirstItemTop(true)
                .setLastItemBottom(true)
                .build());

        // 关闭列表动画
        RecyclerView.ItemAnimator itemAnimator = viewBinding.rcvMsg.getItemAnimator();
        // All four durations are set to 0, so inserts, moves and row refreshes take effect without
        // animation.
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
            if (itemAnimator instanceof DefaultItemAnimator) {
                // 关闭条目变更动画
                ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
        }

        // The group adapter receives mToId and the one-to-one adapter does not, the same split
        // used in onNewIntent.
        if (mGroupChat) {
            mRcvMsg.setAdapter(mRcvMsgAdapter = new RcvMsgAdapter(getContext(), mRcvMsg, mToId));
        } else {
            mRcvMsg.setAdapter(mRcvMsgAdapter = new RcvMsgAdapter(getContext(), mRcvMsg));
        }
        mRcvMsg.setAdapter(mRcvMsgAdapter);

        // Assigned here; setListener, sendMessage and onDestroy all read this field.
        mChatInputView = viewBinding.chatInputView;

        // The fragment is shown after the adapter is in place, and is kept in mFragment for
        // onNewIntent.
        if (mGroupChat) {
            FragmentUtil.INSTANCE.showFragment(getSupportFragmentManager(), R.id.fl_fragment_container, mFragment = new GroupChatFragment(), null);
        } else {
            FragmentUtil.INSTANCE.showFragment(getSupportFragmentManager(), R.id.fl_fragment_container, mFragment = new ChatFragment(), null);
        }
    }

    @Override
    public void setListener() {
        //监听用户信息更新，以刷新当前列表
        IMSdk.SINGLETON.getUserManager().registerOnUserListener(mOnUserListener);
        // Tapping empty screen space takes focus away from the input box.
        viewBinding.getRoot().setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                mChatInputView.clearFocus();
            }
        });
        viewBinding.ivBack.setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                finish();
            }
        });
        // Tapping the unread badge inserts a system divider at position 0, then scrolls there and
        // hides the badge. The divider copies the create, update and server times of the current
        // first item so it sorts beside that item. This requires the list to be non-empty with a
        // MsgBean at index 0.
        mDtvUnreadCount.setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // 创建消息分割线
                MsgBean dividerMsg = MsgBean.createSystemMsg(mToId, getString(R.string.chat_divider_new_msg));
                dividerMsg.setCreateTime(((MsgBean) mRcvMsgAdapter.getDataList().get(0)).getCreateTime());
                dividerMsg.setUpdateTime(((MsgBean) mRcvMsgAdapter.getDataList().get(0)).getUpdateTime());
                dividerMsg.setServerTime(((MsgBean) mRcvMsgAdapter.getDataList().get(0)).getServerTime());
                mRcvMsgAdapter.getDataList().add(0, dividerMsg);
                mRcvMsgAdapter.notifyItemInserted(0);
                mRcvMsg.scrollToPosition(0);
                mDtvUnreadCount.setVisibility(View.GONE);
            }
        });

        mRcvMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN clears focus; returning false leaves the event to the
                // RecyclerView so scrolling and clicks still work.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 触摸消息列表则清除输入框焦点
                    mChatInputView.clearFocus();
                }
                return false;
            }
        });

        viewBinding.rcvMsg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A vertical scroll offset of 0 means the list is at its top, where the unread
                // badge is hidden.
                super.onScrolled(recyclerView, dx, dy);
                // 滚动到顶部
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    // 隐藏未读消息数目
                    viewBinding.dtvUnreadCount.setVisibility(View.GONE);
                }
            }
        });

        //聊天输入框点击发送
        mChatInputView.setBtnSendOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null tells sendMessage to build a text message from the input box contents.
                sendMessage(null);
            }
        });

        //聊天输入框底部面板状态监听
        mChatInputView.setOnBottomStateChangedListener(new ChatInputView.OnBottomStateChangedListener() {
            @Override
            public void onBottomStateChanged(boolean showKeyboard) {
                // When the keyboard opens, the list jumps to the newest message so it stays
                // visible above the keyboard.
                if (showKeyboard) {
                    rcvMessageScrollToLast();
                }
            }
        });

        //录音完成
        mChatInputView.setOnRecordFinishListener(new ChatInputView.OnRecordFinishListener() {
            @Override
            public void onRecordFinish(File file, int duration) {
                // The recorded file and its duration become a voice message sent right away.
                sendMessage(MsgBean.createVoiceMsg(mToId, file, duration));
            }
        });

        //面板表情选取点击回调
        mChatInputView.setOnEmotionPickListener(new ChatInputView.OnEmotionPickListener() {
            @Override
            public void onClick(String emotionCode, String emotionName) {
                sendMessage(MsgBean.createEmotionMsg(mToId, emotionCode, emotionName));
            }
        });

        //图片、视频拾取
        mChatInputView.setOnImgPickListener(new ChatInputView.OnImgPickListener() {
            @Override
            public void onImgPick(List<GraphicBean> imgPathList, boolean originalImg) {
                // 发送图片或视频
                for (int i = 0; imgPathList != null && i < imgPathList.size(); i++) {
                    GraphicBean graphicBean = imgPathList.get(i);
                    if (graphicBean.getMimeType() == null) {
                        continue;
                    }
                    if (graphicBean.getMimeType().startsWith("video")) {
                        insertVideoPlaceHolderMsg(graphicBean, originalImg);
                    } else if (graphicBean.getMimeType().startsWith("image")) {
                        insertImgPlaceHolderMsg(graphicBean, originalImg);
                    }
                }
            }
        });

        mChatInputView.setOnVcardPickListener(new ChatInputView.OnVcardPickListener() {
            @Override
            public void onVcardPick(final List<? extends UserBean> userBeanList) {
                // Runs on its own thread so the 100 ms pause between vCard messages never blocks
                // the UI thread; sendMessage posts its own UI work through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (UserBean userBean : userBeanList) {
                            sendMessage(MsgBean.createVCardMsg(mToId, userBean));
                            // 每条名片消息间隔100ms发送
                            SystemClock.sleep(100);
                        }
                    }
                }).start();
            }
        });

        mChatInputView.setOnCmdClickListener(new ChatInputView.OnCmdClickListener() {
            @Override
            public void onClick(CmdBean cmdBean, UserBean peerUserBean) {
                // Builds (index, value) entries from the command's attributes. Boolean types
                // become an Integer, for example "1" gives 1. Numeric types become a Long, and a
                // value that does not parse is logged and left out. Any other type keeps its raw
                // string.
                List cmdValues = new ArrayList<>();
                for (CmdBean.AttributesBean attribute : cmdBean.getAttributes()) {
                    // 构造key-values
                    if (TextUtils.equals(attribute.getDataType(), "data_type_boolean")) {
                        cmdValues.add(new AbstractMap.SimpleEntry<>(attribute.getIndex(), Integer.parseInt(attribute.getValue())));
                    } else if (TextUtils.equals(attribute.getDataType(), "data_type_num")) {
                        try {
                            cmdValues.add(new AbstractMap.SimpleEntry<>(attribute.getIndex(), Long.parseLong(attribute.getValue())));
                        } catch (NumberFormatException e) {
                            ShowLogUtil.error(e.getMessage());
                        }
                    } else {
                        cmdValues.add(new AbstractMap.SimpleEntry<>(attribute.getIndex(), attribute.getValue()));
                    }
                }

                MsgBean msgBean;
                // In a group the content reads "@" plus the peer's display name, a U+2005
                // four-per-em space, then the command name. The peer's id goes into the at list,
                // so the command is addressed to that member.
                if (mGroupChat) {
                    msgBean = MsgBean.createBaseCmdMsg(mToId, cmdBean.getFunctionMark(), cmdValues, "@" + peerUserBean.getDisplayName(mGroupChat) + "\u2005" + cmdBean.getName());
                    msgBean.setAtList(new long[]{peerUserBean.id});
                } else {
                    msgBean = MsgBean.createBaseCmdMsg(mToId, cmdBean.getFunctionMark(), cmdValues, cmdBean.getName());
                }

                sendMessage(msgBean);
            }
        });
        mChatInputView.setOnSceneCmdClickListener(new ChatInputView.OnSceneCmdClickListener() {
            @Override
            public void onClick(SceneBaseBean sceneBaseBean) {
                // A scene command carries only the scene's id and name.
                sendMessage(MsgBean.createSceneCmdMsg(mToId, sceneBaseBean.id, sceneBaseBean.name));
            }
        });
    }

    @Override
    public void initData() {
        // The speaker preference defaults to true. True plays voice through the speaker and hides
        // the receiver icon; false shows it. With no preferences helper, nothing is changed.
        if (UserManager.SINGLETON.getSharedPreferencesHelper() != null) {
            if (UserManager.SINGLETON.getSharedPreferencesHelper().getBoolean("speakerPlay", true)) {
                AmrDecoder.setSpeakerState(true);
                viewBinding.ivReceiverPlay.setVisibility(View.GONE);
            } else {
                AmrDecoder.setSpeakerState(false);
                viewBinding.ivReceiverPlay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing on an empty list. Scrolls to the last position with a large negative offset so
     * the item's top goes above the list edge and its bottom end is what shows, even for a tall
     * message.
     */
    public void rcvMessageScrollToLast() {
        if (mRcvMsg.getAdapter() != null && mRcvMsg.getAdapter().getItemCount() > 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) viewBinding.rcvMsg.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(mRcvMsg.getAdapter().getItemCount()-1, -10000);
        }
    }

    @Override
    public boolean immersive() {
        return true;
    }

    /**
     * A null msgBean means "send the typed text"; any other bean is sent as given. Every path then
     * applies the group type and hands the bean to the message manager.
     */
    private void sendMessage(MsgBean msgBean) {
        if (msgBean == null) {
            Editable editable = mChatInputView.getText();
            // An empty input shows a centered one-button dialog and sends nothing.
            if (TextUtils.isEmpty(editable)) {
                NormalDialog.newInstance("不能发送空白消息", null)
                        .setDialogGravity(Gravity.CENTER)
                        .setTvMsgVisibility(View.GONE)
                        .setBtnNegativeVisibility(View.GONE)
                        .show(getSupportFragmentManager());
                return;
            }

            // 计算字数
            int wordsCount = 0;
            // Counts characters above 0x80 as 2 and all others as 1, stopping as soon as the total
            // passes 4000. For example, 4000 ASCII characters total 4000 and are sent, while 2001
            // Chinese characters total 4002 and are refused with a dialog and the keyboard hidden.
            for (int i = 0; i < editable.length(); i++) {
                if (editable.charAt(i) > 0x80) {
                    wordsCount += 2;
                } else {
                    wordsCount += 1;
                }

                if (wordsCount > 4000) {
                    NormalDialog.newInstance("您输入的字数已超过最大限制", null)
                            .setDialogGravity(Gravity.CENTER)
                            .setBtnPositiveText(getString(R.string.common_confirm_2))
                            .setBtnNegativeVisibility(View.GONE)
                            .setTvMsgVisibility(View.GONE)
                            .show(getSupportFragmentManager());
                    KeyboardUtil.hideKeyboard(getActivity());
                    return;
                }
            }

            MsgBean infoBean = MsgBean.createTextMsg(mToId, editable.toString());

            // 识别@的用户
            AtSpan[] spans = editable.getSpans(0, editable.length(), AtSpan.class);
            if (spans != null && spans.length > 0) {
                long[] atArray = new long[spans.length];
                for (int i = 0; i < spans.length; i++) {
                    atArray[i] = spans[i].getId();
                }
                infoBean.setAtList(atArray);
            }
            // The send button is disabled while the message is handed off, and onSending
            // re-enables it and scrolls to the newest message.
            mChatInputView.setBtnSendEnabled(false);
            msgBean = infoBean;
        }

        // Every message sent through here is marked as a group message when the screen is a group
        // chat, whatever its content type.
        if (mGroupChat) {
            msgBean.setType(MsgType.GROUP_CHAT);
        }
        IMSdk.SINGLETON.getMsgManager().sendMsg(msgBean, new OnSendMsgListener() {
            @Override
            public void onSending(MsgBean msgBean) {
                mChatInputView.setBtnSendEnabled(true);
                rcvMessageScrollToLast();
            }
        });

        final MsgBean finalMsgBean = msgBean;
        // Posted to the UI thread because vCard sends call this method from a background thread.
        // The input is cleared only for text messages, so voice, emotion, card or command sends
        // leave typed text in place.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChatInputView.setBtnSendEnabled(false);
                if (finalMsgBean.getContentType() == MsgContentType.TEXT) {
                    mChatInputView.clearText();
                }
            }
        });
    }

    /**
     * 插入占位Msg
     * @param graphicBean
     * @param originalImg
     */
    private void insertImgPlaceHolderMsg(final GraphicBean graphicBean, final boolean originalImg) {
        // Runs on the insert executor. The image's EXIF rotation is read, then only its bounds are
        // decoded. Width and height are swapped for quarter turns: for degree 90, (90/90)%2 is 1
        // so width takes outHeight; for 180, 2%2 is 0 and nothing swaps. The placeholder uses the
        // source file for all three image slots.
        mInsertPlaceHolderMsgExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(graphicBean.getData());
                int degree = BitmapUtil.INSTANCE.getDegree(file.getAbsolutePath());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int width = (degree / 90) % 2 == 0 ? options.outWidth : options.outHeight;
                int height = (degree / 90) % 2 == 0 ? options.outHeight : options.outWidth;

                final MsgBean placeHolderMsgBean = MsgBean.createImgMsg(mToId, file, file, file, width, height);
                if (mGroupChat) {
                    placeHolderMsgBean.setType(MsgType.GROUP_CHAT);
                }
                // The bean returned by insertMsg is the one passed on, so sendImg can copy its id,
                // uid and times.
                final MsgBean msgBean = IMSdk.SINGLETON.getMsgManager().insertMsg(placeHolderMsgBean);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rcvMessageScrollToLast();
                    }
                });

                // 压缩图片
                sendImg(file, degree, width, height, originalImg, msgBean);
            }
        });
    }

    /**
     * Runs on the send executor, so compression never blocks placeholder inserts. It builds a
     * 240x240 thumbnail and a copy bounded to 1440x1440 and 300 KB, plus a rotated original when
     * originalImg is set. The final message takes the placeholder's id, uid, create and server
     * time. An IOException marks the placeholder FAILED and saves it.
     */
    private void sendImg(final File file, final int degree, final int width, final int height, final boolean originalImg, final MsgBean placeHolderMsgBean) {
        mSendPlaceHolderMsgExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cache files are keyed by the source file name, in a folder named by the MD5 of
                    // its whole path. If one already exists it is reused and no new compression is done.
                    String cacheName = EncryptUtil.md5Encrypt(file.getAbsolutePath().getBytes()) + File.separator + file.getName();
                    File thumbFile = new File(CacheUtil.IMG_THUMB_PATH + File.separator + cacheName);
                    // A missing or zero-length cache file is regenerated; an existing non-empty
                    // one is reused as is.
                    if (!thumbFile.exists() || thumbFile.length() == 0) {
                        thumbFile.getParentFile().mkdirs();
                        thumbFile.createNewFile();
                        com.mivato.img.bean.CompressParam compressParam = new com.mivato.img.bean.CompressParam();
                        compressParam.setWidth(240);
                        compressParam.setHeight(240);
                        BitmapUtil.INSTANCE.compress(file, thumbFile, compressParam);
                        // After compression the thumbnail is decoded, rotated by the EXIF degree
                        // and rewritten, so the cached file is upright.
                        if (degree > 0) {
                            Bitmap bitmap = BitmapFactory.decodeFile(thumbFile.getAbsolutePath());
                            Bitmap newBitmap = BitmapUtil.INSTANCE.rotate(bitmap, degree);
                            BitmapUtil.INSTANCE.bitmap2File(newBitmap, thumbFile);
                        }
                    }

                    File compressedFile = new File(CacheUtil.IMG_COMPRESS_PATH + File.separator + cacheName);
                    if (!compressedFile.exists() || compressedFile.length() == 0) {
                        compressedFile.getParentFile().mkdirs();
                        compressedFile.createNewFile();
                        com.mivato.img.bean.CompressParam compressParam = new com.mivato.img.bean.CompressParam(1440, 1440, 300 * 1024);
                        BitmapUtil.INSTANCE.compress(file, compressedFile, compressParam);
                        if (degree > 0) {
                            Bitmap bitmap = BitmapFactory.decodeFile(compressedFile.getAbsolutePath());
                            Bitmap newBitmap = BitmapUtil.INSTANCE.rotate(bitmap, degree);
                            BitmapUtil.INSTANCE.bitmap2File(newBitmap, compressedFile);
                        }
                    }

                    MsgBean msgBean;
                    if (originalImg) {
                        File originalFile = new File(CacheUtil.IMG_PATH + File.separator + cacheName);
                        // The original copy is regenerated only when the file is missing, and it
                        // always passes through rotate, including when degree is 0.
                        if (!originalFile.exists()) {
                            originalFile.getParentFile().mkdirs();
                            originalFile.createNewFile();
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            Bitmap newBitmap = BitmapUtil.INSTANCE.rotate(bitmap, degree);
                            BitmapUtil.INSTANCE.bitmap2File(newBitmap, originalFile);
                        }
                        msgBean = MsgBean.createImgMsg(mToId, thumbFile, compressedFile, originalFile, width, height);
                    } else {
                        msgBean = MsgBean.createImgMsg(mToId, thumbFile, compressedFile, width, height);
                    }
                    // Copying id, uid and times makes the sent message stand for the placeholder
                    // row already in the list rather than add a new one.
                    msgBean.setId(placeHolderMsgBean.getId());
                    msgBean.setUid(placeHolderMsgBean.getUid());
                    msgBean.setCreateTime(placeHolderMsgBean.getCreateTime());
                    msgBean.setServerTime(placeHolderMsgBean.getServerTime());
                    if (mGroupChat) {
                        msgBean.setType(MsgType.GROUP_CHAT);
                    }
                    IMSdk.SINGLETON.getMsgManager().sendMsg(msgBean, true, new OnSendMsgListener() {
                        @Override
                        public void onSending(MsgBean msgBean) {

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    placeHolderMsgBean.setStatus(MsgStatus.FAILED);
                    IMSdk.SINGLETON.getMsgManager().updateMsg(placeHolderMsgBean);
                }
            }
        });
    }

    /**
     * Runs on the insert executor. Files over 50 MiB (52,428,800 bytes) are refused with a toast.
     * Width and height are swapped when the rotation is a quarter turn, as in
     * insertImgPlaceHolderMsg. The retriever stays open and is handed to sendVideo, which releases
     * it, so it must not be released here.
     */
    private void insertVideoPlaceHolderMsg(final GraphicBean graphicBean, final boolean originalImg) {
        mInsertPlaceHolderMsgExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(graphicBean.getData());
                if (file.length() > 50 * 1024 * 1024) {
                    toastShort("文件大小已超过50M，不支持发送");
                    return;
                }
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(graphicBean.getData());
                int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                final int rotation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                // Swap the extension for "jpg", for example "clip.mp4" becomes "clip.jpg". With no
                // dot, lastIndexOf gives -1 and the name becomes just "jpg". It sits in a folder named
                // by the MD5 of the video's whole path.
                String jpgFilePath = EncryptUtil.md5Encrypt(file.getAbsolutePath().getBytes()) + File.separator + file.getName().substring(0, file.getName().lastIndexOf(".") + 1) + "jpg";
                File thumbnailFile = new File(CacheUtil.VIDEO_THUMB_PATH + File.separator + jpgFilePath);
                MsgBean videoMsgBean = MsgBean.createVideoMsg(mToId, thumbnailFile, file, (rotation / 90) % 2 == 0 ? width : height, (rotation / 90) % 2 == 0 ? height : width, duration);
                if (mGroupChat) {
                    videoMsgBean.setType(MsgType.GROUP_CHAT);
                }
                final MsgBean msgBean = IMSdk.SINGLETON.getMsgManager().insertMsg(videoMsgBean);
                // When the thumbnail is missing, the first frame is written to a ".tmp" sibling.
                // It is compressed into the jpg path, then the temp file is deleted and the
                // inserted message is updated so the list can show the new thumbnail.
                if (!thumbnailFile.exists()) {
                    String newFileName = file.getName().substring(0, file.getName().lastIndexOf(".") + 1) + "tmp";
                    File tempThumbnailFile = new File(thumbnailFile.getParentFile(), newFileName);
                    Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
                    FileUtil.writeFile(BitmapUtil.INSTANCE.bitmap2ByteArray(bitmap), tempThumbnailFile.getAbsolutePath());
                    com.mivato.img.bean.CompressParam compressParam = new com.mivato.img.bean.CompressParam(1440, 1440, 300 * 1024);
                    BitmapUtil.INSTANCE.compress(tempThumbnailFile, thumbnailFile, compressParam);
                    tempThumbnailFile.delete();
                    IMSdk.SINGLETON.getMsgManager().updateMsg(msgBean);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rcvMessageScrollToLast();
                    }
                });
                // The placeholder returned by insertMsg is passed on so sendVideo can copy its id,
                // uid and create time.
                sendVideo(file, thumbnailFile, mediaMetadataRetriever, originalImg, msgBean);
            }
        });
    }

    /**
     * Runs on the send executor. Metadata is read again, including bitrate, and the video is
     * transcoded into a cache path named by the MD5 of its source path. An existing file at that
     * path is reused without transcoding. Any exception, including unparsable metadata, marks the
     * placeholder FAILED. The retriever is released in every outcome.
     */
    private void sendVideo(final File file, final File thumbnailFile, final MediaMetadataRetriever mediaMetadataRetriever, final boolean originalImg, final MsgBean placeHolderMsgBean) {
        mSendPlaceHolderMsgExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    int bitrate = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                    int rotation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    File[] destFiles = new File[1];
                    destFiles[0] = new File(CacheUtil.VIDEO_PATH + File.separator + EncryptUtil.md5Encrypt(file.getAbsolutePath().getBytes()) + File.separator + file.getName());
                    if (!destFiles[0].exists()) {
                        destFiles[0].getParentFile().mkdirs();
                        destFiles[0].createNewFile();
                        // 像素总数超过最大值时按比例缩小分辨率
                        final double maxVideoSize = 1440 * 640.0;//最大值为规定的分辨率
                        // Scale factor is the square root of the pixel count over 1440*640. For
                        // example, 1920x1080 gives 2073600/921600 = 2.25, so sqrt is 1.5 and
                        // output is 1280x720, exactly the limit. When sqrt is 1 or less, the
                        // resolution is kept and only the bitrate cap applies.
                        double sqrt = Math.sqrt((double) width * height / maxVideoSize);
                        VideoProgressListener videoProgressListener = new VideoProgressListener() {
                            @Override
                            public void onProgress(float progress) {
                            }
                        };
                        if (sqrt > 1) {
                            VideoProcessor.processor(getContext())
                                    .input(file.getAbsolutePath())
                                    .output(destFiles[0].getAbsolutePath())
                                    .outWidth((int) (width / sqrt)) // 输出视频宽度
                                    .outHeight((int) (height / sqrt)) // 输出视频高度
                                    .bitrate(Math.min(bitrate, 2000 * 1024 * 1024)) // 输出视频平均码率，最大不超过原始值
                                    .progressListener(videoProgressListener)
                                    .process();
                        } else {
                            VideoProcessor.processor(getContext())
                                    .input(file.getAbsolutePath())
                                    .output(destFiles[0].getAbsolutePath())
                                    .bitrate(Math.min(bitrate, 1000 * 1024 * 1024)) // 输出视频平均码率，最大不超过原始值
                                    .progressListener(videoProgressListener)
                                    .process();
                        }
                    }

                    // Width and height are swapped for quarter-turn rotations, and the id, uid and
                    // create time come from the placeholder so the sent message takes over its
                    // row.
                    MsgBean videoMsgBean = MsgBean.createVideoMsg(mToId, thumbnailFile, destFiles[0], (rotation / 90) % 2 == 0 ? width : height, (rotation / 90) % 2 == 0 ? height : width, duration);
                    videoMsgBean.setId(placeHolderMsgBean.getId());
                    videoMsgBean.setUid(placeHolderMsgBean.getUid());
                    videoMsgBean.setCreateTime(placeHolderMsgBean.getCreateTime());
                    if (mGroupChat) {
                        videoMsgBean.setType(MsgType.GROUP_CHAT);
                    }
                    IMSdk.SINGLETON.getMsgManager().sendMsg(videoMsgBean, true, new OnSendMsgListener() {
                        @Override
                        public void onSending(MsgBean msgBean) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    placeHolderMsgBean.setStatus(MsgStatus.FAILED);
                    IMSdk.SINGLETON.getMsgManager().updateMsg(placeHolderMsgBean);
                } finally {
                    try {
                        // Release errors are only logged so they cannot mask the send result
                        // already recorded.
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
