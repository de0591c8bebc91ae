/*
 * Shows an incoming mini-program message as a card with the app name in two text views, its small
 * icon, and the message body as text. Tapping the card opens the mini program, passing the sender
 * id and the decoded app description.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.conversation.R;
import com.mivato.im.bean.bo.AppBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.img.util.ImgLoadUtil;
import com.mivato.imsdk.IMSdk;
import com.mivato.pub.view.activity.MiniProgramActivity;

public class RcvMsgAdapterFromMsgMiniProgramItemView extends AbsRcvMsgAdapterFromMsgItemView {
    public RcvMsgAdapterFromMsgMiniProgramItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter, long groupChatId) {
        super(context, R.layout.item_rcv_msg_from_msg_mini_program, rcvBaseAdapter, groupChatId);
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        MsgBean msgBean = (MsgBean) data;
        return msgBean.getContentType() == MsgContentType.MINI_PROGRAM
                && msgBean.getFromId() != IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, MsgBean msgBean, int position) {
        super.bindViewHolder(baseViewHolder, msgBean, position);
        AppBean appBean = (AppBean) msgBean.convertDescription();
        // Without an app description the method returns right after the inherited binding, so the
        // name, icon, body text and click handler are not set.
        if (appBean == null) return;
        baseViewHolder.setTvText(R.id.tv_name, appBean.appName);
        ImgLoadUtil.INSTANCE.load(getContext(),appBean.smallIconUrl,baseViewHolder.getImageView(R.id.iv_small_icon));
        // tv_name and tv_name_2 both receive the same appName.
        baseViewHolder.setTvText(R.id.tv_name_2,appBean.appName);
        // The handler captures this bind's msgBean and appBean, so a recycled row opens the app it
        // was most recently bound to.
        baseViewHolder.setOnClickListener(R.id.ll_content,new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                //打开小程序
                MiniProgramActivity.Companion.start(getContext(), msgBean.getFromId(), appBean);
            }
        });
        baseViewHolder.setTvText(R.id.tv_text,msgBean.getBody());
    }
}
