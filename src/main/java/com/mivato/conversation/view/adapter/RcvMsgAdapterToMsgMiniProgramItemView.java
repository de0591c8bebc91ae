/*
 * Renders mini-program messages the logged-in user sent. It shows the body and, when an AppBean
 * description is available, the app name in two views and its small icon.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.im.bean.bo.AppBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.img.util.ImgLoadUtil;
import com.mivato.imsdk.IMSdk;

public class RcvMsgAdapterToMsgMiniProgramItemView
        extends AbsRcvMsgAdapterToMsgItemView {

    public RcvMsgAdapterToMsgMiniProgramItemView(Context context,
                                                 RcvBaseAdapter<Object> rcvBaseAdapter) {
        super(context, R.layout.item_rcv_msg_to_msg_mini_program, rcvBaseAdapter);
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        MsgBean msgBean = (MsgBean) data;
        return msgBean.getContentType() == MsgContentType.MINI_PROGRAM
                && msgBean.getFromId() == IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, MsgBean msgBean, int position) {
        super.bindViewHolder(viewHolder, msgBean, position);
        // The body is set before the null check, so it shows even without a description; the name
        // and icon views then keep whatever they held.
        viewHolder.setTvText(R.id.tv_text, msgBean.getBody());
        AppBean appBean = (AppBean) msgBean.convertDescription();
        if (appBean == null) {
            return;
        }
        viewHolder.setTvText(R.id.tv_name, appBean.appName);
        ImgLoadUtil.INSTANCE.load(getContext(), appBean.smallIconUrl, viewHolder.getImageView(R.id.iv_small_icon));
        // The same app name goes into both tv_name and tv_name_2.
        viewHolder.setTvText(R.id.tv_name_2, appBean.appName);
        viewHolder.setTvText(R.id.tv_text, msgBean.getBody());
    }
}
