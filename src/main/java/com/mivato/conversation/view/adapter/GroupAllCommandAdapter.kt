/*
 * Builds a two-level expandable list of group commands, where each top row is a
 * GroupAllCmdFirstBean and its groupSceneBean list gives the child rows. Group rows show a user's
 * name and avatar looked up through IMSdk for BASE_CMD, or a fixed icon and label for other types,
 * and tapping one toggles expansion. Child rows show a command's name and a common-marker toggle.
 * Tapping a scene command opens GroupCmdEditActivity if the logged-in user owns it, else
 * GroupCmdOtherOwnerActivity. The adapter casts mContext to GroupCmdManageActivity to start
 * screens and to mark commands.
 */
package com.mivato.conversation.view.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.mivato.conversation.R
import com.mivato.conversation.bean.GroupAllCmdFirstBean
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.bean.SceneCmdType
import com.mivato.conversation.view.activity.GroupCmdEditActivity
import com.mivato.conversation.view.activity.GroupCmdManageActivity
import com.mivato.conversation.view.activity.GroupCmdOtherOwnerActivity
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.network.util.NetworkStateHelper
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.glide.FileImgBean

class GroupAllCommandAdapter(
    private val mContext: Context,
    private val allCommandList: List<GroupAllCmdFirstBean>
) :
    ExpandableAdapter<GroupAllCommandFirstViewHolder, GroupAllCommandSecondViewHolder>() {

    override fun getGroupCount(): Int = allCommandList.size

    /**
     * Every group must carry a non-null groupSceneBean list or the !! throws, and its size is the
     * child count.
     */
    override fun getChildCount(groupIndex: Int): Int =
        allCommandList[groupIndex].groupSceneBean!!.size


    /**
     * The group's SceneCmdType code, which onBindGroupViewHolder compares to BASE_CMD.code to
     * choose user or fixed display.
     */
    override fun getGroupItemViewType(groupIndex: Int): Int =
        allCommandList[groupIndex].type!!.code

    override fun getChildItemViewType(groupIndex: Int, childIndex: Int): Int =
        allCommandList[groupIndex].groupSceneBean!![childIndex].signType

    override fun onCreateGroupViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GroupAllCommandFirstViewHolder {
        Log.d(TAG, ">>> onCreateGroupViewHolder: $viewType")
        return GroupAllCommandFirstViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_command_all_first, parent, false)
        )
    }

    override fun onBindGroupViewHolder(holder: GroupAllCommandFirstViewHolder?, groupIndex: Int) {
        Log.d(TAG, "onBindGroupViewHolder: $groupIndex $holder")
        // Replaced on each bind; it toggles the group through the base adapter and swaps the arrow
        // icon to match the new state.
        holder?.itemView?.setOnClickListener {
            if (isExpanded(groupIndex)) {
                collapseGroup(groupIndex)
                holder.itemView.findViewById<ImageView>(R.id.iv_command_expand)
                    .setImageResource(R.drawable.icon_group_command_close)
            } else {
                expandGroup(groupIndex)
                holder.itemView.findViewById<ImageView>(R.id.iv_command_expand)
                    .setImageResource(R.drawable.icon_group_command_expand)
            }
        }
        if (getGroupItemViewType(groupIndex) == SceneCmdType.BASE_CMD.code) {
            // For BASE_CMD groups, id is used as a user id; the name is set only when present, and
            // the avatar falls back to the default head image.
            val user: UserBean = IMSdk.SINGLETON.userManager.getUser(allCommandList[groupIndex].id!!)
            if (null != user.userName)
                holder?.name?.text = user.userName
            if (user.fileDesc != null) {
                // The avatar is loaded from the navigator's head image URL together with the
                // file's key and iv, then rounded by GlideUtils.
                val fileImgBean = FileImgBean(
                    IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(user.fileDesc),
                    user.fileDesc?.key,
                    user.fileDesc?.iv
                )
                GlideUtils.setRoundedCorner(
                    holder?.head!!,
                    R.drawable.ic_default_head_img,
                    fileImgBean
                )
            } else {
                holder?.head?.setImageResource(R.drawable.ic_default_head_img)
            }
        } else {
            // Any non-BASE_CMD group gets a fixed icon and label.
            holder?.head?.setImageResource(R.drawable.ic_command_list_head)
            holder?.name?.text = "组合命令"
        }
    }

    override fun onCreateChildViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GroupAllCommandSecondViewHolder {
        Log.d(TAG, ">>> onCreateChildViewHolder: $viewType")
        return GroupAllCommandSecondViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_command_all_second, parent, false)
        )
    }

    override fun onBindChildViewHolder(
        holder: GroupAllCommandSecondViewHolder?,
        groupIndex: Int,
        childIndex: Int
    ) {
        Log.d(TAG, "onBindChildViewHolder: $groupIndex:$childIndex")
        getChildItemViewType(groupIndex, childIndex)
        val cmdExtend: GrpSceneCmdExtend =
            allCommandList[groupIndex].groupSceneBean!![childIndex]
        holder?.name?.text = cmdExtend.name
        // The selected state shows whether the command is marked common.
        holder?.controller?.isSelected = cmdExtend.isCommon
        holder?.container?.setOnClickListener {
            // Only children of SCENE_CMD groups react to taps.
            if (allCommandList[groupIndex].type == SceneCmdType.SCENE_CMD) {
                // A null owner is handled like a different owner, so only the logged-in user's own
                // commands open the edit screen, which is started for a result with request code
                // 2.
                if (cmdExtend.owner == null || cmdExtend.owner != (IMSdk.SINGLETON.loginManager.loginInfoBean.id)) {
                    val intent = Intent(mContext, GroupCmdOtherOwnerActivity::class.java)
                    intent.putExtra("data", cmdExtend)
                    (mContext as GroupCmdManageActivity).startActivity(intent)
                } else {
                    val intent = Intent(mContext, GroupCmdEditActivity::class.java)
                    intent.putExtra("data", cmdExtend)
                    (mContext as GroupCmdManageActivity).startActivityForResult(intent, 2)
                }
            }
        }
        // markCommandOrNot runs first. The toggle is then set to the opposite of isCommon as it
        // reads afterwards, and only while the network is available; otherwise it keeps its
        // previous look.
        holder?.controller?.setOnClickListener {
            (mContext as GroupCmdManageActivity).markCommandOrNot(cmdExtend)
            if (NetworkStateHelper.SINGLETON.isAvailable) {
                holder.controller.isSelected = !cmdExtend.isCommon
            }
        }
    }
}
