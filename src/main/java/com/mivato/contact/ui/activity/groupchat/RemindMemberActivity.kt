/*
 * Lets the user pick a group member to @-mention and returns the choice to the caller through a
 * callback. start adds or reuses a headless EmptyFragment on the calling FragmentActivity and
 * launches this screen for a result; on RESULT_OK it reads the user id and display name extras.
 * The screen loads members through GroupChatViewModel, drops the logged-in user, sorts them by
 * letter with "#" last, and shows them in GroupContactsAdapter. Picking a member, picking
 * everyone, or leaving through back or the back icon all finish with RESULT_OK and the activity's
 * own intent.
 */
package com.mivato.contact.ui.activity.groupchat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.im.bean.po.UserBean
import com.mivato.im.enums.GroupChatMemberLevel
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.ext.setOnItemClickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.glide.FileImgBean
import unnamed.GroupChatViewModel
import unnamed.letter

class RemindMemberActivity : WTMVVMActivity<GroupChatViewModel>() {
    private val ivRemindMemberBack by lazy { findViewById<ImageView>(R.id.iv_remind_member_back) }
    private val tvRemindMemberAll by lazy { findViewById<TextView>(R.id.tv_remind_member_all) }
    private val vRemindMemberDivide by lazy { findViewById<View>(R.id.v_remind_member_divide) }
    private val tvRemindMemberHint by lazy { findViewById<TextView>(R.id.tv_remind_member_hint) }
    private val rvRemindMemberList by lazy { findViewById<RecyclerView>(R.id.rv_remind_member_list) }
    private val groupContactsAdapter by lazy { GroupContactsAdapter() }

    /**
     * Falls back to -1 when the caller passed no group id.
     */
    private val groupId: Long by lazy { intent.getLongExtra(GROUP_ID, -1) }
    /**
     * Resolved on first access in initView; null means the view model has no such group, and the
     * screen closes at once.
     */
    private val jeeGroupChat by lazy { viewModel.getGroupChat(groupId) }

    companion object {
        private const val GROUP_ID = "groupId"
        private const val USER_ID = "userId"
        private const val DISPLAY_NAME = "displayName"

        /**
         * @param context Context
         * @param resultOk 选择@的用户id和昵称
         */
        fun start(context: Context, groupId: Long, resultOk: (userId: Long, displayName: String) -> Unit) {
            val bundle = bundleOf(GROUP_ID to groupId)
            // start needs a FragmentActivity; passing any other Context fails at this cast.
            val intent = Intent(context as FragmentActivity, RemindMemberActivity::class.java)
            intent.putExtras(bundle)
            // Looks the fragment up by its class simple name, so repeated calls reuse one
            // EmptyFragment instead of adding another.
            var emptyFragment = context.supportFragmentManager
                    .findFragmentByTag(EmptyFragment::class.java.simpleName)
            if (emptyFragment == null) {
                emptyFragment = EmptyFragment()
                context.supportFragmentManager.beginTransaction().add(emptyFragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
                // Runs the add right away so the fragment is attached before it launches the
                // activity below.
                context.supportFragmentManager.executePendingTransactions()
            }
            (emptyFragment as EmptyFragment).startActivityForResult(intent) { _, resultCode: Int, data: Intent? ->
                if (resultCode == Activity.RESULT_OK) {
                    // With no data, the callback gets userId -1 and an empty display name.
                    val resultIntent = data ?: Intent()
                    val userId = resultIntent.getLongExtra(USER_ID, -1)
                    val displayName = resultIntent.getStringExtra(DISPLAY_NAME) ?: ""
                    resultOk(userId, displayName)
                }
            }
        }
    }

    override fun initLayout(): Int = R.layout.activity_remind_member

    override fun initView() {
        // Stops before wiring the list so a missing group never reaches the adapter.
        if (jeeGroupChat == null) {
            finish()
            return
        }
        rvRemindMemberList.layoutManager = LinearLayoutManager(this)
        rvRemindMemberList.adapter = groupContactsAdapter
        // Only the group owner sees the everyone option, its divider and its hint.
        tvRemindMemberAll.visibility = if (jeeGroupChat?.level == GroupChatMemberLevel.OWNER) View.VISIBLE else View.GONE
        vRemindMemberDivide.visibility = if (jeeGroupChat?.level == GroupChatMemberLevel.OWNER) View.VISIBLE else View.GONE
        tvRemindMemberHint.visibility = if (jeeGroupChat?.level == GroupChatMemberLevel.OWNER) View.VISIBLE else View.GONE
    }

    override fun initData() {
        viewModel.getGroupChatMemberList(groupId)
        viewModel.groupChatMemberListLiveData.observe(this, {

        }, {
            // Removes the logged-in user, so nobody can mention themselves.
            it.removeAll { jeeUser -> jeeUser.id == IMSdk.SINGLETON.loginManager.loginInfoBean.id }
            // Entries whose letter is "#" sort after all others, and the rest sort by letter; for
            // example, letters B, #, A come out as A, B, #.
            it.sortWith(Comparator { o1: UserBean?, o2: UserBean? ->
                if (o1?.letter() == "#" && o2?.letter() == "#") 0
                else if (o2?.letter() == "#") -1
                else if (o1?.letter() == "#") 1
                else o1!!.letter().compareTo(o2?.letter()!!)
            })
            groupContactsAdapter.setList(it)
        }, {

        })
    }

    override fun onBackPressed() {
        // The returned intent carries only groupId, so the caller's callback runs with userId -1
        // and an empty name.
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun initListener() {
        ivRemindMemberBack.clickWithTrigger {
            // Same result as the system back press.
            setResult(RESULT_OK, intent)
            finish()
        }
        tvRemindMemberAll.clickWithTrigger {
            // userId -1 with the name "所有人" stands for the whole group.
            intent.putExtra(USER_ID, -1)
            intent.putExtra(DISPLAY_NAME, "所有人")
            setResult(RESULT_OK, intent)
            finish()
        }
        groupContactsAdapter.setOnItemClickWithTrigger { _, _, position ->
            val item = groupContactsAdapter.getItem(position)
            // Writes the choice into the intent that started this screen, which start's callback
            // reads back as USER_ID and DISPLAY_NAME.
            intent.putExtra(USER_ID, item.id)
            intent.putExtra(DISPLAY_NAME, item.userName)

            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private inner class GroupContactsAdapter : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_group_members) {
        override fun convert(helper: BaseViewHolder, item: UserBean) {
            // The owner badge is always hidden in this picker.
            helper.setGone(R.id.tv_item_group_members_groupOwner, true)
            val groupUser = viewModel.getGroupUser(groupId, item.deviceOwner)
            // The info line appears only when userType is not 1 and deviceOwner resolves to a
            // member of this group; it then shows that member's display name.
            helper.setGone(R.id.tv_item_group_members_info, item.userType == 1 || groupUser == null)
            groupUser?.let {
                helper.setText(R.id.tv_item_group_members_info, "主人：${it.getDisplayName(true)}")
            }
            helper.setText(R.id.tv_item_group_members_name, item.getDisplayName(true))
            val headImgUrl = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(item.fileDesc)
            // Key and iv from fileDesc go to GlideUtils with the URL, which loads a rounded avatar
            // and uses ic_default_head as the default.
            val fileImgBean = FileImgBean(headImgUrl, item.fileDesc?.key, item.fileDesc?.iv)
            GlideUtils.setRoundedCorner(helper.getView<ImageView>(R.id.iv_item_group_members_head), R.drawable.ic_default_head, fileImgBean)
        }

    }
}
