/*
 * Binds a sent message row on top of the shared row binding. It shows a progress bar while sending
 * and a failure icon that resends on tap, and it opens the long-press popup with fromMsg false so
 * the popup aligns to END. The group id is fixed at 0, so a non-device avatar click in the
 * superclass always opens the friend card.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.view.View;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.MsgStatus;
import com.mivato.imsdk.IMSdk;

public abstract class AbsRcvMsgAdapterToMsgItemView extends AbsRcvMsgAdapterItemView {

    public AbsRcvMsgAdapterToMsgItemView(
            Context context, int layoutResId, RcvBaseAdapter<Object> adapter) {
        super(context, layoutResId, adapter, 0);
    }

    @Override
    public void bindViewHolder(
            BaseViewHolder holder, final MsgBean msgBean, final int position) {
        super.bindViewHolder(holder, msgBean, position);
        // SENDING shows only the progress bar and FAILED shows only the failure icon. Any other
        // status hides both, so a recycled holder never keeps a stale indicator.
        holder.setVisibility(
                R.id.pb_sending, msgBean.getStatus() == MsgStatus.SENDING ? View.VISIBLE : View.GONE);
        holder.setVisibility(
                R.id.iv_send_message_failure,
                msgBean.getStatus() != MsgStatus.FAILED ? View.GONE : View.VISIBLE);
        // The listener is set for every status, but it can only be reached while the icon is
        // visible, that is, when the status is FAILED.
        holder.setOnClickListener(
                R.id.iv_send_message_failure,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A voice message that sits at the adapter's current play position has its
                        // playback stopped before the resend. resendMsg gets a null callback, so
                        // nothing here reacts to the outcome.
                        if (msgBean.getContentType() == MsgContentType.VOICE
                                && position == ((RcvMsgAdapter) getRcvBaseAdapter()).mCurrentPlayPosition) {
                            ((RcvMsgAdapter) getRcvBaseAdapter()).stopPlayVoice();
                        }
                        IMSdk.SINGLETON.getMsgManager().resendMsg(msgBean, null);
                    }
                });
        setOnLongClickListener(holder, msgBean, position);
    }

    /**
     * Same as the received-row version, except fromMsg is false and the popup aligns to END. Each
     * content view missing from the layout returns null and is skipped.
     */
    private void setOnLongClickListener(
            final BaseViewHolder baseViewHolder, MsgBean msgBean, final int position) {
        final MsgBean finalMsgBean = msgBean;
        final View.OnLongClickListener onLongClickListener =
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showLongPressPopupWindow(v, finalMsgBean, position, false);
                        return true;
                    }
                };
        View tvMsg = baseViewHolder.findViewById(R.id.tv_msg);
        if (tvMsg != null) {
            tvMsg.setOnLongClickListener(onLongClickListener);
        }
        View imgMsg = baseViewHolder.findViewById(R.id.iv_img);
        if (imgMsg != null) {
            imgMsg.setOnLongClickListener(onLongClickListener);
        }
        View emMsg = baseViewHolder.findViewById(R.id.iv_emotion);
        if (emMsg != null) {
            emMsg.setOnLongClickListener(onLongClickListener);
        }
        View vcMsg = baseViewHolder.findViewById(R.id.cl_vcard);
        if (vcMsg != null) {
            vcMsg.setOnLongClickListener(onLongClickListener);
        }
        View contentView = baseViewHolder.findViewById(R.id.ll_content);
        if (contentView != null) {
            contentView.setOnLongClickListener(onLongClickListener);
        }
    }
}
