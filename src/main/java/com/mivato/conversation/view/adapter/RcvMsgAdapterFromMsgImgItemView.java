/*
 * Shows an incoming image message as a thumbnail sized to the image's aspect ratio, and opens the
 * full image screen on tap. Binding clears the recycled image and sets the width from the stored
 * dimensions. It then loads a local thumbnail when one exists, or else the remote thumbnail using
 * its key and iv.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.conversation.R;
import com.mivato.conversation.view.activity.ImgMsgDetailActivity;
import com.mivato.im.bean.bo.ImageExtendDesc;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.img.util.ImgLoadUtil;
import com.mivato.imsdk.IMSdk;
import com.mivato.pub.util.glide.FileImgBean;

import java.io.File;

public class RcvMsgAdapterFromMsgImgItemView extends AbsRcvMsgAdapterFromMsgItemView {
    public RcvMsgAdapterFromMsgImgItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter, long groupChatId) {
        super(context, R.layout.item_rcv_msg_from_msg_img, rcvBaseAdapter, groupChatId);
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        MsgBean msgBean = (MsgBean) data;
        return msgBean.getContentType() == MsgContentType.IMG &&
                msgBean.getFromId() != IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, MsgBean msgBean, int position) {
        super.bindViewHolder(baseViewHolder, msgBean, position);
        ImageView imageView = baseViewHolder.getImageView(R.id.iv_img);
        // Clearing first keeps a recycled row from showing the previous message's picture while
        // the new one loads, or when this message has no description.
        imageView.setImageResource(0);
        ImageExtendDesc imageExtendDesc = (ImageExtendDesc) msgBean.convertDescription();
        if (imageExtendDesc == null) return;
        // Width is the layout height times width divided by height, clamped between the px136 and
        // px454 dimension resources. Example: a 1600 by 800 image gives a ratio of 2.0, so a 200
        // px layout height yields 400 px before clamping. A zero stored height makes the ratio
        // infinite, which the int cast turns into the largest int and the clamp into the maximum.
        // Zero by zero gives NaN, which casts to 0 and clamps to the minimum.
        double width4Height = ((double) imageExtendDesc.width) / ((double) imageExtendDesc.height);
        int width = (int) (((double) imageView.getLayoutParams().height) * width4Height);
        width = Math.max(Math.min(width, getContext().getResources().getDimensionPixelSize(R.dimen.px454)), getContext().getResources().getDimensionPixelSize(R.dimen.px136));
        imageView.getLayoutParams().width = width;
        imageView.requestLayout();

        // The click handler captures this bind's msgBean, so the detail screen opens the message
        // currently bound to the row.
        baseViewHolder.setOnClickListener(R.id.iv_img, new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                ImgMsgDetailActivity.Companion.start(getContext(), msgBean);
            }
        });
        // A thumbnail file on disk takes priority and returns early. Otherwise the thumbnail is
        // fetched by URL with its key and iv, but only if the description has a thumb entry; with
        // neither, the view stays empty. Both loads show the placeholder drawable while loading
        // and the error drawable on failure.
        if (!TextUtils.isEmpty(imageExtendDesc.thumbLocalPath)) {
            File thumbFile = new File(imageExtendDesc.thumbLocalPath);
            if (thumbFile.exists()) {
                ImgLoadUtil.INSTANCE.load(getContext(), thumbFile, imageView, RequestOptions.placeholderOf(R.drawable.ic_place_holder)
                        .error(R.drawable.ic_error));
                return;
            }
        }
        if (imageExtendDesc.thumb != null) {
            FileImgBean fileImgBean = new FileImgBean(IMSdk.SINGLETON.getNavigatorManager().getImgUrl(imageExtendDesc.thumb), imageExtendDesc.thumb.key, imageExtendDesc.thumb.iv);
            ImgLoadUtil.INSTANCE.load(getContext(), fileImgBean, imageView, RequestOptions.placeholderOf(R.drawable.ic_place_holder)
                    .error(R.drawable.ic_error));
        }
    }
}
