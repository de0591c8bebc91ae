/*
 * Lets the user pick one base command for a device and passes it on, attached to a scene's task
 * list, to the screen chosen by the "type" extra. initData reads the type and the serialized scene
 * object, takes the device id (and the group id for types 3 and 4), then asks the presenter for
 * the command list when the network is up. A successful load fills both baseCommandList and the
 * adapter, so row positions match list indexes. A tap builds a CmdTaskBean and fills in device
 * details from the IM SDK. backToStartActivity then appends it to the scene, starts the next
 * screen and finishes this one.
 */
package com.mivato.conversation.view.activity

import android.content.Intent
import android.os.Handler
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

class TaskFunctionProcessActivity :
    WTActivity<ITaskFunctionContract.IView, TaskFunctionPresenter>(),
    ITaskFunctionContract.IView, RcvTaskAdapter.IItemClickListener {

    /**
     * Holds the fetched commands in the order the adapter shows them; itemOnClick indexes it by
     * the tapped position, so it must receive the same additions as the adapter's list.
     */
    private val baseCommandList = mutableListOf<CmdBean>()
    private lateinit var rcvTaskList: RecyclerView
    /**
     * Set in initData to a PersonSceneCmdExtend for types 1 and 2, or a GrpSceneCmdExtend for
     * types 3 and 4; any other type leaves it uninitialized, and only the typed branches of
     * backToStartActivity read it.
     */
    private lateinit var mData: Any
    /**
     * -1 means the extra was missing; the value picks both the scene class read in initData and
     * the screen backToStartActivity opens: 1 CommandAddActivity, 2 CommandEditActivity, 3
     * GroupCmdAddActivity, 4 GroupCmdEditActivity.
     */
    private var type = -1
    /**
     * Stays -1 for person scenes, and itemOnClick uses -1 to choose the single-user lookup instead
     * of the group member check.
     */
    private var groupId: Long = -1
    private var deviceId: Long = -1
    private lateinit var rcvTaskAdapter: RcvTaskAdapter

    override fun initLayoutId(): Int {
        return R.layout.activity_task_function_set
    }


    override fun initView() {
        rcvTaskList = findViewById(R.id.rcv_task_list)
        rcvTaskAdapter = RcvTaskAdapter(getContext(), this)

        rcvTaskList.apply {
            layoutManager = LinearLayoutManager(this@TaskFunctionProcessActivity)
            adapter = rcvTaskAdapter
        }
    }

    override fun setListener() {
        //重试
        findViewById<TextView>(R.id.tv_message_retry)
            .clickWithTrigger {
                showLoadingUI()
                // Waits 200 ms before checking the network; if it is still down, only the loading
                // view is hidden and no request is made.
                Handler().postDelayed({
                    if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                        //取消加载界面
                        hideLoadingUI()
                        return@postDelayed
                    }
                    this.presenter?.getBaseCommandListData(deviceId)
                }, 200)
            }
    }

    override fun initData() {
        type = intent.getIntExtra("type", -1)
        when (type) {
            1, 2 -> {
                mData = intent.getSerializableExtra("data") as PersonSceneCmdExtend
                deviceId = (mData as PersonSceneCmdExtend).performer
            }
            3, 4 -> {
                mData = intent.getSerializableExtra("data") as GrpSceneCmdExtend
                deviceId = (mData as GrpSceneCmdExtend).deviceId
                groupId = (mData as GrpSceneCmdExtend).grpId
            }
        }
        // When offline at start, the retry panel is shown and the list hidden; the retry button in
        // setListener makes the request later.
        if (!NetworkStateHelper.SINGLETON.isAvailable()) {
            findViewById<ConstraintLayout>(R.id.ll_network_not_available).visibility =
                View.VISIBLE
            rcvTaskList.visibility = View.GONE
            return
        }
        findViewById<ConstraintLayout>(R.id.ll_network_not_available).visibility = View.GONE
        rcvTaskList.visibility = View.VISIBLE
        presenter?.getBaseCommandListData(deviceId)
    }

    override fun getBaseCommandListDataSuccess(data: List<CmdBean>) {
        if (isFinishing) {
            return
        }
        findViewById<ConstraintLayout>(R.id.ll_network_not_available).visibility = View.GONE
        rcvTaskList.visibility = View.VISIBLE
        // Appends to both lists in the same order, so position n in the adapter is
        // baseCommandList[n].
        baseCommandList.addAll(data)
        rcvTaskAdapter.dataList?.addAll(data)
        rcvTaskAdapter.notifyDataSetChanged()
        hideLoadingUI()
    }

    /**
     * Failure only hides the loading view, leaving whichever panel was visible.
     */
    override fun getBaseCommandListDataFailure(msg: String) {
        if (isFinishing) {
            return
        }
        hideLoadingUI()
    }


    override fun itemOnClick(view: View, position: Int) {
        // Marks the tapped row as selected before the device lookup finishes.
        val imgTypeSrc = view.findViewById<ImageView>(R.id.iv_task_select_src)
        imgTypeSrc?.visibility = View.VISIBLE
        // Device fields start null and are filled only when a lookup finds the device; otherwise
        // the command goes on with just the base command.
        val command = CmdTaskBean(
            CmdType.BASE_CMD,
            null,
            CmdBeanWithDeviceInfoBean(null, null, null, null, baseCommandList[position])
        )
        // For a group scene the device must still be a member. If found, its details are copied
        // and the command passed on. If not, backToStartActivity(null) returns to the scene
        // unchanged and a toast reports that adding failed because the device left the group chat.
        if (groupId != -1L) {
            IMSdk.SINGLETON.getGroupChatManager()
                .getMemberList(groupId, object : IMCallback<List<UserBean>> {
                    override fun onSuccess(jeeusers: List<UserBean>?) {
                        if (jeeusers != null) {
                            for (bean in jeeusers) {
                                if(bean.id == deviceId){
                                    command.cmdBeanWithDeviceInfoBean?.deviceId = deviceId
                                    command.cmdBeanWithDeviceInfoBean?.deviceType = bean.userTypeName
                                    command.cmdBeanWithDeviceInfoBean?.deviceName = bean.userName
                                    command.cmdBeanWithDeviceInfoBean?.deviceHeadImg = bean.getFileDesc()
                                    backToStartActivity(command)
                                    return
                                }
                            }
                        }
                        backToStartActivity(null)
                        toastShort("该设备已退出群聊，添加失败")
                    }

                    // A failed member lookup still passes the command on, without device details.
                    override fun onFailure(e: Exception) {
                        backToStartActivity(command)
                    }
                })
        } else {
            IMSdk.SINGLETON.getUserManager().getUser(deviceId, object : IMCallback<UserBean> {
                // A null user passes the command on with its device fields left unset.
                override fun onSuccess(user: UserBean?) {
                    if (user != null) {
                        command.cmdBeanWithDeviceInfoBean?.deviceId = deviceId
                        command.cmdBeanWithDeviceInfoBean?.deviceType = user.userTypeName
                        command.cmdBeanWithDeviceInfoBean?.deviceName = user.userName
                        command.cmdBeanWithDeviceInfoBean?.deviceHeadImg = user.getFileDesc()
                    }
                    backToStartActivity(command)
                }

                override fun onFailure(e: Exception) {
                    backToStartActivity(command)
                }
            })
        }
    }

    /**
     * A null command appends nothing, but navigation still happens. Example: type 3 with a command
     * appends it to the GrpSceneCmdExtend list and starts GroupCmdAddActivity with the updated
     * object. The casts assume the list in the deserialized scene accepts additions.
     */
    fun backToStartActivity(command: CmdTaskBean?) {
        if (type == 2) {
            if (command != null) {
                ((mData as PersonSceneCmdExtend).cmdTaskBeanList as MutableList<CmdTaskBean>).add(command)
            }
            val intent = Intent(this@TaskFunctionProcessActivity, CommandEditActivity::class.java)
            intent.putExtra("data", mData as PersonSceneCmdExtend)
            startActivity(intent)
        } else if (type == 1) {
            if (command != null) {
                ((mData as PersonSceneCmdExtend).cmdTaskBeanList as MutableList<CmdTaskBean>).add(command)
            }
            val intent = Intent(this@TaskFunctionProcessActivity, CommandAddActivity::class.java)
            intent.putExtra("data", mData as PersonSceneCmdExtend)
            startActivity(intent)
        } else if (type == 3) {
            if (command != null) {
                ((mData as GrpSceneCmdExtend).cmdTaskBeanList as MutableList<CmdTaskBean>).add(command)
            }
            val intent = Intent(this@TaskFunctionProcessActivity, GroupCmdAddActivity::class.java)
            intent.putExtra("data", mData as GrpSceneCmdExtend)
            startActivity(intent)
        } else if (type == 4) {
            if (command != null) {
                ((mData as GrpSceneCmdExtend).cmdTaskBeanList as MutableList<CmdTaskBean>).add(command)
            }
            val intent = Intent(this@TaskFunctionProcessActivity, GroupCmdEditActivity::class.java)
            intent.putExtra("data", mData as GrpSceneCmdExtend)
            startActivity(intent)
        }
        // Runs for every type, including unknown ones where no screen was started, so this
        // activity always closes after a tap resolves.
        finish()
    }
}
