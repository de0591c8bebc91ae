/*
 * Shows a progress screen while IMSdk initializes, driven by a connection listener that is
 * registered in initView and unregistered in onDestroy. The callbacks move the bar by random steps
 * and keep a "shouldInit" preference true until initialization finishes. When it finishes, or on
 * resume with the bar already at 100, the screen jumps to the main screen after 500 ms. On
 * failure, a dialog offers either logout and a return to login, or a reconnect. Back presses are
 * ignored.
 */
package com.mivato.login.view.activity

import android.content.Context
import android.content.Intent
import android.widget.ProgressBar
import android.widget.TextView
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.OnConnectionListener
import com.mivato.login.R
import com.mivato.loginext.RouteManager
import com.mivato.pub.base.WTActivity
import com.mivato.pub.util.MivatoUtil
import com.mivato.pub.util.UserManager
import com.mivato.pub.view.dialog.DialogManage

class InitializeActivity : WTActivity<IBaseView, IPresenter<IBaseView>>() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, InitializeActivity::class.java))
        }

    }

    /**
     * Lazy lookups, so they must not be read before the layout from initLayoutId is set.
     */
    private val pbInitializeProgress: ProgressBar by lazy { findViewById(R.id.pb_initialize_progress) }
    private val tvInitializeText: TextView by lazy { findViewById(R.id.tv_initialize_text) }

    override fun initLayoutId(): Int {
        return R.layout.activity_initialize
    }

    override fun initData() {
    }

    override fun initView() {
        IMSdk.SINGLETON.registerOnConnectionListener(onConnectionListener)
    }

    /**
     * Built at construction, so it already exists when initView registers it and when onDestroy
     * unregisters the same instance.
     */
    private val onConnectionListener = object : OnConnectionListener {
        override fun onInitStart() {
            super.onInitStart()
            // Set here and cleared only in onInitFinish, so it stays true after a failure or an
            // unfinished run.
            UserManager.SINGLETON.sharedPreferencesHelper.putBoolean("shouldInit", true)
            var progress = (5..30).random()
            // Callbacks may arrive off the UI thread, so view changes go through runOnUiThread.
            runOnUiThread {
                pbInitializeProgress.progress = progress
                tvInitializeText.text = "正在更新数据（${progress}%）"
            }
        }

        override fun onInitProgress(progress: Int) {
            super.onInitProgress(progress)
            // The reported value only marks completion. Below 100 the bar steps up by a random
            // 5–30 (e.g. 20 + 12 = 32), stopping at 99; at 100 it holds.
            val curProgress = if (progress < 100) {

                (pbInitializeProgress.progress + (5..30).random()).coerceAtMost(99)
            } else {
                pbInitializeProgress.progress
            }
            runOnUiThread {
                pbInitializeProgress.progress = curProgress
                tvInitializeText.text = "正在更新数据（${curProgress}%）"
            }
        }

        override fun onInitFinish() {
            super.onInitFinish()
            // If the activity is finishing, the flag is left set and no navigation is scheduled.
            if (isFinishing) return
            UserManager.SINGLETON.sharedPreferencesHelper.putBoolean("shouldInit", false)
            runOnUiThread {
                pbInitializeProgress.progress = 100
                tvInitializeText.text = "正在更新数据（100%）"
            }
            // The 500 ms delay keeps 100% visible before the jump; posting on the bar runs it on
            // the UI thread.
            pbInitializeProgress.postDelayed({ MivatoUtil.jump2Main(context) }, 500)
        }

        override fun onInitFailure() {
            super.onInitFailure()
            // The dialog is posted so that it is shown on the UI thread.
            pbInitializeProgress.post {
                DialogManage.initFailedDialog(this@InitializeActivity,
                    {
                        UserManager.SINGLETON.logout()
                        finish()
                        RouteManager.SINGLETON.jump2Login(context)
                    },
                    {
                        // Retries the connection, which would drive these callbacks again.
                        IMSdk.SINGLETON.connect(true)
                    }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Handles returning to a screen whose bar has already reached 100, scheduling the same
        // delayed jump as onInitFinish.
        if (pbInitializeProgress.progress == 100) {
            pbInitializeProgress.postDelayed({ MivatoUtil.jump2Main(context) }, 500)
        }
    }

    override fun setListener() {
    }

    override fun onDestroy() {
        super.onDestroy()
        IMSdk.SINGLETON.unregisterOnConnectionListener(onConnectionListener)
    }

    override fun immersive(): Boolean {
        return true
    }

    /**
     * An empty override keeps the user on this screen during initialization.
     */
    override fun onBackPressed() {
    }

}
