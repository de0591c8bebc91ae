/*
 * Edits one combined command received in the "data" extra (its name, run count and ordered task
 * list), then checks and saves it, or deletes it, through the presenter. initData keeps a Gson
 * deep copy of the incoming bean as a snapshot, copies the tasks into the adapter list and binds
 * the RecyclerView. setListener wires the title bar, the dialogs, item taps, swipe delete and
 * manual drag sorting. Each removal and swap is applied to both the bean's task list and the
 * adapter's list so that positions stay aligned. Saving runs checkCanAdd, then the presenter's
 * existence check, whose success callback copies the adapter order into the bean and calls
 * saveCommand.
 */
package com.mivato.conversation.view.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.mivato.common.rcv.decoration.LinearDividerDecoration
import com.mivato.conversation.R
import com.mivato.conversation.bean.CmdTaskBean
import com.mivato.conversation.bean.CmdType
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.conversation.contract.ICommandEditContract
import com.mivato.conversation.listener.OnRecyclerItemClickListener
import com.mivato.conversation.presenter.CommandEditPresenter
import com.mivato.conversation.view.adapter.RcvAddSceneAdapter
import com.mivato.conversation.view.dialog.NormalDialog
import com.mivato.conversation.view.dialog.TaskTimeDialog
import com.mivato.conversation.view.widget.SwipeRecyclerView
import com.mivato.network.util.NetworkStateHelper
import com.mivato.pub.base.WTActivity
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.ext.clickWithTriggerCheckNet
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.widget.TitleBar

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommandEditActivity : WTActivity<ICommandEditContract.IView, CommandEditPresenter>(),
    ICommandEditContract.IView {

    /**
     * Request code for the name screen; onActivityResult matches results against it.
     */
    private val START_NAME_SET_ACTIVITY = 3
    private val START_FREQUENCY_SET_ACTIVITY = 4

    /**
     * Name as loaded by initData; verifyCommandExistsSuccess compares it with the current name so
     * that an unchanged name is not reported as a duplicate.
     */
    private lateinit var oldName: String
    private lateinit var mTvConditionTitle: TextView
    private lateinit var titleBar: TitleBar
    /**
     * Snapshot of the bean as first received, taken only while this is null, so it survives
     * onNewIntent reloads. It is used for the unsaved-changes check and is returned when changes
     * are discarded.
     */
    private var mOldScenesCommandBean: PersonSceneCmdExtend? = null
    /**
     * Working copy that every edit writes into and that is sent to the presenter and returned to
     * the caller.
     */
    lateinit var mScenesCommandBean: PersonSceneCmdExtend

    lateinit var mRcvTaskList: SwipeRecyclerView
    lateinit var mRcvTaskListAdapter: RcvAddSceneAdapter
    /**
     * Separate list filled from the bean's tasks and handed to the adapter, so removals from the
     * bean's list do not carry over on their own.
     */
    private val adapterList = mutableListOf<CmdTaskBean>()
    /**
     * Guards against stacking a second divider decoration when initData runs again from
     * onNewIntent.
     */
    private var dividerAdded = false
    override fun initLayoutId(): Int {
        return R.layout.activity_command_edit
    }

    override fun initView() {
        titleBar = findViewById(R.id.tb_command_edit)
        mTvConditionTitle = findViewById(R.id.tv_condition_detail_desc)
        mRcvTaskList = findViewById(R.id.rcv_task_list)
    }

    override fun initData() {
        intent.apply {
            // Throws ClassCastException if the "data" extra is missing or of another type, because
            // the cast is not a safe cast.
            mScenesCommandBean = getSerializableExtra("data") as PersonSceneCmdExtend
            mOldScenesCommandBean ?: let {
                // A JSON round trip produces an independent object, so later edits to
                // mScenesCommandBean leave the snapshot unchanged.
                mOldScenesCommandBean = Gson().fromJson(
                    Gson().toJson(mScenesCommandBean),
                    PersonSceneCmdExtend::class.java
                )
            }
            oldName = mScenesCommandBean.name
            mTvConditionTitle.text = mScenesCommandBean.name
            // Maps runTimes 1, 2 and 3 to the same labels the frequency dialog sets. Any other
            // value shows a blank label.
            when (mScenesCommandBean.runTimes) {
                1 -> {
                    findViewById<TextView>(R.id.tv_frequency_set).text = "执行一次"
                }
                2 -> {
                    findViewById<TextView>(R.id.tv_frequency_set).text = "执行两次"
                }
                3 -> {
                    findViewById<TextView>(R.id.tv_frequency_set).text = "执行三次"

                }
                else -> {
                    findViewById<TextView>(R.id.tv_frequency_set).text = " "
                }
            }
            // Appends to the existing contents, which is why onNewIntent clears adapterList before
            // calling back into this method.
            adapterList.addAll(mScenesCommandBean.cmdTaskBeanList)

            mRcvTaskListAdapter =
                RcvAddSceneAdapter(getContext(), adapterList as MutableList<CmdTaskBean>)
            mRcvTaskList.setLayoutManager(LinearLayoutManager(this@CommandEditActivity))
            if (!dividerAdded) mRcvTaskList.addItemDecoration(
                LinearDividerDecoration.Builder()
                    .setWidth(
                        resources.getDimensionPixelSize(R.dimen.px2)
                    )
                    .setFirstItemTop(false)
                    .setColor(resources.getColor(R.color.divide_line_color_ffededed))
                    .setLastItemBottom(true)
                    .setMarginLeft(resources.getDimensionPixelSize(R.dimen.px32))
                    .setMarginRight(resources.getDimensionPixelSize(R.dimen.px32))
                    .build()
            )
            // Set even when the decoration was already added, so later runs skip the builder.
            dividerAdded = true
            mRcvTaskList.setAdapter(mRcvTaskListAdapter)
            // Scrolls to the last task; with three tasks the target position is 2.
            mRcvTaskList.scrollToPosition(mScenesCommandBean.cmdTaskBeanList.size - 1)
        }

    }

    override fun setListener() {
        //删除命令
        findViewById<TextView>(R.id.tv_task_delete).clickWithTriggerCheckNet {
            // The command is deleted only after the user confirms; the result arrives in
            // deleteCommandSuccess or deleteCommandFailure.
            NormalDialog.newInstance("确定删除该组合命令", "删除后，已经设置的任务将无法\n继续执行")
                .setDialogGravity(Gravity.CENTER)
                .setBtnPositiveText("删除")
                .setBtnPositiveTextColor(resources.getColor(R.color.bg_color_ffe9614d))
                .setBtnPositiveOnClickListener {
                    presenter?.deleteCommand(mScenesCommandBean)
                }.show(supportFragmentManager)

        }
        // The save button first validates locally, then asks the presenter whether a command with
        // this performer and name exists. Saving continues in verifyCommandExistsSuccess.
        titleBar.tvRight.clickWithTrigger {
            if (checkCanAdd()) {
                presenter?.verifyCommandExists(
                    mScenesCommandBean.performer,
                    mScenesCommandBean.name
                )
            }
        }
        titleBar.ivLeft.clickWithTrigger {
            onBackPressed()
        }
        // 命令名
        findViewById<ConstraintLayout>(R.id.cl_condition_detail).apply {
            clickWithTrigger() {
                // The current name is passed as the starting value; the edited name comes back
                // through onActivityResult under the same key.
                var intent = Intent(this@CommandEditActivity, CommandNameSetActivity::class.java)
                intent.putExtra("commandName", mScenesCommandBean.name)
                this@CommandEditActivity.startActivityForResult(intent, START_NAME_SET_ACTIVITY)
            }
        }
        // 执行次数
        findViewById<ConstraintLayout>(R.id.cl_frequency_set).apply {
            clickWithTrigger {
                // The dialog receives the label currently shown. Each choice updates both the
                // label and runTimes, so the two stay consistent.
                val dialog = TaskTimeDialog.newInstance(
                    this@CommandEditActivity.findViewById<TextView>(R.id.tv_frequency_set).text.toString()
                )
                dialog.setOnOneSetListener {
                    this@CommandEditActivity.findViewById<TextView>(R.id.tv_frequency_set).text = "执行一次"
                    mScenesCommandBean.runTimes = 1
                }
                dialog.setOnTwoSetListener {
                    this@CommandEditActivity.findViewById<TextView>(R.id.tv_frequency_set).text = "执行两次"
                    mScenesCommandBean.runTimes = 2
                }
                dialog.setOnThreeSetListener {
                    this@CommandEditActivity.findViewById<TextView>(R.id.tv_frequency_set).text = "执行三次"
                    mScenesCommandBean.runTimes = 3
                }
                dialog.show(supportFragmentManager)
            }
        }

        // 列表点击
        mRcvTaskList.addOnItemTouchListener(object : OnRecyclerItemClickListener(mRcvTaskList) {
            override fun onItemClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                // Taps on the footer row do nothing. Normal rows open the function editor and
                // every other row type opens the time editor, each with type 2, the whole bean and
                // the tapped position.
                if (vh is RcvAddSceneAdapter.FootViewHolder) {
                    return
                } else if (vh is RcvAddSceneAdapter.NormalViewHolder) {
                    var intent =
                        Intent(this@CommandEditActivity, TaskFunctionChangedActivity::class.java)
                    intent.putExtra("type", 2)
                    intent.putExtra("data", mScenesCommandBean)
                    intent.putExtra("position", vh.adapterPosition)
                    startActivity(intent)
                } else {
                    var intent =
                        Intent(this@CommandEditActivity, TaskTimeChangedActivity::class.java)
                    intent.putExtra("type", 2)
                    intent.putExtra("data", mScenesCommandBean)
                    intent.putExtra("position", vh.adapterPosition)
                    startActivity(intent)
                }
            }


            override fun onItemDeleteClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                val x: Float = e.rawX
                val y: Float = e.rawY
                // Resets the row background before the row is removed.
                vh.itemView.setBackgroundColor(resources.getColor(R.color.bg_color_fff8f9fb))
                // The same position is removed from the bean's list and from the adapter's list,
                // keeping both in the same order. RecyclerView is then notified of that single
                // removal.
                mScenesCommandBean.cmdTaskBeanList.removeAt(vh.adapterPosition)
                mRcvTaskListAdapter.dataList.removeAt(vh.adapterPosition)
                mRcvTaskListAdapter.notifyItemRemoved(vh.adapterPosition)
                mRcvTaskList.scrollRight()
            }

            // Drag is started here by hand because isLongPressDragEnabled returns false. Footer
            // rows cannot be dragged.
            override fun onItemLongClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                if (vh is RcvAddSceneAdapter.FootViewHolder) {
                    return
                } else {
                    mItemTouchHelper.startDrag(vh)
                }
            }
        })
        // 拖动排序
        mItemTouchHelper =
            ItemTouchHelper(object : ItemTouchHelper.Callback() {
                // Both branches allow only vertical drag and no swipe direction.
                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is GridLayoutManager) {
                        return makeMovementFlags(
                            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                            0
                        )
                    }
                    return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Moves are made one step at a time with adjacent swaps, applied to both
                    // lists. Example: from 1 to 3 swaps (1,2) and then (2,3), so the item ends at
                    // 3. From 3 to 1 swaps (3,2) and then (2,1).
                    val fromPosition = viewHolder.adapterPosition
                    val toPosition = target.adapterPosition
                    // A target equal to the data size is the row just past the data, such as the
                    // footer; nothing moves there, but true is still returned.
                    if (!(mRcvTaskListAdapter.dataList != null && toPosition == mRcvTaskListAdapter.dataList!!.size)) {
                        if (fromPosition < toPosition) {
                            // 分别把中间所有的item的位置重新交换
                            if (fromPosition < toPosition) {
                                for (i in fromPosition until toPosition) {
                                    Collections.swap(mRcvTaskListAdapter.dataList, i, i + 1)
                                    Collections.swap(mScenesCommandBean.cmdTaskBeanList, i, i + 1)
                                }
                            }
                        } else {
                            for (i in fromPosition downTo toPosition + 1) {
                                Collections.swap(mRcvTaskListAdapter.dataList, i, i - 1)
                                Collections.swap(mScenesCommandBean.cmdTaskBeanList, i, i - 1)
                            }
                        }
                        mRcvTaskListAdapter.notifyItemMoved(fromPosition, toPosition)
                    }
                    return true
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    Log.i("TAG", "onSwiped: ")
                }

                override fun onSelectedChanged(
                    viewHolder: RecyclerView.ViewHolder?,
                    actionState: Int
                ) {
                    // Gray marks the row while it is being dragged; clearView resets it to
                    // transparent when the gesture ends.
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        viewHolder!!.itemView.setBackgroundColor(Color.LTGRAY)
                    }
                    super.onSelectedChanged(viewHolder, actionState)
                }

                override fun clearView(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ) {
                    super.clearView(recyclerView, viewHolder)
                    viewHolder.itemView.setBackgroundColor(0)
                }

                override fun isLongPressDragEnabled(): Boolean {
                    return false
                }
            })
        mItemTouchHelper.attachToRecyclerView(mRcvTaskList)
    }

    lateinit var mItemTouchHelper: ItemTouchHelper

    /**
     * result true means the presenter found an existing command. That blocks saving only when the
     * name differs from oldName.
     */
    override fun verifyCommandExistsSuccess(result: Boolean) {
        if (result) {
            // 编辑状态下名称未改动时不判断命令是否重名
            if (oldName == mScenesCommandBean.name) {
            } else {
                // The duplicate-name dialog is shown from a coroutine on the main dispatcher. The
                // return stops the save.
                GlobalScope.launch(Dispatchers.Main) {
                    NormalDialog.newInstance("命令已存在,请修改", "")
                        .setTvMsgVisibility(View.GONE)
                        .setBtnNegativeVisibility(View.GONE)
                        .setDialogGravity(Gravity.CENTER)
                        .setBtnPositiveOnClickListener { }
                        .show(supportFragmentManager)
                }
                return
            }
        }
        // The adapter's current order is copied into the bean as a separate list just before
        // saving.
        mScenesCommandBean.cmdTaskBeanList =
            (mRcvTaskListAdapter.dataList as MutableList<CmdTaskBean>).toMutableList()
        // On success, saveCommandSuccess sends the bean back and finishes.
        presenter?.saveCommand(mScenesCommandBean)
    }

    /**
     * Returns the working bean with isDelete false.
     */
    override fun saveCommandSuccess(data: PersonSceneCmdExtend) {
        editorSuccess()
    }


    override fun deleteCommandSuccess(data: PersonSceneCmdExtend) {
        // Returns the deleted bean with isDelete true, so the caller can drop it from its list.
        editorSuccess(true)
    }

    override fun saveCommandFailure(msg: String) {

    }

    override fun verifyCommandExistsFailure(msg: String) {

    }

    override fun deleteCommandFailure(msg: String) {
    }

    override fun onBackPressed() {

        // Compares the snapshot with the current bean using ==, so the bean's equals decides
        // whether anything changed. Changes prompt a confirmation before the original is returned.
        if (mOldScenesCommandBean == null || mOldScenesCommandBean == mScenesCommandBean) {
            editorSuccess()
        } else {
            NormalDialog.newInstance("提示", "组合命令未保存,是否退出")
                .setDialogGravity(Gravity.CENTER)
                .setBtnPositiveText("确定")
                .setBtnPositiveOnClickListener {
                    editorSuccessNotChanged()
                }.show(supportFragmentManager)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that initData reads the new "data" extra. The adapter list
        // is cleared to avoid duplicating tasks.
        setIntent(intent)
        adapterList.clear()
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code is accepted. The name changes only when a non-null "commandName" extra
        // comes back for the name request.
        if (requestCode == START_NAME_SET_ACTIVITY && data != null && data.hasExtra("commandName")
            && data.getStringExtra("commandName") != null
        ) {
            val commandName = data.getStringExtra("commandName")
            mTvConditionTitle.text = commandName
            mScenesCommandBean.name = commandName
        }
    }

    /**
     * Both finish paths set result code 2 and attach a bean and an isDelete flag for
     * CommandManageActivity.
     */
    private fun editorSuccess(isDelete: Boolean = false) {
        // 带回当前数据返回列表
        var intent = Intent(this, CommandManageActivity::class.java)
        intent.putExtra("data", mScenesCommandBean)
        intent.putExtra("isDelete", isDelete)
        setResult(2, intent)
        finish()
    }

    private fun editorSuccessNotChanged() {
        // 放弃修改，带回原数据返回列表
        var intent = Intent(this, CommandManageActivity::class.java)
        // Sends back the snapshot taken in initData, discarding edits to the working bean.
        intent.putExtra("data", mOldScenesCommandBean)
        intent.putExtra("isDelete", false)
        setResult(2, intent)
        finish()
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast. The checks
     * are network, non-empty name, non-empty task list, at least one BASE_CMD task, and a total
     * delay within the limit.
     */
    private fun checkCanAdd(): Boolean {
        if (!NetworkStateHelper.SINGLETON.isAvailable()) {
            ToastUtil.show("网络异常，请稍后再试")
            return false
        }
        if (TextUtils.isEmpty(mTvConditionTitle.text.toString())) {
            ToastUtil.show("请添加文本命令")
            return false
        }
        val mScenesCommand = mScenesCommandBean
        if (mScenesCommand.cmdTaskBeanList.isEmpty()) {
            ToastUtil.show("请至少添加一个执行任务")
            return false
        }
        // 用于判断是否存在普通命令
        var isExistNormal = false
        val taskList = mScenesCommand.cmdTaskBeanList
        for (taskBean in taskList) {
            when (taskBean.taskType) {
                CmdType.BASE_CMD -> isExistNormal = true
                else -> {}
            }
        }
        if (!isExistNormal) {
            ToastUtil.show("请至少添加一个执行任务")
            return false
        }
        // Adds up delayTime over RESERVED_CMD tasks only and skips missing beans or values. The
        // limit is 24*60*60 = 86,400, which the toast calls 24 hours, so delayTime counts seconds.
        // Two delays of 50,000 give 100,000 and are rejected.
        var delayTotal = 0L
        taskList.forEach {
            if (it.taskType == CmdType.RESERVED_CMD) {
                if (it.delayTimeCmdBean?.delayTime != null) {
                    delayTotal += it.delayTimeCmdBean!!.delayTime!!
                }
            }
        }

        if (delayTotal > 24 * 60 * 60L) {
            ToastUtil.show("延时总时间不能超过24小时")
            return false
        }

        return true

    }
}
