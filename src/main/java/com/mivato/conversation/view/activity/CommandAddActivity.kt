/*
 * Hosts the screen that builds a person-scene command: a text name, a repeat count and an ordered
 * list of tasks, then submits them. initView binds the views, initData loads the command bean from
 * the intent and attaches the task list, and setListener wires clicks, row taps, swipe-delete and
 * manual drag. Saving runs checkCanAdd, then presenter.verifyCommandExists; its callback either
 * warns about a duplicate name or calls addScenesCommandData, whose success finishes the screen
 * with the returned bean. mScenesCommandBean is shared by all of these and is replaced whole by
 * onNewIntent and by the add result.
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
import com.mivato.common.rcv.decoration.LinearDividerDecoration
import com.mivato.common.util.BackHandlerHelper
import com.mivato.conversation.R
import com.mivato.conversation.bean.CmdTaskBean
import com.mivato.conversation.bean.CmdType
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.conversation.contract.ICommandAddContract
import com.mivato.conversation.listener.OnRecyclerItemClickListener
import com.mivato.conversation.presenter.CommandAddPresenter
import com.mivato.conversation.view.adapter.RcvAddSceneAdapter
import com.mivato.conversation.view.dialog.NormalDialog
import com.mivato.conversation.view.dialog.TaskTimeDialog
import com.mivato.conversation.view.widget.SwipeRecyclerView
import com.mivato.network.util.NetworkStateHelper
import com.mivato.pub.base.WTActivity
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.widget.TitleBar
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 个人场景命令集新增activity
 */
class CommandAddActivity : WTActivity<ICommandAddContract.IView, CommandAddPresenter>(),
    ICommandAddContract.IView {
    private lateinit var titleBar: TitleBar
    private lateinit var clConditionDetail: ConstraintLayout
    private lateinit var clTaskTime: ConstraintLayout
    lateinit var mRcvTaskList: SwipeRecyclerView
    /**
     * Built in initData over mScenesCommandBean.cmdTaskBeanList; delete and drag edit this
     * adapter's dataList in place.
     */
    lateinit var mRcvTaskListAdapter: RcvAddSceneAdapter

    lateinit var mScenesCommandBean: PersonSceneCmdExtend //添加功能内部使用的数据 创建时则从服务端继续返回
    var times = 1 //重复执行次数
    /**
     * initData runs again from onNewIntent, so this flag keeps the divider decoration from being
     * stacked onto the list a second time.
     */
    private var dividerAdded = false

    override fun initLayoutId() = R.layout.activity_command_add

    /**
     * Needs initView to have run first, because it uses mRcvTaskList, a lateinit that is assigned
     * only there.
     */
    override fun initData() {
        val scenesCommandBean = intent.getSerializableExtra("data")
        if (scenesCommandBean != null) {
            // A bean passed in counts as unsaved work, so a back press asks for confirmation
            // before leaving.
            isOrigin = false
            mScenesCommandBean = (scenesCommandBean as PersonSceneCmdExtend)
        } else {
            mScenesCommandBean = PersonSceneCmdExtend().apply {
                // With no bean passed in, a fresh one is built and its performer comes from the
                // "id" extra, or -1 when that extra is absent.
                performer = intent.getLongExtra("id", -1)
            }
        }
        mRcvTaskListAdapter = RcvAddSceneAdapter(context, mScenesCommandBean.cmdTaskBeanList)
        mRcvTaskList.layoutManager = LinearLayoutManager(this)
        if (!dividerAdded) mRcvTaskList.addItemDecoration(
            LinearDividerDecoration.Builder()
                .setWidth(resources.getDimensionPixelSize(R.dimen.px2))
                .setFirstItemTop(false)
                .setColor(resources.getColor(R.color.divide_line_color_ffededed))
                .setLastItemBottom(true)
                .setMarginLeft(resources.getDimensionPixelSize(R.dimen.px32))
                .setMarginRight(resources.getDimensionPixelSize(R.dimen.px32))
                .build()
        )
        dividerAdded = true

        mRcvTaskList.adapter = mRcvTaskListAdapter
        // Jumps to the last task, so with 5 tasks it shows position 4.
        mRcvTaskList.scrollToPosition(mScenesCommandBean.cmdTaskBeanList.size - 1)
    }


    override fun initView() {
        titleBar = findViewById(R.id.tb_command_add)
        clConditionDetail = findViewById(R.id.cl_condition_detail)
        clTaskTime = findViewById(R.id.cl_frequency_set)
        mRcvTaskList = findViewById(R.id.rcv_task_list)
    }

    override fun setListener() {
        // Opens the name screen with the current name under request code 3, and onActivityResult
        // reads the reply.
        clConditionDetail.clickWithTrigger {
            val intent = Intent(this, CommandNameSetActivity::class.java)
            intent.putExtra(
                "commandName",
                clConditionDetail.findViewById<TextView>(R.id.tv_condition_detail_desc).text
            )
            startActivityForResult(intent, 3)
        }
        // The dialog gets the current frequency label, and each of its three listeners sets both
        // the label and times (1, 2 or 3) so the two stay matched.
        clTaskTime.clickWithTrigger {
            val taskTimeDialog =
                TaskTimeDialog.newInstance(
                    findViewById<TextView>(R.id.tv_frequency_set).text.toString()
                )
            taskTimeDialog.setOnOneSetListener {
                findViewById<TextView>(R.id.tv_frequency_set).text = "执行一次"
                times = 1
            }
            taskTimeDialog.setOnTwoSetListener {
                findViewById<TextView>(R.id.tv_frequency_set).text = "执行两次"
                times = 2
            }
            taskTimeDialog.setOnThreeSetListener {
                findViewById<TextView>(R.id.tv_frequency_set).text = "执行三次"
                times = 3
            }
            taskTimeDialog.show(supportFragmentManager)
        }
        // Save first runs the local checks, then asks the presenter whether the name is taken; the
        // reply arrives in verifyCommandExistsSuccess. The !! throws if performer is null.
        titleBar.tvRight.clickWithTrigger {
            if (checkCanAdd()) {
                presenter?.verifyCommandExists(
                    (mScenesCommandBean.performer)!!,
                    clConditionDetail.findViewById<TextView>(R.id.tv_condition_detail_desc).text.toString()
                )
            }
        }
        titleBar.ivLeft.clickWithTrigger {
            onBackPressed()
        }

        mRcvTaskList.addOnItemTouchListener(object :
            OnRecyclerItemClickListener(mRcvTaskList) {
            override fun onItemClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                // The footer row does nothing when tapped.
                if (vh is RcvAddSceneAdapter.FootViewHolder) return
                // 跳转至任务修改界面
                if (vh is RcvAddSceneAdapter.DelayViewHolder) {
                    // Delay rows open the time editor and all other rows open the function editor,
                    // each given the whole bean and the row position. The screens are started
                    // without a result, and onNewIntent rereads any "data" extra that is delivered
                    // back here.
                    val intent = Intent(this@CommandAddActivity, TaskTimeChangedActivity::class.java)
                    intent.putExtra("type", 1)
                    intent.putExtra("data", mScenesCommandBean)
                    intent.putExtra("position", vh.adapterPosition)
                    startActivity(intent)
                } else {
                    val intent =
                        Intent(this@CommandAddActivity, TaskFunctionChangedActivity::class.java)
                    intent.putExtra("type", 1)
                    intent.putExtra("data", mScenesCommandBean)
                    intent.putExtra("position", vh.adapterPosition)
                    startActivity(intent)
                }

            }

            override fun onItemDeleteClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                val x = e.rawX
                val y = e.rawY
                vh.itemView.setBackgroundColor(resources.getColor(R.color.bg_color_fff8f9fb))
                (mRcvTaskListAdapter.dataList as MutableList<CmdTaskBean>).removeAt(vh.adapterPosition)
                mRcvTaskListAdapter.notifyItemRemoved(vh.adapterPosition)
                mRcvTaskList.scrollRight()
            }

            override fun onItemLongClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                // Drag is started here by hand because isLongPressDragEnabled returns false, so
                // only non-footer rows can be dragged.
                if (vh is RcvAddSceneAdapter.FootViewHolder) return
                //开始拖拽
                mItemTouchHelper.startDrag(vh)
            }
        })

        // Allows vertical drag only, with no swipe flags, so swipe-to-delete is left to
        // SwipeRecyclerView and onItemDeleteClick.
        mItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            //返回可拖拽的方向
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                val swipeFlags = 0
                val manager: RecyclerView.LayoutManager? = recyclerView.layoutManager
                return if (manager is GridLayoutManager) {
                    makeMovementFlags(dragFlags, swipeFlags)
                } else {
                    makeMovementFlags(dragFlags, swipeFlags)
                }
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val originPosition = viewHolder.adapterPosition
                val targetPosition = target.adapterPosition
                // A target index equal to the list size is the footer slot after the last task;
                // the move is reported as handled but nothing changes, which keeps the footer
                // last. For example, with 3 tasks the footer sits at 3.
                if (mRcvTaskListAdapter.dataList != null && targetPosition == mRcvTaskListAdapter.dataList!!.size) {
                    return true
                }
                // Adjacent swaps move the dragged item while the others shift by one. Moving from
                // 1 to 3 swaps (1,2) then (2,3); moving from 3 to 1 swaps (3,2) then (2,1).
                if (originPosition < targetPosition) {
                    for (i in originPosition until targetPosition) {
                        Collections.swap(
                            mRcvTaskListAdapter.dataList,
                            i,
                            i + 1
                        )
                    }
                } else {
                    if (targetPosition + 1 <= originPosition) {
                        for (i in originPosition downTo targetPosition + 1) {
                            Collections.swap(
                                mRcvTaskListAdapter.dataList,
                                i,
                                i - 1
                            )
                        }
                    }
                }
                // Tells the adapter about the single move so it animates it, instead of rebinding
                // the whole list.
                mRcvTaskListAdapter.notifyItemMoved(originPosition, targetPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                Log.i("TAG", "onSwiped: ")
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                // Greys the row while it is being dragged; clearView sets the background back to
                // transparent (0) when the drag ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder!!.itemView.setBackgroundColor(Color.LTGRAY)
                }
                super.onSelectedChanged(viewHolder, actionState)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.setBackgroundColor(0)
            }

            // 是否可以长按拖动。如果返回true代表可以，返回false代表不可以
            // 1.true：itemView长按事件触发，开启拖拽
            // 2.false：即使长按了，itemView也不会触发拖动事件
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }
        })
        mItemTouchHelper.attachToRecyclerView(mRcvTaskList)

    }

    // 为false时返回前提示命令未保存
    private var isOrigin = true
    /**
     * If the helper does not consume the back press, the unsaved-changes check in showDialog
     * decides whether to confirm or leave at once.
     */
    override fun onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            showDialog()
        }
    }

    lateinit var mItemTouchHelper: ItemTouchHelper
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come before initData, because initData reads its extras from getIntent();
        // a new "data" extra replaces the current bean and rebuilds the adapter.
        setIntent(intent)
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 3 is the name screen. A non-null name updates both the label and the bean, and
        // marks the command as unsaved.
        if (requestCode == 3) {
            if (data != null && data.hasExtra("commandName") && data.getStringExtra("commandName") != null) {
                val commandName = data.getStringExtra("commandName")
                clConditionDetail.findViewById<TextView>(R.id.tv_condition_detail_desc).text =
                    commandName
                mScenesCommandBean.name = commandName
                isOrigin = false
            }
        }
    }

    override fun verifyCommandExistsSuccess(result: Boolean) {
        // true means the name already exists, so a centered, single-button dialog is shown on the
        // main dispatcher and nothing is saved.
        if (result) {
            GlobalScope.launch(Dispatchers.Main) {
                val normalDialog =
                    NormalDialog.newInstance(
                        "命令已存在,请修改",
                        ""
                    )
                normalDialog.setTvMsgVisibility(View.GONE).setBtnNegativeVisibility(View.GONE)
                    .setDialogGravity(Gravity.CENTER)
                    .setBtnPositiveOnClickListener {  }
                normalDialog.show(supportFragmentManager)
            }
        } else {
            // The name sent is taken from the label rather than from mScenesCommandBean.name,
            // together with the chosen repeat count and the current task order.
            presenter?.addScenesCommandData(
                mScenesCommandBean.performer!!,
                clConditionDetail.findViewById<TextView>(R.id.tv_condition_detail_desc).text.toString(),
                times,
                mScenesCommandBean.cmdTaskBeanList as MutableList<CmdTaskBean>
            )
        }
    }

    override fun addScenesCommandDataSuccess(data: PersonSceneCmdExtend) {
        // The bean returned by the server replaces the local one, so the caller receives the
        // created command.
        mScenesCommandBean = data
        createSuccess(true)
    }


    override fun addScenesCommandDataFailure(msg: String) {
    }

    override fun verifyCommandExistsFailure(msg: String) {
    }


    /**
     * 增加命令 增加前校验
     */
    private fun checkCanAdd(): Boolean {
        // Checks run in a fixed order and stop at the first failure with a toast: network,
        // non-empty name, non-empty task list, at least one BASE_CMD task, then total delay.
        if (!NetworkStateHelper.SINGLETON.isAvailable()) {
            ToastUtil.show("网络异常，请稍后再试")
            return false
        }
        if (TextUtils.isEmpty(clConditionDetail.findViewById<TextView>(R.id.tv_condition_detail_desc).text.toString())) {
            ToastUtil.show("请添加文本命令")
            return false
        }
        if (mScenesCommandBean.cmdTaskBeanList.isEmpty()) {
            ToastUtil.show("请至少添加一个执行任务")
            return false
        } else {
            var isHasCommand = false
            mScenesCommandBean.cmdTaskBeanList!!.forEach {
                if (it.taskType == CmdType.BASE_CMD) isHasCommand = true
            }
            if (!isHasCommand) {
                ToastUtil.show("请至少添加一个执行任务")
                return false
            }
        }
        var delayTimes = 0L
        // Only RESERVED_CMD tasks that have a delay bean are counted; the !! throws if such a bean
        // has a null delayTime.
        mScenesCommandBean.cmdTaskBeanList.forEach { cmdTaskBean ->
            if (cmdTaskBean.taskType == CmdType.RESERVED_CMD && cmdTaskBean.delayTimeCmdBean != null) {
                delayTimes += cmdTaskBean.delayTimeCmdBean?.delayTime!!
            }
        }
        // The limit is 24*3600 = 86400, which matches the 24-hour message when delays are in
        // seconds. Two delays of 50000 add up to 100000, so they are rejected.
        if (delayTimes > 24 * 3600) {
            ToastUtil.show("延时总时间不能超过24小时")
            return false
        }
        return true

    }

    /**
     * @param createSuccess 创建成功跳转至列表
     *                      放弃创建 取消退出
     */
    private fun createSuccess(createSuccess: Boolean = false) {
        // Always returns result code 0; the "createSuccess" extra tells the caller whether a
        // command was created, and "data" carries the current bean either way.
        val intent = Intent(this@CommandAddActivity, CommandManageActivity::class.java)
        intent.putExtra("createSuccess", createSuccess)
        intent.putExtra("data", mScenesCommandBean)
        setResult(0, intent)
        finish()
    }


    private fun showDialog() {
        // isOrigin becomes false only when a bean was passed in or the name was changed. Task or
        // frequency edits alone leave it true, and then the screen exits with no prompt.
        if (!isOrigin) {
            NormalDialog.newInstance("提示", "组合命令未保存,是否退出")
                .setDialogGravity(Gravity.CENTER)
                .setBtnPositiveText("确定")
                .setBtnPositiveOnClickListener { createSuccess() }.show(supportFragmentManager)
        } else {
            createSuccess()

        }
    }
}
