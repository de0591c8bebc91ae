/*
 * Shows the members of one group chat in a list, loaded through GroupChatViewModel for the group
 * id in the launching intent. initData requests the member list and registers for group-chat
 * changes. Each change event re-requests the list, and each delivered list replaces the adapter
 * contents and updates the title count. Tapping a row opens a group-scoped visiting card for
 * userType 1. For userType 2 it opens a device visiting card only when the friend manager reports
 * the id as a friend, and otherwise shows a dialog. Rows query the view model again while binding
 * to find the device owner's display name.
 */
package com.mivato.contact.ui.activity.groupchat

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.contact.ui.activity.FriendVisitingCardActivity
import com.mivato.deviceext.DeviceRouteManager
import com.mivato.im.bean.po.UserBean
import com.mivato.im.enums.GroupChatMemberLevel
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.ext.setOnItemClickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.glide.FileImgBean
import com.mivato.pub.view.dialog.DialogManage
import unnamed.GroupChatViewModel

class GroupMembersActivity : WTMVVMActivity<GroupChatViewModel>() {

    companion object {
        private const val GROUP_ID = "groupId"

        /**
         * Callers must pass the group id here; the activity reads it back under the same key.
         */
        fun start(context: Context, groupId: Long) {
            val bundle = bundleOf(
                GROUP_ID to groupId
            )
            val intent = Intent(context, GroupMembersActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private val ivGroupMembersBack by lazy { findViewById<ImageView>(R.id.iv_group_members_back) }
    private val tvGroupMembersTitle by lazy { findViewById<TextView>(R.id.tv_group_members_title) }
    private val rvGroupMembersList by lazy { findViewById<RecyclerView>(R.id.rv_group_members_list) }

    private val groupMembersAdapter by lazy { GroupMembersAdapter() }
    /**
     * Falls back to 0 when the intent carries no group id, and that 0 is then used in every
     * request below that takes groupId.
     */
    private val groupId by lazy { intent.getLongExtra(GROUP_ID, 0) }


    override fun initLayout(): Int {
        return R.layout.activity_group_members
    }

    override fun initStatusBarDark(): Boolean {
        return true
    }

    override fun initView() {
        rvGroupMembersList.adapter = groupMembersAdapter
    }

    override fun initData() {
        // The initial load and the change registration run independently; a change event simply
        // triggers another full fetch.
        viewModel.getGroupChatMemberList(groupId)
        viewModel.regGroupChat()

        val regGroupChatLiveData = viewModel.regGroupChatLiveData
        regGroupChatLiveData.observe(
            this,
            {
            },
            {
                // Group chat changed: reload the member list
                viewModel.getGroupChatMemberList(groupId)
            },
            {
            })

        viewModel.groupChatMemberListLiveData.observe(
            this,
            {
            },
            { list ->
                groupMembersAdapter.setList(list)
                // The count comes from the delivered list, so a 5-item list sets the title count
                // to 5.
                tvGroupMembersTitle.text = "群成员(${list.size})"
            },
            {
            })
    }

    override fun initListener() {
        ivGroupMembersBack.clickWithTrigger {
            finish()
        }


        groupMembersAdapter.setOnItemClickWithTrigger { adapter, view, position ->
            val item = groupMembersAdapter.getItem(position)
            // Any other userType value does nothing on tap.
            if (item.userType == 1) {
                FriendVisitingCardActivity.startGroup(mContext, item.id, groupId)
            } else if (item.userType == 2) {
                val isFriend = IMSdk.SINGLETON.friendManager.isFriend(item.id)
                if (isFriend) {
                    DeviceRouteManager.startDeviceVisitingCard(mContext, item.id)
                } else {
                    DialogManage.singleButtonDialog(
                        mContext,
                        "提示",
                        "无该设备权限，查看设备名片失败",
                        "确定"
                    ) { }
                }
            }
        }
    }

    /**
     * Declared inner so binding can reach the activity's viewModel and groupId.
     */
    private inner class GroupMembersAdapter() :
        BaseQuickAdapter<UserBean, BaseViewHolder>(
            R.layout.item_group_members
        ) {
        override fun convert(holder: BaseViewHolder, item: UserBean) {
            holder.setText(R.id.tv_item_group_members_name, item.getDisplayName(true))
            holder.setGone(
                R.id.tv_item_group_members_groupOwner,
                item.level != GroupChatMemberLevel.OWNER
            )
            // Visibility is reset on every bind, so a recycled holder never keeps a previous row's
            // info state; later lines may still hide it again.
            holder.setGone(R.id.tv_item_group_members_info, item.userType == 1)
            var groupUser = viewModel.getGroupUser(groupId, item.deviceOwner)
            // When no owner is found, the info line is hidden whatever the userType; for userType
            // 1 the text is set but the view stays gone.
            if (groupUser != null) {
                holder.setText(
                    R.id.tv_item_group_members_info,
                    "主人：${groupUser.getDisplayName(true)}"
                )
            } else {
                holder.setGone(R.id.tv_item_group_members_info, true)
            }

            val headImgUrl = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(item.fileDesc)
            // key and iv become null when fileDesc is null; the default head drawable is passed
            // alongside.
            val bean = FileImgBean(headImgUrl, item.fileDesc?.key, item.fileDesc?.iv)
            GlideUtils.setRoundedCorner(
                holder.getView(R.id.iv_item_group_members_head),
                R.drawable.ic_default_head,
                bean
            )


        }
    }

}
