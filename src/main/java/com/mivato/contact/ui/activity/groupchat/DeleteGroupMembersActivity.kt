/*
 * Shows a group's members, lets the user tick members to remove and, after a confirmation dialog,
 * asks the view model to remove them, then reports success to the caller. initData requests the
 * member list and observes two streams. The member list is wrapped into selectable items, marked
 * from the current selection, stripped of the logged-in user and shown. The removal result shows
 * loading and finishes with RESULT_OK. The selection lives in operationSelectedList and is
 * mirrored in each item's state field and in the SelectContactListView bar, and
 * operationSelectList keeps all three in step. The companion start launches the screen through a
 * headless EmptyFragment so the caller's callback runs only on RESULT_OK.
 */
package com.mivato.contact.ui.activity.groupchat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.contact.ui.activity.operation.SelectContactListView
import com.mivato.contact.ui.bean.OperationSelectedBean
import com.mivato.im.enums.MsgType
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.ext.setOnItemClickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.glide.FileImgBean
import com.mivato.pub.view.dialog.DialogManage
import unnamed.GroupChatViewModel

/**
 * 删除群成员
 */
class DeleteGroupMembersActivity : WTMVVMActivity<GroupChatViewModel>() {

    private val ivDeleteGroupMembersBack by lazy { findViewById<ImageView>(R.id.iv_delete_group_members_back) }
    private val rvDeleteGroupMembersList by lazy { findViewById<RecyclerView>(R.id.rv_delete_group_members_list) }
    private val flDeleteGroupMembersContainer by lazy { findViewById<SelectContactListView>(R.id.fl_delete_group_members_container) }

    private val deleteGroupMembersAdapter by lazy { DeleteGroupMembersAdapter() }

    /**
     * A missing extra yields group id 0, which is then passed to every view model call on this
     * screen.
     */
    private val groupId by lazy { intent.getLongExtra(GROUP_ID, 0) }

    /**
     * Holds the selected members; it feeds the bottom bar, the per-item state flags and the id
     * list sent on removal.
     */
    private var operationSelectedList = mutableListOf<OperationSelectedBean>()

    override fun initLayout(): Int {
        return R.layout.activity_delete_group_members
    }

    override fun initStatusBarDark(): Boolean {
        return true
    }

    override fun initView() {
        rvDeleteGroupMembersList.adapter = deleteGroupMembersAdapter
        flDeleteGroupMembersContainer.setText("删除")
    }

    override fun initData() {
        viewModel.getGroupChatMemberList(groupId)

        viewModel.groupChatMemberListLiveData.observe(this, start = {
        }, success = {
            val list = arrayListOf<OperationSelectedBean>()
            it.forEach { userBean ->
                list.add(OperationSelectedBean(userBean.id, userBean, type = MsgType.CHAT))
            }
            synchronousData(list)
            deleteGroupMembersAdapter.setList(list)
        }, error = {

        })

        viewModel.removeGroupChatMemberLiveData.observe(this, start = {
            DialogManage.showLoading(mContext)
        }, success = {
            DialogManage.dismissLoading()
            setResult(Activity.RESULT_OK)
            finish()
        }, error = {
            ToastUtil.show(it.msg)
            DialogManage.dismissLoading()
        })
    }

    override fun initListener() {
        ivDeleteGroupMembersBack.clickWithTrigger {
            onBackPressed()
        }
        // Tapping a row toggles that member in or out of the selection.
        deleteGroupMembersAdapter.setOnItemClickWithTrigger(0L) { _, _, i ->
            operationSelectList(deleteGroupMembersAdapter.getItem(i))
        }

        // The bar passes the id of the entry being cancelled, and the first adapter item with that
        // id is toggled, which removes it from the selection. The listener returns true even when
        // no item matches.
        flDeleteGroupMembersContainer.setOnCancelSelectListener {
            deleteGroupMembersAdapter.data.filter { item -> item.id == it }.apply {
                if (this.isNotEmpty()) {
                    operationSelectList(this[0])
                }
            }
            true
        }
        // Submitting opens the delete confirmation, and removal is requested only from its
        // callback.
        flDeleteGroupMembersContainer.setOnSubmitListener {
            send()
        }
    }

    /**
     * 选中/取消选中群成员
     */
    private fun operationSelectList(operationSelectedBean: OperationSelectedBean) {
        // Membership is decided by id, not by object identity, so a different instance for the
        // same user still counts as selected.
        val exist = operationSelectedList.any { item -> item.id == operationSelectedBean.id }
        if (!exist) {
            operationSelectedList.add(operationSelectedBean)
            // State 1 makes convert draw the selected icon, and state 0 draws the default icon.
            operationSelectedBean.state = 1
            flDeleteGroupMembersContainer.setList(operationSelectedList)
        } else {
            operationSelectedList.removeAll { item -> item.id == operationSelectedBean.id }
            operationSelectedBean.state = 0
            flDeleteGroupMembersContainer.remove(operationSelectedBean)
        }
        // A full refresh is used because the bar-triggered path has no row position.
        deleteGroupMembersAdapter.notifyDataSetChanged()
    }

    /**
     * 同步列表的数据
     */
    private fun synchronousData(list: MutableList<OperationSelectedBean>?) {
        list?.forEach {
            // An item counts as selected only when exactly one selected entry shares its id. With
            // selection [7], item 7 gets state 1 and item 8 gets state 0.
            val have = operationSelectedList.count { selected -> it.id == selected.id } == 1
            it.state = if (have) {
                1
            } else {
                0
            }
        }
        // The logged-in user is removed after states are set, so they cannot select themselves.
        list?.removeAll {
            it.id == IMSdk.SINGLETON.loginManager.loginInfoBean.id
        }
    }

    private fun send() {
        DialogManage.deleteMembersDialog(mContext) {
            // Member ids are sent in the order they were selected.
            viewModel.removeGroupChatMember(groupId, operationSelectedList.map { it.id })
        }
    }

    private inner class DeleteGroupMembersAdapter :
        BaseQuickAdapter<OperationSelectedBean, BaseViewHolder>(
            R.layout.item_delete_group_member
        ) {
        override fun convert(holder: BaseViewHolder, item: OperationSelectedBean) {
            val jeeUser = item.jeeUser
            // The info line is hidden for members whose userType is 1 and shown for everyone else,
            // including items with no user.
            holder.setGone(R.id.tv_delete_group_members_info, jeeUser != null && jeeUser.userType == 1)

            // Falls back to owner id 0 when the user or its deviceOwner is null. The owner text is
            // cleared first and set only when a group user is found.
            holder.setText(R.id.tv_delete_group_members_info, "")
            // Looks up the member's device owner in this group; with no match the info text stays
            // empty.
            viewModel.getGroupUser(groupId, jeeUser?.deviceOwner ?: 0)?.let {
                var name = it.getDisplayName(true)
                holder.setText(R.id.tv_delete_group_members_info, "主人：$name")
            }

            // Any state other than 0 or 1 falls back to the normal icon.
            when (item.state) {
                0 -> {
                    holder.setImageResource(
                        R.id.iv_delete_group_members_select,
                        R.drawable.common_ic_sign_default
                    )
                }
                1 -> {
                    holder.setImageResource(
                        R.id.iv_delete_group_members_select,
                        R.drawable.common_ic_sign_selected
                    )
                }
                else -> {
                    holder.setImageResource(
                        R.id.iv_delete_group_members_select,
                        R.drawable.common_ic_sign_normal
                    )
                }
            }
            holder.setText(R.id.tv_delete_group_members_name, item.jeeUser?.getDisplayName(true))
            // Loads the avatar with rounded corners, passing the file's key and iv alongside the
            // URL, with the default head as placeholder.
            GlideUtils.setRoundedCorner(
                holder.getView(R.id.iv_delete_group_members_head),
                R.drawable.ic_default_head,
                FileImgBean(
                    IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(item.jeeUser?.fileDesc),
                    item.jeeUser?.fileDesc?.key,
                    item.jeeUser?.fileDesc?.iv
                )
            )
        }

    }

    companion object {
        private const val GROUP_ID = "groupId"

        /**
         * The context must be a FragmentActivity, or the cast throws ClassCastException.
         */
        fun start(context: Context, groupId: Long, resultOk: () -> Unit) {
            val bundle = bundleOf(GROUP_ID to groupId)
            val activity = context as FragmentActivity
            activity.let {
                val intent = Intent(it, DeleteGroupMembersActivity::class.java)
                intent.putExtras(bundle)
                // An existing EmptyFragment is reused by tag, so repeated launches don't add
                // duplicate fragments.
                var fragment =
                    it.supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
                if (null == fragment) {
                    fragment = EmptyFragment()
                    it.supportFragmentManager.beginTransaction()
                        .add(fragment, EmptyFragment::class.java.simpleName)
                        .commitAllowingStateLoss()
                    // Runs the add at once so the fragment is attached before it starts the
                    // activity.
                    it.supportFragmentManager.executePendingTransactions()
                }
                (fragment as EmptyFragment).startActivityForResult(intent) { _, resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        (data ?: Intent()).apply {
                            // The callback receives no result data, only notice that removal
                            // succeeded.
                            resultOk()
                        }
                    }
                }
            }
        }
    }


}
