/*
 * Finds a keyword in text for search highlighting and filtering, trying three matches in order:
 * plain case-insensitive text, the string PYDic.getIndexString gives for the text, then the full
 * string PYDic.getPYString gives. findSearch colours the first hit with a span and findMatching
 * only reports whether one exists. Offsets found in the full pinyin string are mapped back to
 * character positions by getRealPosition.
 */
package com.mivato.pub.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object FindUtil {
    fun findSearch(color: Int, text: String, keyword: String): SpannableString {
        val content = SpannableString(text)
        // Only keywords PYDic.isLetter accepts use the pinyin fallbacks; any other keyword gets
        // the plain case-insensitive search only.
        if (PYDic.isLetter(keyword)) {
            if (text.contains(keyword, ignoreCase = true)) {
                val startIndex = text.indexOf(keyword, 0, true)
                content.setSpan(
                    ForegroundColorSpan(color),
                    startIndex, startIndex + keyword.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else if (getFirstLetter(text).contains(keyword, ignoreCase = true)) {
                // The offset found in the index string is applied unchanged as a character
                // position in text.
                val startIndex = getFirstLetter(text).indexOf(keyword, 0, true)
                content.setSpan(
                    ForegroundColorSpan(color),
                    startIndex, startIndex + keyword.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else if (getAllLetter(text).contains(keyword, ignoreCase = true)) {
                // Turns the offset in the full pinyin string into a start and exclusive end index
                // in text.
                val position = getRealPosition(text, keyword)
                content.setSpan(
                    ForegroundColorSpan(color),
                    position[0], position[1],
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // Only the first occurrence is coloured, here and in every branch above.
            if (text.contains(keyword, true)) {
                val startIndex = text.indexOf(keyword, 0, true)
                content.setSpan(
                    ForegroundColorSpan(color),
                    startIndex, startIndex + keyword.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }
        return content
    }


    /**
     * Follows findSearch's order of checks but returns a Boolean; null or empty text or keyword is
     * never a match.
     */
    fun findMatching(text: String?, keyword: String?): Boolean {
        if (text.isNullOrEmpty() || keyword.isNullOrEmpty()) {
            return false
        }
        if (PYDic.isLetter(keyword)) {
            if (text.contains(keyword, ignoreCase = true)) {
                return true
            } else if (getFirstLetter(text).contains(keyword, ignoreCase = true)) {
                return true
            } else if (isRealMatching(text, keyword)) {
                return true
            }
        } else {
            return text.contains(keyword, true)
        }
        return false
    }

    /**
     * 按拼音判断关键字是否匹配
     */
    private fun isRealMatching(text: String, keyword: String): Boolean {
        // The first character with an index string that starts the keyword, or whose first letter
        // starts the keyword, decides the result through a full-pinyin search of the whole text;
        // characters after it are never checked.
        for (ch in text.toCharArray()) {
            val pinyin = PYDic.getIndexString(ch.toString())
            if (pinyin != null) {
                if (pinyin.startsWith(keyword, true) || keyword.startsWith(pinyin[0], true)) {
                    return getAllLetter(text).contains(keyword, ignoreCase = true)
                }
            }
        }
        return false
    }

    private fun getFirstLetter(hanZi: String): String {
        return PYDic.getIndexString(hanZi)
    }

    private fun getAllLetter(hanZi: String): String {
        return PYDic.getPYString(hanZi)
    }

    /**
     * Walks text while adding up each character's pinyin length, so a running total can be
     * compared with the keyword's offset in the full pinyin string.
     */
    private fun getRealPosition(text: String, keyword: String): IntArray {
        val index =
            getAllLetter(text).indexOf(keyword, 0, true)
        // Number of pinyin positions before text[i].
        var yIndex = 0
        var seekingStart = true
        var seekingEnd = true
        val arr = intArrayOf(
            0, 0
        )
        for (i in text.indices) {
            val string = PYDic.getPYString(text[i].toString())
            if (string != null) {
                if (seekingStart) {
                    // Start is the first character whose pinyin runs past the offset; for lengths
                    // 5 and 3 and a three-letter keyword at offset 5, the first character ends at
                    // 5 and fails, the second reaches 8 and becomes the start.
                    if (yIndex + string.length > index) {
                        arr[0] = i
                        seekingStart = false
                    }
                }
                yIndex += string.length
                if (seekingEnd && !seekingStart) {
                    // End is exclusive: in that example the total 8 meets 5 + 3, so arr[1] = 2 and
                    // the span is [1, 2).
                    if (yIndex >= index + keyword.length) {
                        arr[1] = i + 1
                        seekingEnd = false
                    }
                }
            } else {
                // A character with no pinyin counts as one position.
                yIndex += 1
            }
        }
        return arr
    }
}
