/*
 * Shows a grid of local images and videos for picking, and keeps an ordered selection of at most
 * nine items, each no larger than 50 MiB. Selection lives in two places that must agree: each
 * bean's isSelected flag and the mSelGraphics list, whose order gives the badge number. A tap on
 * the order icon goes to selGraphic, which updates both, redraws every cell and passes the list to
 * the listener. refreshSelList replaces the selection from outside without calling the listener.
 */
package com.mivato.conversation.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.mivato.common.rcv.adapter.RcvSimpleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.common.util.ViewExtension
import com.mivato.conversation.R
import com.mivato.conversation.bean.GraphicBean
import com.mivato.conversation.util.TimeFormatUtil
import com.mivato.img.util.ImgLoadUtil
import com.mivato.pub.util.ToastUtil

class RcvGraphicAdapter(context: Context) :
    RcvSimpleAdapter<GraphicBean>(context, R.layout.item_rcv_image_video) {
    interface SelectedChangeListener {
        fun onSelectedCountChanged(selectedImages: ArrayList<GraphicBean>)
    }

    /**
     * Once this many items are selected, every cell is shaded and further additions are refused.
     */
    private val MAX_SEL_COUNT = 9 // 默认选择的最大文件数量
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; a file of exactly this size is still accepted, since
     * the checks use a strict greater-than.
     */
    private val MAX_SELECTED_IMAGE_SIZE = 50 * 1024 * 1024 // 默认选中的图片最大字节数
    private val MAX_SELECTED_VIDEO_SIZE = 50 * 1024 * 1024 // 默认选中的视频最大字节数
    /**
     * Insertion order matters: an item's index plus one is its badge number, and contains, indexOf
     * and remove depend on GraphicBean equality.
     */
    private val mSelGraphics: ArrayList<GraphicBean> by lazy { ArrayList<GraphicBean>() } // 已选中图片的list列

    private var mListener: SelectedChangeListener? = null

    /**
     * Kept so that repeated taps at the limit cancel the previous toast instead of stacking new
     * ones.
     */
    private var mToast: Toast? = null

    override fun bindViewHolder(holder: BaseViewHolder, itemData: GraphicBean?, position: Int) {
        itemData ?: return
        val data = itemData.data
        //加载图片
        ImgLoadUtil.load(
            context,
            data!!,
            holder.getImageView(R.id.iv_pick_picture)!!
        )
        val selected = itemData.isSelected
        if (selected) {
            // For example, the third bean added has index 2 and shows "3".
            holder.setTvText(R.id.tv_select_order, "" + (mSelGraphics.indexOf(itemData) + 1))
            holder.findViewById<ImageView>(R.id.iv_select_order)!!.isSelected = true
            holder.findViewById<View>(R.id.view_shade)?.visibility = View.VISIBLE
        } else {
            holder.setTvText(R.id.tv_select_order, "")
            holder.findViewById<ImageView>(R.id.iv_select_order)!!.isSelected = false
            holder.findViewById<View>(R.id.view_shade)?.visibility = View.GONE
        }

        // This runs after the branch above, so at the limit even selected cells end up shaded.
        if (mSelGraphics.size >= MAX_SEL_COUNT) {
            holder.findViewById<View>(R.id.view_shade)?.visibility = View.VISIBLE
        }
        // 如果是视频
        if (itemData.mimeType?.contains("video") == true) {
            holder.findViewById<TextView>(R.id.tv_duration)?.visibility = View.VISIBLE
            holder.setTvText(R.id.tv_duration, TimeFormatUtil.getMinuteSecond(itemData.duration))
        } else {
            holder.findViewById<TextView>(R.id.tv_duration)?.visibility = View.GONE
        }
        // The listener is set again on each bind so that it captures the current itemData and
        // position.
        holder.findViewById<ImageView>(R.id.iv_select_order)?.let {imageView ->
            with(ViewExtension) {
                imageView.setOnPreventRepeatClickListener {
                    // 更新选择按钮
                    selGraphic(itemData, position)
                }
            }
        }
    }

    /**
     * 选择图片
     * Selection picture
     */
    private fun selGraphic(graphicBean: GraphicBean, position: Int) {
        // A full redraw after removal renumbers the badges of the items that remain.
        if (mSelGraphics.contains(graphicBean)) {
            // 移除
            graphicBean.isSelected = false
            mSelGraphics.remove(graphicBean)
            notifyDataSetChanged()
            if (mSelGraphics.size >= (MAX_SEL_COUNT - 1)) {
                notifyDataSetChanged()
            }
        } else {
            // At the limit, nothing changes and the listener is not called; only the toast and a
            // redraw happen.
            if (mSelGraphics.size >= MAX_SEL_COUNT) {
                mToast?.cancel()
                mToast = ToastUtil.show("你最多只能选择9个文件")
                notifyDataSetChanged()
                return
            }
            // 添加
            if (graphicBean.mimeType?.contains("image") == true && graphicBean.size > MAX_SELECTED_IMAGE_SIZE) {
                ToastUtil.show("文件大小已超过50M，不支持发送")
                return
            }
            if (graphicBean.mimeType?.contains("video") == true && graphicBean.size > MAX_SELECTED_VIDEO_SIZE) {
                ToastUtil.show("文件大小已超过50M，不支持发送")
                return
            }
            graphicBean.isSelected = true
            mSelGraphics.add(graphicBean)
            notifyDataSetChanged()
            if (mSelGraphics.size >= MAX_SEL_COUNT) {
                notifyDataSetChanged()
            }
        }
        // The listener receives the adapter's own list, which later taps keep mutating.
        mListener!!.onSelectedCountChanged(mSelGraphics)
    }

    /**
     * 清空选中图片列表
     * Clear the selected picture list
     */
    private fun clearSelList() {
        // Flags are cleared only on beans in the current data list; selected beans outside it keep
        // isSelected set.
        for (selectedGraphic in dataList!!) {
            if (mSelGraphics.contains(selectedGraphic)) {
                selectedGraphic.isSelected = false
            }
        }
        mSelGraphics.clear()
    }

    /**
     * The passed list's order becomes the badge numbering, and flags are set only on data-list
     * items it contains.
     */
    fun refreshSelList(selectedPictures: ArrayList<GraphicBean>) {
        clearSelList()
        mSelGraphics.addAll(selectedPictures)
        for (selectedGraphic in dataList!!) {
            if (mSelGraphics.contains(selectedGraphic)) {
                selectedGraphic.isSelected = true
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Must be set before the first selection tap, because selGraphic dereferences the listener
     * with !!.
     */
    fun setSelectedCountChanged(listener: SelectedChangeListener) {
        mListener = listener
    }

}
