/*
 * Download listener set on each JeeWebView; it takes no action on the download requests it
 * receives.
 */
package com.mivato.pub.webview;

import android.webkit.DownloadListener;

class JeeWebDownloader implements DownloadListener {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

    }
}
