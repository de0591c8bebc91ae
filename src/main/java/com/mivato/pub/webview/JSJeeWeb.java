/*
 * Gives page script native calls for a mini-program WebView: reading stored app data, issuing IM
 * commands through IMSdk, fetching over http or https, launching another mini program, reporting
 * network type, location permission and location, and closing the hosting activity. Each call
 * receives an event id from the page and, where it answers, does so asynchronously. command, read
 * and load serialize a JSResult into JeeWebSDK.cmdCallback on the WebView's thread, while the
 * others go through the base bridge's successCallback and failCallback. RESPONSE_CODE is static
 * state, filled once, that translates IM response codes to HTTP-style status for command. uuid
 * alone returns its value directly.
 */
package com.mivato.pub.webview;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.mivato.common.util.file.EncodeUtil;
import com.mivato.common.util.log.ShowLogUtil;
import com.mivato.common.util.permissionutil.OnRequestPermissionResultCallBack;
import com.mivato.common.util.permissionutil.PermissionUtil;
import com.mivato.im.bean.bo.AppBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.enums.HeaderType;
import com.mivato.network.util.NetworkStateHelper;
import com.mivato.pub.view.activity.MiniProgramActivity;
import com.mivato.pub.webview.bean.JSArgument;
import com.mivato.pub.webview.bean.JSCommand;
import com.mivato.pub.webview.bean.JSResult;
import com.mivato.pub.webview.bean.JsRequest;
import com.brilerix.ticommon.timessage.TiMessage;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.timessage.TiResponseCode;
import com.brilerix.ticommon.tiutil.TiHelperDigest;
import com.brilerix.ticommon.tiutil.TiUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 封装js调用原生接口，类似注册 JS handler处理函数 ，供 JS 调用
 */
public class JSJeeWeb extends BaseJsBridge
{
    /**
     * Lookup from an IM response code (0–255) to the HTTP-style status the page sees; only the
     * nine indices set below are non-zero, so any other code yields errCode 0.
     */
    private static final int[] RESPONSE_CODE = new int[256];
    static {
        RESPONSE_CODE[240] = 200; /* 正常               */
        RESPONSE_CODE[254] = 503; /* Service Unavailable */
        RESPONSE_CODE[253] = 500; /* 服务器错误             */
        RESPONSE_CODE[252] = 401; /* Unauthorized            */
        RESPONSE_CODE[251] = 404; /* 将请求的业务模块不存在 */
        RESPONSE_CODE[243] = 100; /* Continue               */
        RESPONSE_CODE[250] = 405; /* Method Not Allowed     */
        RESPONSE_CODE[241] = 300; /*Redirect*/
        RESPONSE_CODE[242] = 301; /*Moved Permanently*/
    }

    public JSJeeWeb(WebView webView, JeeWebApp app) {
        super(webView, app);
    }

    @JavascriptInterface
    public void read(String eventId, String key) {
        // The stored value comes back in errMsg, not result: a missing key gives errCode 404 with
        // an empty errMsg, and a found one gives 200 with the value.
        JSResult<String> result = new JSResult<>();
        result.errMsg = getApp().loadAppData(key);
        if (result.errMsg == null) {
            result.errCode = 404;
            result.errMsg = "";
        } else
            result.errCode = 200;
        cmdCallback(eventId, result);
    }

    @JavascriptInterface
    public String uuid(){
        // Returned synchronously as the JS call's own result, unlike the other methods here, which
        // reply by callback.
        return TiHelperDigest.getRandomString();
    }

    /**
     * 结构体：JSCommand {
     *  type: // 命令类型 0: device-to-service, 1: service-to-device,
     *  event: // 命令事件
     *  responseType: // 应答body类型 0: 文本, 1: 二进制（base64 返回）
     *  desc: [[{
     *     id: // 参数唯一标识
     *     type: // 参数类型  "int" 或其他（按字节处理）
     *     value: // 参数值
     *   }]]
     * }
     *
     * 结构体：JSResult {
     *   errCode: Int  // 结果 code
     *   errMsg: String  // 结果描述信息
     *   result: String // 可选，根据 JSCommand 的 responseType 返回数据
     * }
     */
    @JavascriptInterface
    public void command(String eventId, String data) {
        // One-element array so the anonymous callback below can fill the result while the local
        // itself stays effectively final.
        JSResult[] result = {new JSResult()};
        JSCommand jsCmd = new Gson().fromJson(data, JSCommand.class);
        // The event string's bytes (platform default charset) become the request id only when
        // there are exactly four, read big-endian: e.g. "ABCD" is bytes 0x41 0x42 0x43 0x44,
        // giving 0x41424344 = 1094861636. Any other length leaves 0.
        ByteBuffer commandID = ByteBuffer.wrap(jsCmd.event.getBytes());
        int requestId = 0;
        if(commandID.array().length == 4)
            requestId = commandID.getInt();
        List<AbstractMap.SimpleEntry<HeaderType, Object>> headers = new ArrayList<>();
        // Type 0 addresses the target with this app as caller, and type 1 swaps the two ids; any
        // other type sends no To or CallId header, only Type and the descriptions.
        if(jsCmd.type == 0){
            headers.add(new AbstractMap.SimpleEntry<>(HeaderType.To, Long.valueOf(getApp().getTargetId())));
            headers.add(new AbstractMap.SimpleEntry<>(HeaderType.CallId, Long.valueOf(getApp().getId())));
        }else if(jsCmd.type == 1){
            headers.add(new AbstractMap.SimpleEntry<>(HeaderType.To, Long.valueOf(getApp().getId())));
            headers.add(new AbstractMap.SimpleEntry<>(HeaderType.CallId, Long.valueOf(getApp().getTargetId())));
        }
        headers.add(new AbstractMap.SimpleEntry<>(HeaderType.Type, 0));
        // Each inner list of desc becomes one TiMessage, serialized into its own Description
        // header in list order; a null desc adds none.
        for(int i=0; jsCmd.desc != null && i < jsCmd.desc.size(); i++){
            TiMessage desc = new TiMessage((byte) 4);
            List<JSArgument> arguments = jsCmd.desc.get(i);
            for(int m=0; m<arguments.size(); m++){
                JSArgument argument = arguments.get(m);
                // An "int" argument is parsed with 0 as the fallback, and anything else is sent as
                // the bytes of its value. The id is cast to a byte, so only its low 8 bits count,
                // e.g. 300 becomes 44.
                switch (argument.type){
                    case "int":
                        int value = TiUtil.parseInt(argument.value, 0);
                        desc.addHeader((byte)argument.id, value);
                        break;
                    default:
                        byte[] bytes = TiUtil.getBytes(argument.value);
                        desc.addHeader((byte)argument.id, bytes);
                        break;
                }
            }
            headers.add(new AbstractMap.SimpleEntry<>(HeaderType.Description, desc.toBytes()));
        }
        // Whichever callback runs fills result[0] and replies through cmdCallback under the same
        // eventId.
        IMSdk.SINGLETON.getRequestManager().sendWebRequest((byte) 16, requestId, headers, new IMCallback<TiResponse>() {
            @Override
            public void onSuccess(TiResponse data) {
                result[0].errMsg = TiResponseCode.get(data.getResponseCode());
                // Masking keeps the index within 0..255 whatever the sign of the code: e.g. a code
                // of -16 becomes 240 and maps to 200, while a code with no table entry maps to 0.
                result[0].errCode = RESPONSE_CODE[data.getResponseCode() & 0xff];
                // With no body, or a responseType other than 0 or 1, result stays unset and only
                // code and message are sent.
                if(data.getBody() != null) {
                    if (jsCmd.responseType == 0) { // 应答body为文本
                        result[0].result = data.getBody().getString();
                    } else if (jsCmd.responseType == 1) { // 应答body为二进制
                        result[0].result = EncodeUtil.base64Encode(data.getBody().getValue(), Base64.NO_WRAP);
                    }
                }
                cmdCallback(eventId, result[0]);
            }

            @Override
            public void onFailure(Exception e) {
                // A failure while the network reports itself available is treated as a timeout
                // (504); otherwise it is reported as a network error (500).
                if(NetworkStateHelper.SINGLETON.isAvailable()){
                    result[0].errCode = 504;
                    result[0].errMsg = "Time Out.";
                }else{
                    result[0].errCode = 500;
                    result[0].errMsg = "网络异常，请稍后再试";
                }
                cmdCallback(eventId, result[0]);
            }
        });
    }

    /**
     * Serializes on the calling thread, which may be an IMSdk or OkHttp callback thread, then
     * posts the script to the WebView's thread, where WebView calls belong; the script's return
     * value is ignored.
     */
    private void cmdCallback(String eventId, Object result){
        String res = new Gson().toJson(result);
        getWebView().post(new Runnable() {
            // Backslashes must be doubled before quotes are escaped, otherwise the backslash added
            // for each quote would itself be doubled: a'b must become a\'b, not a\\'b, which would
            // end the JS string early.
            @Override
            public void run() {
                // 先转义反斜杠再转义单引号，保证参数在 JS 单引号字符串中安全
                getWebView().evaluateJavascript("JeeWebSDK.cmdCallback('"+eventId.replace("\\","\\\\").replace("'", "\\'")+"', '"+res.replace("\\","\\\\").replace("'", "\\'")+"');" , value -> {

                });
            }
        });
    }

    @JavascriptInterface
    public void load(String eventId, String req){
        // A null or empty req parses to null and is answered ERR_10001 before anything else is
        // checked.
        JsRequest jsRequest = new Gson().fromJson(req, JsRequest.class);
        JSResult[] result = {new JSResult()};
        if(jsRequest == null){
            result[0] = JSResult.ERR_10001;
            cmdCallback(eventId, result[0]);
            return;
        }
        // Requests with no method, or an address mayLoad refuses, are answered ERR_10001 without
        // any network call.
        if(TextUtils.isEmpty(jsRequest.getMethod()) || !mayLoad(jsRequest.getUri())){
            result[0] = JSResult.ERR_10001;
            cmdCallback(eventId, result[0]);
        }else if("GET".equalsIgnoreCase(jsRequest.getMethod())){
            // 构建OkHttpClient实例
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

            // 创建请求对象
            Request request = new Request.Builder()
                    .url(jsRequest.getUri())
                    .get() // 设置请求方式为GET
                    .build();

            // 执行请求，并处理响应数据
            okHttpClient.newCall(request).enqueue(new Callback() {
                // Network failures, timeouts included, answer ERR_10001 in place of the original
                // result object.
                @Override
                public void onFailure(Call call, IOException e) {
                    // 处理请求失败的情况
                    result[0] = JSResult.ERR_10001;
                    cmdCallback(eventId, result[0]);
                }

                // Any HTTP response, error statuses included, counts as a reply: a 2xx gives 200
                // and "ok", anything else gives its own code and reason phrase, and the body text
                // is returned in both cases.
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // 处理响应数据
                    result[0].errCode = response.isSuccessful() ? 200 : response.code();
                    result[0].errMsg = response.isSuccessful() ? "ok" : response.message();
                    result[0].result = response.body().string();
                    cmdCallback(eventId, result[0]);
                }
            });
        }else if("POST".equalsIgnoreCase(jsRequest.getMethod())){
            // 构建OkHttpClient实例
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

            // 创建请求对象
            Request request = new Request.Builder()
                    .url(jsRequest.getUri())
                    .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsRequest.getBody()))
                    .build();

            // 执行请求，并处理响应数据
            okHttpClient.newCall(request).enqueue(new Callback() {
                // POST sends jsRequest's body as UTF-8 JSON and handles failures and responses
                // exactly as the GET branch does.
                @Override
                public void onFailure(Call call, IOException e) {
                    // 处理请求失败的情况
                    result[0] = JSResult.ERR_10001;
                    cmdCallback(eventId, result[0]);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // 处理响应数据
                    result[0].errCode = response.isSuccessful() ? 200 : response.code();
                    result[0].errMsg = response.isSuccessful() ? "ok" : response.message();
                    result[0].result = response.body().string();
                    cmdCallback(eventId, result[0]);
                }
            });
        }else if("READ".equalsIgnoreCase(jsRequest.getMethod())){
            // 待实现
        }
    }

    /**
     * Only http and https addresses are fetched, and a page served over http or https fetches only
     * from its own origin (scheme, host and port).
     */
    private boolean mayLoad(String uri) {
        // HttpUrl.parse yields null for anything but a well-formed http or https address, which
        // rejects other schemes outright. resolve("/") cuts both addresses to scheme, host and
        // port, with the default port filled in, so https with and without an explicit 443 match,
        // while the same host over http, or on another port, does not. When the page's own address
        // is missing or not http(s), any http(s) address passes.
        HttpUrl url = uri == null ? null : HttpUrl.parse(uri);
        HttpUrl page = getApp().getUrl() == null ? null : HttpUrl.parse(getApp().getUrl());
        return url != null && (page == null || url.resolve("/").equals(page.resolve("/")));
    }

    @JavascriptInterface
    public void open(String eventId, String app){
        // eventId is not used: the mini program is started with the current target id, and no
        // reply is sent.
        AppBean appBean = new Gson().fromJson(app, AppBean.class);
        MiniProgramActivity.Companion.start(getWebView().getContext(), getApp().getTargetId() , appBean);
    }

    @JavascriptInterface
    public void getNetworkType(String eventId){
        Map<String, String> result = new HashMap<>();
        NetworkStateHelper.State state = NetworkStateHelper.SINGLETON.getNetworkState();
        // Only these states set networkType; a state outside them leaves the map empty, yet the
        // reply still reports success.
        if(state == NetworkStateHelper.State.NONE){
            result.put("networkType", "none"); // 无网络连接 当5G/4G/3G/2G/wifi都不可用时，使用此值。
        }else if(state == NetworkStateHelper.State.WIFI){
            result.put("networkType", "wifi"); // wifi 网络
        }else if(state == NetworkStateHelper.State.GPRS_2G ||
                state == NetworkStateHelper.State.GPRS_3G ||
                state == NetworkStateHelper.State.GPRS_4G ||
                state == NetworkStateHelper.State.GPRS_5G){
            result.put("networkType", "cellular"); // 蜂窝网络（2G/3G/4G/5G）
        }
        successCallback(eventId, new JSResult(0, "ok", result));
    }

    @JavascriptInterface
    public void getLocationPermissionStatus(String eventId){
        Map<String, String> result = new HashMap<>();
        // Either permission counts as authorized; every other case, refusals included, reports
        // notDetermined.
        if(PermissionUtil.isGranted(getWebView().getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtil.isGranted(getWebView().getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)){
            result.put("permissionStatus", "authorized"); // 授权位置信息权限
        }else{
            result.put("permissionStatus", "notDetermined"); // 用户还未授权位置信息权限
        }
        successCallback(eventId, new JSResult(0, "ok", result));
    }

    @JavascriptInterface
    public void getLocation(String eventId){
        // Bridge calls arrive off the UI thread, so the permission request is posted to the
        // WebView's thread; the WebView's context must be a FragmentActivity for the casts below.
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                PermissionUtil.requestOnce((FragmentActivity) getWebView().getContext(), ((FragmentActivity) getWebView().getContext()).getSupportFragmentManager(), new OnRequestPermissionResultCallBack() {
                    @Override
                    public void onSuccess() {
                        // Re-checked after the request succeeds, since either permission is enough
                        // and the location calls below need one granted.
                        if (ActivityCompat.checkSelfPermission(getWebView().getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(getWebView().getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            failCallback(eventId, JSResult.ERROR_PERMISSION_DENIED);
                            return;
                        }
                        LocationManager locationManager = (LocationManager) getWebView().getContext().getSystemService(Service.LOCATION_SERVICE);
                        if(locationManager == null){
                            failCallback(eventId, JSResult.ERROR_SERVICE_UNAVAILABLE);
                            return;
                        }
                        // Coarse accuracy at low power; getBestProvider with true only considers
                        // enabled providers, so null means none is usable.
                        Criteria criteria = new Criteria();
                        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                        criteria.setAltitudeRequired(false);
                        criteria.setBearingRequired(false);
                        criteria.setPowerRequirement(Criteria.POWER_LOW);
                        // 选择最合适的位置提供者
                        String locationProvider = locationManager.getBestProvider(criteria, true);
                        // 如果没有提供者，返回错误
                        if (locationProvider == null) {
                            failCallback(eventId, JSResult.ERROR_SERVICE_UNAVAILABLE);
                            return;
                        }
                        // A cached fix answers at once; only without one is a listener registered.
                        Location location = locationManager.getLastKnownLocation(locationProvider);
                        if (location != null) {
                            // 将位置信息返回给WebView中的JavaScript
                            Map<String, Object> result = new HashMap<>();
                            result.put("longitude", location.getLongitude());
                            result.put("latitude", location.getLatitude());
                            ShowLogUtil.info("location != null--->" + result);
                            successCallback(eventId, new JSResult(0,"ok",result));
                        } else {
                            // 如果无法获取最后已知位置，注册一个位置监听器
                            LocationListener listener = new LocationListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    // 将位置信息返回给WebView中的JavaScript
                                    Map<String, Object> result = new HashMap<>();
                                    result.put("longitude", location.getLongitude());
                                    result.put("latitude", location.getLatitude());
                                    ShowLogUtil.info("onLocationChanged--->" + result);
                                    successCallback(eventId, new JSResult(0,"ok",result));
                                    locationManager.removeUpdates(this); // 获取到位置信息后，请务必取消监听，以节省电池利用
                                }

                                @Override
                                public void onStatusChanged(String provider, int status, Bundle extras) {}

                                @Override
                                public void onProviderEnabled(String provider) {}

                                @Override
                                public void onProviderDisabled(String provider) {}
                            };
                            // Updates come at most every 3000 ms with no minimum distance. The
                            // listener unregisters after its first fix, so the page gets one
                            // answer, and the lifecycle observer removes it if the activity is
                            // destroyed first.
                            locationManager.requestLocationUpdates(locationProvider, 3000, 0, listener);
                            ((FragmentActivity) getWebView().getContext()).getLifecycle().addObserver(new LifecycleEventObserver() {
                                @Override
                                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                                    if (event == Lifecycle.Event.ON_DESTROY) {
                                        locationManager.removeUpdates(listener);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(List<String> permissionDenied, List<String> permissionDeniedForever) {
                        // Denied and permanently denied permissions both answer
                        // ERROR_PERMISSION_DENIED.
                        failCallback(eventId, JSResult.ERROR_PERMISSION_DENIED);
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        });
    }

    @JavascriptInterface
    public void close(String eventId){
        // The reply is sent before finishing, and the WebView's context must be an Activity.
        successCallback(eventId, new JSResult(0, "ok"));
        ((Activity)getWebView().getContext()).finish();
    }


}
