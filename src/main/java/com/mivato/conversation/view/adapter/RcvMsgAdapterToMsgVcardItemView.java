/*
 * Shows a contact card message that the logged-in user sent. The row is picked by the V_CARD type
 * and the sender id. Binding fills in the card's user name and head image, falling back to a
 * default drawable when the card has no head image. A tap opens the carded user's visiting-card
 * page through ContactRouteManager.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.contactext.ContactRouteManager;
import com.mivato.conversation.R;
import com.mivato.im.bean.bo.VCardDesc;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.imsdk.IMSdk;
import com.mivato.pub.util.MivatoUtil;
import com.mivato.pub.util.glide.FileImgBean;

/**
 * 自己发送的名片消息项视图
 */
public class RcvMsgAdapterToMsgVcardItemView extends AbsRcvMsgAdapterToMsgItemView {

    public RcvMsgAdapterToMsgVcardItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter) {
        // The base class inflates this layout and keeps the adapter reference.
        super(context, R.layout.item_rcv_msg_to_msg_vcard, rcvBaseAdapter);
    }

    @Override
    public boolean isForViewType(Object bean, int position) {
        MsgBean msgBean = (MsgBean) bean;
        // A card sent by another user does not match here.
        return msgBean.getContentType() == MsgContentType.V_CARD
                && msgBean.getFromId() == IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, MsgBean msgBean, final int position) {
        super.bindViewHolder(baseViewHolder, msgBean, position);
        final VCardDesc vCardDesc = (VCardDesc) msgBean.convertDescription();
        // With no description the row keeps whatever it showed before, including its old click
        // listener.
        if (vCardDesc == null) return;
        baseViewHolder.setTvText(R.id.tv_vcard_nickname, vCardDesc.userName);
        // A null head image uses the bundled default avatar instead of a network load.
        if (vCardDesc.headImg == null) {
            MivatoUtil.loadHeadImg(R.drawable.chat_iv_default_head, baseViewHolder.getImageView(R.id.iv_vcard_head_img));
        } else {
            // The head image URL comes from the navigator manager and is paired with the image's
            // key and iv.
            MivatoUtil.loadHeadImg(new FileImgBean(IMSdk.SINGLETON.getNavigatorManager().getHeadImgUrl(vCardDesc.headImg), vCardDesc.headImg.key, vCardDesc.headImg.iv), baseViewHolder.getImageView(R.id.iv_vcard_head_img));
        }
        baseViewHolder.setOnClickListener(R.id.cl_vcard, new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // The card's userId is captured when binding, so each row opens the user from its
                // own card.
                ContactRouteManager.INSTANCE.startVisitingCardByCard(getContext(), vCardDesc.userId);
            }
        });
    }
}
