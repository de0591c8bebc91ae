/*
 * Maps each kind of Android client to a fixed byte code returned by getCode; the codes 1, 3 and 10
 * are not contiguous.
 */
package com.mivato.im.enums;

public enum ClientType {
    CLIENT_ANDROID_WITH_GCM((byte) 1),
    CLIENT_ANDROID_WITHOUT_GCM((byte) 3),
    CLIENT_ANDROID_DEVICE((byte)10);
    private final byte code;

    ClientType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
