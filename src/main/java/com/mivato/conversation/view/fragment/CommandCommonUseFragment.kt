/*
 * Shows a group's common commands in a RecyclerView and swaps between the list and an empty
 * placeholder as rows come and go. Rows are held newest-first: setNewData loads a reversed copy,
 * addNewData inserts at the top, and updateNewData either adds a row or removes matching ones
 * through removeData. A tap on a scene command opens the edit screen if the current login owns it,
 * and otherwise opens the screen for another owner's command. A long press opens a delete dialog
 * whose confirm is handed to the hosting GroupCmdManageActivity.
 */
package com.mivato.conversation.view.fragment

import android.content.DialogInterface
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivato.common.base.AbsDialogFragment
import com.mivato.common.rcv.decoration.LinearDividerDecoration
import com.mivato.conversation.R
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.bean.SceneCmdType
import com.mivato.conversation.contract.IGroupCommonContract
import com.mivato.conversation.listener.OnRecyclerItemClickListener
import com.mivato.conversation.presenter.GroupCommonPresenter
import com.mivato.conversation.view.activity.GroupCmdEditActivity
import com.mivato.conversation.view.activity.GroupCmdManageActivity
import com.mivato.conversation.view.activity.GroupCmdOtherOwnerActivity
import com.mivato.conversation.view.adapter.RcvGroupCommonCmdAdapter
import com.mivato.conversation.view.dialog.CommandLongClickDialog
import com.mivato.imsdk.IMSdk
import com.mivato.pub.base.WTFragment
import java.io.Serializable

/**
 * desc: 调度命令/场景命令 常用调度命令/场景命令
 */

class CommandCommonUseFragment : WTFragment<IGroupCommonContract.IView, GroupCommonPresenter>(), IGroupCommonContract.IView {

    companion object {
        private const val GROUP_ID: String = "groupId"

        /**
         * Stores groupId in the fragment arguments, so the value is kept when the system recreates
         * the fragment.
         */
        fun newInstance(groupId: Long): CommandCommonUseFragment {
            return CommandCommonUseFragment().apply {
                arguments = bundleOf(GROUP_ID to groupId)
            }
        }
    }

    /**
     * Request code for the edit screen, which is opened only for commands that the current login
     * owns, so its result can be told apart.
     */
    private val commandEditRequestCode = 2
    private val TAG = CommandCommonUseFragment::class.qualifiedName;

    /**
     * This is null only when the fragment has no arguments; a bundle without the key gives
     * Bundle.getLong's default of 0.
     */
    private val groupId: Long? by lazy { arguments?.getLong(GROUP_ID) }
    private val rcvCommonCommandList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rcv_common_command_list) }
    /**
     * Built on first use with context!!, so it throws if first touched while the fragment is
     * detached.
     */
    private val adapter: RcvGroupCommonCmdAdapter by lazy { RcvGroupCommonCmdAdapter(context!!) }

    override fun initLayoutId(): Int {
        return R.layout.fragment_common_cmd_list
    }

    override fun initView() {
    }

    override fun setListener() {
        rcvCommonCommandList.addOnItemTouchListener(object : OnRecyclerItemClickListener(rcvCommonCommandList) {
            override fun onItemClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                // Only rows whose signType equals the scene-command code react to a tap; other
                // types are ignored.
                if (adapter.dataList?.get(vh.adapterPosition)?.signType == SceneCmdType.SCENE_CMD.code) {
                    val owner: Long? = (adapter.dataList?.get(vh.adapterPosition) as GrpSceneCmdExtend).owner
                    val selfId: Long = IMSdk.SINGLETON.loginManager.loginInfoBean.id
                    // A null owner counts as another user's command and goes to the read-only
                    // owner screen.
                    if (owner != null && owner == selfId) {
                        //点击自己的命令
                        val intent = Intent(context, GroupCmdEditActivity::class.java).apply {
                            putExtra("data", ((adapter.dataList?.get(vh.adapterPosition)) as Serializable?))
                        }
                        startActivityForResult(intent, commandEditRequestCode)
                    } else {
                        //点击他人的命令
                        val intent = Intent(context, GroupCmdOtherOwnerActivity::class.java).apply {
                            putExtra("data", ((adapter.dataList?.get(vh.adapterPosition)) as Serializable?))
                        }
                        startActivity(intent)
                    }
                }
            }

            override fun onItemLongClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
                // Highlights the pressed row while the dialog is open; the dismiss listener puts
                // the white background back.
                vh.itemView.setBackgroundColor(resources.getColor(R.color.bg_color_fff8f9fb))
                // The dialog is placed at the raw screen coordinates of the touch, so it opens
                // where the finger was.
                CommandLongClickDialog
                        .newInstance(e.rawX.toInt(), e.rawY.toInt(), "删除")
                        .setOnConfirmListener(object : CommandLongClickDialog.OnConfirmListener {
                            override fun onConfirm() {
                                (activity as GroupCmdManageActivity).markCommandOrNot(adapter.dataList!!.get(vh.adapterPosition))
                                if (adapter.dataList!!.isEmpty()) {
                                    findViewById<ConstraintLayout>(R.id.cl_empty_container).visibility = View.VISIBLE
                                    findViewById<RecyclerView>(R.id.rcv_common_command_list).visibility = View.GONE
                                }
                            }
                        })
                        .setOnDismissListener(object : AbsDialogFragment.OnDismissListener {
                            override fun onDismiss(dialog: DialogInterface) {
                                vh.itemView.setBackgroundColor(resources.getColor(R.color.bg_color_ffffffff))
                            }
                        })
                        .show(childFragmentManager)

            }

            override fun onItemDeleteClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {

            }
        })
    }

    override fun initData() {
        rcvCommonCommandList.layoutManager = LinearLayoutManager(activity)
        // Starts from an empty list so that addNewData and updateNewData have a list to work on
        // before any setNewData call.
        adapter.dataList = ArrayList()
        rcvCommonCommandList.adapter = adapter
        rcvCommonCommandList.addItemDecoration(
                LinearDividerDecoration.Builder().setWidth(resources.getDimensionPixelSize(R.dimen.px1))
                        .setFirstItemTop(false)
                        .setColor(resources.getColor(R.color.divide_line_color_ffededed))
                        .setLastItemBottom(true)
                        .setMarginLeft(resources.getDimensionPixelSize(R.dimen.px32))
                        .setMarginRight(resources.getDimensionPixelSize(R.dimen.px32))
                        .build()
        )
    }

    /**
     * An empty input only shows the placeholder and leaves the adapter's old rows in place.
     */
    fun setNewData(grpSceneBeans: List<GrpSceneCmdExtend>) {
        if (grpSceneBeans.isEmpty()) {
            findViewById<ConstraintLayout>(R.id.cl_empty_container).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcv_common_command_list).visibility = View.GONE

        } else {
            findViewById<RecyclerView>(R.id.rcv_common_command_list).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_empty_container).visibility = View.GONE

            // Rows are shown in reverse input order, so the last input item sits at position 0.
            // The reversed rows are copied into a new list, so the passed list is left untouched.
            adapter.setDataList(grpSceneBeans.asReversed().toMutableList())
            //必须先setAdapter，再滚动
            rcvCommonCommandList.adapter = adapter
            // After reversal, index size-1 holds the first input item, so the view scrolls to the
            // bottom row; for three inputs A, B, C the rows are C, B, A and the scroll target is
            // 2, which is A.
            rcvCommonCommandList.scrollToPosition(grpSceneBeans.size - 1)
        }
    }

    fun addNewData(newBeans: GrpSceneCmdExtend) {
        findViewById<RecyclerView>(R.id.rcv_common_command_list).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl_empty_container).visibility = View.GONE

        // Inserting at index 0 keeps the newest-first order that setNewData sets up.
        adapter.dataList?.add(0, newBeans)
        adapter.notifyItemInserted(0)
    }

    fun updateNewData(newBeans: GrpSceneCmdExtend) {
        // A command flagged as common is added to the top; otherwise every row matching both id
        // and deviceId is removed.
        if (newBeans.isCommon) {
            addNewData(newBeans)
        } else {
            // Walks from the end so that each removeAt shifts only indices already checked; with
            // matches at 0 and 2, index 2 goes first and index 0 is still correct.
            var i = adapter.dataList!!.size - 1
            while (i >= 0) {
                if (adapter.dataList?.get(i)?.id == newBeans.id) {
                    if (adapter.dataList?.get(i)?.deviceId == newBeans.deviceId) {
                        removeData(i)
                    }
                }
                i--
            }
        }
    }

    /**
     * The position must be within the current list; the empty placeholder is shown once the last
     * row is gone.
     */
    fun removeData(position: Int) {
        adapter.dataList?.removeAt(position)
        adapter.notifyItemRemoved(position)
        if (adapter.dataList.isNullOrEmpty()) {
            findViewById<ConstraintLayout>(R.id.cl_empty_container).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcv_common_command_list).visibility = View.GONE
        }
    }

    /**
     * Makes no change to the list; rows here change only through setNewData, addNewData,
     * updateNewData and removeData.
     */
    override fun getCommandListDataSuccess(data: List<GrpSceneCmdExtend>?) {

    }

    override fun getCommandListDataFailure(msg: String?) {

    }

}
