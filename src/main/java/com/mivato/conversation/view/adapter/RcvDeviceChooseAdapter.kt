/*
 * Lists devices and, on a row click, opens TaskFunctionProcessActivity for the chosen device. Each
 * row shows a rounded avatar, the user name, and a green online or grey offline status. The click
 * handler reads type and data from the hosting activity, so the context must be a
 * TaskDetailProcessActivity. Types 3 and 4 pass the group scene command stamped with the device
 * id, while 1 and 2 pass the person scene command unchanged.
 */
package com.mivato.conversation.view.adapter

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.mivato.common.rcv.adapter.RcvSimpleAdapter
import com.mivato.common.rcv.viewholder.BaseViewHolder
import com.mivato.conversation.R
import com.mivato.conversation.bean.DeviceBean
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.conversation.view.activity.TaskDetailProcessActivity
import com.mivato.conversation.view.activity.TaskFunctionProcessActivity
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.glide.FileImgBean

class RcvDeviceChooseAdapter(context: Context) : RcvSimpleAdapter<DeviceBean?>(
    context, R.layout.item_rcv_device_list_item
) {
    override fun bindViewHolder(
        holder: BaseViewHolder,
        itemData: DeviceBean?,
        position: Int
    ) {
        if (itemData == null) return

        // Stays null when the device has no file descriptor, in which case setRoundedCorner gets
        // only the default drawable.
        var fileImgBean: FileImgBean? = null
        itemData.fileDesc?.let{
            fileImgBean = FileImgBean(IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(itemData.fileDesc), itemData.fileDesc.key, itemData.fileDesc.iv)
        }
        // The avatar view is asserted non-null; a layout without it throws here.
        GlideUtils.setRoundedCorner(holder.getImageView(R.id.iv_item_device_list_avatar)!!,R.drawable.ic_default_head_img,fileImgBean)

        holder.findViewById<TextView>(R.id.tv_item_device_list_name)?.text = itemData.userName

        if (itemData.isOnline) {
            holder.findViewById<TextView>(R.id.tv_item_device_list_status)?.
            setTextColor(context.resources.getColor(R.color.bg_color_ff1fc260))
            holder.findViewById<TextView>(R.id.tv_item_device_list_status)?.text = "在线"
        } else {
            holder.findViewById<TextView>(R.id.tv_item_device_list_status)?.
            setTextColor(context.resources.getColor(R.color.bg_color_ffa4a8b0))
            holder.findViewById<TextView>(R.id.tv_item_device_list_status)?.text = "离线"
        }

        holder.itemView.clickWithTrigger {
            val intent  = Intent(context,TaskFunctionProcessActivity::class.java)
            intent.putExtra("type",(context as TaskDetailProcessActivity).type)
            if ((context as TaskDetailProcessActivity).type == 3 || (context as TaskDetailProcessActivity).type == 4){
              val mGrpSceneCmdExtend=  ((context as TaskDetailProcessActivity).data as GrpSceneCmdExtend)
                // The activity's shared GrpSceneCmdExtend is changed in place, so the device id
                // stays on that object after this click; choosing device 7 under type 3 sends data
                // with deviceId 7.
                mGrpSceneCmdExtend.deviceId = itemData.id
                intent.putExtra("data",((context as TaskDetailProcessActivity).data as GrpSceneCmdExtend))
            }else if((context as TaskDetailProcessActivity).type == 1 || (context as TaskDetailProcessActivity).type == 2){
                intent.putExtra("data",((context as TaskDetailProcessActivity).data as PersonSceneCmdExtend))
            }
           // Types outside 1 to 4 still start the activity, carrying the type extra but no data.
           context.startActivity(intent)
        }
    }


}
