/*
 * One service entry: a uuid string and whether that service is primary.
 */
package com.mivato.pub.webview.bean;

public class JSResultServiceElement {

    /**
     * uuid : 00001012-0002-7345-4145-496169547265
     * isPrimary : true
     */

    public String uuid;
    public boolean isPrimary;
}
