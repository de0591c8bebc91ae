/*
 * Input filter that limits an edit field by a weighted length in which each character matched by
 * regEx counts twice. When an edit would go past the limit, only the longest prefix of the
 * inserted text that still fits is kept.
 */
package com.mivato.pub.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextLengthFilter implements InputFilter {
    int MAX_EN;
    String regEx = "[\\u4e00-\\u9fa5]"; // 中文正则

    public EditTextLengthFilter(int maxLength) {
        this.MAX_EN = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // kept is the text that remains after the edit: dest with the replaced range dstart to
        // dend removed.
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        int destLen = kept.length() + getChineseCount(kept); // 获取字符个数(一个中文算2个字符)
        int sourceLen = (source.toString()).length() + getChineseCount(source.toString());

        if (sourceLen + destLen > MAX_EN) {
            String sub = "";
            if (destLen < MAX_EN) {
                int len = 0;
                int i = 0;
                // 逐字截取输入内容，直到达到最大长度
                while ((len + destLen) < MAX_EN) {
                    i++;
                    String part = source.subSequence(0, i).toString();
                    len = part.toString().length();
                    len = len + getChineseCount(part.toString());
                    if ((len + destLen) > MAX_EN) {
                        i--;
                    }
                }
                if (i != 0) {
                    sub = source.subSequence(0, i).toString();
                }
            }
            return sub;
        } else {
            return source;
        }
    }

    private int getChineseCount(String str) { // 获取字符串中中文的个数
        int count = 0;
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        while (m.find()) {
            // The pattern has no groups, so groupCount is 0 and each match adds exactly one.
            for (int i = 0; i <= m.groupCount(); i++) {
                count = count + 1;
            }
        }
        return count;
    }
}
