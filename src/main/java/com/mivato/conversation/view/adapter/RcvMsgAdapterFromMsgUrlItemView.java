/*
 * Binds incoming link-preview messages into a chat row showing a title, an address and a
 * thumbnail, all taken from the message's URL description. Tapping the card opens the address in
 * WebActivity, and long-pressing it shows the shared long-press popup. The thumbnail comes from a
 * local file when that path exists, and otherwise from the remote thumb reference resolved through
 * the navigator manager.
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

public class RcvMsgAdapterFromMsgUrlItemView extends AbsRcvMsgAdapterFromMsgItemView {

    public RcvMsgAdapterFromMsgUrlItemView(Context context, RcvBaseAdapter<Object> rcvBaseAdapter, long chatId) {
        super(context, R.layout.item_rcv_msg_from_msg_url, rcvBaseAdapter, chatId);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        MsgBean msgBean = (MsgBean) item;
        // Matches only URL content sent by someone other than the logged-in user.
        return msgBean.getContentType() == MsgContentType.URL && msgBean.getFromId() != IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final MsgBean msgBean, final int position) {
        super.bindViewHolder(holder, msgBean, position);
        URLExtendDesc urlExtendDesc = (URLExtendDesc) msgBean.convertDescription();
        // Without a description the recycled row is cleared and nothing below is bound.
        if(urlExtendDesc == null ) {
            holder.findViewById(R.id.cl_url).setOnClickListener(null);
            holder.findViewById(R.id.cl_url).setOnLongClickListener(null);
            holder.setTvText(R.id.tv_title, "");
            holder.setTvText(R.id.tv_url, "");
            holder.getImageView(R.id.iv_thumb).setImageResource(0);
            return;
        }
        holder.setOnClickListener(R.id.cl_url, new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                WebActivity.Companion.start(getContext() , urlExtendDesc.value);
            }
        });
        // Returning true consumes the long press, so the click listener on the same card is not
        // fired after it.
        holder.findViewById(R.id.cl_url).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongPressPopupWindow(v, msgBean, position, true);
                return true;
            }
        });

        holder.setTvText(R.id.tv_title , urlExtendDesc.title);
        holder.setTvText(R.id.tv_url , urlExtendDesc.value);

        ImageView iv = holder.getImageView(R.id.iv_thumb);
        // Clearing first keeps a recycled row from showing another message's thumbnail while the
        // new one loads or when no source exists.
        iv.setImageResource(0);

        //加载图片
        if (!TextUtils.isEmpty(urlExtendDesc.thumbLocalPath)) {
            // A local copy wins when its path is non-empty and the file exists; the return stops
            // the remote load below from replacing it. If the file is gone, control falls through
            // to the remote thumb.
            File file = new File(urlExtendDesc.thumbLocalPath);
            if (file.exists()) {
                ImgLoadUtil.INSTANCE.load(getContext(), file, iv);
                return;
            }
        }

        if (urlExtendDesc.thumb != null) {
            // The remote thumbnail is described by its resolved URL plus the thumb's key and iv,
            // all handed to FileImgBean; with no thumb the view stays blank.
            FileImgBean fileImgBean = new FileImgBean(IMSdk.SINGLETON.getNavigatorManager().getImgUrl(urlExtendDesc.thumb), urlExtendDesc.thumb.key, urlExtendDesc.thumb.iv);
            ImgLoadUtil.INSTANCE.load(getContext(), fileImgBean, iv);
        }

    }
}
