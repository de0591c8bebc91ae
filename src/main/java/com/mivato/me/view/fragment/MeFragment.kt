/*
 * User profile tab that shows the logged-in user's head image and nickname and opens the black
 * list, settings and user info screens. The login info is read once from IMSdk and then reused.
 * onResume redraws the head image and nickname on each return to the fragment. Constructing the
 * fragment also stops, restarts and pauses the shared countdown helper.
 */
package com.mivato.me.view.fragment

import com.mivato.im.bean.po.LoginInfoBean
import com.mivato.imsdk.IMSdk
import com.mivato.me.R
import com.mivato.me.contract.IMeContract
import com.mivato.me.databinding.FragmentMeBinding
import com.mivato.me.presenter.MePresenter
import com.mivato.me.view.activity.BlackListActivity
import com.mivato.me.view.activity.UserInfoActivity
import com.mivato.me.view.activity.UserSettingActivity
import com.mivato.pub.base.WTFragment2
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.CountDownManager
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.glide.FileImgBean

class MeFragment :
    WTFragment2<IMeContract.IView, MePresenter, FragmentMeBinding>(),
    IMeContract.IView {

    /**
     * Read lazily on first use and then kept, so later changes to the login info are not picked up
     * by this instance.
     */
    private val userInfo: LoginInfoBean? by lazy { IMSdk.SINGLETON.loginManager.loginInfoBean }

    companion object {
        fun newInstance() = MeFragment()
    }

    /**
     * Every new MeFragment runs this stop, start, pause sequence on the shared helper, which also
     * affects anyone else using CountDownManager.SINGLETON.
     */
    init {
        CountDownManager.SINGLETON.countDownHelper.stop()

        CountDownManager.SINGLETON.countDownHelper.start()
        CountDownManager.SINGLETON.countDownHelper.pause()

    }

    override fun onResume() {
        super.onResume()
        // With no login info, neither the image nor the nickname is set.
        val info = userInfo ?: return
        // Without fileDesc the default head shows, and the nickname is still set.
        info.fileDesc?.let {
            // The image bean combines the URL from the navigator manager with the descriptor's key
            // and iv.
            val fileImgBean =
                FileImgBean(
                    IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(it),
                    it.key,
                    it.iv
                )
            GlideUtils.setRoundedCorner(
                viewBinding.ivHeadImg,
                R.drawable.ic_default_head_img,
                fileImgBean
            )
        } ?: GlideUtils.setRoundedCorner(viewBinding.ivHeadImg, R.drawable.ic_default_head_img, null)

        viewBinding.tvNickname.text = info.userName
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun setListener() {
        // Each row opens its screen with the fragment's context, which must be attached when the
        // click arrives.
        viewBinding.llBlackList.clickWithTrigger {
            BlackListActivity.start(context!!) }

        viewBinding.llSetting.clickWithTrigger {
            UserSettingActivity.start(context!!)
        }

        viewBinding.rlUserInfo.clickWithTrigger {
            UserInfoActivity.start(context!!)
        }
    }

    /**
     * Returns true for the base class's immersive setting.
     */
    override fun immersive() = true
}
