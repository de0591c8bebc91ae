/*
 * Edits one group scene command passed in through the "data" extra (its name, role visibility, run
 * count and ordered task list) and hands the result back to the caller with result code 2.
 * initData keeps a separate Gson copy of the incoming command so that onBackPressed can compare it
 * with the edited one and either ask before discarding changes or return at once. Name and role
 * edits come back through onActivityResult and are written into the working command. Tapping a row
 * opens a task editor, swipe-delete removes a task, and a long press starts a drag that reorders
 * the adapter's list. Saving runs checkCanAdd, then the presenter's name check, then the save
 * itself; a successful save or delete closes the screen through editorSuccess.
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
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.contract.IGroupCmdEditContract
import com.mivato.conversation.listener.OnRecyclerItemClickListener
import com.mivato.conversation.presenter.GroupCmdEditPresenter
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

/**
 * Serves as the view that GroupCmdEditPresenter calls back into, and also owns the command being
 * edited.
 */
class GroupCmdEditActivity :
    WTActivity<IGroupCmdEditContract.IView, GroupCmdEditPresenter>(),
    IGroupCmdEditContract.IView {

    /**
     * Working command that every edit changes in place; initData replaces it each time it runs,
     * which includes runs started from onNewIntent.
     */
    lateinit var mGrpSceneCmdExtend: GrpSceneCmdExtend
    private lateinit var mTvConditionTitle: TextView
    lateinit var mRcvTaskList: SwipeRecyclerView
    lateinit var mRcvAddSceneAdapter: RcvAddSceneAdapter
    lateinit var mItemTouchHelper: ItemTouchHelper
    /**
     * Snapshot taken only on the first initData; later runs from onNewIntent keep it, so
     * onBackPressed compares against the state at first load.
     */
    private var mOldScenesCommandBean: GrpSceneCmdExtend? = null
    /**
     * Keeps the divider decoration from being added again when initData reruns, since each
     * addItemDecoration call stacks one more divider.
     */
    private var dividerAdded = false
    /**
     * Name at load time; a "command exists" answer blocks saving only when the name differs from
     * this one, so resaving under the same name goes through.
     */
    private lateinit var oldName: String
    /**
     * Request codes for the two editors started for result; onActivityResult tells their replies
     * apart by these values (3 and 5).
     */
    private val START_NAME_SET_ACTIVITY = 3
    private val START_ROLE_SET_ACTIVITY = 5
    private lateinit var titleBar: TitleBar

    override fun initLayoutId(): Int {
        return R.layout.activity_group_command_edit
    }

    override fun initView() {
        titleBar =findViewById(R.id.tb_command_edit)
        mTvConditionTitle = findViewById(R.id.tv_condition_detail_desc)
        mRcvTaskList = findViewById(R.id.rcv_task_list)
    }

    //fixme 数据处理对命令执行次数、数据对象进行初始化
    override fun initData() {
        // The non-null cast throws if the extra is missing or holds another type, so the caller
        // must always supply a GrpSceneCmdExtend.
        mGrpSceneCmdExtend = intent.getSerializableExtra("data") as GrpSceneCmdExtend
        if (null == mOldScenesCommandBean) {
            // Serializing and parsing back builds a separate object, so later edits to
            // mGrpSceneCmdExtend do not reach the snapshot.
            val oldCommand = Gson().toJson(mGrpSceneCmdExtend)
            mOldScenesCommandBean = Gson().fromJson(oldCommand, GrpSceneCmdExtend::class.java)
        } else {
            // Only logs whether the kept snapshot equals the newly loaded command; the snapshot
            // itself is not replaced.
            Log.i("TAG", "initData: ${mOldScenesCommandBean!! == mGrpSceneCmdExtend}")
        }
        oldName = mGrpSceneCmdExtend.name
        // Only run counts 1 to 3 have labels; any other value shows a blank label. The same
        // mapping is used by the frequency dialog listeners.
        when (mGrpSceneCmdExtend.runTimes) {
            1 -> findViewById<TextView>(R.id.tv_frequency_set).text = "执行一次"
            2 -> findViewById<TextView>(R.id.tv_frequency_set).text = "执行两次"
            3 -> findViewById<TextView>(R.id.tv_frequency_set).text = "执行三次"
            else -> findViewById<TextView>(R.id.tv_frequency_set).text = " "
        }
        //我的角色设置
        when (mGrpSceneCmdExtend.grpOtherShow) {
            // Values 0 and 1 pick the two role labels and anything else shows blank;
            // onActivityResult writes these same two labels.
            0 -> findViewById<TextView>(R.id.tv_condition_role_desc).text = "仅我自己"
            1 -> findViewById<TextView>(R.id.tv_condition_role_desc).text = "群内成员"
            else -> findViewById<TextView>(R.id.tv_condition_role_desc).text = " "
        }
        mTvConditionTitle.text = mGrpSceneCmdExtend.name
        // The adapter gets the command's task list. Deletion edits that list directly, while
        // dragging swaps entries in the adapter's dataList.
        mRcvAddSceneAdapter =
            RcvAddSceneAdapter(
                context,
                mGrpSceneCmdExtend
                    .cmdTaskBeanList
            )
        mRcvTaskList.layoutManager = LinearLayoutManager(this)
        // Adds the divider only on the first initData call; dividerAdded is set right after it for
        // that reason.
        if (!dividerAdded) mRcvTaskList.addItemDecoration(
            LinearDividerDecoration.Builder()
                .setWidth(resources.getDimensionPixelSize(R.dimen.px2))
                .setFirstItemTop(false)
                .setColor(resources.getColor(R.color.divide_line_color_ffededed))
                .setLastItemBottom(true)
                .setMarginLeft(
                    resources
                        .getDimensionPixelSize(R.dimen.px32)
                )
                .setMarginRight(
                    resources
                        .getDimensionPixelSize(R.dimen.px32)
                )
                .build()
        )
        dividerAdded = true
        mRcvTaskList.adapter = mRcvAddSceneAdapter
        // Scrolls to the last task, so a list of 3 scrolls to position 2; a null list scrolls to
        // 0.
        mRcvTaskList.scrollToPosition(mGrpSceneCmdExtend.cmdTaskBeanList?.size?.minus(1) ?: 0)
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_task_delete).clickWithTriggerCheckNet {
            NormalDialog.newInstance("确定删除该组合命令", "删除后，已经设置的任务将无法\n继续执行")
                .setDialogGravity(Gravity.CENTER)
                .setBtnPositiveText("删除")
                .setBtnPositiveTextColor(resources.getColor(R.color.bg_color_ffe9614d))
                .setBtnPositiveOnClickListener {
                    presenter?.deleteCommand(mGrpSceneCmdExtend.grpId, mGrpSceneCmdExtend)
                    // The screen finishes with isDelete=true once deleteCommandSuccess is
                    // delivered.
                }
                .show(supportFragmentManager)
        }
        // Runs the local checks first and then asks the presenter whether the name is taken; the
        // save itself is started from verifyCommandExistsSuccess.
        titleBar.tvRight.clickWithTrigger {
            if (checkCanAdd()) {
                presenter?.verifyCommandExists(mGrpSceneCmdExtend.grpId, mGrpSceneCmdExtend.name)
            }
        }
        titleBar.ivLeft.clickWithTrigger {
            onBackPressed()
        }
        //命令名称跳转
        findViewById<ConstraintLayout>(R.id.cl_condition_detail).clickWithTrigger {
            val intent =
                Intent(
                    this@GroupCmdEditActivity,
                    CommandNameSetActivity::class.java
                )
            intent.putExtra("commandName", mGrpSceneCmdExtend.name)
            // The new name comes back in onActivityResult under START_NAME_SET_ACTIVITY and
            // updates both the title view and the command.
            startActivityForResult(intent, START_NAME_SET_ACTIVITY)
        }
        //命令角色跳转
        findViewById<ConstraintLayout>(R.id.cl_condition_role).clickWithTrigger {
            val intent = Intent(this, CommandRoleSetActivity::class.java)
            // Passes the current role so the role editor can start from it; the reply is handled
            // under START_ROLE_SET_ACTIVITY.
            intent.putExtra("role", mGrpSceneCmdExtend.grpOtherShow)
            startActivityForResult(
                intent,
                START_ROLE_SET_ACTIVITY
            )
        }
        //执行次数
        findViewById<ConstraintLayout>(R.id.cl_frequency_set).clickWithTrigger {
            // The dialog starts from the label currently shown. Each listener sets the label and
            // runTimes together so that they stay matched.
            val dialog =
                TaskTimeDialog.newInstance(
                    findViewById<TextView>(R.id.tv_frequency_set).text.toString()
                )
            dialog.setOnOneSetListener {
                findViewById<TextView>(R.id.tv_frequency_set).text = "执行一次"
                mGrpSceneCmdExtend.runTimes = 1
            }
            dialog.setOnTwoSetListener {
                findViewById<TextView>(R.id.tv_frequency_set).text = "执行两次"
                mGrpSceneCmdExtend.runTimes = 2
            }
            dialog.setOnThreeSetListener {
                findViewById<TextView>(R.id.tv_frequency_set).text = "执行三次"
                mGrpSceneCmdExtend.runTimes = 3
            }
            dialog.show(supportFragmentManager)
        }
        //命令添加删除点击事件以及短按点击事件
        mRcvTaskList.addOnItemTouchListener(object : OnRecyclerItemClickListener(mRcvTaskList) {

            // Regular task rows open the task function editor and all other rows open the delay
            // time editor. Both get type 4, the whole command and the row position, and both are
            // started without a request code, so no reply comes through onActivityResult.
            override fun onItemClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                when (vh) {
                    is RcvAddSceneAdapter.NormalViewHolder -> {
                        // Footer rows are left out in both branches, so tapping the footer opens
                        // nothing.
                        if (vh !is RcvAddSceneAdapter.FootViewHolder) {
                            //任务修改点击事件
                            val intent =
                                Intent(
                                    this@GroupCmdEditActivity,
                                    TaskFunctionChangedActivity::class.java
                                )
                            intent.putExtra(
                                "type",
                                4
                            )
                            intent.putExtra(
                                "data",
                                mGrpSceneCmdExtend
                            )
                            intent.putExtra("position", vh.adapterPosition)
                            startActivity(intent)
                        }
                    }
                    else -> {
                        if (vh !is RcvAddSceneAdapter.FootViewHolder) {
                            //延时修改点击
                            val intent =
                                Intent(
                                    this@GroupCmdEditActivity,
                                    TaskTimeChangedActivity::class.java
                                )
                            intent.putExtra(
                                "type",
                                4
                            )
                            intent.putExtra(
                                "data",
                                mGrpSceneCmdExtend
                            )
                            intent.putExtra("position", vh.adapterPosition)
                            startActivity(intent)
                        }
                    }
                }
            }

            // Removes the task at the row's position straight from the command's list, tells the
            // adapter about the removal, then calls scrollRight on the list.
            override fun onItemDeleteClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                e.rawX.toInt()
                e.rawY.toInt()
                vh.itemView
                    .setBackgroundColor(
                        resources
                            .getColor(R.color.bg_color_fff8f9fb)
                    )
                (mGrpSceneCmdExtend.cmdTaskBeanList as MutableList<CmdTaskBean>).removeAt(vh.adapterPosition)
                mRcvAddSceneAdapter.notifyItemRemoved(vh.adapterPosition)
                mRcvTaskList.scrollRight()
            }

            // Drags start only here because isLongPressDragEnabled returns false, so the footer
            // row can never be dragged.
            override fun onItemLongClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                if (vh !is RcvAddSceneAdapter.FootViewHolder) {
                    mItemTouchHelper.startDrag(vh)
                }
            }
        })

        mItemTouchHelper =
            ItemTouchHelper(object : ItemTouchHelper.Callback() {
                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int { //设置拖动标识
                    // Both branches give the same flags: drag up or down only, with no swipe
                    // direction, so onSwiped only logs.
                    return if (recyclerView.layoutManager is GridLayoutManager) {
                        makeMovementFlags(
                            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                            0
                        )
                    } else {
                        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
                    }
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean { //移动监听处理
                    // Moves the item by swapping neighbours one step at a time. For example,
                    // moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so the item lands at 4 and
                    // the items between shift up by one. Nothing is swapped when the target
                    // position equals the list size, which is the slot after the last data row,
                    // though true is still returned.
                    val oldPosition = viewHolder.adapterPosition
                    val newPosition = target.adapterPosition
                    if (newPosition != mRcvAddSceneAdapter.dataList?.size) {
                        //交换集合中的数据
                        if (oldPosition < newPosition) {
                            for (i in oldPosition until newPosition) {
                                Collections.swap(mRcvAddSceneAdapter.dataList, i, i + 1)
                            }
                        } else {
                            for (i in oldPosition downTo newPosition + 1) {
                                Collections.swap(mRcvAddSceneAdapter.dataList, i, i - 1)
                            }
                        }
                        //通知viewHolder交换
                        mRcvAddSceneAdapter.notifyItemMoved(oldPosition, newPosition)
                    }
                    return true
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    Log.i("TAG", "onSwiped: ")
                }

                // Returning false leaves onItemLongClick as the only way to start a drag, which is
                // where footer rows are filtered out.
                override fun isLongPressDragEnabled(): Boolean {
                    return false
                }

                override fun onSelectedChanged(
                    viewHolder: RecyclerView.ViewHolder?,
                    actionState: Int
                ) { //item选中状态变化回调
                    // Grays the row while it is being dragged; clearView sets the background back
                    // to 0 once the drag ends.
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        //设置选中背景为灰色
                        viewHolder!!.itemView.setBackgroundColor(Color.LTGRAY)
                    }
                    super.onSelectedChanged(viewHolder, actionState)
                }

                override fun clearView(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ) { //恢复item状态
                    super.clearView(recyclerView, viewHolder)
                    viewHolder.itemView.setBackgroundColor(0)
                }
            })

        mItemTouchHelper.attachToRecyclerView(mRcvTaskList)


    }


    override fun onBackPressed() {
        // Asks before leaving when the working command differs from the snapshot; confirming
        // returns the snapshot, so the caller gets the command as it was before editing. With no
        // changes, the working command is returned.
        if (mOldScenesCommandBean!! != mGrpSceneCmdExtend) {
            NormalDialog.newInstance("提示", "组合命令未保存,是否退出").setDialogGravity(Gravity.CENTER)
                .setBtnPositiveText("确定")
                .setBtnPositiveOnClickListener {
                    editorSuccessNotChanged()
                }.show(supportFragmentManager)
        } else {
            editorSuccess()
        }
    }

    /**
     * Replaces the stored intent so that initData reads the new "data" extra; the snapshot and the
     * divider flag are kept from the first load.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.intent = intent
        initData()
    }

    /**
     * Returns the working command with result code 2 and the isDelete flag; the target class only
     * serves as the container for the extras.
     */
    private fun editorSuccess(isDelete: Boolean = false) {
        val intent =
            Intent(this, GroupCmdManageActivity::class.java)
        intent.putExtra("data", mGrpSceneCmdExtend)
        intent.putExtra("isDelete", isDelete)
        setResult(2, intent)
        finish()
    }

    private fun editorSuccessNotChanged() {
        val intent =
            Intent(this, GroupCmdManageActivity::class.java)
        intent.putExtra("data", mOldScenesCommandBean)
        intent.putExtra("isDelete", false)
        setResult(2, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //命令名称
        if (requestCode == START_NAME_SET_ACTIVITY) {
            // Accepts only a non-null name; an empty name is still stored here, but checkCanAdd
            // rejects an empty title on save.
            if (null != data && data.hasExtra("commandName") && null != data.getStringExtra("commandName")) {
                val commandName = data.getStringExtra("commandName")!!
                mTvConditionTitle.text = commandName
                mGrpSceneCmdExtend.name = commandName
            }
            //角色设置
        } else if (requestCode == START_ROLE_SET_ACTIVITY) {
            if (null != data && data.hasExtra("role")) {
                // Any role value other than 0 shows the group-member label, and the stored value
                // uses the same extra.
                if (data.getIntExtra("role", -1) == 0) {
                    findViewById<TextView>(R.id.tv_condition_role_desc).text =
                        "仅我自己"
                } else {
                    findViewById<TextView>(R.id.tv_condition_role_desc).text =
                        "群内成员"
                }
                mGrpSceneCmdExtend.grpOtherShow = data.getIntExtra("role", 0)
            }
        }

    }

    override fun verifyCommandExistsSuccess(result: Boolean) {
        // Blocks only when the name exists and has been changed. The dialog is launched on the
        // main dispatcher, so it is shown on the UI thread whichever thread calls this back.
        if (result && oldName != mGrpSceneCmdExtend.name) {
            GlobalScope.launch(Dispatchers.Main) {
                NormalDialog.newInstance("命令已存在,请修改", "")
                    .setTvMsgVisibility(View.GONE)
                    .setBtnNegativeVisibility(View.GONE)
                    .setDialogGravity(Gravity.CENTER)
                    .setBtnPositiveOnClickListener {
                    }
                    .show(this@GroupCmdEditActivity.supportFragmentManager)
            }
        } else {
            presenter?.saveCommand(mGrpSceneCmdExtend)
        }

    }

    /**
     * Does nothing on failure, so the screen stays open and the user can tap save again.
     */
    override fun verifyCommandExistsFailure(msg: String) {

    }

    override fun saveCommandSuccess(data: GrpSceneCmdExtend) {
        editorSuccess()
    }

    /**
     * A failed save leaves the screen and the edited command as they are.
     */
    override fun saveCommandFailure(msg: String) {

    }

    override fun deleteCommandSuccess(data: GrpSceneCmdExtend) {
        editorSuccess(true)
    }

    /**
     * Shows the message and keeps the screen open; only deleteCommandSuccess closes it, with
     * isDelete set to true.
     */
    override fun deleteCommandFailure(msg: String) {
        ToastUtil.show(msg)
    }

    /**
     * Runs its checks in order (network, non-empty title, non-empty task list, at least one
     * BASE_CMD task, total delay) and returns false with a toast at the first one that fails.
     */
    private fun checkCanAdd(): Boolean {
        return when {
            !NetworkStateHelper.SINGLETON.isAvailable() -> {
                ToastUtil.show("网络异常，请稍后再试")
                false
            }
            TextUtils.isEmpty(mTvConditionTitle.text.toString()) -> {
                ToastUtil.show("请添加文本命令")
                false
            }
            mGrpSceneCmdExtend.cmdTaskBeanList.isNullOrEmpty() -> {
                ToastUtil.show("请至少添加一个执行任务")
                false
            }
            else -> {
                // Scans every task because a list holding only reserved (delay) tasks still counts
                // as having nothing to run.
                var haveBaseCmd = false
                for (cmdTaskBean in mGrpSceneCmdExtend.cmdTaskBeanList!!) {
                    when (cmdTaskBean.taskType) {
                        CmdType.BASE_CMD -> {
                            haveBaseCmd = true
                        }
                        else -> {}
                    }
                }

                when {
                    !haveBaseCmd -> {
                        ToastUtil.show("请至少添加一个执行任务")
                        false
                    }
                    else -> {
                        //所有延时时间总共不得超过24小时
                        var totalDelayTime = 0L
                        // Adds up the delays of every RESERVED_CMD task; each of them is expected
                        // to carry a delayTimeCmdBean.
                        for (cmdTaskBean in mGrpSceneCmdExtend.cmdTaskBeanList!!) {
                            when (cmdTaskBean.taskType) {
                                CmdType.RESERVED_CMD -> {
                                    totalDelayTime += cmdTaskBean.delayTimeCmdBean?.delayTime!!
                                }
                                else -> {}
                            }
                        }
                        // The limit is 86400, which is 24 hours counted in seconds. For example,
                        // delays of 50000 and 40000 add up to 90000 and are rejected, while a
                        // total of exactly 86400 passes.
                        if (totalDelayTime > 24 * 60 * 60) {
                            ToastUtil.show("延时总时间不能超过24小时")
                            false
                        } else {
                            true
                        }
                    }
                }

            }
        }
    }
}
