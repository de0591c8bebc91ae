/*
 * Shows one image per GraphicBean: each item_rcv_img row gets the bean's data loaded into iv_img
 * through ImgLoadUtil.
 */
package com.mivato.pub.view.widget.image.adapter;

import android.content.Context;

import com.mivato.common.rcv.adapter.RcvSimpleAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.img.util.ImgLoadUtil;
import com.mivato.pub.R;
import com.mivato.pub.bean.GraphicBean;

public class RcvImgAdapter extends RcvSimpleAdapter<GraphicBean> {

    public RcvImgAdapter(Context context) {
        super(context, R.layout.item_rcv_img);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, GraphicBean data, int position) {
        // The position is unused; only the bean decides what is shown.
        ImgLoadUtil.INSTANCE.load(getContext(), data.getData(), holder.getImageView(R.id.iv_img));
    }
}
