package com.mivato.pub.webview.bean;

/**
 * All four flags are false until set.
 */
public class JSResultProperties {

    /**
     * read : true
     * write : true
     * notify : true
     * indicate : false
     */

    public boolean read;
    public boolean write;
    public boolean notify;
    public boolean indicate;
}
