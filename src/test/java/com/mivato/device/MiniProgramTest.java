package com.mivato.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mivato.device.view.activity.DeviceVisitingCardActivity;
import com.mivato.im.bean.po.UserBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.pub.util.CacheUtil;
import com.mivato.pub.view.activity.MiniProgramActivity;
import com.mivato.pub.webview.JSJeeWeb;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

@RunWith(DeviceTestBase.Runner.class)
public class MiniProgramTest extends DeviceTestBase {

    @Test
    public void appTappedOnTheCardOpensItsDownloadedPagesWhoseCommandsReachTheDeviceAndItsMenuRemovesIt() throws Exception {
        bindDevice();
        DeviceVisitingCardActivity card = start(DeviceVisitingCardActivity.class,
                new Intent().putExtra("deviceId", device.id));
        TextView state = card.findViewById(R.id.tv_device_visiting_card_state);
        until(() -> "在线".equals(state.getText().toString()) ? true : null);

        tap(card, "音乐");
        MiniProgramActivity mini = next(card, MiniProgramActivity.class);
        File index = new File(CacheUtil.H5_RES_PATH + "1001/1.0.0/index.html");
        android.webkit.WebView web = mini.findViewById(com.mivato.pub.R.id.wv_mini_web_view);
        until(() -> ("file://" + index.getAbsolutePath()).equals(shadowOf(web).getLastLoadedUrl()) ? true : null);
        assertTrue(new String(Files.readAllBytes(index.toPath()), "UTF-8").contains("<h1>音乐</h1>"));

        // The page's command goes through the server to the device, whose answer comes back.
        ((JSJeeWeb) shadowOf(web).getJavascriptInterface("JeeWebSDK")).command("c1",
                "{\"type\":0,\"event\":\"play\",\"desc\":[[{\"id\":1,\"type\":\"int\",\"value\":\"1\"}]]}");
        until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("JeeWebSDK.cmdCallback('c1'") ? true : null);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("\"errCode\":200"));

        mini.findViewById(com.mivato.pub.R.id.iv_more).performClick();
        tap(mini, "移除");
        until(() -> mini.isFinishing() ? true : null);
        Got<UserBean> user = new Got<>();
        IMSdk.SINGLETON.getUserManager().getUserFromServer(device.id, user);
        assertEquals(2, user.await().getAppBeanList().size());
    }
}
