/*
 * Lets the user pick a delay as hours, minutes and seconds on three wheels, starting from the
 * delay already stored in one entry of a command list that arrives through the intent. onCreate
 * reads the "type", "position" and "data" extras and splits any stored delay with secondToHMS. It
 * then binds the wheels, scrolls them to those values and attaches listeners. The wheel listeners
 * keep the hour, minute and second fields current. The title bar's right button turns those fields
 * back into a total of seconds, replaces the entry at position with a delay command and starts the
 * screen chosen by type, passing it the updated list.
 */
package com.mivato.conversation.view.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.mivato.common.util.ui.StatusBarUtil
import com.mivato.conversation.R
import com.mivato.conversation.bean.CmdTaskBean
import com.mivato.conversation.bean.CmdType
import com.mivato.conversation.bean.DelayTimeCmdBean
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.conversation.util.TimeFormatUtil
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.widget.TitleBar
import com.zyyoona7.wheel.WheelView
import androidx.appcompat.app.AppCompatActivity

//定时-时间调整页面
class TaskTimeChangedActivity : AppCompatActivity() {
    private lateinit var hourWheelView: WheelView<Int>
    private lateinit var minuteWheelView: WheelView<Int>
    private lateinit var secondWheelView: WheelView<Int>
    private var hour = 0
    private var minute = 0
    /**
     * The selection defaults to 0:00:30 when the entry has no stored delay, and that default
     * already meets the 3-second minimum.
     */
    private var second = 30
    /**
     * Holds a GrpSceneCmdExtend for type 3 or 4 and a PersonSceneCmdExtend for type 1 or 2. For
     * any other type it is not assigned, and no branch of the click handler reads it.
     */
    private lateinit var mData: Any
    private var type = -1
    /**
     * Indexes cmdTaskBeanList both when the delay is read and when the new entry is written, so it
     * must be a valid index into the list passed as "data".
     */
    private var position = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_time_set)
        type = intent.getIntExtra("type", -1)
        position = intent.getIntExtra("position", -1)
        //1、2是edit和add传过来的是PersonSceneCmdExtend, 3、4是edit和add传过来的是GrpSceneCmdExtend
        if (type == 3 || type == 4) {
            mData = intent.getSerializableExtra("data") as GrpSceneCmdExtend

            // The stored delay is read only when the entry has a delay command with a non-null
            // delayTime. Otherwise the default fields stay.
            if ((mData as GrpSceneCmdExtend).cmdTaskBeanList[position].delayTimeCmdBean?.delayTime != null) {
                // Each part comes from its own secondToHMS call on the same value, so a stored
                // delay of 3725 gives hour 1, minute 2 and second 5.
                hour = secondToHMS(
                    (mData as GrpSceneCmdExtend).cmdTaskBeanList[position].delayTimeCmdBean?.delayTime?.toInt()!!)[0]
                minute = secondToHMS(
                    (mData as GrpSceneCmdExtend).cmdTaskBeanList[position].delayTimeCmdBean?.delayTime?.toInt()!!)[1]
                second = secondToHMS(
                    (mData as GrpSceneCmdExtend).cmdTaskBeanList[position].delayTimeCmdBean?.delayTime?.toInt()!!)[2]
            }
        } else if (type == 1 || type == 2) {
            mData = intent.getSerializableExtra("data") as PersonSceneCmdExtend
            if ((mData as PersonSceneCmdExtend).cmdTaskBeanList[position].delayTimeCmdBean?.delayTime != null) {
                hour = secondToHMS(
                    (mData as PersonSceneCmdExtend).cmdTaskBeanList[position].delayTimeCmdBean?.delayTime?.toInt()!!)[0] //时
                minute = secondToHMS(
                    (mData as PersonSceneCmdExtend).cmdTaskBeanList[position].delayTimeCmdBean?.delayTime?.toInt()!!)[1] //分钟
                second = secondToHMS(
                    (mData as PersonSceneCmdExtend).cmdTaskBeanList[position].delayTimeCmdBean?.delayTime?.toInt()!!)[2] //秒
            }
        }
        Log.i("TAG", "onCreate: $hour")
        Log.i("TAG", "onCreate: $minute")
        Log.i("TAG", "onCreate: $second")
        // initView must run first because it binds the wheels that initData and setListener use.
        // initData runs after the fields are read from the intent, so the wheels scroll to the
        // stored delay.
        initView()
        initData()
        setListener()
    }

    private fun initView() {
        hourWheelView = findViewById(R.id.wv_task_time_year)
        minuteWheelView = findViewById(R.id.wv_task_time_month)
        secondWheelView = findViewById(R.id.wv_task_time_day)
        StatusBarUtil.setStatusBarStyle(window, true)
    }

    private fun initData() {
        // Each wheel is filled from TimeFormatUtil with a unit label. The getPosition calls that
        // follow search these lists for the values to select.
        hourWheelView.setData(TimeFormatUtil.setTimeData("时"))
        minuteWheelView.setData(TimeFormatUtil.setTimeData("分"))
        secondWheelView.setData(TimeFormatUtil.setTimeData("秒"))
        getPositionHour(hour)
        getPositionMinute(minute)
        getPositionSecond(second)
    }

    private fun setListener() {
        val tvRight = findViewById<TitleBar>(R.id.tb_task_time_title).tvRight
        // The total is (hour * 60 + minute) * 60 + second. For example, 0:00:02 gives 2 and only
        // shows the toast, while 0:01:00 gives 60 and is saved.
        tvRight.clickWithTrigger {
            //判断如果总时长小于3秒
            if ((hour * 60 + minute) * 60 + second < 3) {
                ToastUtil.show("最小延时3秒")
            } else {
                //1、2是edit和add传过来的是PersonSceneCmdExtend, 3、4是edit和add传过来的是GrpSceneCmdExtend
                if (type == 2) {
                    (mData as PersonSceneCmdExtend).cmdTaskBeanList[position] = CmdTaskBean(
                        CmdType.RESERVED_CMD,
                        DelayTimeCmdBean(((hour * 60 + minute) * 60 + second).toLong()),
                        null
                    )
                    // Every branch replaces the entry with a RESERVED_CMD that carries only the
                    // delay. The whole list is then sent on in a new intent rather than returned
                    // as a result. Type 2 goes to CommandEditActivity, 1 to CommandAddActivity, 3
                    // to GroupCmdAddActivity and 4 to GroupCmdEditActivity.
                    startActivity(
                        Intent(
                            this@TaskTimeChangedActivity,
                            CommandEditActivity::class.java
                        ).putExtra("data", (mData as PersonSceneCmdExtend))
                    )
                } else if (type == 1) {
                    (mData as PersonSceneCmdExtend).cmdTaskBeanList[position] = CmdTaskBean(
                        CmdType.RESERVED_CMD,
                        DelayTimeCmdBean(((hour * 60 + minute) * 60 + second).toLong()),
                        null
                    )
                    startActivity(
                        Intent(this@TaskTimeChangedActivity, CommandAddActivity::class.java)
                            .putExtra("data", (mData as PersonSceneCmdExtend))
                    )
                } else if (type == 3) {
                    (mData as GrpSceneCmdExtend).cmdTaskBeanList[position] = CmdTaskBean(
                        CmdType.RESERVED_CMD,
                        DelayTimeCmdBean(((hour * 60 + minute) * 60 + second).toLong()),
                        null
                    )
                    startActivity(
                        Intent(this@TaskTimeChangedActivity, GroupCmdAddActivity::class.java)
                            .putExtra("data", (mData as GrpSceneCmdExtend))
                    )
                } else if (type == 4) {
                    (mData as GrpSceneCmdExtend).cmdTaskBeanList[position] = CmdTaskBean(
                        CmdType.RESERVED_CMD,
                        DelayTimeCmdBean(((hour * 60 + minute) * 60 + second).toLong()),
                        null
                    )
                    startActivity(
                        Intent(this@TaskTimeChangedActivity, GroupCmdEditActivity::class.java)
                            .putExtra("data", (mData as GrpSceneCmdExtend))
                    )//哪里传过来原始数据就给哪里
                }
            }
        }
        // The listeners store the wheel's value, not its index, so the click handler can compute
        // straight from the fields. Values loaded in onCreate stay in place until a wheel reports
        // a selection.
        hourWheelView.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener<Int> {
            override fun onItemSelected(view: WheelView<out Any?>?, data: Int, position: Int) {
                hour = data
            }

        })
        minuteWheelView.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener<Int> {
            override fun onItemSelected(view: WheelView<out Any?>?, data: Int, position: Int) {
                minute = data
            }

        })
        secondWheelView.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener<Int> {
            override fun onItemSelected(view: WheelView<out Any?>?, data: Int, position: Int) {
                second = data
            }

        })
    }

    private fun getPositionHour(hour: Int) {
        var count = 0
        // count is one past the current index after the increment, so count - 1 is the index of
        // the match. If a value appears more than once, the last match wins. If it is absent, the
        // wheel keeps its current selection.
        for (data in hourWheelView.data) {
            count++
            if (data == hour) {
                hourWheelView.selectedItemPosition = count - 1
            }
        }
    }

    private fun getPositionMinute(minute: Int) {
        var count = 0
        for (data in minuteWheelView.data) {
            count++
            if (data == minute) {
                minuteWheelView.selectedItemPosition = count - 1
            }
        }
    }

    private fun getPositionSecond(second: Int) {
        var count = 0
        for (data in secondWheelView.data) {
            count++
            if (data == second) {
                secondWheelView.selectedItemPosition = count - 1
            }
        }
    }

    /** 逆转化 秒-->时分秒 */
    private fun secondToHMS(second: Int): List<Int> {
        var h = 0
        var m = 0
        var s = 0
        // Starts as the seconds left over within the current hour. For totals below 3600 it is
        // recomputed in the else branch.
        var temp = second % 3600
        // Only totals of 3600 and above fill the hour slot. Totals below 3600 are split into
        // minutes and seconds only.
        if (second >= 3600) {
            // For 3725, h is 1 and temp is 125, which gives m 2 and s 5. For exactly 3600, temp is
            // 0, so the result is [1, 0, 0]. For 3630, temp is 30, which is under 60, so the
            // result is [1, 0, 30].
            h = second / 3600
            if (temp != 0) {
                if (temp >= 60) {
                    m = temp / 60
                    temp %= 60
                    if (temp != 0) {
                        s = temp
                    }
                } else {
                    s = temp
                }
            }
        } else {
            // For 90 this gives m 1 and s 30. Minutes can reach 59 here because the total is under
            // 3600.
            m = second / 60
            temp = second % 60
            if (temp != 0) {
                s = temp
            }
        }
        // The order is hour, minute, second, which matches the indexes 0, 1 and 2 that onCreate
        // reads.
        val hms: MutableList<Int> = ArrayList()
        hms.add(h)
        hms.add(m)
        hms.add(s)
        return hms
    }
}
