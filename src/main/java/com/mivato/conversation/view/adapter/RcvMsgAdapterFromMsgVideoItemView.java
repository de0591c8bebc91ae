/*
 * Binds incoming video messages into a chat row as a thumbnail with a duration label. The
 * thumbnail width follows the video's aspect ratio at the layout's fixed height, capped by a
 * dimension resource, and the duration label is given the same width. Tapping the thumbnail opens
 * ImgMsgDetailActivity for the message. The thumbnail loads from a local file when one exists,
 * otherwise from the remote thumb, with placeholder and error drawables either way.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.conversation.view.activity.ImgMsgDetailActivity;
import com.mivato.im.bean.bo.VideoExtendDesc;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.img.util.ImgLoadUtil;
import com.mivato.imsdk.IMSdk;
import com.mivato.pub.util.glide.FileImgBean;

import java.io.File;

public class RcvMsgAdapterFromMsgVideoItemView extends AbsRcvMsgAdapterFromMsgItemView {

    public RcvMsgAdapterFromMsgVideoItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter, long chatId) {
        super(context, R.layout.item_rcv_msg_from_msg_video, rcvBaseAdapter, chatId);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        MsgBean msgBean = (MsgBean) item;
        return msgBean.getContentType() == MsgContentType.VIDEO && msgBean.getFromId() != IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final MsgBean msgBean, int position) {
        super.bindViewHolder(holder, msgBean, position);
        ImageView iv = holder.getImageView(R.id.iv_img);
        // Cleared before the null check so a recycled row never shows a stale frame.
        iv.setImageResource(0);
        final VideoExtendDesc extendDesc = (VideoExtendDesc) msgBean.convertDescription();
        if (extendDesc == null) return;
        StringBuilder duration = new StringBuilder();
        // duration is in milliseconds and is floored to whole seconds, then shown as
        // minutes:seconds with the seconds zero-padded; 65500 ms gives 65 s and "1:05", and 600000
        // ms gives "10:00".
        int secondTotal = extendDesc.duration / 1000;
        duration.append(secondTotal / 60).append(":");
        int second = secondTotal % 60;
        if (second < 10) duration.append("0");
        duration.append(second);

        TextView tvDuration = ((TextView) holder.findViewById(R.id.tv_duration));
        tvDuration.setText(duration);

        // The aspect ratio scales the current layout height: for a 1920x1080 video and a 200 px
        // height, the width becomes 355 px, then the smaller of that and the px454 dimension is
        // used.
        double rate = extendDesc.width / (double) extendDesc.height;

        int width = (int) (iv.getLayoutParams().height * rate);

        iv.getLayoutParams().width = Math.min(width, getContext().getResources().getDimensionPixelSize(R.dimen.px454));

        tvDuration.getLayoutParams().width = Math.min(width, getContext().getResources().getDimensionPixelSize(R.dimen.px454));

        // Both views are laid out again because only their layout params were changed.
        iv.requestLayout();
        tvDuration.requestLayout();

        holder.setOnClickListener(R.id.iv_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImgMsgDetailActivity.Companion.start(getContext(), msgBean);
            }
        });

        //加载图片
        if (!TextUtils.isEmpty(extendDesc.thumbLocalPath)) {
            File file = new File(extendDesc.thumbLocalPath);
            if (file.exists()) {
                // A local file that exists is loaded first, and the return keeps the remote load
                // below from overwriting it.
                ImgLoadUtil.INSTANCE.load(getContext(), file, iv, RequestOptions.placeholderOf(R.drawable.ic_place_holder).error(R.drawable.ic_error));
                return;
            }
        }

        if (extendDesc.thumb != null) {
            FileImgBean fileImgBean = new FileImgBean(IMSdk.SINGLETON.getNavigatorManager().getImgUrl(extendDesc.thumb), extendDesc.thumb.key, extendDesc.thumb.iv);
            ImgLoadUtil.INSTANCE.load(getContext(), fileImgBean, iv, RequestOptions.placeholderOf(R.drawable.ic_place_holder).error(R.drawable.ic_error));
        }

    }
}
