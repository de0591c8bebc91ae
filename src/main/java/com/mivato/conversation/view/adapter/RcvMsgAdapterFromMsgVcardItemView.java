/*
 * Binds incoming contact-card messages into a chat row: the shared card's user name, a head image,
 * and a tap that opens that user's card screen through ContactRouteManager. A missing head image
 * reference falls back to a bundled default drawable; otherwise the head image URL is resolved
 * through the navigator manager.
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

public class RcvMsgAdapterFromMsgVcardItemView extends AbsRcvMsgAdapterFromMsgItemView {

    public RcvMsgAdapterFromMsgVcardItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter, long chatId) {
        super(context, R.layout.item_rcv_msg_from_msg_vcard, rcvBaseAdapter, chatId);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        MsgBean msgBean = (MsgBean) item;
        return msgBean.getContentType() == MsgContentType.V_CARD && msgBean.getFromId() != IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MsgBean msgBean, int position) {
        super.bindViewHolder(holder, msgBean, position);
        final VCardDesc vCardDesc = (VCardDesc) msgBean.convertDescription();
        // With no description the method returns right after the parent binding, leaving name,
        // image and listener as the recycled row had them.
        if (vCardDesc == null) return;
        holder.setTvText(R.id.tv_vcard_nickname, vCardDesc.userName);
        if (vCardDesc.headImg == null) {
            MivatoUtil.loadHeadImg(R.drawable.chat_iv_default_head, holder.getImageView(R.id.iv_vcard_head_img));
        } else {
            // The head image's key and iv travel with its URL into FileImgBean for loading.
            MivatoUtil.loadHeadImg(new FileImgBean(IMSdk.SINGLETON.getNavigatorManager().getHeadImgUrl(vCardDesc.headImg), vCardDesc.headImg.key, vCardDesc.headImg.iv), holder.getImageView(R.id.iv_vcard_head_img));
        }
        holder.setOnClickListener(R.id.cl_vcard, new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // The card is opened by the userId carried in the description, not by the id of
                // the message's sender.
                ContactRouteManager.INSTANCE.startVisitingCardByCard(getContext(),vCardDesc.userId);
            }
        });
    }

}
