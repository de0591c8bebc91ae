/*
 * Shows a notice that the device is already bound to another account. The user bean and phone
 * number come from the launch intent, which start() fills. initData masks the phone, then sets the
 * tip text, the name and the avatar. The confirm button routes back to the main activity.
 */
package com.mivato.device.view.activity

import android.content.Context
import android.content.Intent
import com.mivato.appext.AppRouteManager
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.device.databinding.ActivityConnSuccessBinding
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.glide.FileImgBean

class ConnSuccessActivity : WTActivity2<IBaseView, IPresenter<IBaseView>, ActivityConnSuccessBinding>() {

    override fun initView() {
    }

    override fun initData() {

        // The bean may be absent, and then the name and avatar keep their layout defaults.
        val userBean: UserBean? = intent.getParcelableExtra(USER_BEAN)
        var userPhone = intent.getStringExtra(USER_PHONE)

        // Masks the four digits that come before the last four. For "13812345678" (length 11), the
        // range is 3 until 7, which gives "138****5678". Shorter or null values are shown
        // unmasked.
        if (userPhone != null && userPhone.length >= 11) // 手机号
            userPhone = userPhone.replaceRange(userPhone.length - 8, userPhone.length - 4, "****")

        viewBinding.tvPhoneTip.text = String.format("该设备已被账号绑定\n请使用%s解绑后，该账号方可使用",userPhone)

        userBean?.let {
            viewBinding.tvDeviceName.text = it.userName
            // The avatar URL is resolved from the bean's fileDesc. Its key and iv travel with the
            // URL in FileImgBean so GlideUtils can load the image.
            val headImgUrl: String? = IMSdk.SINGLETON.navigatorManager.getHeadImgUrl(it.fileDesc)
            val fileImgBean = FileImgBean(
                    headImgUrl,
                    userBean.fileDesc?.key,
                    userBean.fileDesc?.iv)
            GlideUtils.setImage(viewBinding.ivDeviceIcon,fileImgBean)
        }

    }

    override fun setListener() {
        viewBinding.btnConfirm.setOnClickListener { AppRouteManager.backMainActivity(0) }
    }

    companion object {
        const val USER_BEAN = "userBean"
        const val USER_PHONE = "userPhone"

        /**
         * Both extras must be non-null, and they are read back under the same keys in initData.
         */
        fun start(context: Context, userBean: UserBean,userPhone:String) {
            Intent(context, ConnSuccessActivity::class.java).apply {
                putExtra(USER_BEAN, userBean)
                putExtra(USER_PHONE, userPhone)
                context.startActivity(this)
            }
        }
    }
}
