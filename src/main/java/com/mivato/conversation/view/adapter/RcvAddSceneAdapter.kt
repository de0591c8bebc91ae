/*
 * Shows the tasks of a command being added or edited in a RecyclerView, followed by one extra
 * footer row. getItemViewType sorts each position into a delay row for reserved commands, a normal
 * device-task row or the footer, and onCreateViewHolder and onBindViewHolder inflate and fill the
 * matching holder. How rows look and what the footer does depend on which activity is passed as
 * context. Group command screens grey out tasks whose device is not in the current group. The
 * footer opens TaskDetailProcessActivity with a type code and the host screen's command object.
 */
package com.mivato.conversation.view.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivato.conversation.R
import com.mivato.conversation.bean.CmdTaskBean
import com.mivato.conversation.bean.CmdType
import com.mivato.conversation.util.GroupCmdManager
import com.mivato.conversation.view.activity.CommandAddActivity
import com.mivato.conversation.view.activity.CommandEditActivity
import com.mivato.conversation.view.activity.GroupCmdAddActivity
import com.mivato.conversation.view.activity.GroupCmdEditActivity
import com.mivato.conversation.view.activity.TaskDetailProcessActivity
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.glide.FileImgBean

import java.io.Serializable

class RcvAddSceneAdapter(val context: Context, var data: List<CmdTaskBean>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The ordinals of these entries are the view type ints shared by getItemViewType and
     * onCreateViewHolder, so reordering the entries changes those numbers.
     */
    enum class ITEM_TYPE {
        DELAY_VIEW_TYPE/*延迟的Item*/,
        NORMAL_VIEW_TYPE,

        FOOT_VIEW_TYPE,
    }

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than delay or normal falls through to the footer layout.
        return when (viewType) {
            ITEM_TYPE.DELAY_VIEW_TYPE.ordinal -> {
                val view = mLayoutInflater.inflate(
                    R.layout.item_rcv_command_task_delay_item,
                    parent, false
                )
                return DelayViewHolder(view)
            }
            ITEM_TYPE.NORMAL_VIEW_TYPE.ordinal -> {
                val view = mLayoutInflater.inflate(
                    R.layout.item_rcv_command_task_normal_item,
                    parent, false
                )
                return NormalViewHolder(view)
            }
            else -> {
                val view = mLayoutInflater.inflate(
                    R.layout.item_rcv_command_task_foot_item,
                    parent, false
                )
                return FootViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DelayViewHolder -> {
                // A missing delay bean leaves the text null, so the row shows nothing.
                holder.mTvTaskName.text = data?.get(position)?.delayTimeCmdBean?.let { formatTime(it.delayTime) }
            }
            is NormalViewHolder -> {
                holder.mTvTaskName.text = data?.get(position)?.cmdBeanWithDeviceInfoBean?.cmdBean?.name
                holder.mTvDeviceName.text = data?.get(position)?.cmdBeanWithDeviceInfoBean?.deviceName
                // The head image URL is resolved from deviceHeadImg, and that object's key and iv
                // are passed alongside it to FileImgBean; the default head drawable is given as a
                // placeholder.
                val headImgUrl =
                    IMSdk.SINGLETON.getNavigatorManager().getHeadImgUrl(data?.get(position)?.cmdBeanWithDeviceInfoBean?.deviceHeadImg)
                val fileImgBean = FileImgBean(headImgUrl,
                    data?.get(position)?.cmdBeanWithDeviceInfoBean?.deviceHeadImg?.key,
                    data?.get(position)?.cmdBeanWithDeviceInfoBean?.deviceHeadImg?.iv)
                GlideUtils.setRoundedCorner(
                    holder.mIvDeviceSrc,
                    R.drawable.ic_default_head_img, fileImgBean
                )
                // Group mode is detected only from the context's class. Every branch sets both
                // visibility and text colour explicitly because holders are recycled, so a greyed
                // row could otherwise keep its look when it is reused for another task.
                if (context is GroupCmdAddActivity|| context is GroupCmdEditActivity){
                    //是群指令
                    //默认设备存在群里，变黑色
                    //如果没有在群里，出现提示--灰色
                    if (data?.get(position)?.cmdBeanWithDeviceInfoBean?.deviceId==null || IMSdk.SINGLETON.getGroupChatManager().getGroupUser(GroupCmdManager.SINGLETON.getmCurrentGroupId(), data?.get(position)?.cmdBeanWithDeviceInfoBean?.deviceId!!)==null){
                        //设备不存在群里
                        holder.mIvDeviceSrcNoExist.visibility=View.VISIBLE
                        holder.mTvDeviceSrcNoExist.visibility=View.VISIBLE
                        //对应的文字alpha 1/5
                        holder.mTvTaskName.setTextColor(Color.argb(51/*255/5*/,46,47,51))
                        holder.mTvDeviceName.setTextColor(Color.argb(51/*255/5*/,46,47,51))
                    }else{
                        //设备存在群里
                        holder.mIvDeviceSrcNoExist.visibility=View.GONE
                        holder.mTvDeviceSrcNoExist.visibility=View.GONE
                        //对应的文字alpha 1
                        holder.mTvTaskName.setTextColor(Color.argb(255,46,47,51))
                        holder.mTvDeviceName.setTextColor(Color.argb(255,46,47,51))
                    }
                }else{//是单人指令
                    holder.mIvDeviceSrcNoExist.visibility=View.GONE
                    holder.mTvDeviceSrcNoExist.visibility=View.GONE
                    //对应的文字alpha 1
                    holder.mTvTaskName.setTextColor(Color.argb(255,46,47,51))
                    holder.mTvDeviceName.setTextColor(Color.argb(255,46,47,51))
                }
            }
            is FootViewHolder -> {
                // The listener is set again on every bind and replaces the previous one. New tasks
                // are only allowed while fewer than 20 exist, counting null data as 0; otherwise a
                // toast is shown.
                holder.itemView.clickWithTrigger {
                    if ((data?.size ?: 0) < 20) {
                        val intent = Intent(context, TaskDetailProcessActivity::class.java)
                        //Add or Edit
                        if (context is GroupCmdAddActivity) {
                            intent.putExtra("type", 3)
                            intent.putExtra("data", context.mGrpSceneCmdExtend as Serializable)
                        } else if (context is GroupCmdEditActivity) {
                            intent.putExtra("type", 4)
                            intent.putExtra("data", context.mGrpSceneCmdExtend as Serializable)
                        } else if (context is CommandAddActivity) {
                            intent.putExtra("type", 1)
                            intent.putExtra("data", context.mScenesCommandBean as Serializable)
                        } else if (context is CommandEditActivity) {
                            intent.putExtra("type", 2)
                            intent.putExtra("data", context.mScenesCommandBean as Serializable)
                        }
                        context.startActivity(intent)
                    } else {
                        ToastUtil.show("任务数量已达上限")
                    }
                }
            }
        }
    }

    /**
     * The value is treated as seconds. For example, 90 gives 1 minute 30 seconds, and 3725 gives
     * 3725/3600 = 1 hour, (3725/60)%60 = 62%60 = 2 minutes and 3725%60 = 5 seconds. Exactly 86400
     * still formats as 24 hours 0 minutes 0 seconds, while anything larger returns "--". Negative
     * values take the first branch.
     */
    private fun formatTime(delayTime: Long): String {
        if (delayTime < 60) {
            return "等待0小时0分${delayTime}秒"
        } else if (delayTime < 3600) {
            return "等待0小时${delayTime / 60}分${delayTime % 60}秒"
        } else if (delayTime <= 3600*24) {
            return "等待${delayTime / (60 * 60)}小时${(delayTime / 60) % 60}分${delayTime % 60}秒"
        } else {
            return "--"
        }
    }

    /**
     * The position equal to data's size is the footer. With 3 tasks, positions 0 to 2 are task
     * rows and position 3 is the footer. When data is null its size counts as 0, so position 0 is
     * the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position != (this.data?.size ?: 0) && !(this.data?.isEmpty() == true && 0 == position)) {
            if (this.data?.get(position)?.taskType == CmdType.RESERVED_CMD) {
                ITEM_TYPE.DELAY_VIEW_TYPE.ordinal
            } else {
                ITEM_TYPE.NORMAL_VIEW_TYPE.ordinal
            }
        } else {
            ITEM_TYPE.FOOT_VIEW_TYPE.ordinal
        }
    }

    /**
     * Delay rows show only the formatted wait text.
     */
    class DelayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTvTaskName: TextView = itemView.findViewById(R.id.tv_command_delay_item)
    }

    /**
     * The two NoExist views are the markers that group screens show when a task's device is not in
     * the current group.
     */
    class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTvTaskName: TextView = itemView.findViewById(R.id.tv_command_task_item_title)
        var mTvDeviceName: TextView = itemView.findViewById(R.id.tv_command_task_item_device_name)

        var mIvDeviceSrc: ImageView = itemView.findViewById(R.id.iv_command_task_item_device_src)
        var mIvDeviceSrcNoExist: ImageView = itemView.findViewById(R.id.iv_command_task_item_device_src_no_exist)
        var mTvDeviceSrcNoExist: TextView = itemView.findViewById(R.id.tv_command_task_item_device_src_no_exist)
    }

    class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The count includes the footer row, so it is one more than the number of tasks, and null data
     * gives 1.
     */
    override fun getItemCount(): Int {
        return (this.data?.size ?: 0) + 1
    }

    /**
     * Callers must have set data to a non-null mutable list before reading this, or the cast
     * fails. Edits made through it change the same list the adapter displays, and the adapter is
     * not notified of them.
     */
    val dataList: MutableList<CmdTaskBean>
        get() = this.data as MutableList<CmdTaskBean>
}
