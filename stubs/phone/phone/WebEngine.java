/*
 * Stands in for the phone's WebView engine (see Phone), plainly: a load (loadUrl, reload) fetches
 * the page (http(s), file, the app's assets as file:///android_asset/, a file named by its path;
 * about:blank is empty) on a thread of its own and reports to the app's WebViewClient and
 * WebChromeClient, on the main thread, what a handset's engine reports: page started, progress, the
 * page's <title>, page finished, or the error (no answer: onReceivedError; an HTTP error status:
 * onReceivedHttpError) before it finishes. Nothing is rendered and no script runs (the phone's `js`
 * command is the page's script): an evaluation the app asks for answers, on the main thread, as an
 * engine does on a page that defines nothing, "null". Robolectric's ShadowWebView keeps the rest (clients, history).
 * The hook: PhoneSession's @Config names this shadow for WebView.
 */
package phone;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class WebEngine extends ShadowWebView {
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    @RealObject private WebView web;
    private int progress;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        load(url);
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        if (getUrl() != null) load(getUrl());
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue("null"));
    }

    @Implementation
    protected int getProgress() {
        return progress;
    }

    /** What the page answered: its text, or the HTTP error, or the failure to fetch it. */
    private static final class Page {
        String text = "";
        WebResourceResponse httpError;
        IOException failure;
    }

    private void load(String url) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            progress = 10;
            client().onPageStarted(web, url, null);
            chrome().onProgressChanged(web, progress);
        });
        Thread fetcher = new Thread(() -> {
            Page page = fetch(url);
            main.post(() -> {
                if (wasDestroyCalled()) return;
                if (page.failure != null) {
                    client().onReceivedError(web, request(url), error(page.failure));
                } else if (page.httpError != null) {
                    client().onReceivedHttpError(web, request(url), page.httpError);
                }
                Matcher title = TITLE.matcher(page.text);
                if (title.find()) chrome().onReceivedTitle(web, Html.fromHtml(title.group(1).trim(), 0).toString());
                progress = 100;
                chrome().onProgressChanged(web, progress);
                client().onPageFinished(web, url);
            });
        }, "WebEngine");
        fetcher.setDaemon(true);
        fetcher.start();
    }

    private static Page fetch(String url) {
        Page page = new Page();
        try {
            byte[] body;
            if (url.startsWith("about:")) {
                body = new byte[0];
            } else if (url.startsWith("file:///android_asset/")) {
                try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(Uri.parse(url).getPath().substring("/android_asset/".length()))) {
                    body = in.readAllBytes();
                }
            } else if (url.startsWith("file:") || url.startsWith("/")) {
                body = Files.readAllBytes(new File(url.startsWith("/") ? url : Uri.parse(url).getPath()).toPath());
            } else {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                http.setConnectTimeout(10_000);
                http.setReadTimeout(10_000);
                int status = http.getResponseCode();
                try (InputStream in = status >= 400 ? http.getErrorStream() : http.getInputStream()) {
                    body = in != null ? in.readAllBytes() : new byte[0];
                }
                if (status >= 400) {
                    String message = http.getResponseMessage();
                    page.httpError = new WebResourceResponse("text/html", "utf-8", status,
                            message != null && !message.isEmpty() ? message : "Error", Collections.emptyMap(), null);
                }
            }
            page.text = new String(body, StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            page.failure = e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return page;
    }

    private WebViewClient client() {
        return getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
    }

    private WebChromeClient chrome() {
        return getWebChromeClient() != null ? getWebChromeClient() : new WebChromeClient();
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error(IOException failure) {
        int code = failure instanceof UnknownHostException ? WebViewClient.ERROR_HOST_LOOKUP
                : failure instanceof FileNotFoundException || failure instanceof java.nio.file.NoSuchFileException ? WebViewClient.ERROR_FILE_NOT_FOUND
                : failure instanceof java.net.ConnectException ? WebViewClient.ERROR_CONNECT
                : failure instanceof java.net.SocketTimeoutException ? WebViewClient.ERROR_TIMEOUT
                : WebViewClient.ERROR_UNKNOWN;
        return new WebResourceError() {
            @Override public int getErrorCode() { return code; }
            @Override public CharSequence getDescription() { return String.valueOf(failure); }
        };
    }
}
