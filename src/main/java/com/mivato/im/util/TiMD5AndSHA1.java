/*
 * Computes a chained file digest. The file is read in 16384-byte blocks, and each block is hashed
 * together with the current MD5 and SHA-1 values written behind it in the same buffer. The first
 * block updates both digests, and later blocks update MD5 and SHA-1 in turn. The result is the MD5
 * followed by the SHA-1, or null if reading throws.
 */
package com.mivato.im.util;

import com.brilerix.ticommon.tiutil.TiHelperDigest;
import com.brilerix.ticommon.tiutil.TiHelperHex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TiMD5AndSHA1 {

    public static byte[] MD5AndSHA1(File file) {
        FileInputStream fi = null;
        try {
            fi = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BufferedInputStream inputStream = new BufferedInputStream(fi);
        byte[] pfx = TiHelperHex.getBytes("E6AFB0A16C1C214084C94B61BDC3F061");
        byte[] sfx = TiHelperHex.getBytes("D7FDFE593DF4EA378BF442F56504E37A8C114E99");
        int completeSegmentLen = 16384;
        byte[] buff = new byte[pfx.length + completeSegmentLen + sfx.length];

        try {
            // The buffer is laid out as [block | MD5 slot | SHA-1 slot]: c is the block size and s
            // is where the SHA-1 slot starts.
            int c = buff.length - pfx.length - sfx.length;
            int s = buff.length - sfx.length;
            int ret = c;
            Boolean isMD5 = null;
            // 分块读取文件，每块数据后附加当前的MD5和SHA1值，之后交替更新其中一个摘要
            while (ret == c) {
                // A full block keeps the loop going. The first shorter read, -1 at end of file
                // included, is still hashed and then ends the loop.
                ret = inputStream.read(buff, 0, c);
                // The previous round's digests are copied in before hashing, which chains each
                // block to all earlier ones.
                System.arraycopy(pfx, 0, buff, c, pfx.length);
                System.arraycopy(sfx, 0, buff, s, sfx.length);
                // Example with a 40000-byte file: the rounds read 16384 bytes (both digests),
                // 16384 (MD5), then 7232 (SHA-1).
                if (isMD5 != null) {
                    if (isMD5) {
                        pfx = TiHelperDigest.md5(buff);
                        isMD5 = !isMD5;
                    } else {
                        sfx = TiHelperDigest.sha1(buff);
                        isMD5 = !isMD5;
                    }
                } else {
                    pfx = TiHelperDigest.md5(buff);
                    sfx = TiHelperDigest.sha1(buff);
                    // If nothing more is available after the first block, both digests are already
                    // final and isMD5 stays null.
                    if (inputStream.available() == 0) {
                        break;
                    }
                    isMD5 = true;
                }
            }
            if (isMD5 != null) {
                if (isMD5) {
                    sfx = TiHelperDigest.sha1(buff);
                } else {
                    pfx = TiHelperDigest.md5(buff);
                }
            }
            try {
                inputStream.close();
                fi.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // At this point pfx is an MD5 and sfx a SHA-1, so the result is 16 + 20 = 36 bytes.
            byte[] ret_buff = new byte[pfx.length + sfx.length];
            System.arraycopy(pfx, 0, ret_buff, 0, pfx.length);
            System.arraycopy(sfx, 0, ret_buff, pfx.length, sfx.length);
            return ret_buff;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
