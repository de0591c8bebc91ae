/*
 * Drives the page bridges directly inside a Robolectric activity and reads each answer back as the
 * last JavaScript the WebView evaluated. The storage and Bluetooth cases idle the main looper once
 * per call and compare the callback text. The HTTP cases use awaitAnswer because their request
 * finishes on another thread and may not be answered after a single idle. Each test builds its own
 * activity, WebView and bridge, and every local server started here is stopped in a finally block.
 */
package com.mivato.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.mivato.common.base.BaseApplication;
import com.mivato.pub.webview.JSJeeBLE;
import com.mivato.pub.webview.JSJeeWeb;
import com.mivato.pub.webview.JeeWebApp;
import com.mivato.stub.device.BlePeripheral;
import com.mivato.stub.device.Device;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * JeeWebSDK answers a page's read call through the page's JeeWebSDK.cmdCallback; JeeBLESDK connects
 * the page to a Bluetooth LE device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class JsBridgeTest {

    @Test
    public void readAnswersTheStoredValueOrNotFound() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        page.setContentView(webView);
        // The last constructor argument is the page's address; the origin test below builds it
        // from a local server instead of a file address.
        JeeWebApp app = new JeeWebApp(42, "", 7, "file:///index.html");
        // The file sits at the app's data path for the key "theme", so writing it here is what
        // read("theme") finds; its directory may not exist yet, hence mkdirs.
        File data = new File(app.getAppDataPath("theme"));
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), "dark".getBytes("UTF-8"));
        JSJeeWeb bridge = new JSJeeWeb(webView, app);

        // The stored text comes back as errMsg with errCode 200, wrapped in a cmdCallback call
        // that names the event id.
        bridge.read("e1", "theme");
        // Idling the main looper lets any evaluation queued on the main thread run, so the check
        // sees this call's answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("JeeWebSDK.cmdCallback('e1', '{\"errCode\":200,\"errMsg\":\"dark\"}');",
                shadowOf(webView).getLastEvaluatedJavascript());

        // An id containing a single quote is escaped as \' inside the JavaScript string literal,
        // and a key with no stored file answers errCode 404 with an empty errMsg.
        bridge.read("e'2", "missing");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("JeeWebSDK.cmdCallback('e\\'2', '{\"errCode\":404,\"errMsg\":\"\"}');",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void bleBridgeConnectsToTheDeviceListsItsServicesAndAnswersItsSignal() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        page.setContentView(webView);
        // Both runtime Bluetooth permissions and an enabled adapter are set up before the bridge
        // exists; the no-connection test below has neither.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) page.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // The peripheral advertises at the same address that the deviceId field of every request
        // here names.
        new BlePeripheral(new Device(250000001, "智能音箱", "spk")).advertise(page, "00:11:22:33:44:55");
        JSJeeBLE bridge = new JSJeeBLE(webView, new JeeWebApp(42, "", 7, "file:///index.html"));
        String device = "{\"deviceId\":\"00:11:22:33:44:55\",\"timeout\":10000}";

        // A successful open answers successCallback with the device id, connected true and 'false'
        // as the third argument.
        bridge.openConnection("c1", device);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("JeeWebSDK.successCallback('c1','{\"deviceId\":\"00:11:22:33:44:55\",\"connected\":true}','false')",
                shadowOf(webView).getLastEvaluatedJavascript());

        bridge.getDeviceServices("s1", device);
        shadowOf(Looper.getMainLooper()).idle();
        String services = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(services, services.startsWith("JeeWebSDK.successCallback('s1','"));
        // Other entries may surround the peripheral's primary service in the list, so only
        // containment of its uuid and isPrimary true is checked.
        assertTrue(services, services.contains("{\"uuid\":\"" + BlePeripheral.SERVICE + "\",\"isPrimary\":true}"));

        bridge.getDeviceRSSI("r1", "{\"deviceId\":\"00:11:22:33:44:55\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        // The RSSI request carries only deviceId, and the answer must hold the peripheral's fixed
        // signal value.
        assertTrue(answer, answer.startsWith("JeeWebSDK.successCallback('r1',") && answer.contains("RSSI") && answer.contains(String.valueOf(BlePeripheral.RSSI)));

        // Opening the device that is already open fails; after closeConnection, sent an empty JSON
        // object, a fresh open succeeds again: c1 succeeds, c2 fails, x1 succeeds, c3 succeeds.
        bridge.openConnection("c2", device);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("JeeWebSDK.failCallback('c2',"));

        bridge.closeConnection("x1", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("JeeWebSDK.successCallback('x1',"));
        bridge.openConnection("c3", device);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("JeeWebSDK.successCallback('c3','{\"deviceId\":\"00:11:22:33:44:55\",\"connected\":true}','false')",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void bleQueriesBeforeAConnectionIsOpenedAnswerNoConnection() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        page.setContentView(webView);
        JSJeeBLE bridge = new JSJeeBLE(webView, new JeeWebApp(42, "", 7, "file:///index.html"));

        // With no connection opened, the query fails with errCode 10006 and "no connection",
        // checked exactly down to the trailing 'false'.
        bridge.getDeviceServices("s0", "{\"deviceId\":\"00:11:22:33:44:55\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("JeeWebSDK.failCallback('s0','{\"errCode\":10006,\"errMsg\":\"no connection\"}','false')",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void loadAnswersTheServersErrorStatus() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress; a backlog
        // of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "gone".getBytes("UTF-8");
            // Only /created answers 201; every other path gets 404, both with the four-byte body
            // and its length as content length.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/created") ? 201 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            WebView webView = new WebView(page);
            page.setContentView(webView);
            JSJeeWeb bridge = new JSJeeWeb(webView, new JeeWebApp(42, "", 7, "file:///index.html"));
            String url = "http://127.0.0.1:" + server.getAddress().getPort();

            bridge.load("l1", "{\"method\":\"GET\",\"uri\":\"" + url + "/missing\"}");
            String answer = awaitAnswer(webView, "l1");
            assertTrue(answer, answer.contains("\"errCode\":404"));

            bridge.load("l2", "{\"method\":\"GET\",\"uri\":\"" + url + "/created\"}");
            answer = awaitAnswer(webView, "l2");
            // The 201 reaches the page as errCode 200 with errMsg "ok" rather than the server's
            // body.
            assertTrue(answer, answer.contains("\"errCode\":200") && answer.contains("\"errMsg\":\"ok\""));
        } finally {
            // Stopping with no delay frees the port even when an assertion above has failed.
            server.stop(0);
        }
    }

    @Test
    public void loadFetchesHttpAddressesOnlyAndAServedPageOnlyFromItsOwnOrigin() throws Exception {
        HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Both servers share one handler that answers "ok" with a content length of 2 on every
        // path.
        for (HttpServer server : new HttpServer[]{own, other}) {
            server.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("ok".getBytes("UTF-8"));
                exchange.close();
            });
            server.start();
        }
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            WebView webView = new WebView(page);
            page.setContentView(webView);
            String origin = "http://127.0.0.1:" + own.getAddress().getPort();
            // The page's address is built from the own server's scheme, host and port, which makes
            // that its origin.
            JSJeeWeb served = new JSJeeWeb(webView, new JeeWebApp(42, "", 7, origin + "/index.html"));

            served.load("o1", "{\"method\":\"GET\",\"uri\":\"" + origin + "/data\"}");
            String answer = awaitAnswer(webView, "o1");
            // A same-origin fetch answers errCode 200 with the body in a result field.
            assertTrue(answer, answer.contains("\"errCode\":200") && answer.contains("\"result\":\"ok\""));

            // The other server differs only by port, yet the load is refused with errCode 10001,
            // so the port is part of the origin check.
            served.load("o2", "{\"method\":\"GET\",\"uri\":\"http://127.0.0.1:" + other.getAddress().getPort() + "/data\"}");
            answer = awaitAnswer(webView, "o2");
            assertTrue(answer, answer.contains("\"errCode\":10001"));

            // A page loaded from a file address asking for a file address gets the same refusal,
            // so a non-HTTP scheme is not fetched even for a local page.
            JSJeeWeb local = new JSJeeWeb(webView, new JeeWebApp(42, "", 7, "file:///index.html"));
            local.load("o3", "{\"method\":\"GET\",\"uri\":\"file:///index.html\"}");
            answer = awaitAnswer(webView, "o3");
            assertTrue(answer, answer.contains("\"errCode\":10001"));
        } finally {
            own.stop(0);
            other.stop(0);
        }
    }

    /** The page's last answer once it is the one for eventId, waiting for the request's thread. */
    private static String awaitAnswer(WebView webView, String eventId) throws InterruptedException {
        // Up to 100 rounds of idle, check and a 50 ms sleep, about five seconds in all.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            // Matching the event id in the prefix skips the previous request's answer, which may
            // still be the last evaluation.
            if (last != null && last.startsWith("JeeWebSDK.cmdCallback('" + eventId + "'")) return last;
            Thread.sleep(50);
        }
        // On timeout the last evaluation, possibly null or another event's answer, is returned so
        // the caller's assertion fails showing it.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }
}
