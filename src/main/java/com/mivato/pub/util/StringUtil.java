/*
 * Joins array elements into one string with a single-character delimiter.
 */
package com.mivato.pub.util;

public class StringUtil {
    public static String join(Object[] array, char delimiter) {
        return array == null ? null : join(array, delimiter, 0, array.length);
    }

    /**
     * A null array gives null, and an empty or reversed range gives an empty string; indices are
     * not checked against the array length. Null elements still get delimiters, so [a, null, c]
     * with ',' gives "a,,c". The buffer is sized from the first element's length plus one per
     * item.
     */
    public static String join(Object[] array, char delimiter, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        } else {
            int noOfItems = endIndex - startIndex;
            if (noOfItems <= 0) {
                return "";
            } else {
                StringBuilder buf = new StringBuilder(noOfItems * ((array[startIndex] == null ? 16 : array[startIndex].toString().length()) + 1));
                for(int i = startIndex; i < endIndex; ++i) {
                    if (i > startIndex) {
                        buf.append(delimiter);
                    }
                    if (array[i] != null) {
                        buf.append(array[i]);
                    }
                }
                return buf.toString();
            }
        }
    }

}
