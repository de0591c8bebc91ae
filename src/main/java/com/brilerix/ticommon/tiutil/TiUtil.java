/*
 * Static helpers that convert between bytes and text or numbers, and that search, slice and split
 * byte arrays. Text conversions use UTF-8 unless a charset is named, and fall back to the platform
 * default charset when the charset name is unsupported. The ByteBuffer overloads read the backing
 * array from the buffer's position for its remaining bytes, so the buffer's position is left
 * unchanged. byteArraySplit finds each separator with byteArrayIndexOf and copies the pieces with
 * getBytes(data, start, len); the class keeps no mutable state.
 */
package com.brilerix.ticommon.tiutil;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TiUtil {

    public final static String  CHARSETSTRING = "UTF-8";

    private static final char[] HEX = new char[]{
        '0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static String getHexString(final byte[] b)
    {
        if ((b == null) || (b.length == 0))
        {
            return "";
        }
        int len = b.length;
        StringBuilder r = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++)
        {
            // The mask keeps only the high nibble after the sign-extending shift, so byte 0xAF
            // (-81) gives index 0xA here and 0xF on the next line, producing "AF".
            r.append(HEX[(b[i] >> 4) & 0xF]);
            r.append(HEX[b[i] & 0xF]);
        }
        return r.toString();
    }

    public static String  getString(byte[] data) {
        try {
            return new String(data, CHARSETSTRING);
        } catch (UnsupportedEncodingException ex) {
            return new String(data);
        }
    }

    public static String  getString(byte[] data, String charsetName) {
        if (charsetName == null){
            // A null charset name decodes with the platform default charset instead of throwing.
            return new String(data);
        }
        try {
            return new String(data, charsetName);
        } catch (UnsupportedEncodingException ex) {
            return new String(data);
        }
    }

    public static String  getString(byte[] data, int index, int len) {
        try {
            return new String(data, index, len, CHARSETSTRING);
        } catch (UnsupportedEncodingException ex) {
            return new String(data);
        }
    }

    public static String  getString(ByteBuffer buf, String charSetName) {
        if (buf.hasRemaining()) {
            try {
                // array() needs an accessible backing array; the decoded range is
                // position..position+remaining.
                return new String(buf.array(), buf.position(), buf.remaining(), charSetName);
            } catch (UnsupportedEncodingException ex) {
                return new String(buf.array(), buf.position(), buf.remaining());
            }
        }
        else {
            return "";
        }
    }

    public static  String getString(ByteBuffer buf) {
        if (buf.hasRemaining()) {
            try {
                return new String(buf.array(), buf.position(), buf.remaining(), CHARSETSTRING);
            } catch (UnsupportedEncodingException ex) {
                return new String(buf.array(), buf.position(), buf.remaining());
            }
        }
        else {
            return "";
        }
    }

    public static byte[] getBytes(String string) {
        try {
            return string.getBytes(CHARSETSTRING);
        } catch (UnsupportedEncodingException ex) {
            return string.getBytes();
        }
    }

    public static byte[] getBytes(String string, String charSetName) {
        if (charSetName == null){
            return string.getBytes();
        }
        try {
            return string.getBytes(charSetName);
        } catch (UnsupportedEncodingException ex) {
            return string.getBytes();
        }
    }

    public static byte[] getBytes(long l) {
        // ByteBuffer writes big-endian, so 1L becomes seven zero bytes followed by 0x01; getLong
        // reads the same order back.
        java.nio.ByteBuffer b = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
        b.putLong(l);
        return b.array();
    }

    public static long getLong(byte[] b) {
        // Any length other than 8 returns -1 rather than throwing.
        if (b.length != Long.SIZE / Byte.SIZE) {
            return -1;
        }
        return ByteBuffer.wrap(b).getLong();
    }

    public static int getInt(byte[] b) {
        if (b.length != Integer.SIZE / Byte.SIZE) {
            return -1;
        }
        return ByteBuffer.wrap(b).getInt();
    }

    public static String  substring(String string,String markStart,String markEnd) {
        int start = 0;
        int end   = -1;

        if (markStart != null){
            int found = string.indexOf(markStart);
            // The result starts just after the first markStart, or at 0 when markStart is absent;
            // for "a[b]c" with "[" and "]" start is 2.
            start = found < 0 ? 0 : found + markStart.length();
        }
        if (start>=0){
            if (markEnd!=null){
                // The last markEnd is used; in the example end is 3, giving "b". If markEnd is
                // absent, end is -1, which is below start, so the string comes back unchanged.
                end = string.lastIndexOf(markEnd);
            }else{
                end = string.length();
            }
            if (end>=start) {
                string = string.substring(start, end);
            }
        }
        return string;
    }

    public static byte[]   getBytes(byte[] data, int start){
        return getBytes(data,start,data.length-start);
    }

    public static byte[]   getBytes(byte[] data, int start, int len){
        // A negative len throws NegativeArraySizeException, and a range past the end of data makes
        // arraycopy throw IndexOutOfBoundsException.
        byte[] res = new byte[len];
        System.arraycopy(data, start, res, 0, len);
        return res;
    }

    /**
     *
     * @param search The sequence of bytes to search for within data
     * @return     The first index of the sequence of bytes within the data, or -1 if not found.
     */
    public static int   byteArrayIndexOf(byte[] data, byte[] search){
        return byteArrayIndexOf(data,search,0);
    }

    /**
     *
     * @param search The sequence of bytes to search for within data
     * @return  The first index of the sequence of bytes within the data at or after index start, or -1 if not found.
     */
    public static int   byteArrayIndexOf(byte[] data, byte[] search, int start){
        int res = -1;
        // A null or empty pattern, or data shorter than the pattern, gives -1 without scanning.
        if ((search == null) || (search.length == 0)||(data.length<search.length)) {
            return res;
        }
        // The last candidate is data.length - search.length, which keeps data[i+j] in range; for 5
        // data bytes and a 2-byte pattern, i runs from 0 to 3.
        for (int i=start;i<data.length - search.length + 1;++i) {
            if (data[i] == search[0]) {
                int j;
                for (j=1;j<search.length;j++) {
                    if (data[i+j] != search[j]) {
                        break;
                    }
                }
                // j reaches search.length only when no byte mismatched; a one-byte pattern skips
                // the inner loop with j already 1.
                if (j == search.length){
                    res = i;
                    break;
                }
            }
        }
        return res;
    }

    /**
     *
     * @param search The sequence of bytes to search for within data
     */
    public static List<byte[]>   byteArraySplit(byte[] data, byte[] search){
        return byteArraySplit(data,search,Integer.MAX_VALUE);
    }

    /**
     *
     * @param search The sequence of bytes to search for within data
     * @param maxNum Maximum number of returned bytes array.
     */
    public static List<byte[]>   byteArraySplit(byte[] data, byte[] search,int maxNum){
        ArrayList<byte[]>   list = new ArrayList<>();
        if ((search == null) || (search.length == 0)) {
            // With no separator the list holds the data array itself, not a copy.
            list.add(data);
            return list;
        }
        int pos = 0;
        int lastPos = 0;
        // The loop stops at maxNum-1 pieces so the rest becomes the last piece. For "a,b,c" with
        // "," and maxNum 2 it yields "a" and "b,c". With maxNum 1 the loop never runs.
        for (int i=0;i<maxNum && list.size()!=(maxNum-1);i++){
            pos = byteArrayIndexOf(data,search,pos);
            if (pos<0){
                break;
            }
            list.add(getBytes(data,lastPos,pos-lastPos));
            pos += search.length;
            lastPos =pos;
        }
        // A tail is added only when bytes remain, so "a," splits to just "a", while ",a" yields an
        // empty first piece. Empty data yields an empty list.
        if (data.length>lastPos){
            list.add(getBytes(data,lastPos,data.length-lastPos));
        }
        return list;
    }

    public static boolean byteArrayStartWith(byte[] src,byte[] prefix){
        // An empty prefix always matches.
        if (src.length<prefix.length){
            return false;
        }
        int i=0;
        for (;i<prefix.length;i++){
            if (src[i]!=prefix[i]){
                break;
            }
        }
        return i==prefix.length;
    }

    public static InetAddress   getInetAddress(String hostname){
        try {
            return InetAddress.getByName(hostname);
        }catch(UnknownHostException ex){
            // An unresolved host yields null, so callers must check before use.
            return null;
        }
    }

    // Returns v when s is null or not a number
    public static int    parseInt(String s,int v){
        if (s != null){
            try {
                // Out-of-range input such as "2147483648" also throws NumberFormatException, so v
                // is returned.
                v = Integer.parseInt(s);
            } catch (NumberFormatException ex) {
            }
        }
        return v;
    }

    // Returns v when s is null or not a number
    public static long    parseLong(String s,long v){
        if (s != null){
            try {
                // Values beyond the long range likewise keep v.
                v = Long.parseLong(s);
            } catch (NumberFormatException ex) {
            }
        }
        return v;
    }
}
