/*
 * Lets the user pick contacts and then either opens a one-to-one chat or asks the view model to
 * create a group chat. The contact list view and the bottom selection bar share the bean objects
 * and operationSelectedList. Each bean's state is 0 for unselected, 1 for selected or 2 for
 * locked. Ids passed in the irrevocable extra are locked: they cannot be toggled or cancelled, and
 * they are always appended to the ids that are sent. Taps in the list and cancels in the bar both
 * toggle through operationSelectList, which updates the shared list, the bar and the list view in
 * turn.
 */
package com.mivato.contact.ui.activity.groupchat

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf

import com.mivato.appext.AppRouteManager
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.contact.ui.activity.operation.ContactListView
import com.mivato.contact.ui.activity.operation.ContactsOperationSearchActivity
import com.mivato.contact.ui.activity.operation.SelectContactListView
import com.mivato.contact.ui.bean.OperationSelectedBean
import com.mivato.conversationext.RouteManager
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage

import com.mivato.imsdk.IMSdk

import unnamed.ContactsOperationConstant
import unnamed.GroupChatViewModel

class StartGroupChatOperationActivity : WTMVVMActivity<GroupChatViewModel>() {

    private val ivSelectGroupChatBack: ImageView by lazy {
        findViewById(R.id.iv_select_group_chat_back)
    }
    private val tvSelectGroupChatTitle: TextView by lazy {
        findViewById(R.id.tv_select_group_chat_title)
    }
    private val tvSelectGroupChatSearch: TextView by lazy {
        findViewById(R.id.tv_select_group_chat_search)
    }
    val clvSelectContactContainer: ContactListView by lazy {
        findViewById(R.id.clv_select_contact_container)
    }
    val flSelectGroupChatContainer: SelectContactListView by lazy {
        findViewById(R.id.fl_select_group_chat_container)
    }

    /**
     * Chooses the button text and title in initView; a missing extra falls back to 0.
     */
    private val type by lazy {
        intent.getIntExtra("type", 0)
    }

    /**
     * Contacts currently chosen by the user, shared with the bottom bar and replaced wholesale by
     * the search screen's result.
     */
    var operationSelectedList: MutableList<OperationSelectedBean> = ArrayList()

    /**
     * Ids fixed in the selection; a missing extra gives an empty array, so nothing is locked.
     */
    private val irrevocableList by lazy {
        intent.getLongArrayExtra(IRREVOCABLE_LIST) ?: LongArray(0)
    }

    override fun initLayout() = R.layout.activity_select_group_chat

    override fun initStatusBarDark() = true

    override fun initView() {
        flSelectGroupChatContainer.setText(ContactsOperationConstant.getButtonText(type))
        tvSelectGroupChatTitle.text = ContactsOperationConstant.getTitle(type)
    }

    override fun initData() {
        viewModel.getContactList()
        // The second callback receives the loaded list, and its states are synced before it is
        // shown so checkboxes match the current selection and the user's own entry is dropped.
        viewModel.contactListLiveData.observe(this, {

        }, {
            synchronousData(it)
            clvSelectContactContainer.setList(it)
            flSelectGroupChatContainer.setList(operationSelectedList)
        }, {})
        viewModel.createGroupChatLiveData.observe(this, {
            DialogManage.showLoading(mContext)
        }, {
            DialogManage.dismissLoading()
            AppRouteManager.backMainActivity(0)
            RouteManager.SINGLETON.startChatActivity(mContext, it, true)
            finish()
        }, {
            DialogManage.dismissLoading()
            // A code of 1 is shown as a toast; any other failure opens the group-failure dialog.
            if (it.code == 1) {
                ToastUtil.show(it.msg)
            } else {
                DialogManage.startGroupFailure(mContext, it.msg) { }
            }
        })
    }

    override fun initListener() {
        ivSelectGroupChatBack.clickWithTrigger {
            onBackPressed()
        }
        tvSelectGroupChatSearch.clickWithTrigger {
            ContactsOperationSearchActivity.start(
                this,
                ContactsOperationConstant.CONTACTS_TYPE1,
                LongArray(0),
                irrevocableList,
                operationSelectedList
            ) { selectList, isSubmit ->
                operationSelectedList = selectList
                // Submitting from search sends at once; otherwise the main list is resynced to the
                // returned selection and redrawn.
                if (isSubmit) send()
                else {
                    synchronousData(clvSelectContactContainer.data)
                    clvSelectContactContainer.notifyDataSetChanged()
                    flSelectGroupChatContainer.setList(operationSelectedList)
                }
            }
        }

        clvSelectContactContainer.setOnItemClickListener {
            operationSelectList(it)
        }

        // Cancelling from the bar is ignored for locked ids; otherwise the first bean in the main
        // list with that id is toggled, so both views stay in step.
        flSelectGroupChatContainer.setOnCancelSelectListener { id ->
            (irrevocableList.none { it == id }).also { canCancel ->
                if (canCancel) {
                    clvSelectContactContainer.data.filter { item ->
                        item.id == id
                    }.also {
                        if (it.isNotEmpty()) {
                            operationSelectList(it[0])
                        }
                    }
                }
            }

        }

        flSelectGroupChatContainer.setOnSubmitListener {
            send()
        }

    }


    private fun operationSelectList(item: OperationSelectedBean) {
        // Locked beans never toggle.
        if (item.state == 2) return
        // Toggles membership by id: if the id is absent, the item is added and marked 1; if
        // present, every entry with that id is removed and the item is marked 0.
        if (operationSelectedList.find {
                it.id == item.id
            }.also {
                if (it == null) {
                    operationSelectedList.add(item)
                    item.state = 1
                    flSelectGroupChatContainer.setList(operationSelectedList)
                } else {
                    operationSelectedList.removeAll {
                        it.id == item.id
                    }
                    item.state = 0
                    flSelectGroupChatContainer.remove(item)
                }
            } == null
        ) {
        }
        //同步 clv 选中信息
        isSelect()
        // The item may be a different object than the list's entries, so its state is copied onto
        // each list entry with the same id.
        clvSelectContactContainer.data.filter {
            it.id == item.id
        }.forEach {
            it.state = item.state
        }
        clvSelectContactContainer.notifyDataSetChanged()
    }

    /**
     * Recomputes states for a freshly loaded or resynced list and changes the list passed in.
     */
    fun synchronousData(list: MutableList<OperationSelectedBean>?) {
        //如果是选中了的（仅匹配一条） 勾选 checkbox 否则不勾选
        list?.forEach { op ->
            operationSelectedList.singleOrNull { op.id == it.id }.let {
                // singleOrNull yields null when two selected entries share the id, so such a
                // contact shows as unselected.
                op.state = if (it != null) 1 else {
                    0
                }
            }
        }
        // Runs on the list view's current data, which may still be the previous list on first
        // load; the locked pass below covers the list passed in.
        isSelect()
        // Drops the logged-in user so they cannot select themselves.
        list?.removeAll {
            it.id == IMSdk.SINGLETON.loginManager.loginInfoBean.id.toLong()
        }
        // Done after the selection pass so locked ids end at state 2 even when they are in
        // operationSelectedList.
        irrevocableList.forEach { id ->
            list?.forEach {
                if (id == it.id) {
                    it.state = 2
                }
            }
        }
    }

    /**
     * Reapplies state 2 to locked ids in the list view's data, undoing any state written over
     * them.
     */
    private fun isSelect() {

        irrevocableList.forEach { id ->
            clvSelectContactContainer.data.forEach {
                if (id == it.id) {
                    it.state = 2
                }
            }
        }
    }

    fun send() {
        // Example: selected ids [5] with no locked ids give [5] and open a direct chat; selected
        // [5] with locked [9] give [5, 9] and create a group.
        val list = operationSelectedList.map { it.id }
            .toMutableList().apply {
                this.addAll(irrevocableList.toMutableList())
            }
        // Any other size, zero included, goes to createGroupChat.
        if (list.size == 1) {
            AppRouteManager.backMainActivity(0)
            RouteManager.SINGLETON.startChatActivity(mContext, list[0])
        } else {
            viewModel.createGroupChat(list)
        }
    }

    companion object {
        private const val IRREVOCABLE_LIST = "irrevocableList"
        /**
         * Packs type and the locked ids as extras that the fields above read lazily.
         */
        fun start(context: Context, type: Int, irrevocableList: LongArray = LongArray(0)) {
            val bundle = bundleOf(
                "type" to type,
                IRREVOCABLE_LIST to irrevocableList
            )
            val intent = Intent(context, StartGroupChatOperationActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }
}
