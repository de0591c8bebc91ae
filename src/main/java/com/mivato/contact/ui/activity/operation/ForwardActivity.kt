/*
 * Lets the user pick chats and group chats as targets for a forwarded message or a share, then
 * returns the picks to the caller. The companion start attaches a headless EmptyFragment to the
 * calling activity and launches this screen for a result through it; on RESULT_OK it turns the
 * returned OperationSelectedBean list into (id, MsgType) pairs for the callback. Inside, the view
 * model loads candidate rows minus excludeList, and the adapter shows them. operationSelectedList
 * is the shared selection that adapter rows, the bottom SelectContactListView and the search and
 * contact sub-screens all read and replace. A message listener routes back through RouteManager
 * when the forwarded message is recalled.
 */
package com.mivato.contact.ui.activity.operation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Pair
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
import com.mivato.contact.ui.bean.OperationSelectedBean
import com.mivato.conversationext.RouteManager
import com.mivato.im.bean.po.MsgBean
import com.mivato.im.enums.MsgStatus
import com.mivato.im.enums.MsgType
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.OnMsgListener
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.ext.setOnItemClickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.GroupChatUtils
import com.mivato.pub.util.glide.FileImgBean
import com.mivato.pub.view.dialog.DialogManage
import unnamed.ContactsOperationConstant
import unnamed.ContactsOperationViewModel

class ForwardActivity : WTMVVMActivity<ContactsOperationViewModel>() {
    private val ivForwardBack by lazy { findViewById<ImageView>(R.id.iv_forward_back) }
    private val tvForwardContainerTitle by lazy { findViewById<TextView>(R.id.tv_forward_container_title) }
    private val tvSelectGroupChatTitle by lazy { findViewById<TextView>(R.id.tv_select_group_chat_title) }
    private val tvForwardSearch by lazy { findViewById<TextView>(R.id.tv_forward_search) }
    private val tvForwardContactSelect by lazy { findViewById<TextView>(R.id.tv_forward_contact_select) }
    private val rvForwardList by lazy { findViewById<RecyclerView>(R.id.rv_forward_list) }
    private val flForwardContainer by lazy { findViewById<SelectContactListView>(R.id.fl_forward_container) }
    private val groupContactsAdapter by lazy { GroupContactsAdapter() }
    /**
     * Defaults to 0 when the extra is absent; it picks the selection limit, the container button
     * text and the title through ContactsOperationConstant.
     */
    private val type by lazy {
        intent.getIntExtra("type", 0)
    }
    /**
     * Upper bound on operationSelectedList size, checked only when adding in operationSelectList.
     */
    private val selectableNumber by lazy {
        ContactsOperationConstant.getSelectableNumber(type)
    }
    /**
     * Sub-screen callbacks replace this whole list, so code must read the field each time rather
     * than keep a reference to an older list.
     */
    private var operationSelectedList: MutableList<OperationSelectedBean> = arrayListOf()

    //排除
    private val excludeList by lazy {
        // An empty array when the extra is missing, so the view model is then given no ids to
        // leave out.
        intent.getLongArrayExtra("SELECT_DATA") ?: longArrayOf()
    }

    /**
     * Null when the screen was opened through startShare, which puts no MSG_BEAN extra.
     */
    private val msgBean by lazy { intent.getParcelableExtra<MsgBean>(MSG_BEAN) }

    companion object {
        private const val MSG_BEAN = "msgBean"
        fun startForward(context: Context, msgBean: MsgBean, resultOk: (MutableList<Pair<Long, MsgType>>) -> Unit) {
            // The message's own target id is excluded so it is not offered as a forward
            // destination.
            val excludeList = longArrayOf(msgBean.toId)
            start(context, bundleOf(
                    "type" to ContactsOperationConstant.CONTACTS_TYPE3,
                    "SELECT_DATA" to excludeList,
                    MSG_BEAN to msgBean
            ), resultOk)
        }

        fun startShare(context: Context, excludeList: LongArray, resultOk: (MutableList<Pair<Long, MsgType>>) -> Unit) {
            start(context, bundleOf(
                    "type" to ContactsOperationConstant.CONTACTS_TYPE6,
                    "SELECT_DATA" to excludeList), resultOk)
        }

        /**
         * The context must be a FragmentActivity, because the result is routed through a fragment
         * it hosts; any other context fails the cast.
         */
        fun start(context: Context, bundle: Bundle, resultOk: (MutableList<Pair<Long, MsgType>>) -> Unit) {
            (context as FragmentActivity).apply {
                val intent = Intent(this, ForwardActivity::class.java)
                intent.putExtras(bundle)
                // The fragment is looked up by tag first, so repeated launches reuse one headless
                // EmptyFragment.
                var fragment = supportFragmentManager
                        .findFragmentByTag(EmptyFragment::class.java.simpleName)
                if (fragment == null) {
                    fragment = EmptyFragment()
                    supportFragmentManager
                            .beginTransaction()
                            .add(fragment, EmptyFragment::class.java.simpleName)
                            .commitAllowingStateLoss()
                    // Runs the add now, so the fragment is attached before startActivityForResult
                    // is called on it just below.
                    supportFragmentManager.executePendingTransactions()
                }
                (fragment as EmptyFragment).startActivityForResult(intent) { requestCode: Int, resultCode: Int, data: Intent? ->
                    if (resultCode == Activity.RESULT_OK) {
                        // Reads the list that back() stored under "result_select_data".
                        val list = (data ?: Intent()).getParcelableArrayListExtra<OperationSelectedBean>("result_select_data") as MutableList<OperationSelectedBean>
                        // Every bean must carry a non-null type here, since it is forced with !!.
                        resultOk(list.map { Pair(it.id, it.type!!) }.toMutableList())
                    }
                }
            }
        }
    }

    override fun initLayout() = R.layout.activity_forward

    override fun initStatusBarDark() = true

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initListener, so the listener does not outlive this
        // screen.
        IMSdk.SINGLETON.msgManager.unregisterOnMessageListener(onMsgListener)
    }

    override fun initView() {
        rvForwardList.layoutManager = LinearLayoutManager(this)
        rvForwardList.adapter = groupContactsAdapter
        flForwardContainer.setText(ContactsOperationConstant.getButtonText(type))
        tvSelectGroupChatTitle.text = ContactsOperationConstant.getTitle(type)
    }

    override fun initData() {
        // The list is requested first and then observed; the middle lambda hides the header when
        // the list is empty and fills the adapter.
        viewModel.getOperationList(excludeList)
        viewModel.operationLiveData.observe(this, {}, {
            tvForwardContainerTitle.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            groupContactsAdapter.setList(it)
        }, {})
    }

    override fun initListener() {
        ivForwardBack.clickWithTrigger {
            finish()
        }
        IMSdk.SINGLETON.msgManager.registerOnMessageListener(onMsgListener)
        tvForwardSearch.clickWithTrigger {
            // The search screen gets the current selection and hands back a full replacement list
            // plus a flag; when complete, the result is set and the screen closes, otherwise row
            // states are resynced from the new list and both views are redrawn.
            ContactsOperationSearchActivity.start(this, type, excludeList,longArrayOf(), operationSelectedList) { data: MutableList<OperationSelectedBean>, isComplete: Boolean ->
                operationSelectedList = data
                if (isComplete) {
                    back(true)
                    finish()
                } else {
                    synchronousData(groupContactsAdapter.data)
                    groupContactsAdapter.notifyDataSetChanged()
                    flForwardContainer.setList(operationSelectedList)
                }
            }
        }
        tvForwardContactSelect.clickWithTrigger {
            // Uses the same callback protocol as the search screen, so either sub-screen can
            // finish the whole flow.
            ForwardContactsOperationActivity.start(this, type, excludeList, operationSelectedList) { data,  isComplete: Boolean ->
                operationSelectedList = data
                if (isComplete) {
                    back(true)
                    finish()
                } else {
                    synchronousData(groupContactsAdapter.data)
                    groupContactsAdapter.notifyDataSetChanged()
                    flForwardContainer.setList(operationSelectedList)
                }
            }
        }
        // The 0L is the trigger interval handed to setOnItemClickWithTrigger; each tap goes
        // through the shared toggle.
        groupContactsAdapter.setOnItemClickWithTrigger(0L) { _, _, position ->
            operationSelectList(groupContactsAdapter.getItem(position))
        }
        this.flForwardContainer.apply {
            this.setOnCancelSelectListener {
                // A cancel from the container is sent through the same toggle, using the adapter
                // row with that id. If no row matches, the selected entry with that id is toggled.
                groupContactsAdapter.data.filter { operationSelectedBean -> operationSelectedBean.id == it }.apply {
                    if (isNotEmpty()) operationSelectList(this[0])
                    else operationSelectedList.firstOrNull { selectedBean -> selectedBean.id == it }?.let { selectedBean -> operationSelectList(selectedBean) }
                }
                // Always reports the cancel as handled, even when no entry matched the id.
                return@setOnCancelSelectListener true
            }
            // Submitting returns the current selection without further checks.
            setOnSubmitListener {
                back(true)
                finish()
            }
        }

    }

    /**
     * Toggles by id, not by object: an absent id is added only while below selectableNumber, and a
     * present one is removed. With a limit of 9 and 9 selected, tapping a new row only shows the
     * limit dialog and changes nothing, but tapping a selected row still removes it.
     */
    private fun operationSelectList(item: OperationSelectedBean) {
        if (operationSelectedList.none { it.id == item.id }) {
            var currentLimit = operationSelectedList.size
            if (currentLimit >= selectableNumber) {
                DialogManage.groupLimitDialog(mContext, selectableNumber) {}
                return
            }
            operationSelectedList.add(item)
            // State 1 draws the selected icon and 0 the default icon in
            // GroupContactsAdapter.convert.
            item.state = 1
            flForwardContainer.setList(operationSelectedList)
        } else {
            operationSelectedList.removeAll { it.id == item.id }
            item.state = 0
            // The tapped item is passed on, which may be the adapter row rather than the object
            // stored in the list, since matching is by id.
            flForwardContainer.remove(item)
        }
        // A full refresh, because a row whose state was just changed can sit anywhere in the list.
        groupContactsAdapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds each row's state from the selection: state 1 when exactly one selected entry has
     * its id, otherwise 0, so two selected entries sharing an id leave the row unmarked. A null
     * list does nothing.
     */
    private fun synchronousData(list: List<OperationSelectedBean>?) {
        list?.forEach { beans ->
            operationSelectedList.singleOrNull { it.id == beans.id }?.apply {
                beans.state = 1
            } ?: apply {
                beans.state = 0
            }
        }
    }


    private fun back(isSend: Boolean) {
        // The result extras are written onto this activity's own launch intent, which is then
        // returned as the result data.
        intent.putExtras(bundleOf("backType" to isSend).apply { putParcelableArrayList("result_select_data", ArrayList(operationSelectedList)) })
        setResult(Activity.RESULT_OK, intent)
    }

    inner class GroupContactsAdapter : BaseQuickAdapter<OperationSelectedBean, BaseViewHolder>(R.layout.item_contacts) {
        override fun convert(holder: BaseViewHolder, item: OperationSelectedBean) {
            // The letter header is hidden and the selection icon shown on every row.
            holder.setGone(R.id.tv_contacts_name_letter, true)
            holder.setGone(R.id.iv_contacts_select, false)
            // Any state other than 0 or 1 falls back to the normal icon.
            when (item.state) {
                0 -> {
                    holder.setImageResource(R.id.iv_contacts_select, R.drawable.common_ic_sign_default)
                }
                1 -> {
                    holder.setImageResource(R.id.iv_contacts_select, R.drawable.common_ic_sign_selected)
                }
                else -> {
                    holder.setImageResource(R.id.iv_contacts_select, R.drawable.common_ic_sign_normal)
                }
            }
            // Types other than CHAT and GROUP_CHAT set neither name nor avatar, so a reused view
            // keeps whatever it last showed.
            when (item.type) {
                MsgType.CHAT -> {
                    val jeeUser = item.jeeUser
                    holder.setText(R.id.tv_contacts_name, jeeUser?.displayName)
                    // The head URL comes from the navigator manager, and the key and iv of the
                    // same fileDesc are passed alongside it to the image loader.
                    val bean = FileImgBean(IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(jeeUser?.fileDesc), jeeUser?.fileDesc?.key, jeeUser?.fileDesc?.iv)
                    GlideUtils.setRoundedCorner(holder.getView<ImageView>(R.id.iv_contacts_head), R.drawable.ic_default_head, bean)
                }
                MsgType.GROUP_CHAT -> {
                    val jeeGroupChat = item.jeeGroupChat
                    if (jeeGroupChat == null) {
                        // Used when the row has no group data, with the default head image
                        // standing in for the avatar.
                        holder.setText(R.id.tv_contacts_name, "群聊")
                        GlideUtils.setRoundedCorner(holder.getView<ImageView>(R.id.iv_contacts_head), R.drawable.ic_default_head, R.drawable.ic_default_head)
                    } else {
                        holder.setText(R.id.tv_contacts_name, GroupChatUtils.displayName(jeeGroupChat.id, jeeGroupChat.name))
                        GlideUtils.setRoundedCorner(holder.getView<ImageView>(R.id.iv_contacts_head), R.drawable.ic_default_head, GroupChatUtils.displayHead(jeeGroupChat.id, jeeGroupChat.fileDesc))
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Created when the activity is constructed, so it exists before initListener registers it.
     */
    private val onMsgListener = object : OnMsgListener {
        override fun onUpdate(msgBean: MsgBean?) {
            // Acts only on a recall whose id equals the message being forwarded; other updates are
            // ignored.
            if (msgBean?.status == MsgStatus.RECALL && this@ForwardActivity.msgBean?.id == msgBean.id) {
                RouteManager.SINGLETON.backChatActivity()
            }
        }
    }
}
