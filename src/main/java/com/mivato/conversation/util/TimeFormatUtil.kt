/*
 * Turns millisecond timestamps and durations into display strings and builds number ranges for
 * time pickers. Each function stands alone and creates its own formatter or Calendar on every
 * call, using the device's default locale and time zone. getNormalTime is the only one that reads
 * app resources, through BaseApplication.instance.
 */
package com.mivato.conversation.util

import com.mivato.common.base.BaseApplication
import com.mivato.conversation.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeFormatUtil {


    /**
     * 时间处理
     */
    @Throws(ParseException::class)
    fun handleDate(time: Long): Int {
        // Formatting and then parsing back truncates both instants to local midnight. The
        // difference is divided by one day and rounded, so a 23- or 25-hour day across a clock
        // change still counts as 1. For example, yesterday 23:00 seen at 08:00 today gives 1, and
        // future times give negative values.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val day = simpleDateFormat.parse(simpleDateFormat.format(Date(time)))
        val today = simpleDateFormat.parse(simpleDateFormat.format(Date()))
        return Math.round((today?.time!! - day?.time!!) / (24 * 60 * 60 * 1000.0)).toInt()
    }

    /**
     * 将毫秒值转化为HH:mm形式
     *
     * @param time 毫秒值
     */
    fun getTodayTime(time: Long): String {
        val formatter = SimpleDateFormat("HH:mm")
        return formatter.format(Date(time))
    }


    fun getFormatTime(time: Long): String {
        val date = Date(time)
        val aCalendar = Calendar.getInstance()
        var result: String
        aCalendar.time = date
        // An AM_PM value of 0 is Calendar.AM, which picks the morning prefix. The time after it is
        // still 24-hour HH:mm, so 14:30 gives the afternoon prefix followed by "14:30".
        result = if (aCalendar[Calendar.AM_PM] == 0) {
            "上午 " + getTodayTime(time)
        } else {
            "下午 " + getTodayTime(time)
        }
        return result
    }


    fun getNormalTime(time: Long): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        val date = formatter.format(Date(time))
        // Splitting the yyyy-MM-dd text yields year, zero-padded month and zero-padded day, which
        // fill the three arguments of the resource string.
        val timeLists = date.split("-")
        return BaseApplication.instance!!.resources.getString(
            R.string.chats_message_time_date,
            timeLists[0],
            timeLists[1],
            timeLists[2]
        )
    }

    fun getFileTime(time: Long): String {
        val FILE_TIME_FORMAT = "yyyy-MM-dd_HH-mm-ss"
        val timeSDF = SimpleDateFormat(FILE_TIME_FORMAT)
        // Appending the raw milliseconds keeps names distinct when two times fall in the same
        // second.
        return timeSDF.format(Date(time)) + "_" + time
    }

    fun getMinuteSecond(time: Long): String {
        // Minutes are not folded into hours, so 3,725,000 ms gives "62:05" and 125,000 ms gives
        // "02:05".
        val min: Long = time / (60 * 1000)
        val sec: Long = time % (60 * 1000) / 1000
        return "${String.format(Locale.ENGLISH,"%02d", min)}:${String.format(Locale.ENGLISH,"%02d", sec)}"
    }

    fun setTimeData(text: String) :List<Int>{
        val numbers = ArrayList<Int>()
        // "时" yields 0..23 (24 values), "分" or "秒" yields 0..59, and any other text yields an
        // empty list.
        when (text) {
            "时" -> {
                //获取小时数据
                var i = 0
                do {
                    numbers.add(i++)
                } while (i <= 23)
            }
            "分", "秒" -> {
                //获取分钟、秒数据
                var i = 0
                do {
                    numbers.add(i++)
                } while (i <= 59)
            }
        }
        return numbers
    }


    fun formatDuration(duration: Long): String {
        val sb = StringBuilder()
        // Example: 3,725,000 ms gives seconds 3725, min 62 and hour 1, which becomes "01:02:05";
        // 65,000 ms has no hour part and gives "01:05".
        val seconds = duration / 1000

        val min = seconds / 60

        val hour = min / 60
        // The hour part appears only for durations of at least one hour, and values from 10 up are
        // printed without padding.
        if (hour != 0L) {
            if (hour < 10) {
                sb.append("0").append(hour).append(":")
            } else {
                sb.append(hour).append(":")
            }
        }
        if (min % 60 < 10) {
            sb.append("0").append(min % 60).append(":")
        } else {
            sb.append(min % 60).append(":")
        }
        if (seconds % 60 < 10) {
            sb.append("0").append(seconds % 60)
        } else {
            sb.append(seconds % 60)
        }
        return sb.toString()
    }
}
