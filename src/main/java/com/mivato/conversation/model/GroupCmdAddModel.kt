/*
 * Checks whether a command name is already used in a group, creates group scene commands, and
 * sends a mark request for an existing scene. The name check collects the commands of every device
 * member of the group through two callback APIs wrapped as suspending calls. It compares names
 * locally and asks the server only when nothing matches. Scene creation turns each task of the
 * input bean into a packed member command and sends the whole scene. It then writes the
 * server-assigned id back into that same input bean, and every result goes back through an
 * IMCallback.
 */
package com.mivato.conversation.model

import android.util.Log

import com.google.gson.Gson
import com.mivato.conversation.bean.CmdType
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.bean.SceneCmdType
import com.mivato.conversation.contract.IGroupCmdAddContract
import com.mivato.conversationext.bean.GrpSceneBean
import com.mivato.conversationext.bean.MemberCmd
import com.mivato.deviceext.DeviceRouteManager
import com.mivato.deviceext.bean.CmdBean
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.mivato.network.callback.Callback
import com.brilerix.ticommon.timessage.TiMessage
import com.brilerix.ticommon.timessage.TiResponse
import com.brilerix.ticommon.tiutil.TiObjectConverter
import com.brilerix.ticommon.tiutil.TiUtil

import java.util.AbstractMap.SimpleEntry

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; each method builds its request from its arguments and the IMSdk
 * singletons.
 */
class GroupCmdAddModel : IGroupCmdAddContract.IModel {

    /**
     * Returns at once because the lookup runs in a coroutine on Dispatchers.IO, so callback may be
     * invoked from a background thread rather than the main thread.
     */
    override fun verifyCommandExists(groupId: Long, name: String, callback: IMCallback<Boolean>) {
        //我们需要遍历这个群所有子设备的命令来判断是否存在。
        GlobalScope.launch(Dispatchers.IO) {
            val data = mutableListOf<CmdBean>()
            val deviceMembers = mutableListOf<UserBean>()
            // Member and command fetches run one after another, each suspending until its callback
            // arrives, so total time grows with the number of device members.
            val memberList = getMemberList(groupId)

            // Members whose userType is not 2 are skipped, and their commands are never fetched.
            memberList.filterTo(deviceMembers) { it.userType == 2 }//只获取设备类型的子设备
            deviceMembers.forEach {
                // A device whose command list fails to load contributes no names, so it can never
                // cause a local match.
                data.addAll(getCmdBeanList(it.id))
            }

            analyze(data, groupId, name, callback)
        }
    }

    /**
     * A local name match decides the answer with no network traffic; otherwise the server decides.
     * For example, if a device already has a command named "Open", checking "Open" reports true at
     * once, while "open" differs by case and goes to the server.
     */
    private fun analyze(data: MutableList<CmdBean>, groupId: Long, name: String, callback: IMCallback<Boolean>) {

        //如果数据找得到几个新建命令名字相同的，就不发送请求了。
        if (data.find {
                    it.name == name
                } == null) {
            // The request headers are the group id as target and the candidate name as key.
            val list = mutableListOf<SimpleEntry<*, *>>()
            list.add(SimpleEntry(HeaderType.To, groupId))
            list.add(SimpleEntry(HeaderType.Key, name))
            IMSdk.SINGLETON.requestManager.sendRequest(
                120.toByte(),
                6,
                list,
                object : IMCallback<TiResponse> {
                    override fun onSuccess(response: TiResponse?) {
                        response ?: return
                        val header = response.getHeader(9.toByte())
                        // Only the value 1 counts as existing; any other integer is reported as
                        // false.
                        if (TiUtil.getInt(header.value) == 1) {//命令存在
                            callback.onSuccess(true)
                            Log.i("TAG", "命令已存在 ")
                        } else {
                            callback.onSuccess(false)  //命令不存在
                            Log.i("TAG", "命令不存在 ")
                        }


                    }

                    override fun onFailure(exception: Exception?) {
                        return callback.onFailure(exception)
                            .also {
                                exception?.printStackTrace()
                            }
                    }
                })
        } else {
            callback.onSuccess(true)
        }

    }


    /**
     * Turns the group member callback into a suspending call; a failure resumes with an empty
     * list, so the caller sees a group with no members rather than an error.
     */
    private suspend fun getMemberList(groupId: Long): List<UserBean> =
        suspendCoroutine { continuation ->
            val list = mutableListOf<UserBean>()
            IMSdk.SINGLETON.groupChatManager.getMemberList(groupId, object : IMCallback<List<UserBean>> {
                override fun onSuccess(users: List<UserBean>?) {
                    users ?: return
                    continuation.resume(users)
                }

                override fun onFailure(exception: Exception?) {
                    continuation.resume(list)
                }
            })
        }

    /**
     * A null list and a failure both resume with an empty list, so callers never get an exception
     * from this lookup.
     */
    private suspend fun getCmdBeanList(deviceId: Long): List<CmdBean> =
        suspendCoroutine { continuation ->
            val list = mutableListOf<CmdBean>()
            DeviceRouteManager.getCmdList(deviceId, object : Callback<List<CmdBean>> {
                override fun onSuccess(cmdList: List<CmdBean>?) {
                    if (cmdList != null) {
                        continuation.resume(cmdList)
                    } else {
                        continuation.resume(list)
                    }
                }

                override fun onFailure(exception: Exception?) {
                    continuation.resume(list)
                }

            })
        }

    /**
     * grpSceneBean is the object packed for the server, while the caller's groupSceneBean is
     * updated in place and returned on success.
     */
    override fun addScenesCommandData(
        groupId: Long,
        groupSceneBean: GrpSceneCmdExtend,
        callback: IMCallback<GrpSceneCmdExtend>
    ) {
        val grpSceneBean = GrpSceneBean()
        grpSceneBean.name = groupSceneBean.name
        grpSceneBean.owner = IMSdk.SINGLETON.loginManager.loginInfoBean.id
        grpSceneBean.runTimes = groupSceneBean.runTimes
        grpSceneBean.grpOtherShow = groupSceneBean.grpOtherShow
        // The caller's bean also gets the logged-in user as owner, matching what is sent.
        groupSceneBean.owner = IMSdk.SINGLETON.loginManager.loginInfoBean.id

        val cmdArrayList = arrayListOf<MemberCmd>()

        // Commands are added in task order; an empty task list sends a scene with no commands.
        for (cmdTaskBean in groupSceneBean.cmdTaskBeanList) {
            // Reserved tasks carry only a delay and event 1, and every other task type is built as
            // a device command with a target device id.
            if (cmdTaskBean.taskType == CmdType.RESERVED_CMD) {
                val tiMessage = TiMessage(16.toByte())
                tiMessage.addHeader(11.toByte(), 1)
                tiMessage.setEvent(1)
                // Without a delay time no command is built, the request for the whole scene is
                // not sent and a failure is reported to callback.
                if (cmdTaskBean.delayTimeCmdBean?.delayTime == null) {
                    callback.onFailure(IllegalArgumentException("reserved task has no delay time"))
                    return
                }
                // The non-null assertion is covered by the check above, which returns early when
                // the delay time is null.
                tiMessage.addHeader(8.toByte(), cmdTaskBean.delayTimeCmdBean?.delayTime!!)
                // The delay bean is kept as JSON in desc alongside its packed form in cmd.
                val json = Gson().toJson(cmdTaskBean.delayTimeCmdBean)
                val memberCmd = MemberCmd().apply {
                    cmd = tiMessage.toBytes()
                    desc = json
                    cmdTypeIndex = CmdType.RESERVED_CMD.code
                }
                cmdArrayList.add(memberCmd)
            } else {
                val tiMessage = TiMessage(16.toByte())
                tiMessage.addHeader(11.toByte(), 1)
                // The event is the integer that TiUtil.getInt reads from the UTF-8 bytes of the
                // command's function mark.
                tiMessage.setEvent(TiUtil.getInt(cmdTaskBean.cmdBeanWithDeviceInfoBean?.cmdBean?.functionMark?.toByteArray()))
                tiMessage.addHeader(2.toByte(), cmdTaskBean.cmdBeanWithDeviceInfoBean?.deviceId!!)
                Log.i("TAG", "addScenesCommandData: ")
                //检测属性是否为空.
                val attrMes = TiMessage(4.toByte())
                // Attributes are packed into a separate message and embedded as bytes under header
                // 10; when the attribute list is null, header 10 is left out.
                if (cmdTaskBean.cmdBeanWithDeviceInfoBean?.cmdBean?.attributes != null) {
                    // Each attribute's index becomes its header key after conversion to a byte. A
                    // numeric attribute with index 3 and value 25 becomes header 3 holding the
                    // Long 25. An unknown data type or a null numeric value stops the loop, so
                    // only the attributes before it are kept.
                    for (attribute in cmdTaskBean.cmdBeanWithDeviceInfoBean?.cmdBean?.attributes!!) {
                        if (attribute.dataType == "data_type_string") {
                            attrMes.addHeader((attribute.index).toByte(), attribute.value)
                        } else if (attribute.dataType == "data_type_num") {
                            if (attribute.value != null)
                                attrMes.addHeader(attribute.index.toByte(), attribute.value.toLong())
                            else break
                        } else if (attribute.dataType == "data_type_boolean") {
                            attrMes.addHeader((attribute.index).toByte(), attribute.value.toInt())
                        } else if (attribute.dataType == "data_type_enum") {
                            attrMes.addHeader((attribute.index).toByte(), attribute.value)
                        } else break
                    }
                    // An empty attribute list still adds header 10, carrying a message with no
                    // attribute headers.
                    tiMessage.addHeader(10.toByte(), attrMes.toBytes())
                }
                val memberCmd = MemberCmd().apply {
                    cmd = tiMessage.toBytes()
                    // desc keeps the whole command bean, attribute values included, as JSON next
                    // to the packed cmd bytes.
                    desc = Gson().toJson(cmdTaskBean.cmdBeanWithDeviceInfoBean!!.cmdBean)
                    cmdTypeIndex = CmdType.BASE_CMD.code
                }
                cmdArrayList.add(memberCmd)
            }

        }
        // Both beans share the same list instance, so a later change to either list is seen
        // through the other.
        grpSceneBean.cmdList = cmdArrayList
        groupSceneBean.cmdList = cmdArrayList

        val byteArray = TiObjectConverter.getBytes(grpSceneBean)
        val list = mutableListOf<SimpleEntry<*, *>>()
        list.add(SimpleEntry(HeaderType.To, groupId))
        list.add(SimpleEntry(HeaderType.Description, byteArray))
        IMSdk.SINGLETON.requestManager.sendRequest(
            120.toByte(),
            7,
            list,
            object : IMCallback<TiResponse> {
                override fun onSuccess(data: TiResponse?) {
                    data ?: return
                    // A reply without header 7 yields the default 0, which is treated as a failure
                    // below.
                    val sceneId = data.getHeader(7.toByte(), 0L)
                    Log.i("TAG", "创建成功，创建的群场景命令id为 : $sceneId")
                    if (sceneId == 0L) {
                        return callback.onFailure(Exception("No scene id in reply"))
                    } else {
                        // The caller's own bean is returned with its new id and marked as a scene
                        // command; no copy is made.
                        groupSceneBean.id = sceneId
                        groupSceneBean.signType = SceneCmdType.SCENE_CMD.code
                        return callback.onSuccess(groupSceneBean)
                    }
                }

                override fun onFailure(exception: Exception?) {
                    callback.onFailure(exception)
                        .also {
                            exception?.printStackTrace()
                        }
                }
            })

    }

    /**
     * Sends a request keyed by group id and scene id with type 2; the reply content is not read.
     */
    override fun markCommandOrNot(groupSceneBean: GrpSceneCmdExtend, callback: IMCallback<Boolean>) {
        val list = mutableListOf<SimpleEntry<*, *>>()
        list.add(SimpleEntry(HeaderType.To, groupSceneBean.grpId))
        list.add(SimpleEntry(HeaderType.Key, groupSceneBean.id))
        list.add(SimpleEntry(HeaderType.Type, 2))
        IMSdk.SINGLETON.requestManager.sendRequest(
            120.toByte(),
            17,
            list,
            object : IMCallback<TiResponse> {
                override fun onSuccess(data: TiResponse?) {
                    data ?: return
                    // The result is the isCommon value already held in the bean, which this
                    // request does not change.
                    callback.onSuccess(groupSceneBean.isCommon)
                }

                // Failures are printed, then passed to the caller unchanged.
                override fun onFailure(exception: Exception?) {
                    exception?.printStackTrace()
                    return callback.onFailure(exception)
                }

            })
    }
}
