/*
 * Shows the user's group chats in a list where pinned chats get a different row background, and
 * lets the user search, open a chat, or pin and unpin one. initData shows a loading dialog,
 * requests the list and a group-chat registration, and a successful registration requests the list
 * again. On a long press, the item's touch listener has already stored the finger position in the
 * view's tag. The long-click handler anchors a pin dialog at that point and sets isLongClick,
 * which stops the layout manager from scrolling until the dialog acts or closes.
 */
package com.mivato.contact.ui.activity.groupchat

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivato.appext.AppRouteManager
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.contact.ui.dialog.IsTopAttachDialog
import com.mivato.conversationext.RouteManager
import com.mivato.im.bean.po.GroupChatBean
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.ext.setOnItemClickWithTrigger
import com.mivato.pub.manage.EmptyManager
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.GroupChatUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.dialog.DialogManage

import unnamed.GroupChatViewModel

/**
 * 群聊列表界面
 */
class GroupChatListActivity : WTMVVMActivity<GroupChatViewModel>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GroupChatListActivity::class.java))
        }
    }

    private val ivGroupChatBack by lazy { findViewById<ImageView>(R.id.iv_group_chat_back) }
    private val tvGroupChatSearch by lazy { findViewById<TextView>(R.id.tv_group_chat_search) }
    private val rvGroupChatList by lazy { findViewById<RecyclerView>(R.id.rv_group_chat_list) }
    private val groupChatAdapter by lazy { GroupChatAdapter() }
    private val emptyView by lazy { EmptyManager.getEmptyNotGroupChat(mContext) }
    /**
     * Adapter position of the row whose pin state is being toggled. The pin action sets it, and
     * the isTop success callback redraws only this row; it starts at 0.
     */
    private var deletePosition = 0
    /**
     * True from the start of a long press until the dialog's pin action fires or the dialog is
     * dismissed. canScrollVertically below reads it.
     */
    var isLongClick = false

    override fun initLayout() = R.layout.activity_group_chat

    override fun initStatusBarDark() = true

    override fun initView() {
        rvGroupChatList.adapter = groupChatAdapter

    }

    override fun initData() {
        // Both the success and the failure callback of the list observer dismiss this dialog.
        DialogManage.showLoading(mContext)
        viewModel.getTopGroupChatList()
        viewModel.regGroupChat()

        viewModel.topGroupChatListLiveData.observe(this, {

        }, {
            DialogManage.dismissLoading()
            // An empty result shows the empty view; otherwise that view is removed before setList
            // replaces the rows.
            if (it.isEmpty()) {
                groupChatAdapter.setEmptyView(emptyView)
            } else {
                groupChatAdapter.removeEmptyView()
            }
            groupChatAdapter.setList(it)
        }, {
            DialogManage.dismissLoading()
            ToastUtil.show(it.msg)
        })

        viewModel.isTopLiveData.observe(this, {
            DialogManage.showLoading(mContext)
        }, {
            // Only the row recorded in deletePosition is rebound, so convert reruns for that one
            // item rather than the whole list.
            groupChatAdapter.notifyItemChanged(deletePosition)//单个数据更新
            ToastUtil.show(it)
            DialogManage.dismissLoading()
        }, {
            ToastUtil.show(it.msg)
            DialogManage.dismissLoading()
        })

        viewModel.regGroupChatLiveData.observe(this, {

        },{
            // Each successful registration triggers a fresh fetch, so at startup the list can be
            // requested twice.
            viewModel.getTopGroupChatList()
        },{

        })
    }

    override fun initListener() {
        //标题栏左侧返回按钮
        ivGroupChatBack.clickWithTrigger {
            finish()
        }

        //群聊条件搜索
        tvGroupChatSearch.clickWithTrigger {
            GroupChatSearchActivity.start(mContext)
        }

        //跳转到单个群聊
        groupChatAdapter.setOnItemClickWithTrigger { _, _, position ->
            val groupChatBean = groupChatAdapter.getItem(position)
            //先切回底部tab首页 再跳转聊天
            AppRouteManager.backMainActivity(0)
            RouteManager.SINGLETON.startChatActivity(mContext,groupChatBean.id,true)
        }

        //置顶群聊会话
        groupChatAdapter.setOnItemLongClickListener { _, view, position ->
            val point = view.tag
            // The tag holds a PointF only if the touch listener saw ACTION_DOWN on this row.
            // Otherwise no dialog opens, but the long press is still consumed.
            if (point is PointF) {
                isLongClick = true
                val groupChatBean = groupChatAdapter.getItem(position)
                // The touch point sets the dialog's offsets: x as given, y negated. A press at
                // (120, 40) inside the row becomes offsets (120, -40).
                IsTopAttachDialog(mContext, groupChatBean.isTop).apply {
                    setOnIsTopListener {
                        isLongClick = false
                        deletePosition = position
                        // Sends true when isTop is anything but 1, so 0 becomes true (pin) and 1
                        // becomes false (unpin).
                        viewModel.setIsTop(groupChatBean.id, groupChatBean.isTop != 1)//取反
                    }
                    setOnDismissListener {
                        //对话框关闭后恢复列表滚动
                        isLongClick = false
                    }
                }.showAsDropDown(view, point.x.toInt(), -point.y.toInt(), 0)
            }
            // Returning true consumes the long press, so the item click that opens the chat does
            // not also fire.
            true
        }

        rvGroupChatList.layoutManager = object : LinearLayoutManager(mContext) {
            //长按时禁止滚动列表
            override fun canScrollVertically(): Boolean {
                // While isLongClick is true, the list refuses vertical scrolling so the row stays
                // under the dialog.
                return if (isLongClick) {
                    false
                } else {
                    super.canScrollVertically()
                }
            }
        }
    }

    private inner class GroupChatAdapter : BaseQuickAdapter<GroupChatBean, BaseViewHolder>(R.layout.item_group_chat_list) {
        override fun convert(holder: BaseViewHolder, item: GroupChatBean) {
            //设置群聊item背景
            holder.setBackgroundResource(
                R.id.iv_item_group_chat,
                if (item.isTop == 1) R.drawable.pressed_item_bg_top else R.drawable.pressed_item_bg
            )
            //显示群聊名称
            holder.setText(R.id.tv_item_group_chat_name, GroupChatUtils.displayName(item.id, item.name))
            //显示群聊头像
            val ivItemGroupChatHead = holder.getView<ImageView>(R.id.iv_item_group_chat_head)
            // The avatar source comes from GroupChatUtils.displayHead with the chat id and
            // fileDesc, and ic_default_head is the fallback drawable.
            GlideUtils.setRoundedCorner(ivItemGroupChatHead, R.drawable.ic_default_head, GroupChatUtils.displayHead(item.id, item.fileDesc))

            //记录手指按下的位置，用作弹窗的定位点
            holder.itemView.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) v.tag = PointF(event.x, event.y)
                // Returning false leaves the touch unconsumed, so the row's click and long-click
                // handlers still receive it.
                false
            }
        }
    }

}
