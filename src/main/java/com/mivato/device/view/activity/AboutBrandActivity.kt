/*
 * Shows brand and company details for a device. start puts the device id into the intent, and
 * initData asks AboutBrandPresenter for company info with it. The presenter answers through
 * getCompanyInfoSuccess, which fills three text views and two images, or through
 * getCompanyInfoFailure, which shows a toast.
 */
package com.mivato.device.view.activity

import android.content.Context
import android.content.Intent
import com.mivato.device.bean.ProductBrandBean
import com.mivato.device.databinding.ActivityAboutBrandBinding
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.util.ToastUtil
import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract.IAboutBrandContract
import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.presenter.AboutBrandPresenter

/**
 *@Description:关于品牌
 */
class AboutBrandActivity :
    WTActivity2<IAboutBrandContract.IView, AboutBrandPresenter, ActivityAboutBrandBinding>(),
    IAboutBrandContract.IView {
    /**
     * Read lazily on first use in initData; a missing extra yields 0.
     */
    private val deviceId: Long by lazy {
        intent.getLongExtra("device_id", 0L)
    }

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        presenter?.getCompanyInfo(deviceId)
    }

    override fun getCompanyInfoSuccess(company: ProductBrandBean) {
        viewBinding.tvBrandName.text = company.brandName
        viewBinding.tvBrandCompany.text = company.companyName
        viewBinding.tvIntroduce.text = company.brandIntroduction
        // The logo and brand image each pass their own fallback drawable and a different last
        // argument: 90 for the logo and 16 for the brand image.
        GlideUtils.setImaRoundedCorners(
            viewBinding.ivLogo,
            com.mivato.device.R.drawable.device_ic_about_brand_logo,
            company.brandLogo,
            90
        )
        GlideUtils.setImaRoundedCorners(
            viewBinding.ivInfo,
            com.mivato.device.R.drawable.bg_dialog_search,
            company.brandImg,
            16
        )
    }

    override fun getCompanyInfoFailure() {
        ToastUtil.show("网络异常，请稍后再试")
    }

    companion object {
        /**
         * The extra key must match the one deviceId reads, or the activity falls back to 0.
         */
        fun start(context: Context, deviceId: Long) {
            val intent = Intent(context, AboutBrandActivity::class.java)
            intent.putExtra(
                "device_id", deviceId
            )
            context.startActivity(intent)
        }
    }
}
