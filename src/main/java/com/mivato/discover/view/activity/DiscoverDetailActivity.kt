/*
 * Shows a web page passed in through intent extras in a WebView, and switches between a loading
 * container, an error container and the WebView from WebViewClient and WebChromeClient callbacks.
 * Those callbacks share the loadError flag: starting a page clears it, http-scheme or main-frame
 * HTTP errors set it, and the finish and progress callbacks reveal the WebView only while it is
 * false. The title bar's right button opens a share dialog. It either sends the link as an IM URL
 * message to chosen contacts on a worker thread, or hands it to the system chooser as plain text.
 * initData loads the url and runs again when the error view is tapped.
 */
package com.mivato.discover.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.os.bundleOf

import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.contactext.ContactRouteManager
import com.mivato.discover.databinding.ActivityDiscoverDetailBinding
import com.mivato.discover.view.dialog.ShareDialog
import com.mivato.im.bean.po.MsgBean
import com.mivato.im.enums.MsgType
import com.mivato.img.util.ImgLoadUtil
import com.mivato.imsdk.IMSdk
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.util.NetUtils
import com.mivato.pub.util.ToastUtil

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DiscoverDetailActivity : WTActivity2<IBaseView, IPresenter<IBaseView>, ActivityDiscoverDetailBinding>() {
    /**
     * These extra keys must match the literal keys written by start in the companion object, or
     * the lazy getters read null.
     */
    private val TITLE: String = "title"
    private val URL: String = "url"
    private val DESC: String = "desc"
    private val ICON_URL: String = "icon_url"
    /**
     * Set by the error callbacks and cleared in onPageStarted; it decides whether finish and
     * progress callbacks may show the WebView and whether a tap on the error view retries.
     */
    private var loadError = false
    /**
     * Resolved from the launching intent on first access; it is null when the extra is absent, and
     * initData's url!! then throws.
     */
    private val url: String? by lazy { intent.getStringExtra(URL) }
    private val pageTitle: String? by lazy {
        intent.getStringExtra(TITLE)
    }
    private val desc: String? by lazy { intent.getStringExtra(DESC) }

    private val iconUrl: String? by lazy {
        intent.getStringExtra(ICON_URL)
    }

    override fun initView() {
        // Wide viewport with overview mode fits the page width to the screen; pinch zoom is
        // allowed while the on-screen zoom buttons stay hidden.
        viewBinding!!.webView.settings.useWideViewPort = true;
        viewBinding!!.webView.settings.loadWithOverviewMode = true;
        viewBinding!!.webView.settings.setSupportZoom(true);
        viewBinding!!.webView.settings.builtInZoomControls = true;
        viewBinding!!.webView.settings.displayZoomControls = false;
        viewBinding!!.webView.settings.loadsImagesAutomatically = true;
        viewBinding!!.webView.getSettings().setJavaScriptEnabled(true)
    }

    override fun setListener() {
        viewBinding.titleBar.ivRight.setOnClickListener(View.OnClickListener {
            val dialog = ShareDialog.newInstance()
            dialog.setOnContactListener {
                dialog.dismiss()
                // Opens contact selection with no preselected ids; the callback receives the
                // picked targets as (id, MsgType) pairs.
                ContactRouteManager.startShareItTo(
                    this@DiscoverDetailActivity,
                    longArrayOf()
                ) { toIds ->
                    if (!NetUtils.isNetworkAvailable(this@DiscoverDetailActivity)) {
                        // Without a network the share is dropped after the toast, and no thread is
                        // started.
                        ToastUtil.show("网络异常，请稍后重试")
                        return@startShareItTo
                    }
                    // 发消息
                    Thread {
                        // Fetching the icon file runs off the main thread; getFile returning null,
                        // or a missing title, desc or url extra, throws here through the !!
                        // operators.
                        val thumbFile: File?
                        if (!TextUtils.isEmpty(iconUrl)) {
                            thumbFile = ImgLoadUtil.getFile(this@DiscoverDetailActivity, iconUrl!!)!!
                        } else {
                            thumbFile = null
                        }
                        sendUrlMsg(toIds, thumbFile, pageTitle!!, desc!!, url!!)
                    }.start()
                }
            }
            dialog.setOnNativeListener {
                dialog.dismiss()
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, url)
                // The chooser shows only plain-text targets, because the send intent carries just
                // the url as EXTRA_TEXT.
                dialog.startActivity(Intent.createChooser(intent, pageTitle))
            }
            val fm = supportFragmentManager
            dialog.show(fm)
        })
        viewBinding.webView.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.i("TAG", "onPageStarted: ")
                // Each new page starts from a clean state, so an earlier failure does not hide a
                // later successful load.
                loadError = false
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Links containing the download path are handed to an external ACTION_VIEW
                // handler, and returning true stops the WebView from loading them; a null request
                // stringifies to "null" and falls through to the default.
                if (request?.url.toString().contains(".mivato.com/download/")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    val url = Uri.parse("${request?.url}")
                    intent.data = url
                    startActivity(intent)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any SSL error cancels the load instead of proceeding.
                handler?.cancel()
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.i("TAG", "onPageFinished: ")
                if (!loadError) {
                    viewBinding.clErrorContainer.visibility = View.GONE
                    viewBinding.webView.visibility = View.VISIBLE
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // startsWith("http") matches both http and https; errors for other schemes, or a
                // null request (which becomes "null"), leave the current view alone.
                if (request?.url.toString().startsWith("http")) {
                    viewBinding.webView.visibility = View.GONE
                    viewBinding.clErrorContainer.visibility = View.VISIBLE
                    loadError = true
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // HTTP error responses switch to the error view unless they are for a subresource.
                if (request?.isForMainFrame != false) {
                    viewBinding.webView.visibility = View.GONE
                    viewBinding.clErrorContainer.visibility = View.VISIBLE
                    loadError = true
                }
            }
        })
        viewBinding.webView.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                viewBinding.titleBar.tvTitle.text = title
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                viewBinding.pbLoadingProgress.progress = newProgress
                // Only full progress hides the loading container; the WebView stays hidden if an
                // error was recorded during the load.
                if (newProgress == 100) {
                    viewBinding.clLoadingContainer.visibility = View.GONE
                    if (!loadError) {
                        viewBinding.webView.visibility = View.VISIBLE
                    }
                }
            }
        })


        viewBinding.clErrorContainer.setOnClickListener {
            // Retrying reloads through initData and brings the loading container back; taps are
            // ignored unless the last load failed.
            if (loadError) {
                initData()
                viewBinding.clLoadingContainer.visibility = View.VISIBLE
                viewBinding.clErrorContainer.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * The keys written here are the ones the instance lazily reads; iconUrl is typed Any? and
         * is read back with getStringExtra, which yields null for a non-String value.
         */
        fun start(context: Context, url: String?, title: String?, desc: String?, iconUrl: Any?) {
            val bundle = bundleOf(
                "title" to title,
                "url" to url,
                "title" to title,
                "desc" to desc,
                "icon_url" to iconUrl
            )
            val intent = Intent(context, DiscoverDetailActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }

    override fun initData() {

        if (!url!!.startsWith("http://") && !url!!.startsWith("https://")) {
            viewBinding!!.webView.loadUrl("http://$url")
        } else {
            viewBinding!!.webView.loadUrl("$url")
        }
    }

    fun sendUrlMsg(
        toIds: List<Pair<Long, MsgType>>
        , thumbFile: File?, title: String, desc: String, url: String
    ) {
        for (pair in toIds) {
            // Each recipient gets its own MsgBean, so setting toId and type does not affect the
            // messages already sent.
            val urlMsgBean = MsgBean.createUrlMsg(0, thumbFile, title, desc, url)
            urlMsgBean.toId = pair.first
            urlMsgBean.type = pair.second
            IMSdk.SINGLETON.msgManager
                .sendMsg(urlMsgBean
            ) {
            }
        }
        // sendUrlMsg runs on the worker thread, so the toast is posted to the main dispatcher; it
        // fires once the send calls are issued, since the send callbacks are empty, and it fires
        // even when toIds is empty.
        GlobalScope.launch(Dispatchers.Main) {
            toastShort("分享成功")
        }
    }
}
