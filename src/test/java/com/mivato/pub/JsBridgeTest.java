package com.mivato.pub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.mivato.common.base.BaseApplication;
import com.mivato.pub.webview.JSJeeWeb;
import com.mivato.pub.webview.JeeWebApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** JeeWebSDK answers a page's read call through the page's JeeWebSDK.cmdCallback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class JsBridgeTest {

    @Test
    public void readAnswersTheStoredValueOrNotFound() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        page.setContentView(webView);
        JeeWebApp app = new JeeWebApp(42, "", 7, "file:///index.html");
        File data = new File(app.getAppDataPath("theme"));
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), "dark".getBytes("UTF-8"));
        JSJeeWeb bridge = new JSJeeWeb(webView, app);

        bridge.read("e1", "theme");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("JeeWebSDK.cmdCallback('e1', '{\"errCode\":200,\"errMsg\":\"dark\"}');",
                shadowOf(webView).getLastEvaluatedJavascript());

        bridge.read("e'2", "missing");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("JeeWebSDK.cmdCallback('e\\'2', '{\"errCode\":404,\"errMsg\":\"\"}');",
                shadowOf(webView).getLastEvaluatedJavascript());
    }
}
