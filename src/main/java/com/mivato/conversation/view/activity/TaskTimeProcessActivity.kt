/*
 * Lets the user pick a delay as hours, minutes and seconds on three wheels, and appends that delay
 * as a reserved command to a scene command passed in through the intent. onCreate reads the "type"
 * extra, which decides whether the "data" extra is cast to a group or a personal scene command. It
 * then runs initView before initData and setListener, because both of those use the lateinit wheel
 * fields. Wheel selection listeners keep hour, minute and second current. The title bar's right
 * button converts them to seconds and rejects totals under 3; otherwise it adds a CmdTaskBean to
 * the command's task list and starts the activity chosen by type, passing the changed command
 * along.
 */
package com.mivato.conversation.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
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

/**
 * Description: 任务时间设置页
 */
class TaskTimeProcessActivity : AppCompatActivity() {
    /**
     * Chooses both the cast of the data extra and the next screen. Types 1 and 2 are personal
     * scene commands going to CommandAddActivity and CommandEditActivity; types 3 and 4 are group
     * ones going to GroupCmdAddActivity and GroupCmdEditActivity. The value is -1 when the extra
     * is absent.
     */
    private var type: Int = -1
    /**
     * Assigned in onCreate only when type is 1 to 4, and the confirm handler casts it again per
     * type before appending to its task list.
     */
    private lateinit var mData: Any
    private var hour: Int = 0
    private var minute: Int = 0
    /**
     * Starts at 30, so confirming without touching the seconds wheel gives a 30-second component.
     */
    private var second: Int = 30
    private lateinit var hourWheelView: WheelView<Int>
    private lateinit var minuteWheelView: WheelView<Int>
    private lateinit var secondWheelView: WheelView<Int>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_time_set)
        type = intent.getIntExtra("type", -1)
        if (type == 3 || type ==4) {
            mData = intent.getSerializableExtra("data") as GrpSceneCmdExtend
        } else if (type == 1 || type == 2) {
            mData = intent.getSerializableExtra("data") as PersonSceneCmdExtend
        }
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
        hourWheelView.setData(TimeFormatUtil.setTimeData("时"))
        minuteWheelView.setData(TimeFormatUtil.setTimeData("分"))
        secondWheelView.setData(TimeFormatUtil.setTimeData("秒"))

    }


    private fun setListener() {
        findViewById<TitleBar>(R.id.tb_task_time_title).tvRight.clickWithTrigger {
            // Total seconds: for example, 1 h 2 min 5 s gives (60 + 2) * 60 + 5 = 3725, while 0 h
            // 0 min 2 s gives 2 and only shows the toast.
            if ((hour * 60 + minute) * 60 + second < 3)
                ToastUtil.show("最小延时3秒")
            else {
                if (type == 2) {
                    // The 60L literal makes the remaining arithmetic Long, as DelayTimeCmdBean
                    // receives it.
                    val time: Long = (hour * 60 + minute) * 60L + second
                    ((mData as PersonSceneCmdExtend).cmdTaskBeanList as MutableList<CmdTaskBean>).add(
                        CmdTaskBean(
                            CmdType.RESERVED_CMD,
                            DelayTimeCmdBean(time),
                            null
                        )
                    )
                    // The command object now carries the appended delay task and is put into the
                    // intent as its data extra.
                    val intent = Intent(this, CommandEditActivity::class.java)
                    intent.putExtra("data", mData as PersonSceneCmdExtend)
                    startActivity(intent)
                } else if (type == 1) {
                    val time: Long = (hour * 60 + minute) * 60L + second
                    ((mData as PersonSceneCmdExtend).cmdTaskBeanList as MutableList<CmdTaskBean>).add(
                        CmdTaskBean(
                            CmdType.RESERVED_CMD,
                            DelayTimeCmdBean(time),
                            null
                        )
                    )
                    val intent = Intent(this, CommandAddActivity::class.java)
                    intent.putExtra("data", mData as PersonSceneCmdExtend)
                    startActivity(intent)
                } else if (type == 3) {
                    val time: Long = (hour * 60 + minute) * 60L + second
                    ((mData as GrpSceneCmdExtend).cmdTaskBeanList as MutableList<CmdTaskBean>).add(
                        CmdTaskBean(
                            CmdType.RESERVED_CMD,
                            DelayTimeCmdBean(time),
                            null
                        )
                    )
                    val intent = Intent(this, GroupCmdAddActivity::class.java)
                    intent.putExtra("data", mData as GrpSceneCmdExtend)
                    startActivity(intent)
                } else if (type == 4) {
                    val time: Long = (hour * 60 + minute) * 60L + second
                    ((mData as GrpSceneCmdExtend).cmdTaskBeanList as MutableList<CmdTaskBean>).add(
                        CmdTaskBean(
                            CmdType.RESERVED_CMD,
                            DelayTimeCmdBean(time),
                            null
                        )
                    )
                    val intent = Intent(this, GroupCmdEditActivity::class.java)
                    intent.putExtra("data", mData as GrpSceneCmdExtend)
                    startActivity(intent)
                }
            }

        }
        // Each wheel only writes its selected value into the field the confirm handler reads, and
        // nothing is computed until the right title button is clicked.
        hourWheelView.setOnItemSelectedListener { wheelView, data, position ->
            hour = data
        }
        minuteWheelView.setOnItemSelectedListener { wheelView, data, position ->
            minute = data
        }
        secondWheelView.setOnItemSelectedListener { wheelView, data, position ->
            second = data
        }
    }
}
