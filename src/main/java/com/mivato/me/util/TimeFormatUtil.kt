/*
 * Formats millisecond timestamps and durations for display: the number of days from today, HH:mm
 * clock time with a morning or afternoon prefix, mm:ss and h:mm:ss durations, and value lists for
 * hour or minute/second pickers. Each call builds its own SimpleDateFormat or Calendar in the
 * default time zone, so nothing is shared between calls.
 */
package com.mivato.me.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeFormatUtil {
    /**
     * Both dates are cut to midnight by formatting and reparsing as yyyy-MM-dd. Yesterday at 23:59
     * gives 1, any time today gives 0, and future times give negative values.
     */
    fun handleDate(time: Long): Int {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val format = simpleDateFormat.format(Date(time))
        val date = simpleDateFormat.parse(format)
        val nowDate = simpleDateFormat.parse(simpleDateFormat.format(Date()))
        val difference = nowDate!!.time - date!!.time
        // Rounding absorbs 23- or 25-hour days around daylight-saving changes, where the raw
        // quotient would be 0.958 or 1.042.
        val times = Math.round(difference / (1000.0*60*60*24))
        return times.toInt()
    }

    fun getTodayTime(time: Long): String {
        val dateFormat = SimpleDateFormat("HH:mm")
        val format = dateFormat.format(Date(time))
        return format
    }

    fun getFormatTime(time: Long): String {
        val date = Date(time)
        val calendar = Calendar.getInstance()
        calendar.time = date
        val amOrPm = calendar.get(Calendar.AM_PM)
        // AM_PM is 0 for hours 0 to 11, which get the first prefix; hours 12 to 23 get the second.
        return if (amOrPm==0) "上午 ${
            getTodayTime(
                time
            )
        }" else "下午 ${getTodayTime(time)}"
    }

    /**
     * Minutes do not wrap at 60: 3,725,000 ms gives 62 minutes and 5 seconds, shown as "62:05".
     */
    fun getMinuteSecond(time: Long): String {
        val minute = time / (60*1000)
        val second = time % (60*1000) / (1000)
        val minuteStr = String.format(Locale.ENGLISH,"%02d",minute )
        val secondStr = String.format(Locale.ENGLISH,"%02d",second )
        return "$minuteStr:$secondStr"
    }

    /**
     * Returns 0 to 23 for 时, 0 to 59 for 分 or 秒, and an empty list for any other text.
     */
    fun setTimeData(text:String): List<Int> {
        var index: Int
        val dataList = mutableListOf<Int>()
        when(text){
            "时" ->{
                index = 0
                do {
                    dataList.add(index++)
                } while (index<=23)
            }
            "分","秒" ->{
                index = 0
                do {
                    dataList.add(index++)
                } while (index<=59)
            }
        }
        return dataList
    }

    /**
     * The hour field appears only when nonzero and is padded to two digits. 3,725,000 ms gives
     * "01:02:05", and 125,000 ms gives "02:05".
     */
    fun formatDuration(duration: Long): String {
        val sb = StringBuilder()
        val second = duration / 1000
        val minute: Long = second / 60
        val hour: Long = minute / 60
        if (hour != 0L) {
            if (hour < 10) {
                sb.append("0").append(hour).append(":")
            } else {
                sb.append(hour).append(":")
            }
        }
        val m: Long = minute % 60
        if (m < 10) {
            sb.append("0").append(m).append(":")
        } else {
            sb.append(m).append(":")
        }
        val s: Long = second % 60
        if (s < 10) {
            sb.append("0").append(s)
        } else {
            sb.append(s)
        }
        return sb.toString()
    }

}
