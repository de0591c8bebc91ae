/*
 * Loads and lists the devices tied to a group or person scene task, and opens that task's timing
 * screen on tap. The intent's "type" extra decides which data class the "data" extra is cast to
 * and which query kind is sent to the presenter. initData reads rcvDevice, so initView has to have
 * run before it. The presenter's results come back through the success and failure callbacks,
 * which switch between the offline banner, the empty-data text and the device list.
 */
package com.mivato.conversation.view.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivato.common.rcv.decoration.LinearDividerDecoration
import com.mivato.conversation.R
import com.mivato.conversation.bean.DeviceBean
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.conversation.contract.ITaskDetailContract
import com.mivato.conversation.presenter.TaskDetailPresenter
import com.mivato.conversation.view.adapter.RcvDeviceChooseAdapter
import com.mivato.network.util.NetworkStateHelper
import com.mivato.pub.base.WTActivity
import com.mivato.pub.ext.clickWithTrigger

class TaskDetailProcessActivity :
        WTActivity<ITaskDetailContract.IView, TaskDetailPresenter>(), ITaskDetailContract.IView {
    /**
     * Stays -1 when the extra is absent; for -1 or any value outside 1 to 4, no branch assigns
     * data and no device request is sent.
     */
    var type: Int = -1
    /**
     * Holds a GrpSceneCmdExtend for types 3 and 4 and a PersonSceneCmdExtend for types 1 and 2;
     * every cast below relies on this pairing.
     */
    lateinit var data: Any
    private lateinit var rcvDevice: RecyclerView
    private lateinit var rcvDeviceAdapter: RcvDeviceChooseAdapter

    override fun initData() {
        type = intent.getIntExtra("type", -1)
        // 3 and 4 carry group data, 1 and 2 carry person data
        when (type) {
            3, 4 -> {
                data = intent.getSerializableExtra("data") as GrpSceneCmdExtend
            }
            1, 2 -> {
                data = intent.getSerializableExtra("data") as PersonSceneCmdExtend
            }
        }
        val isNetworkAvailable = NetworkStateHelper.SINGLETON.isAvailable()
        // When offline, the banner is shown, the list is hidden and no request is made.
        if (!isNetworkAvailable) {
            findViewById<ConstraintLayout>(R.id.ll_network_not_available).visibility = View.VISIBLE
            rcvDevice.visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.ll_network_not_available).visibility = View.GONE
            rcvDevice.visibility = View.VISIBLE
            // The loading UI shown here is hidden only by the success or failure callback.
            showLoadingUI()
            when (type) {
                3, 4 -> {
                    // The first argument is the query kind (1 for a group id, 2 for a performer
                    // id), and the id is widened to Long.
                    presenter?.getDeviceListData(1, (data as GrpSceneCmdExtend).grpId.toLong())
                }
                1, 2 -> {
                    presenter?.getDeviceListData(2, (data as PersonSceneCmdExtend).performer.toLong())
                }
            }
        }
    }

    override fun initLayoutId(): Int = R.layout.activity_task_detail_set

    override fun initView() {
        rcvDevice = findViewById(R.id.rcv_delay_device)
        rcvDeviceAdapter = RcvDeviceChooseAdapter(context)
        rcvDevice.layoutManager = LinearLayoutManager(this)
        rcvDevice.addItemDecoration(
                LinearDividerDecoration.Builder()
                .setWidth(resources.getDimensionPixelSize(R.dimen.px2))
                .setFirstItemTop(false)
                .setColor(resources.getColor(R.color.divide_line_color_ffededed))
                .setLastItemBottom(true)
                .setMarginLeft(resources.getDimensionPixelSize(R.dimen.px150))
                .setMarginRight(resources.getDimensionPixelSize(R.dimen.px32))
                .build())
        rcvDevice.adapter = rcvDeviceAdapter
    }

    override fun setListener() {
        findViewById<ConstraintLayout>(R.id.cl_delay_task_detail).clickWithTrigger {
            // Passes on the same type and data so the next screen can cast "data" by the same
            // rule.
            startActivity(Intent(this, TaskTimeProcessActivity::class.java).apply {
                putExtra("type", this@TaskDetailProcessActivity.type)
                when (this@TaskDetailProcessActivity.type) {
                    3, 4 -> {
                        putExtra("data", this@TaskDetailProcessActivity.data as GrpSceneCmdExtend)
                    }
                    1, 2 -> {
                        putExtra("data", this@TaskDetailProcessActivity.data as PersonSceneCmdExtend)
                    }
                }

            })
        }
        findViewById<TextView>(R.id.tv_message_retry).clickWithTrigger {
            showLoadingUI()
            when (type) {
                3, 4 -> {
                    // Reads data again from the launching intent, so a retry sends exactly the
                    // request that the initial load sent.
                    data = intent.getSerializableExtra("data") as GrpSceneCmdExtend
                    presenter?.getDeviceListData(1, (data as GrpSceneCmdExtend).grpId.toLong())
                }
                1, 2 -> {
                    data = intent.getSerializableExtra("data") as PersonSceneCmdExtend
                    presenter?.getDeviceListData(2, (data as PersonSceneCmdExtend).performer.toLong())
                }
            }
        }
    }

    override fun getDeviceListDataSuccess(data: List<DeviceBean>) {
        // A response can arrive after the user has left the screen, so views are not touched once
        // the activity is finishing.
        if (isFinishing) {
            return
        }
        hideLoadingUI()
        // An empty result hides both the banner and the list and shows only the no-data text.
        if (data.isEmpty()){
            findViewById<ConstraintLayout>(R.id.ll_network_not_available).visibility = View.GONE
            rcvDevice.visibility = View.GONE
            findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
        }else {
            findViewById<ConstraintLayout>(R.id.ll_network_not_available).visibility = View.GONE
            rcvDevice.visibility = View.VISIBLE
            // Rows are added to whatever the adapter already holds, so a second successful load
            // extends the list rather than replacing it; if dataList is null, nothing is added,
            // but the adapter is still notified.
            rcvDeviceAdapter.dataList?.addAll(data)
            rcvDeviceAdapter.notifyDataSetChanged()
        }
    }


    override fun getDeviceListDataFailure(msg: String) {
        if (isFinishing) {
            return
        }
        // Failure only logs and hides the loading UI; the banner and list keep their current
        // visibility.
        Log.i("TAG", "getDeviceListDataFailure: ")
        hideLoadingUI()
    }

}
