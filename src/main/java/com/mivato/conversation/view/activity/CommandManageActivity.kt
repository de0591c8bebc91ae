/*
 * Shows the commands for one id and lets the user add, edit and delete them, with a cap on how
 * many can be added. The id arrives as an Intent extra from either start helper; initView reads it
 * and initData asks the presenter for the list. The presenter answers through
 * getCommandListDataSuccess. That method sorts the items, sets the add limit and the title-bar
 * icon, copies device details from the IM user record and hands the list to the adapter. Coming
 * back from the add or edit screen reloads the list, and a delete goes through two dialogs to the
 * presenter and returns in deleteCommandSuccess.
 */
package com.mivato.conversation.view.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivato.common.base.AbsDialogFragment
import com.mivato.common.rcv.decoration.LinearDividerDecoration
import com.mivato.common.util.activityresultutil.ActivityResultUtil
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack
import com.mivato.conversation.R
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.conversation.contract.ICommandManageContract
import com.mivato.conversation.listener.OnRecyclerItemClickListener
import com.mivato.conversation.presenter.CommandListPresenter
import com.mivato.conversation.view.adapter.RcvCommandAdapter
import com.mivato.conversation.view.dialog.CommandLongClickDialog
import com.mivato.conversation.view.dialog.NormalDialog
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.im.bean.po.UserBean
import com.mivato.network.util.NetworkStateHelper
import com.mivato.pub.base.WTActivity
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.util.ToastUtil
import com.mivato.pub.view.widget.TitleBar
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.CommonSingleButtonDialog

class CommandManageActivity :
    WTActivity<ICommandManageContract.IView, CommandListPresenter>(),
    ICommandManageContract.IView {
    companion object {
        /**
         * Opens the screen without waiting for a result; the id is stored under "id", the same key
         * initView reads back.
         */
        fun start(context: Context, id: Long) {
            val intent = Intent(context, CommandManageActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }

        /**
         * Use this variant when the caller needs a result: ActivityResultUtil starts the activity
         * through the given FragmentManager and delivers the outcome to onActivityResultCallBack.
         */
        fun start(
            context: Context, fragmentManager: FragmentManager,
            id: Long, onActivityResultCallBack: OnActivityResultCallBack
        ) {
            val intent = Intent(context, CommandManageActivity::class.java)
            intent.putExtra("id", id)
            ActivityResultUtil.startActivityForResult(
                fragmentManager,
                intent, onActivityResultCallBack
            )
        }
    }

    private lateinit var rcvCommand: RecyclerView
    lateinit var rcvCommandAdapter: RcvCommandAdapter
    private lateinit var titleBar: TitleBar
    private val TAG = CommandManageActivity::class.qualifiedName
    private val commandAddRequestCode = 1
    private val commandEditRequestCode = 2
    private val commandDeleteRequestCode = 3;
    /**
     * Holds -1 until initView reads the "id" extra, so initData and every later request depend on
     * initView having run first.
     */
    private var id = -1L
    private val bundle = Bundle()
    /**
     * Add limit. It starts at 20 and is reset on each load to 20 plus the number of commands with
     * no tasks, so only commands that have tasks use up the 20 slots.
     */
    private var MAX_COUNT = 20
    override fun initData() {
        // Passes null as the second argument, as the reload in onActivityResult does.
        presenter?.getCommandListData(id,null)
    }

    override fun initLayoutId(): Int = R.layout.activity_command_manage

    override fun initView() {
        titleBar = findViewById(R.id.tb_command_manage)
        rcvCommand = findViewById(R.id.rcv_command_list)
        rcvCommandAdapter = RcvCommandAdapter(getActivity())
        rcvCommand.layoutManager = LinearLayoutManager(this)
        rcvCommand.addItemDecoration(
            LinearDividerDecoration.Builder()
                .setWidth(resources.getDimensionPixelSize(R.dimen.px20))
                .setFirstItemTop(true)
                .setColor(resources.getColor(R.color.bg_color_fff8f9fb))
                .setLastItemBottom(true)
                .setMarginLeft(resources.getDimensionPixelSize(R.dimen.px32))
                .setMarginRight(resources.getDimensionPixelSize(R.dimen.px32))
                .build()
        )
        rcvCommand.adapter = rcvCommandAdapter
        // Falls back to -1 when the extra is missing.
        id = intent.getLongExtra("id", -1L)
    }

    override fun setListener() {
        titleBar.ivRight.clickWithTrigger {
            Log.i(TAG, "setListener: rcvCommandAdapter.dataList ${rcvCommandAdapter.dataList?.size}")
            Log.i(TAG, "setListener: MAX_COUNT $MAX_COUNT")
            // Add opens only when the adapter already holds a list shorter than MAX_COUNT; in
            // every other case the limit toast shows.
            if (rcvCommandAdapter.dataList != null && rcvCommandAdapter.dataList?.size!! < MAX_COUNT){
                val intent = Intent(this, CommandAddActivity::class.java)
                intent.putExtra("id", id)
                startActivityForResult(intent, commandAddRequestCode)
            } else {
                ToastUtil.show("数量已达上限")
            }
        }
        rcvCommand.addOnItemTouchListener(object : OnRecyclerItemClickListener(rcvCommand) {
            override fun onItemClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                val personSceneCmdExtendList = rcvCommandAdapter.dataList
                // The position is read from the tapped holder at tap time, so it follows the
                // adapter's current order.
                val cmdTaskBeanList = personSceneCmdExtendList?.get(vh.adapterPosition)?.cmdTaskBeanList
                //组合命令中的基本命令为不可修改不可删除的命令
                if (!cmdTaskBeanList.isNullOrEmpty()) {
                    //跳转到命令编辑界面
                    val intent = Intent(
                        this@CommandManageActivity,
                        CommandEditActivity::class.java
                    )
                    intent.putExtra("id", id)
                    intent.putExtra(
                        "data",
                        rcvCommandAdapter.dataList?.get(vh.adapterPosition) as Serializable?
                    )
                    startActivityForResult(intent, commandEditRequestCode)
                }
            }

            override fun onItemLongClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                // Raw coordinates are screen-relative, so the delete popup is placed at the
                // finger, moved 120 pixels up.
                val x = e.rawX.toInt()
                val y = e.rawY.toInt() - 120
                // Highlights the pressed row. The dismiss listener below, or the basic-command
                // branch, sets it back to white.
                vh.itemView.background = ContextCompat.getDrawable(this@CommandManageActivity, R.drawable.bg_single_cmd_item)
                val cmdTaskBeanList = rcvCommandAdapter.dataList?.get(vh.adapterPosition)?.cmdTaskBeanList
                if (!cmdTaskBeanList.isNullOrEmpty()) {
                    CommandLongClickDialog.newInstance(
                        x, y,
                        "删除"
                    )
                        .setOnConfirmListener(object :CommandLongClickDialog.OnConfirmListener{
                            override fun onConfirm() {
                                // The network is checked before the confirmation dialog appears,
                                // so offline users never see it.
                                val isAvailable =
                                    NetworkStateHelper.SINGLETON.isAvailable
                                if (!isAvailable) {
                                    ToastUtil.show("网络异常，请稍后重试")
                                    return
                                }
                                NormalDialog.newInstance(
                                    "确定删除该组合命令",
                                    "删除后，已经设置的任务将无法\n继续执行"
                                )
                                    .setDialogGravity(Gravity.CENTER)
                                    .setBtnPositiveText("删除")
                                    .setBtnPositiveTextColor(resources.getColor(R.color.bg_color_ffe9614d))
                                    .setBtnPositiveOnClickListener(View.OnClickListener {
                                        // The item is looked up again when the button is pressed,
                                        // using the holder's current position, and a delete is
                                        // sent only if that lookup gives a non-null item.
                                        if (rcvCommandAdapter.dataList != null && rcvCommandAdapter.dataList?.get(vh.adapterPosition) != null) {
                                            presenter?.deleteCommand(
                                                rcvCommandAdapter.dataList?.get(
                                                    vh.adapterPosition
                                                )!!
                                            )
                                        }
                                    })
                                    .show(supportFragmentManager)
                            }
                        })
                        .setOnDismissListener(object : AbsDialogFragment.OnDismissListener{
                            override fun onDismiss(dialog: DialogInterface) {
                                vh.itemView.setBackgroundColor(
                                    resources.getColor(
                                        R.color.bg_color_ffffffff
                                    )
                                )
                            }

                        })
                        .show(supportFragmentManager)
                } else {
                    vh.itemView.setBackgroundColor(
                        resources.getColor(
                            R.color.bg_color_ffffffff
                        )
                    )
                    val commonSingleButtonDialog = CommonSingleButtonDialog.newInstance(
                        "基础命令不可删除",
                        null,
                        "确定"
                    )
                    commonSingleButtonDialog.setOnDialogListener {}
                    commonSingleButtonDialog.show(supportFragmentManager)
                }
            }

            override fun onItemDeleteClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
            }
        })
    }

    override fun initStatusBarColor(): Int = Color.WHITE

    /**
     * Sets RESULT_CANCELED and calls finish after the base teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Reloads for every request code and result code, including a cancelled add or edit, so the
     * list always matches the server after a child screen closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.getCommandListData(
            id,
            null
        )
    }


    override fun deleteCommandSuccess(data: PersonSceneCmdExtend) {
        // Removes the deleted item from the adapter's list instead of refetching. MAX_COUNT is not
        // recomputed here.
        rcvCommandAdapter.dataList?.remove(data)
        if (rcvCommandAdapter.dataList != null) {
            // Restores the active add icon once a slot is free. For example, with MAX_COUNT 23 and
            // 23 items, one delete leaves 22 and the icon switches back.
            if (rcvCommandAdapter.dataList?.size!! < MAX_COUNT) {
                titleBar.ivRight.setImageResource(R.drawable.ic_panel_more_selected)
            }
        }
        rcvCommandAdapter.notifyDataSetChanged()
    }

    override fun deleteCommandFailure(msg: String) {
    }

    override fun getCommandListDataSuccess(data: List<PersonSceneCmdExtend>) {
        val cmdPersonSceneExtendListWithNoData = mutableListOf<PersonSceneCmdExtend>()
        val cmdPersonSceneExtendListWithData = mutableListOf<PersonSceneCmdExtend>()
        data.forEach {
            if (it.cmdTaskBeanList.isEmpty()) {
                cmdPersonSceneExtendListWithNoData.add(it)
            } else {
                cmdPersonSceneExtendListWithData.add(it)
            }
        }
        Log.i(TAG, "getCommandListDataSuccess: ${cmdPersonSceneExtendListWithNoData.size}")
        // Example: 3 commands with no tasks give MAX_COUNT 23. Adding then stays allowed while the
        // list holds fewer than 23 items, which means up to 20 commands with tasks.
        MAX_COUNT = 20 + cmdPersonSceneExtendListWithNoData.size
        //无任务的命令按 id 降序排在前，有任务的命令按 id 升序排在后
        cmdPersonSceneExtendListWithNoData.sortByDescending {
            it.id
        }
        // Example: commands with no tasks and ids 2 and 5 plus task-bearing ids 9 and 4 end up
        // ordered 5, 2, 4, 9.
        if (cmdPersonSceneExtendListWithData.size > 1) {
            cmdPersonSceneExtendListWithData.sortBy {
                it.id
            }
        }
        val personSceneCmdExtendList = mutableListOf<PersonSceneCmdExtend>()
        personSceneCmdExtendList.addAll(cmdPersonSceneExtendListWithNoData)
        personSceneCmdExtendList.addAll(cmdPersonSceneExtendListWithData)
        // The add icon is grey when the list is at or over the limit and active otherwise,
        // matching the size check in the add click handler.
        if (personSceneCmdExtendList.size >= MAX_COUNT) {
            //数目大于等于上限时，右上角添加控件更改为灰色
            titleBar.ivRight.setImageResource(R.drawable.ic_command_add_gray)
        } else {
            titleBar.ivRight.setImageResource(R.drawable.ic_panel_more_selected)
        }
        //设置命令对应的设备的名称、类型和头像
        IMSdk.SINGLETON.userManager.getUser(
            id,
            object : IMCallback<UserBean?> {
                override fun onSuccess(user: UserBean?) {
                    if (user != null) {
                        personSceneCmdExtendList.forEach {extend ->

                            extend.cmdTaskBeanList.forEach { cmdTaskBean ->
                                cmdTaskBean.cmdBeanWithDeviceInfoBean?.deviceType = user.userTypeName
                                cmdTaskBean.cmdBeanWithDeviceInfoBean?.deviceName = user.userName
                                cmdTaskBean.cmdBeanWithDeviceInfoBean?.deviceHeadImg = user.fileDesc
                            }

                        }
                    }
                    // The adapter is updated through a coroutine on Dispatchers.Main, whichever
                    // thread the callback runs on.
                    GlobalScope.launch(Dispatchers.Main) {
                        rcvCommandAdapter.setDataList(personSceneCmdExtendList)
                        rcvCommandAdapter.notifyDataSetChanged()
                    }
                }

                override fun onFailure(e: Exception) {
                    // If the user lookup fails, the sorted list is still shown, just without the
                    // device details.
                    GlobalScope.launch(Dispatchers.Main) {
                        rcvCommandAdapter.setDataList(personSceneCmdExtendList)
                        rcvCommandAdapter.notifyDataSetChanged()
                    }
                }
            }
        )
    }

    override fun getCommandListDataFailure(msg: String) {
        Log.i(TAG, "getCommandListDataFailure: ")
    }

}
