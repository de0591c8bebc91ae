/*
 * Shows the progress screen for adding a device: it starts the presenter's connection with the
 * Wi-Fi name, password and key from the launching intent, and it reflects the presenter's
 * callbacks as a three-step indicator. initView starts the spinner, the countdown and the first
 * step state. initData starts the connection and a background timer that cycles the notice views.
 * Each outcome callback (bound, already bound, failure or countdown expiry) opens the matching
 * next screen and finishes this one, and onDestroy stops the animator, the countdown, the
 * connection attempt and the timer.
 */
package com.mivato.device.view.activity

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.WindowManager

import com.mivato.device.R
import com.mivato.device.bean.AddDeviceStatus
import com.mivato.device.contract.IAddDeviceContract
import com.mivato.device.databinding.ActivityAddDeviceBinding
import com.mivato.device.presenter.AddDevicePresenter
import com.mivato.device.util.CountDownHelper
import com.mivato.im.bean.po.UserBean
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.GlideUtils
import com.mivato.pub.view.dialog.DialogManage

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class AddDeviceActivity : WTActivity2<IAddDeviceContract.IView, AddDevicePresenter, ActivityAddDeviceBinding>(),
    IAddDeviceContract.IView {

    /**
     * Created in initData and shut down in onDestroy, so it lives as long as the screen.
     */
    private var mScheduledExecutor: ScheduledExecutorService? = null
    /**
     * Assigned only in startAnim; onDestroy and the countdown's finish listener read it, so
     * initView must have run first.
     */
    private lateinit var mAnimator: Animator

    companion object {
        const val SSID = "ssid"
        const val PWD = "pwd"
        const val SERVER_KEY = "serverKey"
        /**
         * The ssid and pwd strings and the serverKey bytes are put under the companion keys that
         * initData reads back.
         */
        fun start(context: Context, ssid: String, pwd: String, serverKey: ByteArray) {
            val starter = Intent(context, AddDeviceActivity::class.java)
            starter.putExtra(SSID, ssid)
            starter.putExtra(PWD, pwd)
            starter.putExtra(SERVER_KEY, serverKey)
            context.startActivity(starter)
        }
    }

    override fun initView() {
        startAnim()
        startCountDown()
        // The indicator opens with the device step already marked done, not at CONNING_DEVICE.
        showConnState(AddDeviceStatus.CONNED_DEVICE.ordinal)
        GlideUtils.setImage(viewBinding.ivLoadingImage, R.drawable.ic_loading_image, true)
    }

    override fun setListener() {
        viewBinding.ivAddDeviceClose.setOnClickListener {
            // Closing goes through the stop dialog; its callback finishes this screen and returns
            // to SelectDeviceTypeActivity.
            DialogManage.stopMatchNet(this) {
                finish()
                SelectDeviceTypeActivity.start(this)
            }
        }
    }

    override fun initData() {
        //保持屏幕常亮
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The casts throw if an extra is missing, so the screen must be opened through start().
        val ssid = intent.getStringExtra(SSID) as String
        val pwd = intent.getStringExtra(PWD) as String
        val serverKey = intent.getByteArrayExtra(SERVER_KEY) as ByteArray

        presenter?.deviceConn(ssid, pwd, serverKey)

        // A single background thread drives the notice rotation.
        mScheduledExecutor = Executors.newSingleThreadScheduledExecutor()
        // Runs right away and then every 3 seconds; post moves showNext onto the UI thread,
        // because views must not be touched from the executor thread.
        mScheduledExecutor?.scheduleAtFixedRate(
            { viewBinding.vaNotice.post { viewBinding.vaNotice.showNext() } }, 0,
            3, TimeUnit.SECONDS
        )
    }


    override fun onDestroy() {
        super.onDestroy()
        if (mAnimator.isRunning) {
            mAnimator.cancel()
        }
        // Stops the countdown so its finish listener cannot report a failure after the screen is
        // gone.
        CountDownHelper.SINGLETON.getCountDownHelper()?.stop()
        //取消添加设备
        presenter?.cancelConnect()
        // The !! assumes initData created the executor; shutdownNow also drops the pending repeat.
        if (!mScheduledExecutor!!.isShutdown) {
            mScheduledExecutor!!.shutdownNow()
        }
    }

    /**
     * Back is swallowed, so the close button and its dialog are the only manual way out.
     */
    override fun onBackPressed() {
        //阻止关闭
    }

    private var TYPE_WIFI_DEVICE = 0
    private val TYPE_BLUETOOTH_DEVICE = 1

    /**设备连接成功*/
    override fun deviceConnSuccess(status: Int) {
        // The status is compared with AddDeviceStatus ordinals in showConnState.
        showConnState(status)
    }

    /**设备绑定成功*/
    override fun bindSuccess(deviceId: Long) {
        // All three steps are shown as finished before DeviceVisitingCardActivity opens and this
        // screen closes.
        viewBinding.ivAddDeviceConnDeviceFinished.visibility = View.VISIBLE
        viewBinding.ivAddDeviceConnNetFinished.visibility = View.VISIBLE
        viewBinding.ivAddDeviceConnBuildFinished.visibility = View.VISIBLE
        viewBinding.ivAddDeviceConnDevice.imageTintList = ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        viewBinding.ivAddDeviceConnNet.imageTintList = ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        viewBinding.ivAddDeviceConnBuild.imageTintList = ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        DeviceVisitingCardActivity.start(this, deviceId, true)
        finish()
    }

    /**
     * The device is already bound, so the flow goes to ConnSuccessActivity with that user and
     * phone.
     */
    override fun boundSuccess(userBean: UserBean, userPhone: String) {
        ConnSuccessActivity.start(this, userBean, userPhone)
        finish()
    }

    override fun deviceConnFailure() {
        ConnFailureActivity.start(this)
        finish()
    }

    /**
     * Ints matching none of the three ordinals leave the indicator unchanged.
     */
    private fun showConnState(status: Int) {
        if (status == AddDeviceStatus.CONNING_DEVICE.ordinal) {
            conningDevice()
        } else if (status == AddDeviceStatus.CONNED_DEVICE.ordinal) {
            connedDevice()
        } else if (status == AddDeviceStatus.CONNED_NET.ordinal) {
            connedNet()
        }
    }

    /**
     * Only the device step gets the #5A90FB tint, and the other two stay #C1C5CC.
     */
    private fun conningDevice() {
        viewBinding.ivAddDeviceConnDeviceFinished.visibility = View.GONE
        viewBinding.ivAddDeviceConnNetFinished.visibility = View.GONE
        viewBinding.ivAddDeviceConnBuildFinished.visibility = View.GONE
        viewBinding.ivAddDeviceConnDevice.imageTintList = ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        viewBinding.ivAddDeviceConnNet.imageTintList = ColorStateList.valueOf(Color.parseColor("#C1C5CC"))
        viewBinding.ivAddDeviceConnBuild.imageTintList = ColorStateList.valueOf(Color.parseColor("#C1C5CC"))
    }

    /**
     * The device check shows; device and network icons get #5A90FB, and the build step stays
     * #C1C5CC.
     */
    private fun connedDevice() {
        viewBinding.ivAddDeviceConnDeviceFinished.visibility = View.VISIBLE
        viewBinding.ivAddDeviceConnNetFinished.visibility = View.GONE
        viewBinding.ivAddDeviceConnBuildFinished.visibility = View.GONE
        viewBinding.ivAddDeviceConnDevice.imageTintList = ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        viewBinding.ivAddDeviceConnNet.imageTintList = ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        viewBinding.ivAddDeviceConnBuild.imageTintList = ColorStateList.valueOf(Color.parseColor("#C1C5CC"))
    }

    /**
     * Device and network checks show, and all three icons get #5A90FB, while the build check stays
     * hidden.
     */
    private fun connedNet() {
        viewBinding.ivAddDeviceConnDeviceFinished.visibility = View.VISIBLE
        viewBinding.ivAddDeviceConnNetFinished.visibility = View.VISIBLE
        viewBinding.ivAddDeviceConnBuildFinished.visibility = View.GONE
        viewBinding.ivAddDeviceConnDevice.imageTintList = ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        viewBinding.ivAddDeviceConnNet.imageTintList = ColorStateList.valueOf(Color.parseColor("#5A90FB"))
        viewBinding.ivAddDeviceConnBuild.imageTintList = ColorStateList.valueOf(Color.parseColor("#5A90FB"))
    }

    private fun startCountDown() {
        // Releasing first clears any helper left by an earlier screen, so the helper returned next
        // is created with 100000.
        CountDownHelper.SINGLETON.release()
        CountDownHelper.SINGLETON.getCountDownHelper(100000)?.setOnTickListener {
            // Turns the remaining count into 0 to 100. For example, it = 40000 gives (100000 -
            // 40000) / 1000 = 60.
            val progress = ((100000 - it) / 1000).toInt()
            viewBinding.arcSeekBar.progress = progress
            val s = progress.toString() + "%"
            val sps = SpannableString(s)
            // Shrinks only the last character, the "%", to a third of the text size, so "60%"
            // shows a small percent sign.
            sps.setSpan(RelativeSizeSpan(0.33f), s.length - 1, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            viewBinding.tvProgressText.text = sps
        }?.setOnFinishListener {
            // Expiry counts as a failure: the spinner stops, the presenter cancels, and the
            // failure screen replaces this one.
            if (mAnimator.isRunning) {
                mAnimator.cancel()
            }
            //取消添加设备
            presenter?.cancelConnect()
            deviceConnFailure()
        }?.start()
    }

    //启动动画
    private fun startAnim() {
        // The notice views cycled by the timer in initData slide in downward and out upward.
        viewBinding.vaNotice.setInAnimation(context, R.anim.slide_in_down)
        viewBinding.vaNotice.setOutAnimation(context, R.anim.slide_out_up)
        // Rotates the loading image until onDestroy or the countdown's expiry cancels it.
        mAnimator = AnimatorInflater.loadAnimator(this, R.animator.rotate)
        mAnimator.setTarget(viewBinding.ivLoadingImage)
        mAnimator.start()
    }
}
