/*
 * Builds ready-made picker popups and hands each chosen value to the caller's callback. The sex
 * picker passes on the selected integer. The date picker allows dates from 1901-01-01 00:00:00 up
 * to the moment it is built. The shared instance is created lazily under synchronization.
 */
package com.mivato.me.manager

import android.content.Context
import android.view.View

import com.mivato.me.selector.listener.TimePickerListener
import com.mivato.me.selector.popup.SexPickerPop
import com.mivato.me.selector.popup.TimePickerPopup

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 选择器管理类
 */
class SelectorManager {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SelectorManager()
        }
    }

    /**
     * 初始化性别选择器
     */
    fun initSexSelector(context: Context, conform: (Int) -> Unit): SexPickerPop {
        return SexPickerPop(context).setOnSelectListener {
            conform(it)
        }
    }

    /**
     * 初始化日期选择器
     */
    fun initDateSelector(
        context: Context,
        normalCalendar: Calendar,
        conform: (Date) -> Unit
    ): TimePickerPopup {
        val currentDate = Date()
        val calendar = Calendar.getInstance()
        calendar.time = currentDate
        // The pattern matches the literal, so parsing yields midnight of 1901-01-01 in the default
        // time zone.
        val startDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            .parse("1901-01-01 00:00:00")
        val endCalendar = Calendar.getInstance()
        // This replaces the current time set above, so calendar becomes the range start while
        // endCalendar keeps the time of the call.
        calendar.time = startDate
        return TimePickerPopup(context)
            .setDateRang(calendar, endCalendar)
            .setDefaultDate(normalCalendar)
            .setTimePickerListener(object : TimePickerListener {
                override fun onTimeChanged(date: Date?) {
                    val currentTitle = date ?: Date()
                }

                // Only a confirmed date reaches the caller, and the view argument is not used.
                override fun onTimeConfirm(date: Date, view: View?) {
                    conform(date)
                }
            })
    }
}
