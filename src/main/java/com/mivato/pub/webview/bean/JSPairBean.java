/*
 * Device request fields plus a pin string.
 */
package com.mivato.pub.webview.bean;

public class JSPairBean extends JSBLEDevice {
    public String pin;
}
