/*
 * Edits a group scene command, which has a name, a visibility role, a run count and an ordered
 * task list, and submits it through the presenter. initData loads a GrpSceneCmdExtend from the
 * "data" extra, or creates an empty one, and binds its task list to the adapter. setListener wires
 * up several inputs: the name and role screens (results arrive in onActivityResult), the run-count
 * dialog, task editing screens, deletion, and drag reordering. Saving runs checkCanAdd, then
 * verifyCommandExists, then addScenesCommandData, then optionally markCommandOrNot, and ends in
 * createSuccess, which returns the bean to the caller and finishes. initData dereferences
 * mRcvTaskList, so initView must have run before it.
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
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.contract.IGroupCmdAddContract
import com.mivato.conversation.listener.OnRecyclerItemClickListener
import com.mivato.conversation.presenter.GroupCmdAddPresenter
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
 * Acts as both the host screen and the contract view, so the presenter reports every server answer
 * back through the override methods below.
 */
class GroupCmdAddActivity :
    WTActivity<IGroupCmdAddContract.IView, GroupCmdAddPresenter>(),
    IGroupCmdAddContract.IView {

    /**
     * Role value from the role screen. It starts at 0, changes only from that screen's result, and
     * is copied into the bean at save time.
     */
    private var grpOtherShow = 0

    /**
     * Stops a second divider decoration from stacking up when initData runs again from
     * onNewIntent.
     */
    private var dividerAdded = false

    /**
     * The command being built. Name, role, run count and task list all end up here, and it is what
     * gets sent to the presenter and returned as the result.
     */
    lateinit var mGrpSceneCmdExtend: GrpSceneCmdExtend // 场景数据对象

    /**
     * Request code matched in onActivityResult to pick up the "role" extra.
     */
    private val START_ROLE_SET_ACTIVITY = 5 // 触发角色设置

    /**
     * Request code matched in onActivityResult to pick up the "commandName" extra.
     */
    private val START_NAME_SET_ACTIVITY = 3 // 触发名称设置

    /**
     * Stays -1 until initData runs. It becomes 0 when the intent has no "GROUP_ID", and it is
     * replaced by the bean's grpId when an existing command is passed in.
     */
    var groupId: Long = -1L // 分组ID

    /**
     * Stays true only while nothing has been loaded or changed. While it is true, leaving skips
     * the unsaved-changes dialog.
     */
    private var isOrigin = true // 是否未做过修改

    private lateinit var titleBar: TitleBar // 顶部操作栏

    private lateinit var clConditionDetail: ConstraintLayout // 条件详情控件

    private lateinit var clTaskTime: ConstraintLayout // 触发规则控件

    lateinit var mRcvTaskList: SwipeRecyclerView // 任务列表

    lateinit var mRcvAddSceneAdapter: RcvAddSceneAdapter

    lateinit var mItemTouchHelper: ItemTouchHelper

    override fun initLayoutId(): Int {
        return R.layout.activity_group_command_add
    }

    override fun initData() {
        // Falls back to 0 when the extra is missing.
        groupId = intent.getLongExtra("GROUP_ID",0L) // 获取分组ID
        // The presence of "data" decides between edit mode and create mode.
        val cmdObject = intent.getSerializableExtra("data")
        if (cmdObject != null) {
            isOrigin = false
            // Reads the extra again and casts it. A Serializable of another type would throw
            // ClassCastException here.
            mGrpSceneCmdExtend = intent.getSerializableExtra("data") as GrpSceneCmdExtend // 携带的场景对象
            groupId = mGrpSceneCmdExtend.grpId
        } else {
            // Create mode starts from an empty bean tagged with the current group id.
            mGrpSceneCmdExtend = GrpSceneCmdExtend()
            mGrpSceneCmdExtend.grpId = groupId

        }
        // The adapter is built over the bean's task list, so deletes and drags below act on the
        // data being saved.
        mRcvAddSceneAdapter = RcvAddSceneAdapter(getContext(), mGrpSceneCmdExtend.cmdTaskBeanList)
        mRcvTaskList.layoutManager = LinearLayoutManager(this)
        // The divider is added only on the first call. Later calls from onNewIntent reuse it.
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
        // After the adapter is attached, the list scrolls to its last item, for example position 3
        // for four tasks, or 0 when the list is null.
        mRcvTaskList.adapter = mRcvAddSceneAdapter
        // 默认滑动到最下方
        mRcvTaskList.scrollToPosition(mGrpSceneCmdExtend.cmdTaskBeanList?.size?.minus(1) ?: 0)

    }

    /**
     * 初始化视图
     */
    override fun initView() {
        // 获取相应控件对象
        titleBar = findViewById(R.id.tb_command_add)
        clConditionDetail = findViewById(R.id.cl_condition_detail)
        clTaskTime = findViewById(R.id.cl_frequency_set)
        // initData uses this view, so the lookup here must happen before it.
        mRcvTaskList = findViewById(R.id.rcv_task_list)
    }

    /**
     * 设置监听事件
     */
    override fun setListener() {
        // 名称设置
        clConditionDetail.clickWithTrigger {
            // Sends the current label text so the name screen can start with the existing name.
            val intent = Intent(this@GroupCmdAddActivity, CommandNameSetActivity::class.java)
            intent.putExtra(
                "commandName",
                clConditionDetail.findViewById<TextView>(R.id.tv_condition_detail_desc).text
            )
            startActivityForResult(intent, START_NAME_SET_ACTIVITY)
        }

        // 角色设置
        findViewById<View>(R.id.cl_condition_role).clickWithTrigger {
            val intent = Intent(
                this@GroupCmdAddActivity,
                CommandRoleSetActivity::class.java
            )
            // Sends the bean's stored role so the role screen can show the current choice.
            intent.putExtra("role", mGrpSceneCmdExtend.grpOtherShow)
            startActivityForResult(intent, START_ROLE_SET_ACTIVITY)
        }

        // 次数设置
        clTaskTime.clickWithTrigger {
            // The dialog is seeded with the current label. Each of its three options writes a
            // matching label and sets times to 1, 2 or 3.
            val dialog = TaskTimeDialog.newInstance(findViewById<TextView>(R.id.tv_frequency_set).text.toString())
            dialog.setOnOneSetListener {
                findViewById<TextView>(R.id.tv_frequency_set).text = "执行一次"
                // times is read only at save time, when it is copied into runTimes.
                times = 1
            }
            dialog.setOnTwoSetListener {
                findViewById<TextView>(R.id.tv_frequency_set).text = "执行两次"
                times = 2
            }
            dialog.setOnThreeSetListener {
                findViewById<TextView>(R.id.tv_frequency_set).text = "执行三次"
                times = 3
            }
            dialog.show(supportFragmentManager)
        }

        // Local checks come first. The presenter's reply arrives in verifyCommandExistsSuccess,
        // and only a "not existing" answer leads on to the actual add.
        titleBar.tvRight.clickWithTrigger {
            if (checkCanAdd()) {
                presenter?.verifyCommandExists(groupId,clConditionDetail.findViewById<TextView>(R.id.tv_condition_detail_desc).text.toString())
            }
        }
        titleBar.ivLeft.clickWithTrigger {
            // The title-bar back button goes through onBackPressed so the unsaved-changes
            // confirmation applies here too.
            onBackPressed()
        }
        mRcvTaskList.addOnItemTouchListener(object :OnRecyclerItemClickListener(mRcvTaskList) {
            override fun onItemClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                // The footer row is ignored. NormalViewHolder rows open
                // TaskFunctionChangedActivity and all other rows open TaskTimeChangedActivity, and
                // both receive type 3, the whole bean and the row position.
                if (vh !is RcvAddSceneAdapter.FootViewHolder) {
                    if (vh is RcvAddSceneAdapter.NormalViewHolder) {
                        val intent = Intent(this@GroupCmdAddActivity, TaskFunctionChangedActivity::class.java)
                        intent.putExtra("type",3)
                        intent.putExtra("data",mGrpSceneCmdExtend)
                        intent.putExtra("position",vh.adapterPosition)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@GroupCmdAddActivity, TaskTimeChangedActivity::class.java)
                        intent.putExtra("type",3)
                        intent.putExtra("data",mGrpSceneCmdExtend)
                        intent.putExtra("position",vh.adapterPosition)
                        startActivity(intent)
                    }
                }
            }

            // Removes the task at the row's adapter position from the bean's list and then
            // notifies the adapter of the same position, so the data and the view stay in step.
            override fun onItemDeleteClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                val rawX = e.rawX
                val rawY = e.rawY
                vh.itemView.setBackgroundColor(resources.getColor(R.color.bg_color_fff8f9fb))
                (mGrpSceneCmdExtend.cmdTaskBeanList as MutableList<CmdTaskBean>).removeAt(vh.adapterPosition)
                mRcvAddSceneAdapter.notifyItemRemoved(vh.adapterPosition)
                mRcvTaskList.scrollRight()
            }

            override fun onItemLongClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                // The footer cannot be dragged. Because long-press drag is disabled below, this
                // explicit startDrag is the only way to start a reorder.
                if (vh is RcvAddSceneAdapter.FootViewHolder ) return
                mItemTouchHelper.startDrag(vh)
            }

        })

        mItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Both branches give the same result: vertical dragging in any layout, and no
                // swipe directions, so onSwiped only logs.
                val dragFlags =
                    if (recyclerView.layoutManager is GridLayoutManager)
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN
                    else
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN

                val swipeFlags =
                    if (recyclerView.layoutManager is GridLayoutManager)
                        0
                    else
                        0
                return makeMovementFlags(dragFlags, swipeFlags)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition

                // A target equal to dataList.size is the footer after the last task. For example,
                // with three tasks the footer sits at 3, and dropping there changes nothing,
                // though true is still returned.
                if (mRcvAddSceneAdapter.dataList != null && toPosition == mRcvAddSceneAdapter.dataList.size){
                    // 最后一项不允许拖动
                } else {
                    // Moves the item by adjacent swaps so the other items shift by one, matching
                    // notifyItemMoved. For example, from 1 to 3 swaps (1,2) and then (2,3).
                    if (fromPosition < toPosition) {
                        for (i in fromPosition until toPosition) {
                            Collections.swap(mRcvAddSceneAdapter.dataList, i, i + 1)
                        }
                    } else {
                        // The upward case mirrors this: from 3 to 1 swaps (3,2) and then (2,1).
                        for (i in fromPosition downTo toPosition + 1) {
                            Collections.swap(mRcvAddSceneAdapter.dataList, i, i - 1)
                        }
                    }
                    mRcvAddSceneAdapter.notifyItemMoved(fromPosition, toPosition)
                }

                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                Log.i("TAG", "onSwiped: ")
            }

            // 拖拽状态改变
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                // A non-idle state always comes with the selected holder, so the forced unwrap
                // holds. The gray background marks the dragged row.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE){
                    viewHolder!!.itemView.setBackgroundColor(Color.LTGRAY)

                }
                super.onSelectedChanged(viewHolder, actionState)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // Clears the drag highlight by setting a transparent background once the row is
                // released.
                viewHolder.itemView.setBackgroundColor(0)
            }

            /**
             * 禁用长按拖拽
             *
             * 由于此处做到的效果 是主动调用开始拖拽
             * 所以这里需要禁用长按拖拽
             * 如果需要长按拖拽，就可以直接判断拖拽状态
             */
            override fun isLongPressDragEnabled() : Boolean{
                // Turned off so dragging starts only from onItemLongClick.
                return false
            }

        })

        mItemTouchHelper.attachToRecyclerView(mRcvTaskList)
    }

    /**
     * 次数
     */
    var times = 1

    /**
     * 返回时未被子页面处理则弹窗确认
     */
    override fun onBackPressed() {
        // If no child handler consumes the back press, the activity falls back to the
        // confirm-or-leave logic.
        if (!BackHandlerHelper.handleBackPress(this)) {
            showDialog()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Setting the new intent first lets initData read its extras and rebuild the bean and
        // adapter from it.
        setIntent(intent)
        initData()
    }

    /**
     * 条件名称，限制，次数设置完毕返回数据接收
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Applies a name only when a non-null string came back. It updates the label and the bean
        // and marks the form as modified.
        if (requestCode == START_NAME_SET_ACTIVITY) {
            if (data != null && data.hasExtra("commandName") && data.getStringExtra(
                    "commandName"
                ) != null
            ) {
                val cmdName = data.getStringExtra("commandName")
                clConditionDetail.findViewById<TextView>(R.id.tv_condition_detail_desc)
                    .text = cmdName
                mGrpSceneCmdExtend.name = cmdName
                isOrigin = false
            }
        } else if (requestCode == START_ROLE_SET_ACTIVITY) {
            // A role of 0 is labelled as self-only, and any other value is labelled as group
            // members.
            if (data != null && data.hasExtra("role")) {
                val role = data.getIntExtra("role", -1)
                grpOtherShow = role
                mGrpSceneCmdExtend.grpOtherShow = grpOtherShow
                isOrigin = false
                if (role == 0) {
                    findViewById<TextView>(R.id.tv_condition_role_desc).text = "仅我自己"
                } else {
                    findViewById<TextView>(R.id.tv_condition_role_desc).text = "群内成员"
                }
            }
        }
    }

    /**
     * 验证命令是否存在成功回调
     */
    override fun verifyCommandExistsSuccess(result: Boolean) {
        // Posting to Dispatchers.Main ensures the "already exists" dialog is shown on the UI
        // thread. The dialog has only a confirm button, and the command is not saved.
        if (result) {
            //命令已存在 弹窗
            GlobalScope.launch(Dispatchers.Main) {
                NormalDialog
                    .newInstance("命令已存在,请修改","")
                    .setTvMsgVisibility(View.GONE)
                    .setBtnNegativeVisibility(View.GONE)
                    .setDialogGravity(Gravity.CENTER)
                    .setBtnPositiveOnClickListener { }
                    .show(supportFragmentManager)
            }
        } else {
            // 将数据保存到本地内存也就是对象中
            mGrpSceneCmdExtend.name = clConditionDetail.findViewById<TextView>(R.id.tv_condition_detail_desc)
                .text.toString()
            // Copies the label text, the chosen run count and the role into the bean before it is
            // submitted.
            mGrpSceneCmdExtend.runTimes = times
            mGrpSceneCmdExtend.grpOtherShow = grpOtherShow
            //调用新增分组命令接口
            presenter?.addScenesCommandData(groupId, mGrpSceneCmdExtend)
        }
    }

    override fun verifyCommandExistsFailure(msg: String) {
    }

    /**
     * 新增场景成功
     */
    override fun addScenesCommandDataSuccess(data: GrpSceneCmdExtend) {
        // Replaces the bean with the returned one so the result carries the saved data. Declining
        // finishes at once, and accepting asks the presenter to mark the command as common.
        mGrpSceneCmdExtend = data
        NormalDialog.newInstance("提示", "是否添加到常用面板中", "添加", "不添加")
            .setDialogGravity(Gravity.CENTER)
            .setBtnNegativeOnClickListener {
                createSuccess(true)
            }
            .setBtnPositiveOnClickListener {
                presenter?.markCommandOrNot(data)
            }.show(supportFragmentManager)
    }

    /**
     * 标注命令成功
     */
    override fun markCommandOrNotSuccess(result: Boolean) {
        // Sets isCommon no matter what the result value is, then finishes.
        mGrpSceneCmdExtend.isCommon = true
        createSuccess(true)
    }

    override fun addScenesCommandDataFailure(msg: String) {

    }

    override fun markCommandOrNotFailed(msg: String) {
        // Still finishes as a success, because the command itself has already been created.
        createSuccess(true)
    }

    private fun showDialog() {
        // Confirmation is asked only when something changed. Confirming, or having nothing to
        // confirm, finishes with createSuccess false.
        if (!isOrigin) {
            NormalDialog.newInstance(
                "提示", "组合命令未保存,是否退出"
            )
                .setDialogGravity(Gravity.CENTER)
                .setBtnPositiveText("确定")
                .setBtnPositiveOnClickListener {
                    createSuccess(false)
                }.show(supportFragmentManager)
        } else {
            createSuccess(false)
        }
    }

    /**
     * The intent is only used as result data and is never started. The caller reads
     * "createSuccess" and "data", and the result code 0 is the value of RESULT_CANCELED.
     */
    private fun createSuccess(createSuccess: Boolean) {
        val intent = Intent(
            this@GroupCmdAddActivity, CommandManageActivity::class.java
        )
        intent.putExtra("createSuccess", createSuccess)
        intent.putExtra("data", mGrpSceneCmdExtend)
        setResult(0, intent)
        finish()
    }

    private fun checkCanAdd(): Boolean {
        // The checks run in order: network, name, tasks, then total delay. The first one that
        // fails shows a toast and stops the save.
        val isAvailable = NetworkStateHelper.SINGLETON.isAvailable()
        if (!isAvailable) {
            ToastUtil.show("网络异常，请稍后再试")
            return false
        }
        if (TextUtils.isEmpty(clConditionDetail.findViewById<TextView>(R.id.tv_condition_detail_desc).text.toString())) {
            ToastUtil.show("请添加文本命令")
            return false
        }
        // The list must be non-empty and contain at least one BASE_CMD task. Both failures show
        // the same message.
        if (mGrpSceneCmdExtend.cmdTaskBeanList.isEmpty()) {
            ToastUtil.show("请至少添加一个执行任务")
            return false
        } else {
            var isExistCmd = false
            for (item in mGrpSceneCmdExtend.cmdTaskBeanList) {
                if (item.taskType == CmdType.BASE_CMD) {
                    isExistCmd = true
                }
            }
            if (!isExistCmd) {
                ToastUtil.show("请至少添加一个执行任务")
                return false
            }
        }
        // Adds up delayTime over RESERVED_CMD tasks that have one, then compares the total with
        // 60*60*24 = 86400, which the message treats as 24 hours. For example, 50000 + 40000 =
        // 90000 is rejected.
        var delayTimeCount: Long = 0
        // 计算所有延迟时间是否超过24小时
        for (item in mGrpSceneCmdExtend.cmdTaskBeanList) {
            if (item.taskType == CmdType.RESERVED_CMD && item.delayTimeCmdBean?.delayTime != null ) {
                delayTimeCount += item.delayTimeCmdBean?.delayTime!!
            }
        }
        if (delayTimeCount > 60 * 60 * 24) {
            ToastUtil.show("延时总时间不能超过24小时")
            return false
        }
        return true
    }
}
