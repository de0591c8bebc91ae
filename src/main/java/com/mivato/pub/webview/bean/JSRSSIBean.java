/*
 * Holds one integer RSSI reading; unlike its sibling beans, it extends nothing.
 */
package com.mivato.pub.webview.bean;

public class JSRSSIBean {
    public int RSSI;
}
