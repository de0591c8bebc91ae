/*
 * Shows a URL message that the logged-in user sent in the chat list. The row is picked when the
 * content type is URL and the sender id equals the login id. The base class then binds the shared
 * parts, and this class fills in the title, the link text and the thumbnail. A tap opens the link
 * in WebActivity and a long press opens the message popup. The thumbnail uses the local file if it
 * still exists and otherwise loads a remote image built from the description's thumb.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.conversation.R;
import com.mivato.im.bean.bo.URLExtendDesc;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.img.util.ImgLoadUtil;
import com.mivato.imsdk.IMSdk;
import com.mivato.pub.util.glide.FileImgBean;
import com.mivato.pub.view.activity.WebActivity;

import java.io.File;

/**
 * 自己发送的 URL 消息项视图
 */
public class RcvMsgAdapterToMsgUrlItemView extends AbsRcvMsgAdapterToMsgItemView {

    /**
     * The layout goes to the base class, which also keeps the adapter for later helper calls.
     */
    public RcvMsgAdapterToMsgUrlItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter) {
        super(context, R.layout.item_rcv_msg_to_msg_url, rcvBaseAdapter);
    }

    @Override
    public boolean isForViewType(Object bean, int position) {
        // The cast relies on this adapter only passing MsgBean items to its item views.
        MsgBean msgBean = (MsgBean) bean;
        // Both checks must pass, so a URL message from someone else goes to a different item view.
        return msgBean.getContentType() == MsgContentType.URL
                && msgBean.getFromId() == IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, final MsgBean msgBean, final int position) {
        super.bindViewHolder(baseViewHolder, msgBean, position);
        // A null result means the message has no usable URL description.
        final URLExtendDesc urlExtendDesc = (URLExtendDesc) msgBean.convertDescription();
        // Rows are recycled, so listeners, texts and the image are cleared here so the previous
        // message's link does not stay on a reused row.
        if (urlExtendDesc == null) {
            baseViewHolder.findViewById(R.id.cl_url).setOnClickListener(null);
            baseViewHolder.findViewById(R.id.cl_url).setOnLongClickListener(null);
            baseViewHolder.setTvText(R.id.tv_title, "");
            baseViewHolder.setTvText(R.id.tv_url, "");
            baseViewHolder.getImageView(R.id.iv_thumb).setImageResource(0);
            return;
        }
        baseViewHolder.setOnClickListener(R.id.cl_url, new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                WebActivity.Companion.start(getContext(), urlExtendDesc.value);
            }
        });
        baseViewHolder.findViewById(R.id.cl_url).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongPressPopupWindow(v, msgBean, position, false);
                // Returning true consumes the long press, so the click that opens the page does
                // not also fire.
                return true;
            }
        });
        baseViewHolder.setTvText(R.id.tv_title, urlExtendDesc.title);
        baseViewHolder.setTvText(R.id.tv_url, urlExtendDesc.value);
        //设置缩略图
        ImageView ivThumb = baseViewHolder.getImageView(R.id.iv_thumb);
        // Clearing first stops a recycled row from showing the old thumbnail while the new one
        // loads.
        ivThumb.setImageResource(0);
        if (!TextUtils.isEmpty(urlExtendDesc.thumbLocalPath)) {
            File file = new File(urlExtendDesc.thumbLocalPath);
            // The return skips the remote load. If the file is gone, the code falls through to the
            // remote thumb.
            if (file.exists()) {
                ImgLoadUtil.INSTANCE.load(getContext(), file, ivThumb);
                return;
            }
        }
        // With no local file and no thumb, the image stays cleared.
        if (urlExtendDesc.thumb != null) {
            // The loader gets the image URL together with the thumb's key and iv values.
            FileImgBean fileImgBean = new FileImgBean(IMSdk.SINGLETON.getNavigatorManager().getImgUrl(urlExtendDesc.thumb), urlExtendDesc.thumb.key, urlExtendDesc.thumb.iv);
            ImgLoadUtil.INSTANCE.load(getContext(), fileImgBean, ivThumb);
        }
    }
}
