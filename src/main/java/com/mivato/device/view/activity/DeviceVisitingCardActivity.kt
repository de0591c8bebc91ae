/*
 * Shows a device's card screen. It first renders the device's user record from the IM SDK's local
 * cache, then asks the presenter for a fresh copy, which comes back through getDevice or
 * getDeviceError. getDevice asks a non-owner to delete the device and hands an owner's record to
 * getLocalDevice. getLocalDevice fills the header, online state and favourite star, moves the app
 * whose appId equals the fixed negative value into controlPanel, and gives the other apps to the
 * adapter. isShakeDelete is shared by the edit toggle, the item click handler and the adapter's
 * binding, which shows delete icons in edit mode.
 */
package com.mivato.device.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.mivato.appext.AppRouteManager
import com.mivato.common.util.log.ShowLogUtil
import com.mivato.common.widget.RefreshLayout
import com.mivato.conversationext.RouteManager
import com.mivato.device.R
import com.mivato.device.contract.IDeviceVisitingCardContract
import com.mivato.device.presenter.DeviceVisitingCardPresenter
import com.mivato.im.bean.bo.AppBean
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.mivato.imsdk.exception.NotConnectException
import com.mivato.pub.base.WTActivity
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.ext.setOnItemClickWithTrigger
import com.mivato.pub.ext.setOnItemChildClickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.glide.FileImgBean
import com.mivato.pub.view.activity.MiniProgramActivity
import com.mivato.pub.view.dialog.DialogManage
import com.mivato.pub.view.widget.MivatoHeaderView
import com.brilerix.ticommon.timessage.TiResponse
import java.util.AbstractMap
import java.util.ArrayList

/**
 * 设备名片页面
 */
class DeviceVisitingCardActivity :
    WTActivity<IDeviceVisitingCardContract.IView, DeviceVisitingCardPresenter>(),
    IDeviceVisitingCardContract.IView {

    companion object {
        /**设备ID*/
        private const val DEVICE_ID = "deviceId"
        private const val BACK_MAIN = "backMain"
        /**
         * Puts the device id and the backMain flag into the intent extras. With backMain left
         * false, back acts as a normal back press.
         */
        fun start(context: Context, deviceId: Long, backMain: Boolean = false) {
            val bundle = bundleOf(DEVICE_ID to deviceId, BACK_MAIN to backMain)
            val intent = Intent(context, DeviceVisitingCardActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private val ivDeviceVisitingCardBack by lazy { findViewById<ImageView>(R.id.iv_device_visiting_card_back) }//返回按钮
    private val tvDeviceVisitingCardTopName by lazy { findViewById<TextView>(R.id.tv_device_visiting_card_top_name) }//顶部标题名称
    private val tvDeviceVisitingCardTobState by lazy { findViewById<TextView>(R.id.tv_device_visiting_card_tob_state) }//顶部状态
    private val ivDeviceVisitingCardSetting by lazy { findViewById<ImageView>(R.id.iv_device_visiting_card_setting) }//设备设置
    private val ablFriendVisitingCardAppbar by lazy { findViewById<AppBarLayout>(R.id.abl_friend_visiting_card_appbar) }//顶部layout
    private val ivDeviceVisitingCardHead by lazy { findViewById<ImageView>(R.id.iv_device_visiting_card_head) }//设备头像
    private val tvDeviceVisitingCardName by lazy { findViewById<TextView>(R.id.tv_device_visiting_card_name) }//设备名称
    private val ivDeviceVisitingCardStar by lazy { findViewById<ImageView>(R.id.iv_device_visiting_card_star) }//收藏标记
    private val tvDeviceVisitingCardState by lazy { findViewById<TextView>(R.id.tv_device_visiting_card_state) }//设备在线状态
    private val tvDeviceVisitingCardBrand by lazy { findViewById<TextView>(R.id.tv_device_visiting_card_brand) }//设备品牌标签
    private val btnDeviceVisitingCardSubmit by lazy { findViewById<Button>(R.id.btn_device_visiting_card_submit) }//聊天按钮
    private val tvDeviceVisitingCardAppEdit by lazy { findViewById<TextView>(R.id.tv_device_visiting_card_app_edit) }//应用管理按钮
    private val rvDeviceVisitingCardList by lazy { findViewById<RecyclerView>(R.id.rv_device_visiting_card_list) }//应用列表
    private val tvDeviceVisitingCardControlPanel by lazy { findViewById<TextView>(R.id.tv_device_visiting_card_control_panel) }//控制面板
    private val rlVisitingCardRefresh by lazy { findViewById<RefreshLayout>(R.id.rl_visiting_card_refresh) }

    /**
     * Reads 0 when the extra is missing, and initData then looks up and requests device 0.
     */
    private val deviceId by lazy { intent.getLongExtra(DEVICE_ID, 0) }
    private val backMain by lazy { intent.getBooleanExtra(BACK_MAIN, false) }
    /**
     * Set only in getLocalDevice. The chat button checks isInitialized before it uses this field.
     */
    lateinit var userbean: UserBean
    /**
     * While true, item taps do not open the app, and rows whose app has isCanDelete == 1 show
     * their delete icon.
     */
    var isShakeDelete = false//摇晃删除
    private val deviceVisitingCardAdapter by lazy { DeviceVisitingCardAdapter() }
    /**
     * Assigned only inside getLocalDevice's filter loop and never cleared there, so once a refresh
     * has found a control-panel app it stays set on later refreshes.
     */
    var controlPanel: AppBean? = null

    override fun initLayoutId() = R.layout.activity_device_visiting_card

    override fun initView() {
        with(rvDeviceVisitingCardList){
            adapter = deviceVisitingCardAdapter
        }
        rlVisitingCardRefresh.apply {
            setEnableLoadMore(false)
            setRefreshHeader(MivatoHeaderView(this@DeviceVisitingCardActivity.context))
        }
    }

    override fun initData() {
        // The cached record is drawn at once, before the network reply; a null cache result is
        // ignored by getLocalDevice.
        getLocalDevice(IMSdk.SINGLETON.userManager.getUser(deviceId))
        presenter?.getDevice(deviceId)
    }

    override fun setListener() {
        ivDeviceVisitingCardBack.clickWithTrigger {
            onBackPressed()
        }
        rlVisitingCardRefresh.setOnRefreshListener {
            presenter?.getDevice(deviceId)
        }
        // When the settings screen calls back, initData runs again, so both the cached and the
        // remote load repeat.
        ivDeviceVisitingCardSetting.clickWithTrigger { DeviceSetActivity.start(context,deviceId){ initData()} }
        ablFriendVisitingCardAppbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalScrollRange = appBarLayout?.totalScrollRange ?: 0
            // The ratio is 1 only when fully collapsed: with range 300 and offset -300 it gives
            // 1.0, so the top title and state appear. When scroll flags are 0 the range is 0, so
            // 0/0 gives NaN, which is not 1, and the top title stays hidden.
            if (Math.abs(verticalOffset)
                    .toFloat() / totalScrollRange == 1.0f
            ) {
                //关闭
                tvDeviceVisitingCardTopName.visibility = View.VISIBLE
                tvDeviceVisitingCardTobState.visibility = View.VISIBLE
            } else {
                //展开
                tvDeviceVisitingCardTopName.visibility = View.INVISIBLE
                tvDeviceVisitingCardTobState.visibility = View.INVISIBLE
            }
        })
        btnDeviceVisitingCardSubmit.clickWithTrigger {
            if (::userbean.isInitialized) {
                // Goes back to the main screen first and then opens the chat with the device's
                // user id.
                AppRouteManager.backMainActivity(0)
                RouteManager.SINGLETON.startChatActivity(this@DeviceVisitingCardActivity, userbean.id)
            }
        }
        tvDeviceVisitingCardControlPanel.clickWithTrigger {
            controlPanel?.apply {
                DeviceControlPanelDialog.newInstance(deviceId, this).show(supportFragmentManager)
            }

        }
        // In edit mode taps do nothing. When the mini program screen calls back, the device is
        // fetched again so the app list is current.
        deviceVisitingCardAdapter.setOnItemClickWithTrigger { adapter, view, position ->
            val item = deviceVisitingCardAdapter.getItem(position)
            if (!isShakeDelete) {
                MiniProgramActivity.start(this, deviceId, item) {
                    presenter?.getDevice(deviceId)
                }
            }
        }
        // Only the delete icon is registered as a child click view in the adapter's init, so this
        // runs only for that icon.
        deviceVisitingCardAdapter.setOnItemChildClickWithTrigger { adapter, view, position ->
            val item = deviceVisitingCardAdapter.getItem(position)
            DialogManage.doubleButtonDialog(
                this,
                "移除应用",
                "将删除应用所有数据",
                "确定",
                "取消",  {
                    // Headers for the removal request: From is the device owner, To is the
                    // device's user id and At is the app's id, sent with the request codes shown
                    // below.
                    val params: MutableList<AbstractMap.SimpleEntry<HeaderType, Any?>> =
                        ArrayList()
                    params.add(
                        AbstractMap.SimpleEntry(
                            HeaderType.From,
                            userbean.deviceOwner
                        )
                    )
                    params.add(AbstractMap.SimpleEntry(HeaderType.To, userbean.id))
                    params.add(AbstractMap.SimpleEntry(HeaderType.At, item.appId))
                    IMSdk.SINGLETON.requestManager.sendRequest(
                        0x1,
                        0x44,
                        params,
                        object : IMCallback<TiResponse> {
                            override fun onSuccess(data: TiResponse) {
                                ToastUtil.show("删除成功")
                                // Fetching again reloads the app list, so the removed app drops
                                // out of the adapter.
                                presenter?.getDevice(deviceId)
                            }

                            override fun onFailure(e: Exception) {
                                ToastUtil.show("删除失败")
                            }
                        })
                })
        }
        tvDeviceVisitingCardAppEdit.setOnClickListener {
            // The mode is chosen by the button's current text, so the text and isShakeDelete must
            // change together. notifyDataSetChanged rebinds every row so convert shows or hides
            // the delete icons.
            if (tvDeviceVisitingCardAppEdit.text == "编辑") {
                isShakeDelete = true
                deviceVisitingCardAdapter.notifyDataSetChanged()
                tvDeviceVisitingCardAppEdit.text = "完成"
            } else {
                isShakeDelete = false
                deviceVisitingCardAdapter.notifyDataSetChanged()
                tvDeviceVisitingCardAppEdit.text = "编辑"
            }
        }
    }

    /**
     * Renders either the cached or the fresh record. It returns early on null or while finishing,
     * and it also stops the pull-to-refresh animation.
     */
    private fun getLocalDevice(jeeUser: UserBean?) {
        if (jeeUser == null) return
        if (isFinishing) return
        ShowLogUtil.error("设备详情$jeeUser")
        userbean = jeeUser
        val headImgUrl = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(
            jeeUser.fileDesc
        )
        // Carries the head image URL together with the key and iv from fileDesc; both are null
        // when fileDesc is null.
        val fileImgBean = FileImgBean(
            headImgUrl,
            jeeUser.fileDesc?.key,
            jeeUser.fileDesc?.iv
        )
        //设置头像
        GlideUtils.setRoundedCorner(
            ivDeviceVisitingCardHead,
            R.drawable.ic_default_head, fileImgBean
        )
        tvDeviceVisitingCardName.text = jeeUser.displayName
        tvDeviceVisitingCardTopName.text = jeeUser.displayName
        if (jeeUser.isFavorite == 1) {
            //已收藏
            ivDeviceVisitingCardStar.visibility = View.VISIBLE
        } else {
            ivDeviceVisitingCardStar.visibility = View.INVISIBLE
        }
        setDeviceState(jeeUser)
        rlVisitingCardRefresh.stopRefresh()
        // filter builds a separate list first, so removing from appBeanList inside forEach does
        // not change the list being iterated. If several apps match, the last one becomes
        // controlPanel.
        jeeUser.appBeanList.filter { it.appId == -3000000000000000000L }.forEach {
            controlPanel = it
            jeeUser.appBeanList.remove(it)
        }
        //如果应用即将超出页面，则允许滑动
        banAppBarScroll(jeeUser.appBeanList.size > 6)
        deviceVisitingCardAdapter.setList(jeeUser.appBeanList)
        // The control-panel entry is shown only when such an app has been found.
        tvDeviceVisitingCardControlPanel.visibility = if (controlPanel == null) View.GONE else View.VISIBLE
    }

    override fun getDevice(jeeUser: UserBean?) {
        if (jeeUser == null) return
        if (isFinishing) return
        // The record's owner is compared with the logged-in user's id. A non-owner gets the delete
        // dialog, and every choice finishes the screen: after a successful delete, after a failed
        // one, or on cancel.
        if (jeeUser.deviceOwner != IMSdk.SINGLETON.loginManager.loginInfoBean.id) {
            DialogManage.deleteDeviceDialog(this, {
                showLoadingUI()
                IMSdk.SINGLETON.friendManager.delete(
                    deviceId, object : IMCallback<Any?> {
                        override fun onSuccess(t: Any?) {
                            showContentUI()
                            finish()
                        }

                        override fun onFailure(e: Exception) {
                            showContentUI()
                            ToastUtil.show("删除失败")
                            finish()
                        }
                    })

            }) {
                finish()
            }
        } else {
            getLocalDevice(jeeUser)
        }

    }

    /**
     * Only NotConnectException opens the no-network dialog, whose action closes the screen. Any
     * other error just stops the refresh.
     */
    override fun getDeviceError(e: Exception) {
        if (isFinishing) return
        if (e is NotConnectException) {
            DialogManage.notNetworkDialog(this) { finish() }
        }
        rlVisitingCardRefresh.stopRefresh()
    }

    /**
     * 用于禁用/启用滑动功能
     *
     * @param needScroll true、滑动
     */
    private fun banAppBarScroll(needScroll: Boolean) {
        // Changes the flags of the app bar's first child, which is the part that collapses.
        val child = ablFriendVisitingCardAppbar.getChildAt(0)
        val params = child.layoutParams as AppBarLayout.LayoutParams
        if (needScroll) {
            params.scrollFlags = (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED)
            // Setting layoutParams again makes the view request a new layout, so the new flags
            // take effect.
            child.layoutParams = params
        } else {
            // Flags of 0 keep the app bar from collapsing when scrolled.
            params.scrollFlags = 0
            child.layoutParams = params
        }
    }

    /**设置设备状态*/
    private fun setDeviceState(user: UserBean) {
        // Holds a color resource id, which ContextCompat resolves to a color value below.
        var color: Int
        var state: String
        if (user.isOnLine) {
            color = R.color.bg_color_ff1fc260
            state = "在线"
        } else {
            color = R.color.text_color_ffa4a8b0
            state = "已离线"
        }
        tvDeviceVisitingCardTobState.text = state
        tvDeviceVisitingCardState.text = state
        tvDeviceVisitingCardTobState.setTextColor(ContextCompat.getColor(this, color))
        tvDeviceVisitingCardState.setTextColor(ContextCompat.getColor(this, color))
    }

    override fun onBackPressed() {
        // When opened with backMain, back returns to the main screen instead of popping this
        // activity.
        if (backMain){
            AppRouteManager.backMainActivity(0)
        }else{
            super.onBackPressed()
        }
    }

    /**
     * An inner class, so convert can read the activity's isShakeDelete.
     */
    private inner class DeviceVisitingCardAdapter :
        BaseQuickAdapter<AppBean, BaseViewHolder>(R.layout.item_device_visiting_card) {
        init {
            addChildClickViewIds(R.id.iv_item_device_visiting_card_delete)
        }

        override fun convert(holder: BaseViewHolder, item: AppBean) {
            holder.setText(R.id.tv_item_device_visiting_card_name, item.appName)
            GlideUtils.setImage(
                holder.getView<ImageView>(R.id.iv_item_device_visiting_card_head),
                item.smallIconUrl,
                R.drawable.ic_default_app
            )
            //是否显示删除按钮
            if (isShakeDelete) {
                // setGone with false shows the icon and with true hides it, so only apps with
                // isCanDelete == 1 can be removed in edit mode.
                if (item.isCanDelete == 1) {
                    holder.setGone(R.id.iv_item_device_visiting_card_delete, false)
                } else {
                    holder.setGone(R.id.iv_item_device_visiting_card_delete, true)
                }
            } else {
                holder.setGone(R.id.iv_item_device_visiting_card_delete, true)
            }
        }
    }
}
