/*
 * Lets the user pick contacts to forward to, starting from a selection handed in by the caller and
 * returning the final list with a send flag. The companion start() launches the screen through a
 * headless EmptyFragment and passes the result to a callback. Contact data arrives through the
 * view model's LiveData. synchronousData marks each row's state from operationSelectedList and
 * drops filtered ids before the list is shown. Taps on rows, cancels in the bottom bar and results
 * from the search screen all go through operationSelectList or a re-sync. back() stores the
 * selection on this activity's intent, which is then set as the result.
 */
package com.mivato.contact.ui.activity.operation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.contact.ui.bean.OperationSelectedBean
import com.mivato.im.enums.MsgType
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.view.dialog.DialogManage
import unnamed.ContactsOperationConstant
import unnamed.ContactsOperationViewModel

/**
 * Description:转发选择联系人
 */
class ForwardContactsOperationActivity : WTMVVMActivity<ContactsOperationViewModel>() {
    private val ivSelectGroupChatBack by lazy { findViewById<ImageView>(R.id.iv_select_group_chat_back) }
    private val tvSelectGroupChatTitle by lazy { findViewById<TextView>(R.id.tv_select_group_chat_title) }
    private val tvSelectGroupChatSearch by lazy { findViewById<TextView>(R.id.tv_select_group_chat_search) }
    private val clvSelectContactContainer: ContactListView by lazy { findViewById<ContactListView>(R.id.clv_select_contact_container) }
    private val flSelectGroupChatContainer by lazy { findViewById<SelectContactListView>(R.id.fl_select_group_chat_container) }

    private var operationSelectedList: MutableList<OperationSelectedBean> = mutableListOf()
    /**
     * A missing "type" extra falls back to 0, and selectableNumber, the title and the button text
     * are all derived from this value.
     */
    private  val type:Int by lazy { intent.getIntExtra("type", 0)   }
    /**
     * The upper limit that operationSelectList checks before it adds an item.
     */
    private val selectableNumber: Int by lazy { ContactsOperationConstant.getSelectableNumber(type) }

    /**
     * 不包含的数据  搜索用到此值
     */
    private val excludeList:LongArray? by lazy { intent.getLongArrayExtra("SELECT_DATA")  }

    override fun initLayout() = R.layout.activity_select_group_chat

    override fun initStatusBarDark()= true
    override fun initView() {

        intent.getParcelableArrayListExtra<OperationSelectedBean>("alreadyExistData").apply {
            // A null extra becomes an empty mutable list, so the later add and remove calls have a
            // list to work on.
            operationSelectedList = (if (this == null) mutableListOf() else this) as MutableList<OperationSelectedBean>
        }

        flSelectGroupChatContainer.setText(ContactsOperationConstant.getButtonText(type))
        if (type == ContactsOperationConstant.CONTACTS_TYPE3){
            tvSelectGroupChatTitle.text = "从联系中选择"
        }else{
            tvSelectGroupChatTitle.text = ContactsOperationConstant.getTitle(type)
        }

    }

    override fun initData() {
        // The flag is true only for CONTACTS_TYPE2, the same type for which synchronousData
        // removes some users and the logged-in user.
        viewModel.getContactList(type == ContactsOperationConstant.CONTACTS_TYPE2)
        viewModel.contactListLiveData.observe(this, { }, {
            // Runs before setList so the rows show their state and filtered rows are gone before
            // they are displayed.
            synchronousData(it) //data数据状态同步
            clvSelectContactContainer.setList(it)
            flSelectGroupChatContainer.setList(operationSelectedList)
        }, {})
    }

    override fun initListener() {
        ivSelectGroupChatBack.clickWithTrigger {
            onBackPressed()
        }
        tvSelectGroupChatSearch.clickWithTrigger {
           // The search screen gets the current selection, and its callback replaces that
           // selection. If isSend is true, the result is returned at once; otherwise the rows are
           // re-synced with the new list.
           ContactsOperationSearchActivity.start(this@ForwardContactsOperationActivity, type,excludeList!!,LongArray(0), operationSelectedList){ it, isSend ->

               operationSelectedList = it as MutableList
               if (isSend) {
                   back(true)
                   finish()
               } else {
                   // The selection was replaced as a whole, so the row states may be stale until
                   // they are recomputed here.
                   synchronousData(clvSelectContactContainer.data) //选中的data数据状态需要同步
                   clvSelectContactContainer.notifyDataSetChanged()
                   flSelectGroupChatContainer.setList(operationSelectedList)
               }
           }
        }
        clvSelectContactContainer.setOnItemClickListener {
            operationSelectList(it) //选择的数据
        }
        flSelectGroupChatContainer.setOnCancelSelectListener { id ->
            clvSelectContactContainer.data.filter { it.id == id }.apply {
                if (this.isNotEmpty()) {
                    operationSelectList(this[0])
                } else {
                    operationSelectedList.firstOrNull { it.id == id }?.let { operationSelectList(it) }
                }
            }
            true
        }
        flSelectGroupChatContainer.setOnSubmitListener {
            back(true)
            finish()
        }
    }

    /**
     * Toggles by id. An unselected id is added with state 1 unless the limit is reached. For
     * example, with a selectableNumber of 9 and 9 already chosen, a tenth id only shows the limit
     * dialog. A selected id is removed, including every entry with that id, and gets state 0.
     */
    private fun operationSelectList(item: OperationSelectedBean) { //选中的数据
        if (operationSelectedList.none { it.id == item.id }) {
            if (operationSelectedList.size >= selectableNumber) { //选择的人数达到上线
                DialogManage.groupLimitDialog(mContext,selectableNumber) { }
                return
            }
            operationSelectedList.add(item)
            item.state = 1
            flSelectGroupChatContainer.setList(operationSelectedList)
        } else {
            operationSelectedList.removeAll { it.id == item.id }
            //填充状态
            item.state = 0
            flSelectGroupChatContainer.remove(item) //移除数据
        }
        // The item may be a different object from the row, so the new state is copied to every row
        // with the same id.
        clvSelectContactContainer.data.filter { it.id == item.id }.forEach {
            it.state = item.state
        }
        clvSelectContactContainer.notifyDataSetChanged()
    }

    /**
     * 同步状态
     */
    fun synchronousData(data: MutableList<OperationSelectedBean>?) {
        data?.apply {
            // A row is marked 1 only when exactly one selected entry has its id; zero or duplicate
            // matches give 0.
            this.forEach { b -> b.state = if (operationSelectedList.count { b.id == it.id } == 1) 1 else 0 }
        }

        if (type == ContactsOperationConstant.CONTACTS_TYPE2) { //移除userType为2的用户和自己
            // && binds tighter than ||, so the logged-in user's id is removed whatever its chat
            // type.
            data?.removeAll { it.type == MsgType.CHAT && it.jeeUser?.userType == 2 || it.id == IMSdk.SINGLETON.loginManager.loginInfoBean.id }
        }

        //移除不包含的数据
        excludeList?.forEach {
            // The caller's list is changed in place, with one removeAll pass for each excluded id.
            data?.removeAll{item-> //所有item
                item.id == it
            }
        }


    }

    /**
     * 返回直接关闭界面
     */
    override fun onBackPressed() {
        // back(false) runs before super so the result is set before the activity finishes.
        back(false)
        super.onBackPressed()
    }

    /**
     * 设置返回结果  传递选中的对象
     */
    fun back(isSend: Boolean) {
        // backType tells the caller whether to send now or only to keep the selection.
        intent.putExtras(bundleOf("backType" to isSend).apply { putParcelableArrayList("result_select_data", ArrayList(operationSelectedList)) })
        setResult(Activity.RESULT_OK, intent)
    }

    companion object {
        /**
         * 加载混合选择人员界面 launch
         * selectData 已经存在的选中数据
         */
        fun start(context: Context, type: Int,excludeList: LongArray,  selectData: MutableList<OperationSelectedBean>, resultOk: (MutableList<OperationSelectedBean>, Boolean) -> Unit) {
            // The context must be a FragmentActivity, because its supportFragmentManager hosts the
            // result fragment.
            val intent = Intent((context as FragmentActivity), ForwardContactsOperationActivity::class.java)
            val bundle = bundleOf("type" to type, "SELECT_DATA" to excludeList).apply { putParcelableArrayList("alreadyExistData", ArrayList(selectData)) }
            intent.putExtras(bundle)
            // A single EmptyFragment is reused, found by its tag. executePendingTransactions
            // attaches a new one synchronously so startActivityForResult can be called right
            // after.
            var openFragment: Fragment? = context.supportFragmentManager.findFragmentByTag(EmptyFragment::class.java.simpleName)
            if (openFragment == null) {
                openFragment = EmptyFragment()
                context.supportFragmentManager.beginTransaction().add(openFragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
                context.supportFragmentManager.executePendingTransactions()
            }
            (openFragment as EmptyFragment).startActivityForResult(intent) { requestCode, resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    val result = data ?: Intent()
                    val list = result.getParcelableArrayListExtra<OperationSelectedBean>("result_select_data") as MutableList<OperationSelectedBean>
                    // The send flag defaults to false when the extra is absent; the callback runs
                    // only on RESULT_OK.
                    val isSend = result.getBooleanExtra("backType", false)
                    resultOk(list, isSend)
                }

            }
        }
    }
}
