/*
 * Lets the user search contacts and group chats and pick some of them, then hands the picks back
 * to the screen that opened it. start() launches it through a headless EmptyFragment, which
 * receives the result. initView loads the preselected list into the bottom SelectContactListView.
 * initData asks the view model for the contact list, and synchronousData then marks each entry's
 * state and filters the list. Typing and the keyboard search action filter allDataList through
 * getSearchList. Tapping a result or removing an avatar goes through operationSelectList, which
 * keeps operationSelectedList, the states in allDataList and the bottom bar in step. Leaving by
 * cancel or submit writes the selection and a send flag into the result intent.
 */
package com.mivato.contact.ui.activity.operation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.common.util.ui.KeyboardUtil
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.contact.repository.GroupChatRepository
import com.mivato.contact.ui.bean.OperationSelectedBean
import com.mivato.im.enums.MsgType
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.ext.setOnItemClickWithTrigger
import com.mivato.pub.manage.EmptyManager
import com.mivato.pub.util.FindUtil
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.GroupChatUtils
import com.mivato.pub.util.glide.FileImgBean
import com.mivato.pub.view.dialog.DialogManage
import unnamed.ContactsOperationConstant
import unnamed.ContactsOperationViewModel
import unnamed.addTextChangedListener
import unnamed.clearFocusHideSoftInput
import unnamed.showSoftInputFromWindow

class ContactsOperationSearchActivity : WTMVVMActivity<ContactsOperationViewModel>() {
    private val tvContactsOperationSearchCancel by lazy { findViewById<TextView>(R.id.tv_contacts_operation_search_cancel) }
    private val ivContactsOperationSearchDelete by lazy { findViewById<ImageView>(R.id.iv_contacts_operation_search_delete) }
    private val etContactsOperationSearchSearch by lazy { findViewById<EditText>(R.id.et_contacts_operation_search_search) }
    private val rvContactsOperationSearchList by lazy { findViewById<RecyclerView>(R.id.rv_contacts_operation_search_list) }
    private val flContactsOperationSearchContainer by lazy { findViewById<SelectContactListView>(R.id.fl_contacts_operation_search_container) }
    private val groupContactsAdapter by lazy { GroupContactsAdapter() }
    private val emptyView by lazy { EmptyManager.getEmptySearch(mContext) }
    /**
     * Defaults to 0 when the extra is absent. It sets the selection cap, the submit button text
     * and whether synchronousData applies the CONTACTS_TYPE2 filter.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }
    /**
     * Upper bound checked in operationSelectList before an entry is added. Entries that are
     * already selected can still be removed when the count is at or above it.
     */
    private val selectableNumber by lazy { ContactsOperationConstant.getSelectableNumber(type) }
    /**
     * This stays empty until the contact list is delivered in initData.
     */
    private var allDataList: MutableList<OperationSelectedBean> = mutableListOf()
    /**
     * Replaced in initView by the list passed in as SELECT_DATA. Membership is always compared by
     * id, not by object identity, because results and preselected beans can be different
     * instances.
     */
    private var operationSelectedList = mutableListOf<OperationSelectedBean>()
    /**
     * Null when the caller put no such extra. The safe calls in synchronousData then skip
     * exclusion entirely.
     */
    private val excludeList by lazy { intent.getLongArrayExtra(EXCLUDE_DATA) }
    private val doNotChooseList by lazy { intent.getLongArrayExtra(DO_NOT_CHOOSE) }
    override fun initLayout(): Int = R.layout.activity_contacts_operation_search
    override fun initStatusBarDark(): Boolean = true
    override fun initView() {
        etContactsOperationSearchSearch.showSoftInputFromWindow()
        flContactsOperationSearchContainer.setText(ContactsOperationConstant.getButtonText(type))
        operationSelectedList =
            (intent.getParcelableArrayListExtra<OperationSelectedBean>("SELECT_DATA")) as MutableList<OperationSelectedBean>? ?: arrayListOf()
        rvContactsOperationSearchList.layoutManager = LinearLayoutManager(this)
        rvContactsOperationSearchList.adapter = groupContactsAdapter
        // Shows the preselected avatars at once, before the contact list arrives.
        flContactsOperationSearchContainer.setList(operationSelectedList)
    }

    override fun initData() {
        viewModel.getContactList()
        // Only the success callback does work. Each delivery replaces allDataList and re-runs
        // synchronousData, so the states and exclusions are rebuilt against the current selection.
        viewModel.contactListLiveData.observe(this, {}, { dataList ->
            allDataList = dataList
            synchronousData()
        }, {})
    }

    override fun initListener() {
        tvContactsOperationSearchCancel.clickWithTrigger {
            onBackPressed()
        }
        //监听输入情况
        etContactsOperationSearchSearch.addTextChangedListener { s ->
            ivContactsOperationSearchDelete.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
        }
        ivContactsOperationSearchDelete.clickWithTrigger {
            // Clearing the field alone would leave old results on screen. search("") also empties
            // the adapter and removes the empty view, so no "no results" view is shown for a blank
            // query.
            etContactsOperationSearchSearch.setText("")
            search("")
        }
        //监听键盘的搜索按钮
        etContactsOperationSearchSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                // With a hardware Enter the callback fires for key down and key up. Consuming up
                // without searching makes the search run once. Soft keyboard actions pass a null
                // event and go straight through.
                if (event?.action == KeyEvent.ACTION_UP) return@setOnEditorActionListener true
                val strings = etContactsOperationSearchSearch.text.toString()
                // The query is trimmed before searching, so a field holding only spaces behaves
                // like a cleared one.
                search(strings.trim())
                //隐藏键盘
                KeyboardUtil.hideKeyboard(this, etContactsOperationSearchSearch)
                return@setOnEditorActionListener true
            }
            // Other editor actions are left to the default handling.
            false
        }
        //搜索结果点击
        groupContactsAdapter.setOnItemClickWithTrigger(0L) { _, _, position ->
            val item = groupContactsAdapter.getItem(position)
            operationSelectList(item)
        }
        //点击已选头像取消选择
        flContactsOperationSearchContainer.setOnCancelSelectListener { id ->
            operationSelectedList.filter { it.id == id }.let {
                if (it.isNotEmpty()) {
                    operationSelectList(it[0])
                }
            }
            true
        }
        //发送
        flContactsOperationSearchContainer.setOnSubmitListener {
            // Both this and onBackPressed set RESULT_OK. The caller always gets the current
            // selection and tells send from cancel by the backType flag.
            back(true)
            finish()
        }
    }

    override fun onBackPressed() {
        back(false)
        super.onBackPressed()
    }

    private fun search(value: String) {
        //清除输入框焦点隐藏键盘
        etContactsOperationSearchSearch.clearFocusHideSoftInput()
        //执行搜索
        if (value.isEmpty()) {
            // The empty view is attached only for a non-empty query. For example, a query "zz"
            // with no matches shows emptyView, while a blank query shows nothing.
            groupContactsAdapter.setList(arrayListOf())
            groupContactsAdapter.removeEmptyView()
        } else {
            groupContactsAdapter.setList(this.getSearchList(value))
            groupContactsAdapter.setEmptyView(emptyView)
        }
    }

    private fun back(isSend: Boolean) {
        // Puts the result extras onto the activity's own launch intent and returns that intent.
        // The selection is copied into a new ArrayList.
        intent.putExtras(
            bundleOf(
                Pair("backType", isSend)
            ).apply { putParcelableArrayList("result_select_data", ArrayList(operationSelectedList)) }
        )
        setResult(RESULT_OK, intent)
    }

    private inner class GroupContactsAdapter : BaseQuickAdapter<OperationSelectedBean, BaseViewHolder>(
        R.layout.item_contacts_operation_search
    ) {
        override fun convert(holder: BaseViewHolder, item: OperationSelectedBean) {
            // 0 means unselected and 1 selected. Any other value, as in the 2 that synchronousData
            // sets for do-not-choose ids, gets the normal icon.
            when (item.state) {
                0 -> holder.setImageResource(
                    R.id.iv_contacts_operation_search_select,
                    R.drawable.common_ic_sign_default
                )
                1 -> holder.setImageResource(
                    R.id.iv_contacts_operation_search_select,
                    R.drawable.common_ic_sign_selected
                )
                else -> holder.setImageResource(
                    R.id.iv_contacts_operation_search_select,
                    R.drawable.common_ic_sign_normal
                )
            }
            // Highlighting uses the field's current untrimmed text, not the trimmed query that
            // produced the list.
            val searchKey = etContactsOperationSearchSearch.text.toString()
            if (item.type == MsgType.CHAT) {
                val jeeUser = item.jeeUser!!
                // With a remark, the remark goes in the name row and the user name in the nickname
                // row. Otherwise the nickname rows are hidden and the user name takes the name
                // row.
                if (!jeeUser.userRemark.isNullOrEmpty()) {
                    holder.setGone(R.id.tv_contacts_operation_search_nickname_title, false)
                    holder.setGone(R.id.tv_contacts_operation_search_nickname, false)
                    holder.setText(
                        R.id.tv_contacts_operation_search_name,
                        FindUtil.findSearch(
                            ContextCompat.getColor(
                                context,
                                R.color.main_color
                            ), jeeUser.userRemark, searchKey
                        )
                    )
                    holder.setText(
                        R.id.tv_contacts_operation_search_nickname, FindUtil.findSearch(
                            ContextCompat.getColor(
                                context,
                                R.color.main_color
                            ),
                            jeeUser.userName,
                            searchKey
                        )
                    )
                } else {
                    holder.setGone(R.id.tv_contacts_operation_search_nickname_title, true)
                    holder.setGone(R.id.tv_contacts_operation_search_nickname, true)
                    holder.setText(
                        R.id.tv_contacts_operation_search_name, FindUtil.findSearch(
                            ContextCompat.getColor(
                                context,
                                R.color.main_color
                            ),
                            jeeUser.userName,
                            searchKey
                        )
                    )
                }
                val headImgUrl = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(jeeUser.fileDesc)
                // A null fileDesc gives a null key and iv, and the default head drawable is passed
                // as the fallback.
                val fileImgBean = FileImgBean(
                    headImgUrl,
                    jeeUser.fileDesc?.key,
                    jeeUser.fileDesc?.iv
                )
                GlideUtils.setRoundedCorner(
                    holder.getView(R.id.iv_contacts_operation_search_head),
                    R.drawable.ic_default_head, fileImgBean
                )
            } else if (item.type == MsgType.GROUP_CHAT) {
                // Rows are recycled, so visibility is reset for every bind rather than only where
                // it differs.
                holder.setGone(R.id.tv_contacts_operation_search_name, false)
                val groupChatBean = item.jeeGroupChat!!
                // An unnamed group shows a name built from its member list. getSearchList matches
                // against the same built name, so the highlighted text is the text that was
                // searched.
                val groupChatName = if (groupChatBean.name.isNullOrEmpty()) {
                    val groupChatMemberList = GroupChatRepository.getGroupChatMemberList(item.id)
                    GroupChatUtils.createGroupChatName(groupChatMemberList)
                } else {
                    groupChatBean.name
                }
                holder.setText(
                    R.id.tv_contacts_operation_search_name,
                    FindUtil.findSearch(
                        ContextCompat.getColor(
                            context,
                            R.color.main_color
                        ),
                        groupChatName,
                        searchKey
                    )
                )
                // Hides the nickname rows, which a recycled contact row may have left visible.
                holder.setGone(R.id.tv_contacts_operation_search_nickname_title, true)
                holder.setGone(R.id.tv_contacts_operation_search_nickname, true)
                GlideUtils.setRoundedCorner(
                    holder.getView(R.id.iv_contacts_operation_search_head),
                    R.drawable.ic_default_head, GroupChatUtils.displayHead(item.id, groupChatBean.fileDesc)
                )
            }
        }
    }

    /**选中/取消选中**/
    private fun operationSelectList(item: OperationSelectedBean) {
        // State 2 marks an id from the do-not-choose list. Tapping it changes nothing.
        if (item.state == 2) {
            //如果不可选直接返回
            return
        }
        if (!operationSelectedList.any { it.id == item.id }) {
            // Example: with selectableNumber 9 and nine entries selected, tapping a tenth opens
            // the limit dialog and leaves every list unchanged.
            if (operationSelectedList.size >= selectableNumber) {
                DialogManage.groupLimitDialog(mContext, selectableNumber) {}
                return
            }
            operationSelectedList.add(item)
            item.state = 1
            // allDataList may hold a different instance with the same id, so states there are
            // updated by id as well as on the tapped item.
            allDataList.filter { it.id == item.id }.forEach {
                it.state = 1
            }
            flContactsOperationSearchContainer.setList(operationSelectedList)
        } else {
            // Removes every selected entry with this id, then drops the avatar from the bottom
            // bar.
            operationSelectedList.removeAll { it.id == item.id }
            item.state = 0
            allDataList.filter { it.id == item.id }.forEach {
                it.state = 0
            }
            flContactsOperationSearchContainer.remove(item)
        }
        // Rebuilds the results from the current text so the selection icons refresh. An empty
        // field yields an empty list.
        groupContactsAdapter.setList(getSearchList(etContactsOperationSearchSearch.text.toString()))
    }

    private fun getSearchList(value: String): List<OperationSelectedBean> {
        val searchList = mutableListOf<OperationSelectedBean>()
        // A blank query never matches anything, so the list is empty rather than showing all
        // entries.
        if (value.isEmpty()) {
            return searchList
        }
        // Contacts match on remark or user name. Every other type is treated as a group chat and
        // matches on its stored name or on the name built from its members. The member list is
        // fetched for each group entry on every search.
        return allDataList.filter { item ->
            if (item.type == MsgType.CHAT) {
                val jeeUser = item.jeeUser
                //查询备注名或者昵称
                FindUtil.findMatching(jeeUser?.userRemark, value) || FindUtil.findMatching(
                    jeeUser?.userName,
                    value
                )
            } else {
                val jeeGroup = item.jeeGroupChat
                val groupChatMemberList = GroupChatRepository.getGroupChatMemberList(item.id)
                //查询群名称或默认群名称
                FindUtil.findMatching(jeeGroup?.name, value) || FindUtil.findMatching(
                    GroupChatUtils.createGroupChatName(
                        groupChatMemberList
                    ), value
                )
            }
        }.distinctBy { it.id }.toMutableList()
    }

    companion object {
        private const val EXCLUDE_DATA = "excludeList" //过滤名单
        private const val DO_NOT_CHOOSE = "doNotChoose" //不选名单
        /**
         * The context is cast to FragmentActivity, so callers must pass one. The result arrives
         * through the resultData callback rather than onActivityResult.
         */
        fun start(
            context: Context,
            type: Int,
            excludeList: LongArray,
            doNotChooseList: LongArray,
            selectData: List<OperationSelectedBean>,
            resultData: (MutableList<OperationSelectedBean>, Boolean) -> Unit
        ) {
            val bundle = bundleOf(
                Pair("type", type),
                Pair(EXCLUDE_DATA, excludeList),
                Pair(DO_NOT_CHOOSE, doNotChooseList)
            ).apply { putParcelableArrayList("SELECT_DATA", ArrayList(selectData)) }
            val intent = Intent(context, ContactsOperationSearchActivity::class.java)
            intent.putExtras(bundle)
            ((context) as FragmentActivity).let {
                // Reuses the headless fragment found by tag. When none exists, one is added and
                // pending transactions run at once so it is attached before it starts the
                // activity.
                var fragment =
                    it.supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
                if (fragment == null) {
                    fragment = EmptyFragment()
                    it.supportFragmentManager.beginTransaction().add(
                        fragment, EmptyFragment::class.java.simpleName
                    ).commitAllowingStateLoss()
                    it.supportFragmentManager.executePendingTransactions()
                }
                (fragment as EmptyFragment).startActivityForResult(intent) { _, resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        // Missing result data is treated as an empty Intent, which makes backType
                        // read as false.
                        val requireData = data ?: Intent()
                        val selectList = requireData.getParcelableArrayListExtra<OperationSelectedBean>(
                            "result_select_data"
                        )
                        val backType = requireData.getBooleanExtra("backType", false)
                        resultData(selectList?.toMutableList()!!, backType)
                    }
                }
            }
        }
    }

    private fun synchronousData() {
        // Each entry's state is reset from the selection: 1 when exactly one selected entry has
        // its id, 0 otherwise. Any stale 1 or 2 from an earlier delivery is cleared.
        allDataList.forEach { item ->
            //同步已选中状态
            operationSelectedList.filter { selectedItem ->
                selectedItem.id == item.id
            }.let { list ->
                item.state = if (list.size == 1) {
                    1
                } else {
                    0
                }
            }
        }
        //该类型下单独过滤
        if (type == ContactsOperationConstant.CONTACTS_TYPE2) {
            // Under CONTACTS_TYPE2, contacts with userType 2 and the logged-in user's own id are
            // removed outright, so they cannot appear in results.
            allDataList.removeAll { item ->
                //去除机器人
                (item.type == MsgType.CHAT && item.jeeUser?.userType == 2)
                        //去除自己
                        || item.id == IMSdk.SINGLETON.loginManager.loginInfoBean.id
            }
        }
        //去除所有排除名单中的数据
        excludeList?.forEach { exclude ->
            allDataList.removeAll { it.id == exclude }
        }
        //将所有不可选名单置为不可选状态
        doNotChooseList?.forEach { doNotChoose ->
            allDataList.filter {
                it.id == doNotChoose
            }.forEach {
                it.state = 2
            }
        }
    }
}
