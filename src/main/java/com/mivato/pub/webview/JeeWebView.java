/*
 * WebView that applies a fixed settings profile and installs this package's view client, chrome
 * client and download listener. It opens a JeeWebApp by exposing three Java bridge objects to
 * JavaScript, then loads a local index file when one exists and the app URL otherwise. Title,
 * progress, completion and error listeners are registered here and handed on to the two clients,
 * which every constructor creates through initialize. Detaching from the window stops any BLE scan
 * started through the bridge.
 */
package com.mivato.pub.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivato.common.util.log.ShowLogUtil;
import com.brilerix.ticommon.tiutil.TiCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class JeeWebView extends WebView {

    private Context _context;

    private JSJeeBLE _ble;

    private JeeWebApp _currentApp;

    private TiCallback<String> _onTitleChanged;


    private JeeWebViewClient mJeeWebViewClient;

    private JeeWebChromeClient mJeeWebChromeClient;


    public JeeWebView(Context context) {
        super(context);
        initialize(context);
    }

    public JeeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public JeeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public JeeWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    /**
     * Shared by all four constructors so the clients exist before any listener setter runs, since
     * those setters dereference them.
     */
    private void initialize(Context context) {
        _context = context;
        WebSettings settings = getSettings();
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(false);
        settings.setBlockNetworkLoads(false);
        settings.setBlockNetworkImage(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName(StandardCharsets.UTF_8.name());
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSupportZoom(false);
        // Replaces the whole user agent, so servers see just "JeeWeb" instead of the default
        // browser string.
        settings.setUserAgentString("JeeWeb");
        settings.setSupportMultipleWindows(true);


        JeeWebDownloader downloader = new JeeWebDownloader();
        mJeeWebViewClient = new JeeWebViewClient(getContext());
        setWebViewClient(mJeeWebViewClient);
        mJeeWebChromeClient =  new JeeWebChromeClient();
        setWebChromeClient(mJeeWebChromeClient);
        setDownloadListener(downloader);
    }

    /**
     * The target id is appended to the injected jeeWeb.js before loading, so pages read it as
     * JeeWeb.TargetId; each call appends another assignment, and the last one wins when the script
     * runs.
     */
    public void open(JeeWebApp webApp) {
        mJeeWebViewClient.appendJeeWebJs("JeeWeb.TargetId=\"" + webApp.getTargetId() + "\";\n");

        _currentApp = webApp;
        addJavascriptInterface(new JSJeeWeb(this, _currentApp), "JeeWebSDK");
        addJavascriptInterface(new JSJeeMedia(this, _currentApp), "JeeMediaSDK");
        // Kept in a field so onDetachedFromWindow can stop its scan.
        addJavascriptInterface(_ble = new JSJeeBLE(this, _currentApp), "JeeBLESDK");
        File file = new File(_currentApp.getAppIndexPath());
        ShowLogUtil.info("jeeWebApp--->"+webApp);
        if (file.exists()) {
            loadUrl(file.getAbsolutePath());
        } else {
            ShowLogUtil.info("loadUrl--->"+webApp.getUrl());
            loadUrl(webApp.getUrl());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Null when open was never called.
        if (_ble != null) {
            _ble.stopBLEScan();
        }
    }

    /**
     * Called by JeeWebChromeClient; without a registered callback the title is dropped.
     */
    void setTitle(String title) {
        if (_onTitleChanged != null)
            _onTitleChanged.process(title);
    }

    public void onTitleChanged(TiCallback<String> callback) {
        _onTitleChanged = callback;
    }

    public void setOnProgressChanged(JeeWebChromeClient.OnProgressChanged listener){
        mJeeWebChromeClient.setOnProgressChanged(listener);
    }

    public void setOnProgressComplete(JeeWebViewClient.OnProgressComplete listener){
        mJeeWebViewClient.setOnProgressComplete(listener);
    }

    public void setOnReceivedError(JeeWebViewClient.OnReceivedError listener){
        mJeeWebViewClient.setOnReceivedError(listener);
    }
}
