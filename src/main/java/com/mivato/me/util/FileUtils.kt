package com.mivato.me.util

import java.text.DecimalFormat

object FileUtils {

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing
     * part counts as 0. Returns 1 when version1 is newer, -1 when older, 0 when equal.
     */
    fun compareVersion(version1: String, version2: String): Int {
        val parts1 = version1.split(".")
        val parts2 = version2.split(".")
        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            val a = parts1.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val b = parts2.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (a != b) return if (a > b) 1 else -1
        }
        return 0
    }

    /**
     * Whole percent of current in total; 0 while the total is unknown.
     */
    fun getPercent(current: Long, total: Long): Int =
        if (total <= 0) 0 else (current * 100 / total).toInt()

    /**
     * A byte count in B, KB, MB or GB with one decimal, e.g. "1.5MB"; without the unit when
     * showSuffix is false.
     */
    fun formatFileSize(size: Long, showSuffix: Boolean): String {
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        val text = DecimalFormat("0.0").format(value)
        return if (showSuffix) text + units[unit] else text
    }
}
