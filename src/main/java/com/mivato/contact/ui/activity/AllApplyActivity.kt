/*
 * Shows incoming friend requests in a list and handles agreeing to them. initView attaches the
 * adapter and its empty view, initData asks the view model for the request list, registers for
 * request updates and observes two results, and initListener wires the back button and passes the
 * adapter to the view model for item clicks. When an agree result arrives, the list is fetched
 * again so it reflects the change.
 */
package com.mivato.contact.ui.activity

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.manage.EmptyManager
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage
import unnamed.AddContactViewModel
import unnamed.FriendRequestAdapter

class AllApplyActivity : WTMVVMActivity<AddContactViewModel>() {

    private val ivAllApplyBack by lazy {
        findViewById<ImageView>(R.id.iv_all_apply_back)
    }

    private val rvAllApplyList by lazy {
        findViewById<RecyclerView>(R.id.rv_all_apply_list)
    }

    private val friendRequestAdapter: FriendRequestAdapter by lazy {
        FriendRequestAdapter()
    }

    private val emptyView: View by lazy {
        EmptyManager.getEmptyNotApply(mContext)
    }

    override fun initLayout(): Int? {
        return R.layout.activity_all_apply
    }

    override fun initStatusBarDark(): Boolean? {
        return true
    }

    override fun initView() {
        rvAllApplyList.layoutManager = LinearLayoutManager(this)
        rvAllApplyList.adapter = friendRequestAdapter

        // The adapter shows this view whenever its list is empty, including before the first
        // result arrives.
        friendRequestAdapter.setEmptyView(emptyView)
    }

    override fun initData() {
        viewModel.getRequestAddList()
        viewModel.regContactRequestUpdate()
        // The first lambda shows the loading dialog; the second hides it, reloads the list and
        // toasts its value; the third hides it and shows the failure message in a one-button
        // dialog.
        viewModel.agreeAddContactLiveData.observe(
            this,
            {
                DialogManage.showLoading(this)
            },
            {
                DialogManage.dismissLoading()
                viewModel.getRequestAddList()
                ToastUtil.show(it)
            },
            {
                DialogManage.dismissLoading()
                DialogManage.singleButtonDialog(
                    mContext, "添加失败", it.msg,
                    "确定"
                ) {
                }
            }
        )
        // Only the second lambda acts, replacing the adapter's list; the other two are empty, so
        // loading shows no dialog and a failure leaves the current list as it is.
        viewModel.requestAddListLiveData.observe(this, {
        },
            {
                friendRequestAdapter.setList(it)
            }, {

            })
    }

    override fun initListener() {
        ivAllApplyBack.clickWithTrigger {
            finish()
        }
        // The view model gets both this activity and the adapter, so click handling for list items
        // lives there.
        viewModel.friendRequestClick(this, friendRequestAdapter)
    }
}
