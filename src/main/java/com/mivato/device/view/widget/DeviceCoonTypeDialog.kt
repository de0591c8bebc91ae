/*
 * Shows a bottom-sheet list of network modes given to `newInstance`, reports the tapped position
 * to an optional callback, and closes. `initView` sets up the list, sizes a placeholder to the
 * navigation bar height, and fills the adapter. `setListener` then wires item taps and the cancel
 * button. `customDialog` pins the window to the bottom at full width.
 */
package com.mivato.device.view.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivato.common.rcv.decoration.LinearDividerDecoration
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.device.R
import com.mivato.device.adapter.RcvDeviceCoonTypeAdapter
import com.mivato.device.bean.NetWorkModelBean
import com.mivato.pub.base.WTDialogFragment
import com.mivato.pub.util.AlmostUtils
import com.mivato.pub.util.OnPreventRepeatItemClickListener

class DeviceCoonTypeDialog : WTDialogFragment() {

    /**
     * This is set only by newInstance. initView reads it, and closes the dialog when it is not set,
     * as after the system recreates the dialog.
     */
    private lateinit var data: ArrayList<NetWorkModelBean> //网络模式数据

    private val rcvDeviceType by lazy {
        findViewByID(R.id.rcv_conn_type) as RecyclerView
    }  //recyclerView

    private val tvTimeCancel by lazy {
        findViewByID(R.id.tv_time_cancel) as TextView
    }  //取消

    /**
     * When this is null, tapping an item still dismisses the dialog but reports nothing.
     */
    private var onItemClickedListener: ((position: Int) -> Unit)? = null

    /**
     * It is created in initView and read in setListener, so setListener relies on initView having
     * run first.
     */
    private lateinit var adapter: RcvDeviceCoonTypeAdapter

    companion object {
        fun newInstance(data: ArrayList<NetWorkModelBean>): DeviceCoonTypeDialog {
            val dialog = DeviceCoonTypeDialog()
            dialog.data = data
            return dialog
        }
    }


    override fun initLayoutId(): Int {
        return R.layout.dialog_device_coon_type
    }

    override fun initView() {

        rcvDeviceType.layoutManager = LinearLayoutManager(activity)//recycler布局

        (findViewByID(R.id.v_visiting_placeholder) as View).layoutParams.height = AlmostUtils.getCurrentNavigationBarHeight(activity)

        // Dividers are one px1 dimension thick and inset by px30 on each side, with none above the
        // first item or below the last.
        rcvDeviceType.addItemDecoration(
            LinearDividerDecoration.Builder()
                .setWidth(resources.getDimensionPixelSize(R.dimen.px1))
                .setFirstItemTop(false)
                .setColor(resources.getColor(R.color.divide_line_color_ffededed))
                .setLastItemBottom(false)
                .setMarginLeft(resources.getDimensionPixelSize(R.dimen.px30))
                .setMarginRight(resources.getDimensionPixelSize(R.dimen.px30)).build()
        )

        adapter = RcvDeviceCoonTypeAdapter(activity as Context)
        // Without data, the adapter is still attached, empty, while the dialog dismisses itself.
        if (::data.isInitialized) adapter.setDataList(data) else dismiss()
        rcvDeviceType.adapter = adapter
    }

    override fun setListener() {

        adapter.setOnItemClickListener(object : OnPreventRepeatItemClickListener<NetWorkModelBean>() {
            override fun onNotRepeatClick(
                holder: BaseViewHolder?,
                itemData: NetWorkModelBean?,
                position: Int
            ) {
                // Only the position is passed back, so the caller looks the item up in the list it
                // gave to newInstance.
                onItemClickedListener?.invoke(position)
                dismiss()
            }
        })

        tvTimeCancel.setOnClickListener {
            dismiss()
        }

    }

    override fun customDialog(dialog: Dialog): Dialog {
        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            // Full width with content height, which together with bottom gravity makes the dialog
            // sit as a sheet along the screen's lower edge.
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ) //自定义宽高
        }
        return dialog
    }

    /**
     * Calling this with no argument or with null clears any callback set earlier.
     */
    fun onItemClickedListener(onItemClickListener: ((position: Int) -> Unit)? = null) {
        onItemClickedListener = onItemClickListener
    }

    override fun initData() {

    }
}
