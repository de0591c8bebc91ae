/*
 * Shows and edits the settings of one group chat whose id arrives as an intent extra. initData
 * loads the stored group record into the switches, nickname and member-count text. The member-list
 * observer then builds the group name, head image and avatar grid, so initData must have set
 * jeeGroupChat before that list arrives. Each toggle or edit calls the view model; its LiveData
 * observers show a loading dialog, then update the views or undo a switch on failure. The
 * companion start() launches the page through a headless EmptyFragment and passes the group name
 * and member count back to the caller when back is pressed.
 */
package com.mivato.contact.ui.activity.groupchat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.common.widget.SwitchButton
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.contact.ui.activity.DismissThenToastStringCallback
import com.mivato.contact.ui.activity.FriendVisitingCardActivity
import com.mivato.conversationext.RouteManager
import com.mivato.deviceext.DeviceRouteManager
import com.mivato.im.bean.po.GroupChatBean
import com.mivato.im.bean.po.UserBean
import com.mivato.im.enums.GroupChatMemberLevel
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.ext.setOnItemClickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.GroupChatUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.glide.FileImgBean
import com.mivato.pub.view.activity.selector.MediaSelector
import com.mivato.pub.view.dialog.DialogManage
import unnamed.GroupChatViewModel

class GroupChatSettingActivity : WTMVVMActivity<GroupChatViewModel>() {
    private val ivGroupChatSettingBack: ImageView by lazy { findViewById(R.id.iv_group_chat_setting_back) }
    private val ivGroupChatSettingHead: ImageView by lazy { findViewById(R.id.iv_group_chat_setting_head) }
    private val ivGroupChatSettingHeadEdit: ImageView by lazy { findViewById(R.id.iv_group_chat_setting_head_edit) }
    private val tvGroupChatSettingName: TextView by lazy { findViewById(R.id.tv_group_chat_setting_name) }
    private val ivGroupChatSettingNameEdit: ImageView by lazy { findViewById(R.id.iv_group_chat_setting_name_edit) }
    private val tvGroupChatSettingGroupNum: TextView by lazy { findViewById(R.id.tv_group_chat_setting_group_num) }
    private val rvGroupChatSettingMember: RecyclerView by lazy { findViewById(R.id.rv_group_chat_setting_member) }
    private val tvGroupChatSettingOrderManage: TextView by lazy { findViewById(R.id.tv_group_chat_setting_order_manage) }
    private val tvGroupChatSettingFacilityManage: TextView by lazy { findViewById(R.id.tv_group_chat_setting_facility_manage) }
    private val swGroupChatSettingDisturb: SwitchButton by lazy { findViewById(R.id.sw_group_chat_setting_disturb) }
    private val swGroupChatSettingShowName: SwitchButton by lazy { findViewById(R.id.sw_group_chat_setting_show_name) }
    private val sbGroupChatSettingIsTop: SwitchButton by lazy { findViewById(R.id.sb_group_chat_setting_isTop) }
    private val tvGroupChatSettingMyName: TextView by lazy { findViewById(R.id.tv_group_chat_setting_my_name) }
    private val tvGroupChatSettingDeleteChat: TextView by lazy { findViewById(R.id.tv_group_chat_setting_delete_chat) }
    private val tvGroupChatSettingQuit: TextView by lazy { findViewById(R.id.tv_group_chat_setting_quit) }

    /**
     * Falls back to 0 when the launching intent carries no group id extra.
     */
    val jeeGroupId: Long by lazy { intent.getLongExtra(JEE_GROUP_ID, 0) }
    private val groupChatSettingMemberAdapter: GroupChatSettingMemberAdapter by lazy { GroupChatSettingMemberAdapter() }
    /**
     * Read once on first use; it is the name shown whenever the in-group nickname is null or
     * empty.
     */
    private val userName: String by lazy { IMSdk.SINGLETON.loginManager.loginInfoBean.userName }

    /**
     * Assigned only when the view model returns a record, so a later null lookup keeps the
     * previous value.
     */
    private lateinit var jeeGroupChat: GroupChatBean
    /**
     * Set only by the member-list observer; onBackPressed checks whether it is initialized before
     * returning a result.
     */
    lateinit var groupName: String
    /**
     * Holds either the generated head from GroupChatUtils or a FileImgBean built from the group's
     * file descriptor, and is passed to Glide as is.
     */
    lateinit var groupHead: Any

    override fun initLayout(): Int? = R.layout.activity_group_chat_setting

    override fun initStatusBarDark(): Boolean = true

    override fun initView() {
        rvGroupChatSettingMember.adapter = groupChatSettingMemberAdapter
    }

    /**
     * Runs at startup and again each time the registered group LiveData succeeds, so the whole
     * screen reloads from the stored record.
     */
    override fun initData() {
        viewModel.getGroupChat(jeeGroupId)?.let { jeeGroupChat = it }
        // With no record there is nothing to bind, and the member observer would have no
        // jeeGroupChat to read.
        if (!::jeeGroupChat.isInitialized) return
        viewModel.getGroupChatMemberList(jeeGroupId, 9)
        tvGroupChatSettingMyName.text = jeeGroupChat.nicknameInGroupChat.let {
            if (it.isNullOrEmpty()) userName else it
        }
        // The stored flags are ints; only 1 turns a switch on, and any other value leaves it off.
        swGroupChatSettingDisturb.isChecked = jeeGroupChat.doNotDisturb == 1
        swGroupChatSettingShowName.isChecked = jeeGroupChat.showGroupChatMemberNickname == 1
        sbGroupChatSettingIsTop.isChecked = jeeGroupChat.isTop == 1
        tvGroupChatSettingGroupNum.text = "共${jeeGroupChat.memberCount}人"
    }

    override fun initObserve() {
        // Registration comes before the observers below, so a success on regGroupChatLiveData
        // re-runs initData.
        viewModel.regGroupChat()
        // The three lambdas passed to observe act as start, success and failure handlers, judging
        // by how the loading dialog is shown in the first and dismissed in the others.
        viewModel.regGroupChatLiveData.observe(this, {}, { initData() }, {})
        viewModel.groupChatMemberListLiveData.observe(this, {}, {
            // An empty stored name is replaced by a name generated from the fetched members, so
            // the title is never blank.
            groupName = if (jeeGroupChat.name.isNullOrEmpty()) {
                GroupChatUtils.createGroupChatName(it)
            } else jeeGroupChat.name
            val headImg = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(jeeGroupChat.fileDesc)
            // A null file descriptor means no uploaded head, so a composite head is generated from
            // the members instead; otherwise the URL plus key and iv go to Glide.
            groupHead = if (jeeGroupChat.fileDesc == null) {
                GroupChatUtils.createGroupChatHead(it)
            } else {
                FileImgBean(headImg, jeeGroupChat.fileDesc?.key, jeeGroupChat.fileDesc?.iv)
            }
            tvGroupChatSettingName.text = groupName
            GlideUtils.setRoundedCorner(
                ivGroupChatSettingHead,
                R.drawable.ic_default_head,
                groupHead
            )
            //在限定范围内设置RecyclerView数据
            val lessAvatarNum = when (jeeGroupChat.level) {
                GroupChatMemberLevel.OWNER,
                GroupChatMemberLevel.MANAGER -> {
                    8
                }
                else -> {
                    9
                }
            }
            // The cut is min(size, cap). For example, an owner with 12 fetched members keeps 8,
            // then gains "+" and "-" for 10 cells; a plain member with 5 keeps all 5 plus "+" for
            // 6 cells.
            val list: MutableList<UserBean> =
                it.subList(0, if (it.size > lessAvatarNum) lessAvatarNum else it.size).toMutableList()
            //群主或管理员显示“-”功能
            val loginUser = it.singleOrNull { user ->
                user.id == IMSdk.SINGLETON.loginManager.loginInfoBean.id
            }
            // The "+" cell is always appended; the id -1 is what the adapter and the click handler
            // use to recognise it.
            list.add(
                UserBean().apply {
                    id = -1
                }
            )
            // The "-" cell depends on the login user's level in the fetched list, or on
            // jeeGroupChat.level when the login user is not among the fetched members.
            val loginLevel = loginUser?.level ?: jeeGroupChat.level
            if (loginLevel == GroupChatMemberLevel.OWNER ||
                loginLevel == GroupChatMemberLevel.MANAGER
            ) {
                // The id -2 marks the "-" cell for both the adapter and the click dispatch.
                list.add(
                    UserBean().apply {
                        id = -2
                    }
                )
            }
            groupChatSettingMemberAdapter.setList(list)
        }, {})
        viewModel.updateNicknameLiveData.observe(this, {
            DialogManage.showLoading(mContext)
        }, {
            // The record is reloaded and the member list fetched again, so the new name goes
            // through the same naming path as at startup.
            jeeGroupChat = viewModel.getGroupChat(jeeGroupId)!!
            viewModel.getGroupChatMemberList(jeeGroupId, 9)
            ToastUtil.show(it)
            DialogManage.dismissLoading()
        }, {})
        viewModel.updateHeadImgLiveData.observe(this, {
            DialogManage.showLoading(mContext)
        }, {
            // Redraws from groupHead as it currently stands; this observer does not assign a new
            // value to it.
            GlideUtils.setRoundedCorner(
                ivGroupChatSettingHead,
                R.drawable.ic_default_head,
                groupHead
            )
            ToastUtil.show(it)
            DialogManage.dismissLoading()
        }, {})
        viewModel.doNotDisturbLiveData.observe(this, {
            DialogManage.showLoading(mContext)
        }, DismissThenToastStringCallback, {
            // The user's tap has already flipped the switch, so on failure it is flipped back to
            // match the server state.
            swGroupChatSettingDisturb.isChecked = !swGroupChatSettingDisturb.isChecked
            ToastUtil.show(it.msg)
            DialogManage.dismissLoading()
        })
        viewModel.memberNicknameLiveData.observe(this, {
            DialogManage.showLoading(mContext)
        }, DismissThenToastStringCallback, {
            swGroupChatSettingShowName.isChecked = !swGroupChatSettingShowName.isChecked
            ToastUtil.show(it.msg)
            DialogManage.dismissLoading()
        })
        viewModel.isTopLiveData.observe(this, {
            DialogManage.showLoading(mContext)
        }, DismissThenToastStringCallback, {
            sbGroupChatSettingIsTop.isChecked = !sbGroupChatSettingIsTop.isChecked
            ToastUtil.show(it.msg)
            DialogManage.dismissLoading()
        })
        viewModel.groupNicknameLiveData.observe(this, {
            DialogManage.showLoading(mContext)
        }, {
            // An empty nickname reverts the display to the login user name, the same fallback used
            // in initData.
            tvGroupChatSettingMyName.text = if (it.isEmpty()) userName else it
            DialogManage.dismissLoading()
        }, {
            ToastUtil.show(it.msg)
            // On failure the label is restored from the stored record rather than left showing the
            // rejected name.
            tvGroupChatSettingMyName.text = viewModel.getGroupChat(jeeGroupId)?.nicknameInGroupChat.let { name ->
                if (name.isNullOrEmpty()) userName else name
            }
            DialogManage.dismissLoading()
        })
        viewModel.exitGroupChatLiveData.observe(this, {
            // Exit handling is delegated to named callbacks for success and failure.
            DialogManage.showLoading(mContext)
        }, DismissLoadingAndBackMain26, ShowStateToastAndDismiss27)
    }

    override fun initListener() {

        ivGroupChatSettingBack.clickWithTrigger { finish() }
        ivGroupChatSettingHead.clickWithTrigger {
            // Only a current member of the group may change its head; others get a failure toast
            // and no picker.
            if (viewModel.getGroupUser(jeeGroupId, IMSdk.SINGLETON.loginManager.loginInfoBean.id) == null) {
                ToastUtil.show("设置失败")
                return@clickWithTrigger
            }
            // Null entries are dropped before the picked media are passed to PickImageListener.
            MediaSelector.startSingleImage(mContext) { media ->
                PickImageListener(this@GroupChatSettingActivity).invoke(media.filterNotNull())
            }
        }
        ivGroupChatSettingNameEdit.clickWithTrigger {
            // The rename dialog starts empty when there is no stored name, not with the generated
            // one.
            val groupName = if (jeeGroupChat.name.isNullOrEmpty()) "" else jeeGroupChat.name
            DialogManage.groupNickname(mContext, groupName) { name: String ->
                viewModel.updateNickname(jeeGroupId, name)
            }
        }
        groupChatSettingMemberAdapter.setOnItemClickWithTrigger { _, _, position ->
            val user = groupChatSettingMemberAdapter.getItem(position)
            // The sentinel ids -1 and -2 come from the member observer; every other id is a real
            // user.
            when (user.id) {
                //头像为“+”
                -1L -> {
                    if (viewModel.getGroupUser(jeeGroupId, IMSdk.SINGLETON.loginManager.loginInfoBean.id) == null) {
                        ToastUtil.show("设置失败")
                        return@setOnItemClickWithTrigger
                    }
                    AddGroupMemberActivity.start(mContext, jeeGroupId) {}
                }
                //头像为“-”
                -2L -> {
                    DeleteGroupMembersActivity.start(mContext, jeeGroupId) {}
                }
                //用户头像
                else -> {
                    // A userType of 1 opens a person's card and 2 a device's card; any other value
                    // does nothing.
                    when (user.userType) {
                        1 -> {
                            FriendVisitingCardActivity.startGroup(
                                mContext,
                                user.id,
                                jeeGroupId
                            )
                        }
                        2 -> {
                            // A device card opens only when the device is in the friend list;
                            // otherwise an explanatory dialog is shown.
                            if (IMSdk.SINGLETON.friendManager.isFriend(user.id)) {
                                DeviceRouteManager.startDeviceVisitingCard(
                                    mContext,
                                    user.id
                                )
                            } else {
                                DialogManage.singleButtonDialog(
                                    mContext,
                                    "提示",
                                    "无该设备权限，查看设备名片失败",
                                    "确定"
                                ) {}
                            }
                        }
                    }
                }
            }
        }
        tvGroupChatSettingGroupNum.clickWithTrigger {
            // Only members can open the full member list; others get a toast instead.
            if (viewModel.getGroupUser(jeeGroupId, IMSdk.SINGLETON.loginManager.loginInfoBean.id) != null) {
                //群成员点击查看群聊成员
                GroupMembersActivity.start(mContext, jeeGroupId)
            } else {
                ToastUtil.show("跳转失败")
            }

        }
        tvGroupChatSettingOrderManage.clickWithTrigger {
            //跳转指令设置
            RouteManager.SINGLETON.startGroupCmdManageActivity(mContext, jeeGroupId)
        }
        tvGroupChatSettingFacilityManage.clickWithTrigger {
            DeviceManageActivity.start(mContext, jeeGroupId) {}
        }
        // 仅响应用户触发的切换
        swGroupChatSettingDisturb.setOnCheckedChangeListener { isChecked, fromUser ->
            if (!fromUser) return@setOnCheckedChangeListener
            // The fromUser guard matters because initData and the failure handlers set isChecked
            // in code; without it those changes would send a request again.
            viewModel.setDoNotDisturb(jeeGroupId, isChecked)
        }
        swGroupChatSettingShowName.setOnCheckedChangeListener { isChecked, fromUser ->
            if (!fromUser) return@setOnCheckedChangeListener
            viewModel.setShowGroupChatMemberNickname(jeeGroupId, isChecked)
        }
        sbGroupChatSettingIsTop.setOnCheckedChangeListener { isChecked, fromUser ->
            if (!fromUser) return@setOnCheckedChangeListener
            viewModel.setIsTop(jeeGroupId, isChecked)
        }
        tvGroupChatSettingMyName.clickWithTrigger {
            // When the label shows the fallback user name, the dialog opens empty so that the
            // fallback is not saved as a nickname.
            val myName = tvGroupChatSettingMyName.text.toString()
            DialogManage.groupMyNickname(
                mContext,
                if (myName == userName) "" else tvGroupChatSettingMyName.text.toString()
            ) { newName ->
                viewModel.setNicknameInGroupChat(jeeGroupId, newName)
            }
        }
        tvGroupChatSettingDeleteChat.clickWithTrigger {
            // DeleteSessionAndExit receives this activity so it can act on the page after
            // confirmation.
            DialogManage.deleteDialog(mContext, DeleteSessionAndExit(this))
        }
        tvGroupChatSettingQuit.clickWithTrigger {
            DialogManage.deleteGroup(mContext, ExitGroupChatAction(this))
        }
    }

    override fun onBackPressed() {
        // groupName is assigned only by the member-list observer; until it has run, back closes
        // the page without a result. The back arrow calls finish() without a result, so the
        // caller's callback is not invoked.
        if (::groupName.isInitialized) {
            // The member count sent back is memberCount from the last loaded record, not the size
            // of the displayed grid.
            setResult(Activity.RESULT_OK, intent.putExtra(BACK_DISPLAY_NAME_KEY, groupName)
                .putExtra(BACK_GROUP_MEMBER_SIZE_KEY, jeeGroupChat.memberCount))
        }
        finish()
    }

    companion object {
        private const val JEE_GROUP_ID = "jeeGroupId"
        private const val BACK_DISPLAY_NAME_KEY = "BACK_DISPLAY_NAME_KEY"
        private const val BACK_GROUP_MEMBER_SIZE_KEY = "BACK_GROUP_MEMBER_SIZE_KEY"

        /**
         * The context must be a FragmentActivity because the cast below requires it; resultOk runs
         * only on a RESULT_OK return.
         */
        fun start(context: Context, jeeGroupId: Long, resultOk: (groupName: String, memberSize: Int) -> Unit) {
            val args: Bundle? = bundleOf(JEE_GROUP_ID to jeeGroupId)
            val activity = context as FragmentActivity
            val intent = Intent(activity, GroupChatSettingActivity::class.java)
            if (args != null) {
                intent.putExtras(args)
            }
            // 通过无界面的 EmptyFragment 接收页面返回结果
            var fragment: Fragment? = activity.supportFragmentManager
                .findFragmentByTag(EmptyFragment::class.java.simpleName)
            // One EmptyFragment per activity is reused through its tag; executePendingTransactions
            // attaches a new one at once so it can start the activity immediately.
            if (fragment == null) {
                fragment = EmptyFragment()
                activity.supportFragmentManager.beginTransaction()
                    .add(fragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
                activity.supportFragmentManager.executePendingTransactions()
            }
            (fragment as EmptyFragment).startActivityForResult(intent) { _, resultCode, data ->
                if (resultCode == Activity.RESULT_OK && data != null) {
                    resultOk(
                        data.getStringExtra(BACK_DISPLAY_NAME_KEY) ?: "",
                        data.getIntExtra(BACK_GROUP_MEMBER_SIZE_KEY, 0)
                    )
                }
            }
        }
    }

    /**
     * RecyclerView的适配器，设置成员头像与名称TextView
     */
    class GroupChatSettingMemberAdapter :
        BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_group_setting_member) {
        /**
         * Holders are recycled, so each branch sets the name visibility and the content
         * description again; otherwise a reused holder would keep a sentinel's hidden name or
         * label.
         */
        override fun convert(holder: BaseViewHolder, item: UserBean) {
            when {
                item.id == -1L -> {
                    holder.setGone(R.id.tv_item_group_chat_setting_member_name, true)
                    holder.setImageResource(R.id.iv_item_group_chat_setting_member_head, R.drawable.ic_group_chat_add)
                    holder.getView<ImageView>(R.id.iv_item_group_chat_setting_member_head).contentDescription = "添加成员"
                }
                item.id == -2L -> {
                    holder.setGone(R.id.tv_item_group_chat_setting_member_name, true)
                    holder.setImageResource(R.id.iv_item_group_chat_setting_member_head, R.drawable.ic_group_chat_subtract)
                    holder.getView<ImageView>(R.id.iv_item_group_chat_setting_member_head).contentDescription = "删除成员"
                }
                else -> {
                    holder.setGone(R.id.tv_item_group_chat_setting_member_name, false)
                    holder.setText(R.id.tv_item_group_chat_setting_member_name, item.getDisplayName(true))
                    holder.getView<ImageView>(R.id.iv_item_group_chat_setting_member_head).contentDescription = null

                    //头像的加载
                    val headImg = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(item.fileDesc)
                    // A null fileDesc gives null key and iv, and Glide then falls back to the
                    // default head drawable as its placeholder.
                    val fileImgBean = FileImgBean(headImg, item.fileDesc?.key, item.fileDesc?.iv)
                    GlideUtils.setRoundedCorner(
                        holder.getView<ImageView>(R.id.iv_item_group_chat_setting_member_head),
                        R.drawable.ic_default_head,
                        fileImgBean
                    )
                }
            }
        }
    }
}
