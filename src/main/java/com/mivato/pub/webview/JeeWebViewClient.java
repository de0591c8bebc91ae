/*
 * Loads four JavaScript assets once per client, injects them into each page, and serves two custom
 * URL schemes from local files. The jeeWeb.js text gets appended lines carrying OS and language
 * codes plus device metrics, and JeeWebView later appends the target id, so the injected script
 * holds every append made so far. Load errors and main-frame HTTP errors replace the page with
 * about:blank and notify an optional error listener. A page that finishes at full progress
 * notifies an optional completion listener.
 */
package com.mivato.pub.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivato.common.ActivityManager;
import com.mivato.common.util.device.AppUtil;
import com.mivato.common.util.device.ScreenUtil;
import com.mivato.common.util.file.EncryptUtil;
import com.mivato.common.util.log.ShowLogUtil;
import com.mivato.common.util.ui.StatusBarUtil;
import com.mivato.im.bean.bo.FileDesc;
import com.mivato.im.enums.ClientType;
import com.mivato.im.enums.Language;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.manager.DownloadManager;
import com.mivato.pub.R;
import com.mivato.pub.util.CacheUtil;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class JeeWebViewClient extends WebViewClient {

    /**
     * Each script stays empty when its asset cannot be read; assets are read in the order SDK,
     * jeeWeb, Bluetooth, media, so an IOException leaves the failing asset and every later one
     * empty.
     */
    private String mJeeWebSDKJs = "";
    private String mJeeWebJs = "";
    private String mJeeMediaJs = "";
    private String mJeeBlueToothJs = "";

    public interface OnProgressComplete {
        void onComplete();
    }

    public interface OnReceivedError {
        void onError();
    }

    public OnProgressComplete mOnProgressComplete;

    public OnReceivedError mOnReceivedError;

    public JeeWebViewClient(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("JeeWebSDK.js");
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            mJeeWebSDKJs = new String(data);
            inputStream.close();
            inputStream = context.getAssets().open("jeeWeb.js");
            data = new byte[inputStream.available()];
            inputStream.read(data);
            // Pixel values are divided by density to give CSS-style units: at density 2.0 a 48 px
            // status bar becomes statusBarHeight=24.0.
            float density = AppUtil.getApplication().getResources().getDisplayMetrics().density;
            mJeeWebJs = new String(data);
            mJeeWebJs += "\n";
            // Codes are cast to int so the script receives plain integer literals.
            mJeeWebJs += "JeeWeb.OS=" + (int) ClientType.CLIENT_ANDROID_WITHOUT_GCM.getCode() + ";\n";
            mJeeWebJs += "JeeWeb.Language=" + (int) Language.CN.getCode() + ";\n";
            mJeeWebJs += "var deviceInfo = {};";
            mJeeWebJs += "deviceInfo.navHeight=" + AppUtil.getApplication().getResources().getDimension(R.dimen.px92) / density + ";\n";
            mJeeWebJs += "deviceInfo.statusBarHeight=" + StatusBarUtil.getStatusBarHeight(AppUtil.getApplication()) / density + ";\n";
            // True when the top activity reports a nonzero top safe inset.
            mJeeWebJs += "deviceInfo.haveNotch=" + (ScreenUtil.getSafeInsetTop(ActivityManager.INSTANCE.getTopActivity()) == 0 ? false : true) + ";\n";
            mJeeWebJs += "deviceInfo.screenScale=" + density + ";\n";
            mJeeWebJs += "JeeWeb.deviceInfo = deviceInfo;\n";

            inputStream.close();
            inputStream = context.getAssets().open("jeeBlueTooth.js");
            data = new byte[inputStream.available()];
            inputStream.read(data);
            mJeeBlueToothJs = new String(data);

            inputStream.close();
            inputStream = context.getAssets().open("jeeMedia.js");
            data = new byte[inputStream.available()];
            inputStream.read(data);
            mJeeMediaJs = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (uri.toString().startsWith("jeemedia://")) {
            if (!uri.getHost().isEmpty()) {
                try {
                    // The host is the key into MediaMapUtils' media map, and the entry's data is
                    // opened as a file path; an absent key throws and is caught below. The
                    // response gets an empty MIME type and encoding.
                    String data = MediaMapUtils.INSTANCE.getMediaMap().get(request.getUrl().getHost()).getData();
                    return new WebResourceResponse("", "", new FileInputStream(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (uri.toString().startsWith("jeeaes://")) {
            if (!uri.getHost().isEmpty()) {
                try {
                   return decrypt(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Injected at both start and finish of each page; injectJs skips the work when the page's
        // isInject() reports true.
        injectJs(view);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        injectJs(view);
        // Completion fires only when progress is 100, so a finish callback at lower progress is
        // ignored.
        if (null != mOnProgressComplete && 100 == view.getProgress()) {
            mOnProgressComplete.onComplete();
        }
        super.onPageFinished(view, url);
    }

    private void injectJs(WebView view) {
        // Boolean.parseBoolean is true only for the text "true" in any case, so an undefined
        // isInject or an error result leads to injecting all four scripts, in the order SDK,
        // jeeWeb, media, Bluetooth.
        view.evaluateJavascript("javascript:isInject()", s -> {
            if (!Boolean.parseBoolean(s)) {
                view.evaluateJavascript(mJeeWebSDKJs, value -> {
                });
                view.evaluateJavascript(mJeeWebJs, value -> {
                });
                view.evaluateJavascript(mJeeMediaJs, value -> {
                });
                view.evaluateJavascript(mJeeBlueToothJs, value -> {
                });
            }
        });
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Replaces the failed page with a blank one before telling the listener.
        view.loadUrl("about:blank");
        if (mOnReceivedError != null) {
            mOnReceivedError.onError();
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Errors for subresources such as images are ignored; only main-frame errors, or a null
        // request, blank the page.
        if (request != null && !request.isForMainFrame()) {
            return;
        }
        view.loadUrl("about:blank");
        if (mOnReceivedError != null) {
            mOnReceivedError.onError();
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    /**
     * Appended text takes effect the next time injectJs evaluates the scripts.
     */
    public void appendJeeWebJs(String js) {
        mJeeWebJs += js;
    }


    /**
     * The host plus path, e.g. host "abc" and path "/def" giving "abc/def", serves twice: its MD5
     * names the cache file under H5_RES_PATH, and its Base64 decoding is parsed into the FileDesc
     * holding size, uri, key and iv.
     */
    public WebResourceResponse decrypt(WebResourceRequest request) throws IOException {
        ShowLogUtil.error("================"+request.getUrl().toString());
        CacheUtil.createDirectory(CacheUtil.H5_RES_PATH);
        String url = request.getUrl().getHost()+request.getUrl().getPath();
        File file = new File(CacheUtil.H5_RES_PATH + File.separator + EncryptUtil.md5Encrypt(url.getBytes()));

        FileDesc fileDesc = TiObjectConverter.getObject(FileDesc.class, Base64.decode(url, Base64.NO_WRAP));
        // A cached file is reused only if its length equals fileDesc.size; otherwise the file is
        // created if absent and fetched from the persist URL of fileDesc.uri with fileDesc.key and
        // fileDesc.iv, ignoring progress updates.
        if (file.exists()&&file.length()==fileDesc.size) {
            return new WebResourceResponse("", "", new FileInputStream(file));
        } else {
            file.createNewFile();
            DownloadManager.INSTANCE.download(IMSdk.SINGLETON.getNavigatorManager().getPersistFileUrl(fileDesc.uri), fileDesc.key, fileDesc.iv, file, new Function2<Long, Long, Unit>() {
                @Override
                public Unit invoke(Long total, Long uploadProgress) {
                    return null;
                }
            });
        }
        return new WebResourceResponse("", "", new FileInputStream(file));
    }

    /**
     * Replaces any earlier listener; null turns completion callbacks off.
     */
    public void setOnProgressComplete(OnProgressComplete onProgressComplete) {
        this.mOnProgressComplete = onProgressComplete;
    }

    public void setOnReceivedError(OnReceivedError onReceivedError) {
        this.mOnReceivedError = onReceivedError;
    }
}
