/*
 * Chrome client installed by JeeWebView: it forwards load progress to an optional listener and
 * pushes each received page title to the owning JeeWebView, while its other overrides only
 * delegate to WebChromeClient's default handling.
 */
package com.mivato.pub.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mivato.common.util.log.ShowLogUtil;

public class JeeWebChromeClient extends WebChromeClient {

    /**
     * Receives WebView's progress value, 0 to 100, each time it changes.
     */
    public interface OnProgressChanged {
        void onProgress(int process);
    }

    /**
     * Package-private, so instances come from this package, as JeeWebView.initialize creates one
     * per view.
     */
    JeeWebChromeClient() {
    }

    /**
     * These delegating overrides keep the platform default for windows, JS dialogs, icons and
     * permissions; JeeWebView turns on multiple-window support, but window creation stays with
     * this default.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Null until setOnProgressChanged is called; while null, progress is neither logged nor
     * reported.
     */
    public OnProgressChanged mOnProgressChanged;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (null != mOnProgressChanged) {
            ShowLogUtil.error("网页加载进度--->"+newProgress);
            mOnProgressChanged.onProgress(newProgress);
        }
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // The cast requires this client to be attached to a JeeWebView; the title then reaches
        // whatever callback was passed to its onTitleChanged, if any.
        JeeWebView jeeWebView = (JeeWebView) view;
        jeeWebView.setTitle(title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();

    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        super.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }

    /**
     * Replaces any earlier listener; passing null turns progress reporting off.
     */
    public void setOnProgressChanged(OnProgressChanged onProgressChanged) {
        this.mOnProgressChanged = onProgressChanged;
    }
}
