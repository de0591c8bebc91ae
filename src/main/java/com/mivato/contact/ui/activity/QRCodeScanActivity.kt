/*
 * Scans QR codes with the camera or from a picked photo and sends the decoded text either to a
 * device Wi-Fi setup screen or to a user profile lookup. Camera permission is asked in initView.
 * Only when it is granted does the scanner get this activity as its callback and a QR-only
 * analyzer, and then start; denial or cancel closes the page. Camera hits and picked photos both
 * go through result(). Analysis pauses after each camera hit and resumes from a failure dialog
 * callback, one second after a profile error, or in onRestart.
 */
package com.mivato.contact.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.view.PreviewView
import com.google.gson.JsonParser
import com.google.zxing.Result
import com.mivato.common.util.file.EncodeUtil
import com.mivato.common.util.log.ShowLogUtil
import com.mivato.common.util.ui.StatusBarUtil
import com.mivato.contact.R
import com.mivato.contact.base.WTMVVMActivity
import com.mivato.deviceext.DeviceRouteManager
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.Permissions
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.activity.selector.MediaSelector
import com.mivato.pub.view.dialog.DialogManage
import com.king.zxing.CameraScan
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.DefaultCameraScan
import com.king.zxing.ViewfinderView
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.king.zxing.util.CodeUtils
import unnamed.QRCodeScanViewModel

/**
 * Description 二维码扫描页面
 */
class QRCodeScanActivity : WTMVVMActivity<QRCodeScanViewModel>(),
    CameraScan.OnScanResultCallback{

    private val previewView:PreviewView by lazy { findViewById(R.id.previewView) }
    private val viewfinderView:ViewfinderView by lazy { findViewById(R.id.viewfinderView) }
    private val flTopBarContainer:FrameLayout by lazy { findViewById(R.id.fl_topbar_container) }
    private val ivScanBack:ImageView by lazy { findViewById(R.id.iv_scan_back) }
    private val icSelectPhoto:ImageView by lazy{findViewById(R.id.ic_select_photo)}
    /**
     * Lazy, so the scanner is built and bound to previewView on first access; onDestroy releases
     * it.
     */
    private val mCameraScan:DefaultCameraScan by lazy { DefaultCameraScan(this,previewView) }
    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context,QRCodeScanActivity::class.java))
        }
    }

    override fun initLayout(): Int? {
        return R.layout.qr_code_scan_activity
    }

    override fun initView() {
        StatusBarUtil.appendStatusBarPadding(flTopBarContainer,resources.getDimension(R.dimen.px92).toInt())

        requestPermission()
    }

    private fun requestPermission(){
        Permissions.init(this)
            .permissions(Manifest.permission.CAMERA)
            .onSuccess {
                // The decoder is limited to QR hints. The callback must be set before hits can
                // reach onScanResultCallback.
                mCameraScan.setOnScanResultCallback(this)
                    .setAnalyzer(MultiFormatAnalyzer(DecodeConfig().apply { setHints(DecodeFormatManager.QR_CODE_HINTS) }))
                    .startCamera()
            }.onFailure { permissions, shouldNever->
                finish()
            }.onCancel { permissions, shouldNever->
                finish()
            }.requestAndNotShow()
    }

    override fun initData() {
        // The start block shows loading while getUserProfile runs. On success, loading closes, the
        // scanned user's card opens by id and this page is left. On error, the message is shown
        // and analysis resumes.
        viewModel.userProfileLiveData.observe(this, start = {
            DialogManage.showLoading(mContext)
        }, {
            DialogManage.dismissLoading()
            FriendVisitingCardActivity.startScan(mContext,it.id)
            onBackPressed()
        }) {
            DialogManage.dismissLoading()
            ToastUtil.show(it.msg)
            // The resume is posted through the back icon's view with a 1000 ms delay, so nothing
            // is decoded during that second.
            ivScanBack.postDelayed({
                mCameraScan.setAnalyzeImage(true)
            },1000)
        }
    }

    override fun initListener() {
        ivScanBack.clickWithTrigger(){
            finish()
        }
        icSelectPhoto.clickWithTrigger(){
            MediaSelector.startSingleImage(mContext){
                // Decodes the first picked image; a null or empty text makes result() show the
                // not-recognised dialog.
                val result=CodeUtils.parseQRCode(it[0]?.data)
                result(result)
            }
        }
    }

    override fun onScanResultCallback(result: Result): Boolean {
        result(result.text)
        // Pauses analysis once the text is handed off. Each path in result() that stays on this
        // page turns it back on through a dialog callback or the profile error handler.
        mCameraScan.setAnalyzeImage(false)
        return true
    }

    override fun onRestart() {
        super.onRestart()
        mCameraScan.setAnalyzeImage(true)
    }

    private fun result(result:String?):Boolean{
        ShowLogUtil.error("二维码扫描结果result--->$result")
        if (result.isNullOrEmpty()){
            DialogManage.qrCodeFailureDialog(mContext,"未识别到二维码"){
                mCameraScan.setAnalyzeImage(true)
            }
            return true
        }
        try {
            // Any text containing "http" is read as a URL whose data query parameter holds Base64
            // JSON. Only ssid and pwd are passed to the Wi-Fi setup screen, and then this page
            // closes.
            if (result.contains("http")){
                val formatJson=JsonParser().parse(String(EncodeUtil.base64Decode(Uri.parse(result).getQueryParameter("data")))).asJsonObject
                val ssid=formatJson.get("ssid").asString;
                val pwd=formatJson.get("pwd").asString;
                val qrType=formatJson.get("qrType").asString;
                val deviceId=formatJson.get("deviceId").asString;
                val deviceType=formatJson.get("deviceType").asString;
                DeviceRouteManager.startBoxSetWifiActivity(this,ssid,pwd)
                finish()
            }else{
                // Plain text must be a JSON object. For example, {"qrType":"100","userId":42}
                // calls getUserProfile(42); any other qrType shows the failure dialog.
                val formatJson= JsonParser().parse(result).asJsonObject
                val qrType=  formatJson.get("qrType").asString;
                val userId= formatJson.get("userId").asLong;
                if (qrType=="100"){
                    viewModel.getUserProfile(userId)
                }else{
                    DialogManage.qrCodeFailureDialog(mContext,"识别二维码失败"){
                        mCameraScan.setAnalyzeImage(true)
                    }
                }
            }
        }catch (e:Exception){
            DialogManage.qrCodeFailureDialog(mContext,"识别二维码失败"){
                mCameraScan.setAnalyzeImage(true)
            }
        }
        return true
    }

    override fun onDestroy() {
        mCameraScan.release()
        super.onDestroy()
    }

    override fun immersive() = true
}
