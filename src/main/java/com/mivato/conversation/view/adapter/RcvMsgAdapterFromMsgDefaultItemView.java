/*
 * Fallback row for incoming messages: it reuses the incoming text layout and shows a fixed notice
 * that this app version does not support the message type.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.imsdk.IMSdk;

public class RcvMsgAdapterFromMsgDefaultItemView extends AbsRcvMsgAdapterFromMsgItemView {
    public RcvMsgAdapterFromMsgDefaultItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter, long groupChatId) {
        super(context, R.layout.item_rcv_msg_from_msg_text, rcvBaseAdapter, groupChatId);
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        MsgBean msgBean = (MsgBean) data;
        // Only the sender is tested, not the content type, so any message from another user
        // qualifies here.
        return msgBean.getFromId() != IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, MsgBean msgBean, int position) {
        super.bindViewHolder(baseViewHolder, msgBean, position);
        baseViewHolder.setTvText(R.id.tv_msg, "APP 版本过低，不支持该消息类型");
    }
}
