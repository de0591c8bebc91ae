/*
 * Lets the user pick contacts to add to an existing group chat. The view model loads the contact
 * list and the member list at the same time, and the views are filled only once both have arrived,
 * with current members marked as not selectable. Taps in the list, cancels in the selected panel
 * and results from the search page all update operationSelectedList, and each contact's state
 * field is kept in step with that list. Sending passes the selected ids to the view model, and on
 * success the screen finishes with RESULT_OK. The companion's start launches the screen through a
 * headless EmptyFragment and runs a callback only on RESULT_OK.
 */
package com.mivato.contact.ui.activity.groupchat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.contact.ui.activity.operation.ContactListView
import com.mivato.contact.ui.activity.operation.ContactsOperationSearchActivity
import com.mivato.contact.ui.activity.operation.SelectContactListView
import com.mivato.contact.ui.bean.OperationSelectedBean
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage
import unnamed.ContactsOperationConstant
import unnamed.GroupChatViewModel

class AddGroupMemberActivity : WTMVVMActivity<GroupChatViewModel>() {

    private val ivSelectGroupChatBack by lazy { findViewById<ImageView>(R.id.iv_select_group_chat_back) }
    private val tvSelectGroupChatTitle by lazy { findViewById<TextView>(R.id.tv_select_group_chat_title) }
    private val tvSelectGroupChatSearch by lazy { findViewById<TextView>(R.id.tv_select_group_chat_search) }
    internal val clvSelectContactContainer: ContactListView by lazy { findViewById<ContactListView>(R.id.clv_select_contact_container) }
    internal val flSelectGroupChatContainer: SelectContactListView by lazy { findViewById<SelectContactListView>(R.id.fl_select_group_chat_container) }

    // Operation type used for the button text, the title and the search page
    private val type: Int by lazy { ContactsOperationConstant.CONTACTS_TYPE4 }
    /**
     * Falls back to 0L when the extra is missing, and that value is then used for both the member
     * request and the add request.
     */
    private val groupChatId: Long by lazy { intent.getLongExtra(GROUP_CHAT_ID, 0L) }

    /**
     * Filled by two separate observers that can arrive in either order, so readers check
     * isInitialized before using it.
     */
    private lateinit var contactList: List<OperationSelectedBean>
    private lateinit var memberList: List<UserBean>

    /**
     * Holds the current selection; the search page's callback replaces it with a whole new list.
     */
    internal var operationSelectedList = mutableListOf<OperationSelectedBean>()

    override fun initLayout(): Int = R.layout.activity_select_group_chat
    override fun initStatusBarDark(): Boolean = true

    override fun initView() {
        flSelectGroupChatContainer.setText(ContactsOperationConstant.getButtonText(type))
        tvSelectGroupChatTitle.text = ContactsOperationConstant.getTitle(type)
    }

    override fun initData() {
        // Both requests are started before the observers are attached; the second block of each
        // observe call receives the loaded list.
        viewModel.getContactList()
        viewModel.getGroupChatMemberList(groupChatId)
        viewModel.contactListLiveData.observe(this, {}, {
            // Changes the incoming list in place: states are set from the current selection and
            // the logged-in user is removed before the list is stored.
            synchronousData(it)
            contactList = it
            // Called from both observers, so whichever list arrives second is the one that fills
            // the views.
            doNotChoose()
        }, {})
        viewModel.groupChatMemberListLiveData.observe(this, {}, {
            memberList = it
            doNotChoose()
        }, {})
        viewModel.addGroupMembersLiveData.observe(this, {
            DialogManage.showLoading(mContext)
        }, {
            DialogManage.dismissLoading()
            setResult(Activity.RESULT_OK)
            finish()
        }, {
            DialogManage.dismissLoading()
            when {
                // A code of 1 or -1 shows only a toast; any other code opens the group-failure
                // dialog, whose callback does nothing.
                it.code == 1 || it.code == -1 -> {
                    ToastUtil.show(it.msg)
                }
                else -> {
                    DialogManage.startGroupFailure(mContext, it.msg) {
                    }
                }
            }
        })
    }

    override fun initListener() {
        ivSelectGroupChatBack.clickWithTrigger { onBackPressed() }
        tvSelectGroupChatSearch.clickWithTrigger {
            // Search stays inactive until the member ids exist, because they are passed to the
            // search page.
            if (!this::memberList.isInitialized) return@clickWithTrigger
            ContactsOperationSearchActivity.start(
                this,
                type,
                longArrayOf(),
                memberList.map { it.id }.toLongArray(),
                operationSelectedList
            ) { selectData, send ->
                operationSelectedList = selectData
                // When the search page returns without sending, the list states are rebuilt from
                // the new selection and both views are redrawn; otherwise the selection is
                // submitted right away.
                if (!send) {
                    synchronousData(clvSelectContactContainer.data)
                    clvSelectContactContainer.notifyDataSetChanged()
                    flSelectGroupChatContainer.setList(operationSelectedList)
                } else {
                    send()
                }
            }
        }
        clvSelectContactContainer.setOnItemClickListener { operationSelectList(it) }
        // Finds the list entry with the cancelled id and toggles it, which removes it from the
        // selection; returns true in either case.
        flSelectGroupChatContainer.setOnCancelSelectListener {
            clvSelectContactContainer.data.filter { bean ->
                bean.id == it
            }.let {
                if (it.isNotEmpty()) {
                    operationSelectList(it[0])
                }
            }
            true
        }
        flSelectGroupChatContainer.setOnSubmitListener { send() }
    }

    // States: 0 unselected, 1 selected, 2 already a member (not selectable)
    private fun operationSelectList(item: OperationSelectedBean) {
        // Toggle example: tapping a contact in state 0 adds it and sets state 1, and tapping it
        // again removes it and sets state 0. Members (state 2) ignore taps.
        if (item.state == 2) return
        if (operationSelectedList.none { bean -> bean.id == item.id }) {
            operationSelectedList.add(item)
            item.state = 1
            flSelectGroupChatContainer.setList(operationSelectedList)
        } else {
            operationSelectedList.removeAll { bean -> bean.id == item.id }
            item.state = 0
            flSelectGroupChatContainer.remove(item)
        }
        isSelect()
        // The tapped item may be a different instance from the one in the list, for example when
        // it comes from search, so every list entry with the same id copies its state.
        clvSelectContactContainer.data.filter { it.id == item.id }
            .forEach { it.state = item.state }
        clvSelectContactContainer.notifyDataSetChanged()
    }

    internal fun synchronousData(list: MutableList<OperationSelectedBean>?) {
        list?.forEach { bean ->
            bean.state =
                if (operationSelectedList.count { it.id == bean.id } == 1) 1 else 0
        }
        // This pass resets every state to 0 or 1, so members must then be marked as 2 again.
        isSelect()
        list?.removeAll { it.id == IMSdk.SINGLETON.loginManager.loginInfoBean.id }
    }

    private fun doNotChoose() {
        // Example: with contacts A, B, C and members B and C, only A remains selectable and B and
        // C get state 2.
        if (this::contactList.isInitialized && this::memberList.isInitialized) {
            contactList.forEach { bean ->
                memberList.forEach {
                    if (bean.id == it.id) {
                        bean.state = 2
                    }
                }
            }
            clvSelectContactContainer.setList(contactList)
            flSelectGroupChatContainer.setList(operationSelectedList)
        }
    }

    /**
     * Puts back the not-selectable mark on members after states have been recomputed.
     */
    private fun isSelect() {
        clvSelectContactContainer.data.forEach { bean ->
            memberList.forEach {
                if (bean.id == it.id) {
                    bean.state = 2
                }
            }
        }
    }

    internal fun send() {
        // Ids are sent in the order they were selected.
        val ids = operationSelectedList.map { it.id }
        viewModel.addGroupMembers(groupChatId, ids);
    }

    companion object {
        private const val GROUP_CHAT_ID = "groupChatId"
        fun start(context: Context, groupChatId: Long, resultOk: () -> Unit) {
            val bundle = bundleOf(Pair(GROUP_CHAT_ID, groupChatId))
            val startActivityIntent = Intent(context, AddGroupMemberActivity::class.java)
            startActivityIntent.putExtras(bundle)
            // Reuses the EmptyFragment found by its tag if one is present; context must be a
            // FragmentActivity or the cast throws.
            var fragment =
                (context as FragmentActivity).supportFragmentManager.findFragmentByTag(
                    EmptyFragment::class.java.simpleName
                )
            if (fragment == null) {
                fragment = EmptyFragment()
                context.supportFragmentManager
                    .beginTransaction()
                    .add(fragment, EmptyFragment::class.java.simpleName)
                    .commitAllowingStateLoss()
                // Runs the pending add right away so the fragment is attached before
                // startActivityForResult is called on it.
                context.supportFragmentManager.executePendingTransactions()
            }
            (fragment as EmptyFragment).startActivityForResult(
                startActivityIntent,
                fun(requestCode: Int, resultCode: Int, intent: Intent?) {
                    // Only RESULT_OK triggers the callback; pressing back or any other result does
                    // nothing.
                    if (resultCode == Activity.RESULT_OK) {
                        if (intent == null) Intent() else intent
                        resultOk()
                    }
                })
        }
    }
}
