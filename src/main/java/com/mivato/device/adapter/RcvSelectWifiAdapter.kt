/*
 * Binds a Wi-Fi picker list in which each ScanResultExtend is either a band header, when its
 * scanResult is null, or a scanned network. Type 0 marks the 2.4GHz group and type 1 the 5GHz
 * group. Headers are short 12sp labels with the tick and icon hidden. Network rows are taller 15sp
 * rows that show the SSID and icon. A network whose SSID equals curSsid gets the tick and a shaded
 * background.
 */
package com.mivato.device.adapter

import android.content.Context
import android.graphics.Color
import android.net.wifi.ScanResult
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.mivato.common.rcv.adapter.RcvBaseAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.device.R
import com.mivato.device.bean.ScanResultExtend

/**
 * curSsid is compared with each network row's SSID to decide which row is marked as selected.
 */
class RcvSelectWifiAdapter(context: Context, private val curSsid: String) :
    RcvBaseAdapter<ScanResultExtend>(context, R.layout.item_rcv_select_wifi) {
    /**
     * Every branch sets height, background, tick and icon visibility, text, colour and size
     * because RecyclerView reuses holders, so any property left unset would keep its value from an
     * earlier row. An item that is null, or whose type is neither 0 nor 1, matches no branch and
     * keeps whatever the holder showed before.
     */
    override fun bindViewHolder(holder: BaseViewHolder, itemData: ScanResultExtend?, position: Int) {
        val scanResult: ScanResult? = itemData?.scanResult
        // The header checks must come before the network branches, which test only type and would
        // otherwise draw a header as a network row with an empty SSID.
        if (scanResult == null && itemData?.type == 0) {
            holder.itemView.layoutParams.height = context.resources.getDimension(R.dimen.px80).toInt()
            holder.setTvText(R.id.tv_item_select_wifi_ssid, "2.4GHz (可用于添加设备)")
            holder.itemView.setBackgroundColor(Color.WHITE)
            holder.setVisibility(R.id.tv_item_select_wifi_tick, View.GONE)
            holder.setVisibility(R.id.iv_item_select_wifi_icon, View.GONE)
            holder.itemView.findViewById<TextView>(R.id.tv_item_select_wifi_ssid)
                    .setTextColor(context.resources.getColor(R.color.text_color))
            holder.itemView.findViewById<TextView>(R.id.tv_item_select_wifi_ssid).textSize = 12f
        } else if (itemData?.scanResult == null && itemData?.type == 1) {
            holder.itemView.layoutParams.height = context.resources.getDimension(R.dimen.px80).toInt()
            holder.setTvText(R.id.tv_item_select_wifi_ssid, "5GHz (不可用于添加设备)")
            holder.itemView.setBackgroundColor(Color.WHITE)
            holder.setVisibility(R.id.tv_item_select_wifi_tick, View.GONE)
            holder.setVisibility(R.id.iv_item_select_wifi_icon, View.GONE)
            holder.itemView.findViewById<TextView>(R.id.tv_item_select_wifi_ssid)
                    .setTextColor(context.resources.getColor(R.color.text_color))
            holder.itemView.findViewById<TextView>(R.id.tv_item_select_wifi_ssid).textSize = 12f
        } else if (itemData?.type == 1) {
            holder.itemView.layoutParams.height = context.resources.getDimension(R.dimen.px120).toInt()
            // TextUtils.equals accepts null, and curSsid is non-null, so a missing SSID counts as
            // no match. For example, curSsid "Home" and SSID "Home" show the tick and shaded
            // background.
            if (TextUtils.equals(curSsid, itemData?.scanResult?.SSID)) {
                holder.setVisibility(R.id.tv_item_select_wifi_tick, View.VISIBLE)
                holder.itemView.setBackgroundColor(Color.parseColor("#F3F4F7"))
            } else {
                holder.setVisibility(R.id.tv_item_select_wifi_tick, View.GONE)
                holder.itemView.setBackgroundColor(Color.WHITE)
            }
            holder.setTvText(R.id.tv_item_select_wifi_ssid, itemData?.scanResult?.SSID)
            holder.setVisibility(R.id.iv_item_select_wifi_icon, View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.tv_item_select_wifi_ssid)
                    .setTextColor(context.resources.getColor(R.color.text_color))
            holder.itemView.findViewById<TextView>(R.id.tv_item_select_wifi_ssid).textSize = 15f
        } else if (itemData?.type == 0) {
            holder.itemView.layoutParams.height = context.resources.getDimension(R.dimen.px120).toInt()
            if (TextUtils.equals(curSsid, itemData?.scanResult?.SSID)) {
                holder.setVisibility(R.id.tv_item_select_wifi_tick, View.VISIBLE)
                holder.itemView.setBackgroundColor(Color.parseColor("#F3F4F7"))
            } else {
                holder.setVisibility(R.id.tv_item_select_wifi_tick, View.GONE)
                holder.itemView.setBackgroundColor(Color.WHITE)
            }
            holder.setTvText(R.id.tv_item_select_wifi_ssid, itemData?.scanResult?.SSID)
            holder.setVisibility(R.id.iv_item_select_wifi_icon, View.VISIBLE)
            // Using text_color1 here instead of the text_color used for type 1 is the only
            // difference between the two network groups.
            holder.itemView.findViewById<TextView>(R.id.tv_item_select_wifi_ssid)
                    .setTextColor(context.resources.getColor(R.color.text_color1))
            holder.itemView.findViewById<TextView>(R.id.tv_item_select_wifi_ssid).textSize = 15f

        }
    }
}
