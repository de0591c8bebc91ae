/*
 * Binds a grid of images and videos for picking and tracks the picks in mSelGraphics, whose order
 * gives each cell's number badge. A pick is refused once the cap is reached or the file is over
 * the size limit. Each accepted change triggers row or full refreshes and then reports the list to
 * the listener. refreshSelList replaces the selection with a list from outside, such as the
 * preview.
 */
package com.mivato.me.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mivato.common.rcv.adapter.RcvSimpleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.common.util.ViewExtension.setOnPreventRepeatClickListener
import com.mivato.img.util.ImgLoadUtil
import com.mivato.me.R
import com.mivato.me.bean.GraphicBean
import com.mivato.me.util.TimeFormatUtil
import com.mivato.pub.util.ToastUtil

class RcvGraphicAdapter(context: Context, dataSize: Int) :
    RcvSimpleAdapter<GraphicBean>(context, R.layout.item_rcv_image_video) {
    /**
     * Holds the picks in selection order, so a bound item's badge is its index plus one.
     */
    private val mSelGraphics: ArrayList<GraphicBean>  by lazy { ArrayList<GraphicBean>() }
    private var mListener: SelectedChangeListener? = null

    /**
     * For example, dataSize 1 allows 3 picks. A dataSize of 4 or more gives 0 or less, so every
     * new pick hits the full check.
     */
    private val MAX_SEL_COUNT = 4-dataSize // 图片/视频最多选择个数

    /**
     * That is 52,428,800 bytes. The comparison is strict, so a file of exactly this size passes.
     */
    private val MAX_SELECTED_IMAGE_SIZE = 50*1024*1024 // 图片最大的大小

    private val MAX_SELECTED_VIDEO_SIZE = 50*1024*1024 // 视频最大的大小


    override fun bindViewHolder(holder: BaseViewHolder, itemData: GraphicBean?, position: Int) {
        if (itemData == null) return
        //图片
        ImgLoadUtil.load(
            context,
            itemData.data!!,
            holder.getImageView(R.id.iv_pick_picture)!!
        )

        //处理已选数据状态
        val selected = itemData.isSelected
        if (selected) {
            //展示选中序号
            holder.setTvText(R.id.tv_select_order,"${mSelGraphics.indexOf(itemData) + 1}")
            holder.findViewById<ImageView>(R.id.iv_select_order)!!.isSelected = true
            holder.findViewById<View>(R.id.view_shade)?.visibility = View.VISIBLE
        } else {
            holder.setTvText(R.id.tv_select_order, "")
            holder.findViewById<ImageView>(R.id.iv_select_order)!!.isSelected = false
            holder.findViewById<View>(R.id.view_shade)?.visibility = View.GONE
        }

        //如果选满该类型的数据
        if (mSelGraphics.size >= MAX_SEL_COUNT) {
            holder.findViewById<View>(R.id.view_shade)?.visibility = View.VISIBLE
        }

        //是否展示视频时长
        val mimeType = itemData.mimeType
        if (mimeType != null && mimeType.contains("video")) {
            holder.findViewById<TextView>(R.id.tv_duration)?.visibility = View.VISIBLE
            //视频时长
            holder.setTvText(R.id.tv_duration,TimeFormatUtil.getMinuteSecond(itemData.duration))
        } else {
            holder.findViewById<TextView>(R.id.tv_duration)?.visibility = View.GONE
        }

        //选中与取消
        holder.findViewById<ImageView>(R.id.iv_select_order)?.setOnPreventRepeatClickListener {
            selGraphic(itemData,position)
        }
    }


    private fun selGraphic(itemData: GraphicBean, position: Int) {
        if (mSelGraphics.contains(itemData)) {//如果选中则移除
            itemData.isSelected = false
            mSelGraphics.remove(itemData)
            notifyDataSetChanged()
            //如果移除前已选满
            if (mSelGraphics.size >= MAX_SEL_COUNT - 1) {
                //全部刷新
                notifyDataSetChanged()
            }
        } else {
                //如果选满该类型的数据
            if (mSelGraphics.size >= MAX_SEL_COUNT) {
                ToastUtil.show("你最多只能选择${MAX_SEL_COUNT}个文件")
                // 因为选满了,需要刷新显示选中阴影遮盖
                notifyDataSetChanged()
                return
            }

            //如果图片大于50m 不允许发送
            val mimeType = itemData.mimeType ?: ""
            if(mimeType.contains("image") && itemData.size>MAX_SELECTED_IMAGE_SIZE){
                ToastUtil.show("文件大小已超过50M，不支持发送")
                return
            }

            //如果视频大于50m 不允许发送
            if(mimeType.contains("video") && itemData.size>MAX_SELECTED_VIDEO_SIZE){
                ToastUtil.show("文件大小已超过50M，不支持发送")
                return
            }

            itemData.isSelected = true
            // The stored position lets clearSelList refresh only this row later.
            itemData.position = position //记录当前选中item的位置position
            mSelGraphics.add(itemData)
            notifyItemChanged(position)
            // Reaching the cap needs a full refresh so the other cells get the shade.
            if (mSelGraphics.size >= MAX_SEL_COUNT) {
                notifyDataSetChanged()
            }
        }
        // This is reached after an add or a remove; refused picks return earlier.
        mListener!!.onSelectedCountChanged(mSelGraphics)
    }

    /**
     * 清空选中列表
     */
    private fun clearSelList() {
        // Each stored position is refreshed before the list is emptied.
        for (index in mSelGraphics) {
            index.isSelected = false
            notifyItemChanged(index.position)
        }
        mSelGraphics.clear()
    }

    /**
     * 刷新选中列表
     * @param selectedPictures
     */
    fun refreshSelList(selectedPictures: ArrayList<GraphicBean>) {
        //清空选中列表
        clearSelList()
        // The given list's order becomes the badge order.
        mSelGraphics.addAll(selectedPictures)
        //刷新选中列表对应的item
        for (index in mSelGraphics) {
            // A pick made in the preview comes from a fresh scan, so its cell is found by its
            // data. That slot is overwritten with the given object, so the bound row and the
            // selection entry are the same instance.
            index.position = dataList?.indexOf(index)?.takeIf { it >= 0 } ?: continue
            dataList?.set(index.position, index)
            notifyItemChanged(index.position)
        }
    }

    /**
     * 设置选中图片数量变化监听器
     */
    fun setSelectedCountChanged(selectedChangeListener: SelectedChangeListener) {
        this.mListener = selectedChangeListener
    }

    interface SelectedChangeListener {
        fun onSelectedCountChanged(selectedImages: ArrayList<GraphicBean>)
    }
}
