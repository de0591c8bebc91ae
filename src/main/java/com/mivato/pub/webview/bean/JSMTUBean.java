/*
 * Device request fields plus an integer mtu value.
 */
package com.mivato.pub.webview.bean;

public class JSMTUBean extends JSBLEDevice {
    public int mtu;
}
