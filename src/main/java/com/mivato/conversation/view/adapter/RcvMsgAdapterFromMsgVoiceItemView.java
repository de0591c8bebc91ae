/*
 * Binds incoming voice messages into a chat row whose bubble widens with the clip length and shows
 * that length in seconds, plus an unread marker. Tapping the bubble hands the holder, message and
 * position to RcvMsgAdapter.playVoice, which handles playback.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.im.bean.bo.VoiceExtendDesc;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.imsdk.IMSdk;

public class RcvMsgAdapterFromMsgVoiceItemView extends AbsRcvMsgAdapterFromMsgItemView {
    public RcvMsgAdapterFromMsgVoiceItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter, long chatId) {
        super(context, R.layout.item_rcv_msg_from_msg_voice, rcvBaseAdapter, chatId);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        MsgBean msgBean = (MsgBean) item;
        return msgBean.getContentType() == MsgContentType.VOICE && msgBean.getFromId() != IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, final MsgBean msgBean, final int position) {
        super.bindViewHolder(baseViewHolder, msgBean, position);
        View llContent = baseViewHolder.findViewById(R.id.ll_content);
        // The bubble is reset to its base width before the null check so a recycled row does not
        // keep an earlier message's width.
        llContent.getLayoutParams().width = getContext().getResources().getDimensionPixelSize(R.dimen.px100);
        llContent.requestLayout();

        final VoiceExtendDesc voiceExtendDesc = (VoiceExtendDesc) msgBean.convertDescription();

        if (voiceExtendDesc == null) {
            return;
        }

        // timespan is in milliseconds and is floored to whole seconds; each second adds one px5
        // step to the px100 base, so a 12.8 s clip is sized as px100 + 12 × px5 and labelled 12".
        int timespan = voiceExtendDesc.timespan / 1000;

        llContent.getLayoutParams().width = getContext().getResources().getDimensionPixelSize(R.dimen.px100) +
                timespan * getContext().getResources().getDimensionPixelSize(R.dimen.px5);
        llContent.requestLayout();

        baseViewHolder.setTvText(R.id.tv_voice_time, timespan + "\"");
        // Only the value 1 shows the unread marker; any other value hides it.
        baseViewHolder.setVisibility(R.id.iv_unread, voiceExtendDesc.unread == 1 ? View.VISIBLE : View.GONE);

        // The cast inside assumes the owning adapter is a RcvMsgAdapter.
        baseViewHolder.setOnClickListener(R.id.ll_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RcvMsgAdapter) getRcvBaseAdapter()).playVoice(baseViewHolder, msgBean, position);
            }
        });
    }

}
