package com.mivato.contact.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivato.common.util.device.ScreenUtil
import com.mivato.contact.ExteriorManage
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.im.bean.po.FriendRequestBean
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.manage.EmptyManager
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage
import unnamed.AddContactViewModel
import unnamed.FriendRequestAdapter

class AddContactsActivity : WTMVVMActivity<AddContactViewModel>() {

    private val ivAddContainerBack by lazy { findViewById<ImageView>(R.id.iv_add_container_back) }
    private val ivAddContainerQRCode by lazy { findViewById<ImageView>(R.id.iv_add_container_QR_code) }
    private val tvAddContainerSearch by lazy { findViewById<TextView>(R.id.tv_add_container_search) }
    private val tvAddContainerRadar by lazy { findViewById<TextView>(R.id.tv_add_container_radar) }
    private val tvAddContainerScan by lazy { findViewById<TextView>(R.id.tv_add_container_scan) }
    private val tvAddContainerAllApply by lazy { findViewById<TextView>(R.id.tv_add_container_all_apply) }
    private val rvAddContainerApplyList by lazy { findViewById<RecyclerView>(R.id.rv_add_container_apply_list) }
    private val friendRequestAdapter by lazy { FriendRequestAdapter() }
    /**
     * Built lazily, once, on first use in initView, and then shared with the adapter for the
     * activity's lifetime.
     */
    private val emptyView: View by lazy {
        EmptyManager.getEmptyNotApply(mContext).apply {
            val emptyViewMarginTop =
                findViewById<View>(com.mivato.pub.R.id.v_empty_view_margin_top)
            // Sets the height on the spacer's existing layout params, so the spacer must already
            // have params from its layout.
            emptyViewMarginTop.layoutParams.height = ScreenUtil.dp2px(context, 50f)
        }
    }

    override fun initLayout(): Int? {
        return R.layout.activity_add_container
    }

    override fun initStatusBarDark(): Boolean? {
        return true
    }

    override fun initView() {
        rvAddContainerApplyList.layoutManager = LinearLayoutManager(this)
        rvAddContainerApplyList.adapter = friendRequestAdapter
        friendRequestAdapter.setEmptyView(emptyView)
    }

    override fun initData() {
        viewModel.getRequestAddList()
        viewModel.regContactRequestUpdate()
        viewModel.requestAddListLiveData.observe(this, {

        }, { data: List<FriendRequestBean> ->
            // only unread requests are listed here
            val unreadRequests = data.filter {
                // Requests whose unread value is anything other than exactly 1 are dropped.
                it.unread == 1
            }
            friendRequestAdapter.setList(unreadRequests)
        }) {

        }
        viewModel.agreeAddContactLiveData.observe(this, {
            // Loading shows when the agree request starts. Both the success and failure callbacks
            // dismiss it, so it never stays on screen.
            DialogManage.showLoading(this)
        }, {
            DialogManage.dismissLoading()
            // Fetches the request list again after a successful agree, so the list reflects the
            // changed request.
            viewModel.getRequestAddList()
            ToastUtil.show(it)
        }, { messageBean ->
            DialogManage.dismissLoading()
            DialogManage.singleButtonDialog(
                mContext,
                "添加失败", messageBean.msg, "确定"
            ) {
            }
        })
    }

    override fun initListener() {
        ivAddContainerBack.clickWithTrigger {
            finish()
        }
        ivAddContainerQRCode.clickWithTrigger {
            MyQRCodeActivity.start(this)
        }
        tvAddContainerSearch.clickWithTrigger {
            ExteriorManage.startContactsSearch(this)
        }
        tvAddContainerRadar.clickWithTrigger {
            ToastUtil.show("敬请期待")
        }
        tvAddContainerScan.clickWithTrigger {
            QRCodeScanActivity.start(this)
        }
        tvAddContainerAllApply.clickWithTrigger {
            ExteriorManage.startAllApply(this)
        }
        // Click handling for list items goes to the view model, which gets the adapter so it can
        // reach the clicked request.
        viewModel.friendRequestClick(this, friendRequestAdapter)
    }
}
