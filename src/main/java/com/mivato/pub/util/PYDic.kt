/*
 * Turns Chinese text into pinyin through pinyin4j, one character at a time. Each public method
 * runs the text through pinyin, which yields null when pinyin4j has no reading or throws. getChar
 * builds on getIndexString.
 */
package com.mivato.pub.util

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * 汉字转拼音（小写、无声调）。非汉字原样保留；多音字取第一个读音。
 */
object PYDic {
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        // WITH_V writes ü as v, so 女 becomes nv.
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    private fun pinyin(c: Char): String? {
        return try {
            PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * True when the text is made only of the letters a-z / A-Z.
     */
    fun isLetter(text: String): Boolean {
        return text.isNotEmpty() && text.all { it in 'a'..'z' || it in 'A'..'Z' }
    }

    /**
     * 每个汉字拼音的首字母，如 "张三" → "zs"
     */
    fun getIndexString(text: String): String {
        val sb = StringBuilder()
        for (c in text) {
            // Appended as a char, so a non-Chinese character passes through unchanged, as in "A张"
            // → "Az".
            sb.append(pinyin(c)?.first() ?: c)
        }
        return sb.toString()
    }

    /**
     * 每个汉字的全拼，如 "张三" → "zhangsan"
     */
    fun getPYString(text: String): String {
        val sb = StringBuilder()
        for (c in text) {
            sb.append(pinyin(c) ?: c.toString())
        }
        return sb.toString()
    }

    /**
     * 第一个字的拼音首字母（大写 A-Z），不是字母或汉字时为 ""
     */
    fun getChar(text: String): String {
        if (text.isEmpty()) return ""
        // Example: "张三" gives "Z", while "3号" gives "3", which fails the A-Z test and yields "".
        val first = getIndexString(text.substring(0, 1)).uppercase()
        return if (first.length == 1 && first[0] in 'A'..'Z') first else ""
    }
}
