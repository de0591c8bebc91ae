/*
 * Pairs a device id with a connected flag. create builds one and stores both arguments as given,
 * with no checks, so a null id passes through.
 */
package com.mivato.pub.webview.bean;

public class JSResultConnection {

    /**
     * deviceId : 00:00:00:00:00:00
     * connected : true
     */

    public String deviceId;
    public boolean connected;

    public static JSResultConnection create(String deviceId, boolean connected) {
        JSResultConnection resultConnection = new JSResultConnection();
        resultConnection.deviceId = deviceId;
        resultConnection.connected = connected;

        return resultConnection;
    }
}
