/*
 * Upload kinds with int codes; the two head-portrait types use the high values 0xFF and 0xFE.
 */
package com.mivato.im.enums;

public enum UploadType {
    VOICE(1), IMG(2), VIDEO(3), FILE(4),PERSIST_FILE(7), HEAD_PORTRAIT(0xff),GROUP_HEAD_PORTRAIT(0xFE);

    private final int mCode;

    UploadType(int code) {
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
