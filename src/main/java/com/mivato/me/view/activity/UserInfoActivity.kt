/*
 * Shows the logged-in user's profile and lets each field be changed. A head image is picked,
 * cropped, compressed into the thumbnail cache and uploaded. The upload result is kept, the
 * current UserBean is fetched, patched with the new file and saved through the presenter. Gender
 * and birthday skip the upload. The chosen value is stored in a field before the fetch, because
 * the later callbacks read it from there. Nickname and signature only copy the result of their
 * edit screen into the label.
 */
package com.mivato.me.view.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.mivato.contactext.ContactRouteManager
import com.mivato.im.bean.bo.UploadBack
import com.mivato.im.bean.po.UserBean
import com.mivato.img.bean.CompressParam
import com.mivato.img.util.BitmapUtil
import com.mivato.imsdk.IMSdk
import com.mivato.me.R
import com.mivato.me.contract.IUserInfoContract
import com.mivato.me.databinding.ActivityUserInfoBinding
import com.mivato.me.enum_.UserChangeType
import com.mivato.me.ext.toCalender
import com.mivato.me.ext.toTime
import com.mivato.me.ext.showNormalPop
import com.mivato.me.presenter.UserInfoPresenter
import com.mivato.me.selector.listener.TimePickerListener
import com.mivato.me.selector.popup.SexPickerPop
import com.mivato.me.selector.popup.TimePickerPopup
import com.mivato.network.util.NetworkStateHelper
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.bean.GraphicBean
import com.mivato.pub.event.EventHeadImgMessage
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.CacheUtil
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.util.glide.FileImgBean
import com.mivato.pub.view.activity.ImgCropActivity
import com.mivato.pub.view.activity.ImgPickActivity
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * @Description: 用户信息
 */
class UserInfoActivity : WTActivity2<IUserInfoContract.IView, UserInfoPresenter, ActivityUserInfoBinding>(), IUserInfoContract.IView {
    /**
     * The birthday confirmed in the picker and waiting to be saved. It is set before
     * getUserBeanForId(BIRTHDAY), then read in getUserBeanSuccess and updateUserInfoSuccess.
     */
    private var clickBirthday: Date? = null
    /**
     * The gender waiting to be saved, as 1 or 2 (the picker index plus one). Like clickBirthday,
     * it must be set before the fetch starts.
     */
    private var clickGender: Int? = null
    private var imagePath: String? = null
    /**
     * Kept from updateImageSuccess until the HEADIMG update copies its fileDesc into the bean and
     * later redraws the image from it.
     */
    private var uploadBack: UploadBack? = null
    /**
     * The last fetched bean, which getUserBeanSuccess patches and sends back.
     */
    private var userBean: UserBean? = null

    //登录用户信息
    private val userInfo by lazy { IMSdk.SINGLETON.loginManager.getLoginInfoBean() }


    companion object {
        //用户未设置状态
        const val STATUS_NUMBER = "未设置"

        fun start(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }

    override fun initLayoutId(): Int = R.layout.activity_user_info

    /**
     * Fills the labels from the login info. If that info is null, nothing is set. A gender other
     * than 1 or 2 leaves the gender label as the layout has it.
     */
    override fun initView() {
        userInfo?.run {
            viewBinding.tvNickname.text = userName
            // The head image is loaded only when fileDesc is non-null. Its key and iv go into
            // FileImgBean with the URL.
            fileDesc?.apply {
                FileImgBean(
                        IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(fileDesc),
                        key,
                        iv
                ).also {
                    GlideUtils.setRoundedCorner(viewBinding.ivHeadImg, R.drawable.ic_default_head_img, it)
                }
            }
            when (gender) {
                1 -> viewBinding.tvGender.text = "男"
                2 -> viewBinding.tvGender.text = "女"
            }
            // A birthday of 0 means unset and shows the placeholder.
            if (userBirthday != 0L) {
                userBirthday.toTime {
                    viewBinding.tvBirthday.text = it
                }
            } else {
                viewBinding.tvBirthday.text = STATUS_NUMBER
            }

            // A null or empty signature shows the placeholder, but a whitespace-only signature is
            // shown as it is.
            if (signature != null && signature != "") {
                viewBinding.tvUserSignature.text = signature
            } else {
                viewBinding.tvUserSignature.text = STATUS_NUMBER
            }
        }
    }

    override fun initData() {
    }

    /**
     * 拍照或者相册按钮的回调
     */
    @Subscribe
    fun onEventMessage(event: EventHeadImgMessage) {
        // Compresses the image into IMG_THUMB_PATH under the source file's name. An existing
        // non-empty file there is reused without compressing again.
        val sourceFile = File(event.path)
        val compressFile = File(CacheUtil.IMG_THUMB_PATH + File.separator + sourceFile.name)
        if (!compressFile.exists() || compressFile.length() == 0L) {
            compressFile.parentFile.mkdirs()
            compressFile.createNewFile()
            BitmapUtil.compress(sourceFile, compressFile, CompressParam(1024, 1024, 57 * 1024))
        }
        // The loading UI shown here is hidden by updateImageFailure or by the end of the chain in
        // the update callbacks.
        showLoadingUI()
        presenter?.updateImage(compressFile.path)
    }

    override fun setListener() {
        //头像修改
        viewBinding.llHeadImg.clickWithTrigger {
            // The pick result must carry ImgPickActivity.RESULT_CODE and a GraphicBean extra
            // "imgBean". Its data string is parsed as the URI handed to the crop screen.
            ImgPickActivity.start(supportFragmentManager, context) { _, resultCode, data ->
                if (resultCode != ImgPickActivity.RESULT_CODE) return@start
                data.getParcelableExtra<GraphicBean>("imgBean")!!.let {
                    ImgCropActivity.start(supportFragmentManager, context, Uri.parse(it.data)) { _, resultCode, data1 ->
                        if (resultCode != ImgCropActivity.RESULT_CODE) return@start
                        // The crop screen returns the cropped file path. From here on this follows
                        // the same compress-and-upload steps as onEventMessage.
                        imagePath = data1.getStringExtra("path")
                        val sourceFile = File(imagePath)
                        val compressFile = File(CacheUtil.IMG_THUMB_PATH + File.separator + sourceFile.name)
                        if (!compressFile.exists() || compressFile.length() == 0L) {
                            compressFile.parentFile.mkdirs()
                            compressFile.createNewFile()
                            BitmapUtil.compress(sourceFile, compressFile, CompressParam(1024, 1024, 57 * 1024))
                        }
                        showLoadingUI()
                        presenter?.updateImage(compressFile.path)
                    }
                }
            }
        }
        //修改昵称
        viewBinding.llNickname.clickWithTrigger {
            // The current label is passed as the editor's starting value. On success only the
            // label changes here.
            val nickname = viewBinding.tvNickname.text.trim().toString()
            ChangeNickNameActivity.start(nickname, supportFragmentManager, this) { _, resultCode, data ->
                if (resultCode != ChangeNickNameActivity.RESULT_CODE) return@start
                val nickName = data!!.getStringExtra("nickname")
                viewBinding.tvNickname.text = nickName
            }
        }

        //个性签名修改
        viewBinding.llUserSignature.clickWithTrigger {
            val usersignature = viewBinding.tvUserSignature.text.trim().toString()
            val initialSignature =
                    if (usersignature == STATUS_NUMBER) "" else usersignature
            ChangeUserSignatureActivity.start(initialSignature, supportFragmentManager, this) { _, resultCode, data ->
                if (resultCode != ChangeUserSignatureActivity.RESULT_CODE) return@start
                val usersignture = data!!.getStringExtra("usersignture")
                // A returned signature that is null or blank after trimming shows the placeholder
                // instead.
                if (usersignture?.trim().isNullOrEmpty()) {
                    viewBinding.tvUserSignature.text = STATUS_NUMBER
                } else {
                    viewBinding.tvUserSignature.text = usersignture
                }
            }
        }

        //性别修改
        viewBinding.llGender.clickWithTrigger {
            SexPickerPop(this).apply {
                // The picker index is zero-based: gender 1 maps to index 0 and 2 to index 1.
                // Selecting index 1 gives clickGender 2.
                setDefault(userInfo?.gender!! - 1)
                setOnSelectListener {
                    // When the network is unavailable, only a toast is shown. No loading UI
                    // appears and no value is stored.
                    if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                        ToastUtil.show("网络异常，请稍后重试")
                    } else {
                        showLoadingUI()
                        clickGender = it + 1
                        presenter?.getUserBeanForId(userInfo.userPhone, UserChangeType.GENDER)
                    }
                }
            }.also { showNormalPop(it) }

        }

        //生日修改
        viewBinding.llBirthday.clickWithTrigger {
            // An unset birthday (0) opens the picker at the current time.
            val userInfoBirthday = if (userInfo?.userBirthday == 0L) {
                System.currentTimeMillis()
            } else {
                userInfo?.userBirthday
            }
            // Selectable dates run from 1901-01-01 00:00:00 up to the moment the picker opens.
            TimePickerPopup(this)
                    .setDateRang(Calendar.getInstance().apply { time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1901-01-01 00:00:00") }, Calendar.getInstance().apply { time = Date() })
                    .setDefaultDate(userInfoBirthday!!.toCalender())
                    .setTimePickerListener(object : TimePickerListener {
                        override fun onTimeChanged(date: Date) {
                            Date()
                        }

                        // Stores the confirmed date before the fetch, because getUserBeanSuccess
                        // reads it to patch the bean.
                        override fun onTimeConfirm(date: Date, v: View) {
                            if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                                ToastUtil.show("网络异常，请稍后重试")
                            } else {
                                showLoadingUI()
                                clickBirthday = date
                                presenter?.getUserBeanForId(userInfo.userPhone, UserChangeType.BIRTHDAY)
                            }
                        }
                    })
                    .also { showNormalPop(it) }
        }
        //我的二维码
        viewBinding.llQrcode.clickWithTrigger {
            ContactRouteManager.startMyQRCode(this)
        }
    }

    /**
     * After the upload, keeps its result and fetches the current bean so the head image fields can
     * be patched on top of the server copy.
     */
    override fun updateImageSuccess(data: UploadBack?) {
        uploadBack = data
        presenter?.getUserBeanForId(userInfo.userPhone, UserChangeType.HEADIMG)
    }

    override fun updateImageFailure(e: Exception?) {
        // The loading UI is hidden and the toast shown only when loadingDialog is non-null.
        loadingDialog?.apply {
            hideLoadingUI()
            ToastUtil.show("上传失败")
        }
    }

    /**
     * Second step of every server change: patches the fetched bean with the value waiting for this
     * type, then saves it with updateUserInfo under the same type. For example, GENDER with
     * clickGender 2 sets gender 2 and genderName "女" before the save.
     */
    override fun getUserBeanSuccess(data: UserBean?, type: UserChangeType?) {
        userBean = data
        when (type) {
            UserChangeType.HEADIMG -> {
                userBean?.apply {
                    fileDesc = uploadBack?.fileDesc
                }
                userBean?.apply {
                    // headImgId falls back to 0 when the upload result has no headId.
                    headImgId = uploadBack?.fileDesc?.headId ?: 0
                }
            }
            UserChangeType.GENDER -> {
                userBean?.apply {
                    gender = clickGender!!
                }
                when (clickGender) {
                    1 -> userBean?.apply {
                        genderName = "男"
                    }
                    2 -> userBean?.apply {
                        genderName = "女"
                    }
                }
            }
            UserChangeType.BIRTHDAY -> {
                userBean?.apply {
                    // The birthday is stored as epoch milliseconds from the picked Date.
                    userBirthday = clickBirthday!!.time
                }
            }
            else -> {
            }
        }
        // Sends the save only for the three handled types. For any other type, or a null bean,
        // nothing is saved.
        userBean?.run {
            when (type) {
                UserChangeType.HEADIMG -> {
                    presenter?.updateUserInfo(this, UserChangeType.HEADIMG)
                }

                UserChangeType.GENDER -> {
                    presenter?.updateUserInfo(this, UserChangeType.GENDER)
                }

                UserChangeType.BIRTHDAY -> {
                    presenter?.updateUserInfo(this, UserChangeType.BIRTHDAY)
                }

                else -> {
                }
            }
        }
    }

    override fun getUserBeanFailure(e: Exception?) {
        loadingDialog?.let { hideLoadingUI() }
    }

    /**
     * Hides the loading UI, then redraws only the changed field. The new value comes from the
     * stored upload result or picked value, not from data.
     */
    override fun updateUserInfoSuccess(data: Any?, type: UserChangeType) {
        loadingDialog?.let { hideLoadingUI() }
        when (type) {
            UserChangeType.HEADIMG -> {
                uploadBack?.fileDesc?.apply {
                    FileImgBean(
                            IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(this),
                            key,
                            iv
                    ).also {
                        GlideUtils.setRoundedCorner(viewBinding.ivHeadImg, R.drawable.ic_default_head_img, it)
                    }
                }
            }
            UserChangeType.GENDER -> {
                when (clickGender) {
                    1 -> viewBinding.tvGender.text = "男"
                    2 -> viewBinding.tvGender.text = "女"
                }
            }
            UserChangeType.BIRTHDAY -> {
                // The birthday label is written in "yyyy.MM.dd" form, for example 1990.05.03.
                viewBinding.tvBirthday.text = SimpleDateFormat("yyyy.MM.dd").format(clickBirthday)
            }
            else -> {
            }
        }
    }

    /**
     * Only hides the loading UI. The label keeps its previous value.
     */
    override fun updateUserInfoFailure(e: Exception?) {
        loadingDialog?.let { hideLoadingUI() }
    }
}
