/*
 * Date helpers using SimpleDateFormat with the default locale and time zone. They turn millisecond
 * timestamps into yyyy.MM.dd strings or a Calendar and read the current year or date on each call.
 */
package com.mivato.me.ext

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

fun Long.toTime(action: ((time : String) -> Unit)): String {
    val date = Date(this)
    val sdf = SimpleDateFormat("yyyy.MM.dd")
    action(sdf.format(date))
    return sdf.format(date)
}

fun Long.toCalender(): Calendar = Calendar.getInstance().apply {
   timeInMillis = this@toCalender
}

/**
 * 获取当前年份
 * @return String
 */
fun getYear() : String = SimpleDateFormat("yyyy").format(Date())

/**
 * 获取当前的时间
 */
val time: String get() = SimpleDateFormat("yyyy.MM.dd").format(Date())
