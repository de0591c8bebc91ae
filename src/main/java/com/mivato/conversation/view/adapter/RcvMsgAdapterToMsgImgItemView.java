/*
 * Renders image messages the logged-in user sent. Binding clears iv_img, sizes it from the image's
 * aspect ratio within fixed bounds and makes it open the detail screen. It then loads a thumbnail:
 * the local file when present, otherwise a remote one built from the description's thumb.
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

public class RcvMsgAdapterToMsgImgItemView
        extends AbsRcvMsgAdapterToMsgItemView {

    public RcvMsgAdapterToMsgImgItemView(Context context,
                                         RcvBaseAdapter<Object> rcvBaseAdapter) {
        super(context, R.layout.item_rcv_msg_to_msg_img, rcvBaseAdapter);
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        MsgBean msgBean = (MsgBean) data;
        return msgBean.getContentType() == MsgContentType.IMG
                && msgBean.getFromId() == IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, final MsgBean msgBean, int position) {
        super.bindViewHolder(viewHolder, msgBean, position);
        ImageView ivImg = viewHolder.getImageView(R.id.iv_img);
        // Cleared first so a reused holder never shows an earlier image, including on the early
        // return or when neither thumbnail source exists.
        ivImg.setImageResource(0);
        ImageExtendDesc imageExtendDesc = (ImageExtendDesc) msgBean.convertDescription();
        if (imageExtendDesc == null) {
            return;
        }
        // The height stays as the layout sets it and only the width follows the ratio, clamped
        // between px136 and px454. Example: 800 by 400 gives ratio 2; a 300 px height yields 600,
        // which is cut to px454 when that is smaller.
        double ratio = (double) imageExtendDesc.width / imageExtendDesc.height;
        int tmpWidth = (int) (ivImg.getLayoutParams().height * ratio);// 计算出来的宽度
        tmpWidth = Math.min(tmpWidth, getContext().getResources().getDimensionPixelSize(R.dimen.px454));
        tmpWidth = Math.max(tmpWidth, getContext().getResources().getDimensionPixelSize(R.dimen.px136));
        ivImg.getLayoutParams().width = tmpWidth;
        ivImg.requestLayout();// 请求重新布局
        viewHolder.setOnClickListener(R.id.iv_img, new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(@org.jetbrains.annotations.Nullable View v) {
                // The whole MsgBean goes to the detail activity, not just a thumbnail path.
                ImgMsgDetailActivity.Companion.start(getContext(), msgBean);
            }
        });
        // The local thumbnail is used only when its path is non-empty and the file exists.
        // Otherwise the remote thumb is used if it is non-null.
        if (!TextUtils.isEmpty(imageExtendDesc.thumbLocalPath)
                && new File(imageExtendDesc.thumbLocalPath).exists()) {
            File file = new File(imageExtendDesc.thumbLocalPath);
            ImgLoadUtil.INSTANCE.load(getContext(), file, ivImg, RequestOptions.placeholderOf(R.drawable.ic_place_holder).error(R.drawable.ic_error));
        } else if (imageExtendDesc.thumb != null) {
            // The URL comes from the navigator manager; the thumb's key and iv are passed with it.
            FileImgBean fileImgBean = new FileImgBean(IMSdk.SINGLETON.getNavigatorManager().getImgUrl(imageExtendDesc.thumb), imageExtendDesc.thumb.key, imageExtendDesc.thumb.iv);
            ImgLoadUtil.INSTANCE.load(getContext(), fileImgBean, ivImg, RequestOptions.placeholderOf(R.drawable.ic_place_holder).error(R.drawable.ic_error));
        }
    }
}
