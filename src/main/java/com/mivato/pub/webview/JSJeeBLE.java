/*
 * Exposes Bluetooth LE operations to page script. Each @JavascriptInterface method takes an event
 * id and a JSON payload, parses the payload with Gson into a bean, stamps the event id into its
 * funcId and hands it to a single JeeBLEClient. That client field is the shared state.
 * openConnection creates it and starts a scan for the requested device, closeConnection closes and
 * clears it, and each method declared after notOpened first checks it there. Early refusals go
 * straight to the page through the base bridge's successCallback and failCallback; the client is
 * built with this bridge and receives the funcId with each request.
 */
package com.mivato.pub.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.mivato.pub.webview.bean.JSBLEDevice;
import com.mivato.pub.webview.bean.JSCharacteristicBean;
import com.mivato.pub.webview.bean.JSMTUBean;
import com.mivato.pub.webview.bean.JSPairBean;
import com.mivato.pub.webview.bean.JSResult;
import com.mivato.pub.webview.bean.JSServiceBean;

/**
 * 封装js调用原生接口，类似注册 JS handler处理函数 ，供 JS 调用
 */
public class JSJeeBLE extends BaseJsBridge {
    /**
     * Shared parser for most payloads; notifyCharacteristicValueChange builds its own instance
     * instead.
     */
    private final Gson gson = new Gson();
    private final WebView webView;
    private final JeeWebApp jeeWebApp;
    /**
     * The one open connection: non-null from a successful openConnection until closeConnection,
     * and its presence is what notOpened tests.
     */
    private JeeBLEClient jeeBLEClient;

    public JSJeeBLE(WebView webView, JeeWebApp jeeWebApp) {
        super(webView, jeeWebApp);
        this.webView = webView;
        this.jeeWebApp = jeeWebApp;
    }


    public synchronized void startBLEScan(String eventId, String data) {

    }

    /**
     * Stops the current client's scan but keeps the reference, so the connection still counts as
     * open; does nothing when none is open.
     */
    public synchronized void stopBLEScan() {
        if (jeeBLEClient != null) {
            jeeBLEClient.stopScan();
        }
    }

    private static final String TAG = "JSJeeBLE";

    /**
     * JS 与 设备配对
     */
    @JavascriptInterface
    public void pairDevice(String eventId, String data) {
        JSPairBean pairBean = gson.fromJson(data, JSPairBean.class);
        pairBean.funcId = eventId;
    }

    /**
     * JS 与 连接设备 结构体： { funcId: string // 连接id, deviceId: string // 需要连接的设备或接入码 }
     * <li/> 返回值：连接结果
     */
    @JavascriptInterface
    public void openConnection(String eventId, String data) {
        Log.i("TAG", "openConnection: " + eventId);
        // Only one connection at a time: a second open is refused with ERR_1_ALREADY_CONNECT and
        // leaves the existing client untouched.
        if (jeeBLEClient != null) {
            // 已经连接设备
            failCallback(eventId, JSResult.ERR_1_ALREADY_CONNECT);
            return;
        }
        JSBLEDevice jsbleDevice = gson.fromJson(data, JSBLEDevice.class);
        // Checked before any client exists, so a missing or empty deviceId leaves the bridge with
        // no open connection.
        if (jsbleDevice.deviceId == null || jsbleDevice.deviceId.isEmpty()) {
            failCallback(eventId, JSResult.ERR_10003);
            return;
        }
        // The event id travels inside the bean as funcId; each handler below stamps its bean the
        // same way before handing it to the client.
        jsbleDevice.funcId = eventId;
        jeeBLEClient = new JeeBLEClient(webView.getContext(), this);
        // Clearing the field when the scan cannot start lets a later openConnection try again
        // instead of hitting the already-connected check.
        if (!jeeBLEClient.startScan(jsbleDevice)) {
            // Bluetooth is not on yet, so there is no scanner.
            jeeBLEClient = null;
            failCallback(eventId, JSResult.ERR_10001);
        }
    }

    @JavascriptInterface
    public void closeConnection(String eventId, String data) {
        Log.i(TAG, "closeConnection: ");
        // Closing with nothing open is answered OK, so a second close also succeeds.
        if (jeeBLEClient == null) {
            successCallback(eventId, JSResult.OK);
            return;
        }
        // The event id is passed to close rather than answered here.
        jeeBLEClient.close(eventId);
        // A scan still looking for the device is stopped too, as nothing can reach it afterwards.
        jeeBLEClient.stopScan();
        // Clearing the field marks the connection closed: later device calls get ERR_10006 and
        // openConnection may create a new client.
        jeeBLEClient = null;
    }

    /**
     * Answers the page ERR_10006 when no connection was opened, as there is no client to ask.
     */
    private boolean notOpened(String eventId) {
        // Returns true only after the failure has already gone to the page, so each caller just
        // returns.
        if (jeeBLEClient != null) return false;
        failCallback(eventId, JSResult.ERR_10006);
        return true;
    }

    @JavascriptInterface
    public void onConnectionStateChange(String eventId, String data) {
        if (notOpened(eventId)) return;
        Log.i(TAG, "onConnectionStateChange: ");
        // true here and false in offConnectionStateChange switch the same client setting; data is
        // not read by either.
        jeeBLEClient.setConnectionStateChangeNotify(eventId, true);
    }

    @JavascriptInterface
    public void offConnectionStateChange(String eventId, String data) {
        if (notOpened(eventId)) return;
        Log.i(TAG, "offConnectionStateChange: ");
        jeeBLEClient.setConnectionStateChangeNotify(eventId, false);
    }

    @JavascriptInterface
    public void setMTU(String eventId, String data) {
        if (notOpened(eventId)) return;
        Log.i(TAG, "setMTU: ");
        JSMTUBean jsmtuBean = gson.fromJson(data, JSMTUBean.class);
        jsmtuBean.funcId = eventId;
        jeeBLEClient.setMTU(jsmtuBean);
    }

    @JavascriptInterface
    public void getDeviceRSSI(String eventId, String data) {
        if (notOpened(eventId)) return;
        Log.i(TAG, "getDeviceRSSI: ");
        JSBLEDevice jsbleDevice = gson.fromJson(data, JSBLEDevice.class);
        jsbleDevice.funcId = eventId;
        jeeBLEClient.getDeviceRSSI(jsbleDevice);
    }

    /**
     * 获取设备的服务
     *
     * @param eventId 执行的id，用于区分执行的事件
     * @param data    json序列数据
     */
    @JavascriptInterface
    public void getDeviceServices(String eventId, String data) {
        if (notOpened(eventId)) return;
        Log.i(TAG, "getDeviceServices: ");
        JSBLEDevice jsbleDevice = gson.fromJson(data, JSBLEDevice.class);
        jsbleDevice.funcId = eventId;
        jeeBLEClient.discoverService(jsbleDevice);
    }

    /**
     * 获取设备服务的特征
     *
     * @param eventId 执行的id，用于区分执行的事件
     * @param data    json序列数据
     */
    @JavascriptInterface
    public void getServiceCharacteristics(String eventId, String data) {
        if (notOpened(eventId)) return;
        JSServiceBean jsServiceBean = gson.fromJson(data, JSServiceBean.class);
        jsServiceBean.funcId = eventId;
        Log.i(TAG, "getServiceCharacteristics: ");
        jeeBLEClient.getServiceCharacteristics(jsServiceBean);
    }

    /**
     * 表示开启或关闭 用于处理一个特征变化时的回调事件
     *
     * @param eventId 执行的id，用于区分执行的事件
     * @param data    json序列数据
     */
    @JavascriptInterface
    public void notifyCharacteristicValueChange(String eventId, String data) {
        if (notOpened(eventId)) return;
        // Unlike the other handlers, this parses with a new Gson instance; the bean then goes to
        // setCharacteristicNotificationEnable.
        JSCharacteristicBean jsCharacteristicBean = new Gson().fromJson(data, JSCharacteristicBean.class);
        jsCharacteristicBean.funcId = eventId;
        jeeBLEClient.setCharacteristicNotificationEnable(jsCharacteristicBean);
        Log.i(TAG, "notifyCharacteristicValueChange: ");
    }

    /**
     * 表示监听 用于处理一个特征变化时的回调事件
     *
     * @param eventId 执行的id，用于区分执行的事件
     * @param data    json序列数据
     */
    @JavascriptInterface
    public void onCharacteristicValueChange(String eventId, String data) {
        if (notOpened(eventId)) return;
        // Neither eventId nor data is passed on; the client only runs its characteristic-change
        // callback, and offCharacteristicValueChange likewise calls the off counterpart.
        jeeBLEClient.callCharacteristicValueChangeCallBack();
        Log.i(TAG, "onCharacteristicValueChange: ");
    }

    /**
     * 表示取消监听 用于处理一个特征变化时的回调事件
     *
     * @param eventId 执行的id，用于区分执行的事件
     * @param data    json序列数据
     */
    @JavascriptInterface
    public void offCharacteristicValueChange(String eventId, String data) {
        if (notOpened(eventId)) return;
        jeeBLEClient.offCharacteristicValueChangeCallBack();
        Log.i(TAG, "offCharacteristicValueChange: ");
    }

    /**
     * 向一个蓝牙设备特征值中写入二进制数据
     *
     * @param eventId 执行的id，用于区分执行的事件
     * @param data    json序列数据
     */
    @JavascriptInterface
    public void writeCharacteristicValue(String eventId, String data) {
        if (notOpened(eventId)) return;
        // The bean, including the value to write, is forwarded unchanged apart from funcId.
        final JSCharacteristicBean jsCharacteristicBean = gson.fromJson(data, JSCharacteristicBean.class);
        jsCharacteristicBean.funcId = eventId;
        jeeBLEClient.writeCharacteristicValue(jsCharacteristicBean);
        Log.i(TAG, "writeCharacteristicValue: ");
    }

    /**
     * 向一个蓝牙设备特征值中读取二进制数据
     *
     * @param eventId 执行的id，用于区分执行的事件
     * @param data    json序列数据
     */
    @JavascriptInterface
    public void readCharacteristicValue(String eventId, String data) {
        if (notOpened(eventId)) return;
        final JSCharacteristicBean jsCharacteristicBean = gson.fromJson(data, JSCharacteristicBean.class);
        jsCharacteristicBean.funcId = eventId;
        jeeBLEClient.readCharacteristicValue(jsCharacteristicBean);
        Log.i(TAG, "readCharacteristicValue: ");
    }

}
