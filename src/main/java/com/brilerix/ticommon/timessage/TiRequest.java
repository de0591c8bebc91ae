/*
 * Request message whose id byte is read back as the method code.
 */
package com.brilerix.ticommon.timessage;

/**
 * Ti消息请求impl
 */
public class TiRequest extends TiMessage {

    public TiRequest(byte method) {
        super(method);
    }

    public byte getMethod() {
        return this.getId();
    }
}
