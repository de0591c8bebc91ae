/*
 * Searches the user's friends, blacklisted users and groups for a typed keyword and shows the
 * matches in two lists, contacts and groups. Pressing the keyboard's search action starts both
 * lookups through the IM SDK, which hands the full sets to the presenter. Results come back
 * through searchContactSuccess and searchGroupSuccess, which the failure paths also call with
 * empty lists. Each section shows at most three rows plus a "more" row. Tapping "more" expands
 * that section and hides the other one; the title bar's back button restores both sections.
 */
package com.mivato.conversation.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.mivato.common.rcv.decoration.LinearDividerDecoration
import com.mivato.common.util.ui.KeyboardUtil
import com.mivato.conversation.R
import com.mivato.conversation.bean.GroupBean
import com.mivato.conversation.contract.ISearchResultContract
import com.mivato.conversation.databinding.ActivitySearchResultBinding
import com.mivato.conversation.presenter.SearchResultPresenter
import com.mivato.conversation.view.adapter.SearchContactAdapter
import com.mivato.conversation.view.adapter.SearchGroupAdapter
import com.mivato.im.bean.po.GroupChatBean
import com.mivato.im.bean.po.UserBean
import com.mivato.im.util.ShowLogUtil
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.GroupChatUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.maxLength
import unnamed.showSoftInputFromWindow

/**
 * Implements the contract's view side, so the presenter delivers filtered results through the two
 * success callbacks.
 */
class SearchResultActivity :
    WTActivity2<ISearchResultContract.IView, SearchResultPresenter, ActivitySearchResultBinding>(),
    ISearchResultContract.IView {
    companion object {
        /**
         * Adds no extras, so each launch starts with an empty search box and no results.
         */
        fun start(context: Context) {
            val intent = Intent(context, SearchResultActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val mContactAdapter by lazy {
        SearchContactAdapter(this)
    }

    private val mGroupAdapter by lazy {
        SearchGroupAdapter(this)
    }

    /**
     * Friends plus blacklisted users, rebuilt on every search and passed unfiltered to the
     * presenter.
     */
    internal var mContactAll = arrayListOf<UserBean>()

    /**
     * The latest contact matches; the full list is shown when the section is expanded, the first
     * three otherwise.
     */
    private var mContactList = arrayListOf<UserBean>()

    /**
     * All groups from the SDK, rebuilt on every search before filtering.
     */
    private var mGroupAll = arrayListOf<GroupBean>()

    /**
     * The latest group matches, used for the empty-state check and for expanding.
     */
    private var mGroupList = arrayListOf<GroupBean>()


    /**
     * The title bar stays hidden until a "more" row expands one section.
     */
    override fun initView() {
        viewBinding.titleBar.visibility = View.GONE
        viewBinding.rvSearchContactResult.layoutManager = LinearLayoutManager(this)
        viewBinding.rvSearchContactResult.addItemDecoration(
            LinearDividerDecoration.Builder()
                .setMarginLeft(resources.getDimensionPixelSize(R.dimen.px142))
                .setColor(Color.parseColor("#EDEDED"))
                .build()
        )
        viewBinding.rvSearchContactResult.adapter = mContactAdapter
        viewBinding.rvSearchGroupResult.layoutManager = LinearLayoutManager(this)
        viewBinding.rvSearchGroupResult.addItemDecoration(
            LinearDividerDecoration.Builder()
                .setMarginLeft(resources.getDimensionPixelSize(R.dimen.px142))
                .setColor(Color.parseColor("#EDEDED"))
                .build()
        )
        viewBinding.rvSearchGroupResult.adapter = mGroupAdapter
        // The keyboard opens at once, so the user can type without tapping the field first.
        viewBinding.detSearch.etContent.showSoftInputFromWindow()
        viewBinding.detSearch.etContent.maxLength(50)
    }

    override fun setListener() {
        // Only the search action is handled; returning true consumes it, and any other action
        // falls through to the default handling.
        viewBinding.detSearch.etContent.setOnEditorActionListener { v, actionId, _ ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtil.hideKeyboard(
                    this,
                    viewBinding.detSearch.etContent
                )
                viewBinding.detSearch.etContent.clearFocus()
                // Surrounding spaces are dropped, so "  ab " searches for "ab".
                val keyword = v.text.trim().toString()
                mContactAdapter.setKeyword(keyword)
                mGroupAdapter.setKeyword(keyword)
                // The two lookups run independently, and either result may arrive first.
                searchContact(keyword)
                searchGroup(keyword)
                true
            } else {
                false
            }
        }
        // Returns the screen to its tip-only state and empties both adapters.
        viewBinding.detSearch.ivClear.setOnClickListener {
            viewBinding.detSearch.etContent.setText(null)
            viewBinding.tvSearchTip.visibility = View.VISIBLE
            viewBinding.tvGroup.visibility = View.GONE
            viewBinding.tvContact.visibility = View.GONE
            viewBinding.rlEmpty.visibility = View.GONE
            viewBinding.clContactMore.visibility = View.GONE
            viewBinding.clGroupMore.visibility = View.GONE
            mContactAdapter.dataList = null
            mGroupAdapter.dataList = null
        }
        viewBinding.tvCancel.setOnClickListener {
            finish()
        }
        // Shows every contact match in place of the first three and hides the group section and
        // the search bar.
        viewBinding.clContactMore.setOnClickListener {
            mContactAdapter.dataList = mContactList
            viewBinding.titleBar.visibility = View.VISIBLE
            viewBinding.llSearch.visibility = View.GONE
            viewBinding.clContactMore.visibility = View.GONE
            viewBinding.tvGroup.visibility = View.GONE
            viewBinding.clGroupMore.visibility = View.GONE
            viewBinding.rvSearchGroupResult.visibility = View.GONE
        }

        // Mirror of the contact expansion, applied to the group section.
        viewBinding.clGroupMore.setOnClickListener {
            mGroupAdapter.dataList = mGroupList
            viewBinding.titleBar.visibility = View.VISIBLE
            viewBinding.llSearch.visibility = View.GONE
            viewBinding.clGroupMore.visibility = View.GONE
            viewBinding.tvContact.visibility = View.GONE
            viewBinding.clContactMore.visibility = View.GONE
            viewBinding.rvSearchContactResult.visibility = View.GONE
        }
        // Restores both sections; the refresh calls cut each list back to three rows and bring the
        // headers and "more" rows back.
        viewBinding.titleBar.ivLeft.setOnClickListener {
            viewBinding.titleBar.visibility = View.GONE
            viewBinding.llSearch.visibility = View.VISIBLE
            viewBinding.rvSearchContactResult.visibility = View.VISIBLE
            viewBinding.rvSearchGroupResult.visibility = View.VISIBLE
            refreshContact()
            refreshGroup()
        }
    }

    /**
     * Hides the keyboard whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        KeyboardUtil.hideKeyboard(
            this,
            viewBinding.detSearch.etContent
        )
    }

    override fun initData() {

    }

    /**
     * The empty view appears only when both lists are empty; it checks mGroupList as it stands
     * when this callback runs.
     */
    override fun searchContactSuccess(contactList: ArrayList<UserBean>) {
        viewBinding.tvSearchTip.visibility = View.GONE
        mContactList = contactList
        if (contactList.size == 0 && mGroupList.size == 0) {
            viewBinding.rlEmpty.visibility = View.VISIBLE
        } else {
            viewBinding.rlEmpty.visibility = View.GONE
        }
        refreshContact()
    }

    /**
     * Same check as for contacts, this time after storing the group result first.
     */
    override fun searchGroupSuccess(groupList: ArrayList<GroupBean>) {
        viewBinding.tvSearchTip.visibility = View.GONE
        mGroupList = groupList
        if (mContactList.size == 0 && mGroupList.size == 0) {
            viewBinding.rlEmpty.visibility = View.VISIBLE
        } else {
            viewBinding.rlEmpty.visibility = View.GONE
        }
        refreshGroup()
    }

    private fun searchContact(keyword: String) {
        // When the friend list is null, neither the blacklist nor the presenter is reached, so the
        // contact section keeps its previous content.
        IMSdk.SINGLETON.friendManager.getList(object : IMCallback<List<UserBean>> {
            override fun onSuccess(jeeUsers: List<UserBean>?) {
                GlobalScope.launch(Dispatchers.Main) {
                    // Clearing first stops repeated searches from piling up duplicates.
                    mContactAll.clear()
                    jeeUsers?.let {
                        mContactAll.addAll(it)
                        // Black-listed users are added to the searched set as well
                        IMSdk.SINGLETON.userManager.getBlackList(object : IMCallback<List<UserBean>> {
                            override fun onSuccess(data: List<UserBean>?) {
                                runOnUiThread {
                                    data?.let {
                                        mContactAll.addAll(it)
                                    }
                                    presenter?.searchContact(keyword, mContactAll)
                                }
                            }

                            override fun onFailure(e: Exception?) {
                                // If the blacklist fails, the search still runs over friends
                                // alone.
                                runOnUiThread { presenter?.searchContact(keyword, mContactAll) }
                            }

                        })
                    }
                }
            }

            override fun onFailure(e: Exception?) {
                // A friend-list failure is shown as an empty contact result.
                runOnUiThread { searchContactSuccess(arrayListOf()) }
            }
        })
    }

    private fun searchGroup(keyword: String) {
        IMSdk.SINGLETON.groupChatManager.getIsTopList(0
            , object : IMCallback<List<GroupChatBean>> {
                override fun onSuccess(data: List<GroupChatBean>?) {
                    val groups = arrayListOf<GroupBean>()
                    data?.forEach {
                        it?.let {
                            // A null or empty name falls back to GroupChatUtils.displayName, and
                            // orEmpty guarantees a non-null string.
                            val name: String = if (it.name.isNullOrEmpty()) {
                                GroupChatUtils.displayName(it.id, it.name).orEmpty()
                            } else {
                                it.name!!
                            }
                            // A non-null fileDesc is used as the head as it is; otherwise
                            // GroupChatUtils.displayHead supplies one.
                            val head =
                                if (it.fileDesc != null) {
                                    it.fileDesc
                                } else {
                                    GroupChatUtils.displayHead(it.id, it.fileDesc)
                                }
                            val groupBean = GroupBean(
                                it.id,
                                head,
                                name
                            )
                            groups.add(groupBean)
                            ShowLogUtil.info(groupBean)
                        }

                    }
                    // The group list arrives on the SDK's worker thread; the results are shown on
                    // the main thread.
                    runOnUiThread {
                        // Clearing mGroupAll before refilling stops a repeated search from
                        // doubling the group set.
                        mGroupAll.clear()
                        mGroupAll.addAll(groups)
                        presenter?.searchGroup(keyword, mGroupAll)
                    }
                }

                override fun onFailure(e: Exception?) {
                    // A group-list failure is shown as an empty group result.
                    runOnUiThread { searchGroupSuccess(arrayListOf()) }
                }
            })
    }

    /**
     * With five matches, the first three are shown and "more" appears; with three or fewer, all
     * are shown and "more" is hidden.
     */
    private fun refreshContact() {
        if (mContactList.size > 3) {
            viewBinding.clContactMore.visibility = View.VISIBLE
            // The three-row list is a view into mContactList, so mContactList still holds every
            // match for the expanded list.
            mContactAdapter.dataList = mContactList.subList(0, 3)
        } else {
            viewBinding.clContactMore.visibility = View.GONE
            mContactAdapter.dataList = mContactList
        }
        // With no matches, the contact header is hidden too, so an empty section takes no space.
        if (mContactList.size == 0) {
            viewBinding.tvContact.visibility = View.GONE
        } else {
            viewBinding.tvContact.visibility = View.VISIBLE
        }
    }

    /**
     * Same three-row cut and header rule, applied to the groups.
     */
    private fun refreshGroup() {
        if (mGroupList.size > 3) {
            viewBinding.clGroupMore.visibility = View.VISIBLE
            mGroupAdapter.dataList = mGroupList.subList(0, 3)
        } else {
            viewBinding.clGroupMore.visibility = View.GONE
            mGroupAdapter.dataList = mGroupList
        }
        if (mGroupList.size == 0) {
            viewBinding.tvGroup.visibility = View.GONE
        } else {
            viewBinding.tvGroup.visibility = View.VISIBLE
        }
    }
}
