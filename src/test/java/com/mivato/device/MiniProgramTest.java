/*
 * Robolectric tests of a device's mini program, opened from the device's card. openMusic binds the
 * device and waits for the card to show "在线". It then taps "音乐" and waits until the web view has
 * loaded the index page from the H5 cache, returning the activity to the tests. One test sends a
 * page command through the JeeWebSDK bridge and checks the callback, then removes the app from the
 * menu and reads the device's app list back from the server. Another removes the app by a direct
 * request first, so the menu's removal fails. The last two check version ordering and the close
 * icon under the WebEngine shadow.
 */
package com.mivato.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilerix.ticommon.timessage.TiResponse;
import com.mivato.device.view.activity.DeviceVisitingCardActivity;
import com.mivato.im.bean.bo.AppBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.enums.HeaderType;
import com.mivato.pub.util.CacheUtil;
import com.mivato.pub.view.activity.MiniProgramActivity;
import com.mivato.pub.webview.JSJeeWeb;

import phone.Screen;
import phone.WebEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;

@RunWith(DeviceTestBase.Runner.class)
public class MiniProgramTest extends DeviceTestBase {

    /** The user taps 音乐 on the device's card: its pages are downloaded, unzipped and shown. */
    private MiniProgramActivity openMusic() throws Exception {
        bindDevice();
        DeviceVisitingCardActivity card = start(DeviceVisitingCardActivity.class,
                new Intent().putExtra("deviceId", device.id));
        TextView state = card.findViewById(R.id.tv_device_visiting_card_state);
        // until keeps polling while its supplier returns null, so the ternary turns a false
        // comparison into null.
        until(() -> "在线".equals(state.getText().toString()) ? true : null);
        tap(card, "音乐");
        MiniProgramActivity mini = next(card, MiniProgramActivity.class);
        // The page is expected under app id 1001 and version 1.0.0. The same id 1001 is sent in
        // the At header when the second test removes the app directly.
        File index = new File(CacheUtil.H5_RES_PATH + "1001/1.0.0/index.html");
        WebView web = mini.findViewById(com.mivato.pub.R.id.wv_mini_web_view);
        // The page counts as shown only once the shadow's last loaded URL is the file URL of that
        // exact cached index.
        until(() -> ("file://" + index.getAbsolutePath()).equals(shadowOf(web).getLastLoadedUrl()) ? true : null);
        assertTrue(new String(Files.readAllBytes(index.toPath()), "UTF-8").contains("<h1>音乐</h1>"));
        return mini;
    }

    @Test
    public void appTappedOnTheCardOpensItsDownloadedPagesWhoseCommandsReachTheDeviceAndItsMenuRemovesIt() throws Exception {
        MiniProgramActivity mini = openMusic();
        // The page's command goes through the server to the device, whose answer comes back.
        WebView web = mini.findViewById(com.mivato.pub.R.id.wv_mini_web_view);
        ((JSJeeWeb) shadowOf(web).getJavascriptInterface("JeeWebSDK")).command("c1",
                "{\"type\":0,\"event\":\"play\",\"desc\":[[{\"id\":1,\"type\":\"int\",\"value\":\"1\"}]]}");
        // The bridge answers by evaluating JeeWebSDK.cmdCallback with the call id "c1" it was
        // given. The wait matches on that prefix, and only then is the payload checked for errCode
        // 200.
        until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("JeeWebSDK.cmdCallback('c1'") ? true : null);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("\"errCode\":200"));

        Screen.tap(mini.findViewById(com.mivato.pub.R.id.iv_more));
        tap(mini, "移除");
        until(() -> mini.isFinishing() ? true : null);
        Got<UserBean> user = new Got<>();
        IMSdk.SINGLETON.getUserManager().getUserFromServer(device.id, user);
        // The list is fetched fresh from the server, so the count reflects the removal on the
        // server side rather than any state in the activity.
        assertEquals(2, user.await().getAppBeanList().size());
    }

    @Test
    public void removingAnAppAlreadyRemovedElsewhereSaysItFailedAndStays() throws Exception {
        MiniProgramActivity mini = openMusic();
        Got<TiResponse> gone = new Got<>();
        // The request names the device in its To header and app 1001 in its At header. It is
        // awaited, so it has completed before the menu is opened.
        IMSdk.SINGLETON.getRequestManager().sendRequest((byte) 1, 0x44, Arrays.asList(
                new SimpleEntry<>(HeaderType.To, device.id), new SimpleEntry<>(HeaderType.At, 1001L)), gone);
        gone.await();

        Screen.tap(mini.findViewById(com.mivato.pub.R.id.iv_more));
        tap(mini, "移除");
        until(() -> "移除失败".equals(lastToast()) ? true : null);
        assertFalse(mini.isFinishing());
    }

    @Test
    public void appVersionsCompareByTheirParts() {
        AppBean older = new AppBean();
        older.appVersion = "1.10.0";
        AppBean newer = new AppBean();
        newer.appVersion = "2.0.0";
        // getAppVersion yields a number compared with <. The minor part 10 in "1.10.0" must not
        // lift it above "2.0.0".
        assertTrue(older.getAppVersion() < newer.getAppVersion());
    }

    @Test
    @Config(shadows = WebEngine.class)
    public void theCloseIconClosesTheMiniProgramWhenThePageHasNoSayInIt() throws Exception {
        MiniProgramActivity mini = openMusic();
        Screen.tap(mini.findViewById(com.mivato.pub.R.id.iv_close));
        // With WebEngine as shadow, tapping the close icon alone must finish the activity.
        until(() -> mini.isFinishing() ? true : null);
    }
}
