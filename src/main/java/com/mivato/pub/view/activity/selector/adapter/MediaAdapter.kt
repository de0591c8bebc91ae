/*
 * Renders the picker's media grid. Each row shows a thumbnail, a duration label for videos and, in
 * multi-select mode, a selection-order badge. Rows keep no selection state of their own: convert
 * looks each item up in the shared MediaManage.selectList by its data value at bind time.
 * Numbering and shading therefore change only when rows are rebound after that list changes. The
 * RequestConfig passed in decides single versus multi-select and sets the limit used for shading.
 */
package com.mivato.pub.view.activity.selector.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.pub.R
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.view.activity.selector.MediaManage
import com.mivato.pub.view.activity.selector.RequestConfig
import com.mivato.pub.view.activity.selector.model.MyMediaBean
import unnamed.DataTimeUtils

/**
 * Description: 选择器 适配器
 */
class MediaAdapter(
    private val config: RequestConfig
) : BaseDelegateMultiAdapter<MyMediaBean, BaseViewHolder>() {

    companion object {
        private const val TYPE_CAMERA = 1
        private const val TYPE_IMAGE = 2
    }

    /**
     * 是否使用摄像头
     */
    private var useCamera: Boolean = false

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<MyMediaBean>() {
            override fun getItemType(data: List<MyMediaBean>, position: Int): Int {
                return if (useCamera) TYPE_CAMERA else TYPE_IMAGE
            }
        }
        )

        getMultiTypeDelegate()?.addItemType(TYPE_IMAGE, R.layout.item_pick_picture_img)
        // Taps on the order badge go to the adapter's child click listener instead of the item
        // click listener.
        addChildClickViewIds(R.id.fl_item_pick_picture_select_order)
    }

    override fun convert(holder: BaseViewHolder, item: MyMediaBean) {
        when (holder.itemViewType) {
            TYPE_IMAGE -> {
                //图片
                GlideUtils.setImage(
                    holder.getView<ImageView>(R.id.iv_item_pick_picture_img),
                    item.data,
                    null,
                    true
                )

                //判断是否是视频
                if (item.isVideo()) {
                    // Both branches set visibility because view holders are recycled; without the
                    // hide below, an image row could show a duration left over from a video.
                    holder.setGone(R.id.tv_item_pick_picture_video_duration, false)
                    holder.setText(
                        R.id.tv_item_pick_picture_video_duration,
                        DataTimeUtils.getMinuteSecond(item.getDuration())
                    )
                } else {
                    holder.setGone(R.id.tv_item_pick_picture_video_duration, true)
                }

                // 是否单选
                if (config.isSingleSelect()) {
                    // Single-select hides the order badge entirely, so no order numbers appear.
                    holder.setGone(R.id.fl_item_pick_picture_select_order, true)
                } else {
                    holder.setGone(R.id.fl_item_pick_picture_select_order, false)
                }

                holder.setBackgroundResource(
                    R.id.tv_item_pick_picture_select_order,

                    R.drawable.common_ic_sign_default
                )
                // Shade shows on a row only when the selection size reaches singleMaxSelectCount.
                // Example: with max 3, 2 selected means no shade and 3 means shade. Selected rows
                // clear it again below.
                holder.setGone(
                    R.id.v_item_pick_picture_shade, MediaManage.selectList.size < config.singleMaxSelectCount
                )
                // Badge text and background are first reset to the unselected look, then
                // overwritten below only for selected items.
                holder.setText(R.id.tv_item_pick_picture_select_order, "")
                // 在已选列表中的位置，未选中为 -1
                val select = MediaManage.selectList.indexOfFirst { it.data == item.data }


                // select is zero-based but shown one-based: the third item picked has index 2 and
                // shows 3. Matching is by data, so two beans with equal data show the same number.
                if (select != -1) {
                    holder.setGone(R.id.v_item_pick_picture_shade, false)
                    holder.setText(R.id.tv_item_pick_picture_select_order, (select + 1).toString())
                    holder.setBackgroundResource(
                        R.id.tv_item_pick_picture_select_order,

                        R.drawable.common_bg_ff5a90fb_c100
                    )
                }
            }

            else -> {
            }
        }
    }
}
