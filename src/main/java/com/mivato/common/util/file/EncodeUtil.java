/*
 * Wraps android.util.Base64. Encoding uses the caller's flags, while decoding always uses
 * Base64.DEFAULT.
 */
package com.mivato.common.util.file;

import android.util.Base64;

/**
 * 编码工具类
 */
public final class EncodeUtil {

    private EncodeUtil() {
    }

    public static String base64Encode(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    /**
     * An empty array for null or empty input.
     */
    public static byte[] base64Decode(String input) {
        if (input == null || input.isEmpty()) return new byte[0];
        // Malformed input makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(input, Base64.DEFAULT);
    }
}
