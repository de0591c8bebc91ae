/*
 * Renders command messages the logged-in user sent, of both BASE_CMD and SCENE_CMD types, by
 * running the base binding and then showing the raw body as text.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.imsdk.IMSdk;

public class RcvMsgAdapterToMsgCmdItemView
        extends AbsRcvMsgAdapterToMsgItemView {

    public RcvMsgAdapterToMsgCmdItemView(Context context,
                                         RcvBaseAdapter<Object> rcvBaseAdapter) {
        super(context, R.layout.item_rcv_msg_to_msg_cmd, rcvBaseAdapter);
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        MsgBean msgBean = (MsgBean) data;
        // Both conditions must hold: one of the two command types, and a fromId equal to the
        // logged-in user's id. Commands from others are rejected here.
        return (msgBean.getContentType() == MsgContentType.BASE_CMD
                || msgBean.getContentType() == MsgContentType.SCENE_CMD)
                && msgBean.getFromId() == IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, MsgBean msgBean, int position) {
        super.bindViewHolder(viewHolder, msgBean, position);
        viewHolder.setTvText(R.id.tv_msg, msgBean.getBody());
    }
}
