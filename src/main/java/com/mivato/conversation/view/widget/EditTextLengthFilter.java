/*
 * Limits an Android text field by a weighted length in which each character in the range U+4E00 to
 * U+9FA5 counts as two and every other character counts as one. filter first computes the weight
 * of the text that will remain in dest. It then adds the weight of the incoming source and either
 * accepts source whole or returns the longest prefix of it that still fits. getChineseCount
 * supplies the extra weight for each such character.
 */
package com.mivato.conversation.view.widget;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *Description: 输入框输入的长度控制，内容是否包含中文
 */
public class EditTextLengthFilter implements InputFilter {
    /**
     * The maximum weighted length; each character in the CJK range uses two units of it.
     */
    int MAX_EN; //最大英文/数字字符
    String regEx = "[\\u4e00-\\u9fa5]"; //unicode编码，判断是否为汉字
    public EditTextLengthFilter( int max) {
        MAX_EN = max;
    }

    //返回 null 表示接受所有输入字符，但是返回CharSequence("")表示拒绝输入
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String oldStr = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        //获取新字符串
        String newStr = source.toString();
        int destLengthEN = oldStr.length() + getChineseCount(oldStr);      //旧字符串长度(英文/数字)
        int newLengthEN = newStr.length() + getChineseCount(source.toString())+ destLengthEN;  //新字符串长度(英文/数字)

        // The part of dest outside the replaced range is counted, and the full source is added to it.
        if(newLengthEN > MAX_EN){//如果新字符串的长度超出最大长度，则不允许输入新字符
            String sub;//截取的字符串
            if(destLengthEN >= MAX_EN) {//表示旧字符串的长度已经超过最大值，不允许输入
                sub = "";
            }
            else{
                //继续截取source
                int endPoint = 0;
                int subLength = 0;
                // Grows the prefix one character at a time, and if a step overshoots, that step is
                // undone and the loop ends. Example: MAX_EN 10, remaining dest "abcdef" (weight
                // 6), source "中文字" (weight 6); the prefix "中" gives 8, and "中文" gives 10 and stops
                // the loop, so "中文" is returned.
                while(subLength+destLengthEN<MAX_EN){
                    endPoint++;
                    sub = source.subSequence(0,endPoint).toString();
                    subLength = sub.toString().length() + getChineseCount(sub.toString());
                    if(subLength+destLengthEN>MAX_EN){
                        endPoint--;
                    }
                }
                if(endPoint==0){
                    sub = "";
                }
                else
                    sub = source.subSequence(0, endPoint).toString();
            }
            //返回截取的字符串
            return sub;
        }
        else{
            return source;
        }
    }

    /**
     * 计算字符串中汉字的个数
     * @param str
     * @return int
     */
    private int getChineseCount(String str) {
        //匹配中文 ，增加对其他字符的支持，对regEx修改即可
        Matcher mm = Pattern.compile(regEx).matcher(str);
        int count = 0;
        while(mm.find()){
            // The pattern has no groups, so groupCount() is 0 and each match adds exactly one.
            for (int i = 0; i <= mm.groupCount(); i++) {
                count++;//每个汉字额外计1
            }
        }
        return count;
    }
}
