/*
 * Base request data with a device id, a timeout and a funcId, which several beans extend.
 */
package com.mivato.pub.webview.bean;

public class JSBLEDevice {
    public String deviceId;
    public long timeout;
    public String funcId;
}
