/*
 * Picks each face's layout by its key. A key wrapped in square brackets gets the emoji layout, and
 * any other key, null included, gets the custom layout with a caption. bindViewHolder then loads
 * the preview image into the view id that belongs to that layout.
 */
package com.mivato.conversation.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.mivato.common.rcv.adapter.RcvBaseAdapter;
import com.mivato.common.rcv.viewholder.BaseViewHolder;
import com.mivato.conversation.R;
import com.mivato.conversation.bean.FaceBean;
import com.mivato.img.util.ImgLoadUtil;

/**
 * One page of the face panel. Emoji, whose keys are "[...]" text, show as a bare picture; the
 * faces of the other packs show their picture over their description.
 */
public class RcvFaceAdapter extends RcvBaseAdapter<FaceBean> {
    private static final int TYPE_EMOJI = 1;
    private static final int TYPE_CUSTOM = 2;

    public RcvFaceAdapter(Context context) {
        // onCreateViewHolder below inflates by view type rather than using this single layout.
        super(context, R.layout.item_rcv_face_custom);
    }

    @Override
    public int getItemViewType(int position) {
        String key = getDataList().get(position).getKey();
        // For example, "[smile]" counts as emoji, while "smile" or a null key counts as custom.
        return key != null && key.startsWith("[") && key.endsWith("]") ? TYPE_EMOJI : TYPE_CUSTOM;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_EMOJI ? R.layout.item_rcv_face_emoji : R.layout.item_rcv_face_custom;
        return new BaseViewHolder(getContext(), LayoutInflater.from(getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, FaceBean itemData, int position) {
        // A face with no preview is skipped entirely: neither its image nor its caption is set.
        if (itemData == null || TextUtils.isEmpty(itemData.getPreview())) {
            return;
        }
        // The type is worked out again from the key, so the ids used here match the layout that
        // was inflated for this row.
        if (getItemViewType(position) == TYPE_EMOJI) {
            ImgLoadUtil.INSTANCE.load(getContext(), itemData.getPreview(), holder.getImageView(R.id.iv_face_emoji));
        } else {
            ImgLoadUtil.INSTANCE.load(getContext(), itemData.getPreview(), holder.getImageView(R.id.iv_face_custom));
            holder.setTvText(R.id.tv_face_custom, itemData.getDesc());
        }
    }
}
