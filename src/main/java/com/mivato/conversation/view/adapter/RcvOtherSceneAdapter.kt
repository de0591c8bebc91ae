/*
 * Adapter for a list of command tasks, used inside the command and group-command add/edit screens
 * that host it as `context`. `getItemViewType` sends each `CmdTaskBean` to a delay row or a
 * command row, and `onCreateViewHolder` inflates the matching layout. `onBindViewHolder` fills
 * that row from the same `data` list. In group screens, a command row is dimmed when its device is
 * not a user of the current group. The footer row's click checks the 20-item limit and opens
 * `TaskDetailProcessActivity` with a type code and a payload read from the host activity.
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
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.glide.FileImgBean

import java.io.Serializable

class RcvOtherSceneAdapter(
    val context: Context,
    var data: MutableList<CmdTaskBean>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built once from the adapter's context and reused for every row inflation.
     */
    private var mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * The ordinals of these constants are the view-type ints that `getItemViewType` returns and
     * `onCreateViewHolder` matches, so reordering them changes both sides together.
     */
    enum class ITEM_TYPE {
        /**
         * 延时任务
         */
        DELAY_VIEW_TYPE,

        /**
         * 常规任务
         */
        NORMAL_VIEW_TYPE,

        /**
         * 脚部任务
         */
        FOOT_VIEW_TYPE
    }

    /**
     * Any view type other than the delay or normal ordinal falls to the footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            ITEM_TYPE.DELAY_VIEW_TYPE.ordinal -> {
                val view: View =
                    mLayoutInflater.inflate(R.layout.item_rcv_command_task_delay_item, parent, false)
                DelayViewHolder(view)
            }
            ITEM_TYPE.NORMAL_VIEW_TYPE.ordinal -> {
                val view: View =
                    mLayoutInflater.inflate(R.layout.item_rcv_command_task_normal_item, parent, false)
                NormalViewHolder(view)
            }
            else -> {
                val view: View =
                    mLayoutInflater.inflate(R.layout.item_rcv_command_task_foot_item, parent, false)
                FootViewHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DelayViewHolder) {
            // A null list, item or `delayTimeCmdBean` sets the text to null instead of a formatted
            // time.
            holder.mTvTaskName.text =
                data?.get(position)?.delayTimeCmdBean?.let { formatTime(it.delayTime) }
        } else if (holder is NormalViewHolder) {
            holder.mTvTaskName.text = data?.get(position)?.cmdBeanWithDeviceInfoBean?.cmdBean?.name
            holder.mTvDeviceName.text =
                data?.get(position)?.cmdBeanWithDeviceInfoBean?.deviceName

            // Loads the device avatar with rounded corners and `ic_default_head_img` as the
            // default. The URL comes from the navigator manager, and the image's `key` and `iv`
            // are passed along with it.
            GlideUtils.setRoundedCorner(
                holder.mIvDeviceSrc,
                R.drawable.ic_default_head_img,
                FileImgBean(
                    IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(
                        data?.get(
                            position
                        )?.cmdBeanWithDeviceInfoBean?.deviceHeadImg
                    ),
                    data?.get(
                        position
                    )?.cmdBeanWithDeviceInfoBean?.deviceHeadImg?.key,
                    data?.get(
                        position
                    )?.cmdBeanWithDeviceInfoBean?.deviceHeadImg?.iv
                )
            )
            // Only the group add/edit screens check membership; every other host always shows the
            // row at full color.
            if (context is GroupCmdAddActivity || context is GroupCmdEditActivity) {
                // The device counts as present only if its id is non-null and `getGroupUser` finds
                // it in the group id held by `GroupCmdManager`.
                if (data?.get(position)?.cmdBeanWithDeviceInfoBean?.deviceId != null && IMSdk.SINGLETON.groupChatManager.getGroupUser(
                        GroupCmdManager.SINGLETON.getmCurrentGroupId(),
                        data?.get(position)?.cmdBeanWithDeviceInfoBean?.deviceId!!
                    ) != null
                ) {
                    // Both branches set visibility and color, because recycled holders keep the
                    // state of the row they showed before.
                    holder.mIvDeviceSrcNoExist.visibility = View.GONE
                    holder.mTvDeviceSrcNoExist.visibility = View.GONE
                    holder.mTvTaskName.setTextColor(Color.argb(255, 46, 47, 51))
                    holder.mTvDeviceName.setTextColor(Color.argb(255, 46, 47, 51))
                } else {
                    holder.mIvDeviceSrcNoExist.visibility = View.VISIBLE
                    holder.mTvDeviceSrcNoExist.visibility = View.VISIBLE
                    // An alpha of 51 out of 255 dims the same dark gray to about 20% opacity,
                    // marking the device as missing.
                    holder.mTvTaskName.setTextColor(Color.argb(51, 46, 47, 51))
                    holder.mTvDeviceName.setTextColor(Color.argb(51, 46, 47, 51))
                }
            } else {
                holder.mIvDeviceSrcNoExist.visibility = View.GONE
                holder.mTvDeviceSrcNoExist.visibility = View.GONE
                holder.mTvTaskName.setTextColor(Color.argb(255, 46, 47, 51))
                holder.mTvDeviceName.setTextColor(Color.argb(255, 46, 47, 51))
            }
        } else if (holder is FootViewHolder) {
            holder.itemView.setOnClickListener {
                // The limit counts every entry in `data`, delay rows included; a null list counts
                // as 0.
                if ((data?.size ?: 0) < 20) {
                    val intent = Intent(context, TaskDetailProcessActivity::class.java)
                    // The type code tells the next screen which host opened it: 1 command add, 2
                    // command edit, 3 group add, 4 group edit. Any other host starts the activity
                    // with no extras.
                    when (context) {
                        is GroupCmdAddActivity -> {
                            intent.putExtra("type", 3)
                            intent.putExtra("data", context.mGrpSceneCmdExtend as Serializable?)
                        }
                        is GroupCmdEditActivity -> {
                            intent.putExtra("type", 4)
                            intent.putExtra("data", context.mGrpSceneCmdExtend as Serializable?)
                        }
                        is CommandAddActivity -> {
                            intent.putExtra("type", 1)
                            intent.putExtra("data", context.mScenesCommandBean as Serializable?)
                        }
                        is CommandEditActivity -> {
                            intent.putExtra("type", 2)
                            intent.putExtra("data", context.mScenesCommandBean as Serializable?)
                        }
                    }
                    context.startActivity(intent)
                } else {
                    ToastUtil.show("任务数量已达上限")
                }

            }
        }
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * A null list or item is not `RESERVED_CMD`, so it gets the normal type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data?.get(position)?.taskType == CmdType.RESERVED_CMD) {
            ITEM_TYPE.DELAY_VIEW_TYPE.ordinal
        } else {
            ITEM_TYPE.NORMAL_VIEW_TYPE.ordinal
        }
    }

    class DelayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTvTaskName: TextView

        init {
            mTvTaskName = itemView.findViewById(R.id.tv_command_delay_item)
        }
    }

    class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTvTaskName: TextView
        var mTvDeviceName: TextView
        var mIvDeviceSrc: ImageView
        var mIvDeviceSrcNoExist: ImageView
        var mTvDeviceSrcNoExist: TextView

        init {
            mTvTaskName = itemView.findViewById(R.id.tv_command_task_item_title)
            mTvDeviceName = itemView.findViewById(R.id.tv_command_task_item_device_name)
            mIvDeviceSrc = itemView.findViewById(R.id.iv_command_task_item_device_src)
            mIvDeviceSrcNoExist = itemView.findViewById(R.id.iv_command_task_item_device_src_no_exist)
            mTvDeviceSrcNoExist = itemView.findViewById(R.id.tv_command_task_item_device_src_no_exist)
        }
    }

    class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 返回等待时长文字（X小时X分X秒），超过一天返回 "--"
     */
    private fun formatTime(delayTime: Long): String {
        var timeStr = "--"
        if (delayTime < 60) {
            timeStr = "等待0小时0分${delayTime}秒"
        } else if (delayTime < 60 * 60) {
            timeStr =
                "等待0小时${delayTime / 60}分${delayTime % 60}秒"
        } else if (delayTime <= 24 * 60 * 60) {
            timeStr =
                "等待${delayTime / 60 / 60}小时${delayTime / 60 % 60}分${delayTime % 60}秒"
        }
        return timeStr
    }

    /**
     * Returns the same list reference as `data`, not a copy.
     */
    val dataList get() = data
}
