/*
 * Takes a network name, password and server key from start and forwards the same three values to
 * one of two next screens: the QR code scan screen or the device connection screen. The initData,
 * initView and setListener overrides do nothing here.
 */
package com.mivato.device.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.mivato.device.contract.ISetQRCodeScanContract
import com.mivato.device.databinding.ActivitySetQrcodeScanBinding
import com.mivato.device.presenter.SetQRCodeScanPresenter
import com.mivato.pub.base.WTActivity2

class SetQRCodeScanActivity : WTActivity2<ISetQRCodeScanContract.IView, SetQRCodeScanPresenter, ActivitySetQrcodeScanBinding>(),
    ISetQRCodeScanContract.IView{
    override fun initData() {
    }

    override fun initView() {
    }

    override fun setListener() {
    }

    companion object {
        const val SSID = "ssid"
        const val PWD = "pwd"
        const val SERVER_KEY = "serverKey"
        /**
         * The server key travels as a byte-array extra and is read back with getByteArrayExtra.
         */
        fun start(context: Context, ssid: String, pwd: String, serverKey: ByteArray) {
            val intent = Intent(context, SetQRCodeScanActivity::class.java).apply {
                putExtra(SSID, ssid)
                putExtra(PWD, pwd)
                putExtra(SERVER_KEY, serverKey)
            }
            context.startActivity(intent)
        }
    }

    fun startScan(view: View) {
        // These non-null assertions throw unless the activity was opened through start, which
        // always sets all three extras; startAp relies on the same rule.
        val ssid = intent.getStringExtra(SSID)!!
        val pwd = intent.getStringExtra(PWD)!!
        val serverKey = intent.getByteArrayExtra(SERVER_KEY)!!

        ScanQRCodeActivity.start(this, ssid, pwd, serverKey)
    }

    fun startAp(view: View) {
        val ssid = intent.getStringExtra(SSID)!!
        val pwd = intent.getStringExtra(PWD)!!
        val serverKey = intent.getByteArrayExtra(SERVER_KEY)!!

        ConnDeviceActivity.start(this, ssid, pwd, serverKey)
    }
}
