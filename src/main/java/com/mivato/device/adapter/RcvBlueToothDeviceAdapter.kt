/*
 * Shows scanned BLE devices in a RecyclerView, using a larger single-item layout when the list
 * holds exactly one device and a compact row layout otherwise. getItemViewType picks the type from
 * the list size, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills in
 * the device head image and a name. Clicks on the connect control go to the IItemClickListener
 * with the row position. The list is a public nullable field, so replacing it needs a notify call
 * before the view refreshes.
 */
package com.mivato.device.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.data.BleDevice
import com.mivato.device.R
import com.mivato.device.util.DeviceHeadManager
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.GlideUtils

class RcvBlueToothDeviceAdapter(
    val context: Context,
    var listener: IItemClickListener,
    var data: List<BleDevice>?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

    fun getDataList(): List<BleDevice>? {
        return data
    }

    /**
     * View type ids are these constants' ordinals: SINGLE_VIEW_TYPE is 0 and NORMAL_VIEW_TYPE is
     * 1.
     */
    enum class ITEM_TYPE {
        SINGLE_VIEW_TYPE, NORMAL_VIEW_TYPE
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        when (viewType) {
            ITEM_TYPE.SINGLE_VIEW_TYPE.ordinal -> {
                val singleView =
                    mLayoutInflater.inflate(R.layout.item_rcv_bluetooth_device_single, parent, false)
                holder = SingleViewHolder(singleView)
            }
            ITEM_TYPE.NORMAL_VIEW_TYPE.ordinal -> {
                val normalView =
                    mLayoutInflater.inflate(R.layout.item_rcv_bluetootb_device_normal, parent, false)
                holder = NormalViewHolder(normalView)
            }
            else -> {
                val defaultView =
                    mLayoutInflater.inflate(R.layout.item_rcv_bluetooth_device_single, parent, false)
                holder = SingleViewHolder(defaultView)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SingleViewHolder) {
            //设置设备头像
            GlideUtils.setRoundedCorner(
                holder.mIvDeviceSrc,
                R.drawable.ic_default_head,
                DeviceHeadManager.SINGLETON.getDeviceHeadUrl()
            )
            //设置设备名称
            val name = data?.get(position)?.device?.name
            // Shows the product name plus the last four characters of the BLE name. For example,
            // "ABC12345" (length 8) gives substring(4) = "2345". Names of four characters or fewer
            // are shown whole, and a null name is concatenated as the text null.
            if (name!=null&&name.length>4){
                holder.mIvDeviceName.text=DeviceHeadManager.SINGLETON.getmProductName()+"("+
                        name?.substring(name?.length!!-4)+")"
            }else{
                holder.mIvDeviceName.text=DeviceHeadManager.SINGLETON.getmProductName()+"("+
                        name+")"
            }
            // The listener receives the position captured at bind time, not one looked up when the
            // click happens.
            holder.mBtnDeviceConn.clickWithTrigger {
                listener.itemOnClick(it, position)
            }
        } else if (holder is NormalViewHolder) {

            // The compact row shows the raw BLE name with no product prefix, and a null name
            // leaves the text empty.
            holder.mIvDeviceName.text = data?.get(position)?.device?.name

            holder.mBtnDeviceConn.clickWithTrigger {
                listener.itemOnClick(it, position)

            }
            GlideUtils.setRoundedCorner(
                holder.mIvDeviceSrc,
                R.drawable.ic_default_head,
                DeviceHeadManager.SINGLETON.getDeviceHeadUrl()
            )
        }
    }

    /**
     * A one-element list gives the single type. Any other size, including an empty list, gives the
     * normal type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data != null && data?.size == 1) {
            ITEM_TYPE.SINGLE_VIEW_TYPE.ordinal
        } else {
            ITEM_TYPE.NORMAL_VIEW_TYPE.ordinal
        }
    }

    /**
     * A null list counts as zero items, so no holder is created or bound.
     */
    override fun getItemCount(): Int {
        return data?.size ?: 0
    }


    class SingleViewHolder( itemView:View) : RecyclerView.ViewHolder(itemView) {
        var mIvDeviceSrc: ImageView = itemView.findViewById(R.id.iv_bluetooth_device_src)
        var mIvDeviceName: TextView = itemView.findViewById(R.id.tv_bluetooth_device_name)
        var mBtnDeviceConn: Button = itemView.findViewById(R.id.btn_conn_device)
    }

    class NormalViewHolder( itemView:View) : RecyclerView.ViewHolder(itemView) {
        var mIvDeviceSrc: ImageView = itemView.findViewById(R.id.iv_bluetooth_device_src)
        var mIvDeviceName: TextView = itemView.findViewById(R.id.tv_bluetooth_device_name)
        /**
         * Unlike the Button in the single layout, the connect control here is a TextView held
         * under the same field name.
         */
        var mBtnDeviceConn: TextView = itemView.findViewById(R.id.tv_conn_device)
    }

    interface IItemClickListener {
        fun itemOnClick(view: View, position: Int)
    }


}
