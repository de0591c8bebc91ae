/*
 * Shows a voice message that the logged-in user sent. The bubble width grows with the clip length,
 * the length is shown in seconds, and a tap asks the RcvMsgAdapter to play the clip, passing this
 * holder and position.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.im.bean.bo.VoiceDesc;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.imsdk.IMSdk;

/**
 * 自己发送的语音消息项视图
 */
public class RcvMsgAdapterToMsgVoiceItemView extends AbsRcvMsgAdapterToMsgItemView {

    public RcvMsgAdapterToMsgVoiceItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter) {
        super(context, R.layout.item_rcv_msg_to_msg_voice, rcvBaseAdapter);
    }

    @Override
    public boolean isForViewType(Object bean, int position) {
        MsgBean msgBean = (MsgBean) bean;
        // Only VOICE messages from the logged-in user match.
        return msgBean.getContentType() == MsgContentType.VOICE
                && msgBean.getFromId() == IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(final BaseViewHolder baseViewHolder, final MsgBean msgBean, final int position) {
        super.bindViewHolder(baseViewHolder, msgBean, position);
        //设置宽度
        View llContent = baseViewHolder.findViewById(R.id.ll_content);
        // The width is first reset to the base size, so a recycled row does not keep a longer
        // bubble when the description is null.
        llContent.getLayoutParams().width = getContext().getResources().getDimensionPixelSize(R.dimen.px100);
        llContent.requestLayout();
        //获取语音具体数据
        final VoiceDesc voiceDesc = (VoiceDesc) msgBean.convertDescription();
        if (voiceDesc == null) return;
        //设置宽度
        int timeSpan = voiceDesc.timespan / 1000;
        llContent.getLayoutParams().width = getContext().getResources().getDimensionPixelSize(R.dimen.px100) + timeSpan * getContext().getResources().getDimensionPixelSize(R.dimen.px5);
        llContent.requestLayout();
        //设置语音时长
        baseViewHolder.setTvText(R.id.tv_voice_time, timeSpan + "\"");
        baseViewHolder.setOnClickListener(R.id.ll_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放语音
                ((RcvMsgAdapter) getRcvBaseAdapter()).playVoice(baseViewHolder, msgBean, position);
            }
        });
    }
}
