/*
 * Renders sticker messages the logged-in user sent. The description is cast to EmotionDesc and its
 * emotion name is looked up through FaceUtil. The resulting source is loaded into iv_emotion,
 * through loadGif when it ends in .gif.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.conversation.bean.FaceBean;
import com.mivato.conversation.util.FaceUtil;
import com.mivato.im.bean.bo.EmotionDesc;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.img.util.ImgLoadUtil;
import com.mivato.imsdk.IMSdk;

public class RcvMsgAdapterToMsgEmotionItemView
        extends AbsRcvMsgAdapterToMsgItemView {

    public RcvMsgAdapterToMsgEmotionItemView(Context context,
                                             RcvBaseAdapter<Object> rcvBaseAdapter) {
        super(context, R.layout.item_rcv_msg_to_msg_emotion, rcvBaseAdapter);
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        MsgBean msgBean = (MsgBean) data;
        return msgBean.getContentType() == MsgContentType.EMOTION
                && msgBean.getFromId() == IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, MsgBean msgBean, int position) {
        super.bindViewHolder(viewHolder, msgBean, position);
        EmotionDesc emotionDesc = (EmotionDesc) msgBean.convertDescription();
        // Without a description the method returns before touching iv_emotion.
        if (emotionDesc == null) {
            return;
        }
        FaceBean face = FaceUtil.get(emotionDesc.emotion.name);
        // An unknown name clears the image so a reused holder does not keep an earlier sticker.
        if(face == null) {
            viewHolder.getImageView(R.id.iv_emotion).setImageDrawable(null);
            return;
        }
        // The suffix test is case-sensitive, so a source ending in .GIF takes the static load.
        if (face.getSource().endsWith(".gif")) {
            ImgLoadUtil.INSTANCE.loadGif(getContext(), face.getSource(), viewHolder.getImageView(R.id.iv_emotion));
        } else {
            ImgLoadUtil.INSTANCE.load(getContext(), face.getSource(), viewHolder.getImageView(R.id.iv_emotion));
        }
    }
}
