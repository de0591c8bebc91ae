/*
 * Device request fields from JSBLEDevice plus a serviceId; JSCharacteristicBean builds on it.
 */
package com.mivato.pub.webview.bean;

public class JSServiceBean extends JSBLEDevice {
    public String serviceId;
}
