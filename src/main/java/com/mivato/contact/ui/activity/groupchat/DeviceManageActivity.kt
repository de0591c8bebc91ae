/*
 * Shows the devices that belong to a group chat and lets the user remove one of them. Callers open
 * it through the companion start function, which launches it from a headless EmptyFragment so the
 * caller's callback can hear the result. On load, the view model fetches the group's devices and
 * the success branch fills the adapter. A long press on a row opens a delete popup at the touch
 * point. Confirming asks the view model to remove that member, and a successful removal fetches
 * the list again.
 */
package com.mivato.contact.ui.activity.groupchat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.view.MotionEvent
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.contact.ui.dialog.DeleteAttachDialog
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.glide.FileImgBean
import com.mivato.pub.view.dialog.DialogManage

import unnamed.GroupChatViewModel

class DeviceManageActivity : WTMVVMActivity<GroupChatViewModel>() {
    //region 常量(静态)
    companion object {
        private const val GROUP_ID = "groupId"
        fun start(
            context: Context,
            groupId: Long,
            resultOk: () -> Unit
        ) {
            val args = bundleOf(
                GROUP_ID to groupId
            )
            // The context must be a FragmentActivity, or this cast throws.
            val activity = context as FragmentActivity
            val intent = Intent(activity, DeviceManageActivity::class.java).apply {
                args?.let { putExtras(it) }
            }
            val tag = EmptyFragment::class.java.simpleName
            // Reuses the EmptyFragment found by tag, or adds one. executePendingTransactions
            // attaches it right away, so startActivityForResult can run on it.
            val fragment = (activity.supportFragmentManager.findFragmentByTag(tag)
                ?: EmptyFragment().also {
                    activity.supportFragmentManager.beginTransaction()
                        .add(it, tag)
                        .commitAllowingStateLoss()
                    activity.supportFragmentManager.executePendingTransactions()
                }) as EmptyFragment
            // resultOk runs only for RESULT_OK, and every other result code is ignored.
            fragment.startActivityForResult(intent) { _, resultCode, _ ->
                if (Activity.RESULT_OK == resultCode) {
                    resultOk.invoke()
                }
            }
        }
    }
    //endregion

    //region 常量(变量/对象)
    private val ivDeviceManageBack by lazy {
        findViewById<ImageView>(R.id.iv_device_manage_back)
    }
    private val rvDeviceManageList by lazy {
        findViewById<RecyclerView>(R.id.rv_device_manage_list)
    }
    private val deviceManageAdapterAdapter by lazy {
        DeviceManageAdapter()
    }
    private val groupId by lazy {
        // Falls back to 0 when the extra is missing.
        intent.getLongExtra(GROUP_ID, 0L)
    }
    //endregion

    //region 重写方法
    override fun initLayout(): Int = R.layout.activity_device_manage

    override fun initStatusBarDark(): Boolean = true

    override fun initView() {
        rvDeviceManageList.adapter = deviceManageAdapterAdapter
        deviceManageAdapterAdapter.setEmptyView(R.layout.empty_device_manage_list)
    }

    override fun initData() {
      viewModel.getGroupDevice(groupId)
        // The three lambdas follow the order the removal observer below uses: start, success and
        // error. Only success does anything here.
        viewModel.getGroupDeviceLiveData.observe(this,
            {

            }, { devices ->
                deviceManageAdapterAdapter.setList(devices)
            }, {

            }
        )
        viewModel.removeGroupChatMemberLiveData.observe(this, {
            DialogManage.showLoading(mContext)
        }, {
            DialogManage.dismissLoading()
            // Fetches the devices again, so the removed device drops out of the list.
            viewModel.getGroupDevice(groupId)
        }, {
            // A code of 1 shows the server's message. Any other code shows a generic failure text.
            if (it.code == 1) {
                ToastUtil.show(it.msg)
            } else {
                ToastUtil.show("设置失败")
            }
            DialogManage.dismissLoading()
        })


    }

    override fun initListener() {
        ivDeviceManageBack.clickWithTrigger {
            onBackPressed()
        }
        deviceManageAdapterAdapter.setOnItemLongClickListener { _, view, position ->
            val user = deviceManageAdapterAdapter.getItem(position)
            // The adapter's touch listener stores a PointF here on ACTION_DOWN. If no point was
            // recorded, no popup appears.
            val tag = view.tag
            if (tag is PointF) {
                // The popup opens at the touch point. For example, a touch at (40, 30) in the row
                // gives showAsDropDown(view, 40, -30, 0).
                DeleteAttachDialog(mContext).setOnDeleteListener {
                    DialogManage.doubleButtonDialog(
                        mContext,
                        "删除设备",
                        "是否在此群聊中删除该设备",
                        "确定",
                        "取消"
                    ) {
                     // Only the long-pressed user's id is sent, wrapped in a one-item list.
                     viewModel.removeGroupChatMember(groupId, mutableListOf(user.id))
                    }
                }.showAsDropDown(view, tag.x.toInt(), -tag.y.toInt(), 0)
            }
            // Returns false, so the long click is not marked as consumed.
            false
        }

    }
    //endregion

    private class DeviceManageAdapter :
        BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_device_manage_device) {
        override fun convert(holder: BaseViewHolder, item: UserBean) {
            holder.setText(R.id.tv_item_device_name, item.displayName)
            // Loads the avatar with rounded corners and ic_default_head as the default. The key
            // and iv stay null when fileDesc is null.
            GlideUtils.setRoundedCorner(
                holder.getView(R.id.iv_item_device_head),
                R.drawable.ic_default_head,
                FileImgBean(
                    IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(item.fileDesc),
                    item.fileDesc?.key,
                    item.fileDesc?.iv
                )
            )
            // Remember the touch point so the long-click popup can be placed there
            holder.itemView.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // The coordinates are relative to the row, and each new press overwrites them.
                    v.tag = PointF(event.x, event.y)
                }
                // Returns false so the row still gets its normal click and long-click handling.
                false
            }
        }
    }
}
