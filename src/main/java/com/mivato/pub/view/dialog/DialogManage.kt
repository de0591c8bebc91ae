/*
 * Builds and shows every confirmation, notice and text-input prompt the app uses, from one
 * stateless object except for a shared loading dialog. Each dialog helper creates a
 * CommonSingleButtonDialog or CommonDoubleButtonDialog with fixed Chinese text, attaches the
 * caller's lambdas through setOnDialogListener, and shows it on the supportFragmentManager of the
 * passed context. Input helpers instead hand their fixed settings and the caller's callback to
 * DialogInputActivity.start, which receives the entered text. Every fragment-based helper casts
 * context to FragmentActivity, so callers must pass such an activity; any other Context type
 * throws ClassCastException before anything is shown.
 */
package com.mivato.pub.view.dialog

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.mivato.pub.R
import com.mivato.pub.view.activity.DialogInputActivity
import unnamed.CommonDoubleButtonDialog
import unnamed.CommonSingleButtonDialog

object DialogManage {
    //loading
    private val loadingDialog by lazy { LoadingDialog.newInstance() }
    /**
     * Shows the shared instance on the given activity's fragment manager; pair each call with
     * dismissLoading on the same object.
     */
    fun showLoading(context: Context){
        loadingDialog.show((context as FragmentActivity).supportFragmentManager)
    }
    /**
     * Needs no context because it acts on the shared instance. If called before any showLoading,
     * the lazy delegate creates the instance first and then dismisses it.
     */
    fun dismissLoading(){
        loadingDialog.dismiss()
    }

    /**
     * Generic one-button notice with caller-supplied texts; the caller's callback is wrapped so it
     * runs with no arguments when the dialog reports its button.
     */
    fun singleButtonDialog(context: Context, title: String, content: String, confirm: String, onConfirmListener:() -> Unit){
        CommonSingleButtonDialog.newInstance(title, content, confirm)
                .apply {
                    setOnDialogListener { onConfirmListener() }
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * Generic two-button prompt; only a confirm callback is registered, so no caller code is
     * attached to the cancel side here.
     */
    fun doubleButtonDialog(context: Context, title: String, content: String, confirm: String, cancel: String, onConfirmListener:() -> Unit){
        CommonDoubleButtonDialog.newInstance(title, content, confirm, cancel)
                .apply {
                    // Double-button listeners must return a Boolean, so the caller's Unit lambda
                    // runs first and then true is returned as the last expression of the block.
                    setOnDialogListener({ onConfirmListener()
                        true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * (对话框)网络异常，请检查网络状态
     */
    fun notNetworkDialog(context: Context, onConfirmListener:() -> Unit){
        // Uses fixed network-error texts, so callers supply only the confirm action.
        CommonSingleButtonDialog.newInstance("提示", "网络异常，请检查网络状态", "确定")
                .apply {
                    // Passes false to setCancel on this notice; deleteDeviceDialog and
                    // initFailedDialog make the same call, and other helpers here leave it unset.
                    setCancel(false)
                    setOnDialogListener { onConfirmListener()}
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * (对话框)设备无使用权限
     */
    fun deleteDeviceDialog(context: Context, onConfirmListener:() -> Unit, onCancelListener: () -> Unit){
        // Positional order is title, content, confirm, cancel, so the "删除该设备" text is in the
        // confirm slot and "确定" is in the cancel slot.
        CommonDoubleButtonDialog.newInstance("无使用权限", "该设备已被他人绑定", "删除该设备", "确定")
                .apply {
                    setCancelTextColor(ContextCompat.getColor(context, R.color.main_color))
                    setConfirmTextColor(ContextCompat.getColor(context, R.color.text_color_ffe9614d))
                    setCancel(false)
                    // Both callbacks are wired here, so onCancelListener is the one paired with
                    // the "确定"-labelled cancel slot, and onConfirmListener with the delete label.
                    // Each wrapper returns true after calling through.
                    setOnDialogListener( onConfirmListener = { onConfirmListener();true }, onCancelListener = { onCancelListener();true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 初始化连接失败
     */
    fun initFailedDialog(context: Context, onConfirmListener:() -> Unit, onCancelListener: () -> Unit){
        // Here the confirm slot is "退出登录" and the cancel slot is "重试", so a caller wanting retry
        // behaviour must put it in onCancelListener.
        CommonDoubleButtonDialog.newInstance("提示", "加载联系人失败，请重试", "退出登录", "重试")
                .apply {
                    // Both button colours come from app resources, resolved through ContextCompat
                    // with the given context, and match deleteDeviceDialog's styling.
                    setCancelTextColor(ContextCompat.getColor(context, R.color.main_color))
                    setConfirmTextColor(ContextCompat.getColor(context, R.color.text_color_ffe9614d))
                    setCancel(false)
                    setOnDialogListener(onConfirmListener = { onConfirmListener();true }, onCancelListener = { onCancelListener();true })
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 群聊仅限人数
     * @param size 限定人数
     */
    fun groupLimitDialog(context: Context, size:Int, onConfirmListener: () -> Unit) {
        // The limit is interpolated into the message; for size = 9 the content becomes "最多选择9个联系".
        CommonSingleButtonDialog.newInstance(title = "提示", content = "最多选择${size}个联系", confirm = "确定")
                .apply {
                    setOnDialogListener { onConfirmListener() }
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 删除群成员
     */
    fun deleteMembersDialog(context: Context, onConfirmListener:() -> Unit){
        // Named arguments are used, so the order of this call does not depend on the factory's
        // parameter order.
        CommonDoubleButtonDialog.newInstance(title = "删除群成员", content = "确定要将选中成员删除吗？", confirm = "确定", cancel = "取消")
                .apply {
                    setOnDialogListener({ onConfirmListener()
                        true
                    })
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 二维码无效
     * @param content 二维码dialog提示信息
     */
    fun qrCodeFailureDialog(context: Context, content:String, onConfirmListener: () -> Unit){
        // No title is passed, so newInstance's default title value is used and the caller's text
        // becomes the content.
        CommonSingleButtonDialog.newInstance(content = content, confirm = "确定")
                .apply {
                    setOnDialogListener { onConfirmListener() }
                }.show((context as FragmentActivity).supportFragmentManager)
    }


    /**
     * 删除联系人
     */
    fun deleteFriend(context: Context, onConfirmListener: () -> Unit){
        CommonDoubleButtonDialog.newInstance(title = "确认删除该联系人吗？",
                        content = "删除联系人将同时删除会话和聊天记录",
                        confirm = "确定",
                        cancel = "取消")
                .apply {
                    setOnDialogListener({ onConfirmListener()
                        true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 移入黑名单
     */
    fun addBlack(context: Context, onConfirmListener: () -> Unit){
        CommonDoubleButtonDialog.newInstance(title = "确认将该用户移入黑名单吗？",
                        content = "拉黑后你将不再收到对方的消息",
                        confirm = "确定",
                        cancel = "取消")
                .apply {
                    setOnDialogListener({ onConfirmListener()
                        true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 移除黑名单
     */
    fun deleteBlack(context: Context, onConfirmListener: () -> Unit){
        CommonDoubleButtonDialog.newInstance(title = "移出黑名单",
                        content = "确认将该用户移出黑名单吗？",
                        confirm = "确定",
                        cancel = "取消")
                .apply {
                    setOnDialogListener({ onConfirmListener()
                        true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 设置备注
     */
    fun setUserRemark(context: Context, content: String, onConfirmListener:(String) -> Unit){
        // Launches the input screen rather than a fragment, so this works from any Context. The
        // existing remark is prefilled, input is capped at 32, and the callback receives the
        // entered text.
        DialogInputActivity.start(context,
                title = "添加备注",
                hint = "请输入备注",
                content = content,
                maxLength = 32,
                confirm = "确定",
                cancel = "取消",
                onConfirmListener = { onConfirmListener(it) })
    }

    /**
     * 申请添加联系人对话框
     */
    fun applyAddContact(context: Context, content: String, onConfirmListener:(String) -> Unit){
        // The current content is prefilled, no hint is given, and input is capped at 40 with a
        // "发送" confirm label.
        DialogInputActivity.start(context,
                title = "申请添加联系人",
                hint = "",
                content = content,
                maxLength = 40,
                confirm = "发送",
                cancel = "取消",
                onConfirmListener = { onConfirmListener(it) })
    }

    /**
     * 联系人申请被回复
     */
    fun contactAddReply(context: Context, onConfirmListener:(String) -> Unit){
        // Only this input dialog starts empty. It uses the same 40-character cap as
        // applyAddContact.
        DialogInputActivity.start(context,
                title = "回复",
                hint = "",
                content = "",
                maxLength = 40,
                confirm = "发送",
                cancel = "取消",
                onConfirmListener = { onConfirmListener(it) })
    }

    /**
     * 设置自己在群内的昵称
     */
    fun groupMyNickname(context: Context, content: String, onConfirmListener:(String) -> Unit){
        // Uses the same 32 cap as setUserRemark; the hint names the field shown in the title.
        DialogInputActivity.start(context,
                title = "我在本群昵称",
                hint = "输入我在本群昵称",
                content = content,
                maxLength = 32,
                confirm = "确定",
                cancel = "取消",
                onConfirmListener = { onConfirmListener(it) })
    }


    /**
     * 设置群昵称
     */
    fun groupNickname(context: Context, content: String, onConfirmListener:(String) -> Unit){
        // The group name allows up to 40, more than the 32 allowed for the member's own nickname
        // in groupMyNickname.
        DialogInputActivity.start(context,
                title = "群名称",
                hint = "输入群昵称",
                content = content,
                maxLength = 40,
                confirm = "确定",
                cancel = "取消",
                onConfirmListener = { onConfirmListener(it) })
    }

    /**
     * 用户不存在
     */
    fun userNotExist(context: Context, onConfirmListener:() -> Unit){
        // The message tells the user to check the phone number they searched, so it is meant for
        // phone-number lookups.
        CommonSingleButtonDialog.newInstance(title = "用户不存在",
                        content = "无法找到该用户，请检查你搜索的手机号是否正确",
                        confirm = "确定")
                .apply {
                    setOnDialogListener { onConfirmListener() }
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 发起群聊失败提示框
     */
    fun startGroupFailure(context: Context, content: String, onConfirmListener:() -> Unit){
        // Title is fixed while the failure reason comes from the caller as content.
        CommonSingleButtonDialog.newInstance(title = "发起群聊失败",
                        content = content,
                        confirm = "确定")
                .apply {
                    setOnDialogListener { onConfirmListener() }
                }.show((context as FragmentActivity).supportFragmentManager)
    }


    /**
     * 退出群成员
     */
    fun deleteGroup(context: Context, onConfirmListener:() -> Unit){
        // Only the confirm side calls back; cancelling runs no caller code.
        CommonDoubleButtonDialog.newInstance("确定退出",
                        "退出群聊后，将不再收到该群的消息",
                        "确定",
                        "取消")
                .apply {
                    setOnDialogListener({ onConfirmListener()
                        true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 删除会话
     */
    fun deleteDialog(context: Context, onConfirmListener:() -> Unit){
        CommonDoubleButtonDialog.newInstance("删除对话",
                        "删除会话后，聊天将会被清除",
                        "确定",
                        "取消")
                .apply {
                    setOnDialogListener({ onConfirmListener()
                        true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 拉黑用户
     */
    fun blackUser(context: Context, onConfirmListener:() -> Unit){
        CommonDoubleButtonDialog.newInstance("拉黑用户",
                        "拉黑用户后，你将不再收到 对方的消息和申请",
                        "确定",
                        "取消")
                .apply {
                    setOnDialogListener({ onConfirmListener()
                        true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 删除消息
     */
    fun deleteMessage(context: Context, onConfirmListener:() -> Unit){
        // Omits the title and relies on the factory's default for it, keeping content, confirm and
        // cancel.
        CommonDoubleButtonDialog.newInstance(content = "是否删除该条消息",
                        confirm = "确定",
                        cancel = "取消")
                .apply {
                    setOnDialogListener({ onConfirmListener()
                        true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * wifi密码为空
     */
    fun setWifiPwdEmpty(context: Context, onConfirmListener:() -> Unit){
        // The two-line message is placed in the title with an embedded newline and no content
        // argument; "继续" confirms going ahead with the empty password.
        CommonDoubleButtonDialog.newInstance(title = "您输入的密码为空 \n请再次确认",
                        confirm = "继续",
                        cancel = "取消")
                .apply {
                    setOnDialogListener({ onConfirmListener()
                        true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * wifi未检测
     */
    fun wifiUnEnabled(context: Context, onConfirmListener:() -> Unit){
        // Confirm is labelled "去连接", so the callback is where the caller starts the connection
        // flow; "返回" has no callback.
        CommonDoubleButtonDialog.newInstance(content = "目前手机没有连接WIFI",
                        confirm = "去连接",
                        cancel = "返回")
                .apply {
                    setOnDialogListener({ onConfirmListener()
                        true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 无法连接置物盒的WIFI
     */
    fun cannotConnDeviceWifi(context: Context,  onConfirmListener:() -> Unit){
        CommonDoubleButtonDialog.newInstance(title = "温馨提示",
                        content = "找不到置物盒发出的WI-FI\n请按照APP操作指引重新设置",
                        confirm = "重新设置",
                        cancel = "取消")
                .apply {
                    setOnDialogListener({ onConfirmListener()
                        true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 删除设备dialog
     */
    fun deleteDevice(context: Context,  onConfirmListener:() -> Unit){
        CommonDoubleButtonDialog.newInstance(title = "删除设备",
                        content = "删除设备将解除与设备的绑定关系",
                        confirm = "确定",
                        cancel = "取消")
                .apply {
                    setOnDialogListener({ onConfirmListener()
                        true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 设置设备类型
     */
    fun setDeviceType(context: Context, content: String, onConfirmListener:(String) -> Unit){
        // Device name input is capped at 20, the shortest limit among the input helpers here.
        DialogInputActivity.start(context,
                title = "设备名称",
                hint = "",
                content = content,
                maxLength = 20,
                confirm = "确定",
                cancel = "取消",
                onConfirmListener = { onConfirmListener(it) })
    }

    /**
     * 不能发送空白消息dialog
     */
    fun sendEmptyMessage(context: Context,  onConfirmListener:() -> Unit){
        // Title-only notice with no content argument; the callback returns Unit, as with every
        // single-button listener in this object.
        CommonSingleButtonDialog.newInstance(title = "不能发送空白消息",
                        confirm = "确定")
                .apply {
                    setOnDialogListener { onConfirmListener()
                        }
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 终止设备添加dialog
     */
    fun stopMatchNet(context: Context,  onConfirmListener:() -> Unit){
        // A confirm-only prompt; the caller's onConfirmListener holds the stop action and nothing
        // is attached to the cancel side.
        CommonDoubleButtonDialog.newInstance(title = "终止设备添加",
            content = "还差一步及可完成添加，确定终止",
            confirm = "确定",
            cancel = "取消")
            .apply {
                setOnDialogListener({ onConfirmListener()
                    true})
            }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 未开启定位服务
     */
    fun openLocationService(context: Context, content:String, onConfirmListener:() -> Unit, onCancelListener:() -> Unit ){
        // Content is supplied by the caller, and both callbacks are wired so the caller can react
        // to either choice.
        CommonDoubleButtonDialog.newInstance(content = content,
                        confirm = "确定",
                        cancel = "取消")
                .apply {
                    setOnDialogListener(onConfirmListener = { onConfirmListener()
                        true},onCancelListener = { onCancelListener()
                        true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 未开启WiFi服务
     */
    fun openWifiService(context: Context, content:String, onConfirmListener:() -> Unit, onCancelListener:() -> Unit ){
        // Same shape as openLocationService except the confirm label reads "设置".
        CommonDoubleButtonDialog.newInstance(content = content,
                        confirm = "设置",
                        cancel = "取消")
                .apply {
                    setOnDialogListener(onConfirmListener = { onConfirmListener()
                        true},onCancelListener = { onCancelListener()
                        true})
                }.show((context as FragmentActivity).supportFragmentManager)
    }

    /**
     * 网络不可用
     */
    fun notNet(context: Context,  onConfirmListener:() -> Unit){
        // Title-only one-button notice; notNetworkDialog is the variant that also sets content and
        // passes false to setCancel.
        CommonSingleButtonDialog.newInstance(title = "网络连接不可用",
            confirm = "确定")
            .apply {
                setOnDialogListener { onConfirmListener()
                }
            }.show((context as FragmentActivity).supportFragmentManager)
    }
}
