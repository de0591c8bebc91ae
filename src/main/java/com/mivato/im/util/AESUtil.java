/*
 * Decrypts AES/CBC/PKCS5Padding data, either streamed chunk by chunk through an instance or all at
 * once through the two static decrypt helpers. An instance wraps one Cipher initialised once in
 * its constructor, in encrypt or decrypt mode, by the two factory methods. Callers feed any number
 * of update calls and then exactly one finish, which flushes the buffered tail and handles
 * padding. Both static helpers follow that order over 16 KiB chunks.
 */
package com.mivato.im.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    public static final String KEY_ALGORITHM = "AES";
    public static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    /**
     * Holds buffered state between calls, so update and finish calls on one instance must come
     * from a single stream in order.
     */
    private final Cipher cipher;

    public static AESUtil getEncrypt(byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        return new AESUtil(Cipher.ENCRYPT_MODE, key, iv);
    }

    public static AESUtil getDecrypt(byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        return new AESUtil(Cipher.DECRYPT_MODE, key, iv);
    }

    /**
     * Cipher.init rejects a key that is not 16, 24 or 32 bytes and an IV that is not 16 bytes.
     */
    private AESUtil(int opmod, byte[] key, byte[] iv) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        Key keySpec = new SecretKeySpec(key, KEY_ALGORITHM);
        IvParameterSpec ivspec = new IvParameterSpec(iv);
        cipher.init(opmod, keySpec, ivspec);
    }

    /**
     * May return fewer bytes than given, because CBC decryption with padding keeps a trailing
     * block until finish.
     */
    public byte[] update(byte[] src) {
        return cipher.update(src);
    }

    public byte[] update(byte[] input, int offset, int length) {
        return cipher.update(input, offset, length);
    }

    /**
     * Processes the buffered bytes plus src and, when decrypting, strips the PKCS5 padding; a
     * wrong key or corrupt data usually surfaces here as BadPaddingException.
     */
    public byte[] finish(byte[] src) throws BadPaddingException, IllegalBlockSizeException {
        return cipher.doFinal(src);
    }

    public byte[] finish() throws BadPaddingException, IllegalBlockSizeException {
        return cipher.doFinal();
    }


    /**
     * Reads 16 KiB chunks and, once at most 16384 bytes remain available, sizes the final buffer
     * to the remainder and sends it through finish; a 40000-byte file goes 16384 and 16384 through
     * update, then 7232 through finish.
     */
    public static void decrypt(byte[] key, byte[] iv, String fromPath, String targetPath) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IOException {
        AESUtil decrypt = AESUtil.getDecrypt(key, iv);
        InputStream fis = null;
        OutputStream fos = null;
        try {
            boolean last = false;
            fis = new FileInputStream(fromPath);
            fos = new FileOutputStream(targetPath);
            while (!last) {
                byte[] buff = new byte[1024 * 16];
                if (fis.available() <= buff.length) {
                    last = true;
                    buff = new byte[fis.available()];
                }
                fis.read(buff);
                fos.write(last ? decrypt.finish(buff) : decrypt.update(buff));
                fos.flush();
            }
        } finally {
            if (null != fis) {
                fis.close();
            }
            if (null != fos) {
                fos.close();
            }
        }
    }

    /**
     * Same chunking over an array: 16400 bytes become update on 0..16384, then finish on
     * 16384..16400. Empty input skips the loop and returns an empty array, while any caught
     * exception leads to null.
     */
    public static byte[] decrypt(byte[] key, byte[] iv, byte[] data) {
        AESUtil aesUtil = null;
        ByteArrayOutputStream bos = null;
        try {
            aesUtil = AESUtil.getDecrypt(key, iv);
            int buff = 1024 * 16;
            bos = new ByteArrayOutputStream();
            int end;
            for (int i = 0; i < data.length; i += buff) {
                // the last chunk goes through doFinal so the padding is removed
                if (i + buff >= data.length) {
                    end = data.length;
                    byte[] b = aesUtil.finish(Arrays.copyOfRange(data, i, end));
                    bos.write(b);
                    bos.flush();
                } else {
                    byte[] b = aesUtil.update(Arrays.copyOfRange(data, i, i + buff));
                    bos.write(b);
                    bos.flush();
                }
            }
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != bos) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
