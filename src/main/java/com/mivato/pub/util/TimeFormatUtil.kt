/*
 * Turns millisecond timestamps and durations into display strings and builds number lists for time
 * pickers. Each formatter makes its own SimpleDateFormat with the default locale and time zone, so
 * calls share no state.
 */
package com.mivato.pub.util

import com.mivato.common.base.BaseApplication
import com.mivato.pub.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * :Description: 根据时间戳格式化时间
 */
object TimeFormatUtil {
    /**
     * 判断时间差天数
     */
    @Throws(ParseException::class)
    fun handleDate(time: Long): Int {
        val myFormatter = SimpleDateFormat("yyyy-MM-dd")
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, and rounding absorbs
        // days of 23 or 25 hours. So 23:59 yesterday against 00:01 today gives 1, and a future
        // time gives a negative count.
        val d1 = myFormatter.parse(myFormatter.format(Date(time)))
        val d2 = myFormatter.parse(myFormatter.format(Date()))

        val diff = d2.time - d1.time
        return Math.round(diff / (1000.0 * 60 * 60 * 24)).toInt()
    }


    fun getTodayTime(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("HH:mm")
        val sbTime = StringBuilder()
        val date = Date(time)
        sbTime.append(simpleDateFormat.format(date))
        return sbTime.toString()
    }

    fun getFormatTime(time: Long): String {
        var suffixTime = ""
        val date = Date(time)
        val c = Calendar.getInstance()
        c.time = date
        // AM_PM 0 means before noon, and the prefix joins a 24-hour HH:mm time, so 14:05 becomes
        // 下午 14:05.
        if (c.get(Calendar.AM_PM) == 0) {
            suffixTime = "上午 " + getTodayTime(time)
        } else {
            suffixTime = "下午 " + getTodayTime(time)
        }
        return suffixTime
    }

    fun getNormalTime(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val sbTime = simpleDateFormat.format(Date(time))
        // The three parts go to the string resource as year, month and day, and the !! throws if
        // BaseApplication.instance is null.
        val sbTimes = sbTime.split("-")
        return BaseApplication.instance!!.resources.getString(
            R.string.chats_message_time_date,
            sbTimes[0],
            sbTimes[1],
            sbTimes[2]
        )
    }

    fun getFileTime(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
        val sbTime = simpleDateFormat.format(Date(time))
        // The raw milliseconds are appended after the seconds-level stamp, so two different times
        // in the same second still give different names.
        return sbTime + "_" + time
    }

    /**
     * 获取分秒
     */
    fun getMinuteSecond(time: Long): String {
        // Minutes are not capped at 59 and leftover milliseconds are truncated, so 3,725,000 ms
        // gives 62:05.
        val remainder = time % (60 * 1000)
        val min = time / (60 * 1000)
        val second = remainder / 1000
        val minStr = String.format(Locale.ENGLISH, "%02d", min)
        val secondStr = String.format(Locale.ENGLISH, "%02d", second)
        return "$minStr:$secondStr"
    }

    /**
     * 设置分钟、秒、时滑轮数据
     * @param text String
     * @return List<Int>
     */
    fun setTimeData(text: String): List<Int> {
        val data = mutableListOf<Int>()
        // 分 and 秒 fill 0 to 59, 时 fills 0 to 23, and any other text returns an empty list.
        when (text) {
            "分", "秒" -> {
                var i = 0
                while (true) {
                    data.add(i++)
                    if (i > 59) {
                        break
                    }
                }
            }

            "时" -> {
                var i = 0
                while (true) {
                    data.add(i++)
                    if (i > 23) {
                        break
                    }
                }
            }
        }
        return data
    }

    /**
     * 格式化时长
     * @param duration Long
     * @return String
     */
    fun formatDuration(duration: Long): String {
        val str = StringBuilder()
        var seconds = duration / 1000
        val minute = seconds / 60
        //60s-->1min
        seconds %= 60
        // The hour field appears only from one hour up: 3,725,000 ms gives 01:02:05, and 65,000 ms
        // gives 01:05.
        val hour = minute / 60
        if (hour != 0L) {
            if (hour < 10) {
                str.append("0").append(hour).append(":")
            } else {
                str.append(hour).append(":")
            }
        }
        val nrMinuteOfHour = minute % 60
        if (nrMinuteOfHour < 10) {
            str.append("0").append(nrMinuteOfHour).append(":")
        } else {
            str.append(nrMinuteOfHour).append(":")
        }
        if (seconds < 10) {
            str.append("0").append(seconds)
        } else {
            str.append(seconds)
        }
        return str.toString()
    }
}
