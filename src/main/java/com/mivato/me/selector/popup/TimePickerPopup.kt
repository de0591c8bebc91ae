/*
 * A year-month-day picker in a bottom popup. The setters store the range, the default day and the
 * listener, and onCreate reads them once to build the year, month and day wheels. When a wheel
 * changes, the adapters of the wheels below it are rebuilt, so only days inside the range are
 * offered. The listener gets getDate() after every change and on confirm.
 */
package com.mivato.me.selector.popup

import android.content.Context
import android.graphics.Color
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import com.mivato.me.R
import com.mivato.me.selector.listener.TimePickerListener
import com.mivato.me.view.widget.wheelview.adapter.NumericWheelAdapter
import com.mivato.me.view.widget.wheelview.view.WheelView
import java.util.Calendar
import java.util.Date

/**
 * A year-month-day picker between two dates. Confirm reports the chosen day (at 00:00) and closes.
 */
class TimePickerPopup(context: Context) : BottomPopupView(context) {
    /**
     * A null bound leaves the year wheel at its default limit and puts no limit on months or days.
     */
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    private var defaultDate: Calendar? = null
    private var timePickerListener: TimePickerListener? = null

    private lateinit var year: WheelView
    private lateinit var month: WheelView
    private lateinit var day: WheelView

    /**
     * These setters are read only in onCreate, so call them before the popup is shown; each
     * returns this for chaining.
     */
    fun setDateRang(startDate: Calendar, endDate: Calendar): TimePickerPopup {
        this.startDate = startDate
        this.endDate = endDate
        return this
    }

    fun setDefaultDate(date: Calendar): TimePickerPopup {
        defaultDate = date
        return this
    }

    fun setTimePickerListener(listener: TimePickerListener): TimePickerPopup {
        timePickerListener = listener
        return this
    }

    override fun getImplLayoutId(): Int = R.layout._xpopup_ext_time_picker

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.btnCancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btnConfirm).setOnClickListener {
            timePickerListener?.onTimeConfirm(getDate(), it)
            dismiss()
        }
        // The shared layout also holds time wheels; they are hidden so only the date remains.
        for (id in intArrayOf(R.id.hour, R.id.min, R.id.second)) {
            findViewById<View>(id).visibility = View.GONE
        }
        year = initWheel(R.id.year, "年")
        month = initWheel(R.id.month, "月")
        day = initWheel(R.id.day, "日")

        val start = startDate ?: Calendar.getInstance().apply { set(1900, Calendar.JANUARY, 1) }
        val end = endDate ?: Calendar.getInstance().apply { set(2100, Calendar.DECEMBER, 31) }
        var selected = defaultDate ?: Calendar.getInstance()
        // The comparison includes the time of day, so a default of now later than an end at
        // midnight becomes the end itself.
        if (selected.before(start)) selected = start
        if (selected.after(end)) selected = end

        year.adapter = NumericWheelAdapter(start.get(Calendar.YEAR), end.get(Calendar.YEAR))
        // Index is the offset from the first year, e.g. start 1900 and selected 2024 gives item
        // 124.
        year.currentItem = selected.get(Calendar.YEAR) - start.get(Calendar.YEAR)
        // The year wheel must be set first because updateMonths reads it, and updateDays then
        // reads the month wheel.
        updateMonths(selected.get(Calendar.MONTH) + 1)
        updateDays(selected.get(Calendar.DAY_OF_MONTH))
        // Setting currentItem from code never fires these listeners (only a touch does), so
        // rebuilding adapters here cannot recurse.
        year.setOnItemSelectedListener {
            // The old month is passed in and kept if it is still allowed, e.g. for a start of
            // 2020-03-15, turning to 2020 with January shown lands on March.
            updateMonths(selectedValue(month))
            updateDays(selectedValue(day))
            timePickerListener?.onTimeChanged(getDate())
        }
        month.setOnItemSelectedListener {
            updateDays(selectedValue(day))
            timePickerListener?.onTimeChanged(getDate())
        }
        day.setOnItemSelectedListener { timePickerListener?.onTimeChanged(getDate()) }
    }

    private fun initWheel(id: Int, label: String): WheelView =
        findViewById<WheelView>(id).apply {
            setLabel(label)
            isCyclic = false
            setTextColorOut(-5986128)
            setTextColorCenter(-10841861)
            dividerColor = Color.parseColor("#ffededed")
            setDividerWidth(1)
            setLineSpacingMultiplier(2.4f)
        }

    private fun selectedValue(wheel: WheelView): Int = wheel.adapter.getItem(wheel.currentItem) as Int

    private fun boundOf(calendar: Calendar?, field: Int, orElse: Int): Int {
        // A bound only narrows the wheel in the bound's own year; in every other year the full
        // 1..12 or 1..31 range applies.
        if (calendar == null || calendar.get(Calendar.YEAR) != selectedValue(year)) return orElse
        // Calendar.MONTH counts from 0, and the wheels show months from 1.
        return if (field == Calendar.MONTH) calendar.get(field) + 1 else calendar.get(field)
    }

    /** Months of the chosen year inside the range; keeps the wanted month where it can. */
    private fun updateMonths(wanted: Int) {
        val min = boundOf(startDate, Calendar.MONTH, 1)
        val max = boundOf(endDate, Calendar.MONTH, 12)
        month.adapter = NumericWheelAdapter(min, max)
        month.currentItem = wanted.coerceIn(min, max) - min
    }

    /** Days of the chosen month inside the range; keeps the wanted day where it can. */
    private fun updateDays(wanted: Int) {
        val m = selectedValue(month)
        // Used only for the length of the month, e.g. February 2024 gives 29 days.
        val monthStart = Calendar.getInstance().apply { set(selectedValue(year), m - 1, 1) }
        val inRangeMonth = { c: Calendar? -> c != null && c.get(Calendar.YEAR) == selectedValue(year) && c.get(Calendar.MONTH) + 1 == m }
        val min = if (inRangeMonth(startDate)) startDate!!.get(Calendar.DAY_OF_MONTH) else 1
        val max = if (inRangeMonth(endDate)) endDate!!.get(Calendar.DAY_OF_MONTH)
        else monthStart.getActualMaximum(Calendar.DAY_OF_MONTH)
        day.adapter = NumericWheelAdapter(min, max)
        day.currentItem = wanted.coerceIn(min, max) - min
    }

    private fun getDate(): Date = Calendar.getInstance().apply {
        // clear() zeroes the time fields, so the date is midnight of the chosen day in the default
        // time zone.
        clear()
        set(selectedValue(year), selectedValue(month) - 1, selectedValue(day))
    }.time
}
