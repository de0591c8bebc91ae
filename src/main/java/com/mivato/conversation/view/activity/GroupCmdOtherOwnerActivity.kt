/*
 * Shows a group scene command, passed in as a serializable "data" extra, without editing controls:
 * its name, a run-count label, a visibility label and its task list in a RecyclerView. Name and
 * role changes come back through onActivityResult and are written into mGrpSceneCmdExtend, the one
 * object every path reads and returns. Presenter callbacks decide how the screen ends: an
 * existence check either blocks with a dialog or asks for a save. Save, delete and back press all
 * hand that object back to the caller with result code 2 and finish. initData uses views bound in
 * initView, so initView has to run first.
 */
package com.mivato.conversation.view.activity

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivato.conversation.R
import com.mivato.conversation.bean.CmdType
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.contract.IGroupCmdEditContract
import com.mivato.conversation.presenter.GroupCmdEditPresenter
import com.mivato.conversation.view.adapter.RcvOtherSceneAdapter
import com.mivato.conversation.view.dialog.NormalDialog
import com.mivato.network.util.NetworkStateHelper
import com.mivato.pub.base.WTActivity
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.widget.TitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupCmdOtherOwnerActivity : WTActivity<IGroupCmdEditContract.IView, GroupCmdEditPresenter>(),
    IGroupCmdEditContract.IView {
    private lateinit var titleBar: TitleBar
    private lateinit var mTvConditionTitle: TextView
    private lateinit var mRcvTaskList: RecyclerView
    private lateinit var mRcvAddSceneAdapter: RcvOtherSceneAdapter
    /**
     * Holds the name as it was when initData last ran, so the existence check can tell a renamed
     * command from the command matching itself.
     */
    private lateinit var oldName: String

    lateinit var mGrpSceneCmdExtend: GrpSceneCmdExtend

    private val START_NAME_SET_ACTIVITY: Int = 3
    private val START_ROLE_SET_ACTIVITY: Int = 5

    override fun initLayoutId(): Int {
        return R.layout.activity_group_command_not_edit
    }

    override fun initView() {
        titleBar = findViewById(R.id.tb_command_edit)
        mTvConditionTitle = findViewById(R.id.tv_condition_detail_desc)
        mRcvTaskList = findViewById(R.id.rcv_task_list)
    }

    override fun initData() {
        // The cast assumes the "data" extra is always present and is a GrpSceneCmdExtend, so
        // opening this screen without it throws here.
        mGrpSceneCmdExtend = intent.getSerializableExtra("data") as GrpSceneCmdExtend
        oldName = mGrpSceneCmdExtend.name
        // Only run counts 1, 2 and 3 have a label; any other value, including 0, shows a single
        // space.
        when (mGrpSceneCmdExtend.runTimes) {
            1 -> findViewById<TextView>(R.id.tv_frequency_set).text = "执行一次"
            2 -> findViewById<TextView>(R.id.tv_frequency_set).text = "执行两次"
            3 -> findViewById<TextView>(R.id.tv_frequency_set).text = "执行三次"
            else -> findViewById<TextView>(R.id.tv_frequency_set).text = " "
        }
        // grpOtherShow 0 and 1 map to the two role labels; other values show a blank.
        when (mGrpSceneCmdExtend.grpOtherShow) {
            0 -> findViewById<TextView>(R.id.tv_condition_role_desc).text = "仅我自己"
            1 -> findViewById<TextView>(R.id.tv_condition_role_desc).text = "群内成员"
            else -> findViewById<TextView>(R.id.tv_condition_role_desc).text = " "
        }
        mTvConditionTitle.text = mGrpSceneCmdExtend.name
        // The adapter is given the command's own task list, so the rows show exactly what
        // mGrpSceneCmdExtend holds.
        mRcvAddSceneAdapter = RcvOtherSceneAdapter(context, mGrpSceneCmdExtend.cmdTaskBeanList)
        mRcvTaskList.layoutManager = LinearLayoutManager(this)
        mRcvTaskList.adapter = mRcvAddSceneAdapter
    }

    override fun setListener() {
    }

    override fun onBackPressed() {
        // Back does not discard changes: it returns the current object, including any name or role
        // set through onActivityResult, with isDelete false.
        editorSuccess()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets initData read the new "data" extra, which rebuilds the
        // labels and adapter and resets oldName.
        setIntent(intent)
        initData()
    }

    private fun editorSuccess(isDelete: Boolean = false) {
        val intent =
            Intent(this, GroupCmdManageActivity::class.java).apply {
                putExtra("data", mGrpSceneCmdExtend)
                putExtra("isDelete", isDelete)
            }
        // The caller gets result code 2 for save, delete and back alike and tells them apart only
        // by the isDelete extra.
        setResult(2, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == START_NAME_SET_ACTIVITY) {
            //返回名字
            if (data != null && data.hasExtra("commandName")) {
                val newName = data.getStringExtra("commandName")
                if (newName != null) {
                    mTvConditionTitle.text = newName
                    mGrpSceneCmdExtend.name = newName
                }
            }
        } else if (requestCode == START_ROLE_SET_ACTIVITY) {
            //角色类型
            if (data != null && data.hasExtra("role")) {
                val role = data.getIntExtra("role", -1)
                // Any role other than 0, including the -1 default, shows the group-members label.
                if (role == 0) {
                    findViewById<TextView>(R.id.tv_condition_role_desc).text = "仅我自己"
                } else {
                    findViewById<TextView>(R.id.tv_condition_role_desc).text = "群内成员"
                }
                // The extra was already checked to exist, so this reads the same value as above,
                // and the 0 default never applies.
                mGrpSceneCmdExtend.grpOtherShow = data.getIntExtra("role", 0)
            }
        }
    }


    override fun verifyCommandExistsSuccess(result: Boolean) {
        // A true result blocks saving only when the name changed. For example, oldName "A" renamed
        // to "B" with "B" taken shows the dialog, while an unchanged "A" goes on to save. The
        // dialog is posted to the main thread and only closes.
        if (result && oldName != mGrpSceneCmdExtend.name) {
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
        //修改完成，拿信息请求服务器
        presenter?.saveCommand(mGrpSceneCmdExtend)
    }

    override fun verifyCommandExistsFailure(msg: String) {
    }

    override fun saveCommandSuccess(data: GrpSceneCmdExtend) {
        editorSuccess()
    }

    override fun deleteCommandSuccess(data: GrpSceneCmdExtend) {
        editorSuccess(true)
    }

    override fun saveCommandFailure(msg: String) {

    }

    override fun deleteCommandFailure(msg: String) {

    }


    /**
     * Validates in order (network, non-empty title, at least one BASE_CMD task, total delay) and
     * stops at the first failure with a toast.
     */
    private fun checkCanAdd(): Boolean {
        if (!NetworkStateHelper.SINGLETON.isAvailable) {
            ToastUtil.show("网络异常，请稍后再试")
            return false
        }
        if (TextUtils.isEmpty(mTvConditionTitle.text.toString())) {
            ToastUtil.show("请添加文本命令")
            return false
        }
        // A non-empty list still fails if none of its tasks is BASE_CMD, so at least one base task
        // is required.
        if (mGrpSceneCmdExtend.cmdTaskBeanList?.isEmpty() == true) {
            ToastUtil.show("请至少添加一个执行任务")
            return false
        } else {
            var isAdd = false
            for (cmdTaskBean in mGrpSceneCmdExtend.cmdTaskBeanList) {
                if (cmdTaskBean.taskType == CmdType.BASE_CMD) {
                    isAdd = true
                }
            }
            if (!isAdd) {
                ToastUtil.show("请至少添加一个执行任务")
                return false
            }
        }
        // Only RESERVED_CMD tasks with a non-null delayTime count toward the total.
        var totalDelayTime: Long = 0
        for (cmdTaskBean in mGrpSceneCmdExtend.cmdTaskBeanList) {
            if (cmdTaskBean.taskType == CmdType.RESERVED_CMD && cmdTaskBean.delayTimeCmdBean?.delayTime != null) {
                totalDelayTime = totalDelayTime + (cmdTaskBean.delayTimeCmdBean?.delayTime!!)
            }
        }
        // The limit is 24 * 60 * 60 = 86400. For example, delays of 50000 and 40000 sum to 90000
        // and are rejected.
        if (totalDelayTime > 24 * 60 * 60) {
            ToastUtil.show("延时总时间不能超过24小时")
            return false
        }
        return true
    }


}
