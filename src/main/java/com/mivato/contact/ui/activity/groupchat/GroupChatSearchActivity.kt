/*
 * Runs a keyword search over the group chat list and lists the matches. Pressing search or Enter,
 * or clearing the field, stores the trimmed keyword and asks the view model to reload the group
 * chat list. The observer filters the result by display name against that keyword and fills the
 * adapter, which highlights the keyword in each name. Tapping a row calls
 * AppRouteManager.backMainActivity(0), then opens that group's chat by its id.
 */
package com.mivato.contact.ui.activity.groupchat

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.appext.AppRouteManager
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.conversationext.RouteManager
import com.mivato.im.bean.po.GroupChatBean
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.ext.setOnItemClickWithTrigger
import com.mivato.pub.manage.EmptyManager
import com.mivato.pub.util.FindUtil
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.GroupChatUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage

import unnamed.GroupChatViewModel
import unnamed.addTextChangedListener
import unnamed.clearFocusHideSoftInput
import unnamed.showSoftInputFromWindow

/**
 * 群聊搜索展示
 */
class GroupChatSearchActivity : WTMVVMActivity<GroupChatViewModel>() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GroupChatSearchActivity::class.java))
        }
    }

    /**
     * Views are looked up lazily on first use, so they must not be read before the layout from
     * initLayout is in place.
     */
    private val etGroupChatSearchImport: EditText by lazy { findViewById(R.id.et_group_chat_search_import) }
    private val ivGroupChatSearchDelete: ImageView by lazy { findViewById(R.id.iv_group_chat_search_delete) }
    private val tvGroupChatSearchCancel: TextView by lazy { findViewById(R.id.tv_group_chat_search_cancel) }
    private val rvGroupChatSearchList: RecyclerView by lazy { findViewById(R.id.rv_group_chat_search_list) }
    private var searchWord = "" //搜索关键字
    /**
     * The empty view is built once and reused on every search that finds nothing.
     */
    private val emptyView: View by lazy { EmptyManager.getEmptySearch(mContext) }
    private val groupChatSearchAdapter: GroupChatSearchAdapter by lazy { GroupChatSearchAdapter() }

    override fun initLayout(): Int? {
        return R.layout.activity_group_chat_search
    }

    override fun initStatusBarDark(): Boolean? {
        return true
    }

    override fun initView() {
        rvGroupChatSearchList.adapter = groupChatSearchAdapter
        //展示软键盘
        etGroupChatSearchImport.showSoftInputFromWindow()
    }

    override fun initData() {
        // The first callback shows the loading dialog, the second handles the loaded list and the
        // third shows the error message; the last two both dismiss the dialog.
        viewModel.topGroupChatListLiveData.observe(this,
            { DialogManage.showLoading(mContext) },
            {
                val list = getSearchList(it)
                // The empty view appears only when a keyword was entered and nothing matched, so
                // searching with a cleared field never shows it.
                if (list.size <= 0 && searchWord.isNotEmpty()) {
                    groupChatSearchAdapter.setEmptyView(emptyView)
                } else {
                    groupChatSearchAdapter.removeEmptyView()
                }
                groupChatSearchAdapter.setList(list)
                DialogManage.dismissLoading()
            }, {
                ToastUtil.show(it.msg)
                DialogManage.dismissLoading()
            })
    }

    override fun initListener() {
        tvGroupChatSearchCancel.clickWithTrigger {
            finish()
        }
        ivGroupChatSearchDelete.clickWithTrigger {
            // Clearing the text also reruns the search, so the list is refiltered with an empty
            // keyword.
            etGroupChatSearchImport.setText("")
            search()
        }
        //输入框监听
        etGroupChatSearchImport.addTextChangedListener {
            // The delete icon shows only while the field holds text.
            ivGroupChatSearchDelete.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        //软键盘回车监听
        etGroupChatSearchImport.setOnEditorActionListener { _, actionId, event ->
            return@setOnEditorActionListener when {
                actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER -> { //enter
                    // A soft-keyboard action arrives with a null event. A hardware Enter sends
                    // both a down and an up event, so searching only on down stops a double
                    // search. The action is consumed either way.
                    if (event == null || event.action == KeyEvent.ACTION_DOWN) search()
                    true
                }
                else -> false
            }
        }
        groupChatSearchAdapter.setOnItemClickWithTrigger { _, _, position ->
            //前往群聊
            val item = groupChatSearchAdapter.getItem(position)
            AppRouteManager.backMainActivity(0)
            RouteManager.SINGLETON.startChatActivity(mContext, item.id, true)
        }
    }

    //按关键字筛选群聊
    private fun getSearchList(groupChats: List<GroupChatBean>): MutableList<GroupChatBean> {
        val groups = mutableListOf<GroupChatBean>()
        groupChats.forEach { group ->
            if (FindUtil.findMatching(GroupChatUtils.displayName(group.id, group.name), searchWord)) {
                groups.add(group)
            }
        }
        return groups
    }

    private fun search() {
        //隐藏键盘
        etGroupChatSearchImport.clearFocusHideSoftInput()
        // The keyword is saved before the reload so that the observer filters, and the adapter
        // highlights, with the new word.
        searchWord = etGroupChatSearchImport.text.toString().trim()
        viewModel.getTopGroupChatList()
    }

    /**
     * It is an inner class so that convert can read searchWord, which is the keyword current when
     * each row is bound.
     */
    private inner class GroupChatSearchAdapter :
        BaseQuickAdapter<GroupChatBean, BaseViewHolder>(R.layout.item_group_chat_list) {
        override fun convert(holder: BaseViewHolder, item: GroupChatBean) {
            // displayName can be null here, so orEmpty gives the highlighter an empty string
            // instead.
            holder.setText(
                R.id.tv_item_group_chat_name,
                FindUtil.findSearch(
                    ContextCompat.getColor(context, R.color.main_color),
                    GroupChatUtils.displayName(item.id, item.name).orEmpty(), searchWord
                )
            )
            GlideUtils.setRoundedCorner(
                holder.getView(R.id.iv_item_group_chat_head),
                R.drawable.ic_default_head, GroupChatUtils.displayHead(item.id, item.fileDesc)
            )
        }
    }
}
