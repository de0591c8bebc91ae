/*
 * Shows the settings screen for a one-to-one conversation with the user whose id arrives in the
 * start intent. initData reads that id and loads the conversation's pinned state. Each onResume
 * reloads the user record to refresh the avatar, display name, do-not-disturb box and the
 * command-manager entry. setListener wires the controls, which write back through the IMSdk
 * managers, mostly by callback. Every handler reads toUserId, so it holds a usable id only after
 * initData has copied it from the intent.
 */
package com.mivato.conversation.view.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.mivato.common.util.ViewExtension.setOnPreventRepeatClickListener
import com.mivato.contactext.ContactRouteManager
import com.mivato.conversation.R
import com.mivato.conversation.contract.IChatSetContract
import com.mivato.conversation.databinding.ActivityChatSetBinding
import com.mivato.conversation.presenter.ChatSetPresenter
import com.mivato.deviceext.DeviceRouteManager
import com.mivato.im.bean.po.ConversationBean
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.glide.FileImgBean
import com.mivato.pub.view.dialog.DialogManage
import com.mivato.appext.AppRouteManager

class ChatSetActivity : WTActivity2<IChatSetContract.IView, ChatSetPresenter, ActivityChatSetBinding>(),
    IChatSetContract.IView {

    /**
     * Id of the other party in the chat; stays 0 until initData reads the "userId" extra, and also
     * falls back to 0 when that extra is missing.
     */
    private var toUserId: Long = 0

    /**
     * Set only while onFailure puts the do-not-disturb box back, so that programmatic change is
     * ignored by the listener rather than sent to the server again.
     */
    private var revertingDisturb = false

    override fun setListener() {
        viewBinding.ivAddContact.setOnPreventRepeatClickListener {
            // In a chat with oneself the group chat starts with no preselected members; otherwise
            // the other party is preselected, e.g. toUserId 42 gives [42].
            val memberIds = if (IMSdk.SINGLETON.loginManager.loginInfoBean.id == toUserId) longArrayOf() else longArrayOf(toUserId)
            ContactRouteManager.startGroupChat(this, memberIds)
        }
        viewBinding.llCommandManager.setOnPreventRepeatClickListener {
            CommandManageActivity.start(this, toUserId)
        }
        viewBinding.cbMessageNoDisturb.setOnCheckedChangeListener { isChecked, _ ->
            if (revertingDisturb) return@setOnCheckedChangeListener
            IMSdk.SINGLETON.friendManager.setDoNotDisturb(
                toUserId,
                isChecked,
                object : IMCallback<Any> {

                    override fun onFailure(e: Exception) {
                        // The flag must be raised before the box is flipped back and cleared
                        // after; otherwise the revert would call setDoNotDisturb with the opposite
                        // value.
                        revertingDisturb = true
                        viewBinding.cbMessageNoDisturb.isChecked = !isChecked
                        revertingDisturb = false
                    }

                    override fun onSuccess(data: Any?) {
                    }
                })

        }
        viewBinding.cbTopChat.setOnPreventRepeatClickListener {
            // The box is flipped at once and the new value is read back in the callback; the
            // conversation found there is saved with that value.
            viewBinding.cbTopChat.isChecked = !viewBinding.cbTopChat.isChecked
            IMSdk.SINGLETON.conversationManager.getByToId(toUserId, object : IMCallback<ConversationBean> {
                override fun onSuccess(data: ConversationBean?) {

                    val checked = viewBinding.cbTopChat.isChecked
                    // If no conversation is found, the box is restored and nothing is saved.
                    if (data == null) {
                        viewBinding.cbTopChat.isChecked = !checked
                        return
                    }
                    data.isTop = checked
                    // The looked-up conversation object is updated in place and written back; the
                    // toast that follows reflects the value just saved.
                    IMSdk.SINGLETON.conversationManager.insertOrUpdate(data, false)
                    if (checked) {
                        ToastUtil.show("已置顶")
                    } else {
                        ToastUtil.show("已取消置顶")
                    }
                }

                override fun onFailure(e: Exception) {

                }

            })
        }
        viewBinding.btnDeleteChat.setOnPreventRepeatClickListener {
            DialogManage.deleteDialog(this) {
                // The conversation id is looked up from the peer id before deleting, then the app
                // returns to the main activity.
                val id = IMSdk.SINGLETON.conversationManager.getId(toUserId)
                IMSdk.SINGLETON.conversationManager.delete(id)
                AppRouteManager.backMainActivity(0)
            }
        }
        viewBinding.ivPortrait.setOnPreventRepeatClickListener {
            val user = IMSdk.SINGLETON.userManager.getUser(toUserId)
            // Type 1 opens a person's visiting card; type 2 opens a device card only if that
            // device is a friend, otherwise a dialog explains the failure; any other type does
            // nothing.
            if (user.userType == 1) {
                ContactRouteManager.startVisitingCardByCard(this, toUserId)
            } else if (user.userType == 2) {
                val friend = IMSdk.SINGLETON.friendManager.isFriend(toUserId)
                if (friend) {
                    DeviceRouteManager.startDeviceVisitingCard(this, toUserId)
                } else {
                    DialogManage.singleButtonDialog(this, "提示", "无该设备权限，查看设备名片失败", "确定") {

                    }
                }
            }

        }
    }

    override fun initData() {
        // The key must match the one written by start in the companion object.
        toUserId = intent.getLongExtra("userId", 0)
        IMSdk.SINGLETON.conversationManager.getByToId(toUserId, object : IMCallback<ConversationBean> {
            override fun onSuccess(data: ConversationBean?) {
                if (data != null) {
                    // With no conversation found the pinned box keeps its layout default.
                    viewBinding.cbTopChat.isChecked = data.isTop
                }
            }

            override fun onFailure(e: Exception) {

            }

        })

    }

    override fun onResume() {
        super.onResume()
        //根据to_id获取用于最新数据，对缓存的更新进行响应
        IMSdk.SINGLETON.userManager.getUser(toUserId, object : IMCallback<UserBean> {
            override fun onSuccess(userBean: UserBean?) {
                // Runs on every resume, so changes to the cached user show up when returning from
                // other screens.
                val headImgUrl =
                    IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(
                        userBean?.fileDesc
                    )
                val bean = FileImgBean(headImgUrl, userBean?.fileDesc?.key, userBean?.fileDesc?.iv)
                GlideUtils.setRoundedCorner(
                    viewBinding.ivPortrait,
                    R.drawable.ic_default_head,
                    bean
                )

                // The command manager entry is only ever made visible here, never hidden again.
                if (userBean?.userType == 2) {
                    viewBinding.llCommandManager.visibility = View.VISIBLE
                }

                // A non-empty remark wins over the user name; when userBean is null both are null
                // and the name text is cleared.
                if (TextUtils.isEmpty(userBean?.userRemark)) {
                    viewBinding.tvName.text = userBean?.userName
                } else {
                    viewBinding.tvName.text = userBean?.userRemark
                }
                // Only isDisturb == 1 counts as enabled; a missing user leaves the box unchecked.
                viewBinding.cbMessageNoDisturb.isChecked =
                    if (userBean != null) {
                        userBean.isDisturb == 1
                    } else {
                        false
                    }
            }

            override fun onFailure(e: Exception) {

            }

        })

    }

    override fun initView() {
    }

    companion object {
        /**
         * Entry point for other screens; the id is passed under "userId", the key initData reads.
         */
        fun start(context: Context, toUserId: Long) {
            val intent = Intent(context, ChatSetActivity::class.java)
            intent.putExtra("userId", toUserId)
            context.startActivity(intent)
        }
    }

}
