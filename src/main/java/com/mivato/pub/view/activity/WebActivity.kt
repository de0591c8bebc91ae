/*
 * Hosts a WebView that shows one URL passed in the launching intent, with a title bar, a loading
 * progress bar and an error container. The WebViewClient and WebChromeClient callbacks share the
 * loadError flag: onPageStarted clears it, the error callbacks set it and swap the WebView for the
 * error container, and onPageFinished and onProgressChanged only reveal the WebView while it is
 * still clear. Tapping the error container reloads through initData. Teardown clears the shared
 * media map and releases the WebView.
 */
package com.mivato.pub.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.os.bundleOf

import com.mivato.common.base.IBaseView
import com.mivato.common.base.IPresenter
import com.mivato.pub.R
import com.mivato.pub.base.WTActivity2
import com.mivato.pub.databinding.ActivityWebBinding
import com.mivato.pub.webview.MediaMapUtils

class WebActivity :
    WTActivity2<IBaseView, IPresenter<IBaseView>, ActivityWebBinding>() {
    /**
     * Set by a failed main-page load and cleared when the next page starts, so the finish and
     * progress callbacks do not reveal a page that failed.
     */
    private var loadError = false

    companion object {
        private const val URL = "url"
        private const val TITLE = "title"

        /**
         * Always puts the url extra, which the lazy url property below requires.
         */
        fun start(context: Context, url: String) {
            val bundle = bundleOf(URL to url)
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Read once on first use; the non-null assertion throws if the activity was started without
     * the url extra.
     */
    private val url: String by lazy {
        intent.getStringExtra(URL)!!
    }

    /**
     * Back steps through the page history first and only closes the activity when there is nothing
     * to go back to.
     */
    override fun onBackPressed() {
        if (viewBinding.webView.canGoBack()) {
            viewBinding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun initLayoutId(): Int = R.layout.activity_web

    override fun initView() {
        viewBinding.webView.settings.useWideViewPort = true//将图片调整到适合webview的大小
        viewBinding.webView.settings.loadWithOverviewMode = true// 缩放至屏幕的大小
        viewBinding.webView.settings.setSupportZoom(true)//支持缩放
        viewBinding.webView.settings.builtInZoomControls = true// support zoom
        viewBinding.webView.settings.displayZoomControls = false//不显示webview缩放按钮
        viewBinding.webView.settings.loadsImagesAutomatically = true
        viewBinding.webView.settings.javaScriptEnabled = true
        // With JavaScript on, insecure subresources on a secure page are blocked outright.
        viewBinding.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }

    override fun setListener() {
        viewBinding.webView.webViewClient = object : WebViewClient() {
            // Resetting the flag here lets a reload after an error start clean, so the next page
            // can be shown.
            override fun onPageStarted(view: WebView?, s: String?, favicon: Bitmap?) {
                super.onPageStarted(view, s, favicon)
                Log.i("TAG", "onPageStarted: ")
                loadError = false
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Links whose URL contains the download path are handed to whichever app handles
                // ACTION_VIEW, and returning true keeps the WebView from loading them itself.
                if (request?.url.toString().contains(".mivato.com/download/")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(request?.url.toString())
                    startActivity(intent)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }


            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Cancelling without proceeding aborts any load with a certificate error instead
                // of showing the page.
                handler?.cancel()
            }

            override fun onPageFinished(view: WebView?, s: String?) {
                super.onPageFinished(view, s)
                Log.i("TAG", "onPageFinished: ")
                // Example: if onReceivedError set loadError during this load, the error container
                // stays up and the WebView stays hidden.
                if (!loadError) {
                    viewBinding.clErrorContainer.visibility = View.GONE
                    viewBinding.webView.visibility = View.VISIBLE
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Only failures on URLs with an http or https scheme switch to the error view;
                // other schemes are ignored here.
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
                // A response with status 400 or above shows the error view, unless it is for a
                // subresource.
                if (request?.isForMainFrame != false) {
                    viewBinding.webView.visibility = View.GONE
                    viewBinding.clErrorContainer.visibility = View.VISIBLE
                    loadError = true
                }
            }

        }
        viewBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                viewBinding.titleBar.tvTitle.text = title
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Reaching 100 hides the loading container, but the WebView is revealed only when
                // no error was recorded.
                viewBinding.pbLoadingProgress.progress = newProgress
                if (newProgress == 100) {
                    viewBinding.clLoadingContainer.visibility = View.GONE
                    if (!loadError) {
                        viewBinding.webView.visibility = View.VISIBLE
                    }
                }
            }
        }

        viewBinding.clErrorContainer.setOnClickListener {
            // Taps do nothing while the page is fine; after an error they reload and bring back
            // the loading container.
            if (loadError) {
                this@WebActivity.initData()
                viewBinding.clLoadingContainer.visibility = View.VISIBLE
                viewBinding.clErrorContainer.visibility = View.GONE
            }
        }

    }

    override fun initData() {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            viewBinding.webView.loadUrl("http://$url")
        else
            viewBinding.webView.loadUrl(url)

    }

    override fun onDestroy() {
        super.onDestroy()
        destroy()
    }

    override fun destroy() {
        // Clears the shared media map before the WebView is stopped, wiped and destroyed.
        MediaMapUtils.getMediaMap().clear()
        viewBinding.webView.stopLoading()
        viewBinding.webView.settings.javaScriptEnabled = false
        viewBinding.webView.clearHistory()
        viewBinding.webView.clearView()
        viewBinding.webView.removeAllViews()
        viewBinding.webView.destroy()
    }


    override fun initStatusBarDark(): Boolean = true
}
