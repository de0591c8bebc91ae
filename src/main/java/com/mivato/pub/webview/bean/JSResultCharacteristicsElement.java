/*
 * One characteristic entry: its uuid string and a JSResultProperties holding the read, write,
 * notify and indicate flags.
 */
package com.mivato.pub.webview.bean;

public class JSResultCharacteristicsElement {

    /**
     * uuid : 0000FF02-0000-1000-8000-00805F9B34FB
     * properties : {"read":true,"write":true,"notify":true,"indicate":false}
     */

    public String uuid;
    public JSResultProperties properties;
}
