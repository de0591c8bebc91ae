/*
 * Computes MD5 digests of byte arrays and writes them out as hexadecimal text.
 */
package com.mivato.common.util.file;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具类
 */
public final class EncryptUtil {

    private EncryptUtil() {
    }

    /**
     * MD5 of the bytes as 32 lower-case hex digits; "" for null.
     */
    public static String md5Encrypt(byte[] data) {
        if (data == null) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the signed byte into 0–255. Byte -1 becomes 255 and prints as ff,
                // and 10 prints as 0a thanks to %02x.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }
}
