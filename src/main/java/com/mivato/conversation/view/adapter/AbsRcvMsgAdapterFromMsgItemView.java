/*
 * Binds a received message row on top of the shared row binding. It shows the sender's nickname in
 * group chats and lets a long press on the avatar pass the sender to the chat input's addAt. It
 * also opens the message popup from the content views. The superclass binds first, so the avatar
 * long-press listener set here replaces the one that only consumes the press. The nickname lookup
 * uses the same tag check as the avatar, so a late result is never written into a holder that now
 * shows another message.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.conversation.view.activity.ChatActivity;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.MsgType;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;

public abstract class AbsRcvMsgAdapterFromMsgItemView extends AbsRcvMsgAdapterItemView {

    public AbsRcvMsgAdapterFromMsgItemView(
            Context context,
            int layoutResId,
            RcvBaseAdapter<Object> adapter,
            long groupChatId) {
        super(context, layoutResId, adapter, groupChatId);
    }

    @Override
    public void bindViewHolder(
            BaseViewHolder baseViewHolder, final MsgBean msgBean, final int position) {
        super.bindViewHolder(baseViewHolder, msgBean, position);
        // The nickname shows only when all three conditions hold: the message is a group-chat
        // message, this view was built with a non-zero group id, and the adapter's mShowNickname
        // flag is on. Every other case hides the view, so a recycled holder doesn't keep an old
        // name.
        if (msgBean.getType() == MsgType.GROUP_CHAT
                && mGroupChatId != 0
                && ((RcvMsgAdapter) getRcvBaseAdapter()).mShowNickname) {
            baseViewHolder.setVisibility(R.id.tv_nickname, View.VISIBLE);
            // The user is looked up within the group. A null result or a failure leaves the
            // nickname blank, and a result for an earlier bind of this holder is dropped.
            final View nicknameView = baseViewHolder.findViewById(R.id.tv_nickname);
            // Tagging the view with this message lets the callback check, by identity, that the
            // holder was not rebound to another message while the lookup ran.
            nicknameView.setTag(R.id.tv_nickname, msgBean);
            // Cleared before the lookup so a recycled row shows no stale name while it waits. The
            // name stays blank if the lookup fails.
            baseViewHolder.setTvText(R.id.tv_nickname, "");
            IMSdk.SINGLETON
                    .getUserManager()
                    .getUser(
                            msgBean.getFromId(),
                            mGroupChatId,
                            new IMCallback<UserBean>() {
                                @Override
                                public void onSuccess(UserBean result) {
                                    if (result != null
                                            && nicknameView.getTag(R.id.tv_nickname) == msgBean) {
                                        baseViewHolder.setTvText(
                                                R.id.tv_nickname, result.getDisplayName(true));
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            });
        } else {
            baseViewHolder.setVisibility(R.id.tv_nickname, View.GONE);
        }
        // Set only for a positive group id, and after the superclass bind so it replaces the base
        // listener that only consumes the press. getContext() must be a ChatActivity or the cast
        // throws.
        if (mGroupChatId > 0) {
            baseViewHolder
                    .findViewById(R.id.iv_head_img)
                    .setOnLongClickListener(
                            new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    ((ChatActivity) getContext())
                                            .mChatInputView.addAt(
                                            msgBean.getFromId(), msgBean.getToId());
                                    return true;
                                }
                            });
        }
        // Runs for every row, whether group or one-to-one.
        setOnLongClickListener(baseViewHolder, msgBean, position);
    }

    /**
     * One listener is shared by all content views. A layout holds only some of these ids, so each
     * lookup may return null and is then skipped. fromMsg is true, which aligns the popup to
     * START.
     */
    private void setOnLongClickListener(
            final BaseViewHolder baseViewHolder, final MsgBean msgBean, final int position) {
        final View.OnLongClickListener onLongClickListener =
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showLongPressPopupWindow(v, msgBean, position, true);
                        return true;
                    }
                };
        View tvMsg = baseViewHolder.findViewById(R.id.tv_msg);
        if (tvMsg != null) {
            tvMsg.setOnLongClickListener(onLongClickListener);
        }
        View imgMsg = baseViewHolder.findViewById(R.id.iv_img);
        if (imgMsg != null) {
            imgMsg.setOnLongClickListener(onLongClickListener);
        }
        View emMsg = baseViewHolder.findViewById(R.id.iv_emotion);
        if (emMsg != null) {
            emMsg.setOnLongClickListener(onLongClickListener);
        }
        View vcMsg = baseViewHolder.findViewById(R.id.cl_vcard);
        if (vcMsg != null) {
            vcMsg.setOnLongClickListener(onLongClickListener);
        }

        View contentView = baseViewHolder.findViewById(R.id.ll_content);
        if (contentView != null) {
            contentView.setOnLongClickListener(onLongClickListener);
        }
    }
}
