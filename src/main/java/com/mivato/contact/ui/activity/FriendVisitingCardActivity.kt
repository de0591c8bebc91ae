/*
 * Shows a user's profile card and changes its layout depending on whether the viewer is looking at
 * themselves, a friend, a blacklisted user, a stranger, or a stranger who exchanged greeting
 * messages. The companion starters put the user id, an optional group id and an entry source into
 * the intent. initData asks the view model for the user, and each profile that reaches
 * userProfileLiveData goes to setType, which picks one of four card builders. Buttons, the
 * more-options dialog and the greeting reply send actions to the view model. Their observers show
 * a loading dialog, report the result and usually call initData again so the card is redrawn.
 */
package com.mivato.contact.ui.activity

import android.content.Context
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.mivato.appext.AppRouteManager
import com.mivato.common.rcv.decoration.GridDividerDecoration
import com.mivato.common.util.ui.StatusBarUtil
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.contact.ui.dialog.VisitingCardOperationDialog
import com.mivato.contact.util.SpannableStringUtils
import com.mivato.conversationext.RouteManager
import com.mivato.deviceext.DeviceRouteManager
import com.mivato.im.bean.po.GreetMsgBean
import com.mivato.im.bean.po.UserBean
import com.mivato.im.enums.Source
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.ext.setOnItemClickWithTrigger
import com.mivato.pub.manage.EmptyManager
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.glide.FileImgBean
import com.mivato.pub.view.dialog.DialogManage
import kotlin.math.abs
import unnamed.ContactsRepository
import unnamed.FriendVisitingCardViewModel
import unnamed.MsgReplyAdapter

/**
 * One screen holds two alternative layouts: the coordinator-based card used for self, friend,
 * blacklist and greeting variants, and a flat stranger container; each card builder shows one and
 * hides the other.
 */
class FriendVisitingCardActivity : WTMVVMActivity<FriendVisitingCardViewModel>() {
     /**
      * Entry source read from the intent in initView. setType and strangerReplyMessage compare it
      * only with SOURCE_MESSAGE_INITIATOR and SOURCE_MESSAGE_RECEIVER. The agree-contact success
      * handler sets it to -1, so the redrawn card leaves the greeting-reply layout.
      */
     var cardSource = 1
     /**
      * Set only by the userProfileLiveData success handler. setType, the card builders, setRemark,
      * the head-image clicks and the more-options dialog all read it, so they need at least one
      * profile delivery first. The error handler checks isInitialized to decide whether to close
      * the screen.
      */
     lateinit var userProfile: UserBean
    /**
     * Background image that setType fills with a blurred copy of the user's head image on every
     * profile delivery.
     */
    private val flFriendVisitingCard by lazy { findViewById<ImageView>(R.id.fl_friend_visiting_card) }

    //状态栏占位
    private val llStatusBarPlaceholder by lazy { findViewById<LinearLayout>(R.id.ll_status_bar_placeholder) }

    //-----------------------------1、好友名片标题-------------------------------
    //返回键
    private val ivStatusVisitingCardBack by lazy { findViewById<ImageView>(R.id.iv_status_visiting_card_back) }

    //好友名称
    private val tvStatusVisitingCardTobTitle by lazy { findViewById<TextView>(R.id.tv_status_visiting_card_tob_title) }

    //更多操作
    private val ivStatusVisitingCardMore by lazy { findViewById<ImageView>(R.id.iv_status_visiting_card_more) }

    //---------------------------2、好友名片主体--------------------------------------
    //好友-整个名片的容器-协调布局
    private val clVisitingCardCoordinatorLayout by lazy { findViewById<CoordinatorLayout>(R.id.cl_visiting_card_coordinatorlayout) }

    //appBarLayout
    private val ablFriendVisitingCardAppbar by lazy { findViewById<AppBarLayout>(R.id.abl_friend_visiting_card_appbar) }

    //滑动容器 包含头像到设施展示区域
    private val rvFriendVisitingCardContainer by lazy { findViewById<LinearLayout>(R.id.rv_friend_visiting_card_container) }

    //好友头像
    private val ivFriendVisitingCardHead by lazy { findViewById<ImageView>(R.id.iv_friend_visiting_card_head) }

    //好友性别
    private val ivFriendVisitingCardSex by lazy { findViewById<ImageView>(R.id.iv_friend_visiting_card_sex) }

    //好友标题
    private val tvFriendVisitingCardTitle by lazy { findViewById<TextView>(R.id.tv_friend_visiting_card_title) }

    //好友标题有无星标
    private val tvFriendVisitingCardTitleStar by lazy { findViewById<ImageView>(R.id.tv_friend_visiting_card_title_star) }

    //群昵称/昵称模块
    private val tvFriendVisitingCardNicknameContainer by lazy { findViewById<LinearLayout>(R.id.tv_friend_visiting_card_nickname_container) }

    //群昵称/昵称标题
    private val tvFriendVisitingCardNicknameTitle by lazy { findViewById<TextView>(R.id.tv_friend_visiting_card_nickname_title) }

    //群昵称/昵称
    private val tvFriendVisitingCardNickname by lazy { findViewById<TextView>(R.id.tv_friend_visiting_card_nickname) }

    //个性签名模块
    private val tvFriendVisitingCardSignatureContainer by lazy { findViewById<LinearLayout>(R.id.tv_friend_visiting_card_signature_container) }

    //个性签名
    private val tvFriendVisitingCardSignature by lazy { findViewById<TextView>(R.id.tv_friend_visiting_card_signature) }

    //提醒
    private val tvFriendVisitingCardRemind by lazy { findViewById<TextView>(R.id.tv_friend_visiting_card_remind) }

    //facility title模块
    private val flVisitingCardFacilityTitle by lazy { findViewById<FrameLayout>(R.id.fl_visiting_card_facility_title) }

    //facility title名称
    private val tvFriendFacilityTitle by lazy { findViewById<TextView>(R.id.tv_friend_facility_title) }

    //facility 列表容器
    private val flVisitingCardFacilityListContainer by lazy { findViewById<FrameLayout>(R.id.fl_visiting_card_facility_list_container) }

    //facility 列表RecyclerView
    private val rvFriendVisitingCardFacilityList by lazy { findViewById<RecyclerView>(R.id.rv_friend_visiting_card_facility_list) }

    //留言模块
    private val llFriendVisitingCardGreetingsContainer by lazy { findViewById<LinearLayout>(R.id.ll_friend_visiting_card_greetings_container) }

    //留言模块-留言list
    private val rvFriendVisitingCardGreetingsList by lazy { findViewById<RecyclerView>(R.id.rv_friend_visiting_card_greetings_list) }

    //留言模块-回复按钮
    private val tvFriendVisitingCardGreetingsReply by lazy { findViewById<TextView>(R.id.tv_friend_visiting_card_greetings_reply) }

    //好友名片-操作按钮
    private val btnFriendVisitingCardOperate by lazy { findViewById<Button>(R.id.btn_friend_visiting_card_operate) }


    //-----------------------------3、非好友信息-------------------------------
    //非好友-整个名片的容器
    private val llStrangerVisitingCardContainer by lazy { findViewById<LinearLayout>(R.id.ll_stranger_visiting_card_container) }

    //非好友头像
    private val ivStrangerVisitingCardHead by lazy { findViewById<ImageView>(R.id.iv_stranger_visiting_card_head) }

    //非好友性别
    private val ivStrangerVisitingCardSex by lazy { findViewById<ImageView>(R.id.iv_stranger_visiting_card_sex) }

    //非好友标题
    private val tvStrangerVisitingCardTitle by lazy { findViewById<TextView>(R.id.tv_stranger_visiting_card_title) }

    //群昵称/昵称模块
    private val tvStrangerVisitingCardNicknameContainer by lazy { findViewById<LinearLayout>(R.id.tv_stranger_visiting_card_nickname_container) }

    //群昵称/昵称标题
    private val tvStrangerVisitingCardNicknameTitle by lazy { findViewById<TextView>(R.id.tv_stranger_visiting_card_nickname_title) }

    //群昵称/昵称
    private val tvStrangerVisitingCardNickname by lazy { findViewById<TextView>(R.id.tv_stranger_visiting_card_nickname) }

    //个性签名模块
    private val tvStrangerVisitingCardSignatureContainer by lazy { findViewById<LinearLayout>(R.id.tv_stranger_visiting_card_signature_container) }

    //个性签名
    private val tvStrangerVisitingCardSignature by lazy { findViewById<TextView>(R.id.tv_stranger_visiting_card_signature) }

    //非好友操作按钮
    private val btnStrangerVisitingCardOperate by lazy { findViewById<Button>(R.id.btn_stranger_visiting_card_operate) }

     /**
      * User id taken from the extra stored under USER_BEAN_KEY, or 0 when it is missing. It is
      * used for every view model request and to filter reply-message events.
      */
     val userId:Long by lazy { intent.getLongExtra(USER_BEAN_KEY, 0L)  }

    /**
     * start stores null here when no group is given, and getLongExtra then returns the default 0,
     * which is what non-group entries pass to the view model.
     */
    private val groupId:Long by lazy { intent.getLongExtra(GROUP_NICK_NAME, 0L) }

    private val facilityAdapter:FacilityAdapter by lazy{
        FacilityAdapter()
    }
    /**
     * A single instance that the device observer sets on the facility adapter whenever the device
     * list arrives empty.
     */
    private val emptyView by lazy {
        EmptyManager.getEmptyView(mContext!!)
    }
    //留言列表适配器
    private val msgReplyAdapter: MsgReplyAdapter by lazy {
        // Gets the current profile through setUserData in the profile observer; its rows are
        // filled by setGreetMsg.
        MsgReplyAdapter()
    }
    override fun initLayout(): Int? {
        return R.layout.activity_visiting_card
    }

    /**
     * Reads the entry source and pushes both the friend coordinator and the stranger container
     * below the title bar. Their top margin is px92 plus the status bar height; for example, px92
     * resolving to 92 with a 72 status bar gives 164. The casts require both views to sit in a
     * FrameLayout. The method then configures both lists, shows a loading dialog and starts with
     * app-bar scrolling off.
     */
    override fun initView() {
        // 得到由什么途径生成你的名片
        cardSource = intent.getIntExtra(SOURCE_KEY,1)
        // 状态栏高度 -> 顶部状态占位的 VIEW
        StatusBarUtil.appendStatusBarPadding(
            llStatusBarPlaceholder,
            resources.getDimension(R.dimen.px92).toInt()
        )
        // 状态栏高度 -> 协调布局
        (clVisitingCardCoordinatorLayout.layoutParams as FrameLayout.LayoutParams).topMargin =
            resources.getDimension(R.dimen.px92).toInt() + StatusBarUtil.getStatusBarHeight(this)
        // 陌生人 -> 名片容器
        (llStrangerVisitingCardContainer.layoutParams as FrameLayout.LayoutParams).topMargin =
            resources.getDimension(R.dimen.px92).toInt() + StatusBarUtil.getStatusBarHeight(this)

        //设备名称列表
        rvFriendVisitingCardFacilityList.run {
            // Two columns, so the device observer's rule of more than six items means more than
            // three full rows before scrolling is turned on.
            layoutManager = GridLayoutManager(mContext!!, 2)
            // Adds a bottom gap sized by px154 under the last grid row.
            addItemDecoration(
                GridDividerDecoration.Builder()
                    .setLastRowBottomWidth(resources.getDimension(R.dimen.px154).toInt())
                    .setOffset(true)
                    .build()
            )
            adapter = facilityAdapter
        }
        facilityAdapter.setEmptyView(EmptyManager.getEmptyView(mContext!!))
        //留言列表容器
        rvFriendVisitingCardGreetingsList.run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = msgReplyAdapter
        }
        // Dismissed by both the success and the error branch of the profile observer.
        DialogManage.showLoading(mContext!!)
        // Scrolling stays off until the device observer receives more than six devices.
        banAppBarScroll(false)
    }

    /**
     * Requests the user and profile for userId and groupId. The success handlers for agree,
     * blacklist, remark, star and reply-insert events call this again, so the card is rebuilt once
     * new profile data is delivered.
     */
    override fun initData() {
        viewModel.getUser(userId,groupId)
        viewModel.getUserProfile(userId, groupId)
    }

    /**
     * Most action observers follow one pattern: start shows a loading dialog, and success and
     * error dismiss it and report through a toast or a single-button dialog. The profile observer
     * is the only one that calls setType. An error there closes the screen only when no profile
     * was ever loaded, so a failed refresh keeps the current card.
     */
    override fun initObserve() {
        viewModel.regReplyMsgInsert()
        viewModel.regContactUpdate(userId, groupId)
        //User回调
        viewModel.userProfileLiveData.observe(this, success = {
            userProfile = it
            msgReplyAdapter.setUserData(userProfile)
            DialogManage.dismissLoading()
            setType()
        }, error = {
            DialogManage.dismissLoading()
            ToastUtil.show(it.msg)
            if (!::userProfile.isInitialized) finish()
        })

        //设备名称集合回调
        viewModel.deviceList.observe(this,success = {
            banAppBarScroll(it.size > 6)
            if (it.isEmpty()) {
                // With no devices the shared empty view is shown. Scrolling is turned on only
                // above six items: 7 devices turn it on, 6 keep the header fixed.
                facilityAdapter.setEmptyView(emptyView)
            } else {
                facilityAdapter.removeEmptyView()
            }
            facilityAdapter.setList(it)
        })

        //添加好友回调
        viewModel.addContactLiveData.observe(this,
            start = {
                DialogManage.showLoading(mContext!!)
            }, success = DismissThenToastStringCallback, error = {
                DialogManage.dismissLoading()
                DialogManage.singleButtonDialog(mContext!!, "添加失败", it.msg, "确定") {
                }
            })

        //同意添加好友回调
        viewModel.agreeAddContactLiveData.observe(this,
            start = {
                DialogManage.showLoading(mContext!!)
            }, success = {
                cardSource = -1
                initData()
                DialogManage.dismissLoading()
                ToastUtil.show(it)
            }, error = {
                DialogManage.dismissLoading()
                when {
                    // Codes 1 and 6 show the server message as a toast, code 2 shows a fixed
                    // toast, and any other code opens an error dialog titled 添加失败.
                    it.code == 1 || it.code == 6 -> ToastUtil.show(it.msg)
                    it.code == 2 -> ToastUtil.show("无法添加")
                    else -> DialogManage.singleButtonDialog(mContext!!, "添加失败", it.msg, "确定") {
                    }
                }
            })

        //好友名片 -> 黑名单回调
        viewModel.blackLiveData.observe(this,
            start = {
                DialogManage.showLoading(mContext!!)
            }, success = {
                ToastUtil.show(it)
                DialogManage.dismissLoading()
                initData()
            }, error = {
                DialogManage.dismissLoading()
                ToastUtil.show(it.msg)
            })

        //好友名片 -> 设置备注回调
        viewModel.remarkLiveData.observe(this,
            start = {
                DialogManage.showLoading(mContext!!)
            }, success = {
                initData()
                DialogManage.dismissLoading()
            }, error = {
                DialogManage.dismissLoading()
                ToastUtil.show(it.msg)
            })

        //好友名片 -> 删除好友回调
        viewModel.deleteContactLiveData.observe(this,
            start = {
                DialogManage.showLoading(mContext!!)
            }, success = ToastBackMainCallback, error = {
                ToastUtil.show("好友删除失败")
                DialogManage.dismissLoading()
            })

        //好友名片 -> 收藏好友星标回调
        viewModel.collectFriendLiveData.observe(this,
            start = {
                DialogManage.showLoading(mContext!!)
            }, success = {
                ToastUtil.show(it)
                DialogManage.dismissLoading()
                initData()
            }, error = {
                DialogManage.dismissLoading()
                DialogManage.singleButtonDialog(mContext!!, "星标失败", it.msg, "确定") {
                }
            })

        //好友名片 -> 打招呼消息回调
        viewModel.contactAddReplyLiveData.observe(this,
            start = {
                DialogManage.showLoading(mContext!!)
            }, success = {
                setGreetMsg()
                ToastUtil.show(it)
                DialogManage.dismissLoading()

            }, error = {
                DialogManage.dismissLoading()
                DialogManage.singleButtonDialog(mContext!!, "添加失败", it.msg, "确定") {
                }
            })

        //好友名片 -> 打招呼消息加入列表
        viewModel.regReplyMsgInsertLiveData.observe(this,
            start = {
            }, success = {
                if (it == userId) {
                    // Only events for the user shown on this card trigger a refresh. The stored
                    // contact request for that user, if there is one, is then marked as viewed.
                    initData()
                    val bean = IMSdk.SINGLETON.friendManager.selectById(userId)
                    bean?.let { ContactsRepository.updateContactRequestViewedByUserId(it) }
                }
            }, error = {
                it
            })
    }

    /**
     * Wires every click and scroll handler. Several of them read userProfile, so they rely on a
     * profile having been delivered.
     */
    override fun initListener() {
        //返回键监听
        ivStatusVisitingCardBack.clickWithTrigger { finish() }
        // 滑动主体（属性动画）
        ablFriendVisitingCardAppbar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalScrollRange = appBarLayout?.totalScrollRange ?: 0
            // 折叠比例
            val scroll = if (totalScrollRange > 0) abs(verticalOffset).toFloat() / totalScrollRange else 0f
            // verticalOffset is zero when the header is expanded and negative while it collapses.
            // For example, a range of 300 with an offset of -150 gives scroll 0.5, so the header
            // fades to half alpha. A zero range gives 0 and keeps it opaque.
            rvFriendVisitingCardContainer.alpha = 1 - scroll
            // 当头像部分完全折叠
            if (scroll == 1.0f) {
                // The top title appears only at full collapse, where scroll is exactly 1.0 and the
                // offset equals minus the range. Any partial collapse keeps it invisible but still
                // laid out.
                tvStatusVisitingCardTobTitle.visibility = View.VISIBLE
            } else {
                tvStatusVisitingCardTobTitle.visibility = View.INVISIBLE
            }
        }

        //查看大头像
        ivFriendVisitingCardHead.clickWithTrigger {
            //传入头像路径进行预览
            val iconPath = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(userProfile.fileDesc)
            // The preview uses the same head-image URL and fileDesc key and iv as the Glide loads.
            // When fileDesc is null, key and iv are passed as null.
            val bean = FileImgBean(iconPath, userProfile.fileDesc?.key, userProfile.fileDesc?.iv)
            PhotoPreviewActivity.start(mContext!!, ivFriendVisitingCardHead, bean)
        }

        //查看大头像
        ivStrangerVisitingCardHead.clickWithTrigger {
            //传入头像路径进行预览
            val iconPath = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(userProfile.fileDesc)
            val bean = FileImgBean(iconPath, userProfile.fileDesc?.key, userProfile.fileDesc?.iv)
            PhotoPreviewActivity.start(mContext!!, ivStrangerVisitingCardHead, bean)
        }

        // Opens the add-contact request dialog, prefilled with 我是 plus the logged-in user's name,
        // and hands the entered text to AddContactCallback. The friend operate button also routes
        // here when its label reads 添加联系人.
        btnStrangerVisitingCardOperate.clickWithTrigger {
            DialogManage.applyAddContact(mContext!!, "我是" + IMSdk.SINGLETON.loginManager.loginInfoBean.userName) { userRemark ->
                AddContactCallback(this@FriendVisitingCardActivity).invoke(userRemark)
            }
        }

        //点击跳转  发信息  加为好友
        btnFriendVisitingCardOperate.clickWithTrigger {
            // The action is picked from the button's current label. friendBlacklistCard,
            // friendNoBlacklistCard and strangerReplyMessage set that label, so any change to
            // those strings must be matched here. A label with no match does nothing.
            val text = btnFriendVisitingCardOperate.text.toString()
            when (text) {

                "通过" -> {
                    // On success the agree observer sets cardSource to -1 and reloads, so the card
                    // leaves the greeting layout.
                    viewModel.agreeAddContact(userId)
                }
                "发消息" -> {
                    // Returns to the main activity first, then opens the chat with this user on
                    // top of it.
                    AppRouteManager.backMainActivity(0)
                    RouteManager.SINGLETON.startChatActivity(mContext!!, userId)
                }
                "添加联系人" -> {
                    // Reuses the stranger button's handler, so both layouts open the same request
                    // dialog.
                    btnStrangerVisitingCardOperate.performClick()
                }
            }
        }

        //点击修改备注
        tvFriendVisitingCardTitle.clickWithTrigger { setRemark()
        }
        // Both title views open the remark dialog, including on the user's own card, where the
        // friend title has no edit icon.
        tvStrangerVisitingCardTitle.clickWithTrigger { setRemark()
        }

        //更多选项窗
        ivStatusVisitingCardMore.clickWithTrigger {
            // The dialog gets the profile as loaded at click time. Delete, blacklist, report,
            // share and star go to callback objects holding this activity, while remark reuses
            // setRemark.
            VisitingCardOperationDialog.newInstance(userProfile)
                .apply {
                    //删除好友
                    setOnDeleteListener(DeleteFriendCallback(this@FriendVisitingCardActivity))
                    //加入黑名单
                    setOnBlackListener(BlackToggleCallback(this@FriendVisitingCardActivity))
                    //更改备注
                    setOnRemarkListener{
                        setRemark()
                    }
                    setOnReportListener(ReportCallback(this@FriendVisitingCardActivity))
                    setOnShareListener(ShareItToCallback(this@FriendVisitingCardActivity))
                    //设置星标
                    setOnStarListener(CollectToggleCallback(this@FriendVisitingCardActivity))
                }
                .show(supportFragmentManager)
        }
        //回复信息
        tvFriendVisitingCardGreetingsReply.clickWithTrigger {
             // The entered reply goes to SetContactAddReplyCallback. When contactAddReplyLiveData
             // succeeds, setGreetMsg reloads the newest three messages.
             DialogManage.contactAddReply(mContext!!) { userRemark ->
                DialogManage.showLoading(mContext!!)
                SetContactAddReplyCallback(this@FriendVisitingCardActivity).invoke(userRemark)
            }
        }

        //点击跳转设备名片
        facilityAdapter.setOnItemClickWithTrigger { _, _, position ->
            val userBean = facilityAdapter.getItem(position)
            //判断是否为好友
            val isFriend = IMSdk.SINGLETON.friendManager.isFriend(userBean.id)
            // Each device row carries a UserBean. Only devices the IM friend manager reports as
            // friends open their device card; any other device shows a notice dialog.
            if (isFriend) {
                DeviceRouteManager.startDeviceVisitingCard(mContext!!,userBean.id)
            } else {
                DialogManage.singleButtonDialog(mContext!!,"提示","无该设备权限，查看设备名片失败","确定"){

                }
            }
        }
    }

    /**
     * Chooses the layout on each profile delivery, after blurring the head image into the
     * background. The own card always uses the friend non-blacklist layout. A blacklisted
     * non-friend gets the blacklist layout, whose button then reads 添加联系人. Other non-friends get
     * the greeting-reply layout when the greeting condition holds, and the plain stranger card
     * otherwise. A friend gets the blacklist or normal layout from isBlack. For example, isFriend
     * 0, isBlack 0, cardSource equal to SOURCE_MESSAGE_INITIATOR and two greet messages select
     * strangerReplyMessage.
     */
    private fun setType() {
        val iconPath = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(userProfile.fileDesc)
        var bean = FileImgBean(iconPath, userProfile.fileDesc?.key, userProfile.fileDesc?.iv)
        GlideUtils.setImgBlur(flFriendVisitingCard, 0, bean)

        when {
            userProfile.id == IMSdk.SINGLETON.loginManager.loginInfoBean.id -> {
                friendNoBlacklistCard()
            }
            userProfile.isFriend == 0 -> {
                when {
                    userProfile.isBlack == 1 -> {
                        friendBlacklistCard()
                    }
                    viewModel.getGreetMsgList(userId).isNotEmpty() && cardSource == SOURCE_MESSAGE_INITIATOR || cardSource == SOURCE_MESSAGE_RECEIVER ->
                        strangerReplyMessage()
                    else -> strangerNoBlackCard()
                }
            }
            else -> {
                if (userProfile.isBlack == 1) {
                    friendBlacklistCard()
                } else {
                    friendNoBlacklistCard()
                }
            }
        }
    }

    //好友名片-公共部分
    private fun friendCard() {
        // Shared setup for every friend-style layout: it shows the coordinator card and the friend
        // button, hides the stranger container, shows the device grid and hides greetings. Callers
        // then adjust the facility and reminder sections.
        rvFriendVisitingCardContainer.visibility = View.VISIBLE
        clVisitingCardCoordinatorLayout.visibility = View.VISIBLE
        btnFriendVisitingCardOperate.visibility = View.VISIBLE
        llStrangerVisitingCardContainer.visibility = View.GONE
        rvFriendVisitingCardFacilityList.visibility = View.VISIBLE
        llFriendVisitingCardGreetingsContainer.visibility = View.GONE

        //头像
        val iconPath = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(userProfile.fileDesc)
        var bean = FileImgBean(iconPath, userProfile.fileDesc?.key, userProfile.fileDesc?.iv)
        GlideUtils.setRoundedCorner(ivFriendVisitingCardHead, R.drawable.ic_default_head, bean)

        // The own card labels its devices 我的设备. Other cards choose 他的, 她的 or TA的 from gender 1, 2
        // or any other value. A gender outside 1 and 2 clears the icon with resource 0.
        if (IMSdk.SINGLETON.loginManager.loginInfoBean.id == userProfile.id) {
            //我的设备列表
            tvFriendFacilityTitle.text = "我的设备"
            //我的性别
            when (userProfile.gender) {
                1 -> ivFriendVisitingCardSex.setImageResource(R.drawable.ic_visiting_card_sex_male)
                2 -> ivFriendVisitingCardSex.setImageResource(R.drawable.ic_visiting_card_sex_female)
                else -> ivFriendVisitingCardSex.setImageResource(0)
            }
        } else {
            //非我的设备列表
            when (userProfile.gender) {
                1 -> {
                    //他的性别
                    ivFriendVisitingCardSex.setImageResource(R.drawable.ic_visiting_card_sex_male)
                    //他的设备列表
                    tvFriendFacilityTitle.text = "他的设备"
                }
                2 -> {
                    //她的性别
                    ivFriendVisitingCardSex.setImageResource(R.drawable.ic_visiting_card_sex_female)
                    //她的设备列表
                    tvFriendFacilityTitle.text = "她的设备"
                }
                else -> { //未设置
                    //未设置性别
                    ivFriendVisitingCardSex.setImageResource(0)
                    tvFriendFacilityTitle.text = "TA的设备"
                }
            }
        }
        // The display name falls back to userName when the remark is null or empty. For example,
        // remark Ann with name ann_01 gives Ann; an empty remark gives ann_01.
        val remark:String = if (userProfile.userRemark.isNullOrEmpty()) userProfile.userName
            else userProfile.userRemark

        // A group nickname takes priority for both the top title and the nickname row. Without
        // one, the row shows userName and is hidden when there is no remark, because the title
        // already shows that same name.
        if (!userProfile.nicknameInGroupChat.isNullOrEmpty()) {
            //群昵称
            tvStatusVisitingCardTobTitle.text = userProfile.nicknameInGroupChat
            tvFriendVisitingCardNicknameTitle.text = "群昵称："
            tvFriendVisitingCardNickname.text = userProfile.nicknameInGroupChat
        } else {
            //tob名称
            tvStatusVisitingCardTobTitle.text = remark
            tvFriendVisitingCardNicknameTitle.text = "昵称："
            tvFriendVisitingCardNicknameContainer.visibility = if (userProfile.userRemark.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvFriendVisitingCardNickname.text = userProfile.userName
        }
        //好友名称
        if(userProfile.id==IMSdk.SINGLETON.loginManager.loginInfoBean.id){
            // The user's own card hides the more-options button and shows the name without the
            // edit icon.
            ivStatusVisitingCardMore.visibility = View.GONE
            tvFriendVisitingCardTitle.text = remark
        }else{
            ivStatusVisitingCardMore.visibility = View.VISIBLE
            tvFriendVisitingCardTitle.text = SpannableStringUtils.getBuilder()
                .appendStr(remark + " ")
                .appendImg(R.drawable.ic_edit)
                .create()
        }
        //个性签名
        tvFriendVisitingCardSignatureContainer.visibility = if (userProfile.signature.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvFriendVisitingCardSignature.text = userProfile.signature
        //是否设置星标朋友
        tvFriendVisitingCardTitleStar.visibility = if (userProfile.isFavorite == 1) View.VISIBLE else View.GONE
    }


    //设置备注
    fun setRemark(){
        // Prefills the dialog with the current remark, or an empty string when it is null. The new
        // text is sent with userId, and the remark observer reloads on success.
        DialogManage.setUserRemark(mContext!!,userProfile.userRemark?:""){
            viewModel.setUserRemark(userId,it)
        }
    }

    //好友名片-黑名单
    private fun friendBlacklistCard() {
        // Starts from the shared friend layout, then hides both device sections and shows the
        // blacklist notice instead.
        friendCard()
        //设备列表容器隐藏
        flVisitingCardFacilityTitle.visibility = View.GONE
        flVisitingCardFacilityListContainer.visibility = View.GONE
        tvFriendVisitingCardRemind.visibility = View.VISIBLE
        banAppBarScroll(false)
        // Only the 移出黑名单 part is coloured and clickable. Tapping it asks for confirmation through
        // deleteBlack, then shows loading and runs FriendBlacklistCardDeleteCallback.
        tvFriendVisitingCardRemind.text = SpannableStringUtils.getBuilder()
            .appendStr("该用户已被移入黑名单你将不在收到对方的消息。若需恢复相关功能请先将TA")
            .appendStr("移出黑名单")
            .setForegroundColor(ContextCompat.getColor(this,R.color.main_color))
            .setClickSpan(tvFriendVisitingCardRemind) {
                DialogManage.deleteBlack(mContext!!) {
                    DialogManage.showLoading(mContext!!)
                    FriendBlacklistCardDeleteCallback(this@FriendVisitingCardActivity).invoke()
                }
            }
            .create()
        // This label drives the operate button's click handler: 发消息 for friends, 添加联系人 for
        // blacklisted non-friends.
        btnFriendVisitingCardOperate.text = if (userProfile.isFriend == 1) "发消息" else "添加联系人"
    }

    //好友名片-非黑名单
    private fun friendNoBlacklistCard() {
        // The device list is requested after the shared layout is set. The deviceList observer
        // fills the grid and turns scrolling on for more than six devices.
        friendCard()
        // 获得设备集合
        viewModel.getOtherDeviceList(userId)
        flVisitingCardFacilityTitle.visibility = View.VISIBLE
        flVisitingCardFacilityListContainer.visibility = View.VISIBLE
        tvFriendVisitingCardRemind.visibility = View.GONE
        btnFriendVisitingCardOperate.text = "发消息"

        //个性签名
        tvFriendVisitingCardSignatureContainer.visibility = if (userProfile.signature.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvFriendVisitingCardSignature.text = userProfile.signature
    }

    //非好友信息-回复信息
    private fun strangerReplyMessage() {
        // Reuses the friend layout for a stranger with greeting messages. The facility title area
        // becomes the 打招呼消息 header, the device grid is hidden and the greeting list is shown.
        friendCard()
        flVisitingCardFacilityTitle.visibility = View.VISIBLE
        flVisitingCardFacilityListContainer.visibility = View.VISIBLE
        tvFriendFacilityTitle.text = "打招呼消息"
        // Receivers get 通过, which calls agreeAddContact; initiators get 添加联系人. The origin reminder
        // is shown only to receivers.
        btnFriendVisitingCardOperate.text = if (cardSource == SOURCE_MESSAGE_RECEIVER) "通过" else "添加联系人"
        tvFriendVisitingCardRemind.visibility = if (cardSource == SOURCE_MESSAGE_RECEIVER) View.VISIBLE else View.GONE
        //得到当前好友来源 代码
        val code = userProfile.originCode
        // ADVERSE_ codes give wording without 对方, and ADD_ codes give wording starting with 对方通过.
        // An unknown code leaves the reminder text empty.
        tvFriendVisitingCardRemind.text = when {
            code == Source.ADVERSE_ADD_PHONE.code -> "通过 手机号搜索 添加"
            code == Source.ADVERSE_ADD_RADAR.code -> "通过 雷达 添加"
            code == Source.ADVERSE_ADD_SCAN.code -> "通过 扫一扫 添加"
            code == Source.ADVERSE_ADD_CARD.code -> "通过 名片 添加"
            code == Source.ADVERSE_ADD_REQUEST.code -> "通过 申请列表 添加"
            code == Source.ADVERSE_ADD_CHAT.code -> "通过 联系列表 添加"
            code == Source.ADVERSE_ADD_GROUP.code -> "通过 群聊 添加"
            code == Source.ADD_CONTACT_REQUEST.code -> "通过 联系申请 添加"
            code == Source.ADD_PHONE.code -> "对方通过 手机号搜索 添加"
            code == Source.ADD_RADAR.code -> "对方通过 雷达 添加"
            code == Source.ADD_SCAN.code -> "对方通过 扫一扫 添加"
            code == Source.ADD_CARD.code -> "对方通过 名片 添加"
            code == Source.ADD_GROUP.code -> "对方通过 群聊 添加"
            code == Source.ADD_CHAT.code -> "对方通过 联系列表 添加"
            code == Source.ADD_REQUEST.code -> "对方通过 申请列表 添加"
            code == Source.ADD_CONTACT.code -> "对方通过 联系申请 添加"
            else -> ""
        }


        //留言模块
        llFriendVisitingCardGreetingsContainer.visibility = View.VISIBLE
        rvFriendVisitingCardFacilityList.visibility = View.GONE
        // 不允许上下滚动
        banAppBarScroll(false)
        // Fills the greeting list last, after its container has been made visible.
        setGreetMsg()
    }

    //设置相应数据
    private fun setGreetMsg(){
        // Keeps only the newest three messages: 5 messages give subList(2, 5), and 2 messages give
        // subList(0, 2). It then scrolls to the last kept item.
        val data: MutableList<GreetMsgBean> = viewModel.getGreetMsgList(userId)
        //取最后3条留言
        val newData = data.subList(if (data.size > 3) {
            data.size - 3
        } else {
            0
        }, data.size)
        msgReplyAdapter.setList(newData)
        rvFriendVisitingCardGreetingsList.layoutManager?.scrollToPosition(newData.size - 1)
    }

    //陌生人的未被加入黑名单
    private fun strangerNoBlackCard() {
        // Switches to the separate stranger container and hides the whole coordinator card and the
        // friend button, so no device or greeting section appears.
        rvFriendVisitingCardContainer.visibility = View.GONE
        clVisitingCardCoordinatorLayout.visibility = View.GONE
        btnFriendVisitingCardOperate.visibility = View.GONE
        llStrangerVisitingCardContainer.visibility = View.VISIBLE
        banAppBarScroll(false)

        when (userProfile.gender) {
            1 -> ivStrangerVisitingCardSex.setImageResource(R.drawable.ic_visiting_card_sex_male)
            2 -> ivStrangerVisitingCardSex.setImageResource(R.drawable.ic_visiting_card_sex_female)
            else -> ivStrangerVisitingCardSex.setImageResource(0)
        }
        val remark = if (userProfile.userRemark.isNullOrEmpty()) userProfile.userName else userProfile.userRemark
        //陌生人头像
        val iconPath = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(userProfile.fileDesc)
        var bean = FileImgBean(iconPath, userProfile.fileDesc?.key, userProfile.fileDesc?.iv)
        GlideUtils.setRoundedCorner(ivStrangerVisitingCardHead, R.drawable.ic_default_head, bean)
        // The group nickname fills the nickname row when present. Otherwise the row shows
        // userName, and only when a remark exists. In both branches the title shows the remark or
        // name followed by the edit icon.
        if (!userProfile.nicknameInGroupChat.isNullOrEmpty()) {
            tvStrangerVisitingCardNicknameTitle.text = "群昵称："
            tvStrangerVisitingCardTitle.movementMethod = LinkMovementMethod.getInstance()
            tvStrangerVisitingCardTitle.text = SpannableStringUtils.getBuilder()
                .appendStr(remark + " ")
                .appendImg(R.drawable.ic_edit)
                .create()
            tvStrangerVisitingCardNickname.text = userProfile.nicknameInGroupChat
        } else {
            tvStrangerVisitingCardNicknameTitle.text = "昵称："
            tvStrangerVisitingCardTitle.movementMethod = LinkMovementMethod.getInstance()
            tvStrangerVisitingCardTitle.text = SpannableStringUtils.getBuilder()
                .appendStr("${remark} ")
                .appendImg(R.drawable.ic_edit)
                .create()
            tvStrangerVisitingCardNicknameContainer.visibility = if (userProfile.userRemark.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvStrangerVisitingCardNickname.text = userProfile.userName
        }
        //个性签名
        tvStrangerVisitingCardSignatureContainer.visibility = if (userProfile.signature.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvStrangerVisitingCardSignature.text = userProfile.signature
    }

    //禁止上下滑动
    private fun banAppBarScroll(isScroll: Boolean) {
        // Only the app bar's first child gets scroll flags. With SCROLL and EXIT_UNTIL_COLLAPSED
        // it scrolls away until it reaches its minimum height.
        val child = ablFriendVisitingCardAppbar.getChildAt(0)
        val layoutParams = child.layoutParams as AppBarLayout.LayoutParams
        //设置标志位可以上下滑动
        if (isScroll) {
            layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            // Reassigning the layout params makes the view request a new layout, so the new flags
            // take effect.
            child.layoutParams = layoutParams
        } else {
            //移除标志位不能滑动
            layoutParams.scrollFlags = 0
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun immersive(): Boolean  = true
    companion object {
        //Activity间传递的Bundle Key
        private const val SOURCE_KEY = "source"
        /**
         * The keys are private, so callers must go through the start helpers.
         */
        private const val USER_BEAN_KEY = "userBean"
        private const val GROUP_NICK_NAME = "groupName"
        /**
         * Entry sources for the greeting flow. Unlike the Source codes passed by the other
         * starters, these change which layout setType picks.
         */
        const val SOURCE_MESSAGE_INITIATOR = 10
        const val SOURCE_MESSAGE_RECEIVER = 11
        /**
         * Every public starter funnels through here. source defaults to -1 and groupId to null,
         * which the activity reads back as cardSource -1 and groupId 0.
         */
        private fun start(context: Context, source: Int = -1, userId:Long ,groupId: Long? = null) {
            val bundle = bundleOf(
                SOURCE_KEY to source,
                USER_BEAN_KEY to userId,
                GROUP_NICK_NAME to groupId
            )
            val intent = Intent(context, FriendVisitingCardActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        //通过手机号搜索到的好友跳转好友名片
        fun startPhone(context: Context,userId:Long) {
            start(context, Source.ADD_PHONE.code, userId)
        }

        //通过雷达搜索到的
        fun startRadar(context: Context,userId:Long) {
            start(context,Source.ADD_RADAR.code,userId)
        }

        //通过扫一扫搜搜到的
        fun startScan(context: Context,userId:Long) {
            start(context,Source.ADD_SCAN.code,userId)
        }

        //通过名片的到的
        fun startCard(context: Context,userId:Long) {
            start(context,Source.ADD_CARD.code,userId)
        }

        //通过联系申请获得
        fun startContactApply(context: Context, userId:Long) {
            start(context,Source.ADD_CONTACT.code, userId = userId)
        }

        //通过群聊获得
        fun startGroup(context: Context, userId:Long, groupId: Long) {
            // The only starter that passes a group id, which initData then forwards to the view
            // model.
            start(context,Source.ADD_GROUP.code,userId,groupId)
        }

        //通过申请列表获得
        fun startAddRequest(context: Context, userId: Long){
            start(context, Source.ADD_REQUEST.code, userId)
        }

        //打招呼
        fun startAddRequestInitiator(context: Context, userId: Long){
            // For a non-blacklisted non-friend, this source selects the reply layout only when
            // greet messages exist for the user.
            start(context, SOURCE_MESSAGE_INITIATOR, userId)
        }

        //回复打招呼
        fun startAddRequestReceiver(context: Context, userId: Long){
            // For a non-blacklisted non-friend, this source always selects the reply layout, with
            // the 通过 button, even when there are no greet messages.
            start(context, SOURCE_MESSAGE_RECEIVER, userId)
        }

        //从联系人跳转好友名片
         fun startContact(context: Context, userId: Long){

            // Leaves source at -1, so the layout depends only on friend and blacklist state.
            start(context, userId = userId)
        }
    }
    /**
     * Device grid rows: the name comes from userName, the info line is hidden and cleared, and the
     * head image loads with ic_default_head as the fallback.
     */
    private inner class FacilityAdapter:BaseQuickAdapter<UserBean,BaseViewHolder>(R.layout.item_visiting_card_facility){
        override fun convert(holder: BaseViewHolder, item: UserBean) {
            holder.setText(R.id.tv_facility_name,item.userName)
            holder.setGone(R.id.tv_facility_info,true)
            holder.setText(R.id.tv_facility_info,"")
            val iconPath = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(item.fileDesc)
            var bean = FileImgBean(iconPath, item.fileDesc?.key, item.fileDesc?.iv)
            GlideUtils.setImage(holder.getView<ImageView>(R.id.iv_facility_img), bean, R.drawable.ic_default_head)
        }
    }
}
