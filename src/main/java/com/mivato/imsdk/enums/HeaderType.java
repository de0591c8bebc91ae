/*
 * Maps each protocol header kind to a one-byte code, and getByCode performs the reverse lookup.
 */
package com.mivato.imsdk.enums;

/**
 * 协议头类型
 */
public enum HeaderType {
    From((byte)1),
    To((byte)2),
    CallId((byte)3),

    //--扩展
    FPID((byte)5),
    TPID((byte)6),
    Key((byte)7),
    Time((byte)8),
    Index((byte)9),
    Description((byte)10),
    Type((byte)11),
    Credential((byte)12),
    At((byte)13),
    Info((byte)14),
    //--END--

    Body((byte)0);

    private byte code;
    HeaderType(byte code) {
        this.code = code;
    }

    public byte getCode(){
        return code;
    }

    /**
     * Scans values() in order. An unused code such as 4, or any code above 14, returns null, so
     * callers must check for null.
     */
    public static HeaderType getByCode(byte code){
        for (HeaderType headerType : HeaderType.values()) {
            if (headerType.code == code) {
                return headerType;
            }
        }
        return null;
    }

}
