/*
 * Shows incoming command messages, base or scene, as plain text taken from the message body, using
 * the incoming command layout after the inherited binding runs.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.imsdk.IMSdk;

public class RcvMsgAdapterFromMsgCmdItemView extends AbsRcvMsgAdapterFromMsgItemView {
    public RcvMsgAdapterFromMsgCmdItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter, long groupChatId) {
        super(context, R.layout.item_rcv_msg_from_msg_cmd, rcvBaseAdapter, groupChatId);
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        MsgBean msgBean = (MsgBean) data;
        // Matches either command type only when the sender differs from the logged-in user;
        // commands the user sent are left for other views.
        return (msgBean.getContentType() == MsgContentType.BASE_CMD ||
                msgBean.getContentType() == MsgContentType.SCENE_CMD) &&
                msgBean.getFromId() != IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, MsgBean msgBean, int position) {
        super.bindViewHolder(baseViewHolder, msgBean, position);
        baseViewHolder.setTvText(R.id.tv_msg, msgBean.getBody());
    }
}
