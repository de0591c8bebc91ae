/*
 * Shows the signed-in user's name and a QR code built from their id, and lets them save that image
 * to the gallery or pass it to the system share flow. The bitmap field bm is created in initView
 * and is then read by the save and system-share click handlers.
 */
package com.mivato.contact.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.mivato.common.util.device.SDCardUtil
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.contact.base.mvvm.AbsMVVMViewModel
import com.mivato.imsdk.IMSdk
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.SaveBitmapUtils
import com.mivato.pub.util.ShareUtils
import com.mivato.pub.util.ToastUtil
import com.king.zxing.util.CodeUtils

/**
 * description:我的二维码页面
 */
class MyQRCodeActivity : WTMVVMActivity<AbsMVVMViewModel>() {
    /**
     * lateinit because the QR bitmap only exists once initView has built it.
     */
    private lateinit var bm: Bitmap

    companion object {
        /**
         * Starts this screen with no extras, since it reads what it shows from the IMSdk login
         * state.
         */
        fun start(context: Context) {
            val intent = Intent(context, MyQRCodeActivity::class.java)
            context.startActivity(intent)
        }
    }


    /**
     * Each lazy lookup is cached on first access, so these should only be read once the layout is
     * in place.
     */
    private val ivMyQrCodeBack by lazy { findViewById<ImageView>(R.id.iv_my_qr_code_back) }
    private val tvMyQrCodeName by lazy { findViewById<TextView>(R.id.tv_my_qr_code_name) }
    private val ivMyQrCode by lazy { findViewById<ImageView>(R.id.iv_my_qr_code) }
    private val ivMyQrCodeSave by lazy { findViewById<TextView>(R.id.iv_my_qr_code_save) }
    private val tvMyQrCodeShareWechat by lazy { findViewById<TextView>(R.id.tv_my_qr_code_share_wechat) }
    private val tvMyQrCodeSharePyp by lazy { findViewById<TextView>(R.id.tv_my_qr_code_share_pyp) }
    private val tvMyQrCodeShareQqZone by lazy { findViewById<TextView>(R.id.tv_my_qr_code_share_qq_zone) }
    private val tvMyQrCodeShareQq by lazy { findViewById<TextView>(R.id.tv_my_qr_code_share_qq) }
    private val tvMyQrCodeShareXitong by lazy { findViewById<TextView>(R.id.tv_my_qr_code_share_xitong) }

    override fun initLayout(): Int? {
        return R.layout.activity_my_qr_code
    }

    override fun initStatusBarDark(): Boolean? {
        return true
    }

    override fun initStatusBarColor(): Int? {
        return ContextCompat.getColor(this, R.color.cl_divide2)
    }

    override fun initView() {
        // The name and the id both come from the current login session.
        val loginInfoBean = IMSdk.SINGLETON.loginManager.loginInfoBean
        tvMyQrCodeName.text = loginInfoBean.userName
        // The payload is a small JSON object, e.g. id 42 gives {"qrType":"100","userId":"42"}
        // after a leading space, and toInt truncates the px420 dimension to whole pixels.
        bm = CodeUtils.createQRCode(" {\"qrType\":\"100\",\"userId\":\"" + loginInfoBean?.id + "\"}", resources.getDimension(R.dimen.px420).toInt())
        ivMyQrCode.setImageBitmap(bm)
    }

    override fun initListener() {
        ivMyQrCodeBack.clickWithTrigger { finish() }
        ivMyQrCodeSave.clickWithTrigger {
            // Integer division by 1024 twice, e.g. a raw 200*1024*1024 becomes 200, which passes
            // the check below.
            val availableSize = SDCardUtil.getAvailableSize() / 1024 / 1024
            // If the bitmap was never built, the tap does nothing and shows no toast.
            if (::bm.isInitialized) {
                if (availableSize > 100) {
                    // The toast runs inside the callback given to saveImageToGallery2, not
                    // straight after the call.
                    SaveBitmapUtils.saveImageToGallery2(bm){
                        ToastUtil.show("已保存到系统相册")
                    }
                } else {
                    ToastUtil.show("内存已满，请清理空间后操作")
                }
            }
        }
        tvMyQrCodeShareWechat.clickWithTrigger {

        }
        tvMyQrCodeSharePyp.clickWithTrigger {

        }
        tvMyQrCodeShareQqZone.clickWithTrigger {

        }
        tvMyQrCodeShareQq.clickWithTrigger {

        }
        tvMyQrCodeShareXitong.clickWithTrigger {
            //系统分享
            ShareUtils.systemShareImg(mContext, bm)
        }
    }

    override fun initData() {

    }
}
