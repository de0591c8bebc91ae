/*
 * Builds a chat composer: a text field with @-mention and emoji spans, plus a bottom panel that
 * switches between the soft keyboard, a hold-to-talk recorder, emoji/face pages and a "more" page,
 * and a collapsible command strip above it. The constructor inflates the layout, runs the init
 * methods, sizes the panel from the stored keyboard height and registers the view as a lifecycle
 * observer. On ON_RESUME, single-chat or group-chat commands load on a background thread and are
 * posted back to the adapter. Which panel is active is encoded in the selected flags of the voice,
 * emoji and more icons. Whether the strip is expanded is read from its current height.
 */
package com.mivato.conversation.view.widget;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.symera.tiemu.utils.AmrDecoder;
import com.symera.tiemu.utils.AmrEncoder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.tabs.TabLayout;
import com.mivato.common.rcv.decoration.GridDividerDecoration;
import com.mivato.common.rcv.listener.OnItemClickListener;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.common.util.log.ShowLogUtil;
import com.mivato.common.util.permissionutil.OnRequestPermissionResultCallBack;
import com.mivato.common.util.permissionutil.PermissionUtil;
import com.mivato.common.util.ui.KeyboardUtil;
import com.mivato.contactext.ContactRouteManager;
import com.mivato.conversation.bean.CmdExtBean;
import com.mivato.conversation.bean.FaceBean;
import com.mivato.conversation.bean.FaceTabBean;
import com.mivato.conversation.bean.GraphicBean;
import com.mivato.conversation.util.AtSpan;
import com.mivato.conversation.util.CenterVerticalImageSpan;
import com.mivato.conversation.util.FaceUtil;
import com.mivato.conversation.util.SceneCmdUtil;
import com.mivato.conversation.view.activity.ChatActivity;
import com.mivato.conversation.view.activity.CommandManageActivity;
import com.mivato.conversation.view.activity.GroupCmdManageActivity;
import com.mivato.conversation.view.activity.PickGraphicActivity;
import com.mivato.conversation.view.adapter.OnTabSelectedListenerAdapter;
import com.mivato.conversation.view.adapter.RcvCmdAdapter;
import com.mivato.conversation.view.adapter.RcvFaceAdapter;
import com.mivato.conversation.view.adapter.VpSingleViewAdapter;
import com.mivato.conversationext.bean.GrpSceneBean;
import com.mivato.conversationext.bean.PersonSceneBean;
import com.mivato.conversationext.bean.SceneBaseBean;
import com.mivato.deviceext.DeviceRouteManager;
import com.mivato.deviceext.bean.CmdBean;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.callback.OnGroupChatListener;
import com.mivato.network.callback.Callback;
import com.mivato.pub.WTApp;
import com.mivato.pub.callback.WTCallback;
import com.mivato.pub.util.CacheUtil;
import com.mivato.pub.util.ToastUtil;
import com.mivato.pub.view.dialog.PermissionDialog;
import com.mivato.pub.view.popupwindow.KeyboardObserverPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Every path casts the context to ChatActivity, FragmentActivity or Activity, so the view only
 * works inside a ChatActivity host; any other context throws ClassCastException on first use.
 */
public class ChatInputView extends FrameLayout implements LifecycleObserver {
    private ImageView mIvVoice;
    private EditText mEtContent;
    private ImageView mIvEmoji;
    private ImageView mIvMore;
    private Button mBtnSend;
    private View mVoiceView;
    private View mCvPress2Speech;
    private TextView mTvRecordTime;
    private ImageView mIvCancelSendVoice;
    private View mFaceView;
    private ImageView mIvFaceDelete;
    private View mMoreView;
    private View mCmdView;
    /**
     * Read by the flexbox layout manager's canScrollVertically. It is set true just before the
     * expand animation starts and false just before the fold animation, so the command list
     * scrolls only while the strip is open.
     */
    private boolean mRcvCmdCanScroll = false;
    private RcvCmdAdapter mRcvCmdAdapter;
    private ImageView mIvCmdExpand;
    /**
     * Both animators start with a placeholder value and share one update and one end listener.
     * initCmdView sets their real height ranges once the chat type and member/device check are
     * known.
     */
    private final ValueAnimator mExpandCmdViewValueAnimator = ValueAnimator.ofInt(0);
    private final ValueAnimator mFoldCmdViewValueAnimator = ValueAnimator.ofInt(0);
    /**
     * Assigned only after all init methods have run, so the listeners those methods register may
     * read it at event time but not during setup.
     */
    private final View mFlBottomPanel;

    private OnBottomStateChangedListener mOnBottomStateChangedListener;
    private OnRecordFinishListener mOnRecordFinishListener;
    private View.OnClickListener mBtnSendOnClickListener;
    private OnEmotionPickListener mOnEmotionPickListener;
    private OnImgPickListener mOnImgPickListener;
    private OnVcardPickListener mOnVcardPickListener;
    private OnCmdClickListener mOnCmdClickListener;
    private OnSceneCmdClickListener mOnSceneCmdClickListener;

    /**
     * A fresh instance is created on every ACTION_DOWN so its start time matches that press.
     * showSendVoiceUI posts it; showCancelSendVoiceUI and hideSendVoiceUI remove it.
     */
    private UpdateRecordTimeRunnable mUpdateRecordTimeRunnable;
    /**
     * The label is refreshed every 500 ms, so the shown whole second never lags the real elapsed
     * time by more than half a second.
     */
    private static final long UPDATE_RECORD_TIME_INTERVAL = 500;
    /**
     * Compared in onEncoded with the duration the encoder reports. Once a recording reaches 60000
     * ms it is stopped automatically.
     */
    private static final long MAX_RECORD_TIME = 60 * 1000;


    /**
     * @ 提及的结束符.
     */
    public static final char AT_END = '\u2005';

    public ChatInputView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors funnel here, so inflation, listener wiring, keyboard observation
     * and lifecycle registration happen exactly once per instance.
     */
    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflating with this view as root attaches the layout's children directly, which is what
        // lets the init methods below find them with findViewById.
        inflate(context, com.mivato.conversation.R.layout.layout_chat_input_view, this);

        // Order matters only for fields read during setup. The text watcher and click listeners
        // read mBtnSend, mIvFaceDelete and the panels only when events fire, by which time every
        // init method has run.
        initIvVoice();
        initEtContent();
        initIvFace();
        initIvMore();
        initBtnSend();
        initSendVoiceView();
        initFaceView();
        initMoreView();
        initCmdView();

        mFlBottomPanel = findViewById(com.mivato.conversation.R.id.fl_bottom_panel);

        // 使用存储的键盘高度设置底部面板高度.
        int keyboardHeight = WTApp.getInstance().getSharedPreferencesHelper().getInt("keyboardHeight");
        // A stored value of -1 is treated as "no keyboard height recorded yet", leaving the panel
        // at its layout height until the first keyboard opening measures one.
        if (keyboardHeight != -1) {
            mFlBottomPanel.getLayoutParams().height = keyboardHeight;
            mFlBottomPanel.requestLayout();
        }

        // 设置软键盘弹起时 ChatInputView 移动的方式.
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // 监听软键盘大小变化, 记录软键盘高度.
        post(new Runnable() {
            @Override
            public void run() {
                // Runs from post() so it executes after the constructor returns. The
                // keyboard-observer popup is then shown against the activity's decor view and tied
                // to the activity lifecycle.
                View decorView = ((Activity) getContext()).getWindow().getDecorView();
                KeyboardObserverPopupWindow window = new KeyboardObserverPopupWindow(context)
                        .setOnKeyboardStateChangedListener(new KeyboardObserverPopupWindow.OnKeyboardStateChangedListener() {
                            @Override
                            public void onOpen(int keyboardHeight) {
                                ShowLogUtil.debug("keyboardHeight--->" + keyboardHeight);
                                // The preference is rewritten and the panel resized only when the
                                // height changes. For example, a stored 800 with a reported 800
                                // skips both steps, while a reported 760 stores 760 and relayouts.
                                if (WTApp.getInstance().getSharedPreferencesHelper().getInt("keyboardHeight") != keyboardHeight) {
                                    WTApp.getInstance().getSharedPreferencesHelper().putInt("keyboardHeight", keyboardHeight);

                                    mFlBottomPanel.getLayoutParams().height = keyboardHeight;
                                    mFlBottomPanel.requestLayout();
                                }

                                // An open keyboard means no custom panel is active, so all three
                                // toggle icons are deselected.
                                mIvVoice.setSelected(false);
                                mIvEmoji.setSelected(false);
                                mIvMore.setSelected(false);

                                // With SOFT_INPUT_ADJUST_NOTHING the window does not resize. The
                                // panel, sized to the keyboard height, therefore stays visible
                                // beneath the keyboard to hold the input row above it.
                                mFlBottomPanel.setVisibility(View.VISIBLE);
                                if (mOnBottomStateChangedListener != null) {
                                    mOnBottomStateChangedListener.onBottomStateChanged(true);
                                }
                            }

                            @Override
                            public void onClose(int keyboardHeightInPx) {
                                ShowLogUtil.debug("onClose--->" + keyboardHeightInPx);
                                // The panel is hidden only when no sub-panel is showing. When the
                                // user switches from keyboard to emoji, the keyboard closes but
                                // the face view is already VISIBLE, so the panel stays up.
                                if (mVoiceView.getVisibility() == GONE && mFaceView.getVisibility() == GONE && mMoreView.getVisibility() == GONE) {
                                    mFlBottomPanel.setVisibility(View.GONE);
                                    if (mOnBottomStateChangedListener != null) {
                                        mOnBottomStateChangedListener.onBottomStateChanged(false);
                                    }
                                }
                            }
                        });
                window.show(decorView);
                ((FragmentActivity) getContext()).getLifecycle().addObserver(window);
            }
        });

        ((FragmentActivity) context).getLifecycle().addObserver(this);
    }

    /**
     * Collapses everything: deselects the icons, hides the bottom panel, drops edit-text focus and
     * folds an expanded command strip. The voice, face and more sub-views keep their own
     * visibility.
     */
    @Override
    public void clearFocus() {
        super.clearFocus();
        ShowLogUtil.debug("clearFocus");
        mIvVoice.setSelected(false);
        mIvEmoji.setSelected(false);
        mIvMore.setSelected(false);
        mFlBottomPanel.setVisibility(GONE);
        mEtContent.clearFocus();
        // An expanded strip is recognised by its height equalling px422 (single chat) or px552
        // (group chat). Clicking the expand icon at any non-collapsed height takes its fold
        // branch. During an animation the height is in between, so nothing happens.
        if (mCmdView != null && (mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px422) || mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px552))) {
            mIvCmdExpand.performClick();
        }
    }

    private void initIvVoice() {
        mIvVoice = (ImageView) findViewById(com.mivato.conversation.R.id.iv_voice);
        mIvVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the voice panel is showing. A second tap returns to typing by
                // focusing the text field, and the focus listener then shows the keyboard and
                // hides the sub-views.
                if (mIvVoice.isSelected()) {
                    mIvVoice.setSelected(false);
                    mIvEmoji.setSelected(false);
                    mIvMore.setSelected(false);
                    mEtContent.requestFocus();
                    // The cursor is put at the end so typing resumes after any existing draft
                    // rather than at position 0.
                    mEtContent.setSelection(mEtContent.getText().length());
                    mVoiceView.setVisibility(GONE);
                } else {
                    mIvVoice.setSelected(true);
                    mIvEmoji.setSelected(false);
                    mIvMore.setSelected(false);
                    // Dropping focus triggers the focus listener's else branch, which hides the
                    // keyboard so the voice panel is not covered.
                    mEtContent.clearFocus();
                    mFlBottomPanel.setVisibility(VISIBLE);
                    mVoiceView.setVisibility(VISIBLE);
                    mFaceView.setVisibility(GONE);
                    mMoreView.setVisibility(GONE);

                    // Opening a panel folds an expanded command strip so the two do not stack.
                    if (mCmdView != null && (mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px422) || mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px552))) {
                        mIvCmdExpand.performClick();
                    }

                    if (mOnBottomStateChangedListener != null) {
                        mOnBottomStateChangedListener.onBottomStateChanged(true);
                    }
                }
            }
        });
    }

    /**
     * Wires a TextWatcher for mentions, send-button state and emoji spans, and a focus listener
     * that moves between the keyboard and the custom panels.
     */
    private void initEtContent() {
        mEtContent = (EditText) findViewById(com.mivato.conversation.R.id.et_content);
        mEtContent.addTextChangedListener(new TextWatcher() {
            // Per-change state carried between the three callbacks. mDelete is true when the
            // change adds no characters. mStart and mCount mark the inserted range that
            // afterTextChanged scans for emoji keys.
            private boolean mDelete = false;
            private int mStart = 0;
            private int mCount = 0;
            /**
             * 被删除的 AT_END 的位置, 没有则为 -1.
             */
            private int mAtEndDeleteIndex;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (((ChatActivity) getContext()).mGroupChat && count == 1 && s.charAt(start) == AT_END) {
                    mAtEndDeleteIndex = start;
                } else {
                    mAtEndDeleteIndex = -1;
                }
                // after == 0 means the change only removes text. In that case afterTextChanged
                // skips the emoji scan.
                mDelete = after == 0;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single typed '@' in a group chat opens the member picker. Returning early here
                // skips recording mStart and mCount, so afterTextChanged then works with the
                // previous change's values.
                if (((ChatActivity) getContext()).mGroupChat && count == 1 && s.charAt(start) == '@') {
                    // Set by setDraft("@") so that restoring that draft does not pop the picker.
                    // The flag is consumed by the first '@' seen here.
                    if (mDoNotStartRemindMember) {
                        mDoNotStartRemindMember = false;
                        return;
                    } else {
                        // The picker is given the group id (mToId) and reports back the chosen
                        // user's id and display name.
                        ContactRouteManager.INSTANCE.startRemindMember(getContext(), ((ChatActivity) getContext()).mToId, new Function2<Long, String, Unit>() {
                            @Override
                            public Unit invoke(Long userId, String userName) {
                                if (userId != 0 && !TextUtils.isEmpty(userName)) {
                                    // 回填用户名, 以 AT_END 结尾.
                                    mEtContent.getText().insert(start + 1, userName + AT_END);
                                    // The span starts at the '@' that opened the picker (start of
                                    // this change) and covers only that '@', the inserted name
                                    // and AT_END.
                                    mEtContent.getText().setSpan(new AtSpan(userId), start, start + 1 + userName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                // Focus and the keyboard return whether or not a member was
                                // picked, since the picker screen took them away.
                                mEtContent.requestFocus();
                                KeyboardUtil.showKeyboard(ChatInputView.this.getContext(), mEtContent);
                                return null;
                            }
                        });
                    }
                }
                // Recorded for afterTextChanged. For example, pasting "[a][b]" at index 10 gives
                // start 10 and count 6.
                mStart = start;
                mCount = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 有文字才切换发送按钮和更多按钮.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    // Blank or whitespace-only text (for example "  " trims to empty) hides and
                    // disables Send, shows the more icon and disables the face-panel delete key.
                    // Any other text reverses all four.
                    mBtnSend.setVisibility(View.GONE);
                    mBtnSend.setEnabled(false);
                    mIvMore.setVisibility(View.VISIBLE);
                    mIvFaceDelete.setEnabled(false);
                } else {
                    mBtnSend.setVisibility(View.VISIBLE);
                    mBtnSend.setEnabled(true);
                    mIvMore.setVisibility(View.GONE);
                    mIvFaceDelete.setEnabled(true);
                }
                // 删除 AT_END 时, 连同前面的 @ 提及一起删除.
                if (mAtEndDeleteIndex != -1) {
                    int deleteStart = mAtEndDeleteIndex;
                    while (--deleteStart >= 0 && s.charAt(deleteStart) != '@');// 往前找到 @
                    // deleteStart ends at -1 when no '@' precedes the index, and the text is then
                    // left alone. The nested delete re-enters this watcher, which resets
                    // mAtEndDeleteIndex to -1 and mDelete to true.
                    if (deleteStart != -1) {
                        s.delete(deleteStart, mAtEndDeleteIndex);
                    }
                }

                // 将 [] 显示为 emoji.
                if (!mDelete) {
                    // The reluctant pattern matches each shortest "[...]" group, so "[a][b]"
                    // yields two keys rather than one "[a][b]".
                    Pattern pattern = Pattern.compile("\\[.*?\\]");
                    // Only the newly inserted range is scanned, with match offsets shifted by
                    // mStart. Example: "[smile]" inserted at 10 gets an image span over [10, 17).
                    Matcher matcher = pattern.matcher(s.subSequence(mStart, mStart + mCount));
                    while (matcher.find()) {
                        CharSequence key = s.subSequence(mStart + matcher.start(), mStart + matcher.end());
                        s.setSpan(new CenterVerticalImageSpan(getContext(), key), mStart + matcher.start(), mStart + matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        });
        // Gaining focus shows the keyboard, keeps the panel up beneath it, hides every sub-view
        // and folds the strip. Losing focus only hides the keyboard, and the panel is left to the
        // keyboard observer or to the panel buttons.
        mEtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ShowLogUtil.info("onFocusChange--->" + hasFocus);
                if (hasFocus) {
                    mIvVoice.setSelected(false);
                    mIvEmoji.setSelected(false);
                    mIvMore.setSelected(false);
                    KeyboardUtil.showKeyboard(getContext(), mEtContent);
                    mFlBottomPanel.setVisibility(VISIBLE);
                    mVoiceView.setVisibility(GONE);
                    mFaceView.setVisibility(GONE);
                    mMoreView.setVisibility(GONE);
                    if (mCmdView != null && (mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px422) || mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px552))) {
                        mIvCmdExpand.performClick();
                    }
                } else {
                    KeyboardUtil.hideKeyboard(getContext(), mEtContent);
                }
            }
        });
    }

    private void initIvFace() {
        mIvEmoji = (ImageView) findViewById(com.mivato.conversation.R.id.iv_emoji);
        mIvEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the face panel is up. Tapping again shows the keyboard and hides
                // the face view. The bottom panel stays visible, and the keyboard covers it.
                if (mIvEmoji.isSelected()) {
                    KeyboardUtil.showKeyboard(getContext(), mEtContent);
                    mFaceView.setVisibility(GONE);

                    mIvVoice.setSelected(false);
                    mIvEmoji.setSelected(false);
                    mIvMore.setSelected(false);
                } else {
                    mIvVoice.setSelected(false);
                    mIvEmoji.setSelected(true);
                    mIvMore.setSelected(false);
                    // The keyboard is hidden before the face view is shown. When the observer's
                    // onClose fires, the face view is VISIBLE, so the panel is not hidden.
                    KeyboardUtil.hideKeyboard(getContext(), mEtContent);
                    mFlBottomPanel.setVisibility(VISIBLE);
                    mVoiceView.setVisibility(GONE);
                    mFaceView.setVisibility(VISIBLE);
                    mMoreView.setVisibility(GONE);

                    if (mCmdView != null && (mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px422) || mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px552))) {
                        mIvCmdExpand.performClick();
                    }

                    if (mOnBottomStateChangedListener != null) {
                        mOnBottomStateChangedListener.onBottomStateChanged(true);
                    }

                    // 表情资源不存在时, 初始化后重建表情面板.
                    if (new File(CacheUtil.FACE_PATH).exists()) return;
                    // Face resources are missing, so they are initialised asynchronously. On
                    // success, initFaceView is rerun on the UI thread to rebuild tabs and pages
                    // from FaceUtil's tab list. On failure, the panel stays as first built.
                    FaceUtil.init(getContext(), new WTCallback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    initFaceView();
                                }
                            });
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                }
            }
        });
    }

    private void initIvMore() {
        mIvMore = (ImageView) findViewById(com.mivato.conversation.R.id.iv_more);
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the voice toggle: a second tap refocuses the text field with the cursor
                // at the end, and the first tap shows only the more page and folds the strip.
                if (mIvMore.isSelected()) {
                    mIvVoice.setSelected(false);
                    mIvEmoji.setSelected(false);
                    mIvMore.setSelected(false);
                    mEtContent.requestFocus();
                    mEtContent.setSelection(mEtContent.getText().length());
                    mMoreView.setVisibility(GONE);
                } else {
                    mIvVoice.setSelected(false);
                    mIvEmoji.setSelected(false);
                    mIvMore.setSelected(true);
                    mEtContent.clearFocus();
                    mFlBottomPanel.setVisibility(VISIBLE);
                    mVoiceView.setVisibility(GONE);
                    mFaceView.setVisibility(GONE);
                    mMoreView.setVisibility(VISIBLE);

                    if (mCmdView != null && (mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px422) || mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px552))) {
                        mIvCmdExpand.performClick();
                    }

                    if (mOnBottomStateChangedListener != null) {
                        mOnBottomStateChangedListener.onBottomStateChanged(true);
                    }
                }
            }
        });
    }

    /**
     * Send only forwards the click to the host's listener, and does nothing when none is set.
     * Whether it is enabled comes from afterTextChanged and setBtnSendEnabled.
     */
    private void initBtnSend() {
        mBtnSend = (Button) findViewById(com.mivato.conversation.R.id.btn_send);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtnSendOnClickListener != null) {
                    mBtnSendOnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * The touch listener assigned here is a field initializer. Field initializers run before the
     * constructor body, so it is already set when this method is called.
     */
    private void initSendVoiceView() {
        mVoiceView = findViewById(com.mivato.conversation.R.id.layout_voice);

        mCvPress2Speech = findViewById(com.mivato.conversation.R.id.cv_press_2_speech);
        mTvRecordTime = (TextView) findViewById(com.mivato.conversation.R.id.tv_record_time);
        mIvCancelSendVoice = (ImageView) findViewById(com.mivato.conversation.R.id.iv_cancel_send_voice);
        mCvPress2Speech.setOnTouchListener(mOnCvPress2SpeechTouchListener);
    }

    /**
     * Builds one tab and one RecyclerView page per entry of FaceUtil's tab list. This method runs
     * from the constructor and again after FaceUtil.init succeeds.
     */
    private void initFaceView() {
        mFaceView = findViewById(com.mivato.conversation.R.id.layout_face);
        final TabLayout tlFaceType = mFaceView.findViewById(com.mivato.conversation.R.id.tl_face_type);
        // Old tabs are removed so a rerun does not duplicate them. The page list is rebuilt and
        // set as a new adapter below.
        tlFaceType.removeAllTabs();
        final ViewPager vpFace = mFaceView.findViewById(com.mivato.conversation.R.id.vp_face);
        final View flFaceDelete = mFaceView.findViewById(com.mivato.conversation.R.id.fl_face_delete);
        mIvFaceDelete = mFaceView.findViewById(com.mivato.conversation.R.id.iv_face_delete);
        // The delete key starts disabled. afterTextChanged enables it once the text is non-blank.
        mIvFaceDelete.setEnabled(false);
        List<View> pageViews = new ArrayList<>();
        // Index i pairs tab i with page i, which the listeners below rely on to keep the two in
        // step. Only i == 0 is selected on creation.
        for (int i = 0; i < FaceUtil.getFaceTabList().size(); i++) {
            FaceTabBean tabBean = FaceUtil.getFaceTabList().get(i);
            TabLayout.Tab tab = tlFaceType.newTab();
            View tabView = View.inflate(getContext(), com.mivato.conversation.R.layout.layout_tab_face_type, null);
            // A preview that fails to decode gives a null bitmap, which leaves that tab's icon
            // empty rather than failing.
            Bitmap bitmap = BitmapFactory.decodeFile(tabBean.getPreview());
            ((ImageView) tabView.findViewById(com.mivato.conversation.R.id.iv_img)).setImageBitmap(bitmap);
            tab.setCustomView(tabView);
            tlFaceType.addTab(tab, i == 0);

            RecyclerView recyclerView = new RecyclerView(getContext());
            // 禁止拆分多点触控事件.
            recyclerView.setMotionEventSplittingEnabled(false);
            final RcvFaceAdapter rcvFaceAdapter = new RcvFaceAdapter(getContext());
            recyclerView.setAdapter(rcvFaceAdapter);

            // The tab named "emoji" uses 7 columns and types keys into the text, where the watcher
            // turns them into image spans. Every other tab uses 5 columns and hands its items to
            // the emotion listener instead of the text.
            if (TextUtils.equals(tabBean.getName(), "emoji")) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
                recyclerView.addItemDecoration(new GridDividerDecoration.Builder()
                        .setColumnWidth(getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px44))
                        .setFirstColumnLeftWidth(getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px34))
                        .setLastColumnRightWidth(getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px34))
                        .setRowWidth(getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px46))
                        .setFirstRowTopWidth(getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px24))
                        .setLastRowBottomWidth(getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px128))
                        .setOffset(true)
                        .build());
                rcvFaceAdapter.setOnItemClickListener(new OnItemClickListener<FaceBean>() {
                    @Override
                    public void onClick(BaseViewHolder holder, FaceBean data, int position) {
                        // Inserts the key at the cursor, for example "[smile]". The watcher then
                        // sees a 7-character insertion and spans it.
                        mEtContent.getText().insert(mEtContent.getSelectionStart(), data.getKey());
                    }
                });
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
                recyclerView.addItemDecoration(new GridDividerDecoration.Builder()
                        .setColumnWidth(getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px30))
                        .setFirstColumnLeftWidth(getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px32))
                        .setLastColumnRightWidth(getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px32))
                        .setRowWidth(getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px24))
                        .setOffset(true)
                        .build());
                rcvFaceAdapter.setOnItemClickListener(new OnItemClickListener<FaceBean>() {
                    private static final long MIN_CLICK_INTERVAL = 200L;
                    private long lastOnClickTime = 0L;

                    @Override
                    public void onClick(BaseViewHolder holder, FaceBean data, int position) {
                        // A 200 ms debounce per tab listener. Clicks at 1000 ms and 1150 ms
                        // deliver only the first; a third at 1250 ms is delivered, since 1250 -
                        // 1000 ≥ 200.
                        long timeInMillis = System.currentTimeMillis();
                        // 防抖处理
                        if (timeInMillis - lastOnClickTime < MIN_CLICK_INTERVAL) return;
                        lastOnClickTime = timeInMillis;
                        if (mOnEmotionPickListener != null) {
                            mOnEmotionPickListener.onClick(data.getKey(), data.getDesc());
                        }
                    }
                });
            }
            // The adapter receives the tab's face list. The page is collected so the ViewPager
            // adapter gets pages in tab order.
            rcvFaceAdapter.setDataList(tabBean.getFaceBeanList());
            pageViews.add(recyclerView);
        }
        vpFace.setAdapter(new VpSingleViewAdapter(pageViews));

        tlFaceType.addOnTabSelectedListener(new OnTabSelectedListenerAdapter() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // emoji 显示删除图标
                flFaceDelete.setVisibility(tab.getPosition() == 0 ? VISIBLE : GONE);
                // Tab selection drives the pager, and page changes drive the tab below. The delete
                // key is shown only for position 0, the first tab in FaceUtil's list.
                vpFace.setCurrentItem(tab.getPosition());
            }
        });

        vpFace.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipe-driven page changes select the matching tab, which in turn runs the tab
                // listener above and updates the delete key's visibility.
                tlFaceType.selectTab(tlFaceType.getTabAt(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only an ACTION_DOWN DEL event is dispatched. The EditText handles it as a backspace, so
        // deleting an AT_END this way triggers the same whole-mention removal.
        mIvFaceDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 模拟按下删除键.
                mEtContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
    }

    /**
     * Each more-page item starts a picker screen and forwards its result to the matching host
     * listener, or drops it when no listener is set.
     */
    private void initMoreView() {
        mMoreView = findViewById(com.mivato.conversation.R.id.layout_more);

        View llImg = mMoreView.findViewById(com.mivato.conversation.R.id.ll_img);
        llImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker returns the chosen graphics and whether the original image is to be
                // sent. The Boolean is unboxed into onImgPick's boolean.
                PickGraphicActivity.Companion.start(getContext(), new Function2<ArrayList<GraphicBean>, Boolean, Unit>() {
                    @Override
                    public Unit invoke(ArrayList<GraphicBean> graphicBeans, Boolean sendOriginalImg) {
                        if (mOnImgPickListener != null) {
                            mOnImgPickListener.onImgPick(graphicBeans, sendOriginalImg);
                        }
                        return null;
                    }
                });
            }
        });

        View llVCard = mMoreView.findViewById(com.mivato.conversation.R.id.ll_vcard);
        llVCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged-in user's id and the chat's target id are passed to the card picker
                // together. The picked users go unchanged to the vcard listener.
                long myId = IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
                ContactRouteManager.INSTANCE.startSelectCard(getContext(), new long[]{ myId, ((ChatActivity)getContext()).mToId }, new Function1<List<? extends UserBean>, Unit>() {
                    @Override
                    public Unit invoke(List<? extends UserBean> users) {
                        if (mOnVcardPickListener != null) {
                            mOnVcardPickListener.onVcardPick(users);
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Sets up the command strip: layout manager, spacing, adapter, expand/fold animators, and the
     * per-chat-type heights and buttons. It is rerun when a device joins a group, so each run
     * replaces the adapter and clears old decorations and animator listeners first.
     */
    private void initCmdView() {
        mCmdView = findViewById(com.mivato.conversation.R.id.rl_cmd);
        final RecyclerView rcvCmd = findViewById(com.mivato.conversation.R.id.rcv_cmd);
        // A subclass is used so that vertical scrolling can be switched with mRcvCmdCanScroll. The
        // folded strip never scrolls.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return mRcvCmdCanScroll;
            }
        };
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rcvCmd.setLayoutManager(flexboxLayoutManager);
        // Removes the decoration left by an earlier run so spacing does not accumulate each time
        // this method is called.
        if (rcvCmd.getItemDecorationCount() > 0) {
            rcvCmd.removeItemDecorationAt(0);
        }
        rcvCmd.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Without items, or before the flexbox manager is set, no offset is applied.
                if (!(rcvCmd.getLayoutManager() instanceof FlexboxLayoutManager) || mRcvCmdAdapter.getDataList() == null || mRcvCmdAdapter.getDataList().size() == 0) {
                    return;
                }
                final int position = parent.getChildAdapterPosition(view);
                // Items in the first flex line get a px16 top gap, and later lines get px30. For
                // example, if the first line holds 4 items, positions 0–3 get px16 and position 4
                // onward px30. Before the first layout there are no lines, so all get px16.
                if (flexboxLayoutManager.getFlexLines().isEmpty() || position < flexboxLayoutManager.getFlexLines().get(0).getItemCount()) {
                    outRect.top = getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px16);
                } else {
                    outRect.top = getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px30);
                }
            }
        });
        // A new adapter is created on every run, and every other method reaches the list through
        // mRcvCmdAdapter.
        rcvCmd.setAdapter(mRcvCmdAdapter = new RcvCmdAdapter(getContext()));
        mRcvCmdAdapter.setOnItemClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onClick(BaseViewHolder baseViewHolder, Object o, int i) {
                // Scene items go to the scene listener and CmdBean items to the command listener.
                // The user is non-null only for group items wrapped as CmdExtBean, so single-chat
                // device commands arrive with a null user.
                if (o instanceof SceneBaseBean && mOnSceneCmdClickListener != null) {
                    mOnSceneCmdClickListener.onClick((SceneBaseBean) o);
                }
                if (o instanceof CmdBean && mOnCmdClickListener != null) {
                    CmdBean cmdBean = (CmdBean) o;
                    UserBean userBean = null;
                    if (o instanceof CmdExtBean) {
                        userBean = ((CmdExtBean) o).getUserBean();
                    }
                    mOnCmdClickListener.onClick(cmdBean, userBean);
                }
            }
        });
        // Keeps the expand icon enabled only while the list has items. Only full-change
        // notifications and removals are watched, and every refresh in this class uses
        // notifyDataSetChanged.
        mRcvCmdAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mIvCmdExpand.setEnabled(mRcvCmdAdapter.getDataList().size() > 0);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                mIvCmdExpand.setEnabled(mRcvCmdAdapter.getDataList().size() > 0);
            }
        });
        mIvCmdExpand = findViewById(com.mivato.conversation.R.id.iv_cmd_expand);
        // Each animation frame writes the animated value into the strip's layout height and
        // relayouts. The strip's own height therefore encodes expanded or folded for the checks
        // elsewhere.
        ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                mCmdView.getLayoutParams().height = (int) animation.getAnimatedValue();
                mCmdView.requestLayout();
            }
        };
        // Both animators share this listener. After either expand or fold, the host is told the
        // bottom area is shown and the list is scrolled back to its first item.
        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // Reported as true after both expand and fold, so the host can re-measure the area
                // above the input after any height change.
                if (mOnBottomStateChangedListener != null) {
                    mOnBottomStateChangedListener.onBottomStateChanged(true);
                }
                rcvCmd.scrollToPosition(0);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        };
        // Existing listeners are removed before adding these ones, so a rerun leaves exactly one
        // update and one end listener on each animator.
        mExpandCmdViewValueAnimator.setDuration(300);
        mExpandCmdViewValueAnimator.removeAllUpdateListeners();
        mExpandCmdViewValueAnimator.removeAllListeners();
        mExpandCmdViewValueAnimator.addUpdateListener(animatorUpdateListener);
        mExpandCmdViewValueAnimator.addListener(animatorListener);
        mFoldCmdViewValueAnimator.setDuration(300);
        mFoldCmdViewValueAnimator.removeAllUpdateListeners();
        mFoldCmdViewValueAnimator.removeAllListeners();
        mFoldCmdViewValueAnimator.addUpdateListener(animatorUpdateListener);
        mFoldCmdViewValueAnimator.addListener(animatorListener);

        final View llCmdFun = findViewById(com.mivato.conversation.R.id.ll_cmd_fun);
        final ImageView ivCmdSetting = findViewById(com.mivato.conversation.R.id.iv_cmd_setting);

        // Group chats show the strip only when the member query with the arguments shown returns
        // at least one user. Otherwise the list is cleared and the strip hidden.
        if (((ChatActivity) getContext()).mGroupChat) {
            // 群聊会话
            IMSdk.SINGLETON.getGroupChatManager().getMemberList(((ChatActivity) getContext()).mToId, 2, Integer.MAX_VALUE, new IMCallback<List<UserBean>>() {
                @Override
                public void onSuccess(List<UserBean> data) {
                    // Collapsed height is px108 and expanded height px552. The setting and expand
                    // buttons are re-laid out to the new row height.
                    if (data != null && data.size() > 0) {
                        mCmdView.setVisibility(VISIBLE);
                        mCmdView.getLayoutParams().height = getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px108);
                        mCmdView.requestLayout();

                        llCmdFun.getLayoutParams().height = getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px108);
                        llCmdFun.requestLayout();

                        ivCmdSetting.requestLayout();

                        mIvCmdExpand.requestLayout();

                        // The expand animator runs px108 to px552 and the fold animator the
                        // reverse. The click handler picks a direction by comparing the current
                        // height with px108.
                        mExpandCmdViewValueAnimator.setIntValues(getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px108), getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px552));
                        mFoldCmdViewValueAnimator.setIntValues(getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px552), getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px108));
                        ivCmdSetting.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GroupCmdManageActivity.Companion.start(getContext(), ((ChatActivity)getContext()).getSupportFragmentManager(), ((ChatActivity)getContext()).mToId, new OnActivityResultCallBack() {
                                    @Override
                                    public void onActivityResult(int resultCode, int requestCode, Intent data) {
                                        // 群指令管理界面回调, 暂不需要任何处理
                                    }
                                });
                            }
                        });
                        ivCmdSetting.setImageResource(com.mivato.conversation.R.drawable.chat_iv_group_chat_cmd_setting_src);
                        mIvCmdExpand.setImageResource(com.mivato.conversation.R.drawable.chat_iv_group_chat_cmd_expand_src);
                        mIvCmdExpand.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps are ignored with no items or while either animator runs, so
                                // a mid-animation height never starts the opposite animation.
                                if (mRcvCmdAdapter.getDataList() == null || mRcvCmdAdapter.getDataList().size() == 0 || mExpandCmdViewValueAnimator.isRunning() || mFoldCmdViewValueAnimator.isRunning()) {
                                    return;
                                }
                                // Exactly px108 means folded, so the strip expands. Any other
                                // height, normally px552, folds it.
                                if (mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px108)) {
                                    mIvCmdExpand.setImageResource(com.mivato.conversation.R.drawable.chat_iv_group_chat_cmd_fold_src);
                                    // clearFocus hides the keyboard and panel before expanding.
                                    // Its own strip check sees the folded px108 height, matches
                                    // neither expanded value, and does not click again.
                                    clearFocus();
                                    mRcvCmdCanScroll = true;
                                    mExpandCmdViewValueAnimator.start();
                                } else {
                                    mIvCmdExpand.setImageResource(com.mivato.conversation.R.drawable.chat_iv_group_chat_cmd_expand_src);
                                    mRcvCmdCanScroll = false;
                                    mFoldCmdViewValueAnimator.start();
                                }
                            }
                        });
                    } else {
                        // The list is cleared without a notify, and the strip is hidden so the
                        // stale rows are not seen.
                        mRcvCmdAdapter.getDataList().clear();
                        mCmdView.setVisibility(GONE);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    mRcvCmdAdapter.getDataList().clear();
                    mCmdView.setVisibility(GONE);
                }
            });
        } else {
            // 单聊会话
            IMSdk.SINGLETON.getUserManager().getUser(((ChatActivity) getContext()).mToId, new IMCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean data) {
                    // Single chats show the strip only for a target user that is a device. Folded
                    // height is px80, and expanded height is px422.
                    if (data != null && data.isDevice()) {
                        mCmdView.setVisibility(VISIBLE);
                        mCmdView.getLayoutParams().height = getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px80);
                        mCmdView.requestLayout();

                        llCmdFun.getLayoutParams().height = getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px80);
                        llCmdFun.requestLayout();

                        ivCmdSetting.requestLayout();

                        mIvCmdExpand.requestLayout();

                        // Same mechanism as the group branch with the single-chat heights: expand
                        // is px80 to px422, and fold is the reverse.
                        mExpandCmdViewValueAnimator.setIntValues(getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px80), getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px422));
                        mFoldCmdViewValueAnimator.setIntValues(getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px422), getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px80));
                        ivCmdSetting.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommandManageActivity.Companion.start(getContext(), ((ChatActivity)getContext()).getSupportFragmentManager(), ((ChatActivity)getContext()).mToId, new OnActivityResultCallBack() {
                                    @Override
                                    public void onActivityResult(int resultCode, int requestCode, Intent data) {
                                        // 指令管理界面回调, 暂不需要任何处理
                                    }
                                });
                            }
                        });
                        mIvCmdExpand.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mRcvCmdAdapter.getDataList() == null || mRcvCmdAdapter.getDataList().size() == 0 || mExpandCmdViewValueAnimator.isRunning() || mFoldCmdViewValueAnimator.isRunning()) {
                                    return;
                                }
                                if (mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px80)) {
                                    mIvCmdExpand.setImageResource(com.mivato.conversation.R.drawable.chat_iv_cmd_fold_src);
                                    clearFocus();
                                    mRcvCmdCanScroll = true;
                                    mExpandCmdViewValueAnimator.start();
                                } else {
                                    mIvCmdExpand.setImageResource(com.mivato.conversation.R.drawable.chat_iv_cmd_expand_src);
                                    mRcvCmdCanScroll = false;
                                    mFoldCmdViewValueAnimator.start();
                                }
                            }
                        });
                    } else {
                        mRcvCmdAdapter.getDataList().clear();
                        mCmdView.setVisibility(GONE);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    mRcvCmdAdapter.getDataList().clear();
                    mCmdView.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Runs on ACTION_DOWN and on every move outside the cancel icon. It marks the button pressed,
     * shows the small unselected cancel icon at px110, and posts the timer.
     */
    private void showSendVoiceUI() {
        mCvPress2Speech.setPressed(true);
        mIvCancelSendVoice.setVisibility(View.VISIBLE);
        mIvCancelSendVoice.setSelected(false);
        ViewGroup.LayoutParams layoutParams = mIvCancelSendVoice.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px110);
        layoutParams.height = getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px110);
        mIvCancelSendVoice.setLayoutParams(layoutParams);

        // The timer keeps re-posting itself only while the button is pressed. Clearing the pressed
        // state in hideSendVoiceUI stops a queued run.
        post(mUpdateRecordTimeRunnable);
    }

    /**
     * The selected state of the cancel icon is what ACTION_UP and the 60 s cutoff read to discard
     * the recording. The timer is stopped so the hint text is not overwritten.
     */
    private void showCancelSendVoiceUI() {
        mTvRecordTime.setText("松开手指，取消发送");
        mIvCancelSendVoice.setSelected(true);
        ViewGroup.LayoutParams layoutParams = mIvCancelSendVoice.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px146);
        layoutParams.height = getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px146);
        mIvCancelSendVoice.setLayoutParams(layoutParams);

        removeCallbacks(mUpdateRecordTimeRunnable);
    }

    /**
     * Restores the idle label and the small hidden icon. The selected flag is cleared so the next
     * press starts in send mode.
     */
    private void hideSendVoiceUI() {
        mTvRecordTime.setText("按住开始说话");
        mCvPress2Speech.setPressed(false);
        mIvCancelSendVoice.setVisibility(View.GONE);
        mIvCancelSendVoice.setSelected(false);
        ViewGroup.LayoutParams layoutParams = mIvCancelSendVoice.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px110);
        layoutParams.height = getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px110);
        mIvCancelSendVoice.setLayoutParams(layoutParams);

        removeCallbacks(mUpdateRecordTimeRunnable);
    }

    /**
     * Runs on every resume for single chats and rebuilds the list from scratch. Blocking calls and
     * latch waits run on a new thread, and only the refresh is posted back.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void initChatCmd() {
        if (((ChatActivity) getContext()).mGroupChat) {  // 群聊会话
            return;
        }
        // The list is cleared before the thread starts, and the stale rows disappear only at the
        // posted notify below.
        mRcvCmdAdapter.getDataList().clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A synchronous lookup of the target user. Non-device users end the thread,
                // leaving the list empty.
                final UserBean user = IMSdk.SINGLETON.getUserManager().getUser(((ChatActivity) getContext()).mToId);
                if (!user.isDevice()) return;

                try {
                    /*
                     * 缓存指令, key 为指令 id, 用于场景判断.
                     */
                    final Map<Long, CmdBean> cmdBeanMap = new HashMap<>();
                    // A one-slot array lets the anonymous callbacks reach a latch that is replaced
                    // for the second step. Each latch is counted down on success and on failure,
                    // so await always returns once the callback fires.
                    CountDownLatch[] countDownLatch = new CountDownLatch[]{new CountDownLatch(1)};
                    // 获取设备指令
                    DeviceRouteManager.INSTANCE.getCmdList(((ChatActivity) getContext()).mToId, new Callback<List<CmdBean>>() {
                        @Override
                        public void onSuccess(List<CmdBean> data) {
                            for (int i = 0; data != null && i < data.size(); i++) {
                                CmdBean cmdBean = data.get(i);
                                cmdBeanMap.put(cmdBean.getId(), cmdBean);
                            }
                            if (data != null) {
                                mRcvCmdAdapter.getDataList().addAll(data);
                            }
                            countDownLatch[0].countDown();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            countDownLatch[0].countDown();
                        }
                    });
                    // Waiting here guarantees cmdBeanMap is filled before scenes are filtered
                    // against it.
                    countDownLatch[0].await();

                    // 获取场景指令
                    countDownLatch[0] = new CountDownLatch(1);
                    SceneCmdUtil.getSingleCMDFromCache(((ChatActivity) getContext()).mToId, new IMCallback<List<PersonSceneBean>>() {
                        @Override
                        public void onSuccess(List<PersonSceneBean> data) {
                            // Scenes whose id equals a device command id are dropped, and the rest
                            // follow the device commands. For example, commands {5, 7} and scenes
                            // {7, 9} produce 5, 7, 9.
                            if (data != null) {
                                // 移除 id 与设备指令相同的场景
                                Iterator<PersonSceneBean> iterator = data.iterator();
                                while (iterator.hasNext()) {
                                    SceneBaseBean sceneBaseBean = iterator.next();
                                    if (cmdBeanMap.containsKey(sceneBaseBean.id)) {
                                        iterator.remove();
                                    }
                                }
                                mRcvCmdAdapter.getDataList().addAll(data);
                            }
                            countDownLatch[0].countDown();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            countDownLatch[0].countDown();
                        }
                    });
                    countDownLatch[0].await();

                    // Back on the UI thread, the list is refreshed. If it ended up empty while the
                    // strip is at the expanded px422 height, the strip is folded.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mRcvCmdAdapter.notifyDataSetChanged();
                            // The expand icon is reset first so it matches the folded state once
                            // the animation ends.
                            if (mRcvCmdAdapter.getDataList().size() == 0 && mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px422)) {
                                mIvCmdExpand.setImageResource(com.mivato.conversation.R.drawable.chat_iv_cmd_expand_src);
                                mRcvCmdCanScroll = false;
                                mFoldCmdViewValueAnimator.start();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on every resume for group chats, and again when members are added or removed. The list
     * is cleared and refreshed at once so old commands vanish while reloading.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void initGroupChatCmd() {
        if (!((ChatActivity) getContext()).mGroupChat) {
            return;
        } else {
            // Clearing and notifying immediately also makes the data observer disable the expand
            // icon until new items arrive.
            mRcvCmdAdapter.getDataList().clear();
            mRcvCmdAdapter.notifyDataSetChanged();
        }

        // Nothing is loaded when the member query fails or returns no users, and the list stays
        // empty.
        IMSdk.SINGLETON.getGroupChatManager().getMemberList(((ChatActivity) getContext()).mToId, 2, Integer.MAX_VALUE, new IMCallback<List<UserBean>>() {
            @Override
            public void onSuccess(final List<UserBean> data) {
                if (data == null || data.size() == 0) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Map<Long, UserBean> userBeanMap = new HashMap<>();
                            final Map<Long, CmdBean> cmdBeanMap = new HashMap<>();
                            final Map<Long, SceneBaseBean> sceneBaseBeanMap = new HashMap<>();

                            // The latch starts at the member count, and each member's command
                            // callback counts down once on success or failure. For example, three
                            // members means the await below returns after three callbacks.
                            CountDownLatch[] countDownLatch = new CountDownLatch[]{new CountDownLatch(data.size())};

                            // 获取群成员设备指令
                            for (int i = 0; i < data.size(); i++) {
                                final UserBean userBean = data.get(i);
                                userBeanMap.put(userBean.id, userBean);
                                DeviceRouteManager.INSTANCE.getCmdList(userBean.id, new Callback<List<CmdBean>>() {
                                    @Override
                                    public void onSuccess(List<CmdBean> cmdList) {
                                        for (int j = 0; cmdList != null && j < cmdList.size(); j++) {
                                            CmdBean cmdBean = cmdList.get(j);
                                            cmdBeanMap.put(cmdBean.getId(), cmdBean);
                                        }
                                        countDownLatch[0].countDown();
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        countDownLatch[0].countDown();
                                    }
                                });
                            }
                            // After this wait, cmdBeanMap holds every member's commands keyed by
                            // command id, and userBeanMap maps each member id to its user.
                            countDownLatch[0].await();

                            // 获取群组场景指令
                            countDownLatch[0] = new CountDownLatch(1);
                            SceneCmdUtil.getAllCMDFromCache(((ChatActivity) getContext()).mToId, new IMCallback<List<GrpSceneBean>>() {
                                @Override
                                public void onSuccess(List<GrpSceneBean> data) {
                                    for (int i = 0; data != null && i < data.size(); i++) {
                                        SceneBaseBean sceneBaseBean = data.get(i);
                                        sceneBaseBeanMap.put(sceneBaseBean.id, sceneBaseBean);
                                    }
                                    countDownLatch[0].countDown();
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    countDownLatch[0].countDown();
                                }
                            });
                            countDownLatch[0].await();
                            // 按常用指令列表组装所有指令.
                            SceneCmdUtil.getCommonCMDFromCache(((ChatActivity) getContext()).mToId, new IMCallback<List<GrpSceneBean>>() {
                                @Override
                                public void onSuccess(List<GrpSceneBean> data) {
                                    // With no common list, only the refresh and the
                                    // fold-if-expanded (px552) check run, so the list stays empty.
                                    if (data == null || data.size() == 0) {
                                        mRcvCmdAdapter.notifyDataSetChanged();
                                        if (mRcvCmdAdapter.getDataList().size() == 0 && mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px552)) {
                                            mIvCmdExpand.setImageResource(com.mivato.conversation.R.drawable.chat_iv_group_chat_cmd_expand_src);
                                            mRcvCmdCanScroll = false;
                                            mFoldCmdViewValueAnimator.start();
                                        }
                                        return;
                                    }
                                    // 倒序排列
                                    Collections.reverse(data);
                                    // 将场景指令放在设备指令前面
                                    for (int i = 0; i < data.size(); i++) {
                                        GrpSceneBean grpSceneBean = data.get(i);
                                        // The common list is reversed, then scenes (signType 2)
                                        // are added before device commands (signType 1). For
                                        // example, [A cmd, B scene, C cmd] reversed gives C, B, A,
                                        // and the output is B, C, A.
                                        if (grpSceneBean.signType == 2 && sceneBaseBeanMap.containsKey(grpSceneBean.id)) {
                                            mRcvCmdAdapter.getDataList().add(sceneBaseBeanMap.get(grpSceneBean.id));
                                        }
                                    }
                                    for (int i = 0; i < data.size(); i++) {
                                        GrpSceneBean grpSceneBean = data.get(i);
                                        // A command is kept only if both its id and its device's
                                        // member id were loaded. It is wrapped with that member so
                                        // the click listener receives the owning user.
                                        if (grpSceneBean.signType == 1 && cmdBeanMap.containsKey(grpSceneBean.id) && userBeanMap.containsKey(grpSceneBean.deviceId)) {
                                            mRcvCmdAdapter.getDataList().add(new CmdExtBean(cmdBeanMap.get(grpSceneBean.id), userBeanMap.get(grpSceneBean.deviceId)));
                                        }
                                    }
                                    mRcvCmdAdapter.notifyDataSetChanged();
                                    if (mRcvCmdAdapter.getDataList().size() == 0 && mCmdView.getHeight() == getResources().getDimensionPixelSize(com.mivato.conversation.R.dimen.px552)) {
                                        mIvCmdExpand.setImageResource(com.mivato.conversation.R.drawable.chat_iv_group_chat_cmd_expand_src);
                                        mRcvCmdCanScroll = false;
                                        mFoldCmdViewValueAnimator.start();
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Drives hold-to-talk: press starts encoding to a new file, moves switch between send and
     * cancel looks, and release or cancel stops encoding. A permission check comes first on every
     * event.
     */
    private final OnTouchListener mOnCvPress2SpeechTouchListener = new OnTouchListener() {
        private MyCallback mCallback;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without RECORD_AUDIO, a request is made and false is returned, so the gesture is not
            // handled as a recording.
            if (!PermissionUtil.isGranted(getContext(), Manifest.permission.RECORD_AUDIO)) {
                PermissionUtil.requestOnce(((FragmentActivity) getContext()), ((FragmentActivity) getContext()).getSupportFragmentManager(), new OnRequestPermissionResultCallBack() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure(@NonNull List<String> shouldShowRequestPermissions, @NonNull List<String> noMorePermissions) {
                                // The settings dialog appears only when the permission is in the
                                // no-more-asking list. An ordinary denial shows nothing.
                                if (noMorePermissions.contains(Manifest.permission.RECORD_AUDIO)) {
                                    PermissionDialog permissionDialog = PermissionDialog.Companion.newInstance("开启麦克风权限", "在设置-应用-" + ChatInputView.this.getResources().getString(com.mivato.conversation.R.string.app_name) + "-权限中开启麦克风权限，以正常使用相关功能");
                                    permissionDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager());
                                }
                            }
                        },
                        Manifest.permission.RECORD_AUDIO);
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Playback is stopped before recording starts.
                    AmrDecoder.stopPlay();

                    // The file name is the current time in milliseconds under the voice cache
                    // path. The callback keeps it so onEnd can deliver or delete it.
                    File file = new File(CacheUtil.VOICE_PATH + File.separator + System.currentTimeMillis());
                    // The callback is stored so that release can flag it as discarded before the
                    // encoder finishes.
                    AmrEncoder.getInstance().start(mCallback = new MyCallback(file));
                    mUpdateRecordTimeRunnable = new UpdateRecordTimeRunnable();
                    showSendVoiceUI();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw coordinates are used because getLocationOnScreen gives the icon's screen
                    // position. Both are compared in screen space.
                    float x = event.getRawX();
                    float y = event.getRawY();
                    int[] location = new int[2];
                    mIvCancelSendVoice.getLocationOnScreen(location);

                    // The bounds test is strict. For an icon at (100, 200) sized 110, only x in
                    // (100, 210) and y in (200, 310) count as over it.
                    if (x > location[0] &&
                            x < location[0] + mIvCancelSendVoice.getWidth() &&
                            y > location[1] &&
                            y < location[1] + mIvCancelSendVoice.getHeight()) {
                        showCancelSendVoiceUI();
                    } else {
                        showSendVoiceUI();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Cancel and up are handled the same way. A selected cancel icon marks the
                // callback not to send, and the encoder's onEnd then only deletes or discards.
                case MotionEvent.ACTION_UP:
                    AmrEncoder.getInstance().stop();
                    if (mIvCancelSendVoice.isSelected()) {
                        mCallback.mSend = false;
                    }
                    hideSendVoiceUI();
                    break;
                default:
                    break;
            }
            // Consuming every event keeps MOVE and UP coming to this listener for the whole
            // gesture once recording has started.
            return true;
        }
    };

    /**
     * One instance per recording. It appends encoded bytes to its file, tracks the latest reported
     * duration, and in onEnd either delivers, discards or deletes the file.
     */
    private class MyCallback implements AmrEncoder.Callback {
        private final File mFile;
        private FileOutputStream mFileOutputStream = null;
        private long mDuration;
        /**
         * Cleared by release or by the 60 s cutoff when the cancel icon is selected. onEnd reads
         * it.
         */
        private boolean mSend = true;

        /**
         * Parent directories and the file are created up front. If opening the stream fails, the
         * stream stays null and onEncoded's write throws.
         */
        public MyCallback(File file) {
            mFile = file;
            //如果父路径不存在,创建path中包含的所有父路径
            file.getParentFile().mkdirs();
            try {
                //创建文件
                file.createNewFile();
                //创建文件输出流
                mFileOutputStream = new FileOutputStream(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEncoded(byte[] buf, long duration, int result) {
            // The last reported duration is what onEnd uses to decide delivery, so it must be
            // updated before the cutoff check.
            mDuration = duration;

            try {
                mFileOutputStream.write(buf, 0, buf.length);
                mFileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // At 60000 ms or more, the encoder is stopped from here. The cancel choice is captured
            // the same way as on release, and the UI reset runs on the UI thread.
            if (duration >= MAX_RECORD_TIME) {
                AmrEncoder.getInstance().stop();
                if (mIvCancelSendVoice.isSelected()) {
                    mSend = false;
                }
                ChatInputView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        hideSendVoiceUI();
                        // The finger is still down after the cutoff, so a temporary listener
                        // swallows the rest of that gesture. It restores the recording listener on
                        // ACTION_UP so the next press records again.
                        mCvPress2Speech.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    mCvPress2Speech.setOnTouchListener(mOnCvPress2SpeechTouchListener);
                                }
                                return true;
                            }
                        });
                    }
                });
            }
        }

        /**
         * Called when encoding ends. The stream is closed first, then the duration decides the
         * outcome.
         */
        @Override
        public void onEnd() {
            if (mFileOutputStream != null) {
                try {
                    mFileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Under 1000 ms, the file is deleted. A toast appears only if the user did not cancel,
            // for example 800 ms. A cancelled 800 ms recording is deleted silently.
            if (mDuration < 1000) {
                // 录音时间太短, 删除文件
                mFile.delete();
                if (mSend) {
                    ChatInputView.this.post(mRecordTimeTooShortToastRunnable);
                }
            } else {
                // Longer recordings are delivered only when not cancelled and a listener is set,
                // on the UI thread. For example, 5000 ms gives onRecordFinish(file, 5000).
                if (mSend && mOnRecordFinishListener != null) {
                    ((ChatActivity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOnRecordFinishListener.onRecordFinish(mFile, (int) mDuration);
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows elapsed time since the press as mm:ss and re-posts itself every interval while the
     * button stays pressed.
     */
    private class UpdateRecordTimeRunnable implements Runnable {
        private final long mRecordStartTime = System.currentTimeMillis();

        @Override
        public void run() {
            if (!mCvPress2Speech.isPressed()) {
                return;
            }
            // Whole seconds since the press. For example, 75400 ms gives 75, which prints as
            // "01:15".
            long second = (System.currentTimeMillis() - mRecordStartTime) / 1000;
            StringBuilder time = new StringBuilder();
            long minutes = second / 60;
            if (minutes >= 10) {
                time.append(minutes);
            } else {
                time.append("0").append(minutes);
            }
            time.append(":");
            // The variable named minutes is reused for the seconds field, second % 60, with the
            // same two-digit padding.
            minutes = second % 60;
            if (minutes >= 10) {
                time.append(minutes);
            } else {
                time.append("0").append(minutes);
            }
            // The label is refreshed and the next tick is scheduled. The chain ends at the first
            // run after the button is released.
            mTvRecordTime.setText(time);
            // 延迟更新时间
            postDelayed(this, UPDATE_RECORD_TIME_INTERVAL);
        }
    }

    /**
     * Holds the last "too short" toast so that a new one, or a pause, can cancel it first.
     */
    private Toast mToast;
    /**
     * Posted from onEnd. Cancelling the previous toast keeps quick repeated short taps from
     * queuing several toasts.
     */
    private final Runnable mRecordTimeTooShortToastRunnable = new Runnable() {
        @Override
        public void run() {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = ToastUtil.INSTANCE.show("录音时间太短", Toast.LENGTH_SHORT);
        }
    };

    /**
     * The view registers itself with the lifecycle after construction. A lifecycle observer added
     * to an already created owner is replayed ON_CREATE, so this still runs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void registerOnGroupChatListener() {
        IMSdk.SINGLETON.getGroupChatManager().registerOnGroupChatListener(mOnGroupChatListener);
    }

    /**
     * Removes a pending "too short" toast and cancels a visible one so it does not linger over the
     * next screen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void dismissToast() {
        removeCallbacks(mRecordTimeTooShortToastRunnable);
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Pairs with the ON_CREATE registration so the group listener is dropped with the activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unregisterOnGroupChatListener() {
        IMSdk.SINGLETON.getGroupChatManager().unregisterOnGroupChatListener(mOnGroupChatListener);
    }

    /**
     * Reacts to member changes in this view's own group only. Only device members matter, since
     * commands belong to devices.
     */
    private final OnGroupChatListener mOnGroupChatListener = new OnGroupChatListener() {
        @Override
        public void onGroupChatMemberInsert(GroupChatBean data, UserBean userBean) {
            // 群聊会话的相关信息发生变化.
            if (data == null || ((ChatActivity) getContext()).mToId != data.id) {
                return;
            }
            // Both the view setup and the command list are rebuilt on the UI thread, because a new
            // device brings its own commands.
            if (!userBean.isDevice()) return;

            // 群成员变化, 重新获取设备和场景指令.
            post(new Runnable() {
                @Override
                public void run() {
                    initCmdView();
                    initGroupChatCmd();
                }
            });
        }

        // An updated device member's user object is written into every command row it owns, and
        // only those rows are redrawn.
        @Override
        public void onGroupChatMemberUpdate(GroupChatBean data, UserBean userBean) {
            // 群聊会话的相关信息发生变化.
            if (data == null || ((ChatActivity) getContext()).mToId != data.id) {
                return;
            }
            final List dataList = mRcvCmdAdapter.getDataList();
            if (dataList == null) return;

            if (!userBean.isDevice()) return;

            ShowLogUtil.info("用户更新--->" + userBean);

            post(new Runnable() {
                @Override
                public void run() {
                    // For example, with rows [scene, cmd of user 42, cmd of user 42], an update
                    // for 42 changes rows 1 and 2.
                    for (int i = 0; i < dataList.size(); i++) {
                        Object o = dataList.get(i);
                        if (o instanceof CmdExtBean) {
                            CmdExtBean cmdExtBean = (CmdExtBean) o;
                            if (cmdExtBean.getUserBean().id == userBean.id) {
                                cmdExtBean.setUserBean(userBean);
                                mRcvCmdAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            });
        }

        // After a removal, the member list is refetched. An empty group hides the strip, and
        // anything else reloads the commands.
        @Override
        public void onGroupChatMemberDelete(long groupChatId, long userId) {
            if (((ChatActivity) getContext()).mToId != groupChatId) return;

            IMSdk.SINGLETON.getGroupChatManager().getMemberList(groupChatId, 2, Integer.MAX_VALUE, new IMCallback<List<UserBean>>() {
                @Override
                public void onSuccess(List<UserBean> data) {
                    // The list is cleared without a notify here, because the strip is hidden in
                    // the same step.
                    if (data == null || data.size() == 0) {
                        mRcvCmdAdapter.getDataList().clear();
                        mCmdView.setVisibility(GONE);
                    } else {
                        initGroupChatCmd();
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    };

    /**
     * Requests CAMERA and WRITE_EXTERNAL_STORAGE once. Both result callbacks are empty, so nothing
     * follows the request here.
     */
    private void takePhoto() {
        PermissionUtil.requestOnce(((FragmentActivity) getContext()), ((FragmentActivity) getContext()).getSupportFragmentManager(), new OnRequestPermissionResultCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(@NonNull List<String> shouldShowRequestPermissions, @NonNull List<String> noMorePermissions) {

                    }
                },
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the live Editable, so callers see the AtSpan and image spans along with the text.
     */
    public Editable getText() {
        return mEtContent.getText();
    }

    /**
     * Setting empty text runs the watcher, which hides Send and shows the more icon again.
     */
    public void clearText() {
        mEtContent.setText("");
    }

    /**
     * Any later text change overrides this, since afterTextChanged sets the enabled state itself.
     */
    public void setBtnSendEnabled(boolean enabled) {
        mBtnSend.setEnabled(enabled);
    }

    /**
     * Each setter stores one listener, replacing any earlier one, and returns this so the calls
     * can be chained.
     */
    public ChatInputView setBtnSendOnClickListener(View.OnClickListener btnSendOnClickListener) {
        mBtnSendOnClickListener = btnSendOnClickListener;
        return this;
    }

    public ChatInputView setOnBottomStateChangedListener(OnBottomStateChangedListener onBottomStateChangedListener) {
        mOnBottomStateChangedListener = onBottomStateChangedListener;
        return this;
    }

    public ChatInputView setOnRecordFinishListener(OnRecordFinishListener onRecordFinishListener) {
        mOnRecordFinishListener = onRecordFinishListener;
        return this;
    }

    public ChatInputView setOnEmotionPickListener(OnEmotionPickListener onEmotionPickListener) {
        mOnEmotionPickListener = onEmotionPickListener;
        return this;
    }

    public ChatInputView setOnImgPickListener(OnImgPickListener onImgPickListener) {
        mOnImgPickListener = onImgPickListener;
        return this;
    }

    public ChatInputView setOnVcardPickListener(OnVcardPickListener onVcardPickListener) {
        mOnVcardPickListener = onVcardPickListener;
        return this;
    }

    public ChatInputView setOnCmdClickListener(OnCmdClickListener onCmdClickListener) {
        mOnCmdClickListener = onCmdClickListener;
        return this;
    }

    public ChatInputView setOnSceneCmdClickListener(OnSceneCmdClickListener onSceneCmdClickListener) {
        mOnSceneCmdClickListener = onSceneCmdClickListener;
        return this;
    }

    /**
     * Called with true when a panel opens or the command strip finishes animating, and with false
     * when the keyboard closes with no sub-panel showing.
     */
    public interface OnBottomStateChangedListener {
        void onBottomStateChanged(boolean shown);
    }

    /**
     * Called on the UI thread only for recordings of at least 1000 ms that were not cancelled.
     */
    public interface OnRecordFinishListener {
        /**
         * @param file     录音文件
         * @param duration 录音时长, 毫秒
         */
        void onRecordFinish(File file, int duration);
    }

    /**
     * Fired only by non-emoji face tabs, at most once per 200 ms per tab.
     */
    public interface OnEmotionPickListener {
        /**
         * @param key  表情的 key
         * @param desc 表情的描述
         */
        void onClick(String key, String desc);
    }

    public interface OnImgPickListener {
        void onImgPick(List<GraphicBean> graphics, boolean original);
    }

    public interface OnVcardPickListener {
        void onVcardPick(List<? extends UserBean> users);
    }

    /**
     * The user is null for single-chat device commands and is the owning member for group
     * commands.
     */
    public interface OnCmdClickListener {
        void onClick(CmdBean cmd, UserBean user);
    }

    public interface OnSceneCmdClickListener {
        void onClick(SceneBaseBean sceneBaseBean);
    }

    /**
     * Restoring a draft of exactly "@" would look like a typed '@' and open the member picker in
     * group chats, so the watcher is told to skip it once.
     */
    public void setDraft(String draft) {
        if (TextUtils.equals("@", draft)) {
            mDoNotStartRemindMember = true;
        }
        mEtContent.setText(draft);
    }

    /**
     * 在光标位置插入 @ 提及.
     * @param userId 用户id
     * @param groupId 群id
     */
    public void addAt(final long userId, final long groupId) {
        // Looks up the user in the group, then inserts the mention at the cursor. The 1-character
        // '@' check is not met, because the whole mention arrives as one multi-character
        // insertion.
        IMSdk.SINGLETON.getUserManager().getUser(userId, groupId, new IMCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                // 插入到光标位置
                int selectionEnd = mEtContent.getSelectionEnd();
                String atText = "@" + data.userName + AT_END;
                mEtContent.getText().insert(selectionEnd, atText);
                // The span covers the whole inserted mention. For example, inserting at cursor 3
                // spans [3, 8). Deleting its AT_END later removes the mention through the watcher.
                mEtContent.getText().setSpan(new AtSpan(userId), selectionEnd, selectionEnd + atText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mEtContent.requestFocus();
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /*
     * 为 true 时, 下一次输入 @ 不打开提及成员页面 (草稿为 "@" 时使用).
     */
    private boolean mDoNotStartRemindMember = false;
}
