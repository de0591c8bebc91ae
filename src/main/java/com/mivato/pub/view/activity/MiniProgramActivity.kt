/*
 * Hosts a mini program from an AppBean in a web view, with a circular load-progress indicator, a
 * title and close/more buttons. Callers launch it through one of the two start functions, which
 * put the bean and a device id into the intent. The activity reads both back lazily and hands them
 * to miniWebView.setData. The web view's start, progress and end callbacks toggle the progress
 * view and the title. The close button asks the web view whether it may close, and the hardware
 * back key does nothing.
 */
package com.mivato.pub.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.common.util.ViewExtension.setOnPreventRepeatClickListener
import com.mivato.common.util.ui.StatusBarUtil
import com.mivato.im.bean.bo.AppBean
import com.mivato.pub.R
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.databinding.ActivityMiniProgramBinding
import com.mivato.pub.ext.EmptyFragment
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.view.dialog.DialogMiniProgramMore

class MiniProgramActivity : WTActivity2<IBaseView, IPresenter<IBaseView>, ActivityMiniProgramBinding>() {
    companion object {
        private const val JEE_WEB_APP = "jeeWebApp"
        private const val DEVICE_ID = "deviceId"

        /**
         * 启动小程序
         * @param context Context
         * @param appBean AppBean
         */
        fun start(context: Context, deviceId: Long, appBean: AppBean) {
            Intent(context, MiniProgramActivity::class.java).apply {
                // The cast selects the Parcelable overload of putExtra, so AppBean must implement
                // Parcelable or this throws ClassCastException.
                putExtra(JEE_WEB_APP, appBean as Parcelable)
                putExtra(DEVICE_ID, deviceId)
                context.startActivity(this)
            }
        }

        /**
         * 启动小程序
         * @param context Context
         * @param appBean AppBean
         * @param resultAll () -> Unit
         */
        fun start(
            context: Context, deviceId: Long, appBean: AppBean,
            resultAll: () -> Unit
        ) {
            val bundle = bundleOf(
                DEVICE_ID to deviceId,
                JEE_WEB_APP to appBean,
            )

            // The context must be a FragmentActivity, since the result is routed through a
            // fragment. Any other context throws ClassCastException here.
            val activityFragment = context as FragmentActivity
            val intent = Intent(activityFragment, MiniProgramActivity::class.java).apply {
                bundle?.let { putExtras(it) }
            }
            // Reuses the headless EmptyFragment already added under its class name, so repeated
            // launches do not stack duplicate fragments.
            var fragment = activityFragment.supportFragmentManager.findFragmentByTag(
                EmptyFragment::class.java.simpleName
            ) as EmptyFragment?
            if (fragment == null) {
                fragment = EmptyFragment()
                activityFragment.supportFragmentManager.beginTransaction()
                    .add(fragment, EmptyFragment::class.java.simpleName).commitAllowingStateLoss()
                // Runs the add immediately so the new fragment is attached before
                // startActivityForResult is called on it.
                activityFragment.supportFragmentManager.executePendingTransactions()
            }
            // resultAll runs for every returned result code, not only RESULT_OK.
            fragment.startActivityForResult(intent) { _, resultCode, data ->
                resultAll()
                if (resultCode == Activity.RESULT_OK) {
                    data ?: Intent()
                }
            }
        }
    }

    private val appBean: AppBean by lazy {
        // Throws if the intent carries no AppBean extra, so the activity must be started through a
        // start function.
        intent.getParcelableExtra<AppBean>(JEE_WEB_APP)!!
    }
    private val deviceId: Long by lazy {
        // Falls back to 0 when the extra is missing.
        intent.getLongExtra(DEVICE_ID, 0)
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_mini_program
    }

    override fun initView() {
        viewBinding.cpvMiniProgress.apply {
            setCircleWidth(resources.getDimensionPixelSize(R.dimen.px28))
            setBgFillColor(0xFFF3F4F7.toInt())
            setColorArray(0xFF008AFF.toInt(), 0xFF00C7FF.toInt())
            setStartTextSize(resources.getDimensionPixelSize(R.dimen.px56))
            setStartTextColor(resources.getColor(R.color.text_color_ff2e2f33))
            setMidwayTextSize(resources.getDimensionPixelSize(R.dimen.px56))
            setMidwayTextColor(resources.getColor(R.color.text_color_ff2e2f33))
            setEndTextSize(resources.getDimensionPixelSize(R.dimen.px56))
            setEndTextColor(resources.getColor(R.color.text_color_ff2e2f33))
            setStartText("0%")
            setEndText("100%")
        }
        // 设置状态栏高度
        val layoutParams = viewBinding.flH5StatusBar.layoutParams as FrameLayout.LayoutParams
        // Pushes the status-bar placeholder below the system status bar, which the immersive
        // layout would otherwise draw under.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this)
    }

    override fun setListener() {
        viewBinding.ivClose.clickWithTrigger {
            // Finishes only when the web view reports through the callback that it may close.
            viewBinding.miniWebView.isClose {
                if (it)
                    finish()
            }
        }
        viewBinding.ivMore.setOnPreventRepeatClickListener {
            DialogMiniProgramMore.newInstance(deviceId,appBean)
                .show(supportFragmentManager)
        }

        viewBinding.miniWebView.apply {
            setOnStartLoadListener {
                viewBinding.cpvMiniProgress.visibility = View.VISIBLE
                viewBinding.tvTitle.text = appBean.appName
            }
            setOnProgressListener {
                // The raw progress value doubles as the label, for example 40 gives "40%".
                viewBinding.cpvMiniProgress.autoStartProgress(it, "${it}%")
            }
            setOnEndListener {
                viewBinding.cpvMiniProgress.visibility = View.GONE
                viewBinding.tvTitle.text = null
            }
            // The listeners are attached before setData, so any load callbacks that setData
            // triggers reach them.
            setData(deviceId, appBean)
        }
    }

    override fun initData() {

    }

    override fun onDestroy() {
        // Releases the web view before the base class finishes destruction.
        viewBinding.miniWebView.destroy()
        super.onDestroy()
    }

    override fun immersive(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // 屏蔽返回键
    }
}
