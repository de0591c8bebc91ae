package unnamed

import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Description 日期时间工具类
 */
object DataTimeUtils {

    /**
     * 判断当前日期是今天
     *
     * @param date Date
     * @return boolean
     */
    fun isToday(date: Long): Boolean {
        return isToday(Date(date))
    }

    /**
     * 判断当前日期是今天
     *
     * @param date Date
     * @return boolean
     */
    fun isToday(date: Date): Boolean {
        val today = Calendar.getInstance()
        today.time = Date()
        val calendar = Calendar.getInstance()
        calendar.time = date
        // The year is compared too, so the same day-of-year in another year is not today. Both
        // calendars use the default time zone.
        return calendar[Calendar.YEAR] == today[Calendar.YEAR] &&
                calendar[Calendar.DAY_OF_YEAR] - today[Calendar.DAY_OF_YEAR] == 0
    }

    /**
     * 判断当前日期是否在24小时内
     *
     * @param date Date
     * @return boolean
     */
    fun is24Hour(date: Long): Boolean {
        return is24Hour(Date(date))
    }

    /**
     * 判断当前日期是否在24小时内
     *
     * @param date Date
     * @return boolean
     */
    fun is24Hour(date: Date): Boolean {
        return isSeveralDaysWithin(date, 1)
    }


    /**
     * 判断日期是否在指定天数内
     *
     * @param date Date
     * @return boolean
     */
    fun isSeveralDaysWithin(date: Long, days: Int): Boolean {
        return isSeveralDaysWithin(Date(date), days)
    }

    /**
     * 判断日期是否在指定天数内
     *
     * @param date Date
     * @return boolean
     */
    fun isSeveralDaysWithin(date: Date, days: Int): Boolean {
        // The 1L turns the product into a Long, so large day counts cannot overflow Int. For
        // example, days = 1 gives 86,400,000 ms. Future dates give a negative difference and
        // always count as within.
        return System.currentTimeMillis() - date.time <= 1000 * 60 * 60 * 1L * 24 * days
    }

    /**
     * 将 毫秒时间戳转化为 分 秒
     *
     * @param time Long
     * @return String
     */
    fun getMinuteSecond(time: Long): String {
        // Minutes are not capped at 59. For example, 125000 ms gives "02:05" and 3,600,000 ms
        // gives "60:00".
        val minute = time / 1000 / 60
        val second = time % (60 * 1000) / 1000
        val s1 = String.format(Locale.ENGLISH, "%02d", minute)
        val s2 = String.format(Locale.ENGLISH, "%02d", second)
        return "$s1:$s2"
    }


    /**
     * 判断是否已过期
     * true 失效
     * false 未失效
     * @param time Long
     * @return Boolean
     */
    fun isExpiration(time: Long): Boolean {
        // A time equal to now is not yet expired.
        return System.currentTimeMillis() > time
    }
}
