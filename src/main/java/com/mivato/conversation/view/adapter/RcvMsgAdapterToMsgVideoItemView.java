/*
 * Shows a video message that the logged-in user sent. Binding writes the duration as m:ss and
 * sizes the preview to the video's aspect ratio, capped at the px454 dimension. It then loads a
 * thumbnail and makes a tap open the message in ImgMsgDetailActivity. The thumbnail uses the local
 * file when it exists and otherwise the remote thumb, with placeholder and error drawables in both
 * cases.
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

/**
 * 自己发送的视频消息项视图
 */
public class RcvMsgAdapterToMsgVideoItemView extends AbsRcvMsgAdapterToMsgItemView {

    public RcvMsgAdapterToMsgVideoItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter) {
        super(context, R.layout.item_rcv_msg_to_msg_video, rcvBaseAdapter);
    }

    @Override
    public boolean isForViewType(Object bean, int position) {
        MsgBean msgBean = (MsgBean) bean;
        // Only VIDEO messages whose sender is the logged-in user match.
        return msgBean.getContentType() == MsgContentType.VIDEO
                && msgBean.getFromId() == IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, final MsgBean msgBean, int position) {
        super.bindViewHolder(baseViewHolder, msgBean, position);
        ImageView ivImg = baseViewHolder.getImageView(R.id.iv_img);
        // The image is cleared before anything else, so a recycled row shows no stale frame even
        // if the description is null.
        ivImg.setImageResource(0);
        VideoExtendDesc videoExtendDesc = (VideoExtendDesc) msgBean.convertDescription();
        if (videoExtendDesc == null) return;
        //显示视频时长
        StringBuilder durationText = new StringBuilder();
        // The duration is in milliseconds and is truncated to whole seconds. For example, 75500
        // gives second 75 and minute 1, so the text is "1:15".
        int second = videoExtendDesc.duration / 1000;
        int minute = second / 60;
        durationText.append(minute).append(":");
        int secondLess = second % 60;
        // Seconds below ten get a leading zero, so 65000 ms shows as "1:05" rather than "1:5".
        if (secondLess < 10) {
            durationText.append("0");
        }
        durationText.append(secondLess);
        TextView tvDuration = (TextView) baseViewHolder.findViewById(R.id.tv_duration);
        tvDuration.setText(durationText);
        //调整图片大小
        double scale = (double) videoExtendDesc.width / videoExtendDesc.height;
        int itemWidth = (int) (ivImg.getLayoutParams().height * scale);
        ivImg.getLayoutParams().width = Math.min(itemWidth, getContext().getResources().getDimensionPixelSize(R.dimen.px454));
        // The duration label gets the same width as the image so it lines up across the preview.
        tvDuration.getLayoutParams().width = Math.min(itemWidth, getContext().getResources().getDimensionPixelSize(R.dimen.px454));
        // The layout params were changed in place, so a new layout pass is requested for the new
        // widths to take effect.
        ivImg.requestLayout();
        tvDuration.requestLayout();
        //添加点击事件
        baseViewHolder.setOnClickListener(R.id.iv_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole message is passed so the detail screen can find the video.
                ImgMsgDetailActivity.Companion.start(getContext(), msgBean);
            }
        });
        //设置缩略图
        if (!TextUtils.isEmpty(videoExtendDesc.thumbLocalPath)) {
            File file = new File(videoExtendDesc.thumbLocalPath);
            if (file.exists()) {
                ImgLoadUtil.INSTANCE.load(getContext(), file, ivImg, RequestOptions.placeholderOf(R.drawable.ic_place_holder).error(R.drawable.ic_error));
                return;
            }
        }
        // With no local file and no thumb, only the cleared image remains.
        if (videoExtendDesc.thumb != null) {
            FileImgBean fileImgBean = new FileImgBean(IMSdk.SINGLETON.getNavigatorManager().getImgUrl(videoExtendDesc.thumb), videoExtendDesc.thumb.key, videoExtendDesc.thumb.iv);
            ImgLoadUtil.INSTANCE.load(getContext(),fileImgBean, ivImg, RequestOptions.placeholderOf(R.drawable.ic_place_holder).error(R.drawable.ic_error));
        }
    }
}
