/*
 * Shows a dead-end screen after a failed connection. Both the close icon and the retry button
 * restart the flow at SelectDeviceTypeActivity and finish this screen, and onBackPressed is
 * overridden empty so the back key cannot leave it.
 */
package com.mivato.device.view.activity

import android.content.Context
import android.content.Intent

import com.mivato.device.contract.IConnFailureContract
import com.mivato.device.databinding.ActivityConnFailureBinding
import com.mivato.device.presenter.ConnFailurePresenter
import com.mivato.pub.base.WTActivity2

class ConnFailureActivity :
    WTActivity2<IConnFailureContract.IView, ConnFailurePresenter, ActivityConnFailureBinding>(),
    IConnFailureContract.IView {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ConnFailureActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun setListener() {
        viewBinding.ivConnFailureClose.setOnClickListener {
            // Finishing right after starting keeps this screen off the back stack beneath the new
            // selection screen.
            SelectDeviceTypeActivity.start(this)
            finish()
        }
        viewBinding.btnTryAgain.setOnClickListener {
            SelectDeviceTypeActivity.start(this)
            finish()
        }
    }

    // 屏蔽返回键
    override fun onBackPressed() {

    }

}
