/*
 * Shared constants: the name of the "navigator" SharedPreferences file, a reserved header byte of
 * 0, and the string keys for several stored values.
 */
package com.mivato.im.constant;

public interface IConstant {

    // SharePreferences Name
    public static final String NAVIGATOR_SP = "navigator";

    public static final byte HEADER_RESERVE = 0;
    /**
     * Keys match only by exact string, so a change in spelling or case gives a different entry.
     */
    public static final String DTS_ADDRESS_KEY = "dtsAddress";
    public static final String TMP_ADDRESS_KEY = "tmpAddress";
    public static final String REG_ADDRESS_KEY = "regAddress";
    public static final String HTTP_TORPC_ADDRESS_KEY = "httpToRPCAddress";
    public static final String FILE_PREFIX_KEY = "filePrefix";
    public static final String PERSIST_FILE_PREFIX_KEY = "persistFilePrefix";
    public static final String OPEN_PLATFORM_ADDRESS_KEY = "openPlatformAddress";
    public static final String EXPIRE_KEY = "expire";
}
