/*
 * Shows an arbitrary URL from the intent in a web view, reached through MivatoWebActivity.start.
 * The back key first steps back through the web history and only leaves the activity when there is
 * none. On destroy it stops a BLE scan through jsJeeBLE when one is set.
 */
package com.mivato.pub.view.activity

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.pub.R
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.databinding.ActivityMivatoWebBinding
import com.mivato.pub.webview.JSJeeBLE
import com.mivato.pub.webview.JeeWebApp

class MivatoWebActivity : WTActivity2<IBaseView, IPresenter<IBaseView>, ActivityMivatoWebBinding>() {
    private var loadError = false
    private var jsJeeBLE: JSJeeBLE? = null

    companion object {
        private const val URL = "url"
        private const val TITLE = "title"

        fun start(context: Context, url: String) {
            val bundle = bundleOf(
                URL to url
            )
            Intent(context, MivatoWebActivity::class.java).apply {
                putExtras(bundle)
                context.startActivity(this)
            }
        }

    }

    private val url by lazy {
        // Null when the intent lacks the extra.
        intent.getStringExtra(URL)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any BLE scan still running so it does not outlive the page.
        jsJeeBLE?.stopBLEScan()
    }
    override fun onBackPressed() {
        if (viewBinding.webView.canGoBack()){
            viewBinding.webView.goBack()
        }else{
            super.onBackPressed()
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_mivato_web
    }

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // webView.open accepts a JeeWebApp, so the URL is wrapped in one with fixed zero and empty
        // values for the other arguments.
        val app = JeeWebApp(0L, "", 0L, url)
        viewBinding.webView.open(app)
    }

    override fun initStatusBarDark(): Boolean {
        return true
    }
}
