/*
 * Debug screen that opens a mini program from typed-in values and remembers those values between
 * visits. initData reads the last saved values from shared preferences under
 * "debugMiniProgramJson" and fills the four text fields. The button listener parses the fields,
 * starts MiniProgramActivity with the target id and an AppBean, then saves the same values as JSON
 * under the same key, so the next visit shows them again.
 */
package com.mivato.me.view.fragment

import android.text.TextUtils
import com.google.gson.Gson
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.im.bean.bo.AppBean
import com.mivato.me.R
import com.mivato.me.databinding.FragmentDebugBinding
import com.mivato.pub.WTApp
import com.mivato.pub.base.WTFragment2
import com.mivato.pub.view.activity.MiniProgramActivity
import com.mivato.pub.webview.JeeWebApp

class DebugFragment : WTFragment2<IBaseView, IPresenter<IBaseView>, FragmentDebugBinding>(),
    IBaseView {
    override fun initLayoutId(): Int {
        return R.layout.fragment_debug
    }

    override fun initData() {
        // The fields are filled in a posted task on the UI thread, after the current layout work,
        // rather than straight away.
        viewBinding.etUrl.post {
            // Gson returns null when nothing has been saved yet, so every read below uses safe
            // calls and blank fallbacks.
            val jeeWebApp = Gson().fromJson(
                WTApp.getInstance().sharedPreferencesHelper.getString("debugMiniProgramJson"),
                JeeWebApp::class.java
            )
            viewBinding.etAppId.setText(jeeWebApp?.id?.toString() ?: "")
            // Puts the cursor after the restored text.
            viewBinding.etAppId.setSelection(viewBinding.etAppId.getText().length)
            viewBinding.etTitle.setText(jeeWebApp?.title)
            viewBinding.etTitle.setSelection(viewBinding.etTitle.getText().length)
            viewBinding.etTargetId.setText(jeeWebApp?.targetId?.toString() ?: "")
            viewBinding.etTargetId.setSelection(viewBinding.etTargetId.getText().length)
            viewBinding.etUrl.setText(jeeWebApp?.url)
            viewBinding.etUrl.setSelection(viewBinding.etUrl.getText().length)
        }
    }

    override fun initView() {

    }

    override fun setListener() {
        viewBinding.btnJump2Web.setOnClickListener {
            var appId: Long = 0L
            // An empty or unparsable field gives 0: "12a" throws NumberFormatException and falls
            // back to 0L.
            appId = if (!TextUtils.isEmpty(viewBinding.etAppId.text)) {
                try {
                    viewBinding.etAppId.text.toString().toLong()
                } catch (e: NumberFormatException) {
                    0L
                }
            } else {
                0L
            }
            val title = viewBinding.etTitle.getText()?.toString()
            var targetId: Long = 0L
            // targetId follows the same rule as appId: empty or invalid text leaves it at 0.
            if (!TextUtils.isEmpty(viewBinding.etTargetId.text)) {
                try {
                    targetId=viewBinding.etTargetId.text.toString().toLong()
                } catch (e: NumberFormatException) {
                    // invalid input keeps targetId at 0
                }
            }
            val url = viewBinding.etUrl.getText()?.toString()
            // appId, appMode and appUrl are the only AppBean fields set here; the title is only
            // saved, not passed to the activity.
            var appBean = AppBean()
            appBean.appId = appId
            appBean.appMode = 1
            appBean.appUrl = url
            MiniProgramActivity.start(context!!, targetId, appBean)
            // Saves after the start call, and only the parsed numbers, so text such as "12a" comes
            // back as 0 next time.
            WTApp.getInstance().sharedPreferencesHelper.putString(
                "debugMiniProgramJson",
                Gson().toJson(JeeWebApp(appId, title, targetId, url))
            )
        }
    }

}
