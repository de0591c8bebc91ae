/*
 * Shows an incoming emotion message by resolving its name in the local face table and loading the
 * matching image into iv_emotion. GIF sources are loaded as animations. Messages qualify when
 * their type is EMOTION and the sender is not the logged-in user. The inherited binding runs
 * before the description is decoded.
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

/**
 * desc    : 对面的动画表情
 */
public class RcvMsgAdapterFromMsgEmotionItemView extends AbsRcvMsgAdapterFromMsgItemView {
    public RcvMsgAdapterFromMsgEmotionItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter, long groupChatId) {
        super(context, R.layout.item_rcv_msg_from_msg_emotion, rcvBaseAdapter, groupChatId);
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        MsgBean msgBean = (MsgBean) data;
        //表情类型且不是自己发送的（对面）
        return msgBean.getContentType() == MsgContentType.EMOTION
                && msgBean.getFromId() != IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, MsgBean msgBean, int position) {
        super.bindViewHolder(baseViewHolder, msgBean, position);
        EmotionDesc emotionDesc = (EmotionDesc) msgBean.convertDescription();
        if (emotionDesc == null) {
            return;
        }
        // The emotion is looked up by name in the local face table. A null description or an
        // unknown name returns before any image is loaded into iv_emotion; an unknown name clears it.
        FaceBean faceBean = FaceUtil.get(emotionDesc.emotion.name);
        if (faceBean == null) {
            baseViewHolder.getImageView(R.id.iv_emotion).setImageDrawable(null);
            return;
        }
        // The suffix test is case-sensitive: a source ending in .gif goes through loadGif, while
        // .GIF or any other name goes through the static load.
        if (faceBean.getSource().endsWith(".gif")) {
            ImgLoadUtil.INSTANCE.loadGif(getContext(),faceBean.getSource(),baseViewHolder.getImageView(R.id.iv_emotion));
        } else {
            ImgLoadUtil.INSTANCE.load(getContext(),faceBean.getSource(),baseViewHolder.getImageView(R.id.iv_emotion));
        }
    }
}
