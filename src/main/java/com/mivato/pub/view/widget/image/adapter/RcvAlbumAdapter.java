/*
 * Binds one album row per AlbumBean into item_rcv_album, showing a cover image, the folder name
 * and how many images the album holds.
 */
package com.mivato.pub.view.widget.image.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.mivato.common.rcv.adapter.RcvSimpleAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.img.util.ImgLoadUtil;
import com.mivato.pub.R;
import com.mivato.pub.bean.GraphicBean;
import com.mivato.pub.view.widget.image.AlbumBean;

public class RcvAlbumAdapter extends RcvSimpleAdapter<AlbumBean<GraphicBean>> {

    public RcvAlbumAdapter(Context context) {
        super(context, R.layout.item_rcv_album);
    }

    /**
     * The cover comes from the first child's data, so each bound album needs at least one image. A
     * blank bucket name shows the fallback label, and the count is the child list size in
     * full-width parentheses, e.g. three images show （3）.
     */
    @Override
    public void bindViewHolder(BaseViewHolder holder, AlbumBean<GraphicBean> data, int position) {
        // 设置图片
        ImgLoadUtil.INSTANCE.load(getContext(), data.getChildList().get(0).getData(), holder.getImageView(R.id.iv_cover));
        // 设置文件夹名
        holder.setTvText(R.id.tv_name, TextUtils.isEmpty(data.getBucketDisplayName()) ? "其他" : data.getBucketDisplayName());
        // 设置数量
        holder.setTvText(R.id.tv_count, "（" + data.getChildList().size() + "）");
    }

}
