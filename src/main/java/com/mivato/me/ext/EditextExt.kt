/*
 * Weighted-length checks for editable text. After trimming, characters with code up to 0x80 count
 * 1 and all others count 2, and callbacks fire as the running total passes the limit. All three
 * functions share the same counting loop and restore the cursor to its earlier selection end.
 */
package com.mivato.me.ext

import android.text.Editable
import android.text.Selection

/**
 * 按字符计数（非ASCII字符计2），超过max回调end，否则回调mid
 */
fun Editable.check(
    max: Int? = 20, end: () -> Unit = { }, mid: (total: Int) -> Unit = {}
) {
    val temp = toString().trim()
    val selectionEnd = Selection.getSelectionEnd(this)
    var total = 0
    for (i in temp.indices) {
        total = if (temp[i].toInt() <= 0x80) {
            total + 1
        } else {
            total + 2
        }
        // Runs once per character, so after the limit is passed, end runs again for each later
        // character; e.g. max 3 and "ab中" give mid(1), mid(2), end().
        if (total > max!!) end() else mid(total)
    }
    // 设置新光标所在的位置
    Selection.setSelection(this, selectionEnd)
}

fun Editable.doEnd(
    max: Int,
    action: () -> Unit
) {
    val temp = toString().trim()
    val selectionEnd = Selection.getSelectionEnd(this)
    var total = 0
    for (i in temp.indices) {
        total = if (temp[i].toInt() <= 0x80) {
            total + 1
        } else {
            total + 2
        }
        if (total > max) action()
    }
    // 设置新光标所在的位置
    Selection.setSelection(this, selectionEnd)
}

fun Editable.doMid(
    max: Int? = 20,
    action: (total: Int) -> Unit
) {
    val temp = toString().trim()
    val selectionEnd = Selection.getSelectionEnd(this)
    var total = 0
    for (i in temp.indices) {
        total = if (temp[i].toInt() <= 0x80) {
            total + 1
        } else {
            total + 2
        }
        if (total <= max!!)
            action(total)
    }
    // 设置新光标所在的位置
    Selection.setSelection(this, selectionEnd)
}
