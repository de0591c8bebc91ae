package com.mivato.im.enums;

/**
 * Client language, sent as byte 1 of the handshake description.
 */
public enum Language {
    CN((byte) 1);
    private final byte code;

    Language(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}
