/*
 * Renders any recalled message, whatever its content type or sender, as a one-line system notice
 * in place of the original content. A recall by the logged-in user gets a fixed label at once. For
 * other senders the name is fetched asynchronously from the user manager, and the row's tag is
 * checked in the callbacks so a recycled row is not overwritten with a name meant for another
 * message.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.MsgStatus;
import com.mivato.im.enums.MsgType;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;

public class RcvMsgAdapterMsgRecallItemView extends AbsRcvMsgAdapterFromMsgItemView {

    public RcvMsgAdapterMsgRecallItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter, long chatId) {
        super(context, R.layout.item_rcv_msg_from_msg_system, rcvBaseAdapter, chatId);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        MsgBean msgBean = (MsgBean) item;
        // Only the status is checked, so content type and sender play no part in matching.
        return msgBean.getStatus() == MsgStatus.RECALL;
    }

    @Override
    public void bindViewHolder(final BaseViewHolder baseViewHolder, final MsgBean msgBean, int position) {
        // Only the time header is applied here; the parent bindViewHolder is not called.
        setTime(baseViewHolder , msgBean , position);
        // The message object is stored as a tag on the text view; the callbacks compare it by
        // reference to tell whether the row still shows this message.
        baseViewHolder.findViewById(R.id.tv_msg).setTag(R.id.tv_msg, msgBean);
        if (msgBean.getContentType() == MsgContentType.VOICE) {
            // If the recalled voice message sits at the position currently playing, playback is
            // stopped.
            if (position == ((RcvMsgAdapter) getRcvBaseAdapter()).mCurrentPlayPosition) {
                ((RcvMsgAdapter) getRcvBaseAdapter()).stopPlayVoice();
            }
        }
        // A recall by the logged-in user fills the label with a fixed literal and skips the user
        // lookup.
        if (msgBean.getFromId() == IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id) {
            baseViewHolder.setTvText(R.id.tv_msg, getContext().getString(R.string.chat_divider_recall, "你"));
            return;
        }
        IMSdk.SINGLETON.getUserManager().getUser(msgBean.getFromId(), new IMCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean value) {
                if (baseViewHolder.findViewById(R.id.tv_msg).getTag(R.id.tv_msg) != msgBean) {
                    return;
                }
                // The group-chat flag is passed to getDisplayName, and the returned name is
                // wrapped in double quotes before being inserted.
                String fromName = value.getDisplayName(msgBean.getType() == MsgType.GROUP_CHAT);
                baseViewHolder.setTvText(R.id.tv_msg, getContext().getString(R.string.chat_divider_recall, "\"" + fromName + "\""));
            }

            @Override
            public void onFailure(Exception e) {
                if (baseViewHolder.findViewById(R.id.tv_msg).getTag(R.id.tv_msg) != msgBean) {
                    return;
                }
                // On failure a fixed literal stands in for the name.
                baseViewHolder.setTvText(R.id.tv_msg, getContext().getString(R.string.chat_divider_recall, "对方"));
            }
        });
    }

}
