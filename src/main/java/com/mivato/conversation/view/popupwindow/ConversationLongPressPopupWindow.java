/*
 * Builds the long-press menu for one conversation and acts on the bean it was given. Pin and
 * unread changes edit that bean and save it through the conversation manager. A do-not-disturb
 * change goes to the group or friend manager, chosen by the conversation's message type. Delete
 * asks for confirmation in a dialog and then deletes by conversation id. Every action dismisses
 * the menu before doing its work.
 */
package com.mivato.conversation.view.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.conversation.R;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.enums.MsgType;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.pub.base.WTPopupWindow;
import com.mivato.pub.util.ToastUtil;
import com.mivato.pub.view.dialog.DialogManage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Long-press menu of a conversation row: pin or unpin, mark unread or read, switch
 * do-not-disturb and delete. Each toggle's label tells the state it will set.
 */
public class ConversationLongPressPopupWindow extends WTPopupWindow {
    private final ConversationBean mConversationBean;

    public ConversationLongPressPopupWindow(Context context, ConversationBean conversationBean) {
        super(context);
        mConversationBean = conversationBean;
        TextView tvTop = findViewById(R.id.tv_top);
        TextView tvMarkUnread = findViewById(R.id.tv_mark_unread);
        TextView tvDoNotDisturb = findViewById(R.id.tv_do_not_disturb);
        // A pinned conversation offers unpin, and any other offers pin. An unread count above zero
        // offers mark read, and zero offers mark unread. Do-not-disturb equal to 1 offers turning
        // it off, and any other value offers turning it on.
        tvTop.setText(conversationBean.isTop() ? "取消置顶" : "置顶");
        tvMarkUnread.setText(conversationBean.getUnreadCount() > 0 ? "标为已读" : "标为未读");
        tvDoNotDisturb.setText(conversationBean.getDoNotDisturb() == 1 ? "取消免打扰" : "消息免打扰");
    }

    @Override
    public int initLayoutId() {
        return R.layout.popupwindow_conversation_long_press;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        findViewById(R.id.tv_top).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
                // The bean is changed in place and then written back, so the list shows the change
                // once the conversation manager reports it to its listeners.
                mConversationBean.setTop(!mConversationBean.isTop());
                IMSdk.SINGLETON.getConversationManager().insertOrUpdate(mConversationBean, false);
            }
        });
        findViewById(R.id.tv_mark_unread).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
                // Any unread count goes to 0, and 0 goes to 1: 5 unread becomes 0, and 0 unread
                // becomes 1, which this menu's label check then treats as unread.
                mConversationBean.setUnreadCount(mConversationBean.getUnreadCount() > 0 ? 0 : 1);
                IMSdk.SINGLETON.getConversationManager().insertOrUpdate(mConversationBean, false);
            }
        });
        findViewById(R.id.tv_do_not_disturb).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                dismiss();
                // The target state is the opposite of the current one, and only 1 counts as on: a
                // current 1 gives false, and any other value gives true. Unlike pin and unread,
                // this action leaves the bean unchanged.
                final boolean doNotDisturb = mConversationBean.getDoNotDisturb() != 1;
                IMCallback<Object> callback = new IMCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The user or group row is updated by the SDK, whose listeners reload
                        // the list.
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Only a failure gives feedback, as a short toast saying the setting
                        // failed.
                        ToastUtil.INSTANCE.show("设置失败", Toast.LENGTH_SHORT);
                    }
                };
                // toId goes to the group manager for group chats and to the friend manager for
                // every other message type.
                if (mConversationBean.getMsgType() == MsgType.GROUP_CHAT) {
                    IMSdk.SINGLETON.getGroupChatManager().setDoNotDisturb(mConversationBean.getToId(), doNotDisturb, callback);
                } else {
                    IMSdk.SINGLETON.getFriendManager().setDoNotDisturb(mConversationBean.getToId(), doNotDisturb, callback);
                }
            }
        });
        findViewById(R.id.tv_delete).setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // The context is read before the menu is dismissed, and the confirmation dialog
                // uses it; the deletion happens only in the dialog's confirm callback.
                final Context context = getContext();
                dismiss();
                DialogManage.INSTANCE.deleteDialog(context, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        IMSdk.SINGLETON.getConversationManager().delete(mConversationBean.getId());
                        return null;
                    }
                });
            }
        });
    }
}
