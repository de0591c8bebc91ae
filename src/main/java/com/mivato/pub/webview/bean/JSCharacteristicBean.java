/*
 * Adds a characteristic id, a raw byte value and a boolean state to the service-level fields.
 */
package com.mivato.pub.webview.bean;

public class JSCharacteristicBean extends JSServiceBean {
    public String characteristicId;
    public byte[] value;
    public boolean state;
}
