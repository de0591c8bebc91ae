/*
 * Shows the app icon and version, and offers three entries: an upgrade check, the user agreement
 * page and the privacy policy page, the last two opened in WebActivity. In debug builds a shake
 * listener is created in onResume and stopped in onPause, and a shake opens DebugFragment inside
 * ContainerActivity. The last upgrade toast is kept in a field so that onPause can cancel it when
 * the screen leaves.
 */
package com.mivato.me.view.activity

import android.widget.Toast
import com.mivato.common.util.device.AppUtil
import com.mivato.me.R
import com.mivato.me.contract.IAboutContract
import com.mivato.me.databinding.ActivityAboutBinding
import com.mivato.me.manager.UpgradeManager
import com.mivato.me.presenter.AboutPresenter
import com.mivato.me.util.SensorManagerHelper
import com.mivato.me.view.fragment.DebugFragment
import com.mivato.pub.BuildConfig
import com.mivato.pub.base.ContainerActivity
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.activity.WebActivity

class AboutActivity :
    WTActivity2<IAboutContract.IView, AboutPresenter, ActivityAboutBinding>(),
    IAboutContract.IView {

    override fun initView() {
        GlideUtils.setRoundedCorner(
            viewBinding.ivAppIcon,
            R.drawable.head_img_mask,
            getDrawable(R.mipmap.ic_launcher)
        )
        // The version name gets a "v" prefix, so a version name of 1.2.0 shows as v1.2.0.
        viewBinding.tvAppVersion.text = "v" + AppUtil.getVersionName(this)
    }

    override fun setListener() {
        viewBinding.clCheckVersion.clickWithTrigger {
            // If init returns null, the safe call skips the listener and no toast appears.
            // Otherwise the listener gets a boolean, and only false shows the toast.
            UpgradeManager.instance.init(this, true)?.setOnUpgradeListener {
                if (!it) {
                    toast = ToastUtil.show("当前已经是最新版本")
                }
            }
        }
        viewBinding.clUserAgreement.clickWithTrigger {
            WebActivity.start(this, "https://app.vendor.example/about/userAgreement.html")
        }
        viewBinding.clPrivacyPolicy.clickWithTrigger {
            WebActivity.start(this, "https://app.vendor.example/about/privacyAgreement.html")
        }
    }

    override fun initData() {
    }

    /**
     * Set by the upgrade listener and cancelled in onPause, so the message does not stay on screen
     * after leaving.
     */
    var toast: Toast? = null

    private var mSensorManagerHelper: SensorManagerHelper? = null
    override fun onResume() {
        super.onResume()
        // In debug builds, shaking the device opens the debug page
        if (BuildConfig.DEBUG) {
            // A new helper is created on every resume, and the previous one was already stopped in
            // the matching onPause.
            mSensorManagerHelper = SensorManagerHelper()
            mSensorManagerHelper?.start(context, object : SensorManagerHelper.OnShakeListener {
                override fun onShake() {
                    startActivity(
                        ContainerActivity.getJumpIntent(context, DebugFragment::class.java)
                    )
                }
            })
        }
    }

    override fun onPause() {
        super.onPause()
        // The helper is null in non-debug builds, so this call is skipped there.
        mSensorManagerHelper?.stop()
        toast?.cancel()
    }

}
