/*
 * Lets the user pick one base command for one task slot of a person or group scene, then reopens
 * an add or edit screen with the updated scene. The "type", "position" and "data" extras choose
 * the scene kind, the slot and the device whose base commands the presenter loads. A successful
 * load fills both baseCommandList and the adapter. Tapping an item builds a CmdTaskBean, adds
 * device details from IMSdk when a user is found, writes the bean into the slot, starts the
 * matching screen and finishes. type, position, mData and deviceId are set in initData and read by
 * the later callbacks.
 */
package com.mivato.conversation.view.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivato.conversation.R
import com.mivato.conversation.bean.CmdBeanWithDeviceInfoBean
import com.mivato.conversation.bean.CmdTaskBean
import com.mivato.conversation.bean.CmdType
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.conversation.contract.ITaskFunctionContract
import com.mivato.conversation.presenter.TaskFunctionPresenter
import com.mivato.conversation.view.adapter.RcvTaskAdapter
import com.mivato.deviceext.bean.CmdBean
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.network.util.NetworkStateHelper
import com.mivato.pub.base.WTActivity
import com.mivato.pub.ext.clickWithTrigger

class TaskFunctionChangedActivity :WTActivity<ITaskFunctionContract.IView, TaskFunctionPresenter>(),ITaskFunctionContract.IView, RcvTaskAdapter.IItemClickListener{
    private lateinit var rcvTaskList:RecyclerView
    private lateinit var rcvTaskAdapter:RcvTaskAdapter
    private val baseCommandList = mutableListOf<CmdBean>()
    /**
     * Types 1 and 2 carry a PersonSceneCmdExtend and types 3 and 4 a GrpSceneCmdExtend. In
     * backToStartActivity they map to CommandAddActivity, CommandEditActivity, GroupCmdAddActivity
     * and GroupCmdEditActivity in that order.
     */
    private var type = -1
    var deviceId:Long = -1
    private var position = -1
    /**
     * This is the id of the command already in the slot, handed to the adapter. It stays -1 when
     * the slot holds no command.
     */
    private var oldItemId:Long = -1
    private lateinit var mData:Any
    override fun initData() {
        type = intent.getIntExtra("type", -1)
        position = intent.getIntExtra("position",-1)
        Log.i("TAG", "initData: $position")

        //根据type获取单聊场景命令或群聊场景命令
        if (type == 1 || type == 2) {
            // For these types the data extra must be a PersonSceneCmdExtend, or the cast throws.
            mData = intent.getSerializableExtra("data") as PersonSceneCmdExtend
            if ((mData as PersonSceneCmdExtend).cmdTaskBeanList[position].cmdBeanWithDeviceInfoBean != null) {
                if ((mData as PersonSceneCmdExtend).cmdTaskBeanList[position].cmdBeanWithDeviceInfoBean?.cmdBean != null) {
                    oldItemId = (mData as PersonSceneCmdExtend).cmdTaskBeanList?.get(position)?.cmdBeanWithDeviceInfoBean?.cmdBean?.id!!
                }
            }
            // Person scenes take the device from the scene's performer, whatever the slot holds.
            deviceId = (mData as PersonSceneCmdExtend).performer
        } else if (type == 3 || type == 4){
            mData = intent.getSerializableExtra("data") as GrpSceneCmdExtend
            if ((mData as GrpSceneCmdExtend).cmdTaskBeanList[position].cmdBeanWithDeviceInfoBean != null) {
                if ((mData as GrpSceneCmdExtend).cmdTaskBeanList[position].cmdBeanWithDeviceInfoBean?.cmdBean != null) {
                    // Group scenes take the device from the slot's own command, so an empty slot
                    // leaves deviceId at -1.
                    deviceId = ((mData as GrpSceneCmdExtend).cmdTaskBeanList[position].cmdBeanWithDeviceInfoBean)?.deviceId!!
                    oldItemId = ((mData as GrpSceneCmdExtend).cmdTaskBeanList[position].cmdBeanWithDeviceInfoBean)?.cmdBean?.id!!
                }
            }
        }

        //  获取单片机基础命令
        if (!NetworkStateHelper.SINGLETON.isAvailable()) {
            findViewById<ConstraintLayout>(R.id.ll_network_not_available).visibility = View.VISIBLE
            rcvTaskList.visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.ll_network_not_available).visibility = View.GONE
            rcvTaskList.visibility = View.VISIBLE

            presenter?.getBaseCommandListData(deviceId)
        }

        rcvTaskAdapter = RcvTaskAdapter(context, this,oldItemId)
        rcvTaskList.layoutManager = LinearLayoutManager(this)
        rcvTaskList.adapter = rcvTaskAdapter
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_task_function_set
    }

    override fun initView() {
        rcvTaskList= findViewById(R.id.rcv_task_list)
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_message_retry).clickWithTrigger {
            // Retry only re-requests. The offline panel is hidden by
            // getBaseCommandListDataSuccess, not here.
            if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                return@clickWithTrigger
            }
            presenter?.getBaseCommandListData(deviceId)
        }
    }

    override fun getBaseCommandListDataSuccess(data: List<CmdBean>) {
        findViewById<ConstraintLayout>(R.id.ll_network_not_available).visibility = View.GONE
        rcvTaskList.visibility = View.VISIBLE

        // baseCommandList must match the adapter's order, because itemOnClick indexes it by the
        // clicked adapter position. Each success appends to both lists rather than replacing them.
        baseCommandList.addAll(data)
        rcvTaskAdapter.dataList?.addAll(data)
        rcvTaskAdapter.notifyDataSetChanged()
    }

    override fun getBaseCommandListDataFailure(msg: String) {
        //预留
    }

    override fun itemOnClick(view: View, position: Int) {
        // Clears the mark on every bound holder. Holders that are not laid out, including index
        // itemCount, return null and are skipped by the safe calls.
        for (i in 0..rcvTaskAdapter.itemCount){
            var holder = rcvTaskList.findViewHolderForLayoutPosition(i)
            var selectImg = holder?.itemView?.findViewById<ImageView>(R.id.iv_task_select_src)
            selectImg?.visibility =View.GONE
        }
        val selectImg = view.findViewById<ImageView>(R.id.iv_task_select_src)
        selectImg?.visibility =View.VISIBLE

        // The new task is a BASE_CMD that wraps the chosen command, with its device fields still
        // empty.
        var cmdTaskBean = CmdTaskBean(CmdType.BASE_CMD,null,
            CmdBeanWithDeviceInfoBean(null,null,null,null,baseCommandList[position]))

        // Both outcomes call backToStartActivity, so the screen moves on even when the lookup
        // fails or returns no user, just without device details.
        IMSdk.SINGLETON.userManager.getUser(deviceId,object : IMCallback<UserBean?>{
            override fun onSuccess(user: UserBean?) {
                if (user != null) {
                    cmdTaskBean.cmdBeanWithDeviceInfoBean?.deviceId = deviceId
                    cmdTaskBean.cmdBeanWithDeviceInfoBean?.deviceType = user.userTypeName
                    cmdTaskBean.cmdBeanWithDeviceInfoBean?.deviceName = user.userName
                    cmdTaskBean.cmdBeanWithDeviceInfoBean?.deviceHeadImg = user.fileDesc
                }
                backToStartActivity(cmdTaskBean)
            }

            override fun onFailure(e: Exception?) {
                backToStartActivity(cmdTaskBean)
            }
        })
    }
    fun backToStartActivity(command:CmdTaskBean){
        if (type == 2){
            ((mData as PersonSceneCmdExtend).cmdTaskBeanList as MutableList<CmdTaskBean>)[position] = command
            val intent = Intent(this, CommandEditActivity::class.java)
            intent.putExtra("data", mData as PersonSceneCmdExtend)
            startActivity(intent)
        } else if (type == 1){
            ((mData as PersonSceneCmdExtend).cmdTaskBeanList as MutableList<CmdTaskBean>)[position] = command
            val intent = Intent(this, CommandAddActivity::class.java)
            intent.putExtra("data", mData as PersonSceneCmdExtend)
            startActivity(intent)
        } else if (type == 3){
            ((mData as GrpSceneCmdExtend).cmdTaskBeanList as MutableList<CmdTaskBean>)[position] = command
            val intent = Intent(this, GroupCmdAddActivity::class.java)
            intent.putExtra("data", mData as GrpSceneCmdExtend)
            startActivity(intent)
        } else if (type == 4){
            ((mData as GrpSceneCmdExtend).cmdTaskBeanList as MutableList<CmdTaskBean>)[position] = command
            val intent = Intent(this, GroupCmdEditActivity::class.java)
            intent.putExtra("data", mData as GrpSceneCmdExtend)
            startActivity(intent)
        }
        // This runs for every type, so a type outside 1 to 4 just closes the screen without
        // starting another.
        finish()
    }
}
