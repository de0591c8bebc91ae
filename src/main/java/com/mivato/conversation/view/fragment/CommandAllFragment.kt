/*
 * A fragment that shows a group's commands as an expandable list of groups and children in a
 * RecyclerView, and acts as the view side of the group-all contract. A caller creates it with a
 * group id through newInstance, then feeds it data with setNewData. That method swaps in a fresh
 * adapter and restores each group's expanded or collapsed state. updateNewData then refreshes only
 * the child rows matching a changed command, and it must come after setNewData, because it reads
 * dataList, which only setNewData assigns. Load failures from the presenter are shown as a short
 * toast.
 */
package com.mivato.conversation.view.fragment

import android.annotation.SuppressLint
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.mivato.conversation.R
import com.mivato.conversation.bean.GroupAllCmdFirstBean
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.contract.IGroupAllContract
import com.mivato.conversation.presenter.GroupAllPresenter
import com.mivato.conversation.view.adapter.GroupAllCommandAdapter
import com.mivato.conversation.view.widget.XLinearLayoutManager
import com.mivato.conversation.listener.OnRecyclerItemClickListener
import com.mivato.pub.base.WTFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommandAllFragment : WTFragment<IGroupAllContract.IView, GroupAllPresenter>(),
    IGroupAllContract.IView {

    private val commandAddRequestCode = 0x1
    private val commandEditRequestCode = 0x2
    private val TAG: String? = CommandAllFragment::class.qualifiedName
    private lateinit var dataList: List<GroupAllCmdFirstBean>
    lateinit var adapter: GroupAllCommandAdapter

    /**
     * Read lazily from the arguments set by newInstance. It is null when the fragment has no
     * arguments.
     */
    private val groupId: Long? by lazy {
        arguments?.getLong(GROUP_ID)
    }

    private val rcvCommonCommandList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rcv_common_command_list) }

    override fun initLayoutId(): Int = R.layout.fragment_all_cmd_list

    override fun initView() {
        rcvCommonCommandList.visibility = View.VISIBLE
        rcvCommonCommandList.apply {
            layoutManager = XLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
        }
        adapter = GroupAllCommandAdapter(activity!!, mutableListOf())
    }

    override fun initData() {
    }

    override fun setListener() {
        // The touch listener is registered with empty click, delete and long-click handlers, so
        // touching a row triggers no action here.
        val onRecyclerItemClickListener = object : OnRecyclerItemClickListener(rcvCommonCommandList) {
            override fun onItemClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
            }

            override fun onItemDeleteClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
            }

            override fun onItemLongClick(vh: RecyclerView.ViewHolder, e: MotionEvent) {
            }
        }
        rcvCommonCommandList.addOnItemTouchListener(onRecyclerItemClickListener)
    }


    override fun getCommandListDataSuccess(data: List<GrpSceneCmdExtend>) {
    }

    override fun getCommandListDataFailure(msg: String) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }


    @SuppressLint("CheckResult")
    fun setNewData(list: MutableList<GroupAllCmdFirstBean>, statusList: MutableList<Boolean>) {
        // Runs on the main thread because it replaces the RecyclerView adapter. If the fragment
        // has no host activity when the block runs, it returns without changing anything.
        GlobalScope.launch(Dispatchers.Main) {
            val host = activity ?: return@launch
            dataList = list
            // A new adapter is built on every call, and all its groups are collapsed before the
            // saved states are applied.
            adapter = GroupAllCommandAdapter(host, list)
            rcvCommonCommandList.adapter = adapter
            (rcvCommonCommandList.adapter as GroupAllCommandAdapter).collapseAllGroup()
            val handler = Handler()
            // Restore each group's expanded state once the new adapter has been laid out
            handler.postDelayed({
                // statusList is read by position, so entry i must belong to group i of list. For
                // example, [true, false] expands group 0 and collapses group 1.
                statusList.forEachIndexed { index, result ->
                    Log.i("TAG", "setNewData: index : $index   result = $result")
                    if (result) {
                        (rcvCommonCommandList.adapter as GroupAllCommandAdapter).expandGroup(index)
                        Log.i("TAG", "setNewData: index : ")
                    } else {
                        Log.i("TAG", "setNewData: index : $index   collapseGroup ")
                        (rcvCommonCommandList.adapter as GroupAllCommandAdapter).collapseGroup(
                            index
                        )
                    }
                }
                // One full refresh after the loop redraws every row with the restored states.
                adapter.notifyDataSetChanged()
            }, 50)
        }
    }

    /**
     * Checks every child of every group and notifies the adapter for each child whose id equals
     * the changed command's id, so every duplicate id gets its own refresh. A group whose child
     * list is null stops the scan with an exception.
     */
    fun updateNewData(newBeans: GrpSceneCmdExtend) {
        dataList.forEachIndexed { index, groupAllCmdFirstBean ->
            val groupSceneBean = dataList[index].groupSceneBean
            groupSceneBean!!.forEachIndexed { childIndex, _ ->
                if (groupSceneBean[childIndex].id == newBeans.id) {
                    (rcvCommonCommandList.adapter as GroupAllCommandAdapter).notifyChildItemChanged(
                        index,
                        childIndex
                    )
                }
            }
        }
    }


    companion object {
        /**
         * Bundle key shared by newInstance, which writes the id, and the lazy groupId reader.
         */
        private const val GROUP_ID = "groupId"

        fun newInstance(groupId: Long) = CommandAllFragment().apply {
            arguments = bundleOf(GROUP_ID to groupId)
        }
    }
}
