/*
 * Backs the command-add screen using two sources: DeviceRouteManager for the user's saved commands
 * and the IM request manager for server requests. verifyCommandExists scans the local command list
 * first and asks the server through sendRequest with 120 and 1 only when no saved name matches.
 * addScenesCommandData turns each CmdTaskBean into a MemberCmd, which holds an encoded TiMessage
 * and a JSON description. It packs these into a PersonSceneBean and sends that through sendRequest
 * with 120 and 2. Both methods return nothing and report only through the IMCallback,
 * asynchronously.
 */
package com.mivato.conversation.model

import android.util.Log
import com.google.gson.Gson
import com.mivato.conversation.bean.CmdTaskBean
import com.mivato.conversation.bean.CmdType
import com.mivato.conversation.bean.DelayTimeCmdBean
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.conversation.contract.ICommandAddContract
import com.mivato.conversationext.bean.MemberCmd
import com.mivato.conversationext.bean.PersonSceneBean
import com.mivato.deviceext.DeviceRouteManager
import com.mivato.deviceext.bean.CmdBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.mivato.network.callback.Callback
import com.brilerix.ticommon.timessage.TiHeader
import com.brilerix.ticommon.timessage.TiMessage
import com.brilerix.ticommon.timessage.TiResponse
import com.brilerix.ticommon.tiutil.TiObjectConverter
import com.brilerix.ticommon.tiutil.TiUtil
import java.util.AbstractMap
import java.util.ArrayList

class CommandAddModel : ICommandAddContract.IModel {
    /**
     * Answers true as soon as either source knows the name; false can only come from the server
     * check.
     */
    override fun verifyCommandExists(userId: Long, name: String, callback: IMCallback<Boolean>){
        //验证命令是否已经存在
        DeviceRouteManager.getCmdList(userId, object : Callback<List<CmdBean>> {
            var duplicate = false
            override fun onSuccess(cmdList: List<CmdBean>?) {
                // A null or empty command list falls through to the server check instead of
                // answering false.
                cmdList?.let {
                    if (cmdList.isNotEmpty()){
                        for (bean in cmdList){
                            // The match is exact and case-sensitive, so "Lights" and "lights"
                            // differ. The first match ends the scan and skips the server request.
                            if (bean.name == name){
                                duplicate = true
                                callback.onSuccess(true)
                                return
                            }
                        }
                    }
                }
                if (!duplicate){
                    //验证命令是否存在
                    val values = ArrayList<AbstractMap.SimpleEntry<HeaderType, Any>>()
                    values.add(AbstractMap.SimpleEntry(HeaderType.To, userId))
                    values.add(AbstractMap.SimpleEntry(HeaderType.Key, name))
                    // Reached only when no saved command matched; the server check is keyed by the
                    // target user and the name.
                    IMSdk.SINGLETON.requestManager.sendRequest(120.toByte(), 1, values, object : IMCallback<TiResponse>{
                        override fun onFailure(e: Exception?) {
                            callback.onFailure(e)
                            e?.printStackTrace()
                        }

                        override fun onSuccess(t: TiResponse?) {
                            // A null response returns without invoking callback, so the caller
                            // gets neither a result nor a failure.
                            if (t == null) {
                                return
                            }
                            // 头部 9 的值为 1 表示命令已存在
                            val header: TiHeader = t.getHeader(9.toByte())
                            if (TiUtil.getInt(header.value) == 1) {
                                //命令已存在
                                callback.onSuccess(true)
                                Log.i("TAG", "命令已存在 ")
                            } else {
                                //命令不存在
                                callback.onSuccess(false)
                                Log.i("TAG", "命令不存在 ")
                            }
                        }
                    })
                }
            }

            // A failed list fetch ends the check here, and the server is never asked.
            override fun onFailure(e: java.lang.Exception?) {
                callback.onFailure(e)
            }

        })

    }

    /**
     * Encodes every task before sending anything. A reserved task without a delay aborts the whole
     * call before any request goes out.
     */
    override fun addScenesCommandData(userId: Long, name: String, times: Int, cmdList: List<CmdTaskBean>, callback: IMCallback<PersonSceneCmdExtend>){
        val bean = PersonSceneBean()
        bean.name = name
        // The owner is the logged-in account, while the To header and the result's performer use
        // userId.
        bean.owner = IMSdk.SINGLETON.loginManager.loginInfoBean.id
        bean.runTimes = times
        val memberCmdList = ArrayList<MemberCmd>()
        for (commandBean in cmdList) {
            if (commandBean.taskType == CmdType.RESERVED_CMD) {
                //添加延迟执行的命令
                val cmdMessage = TiMessage(16.toByte())
                cmdMessage.addHeader(11.toByte(), 1)
                cmdMessage.event = 1
                cmdMessage.addHeader(2.toByte(), userId)
                // This check must come before the !! reads below, which would otherwise throw a
                // NullPointerException instead of reporting through callback. Commands already
                // built are dropped.
                if (commandBean.delayTimeCmdBean?.delayTime == null) {
                    callback.onFailure(IllegalArgumentException("reserved task has no delay time"))
                    return
                }
                cmdMessage.addHeader(8.toByte(), commandBean.delayTimeCmdBean?.delayTime!!)
                // The description holds only the delay; a delay of 30 gives the JSON of
                // DelayTimeCmdBean(30).
                val desc = Gson().toJson(DelayTimeCmdBean(commandBean.delayTimeCmdBean?.delayTime!!))
                val memberCmd = MemberCmd()
                memberCmd.cmd = cmdMessage.toBytes()
                memberCmd.desc = desc
                memberCmd.cmdTypeIndex = CmdType.RESERVED_CMD.getCode()
                memberCmdList.add(memberCmd)
            } else {
                val cmdMessage = TiMessage(16.toByte())
                cmdMessage.addHeader(11.toByte(), 1)
                // The event is the integer that TiUtil.getInt reads from the bytes of the function
                // mark.
                cmdMessage.setEvent(TiUtil.getInt(commandBean.cmdBeanWithDeviceInfoBean?.cmdBean?.functionMark?.toByteArray()))
                cmdMessage.addHeader(2.toByte(), userId)
                // Attributes go into this nested message as one header per attribute index, and
                // the whole message is embedded as header 10 of the outer one.
                val byteMessage = TiMessage(4.toByte())
                val attrList = commandBean.cmdBeanWithDeviceInfoBean?.cmdBean?.attributes
                if (attrList != null) {
                    for (attrBean in attrList) {
                        // 遇到空数值或未知的数据类型时停止处理后续属性
                        when (attrBean.dataType) {
                            "data_type_string" -> {
                                // String and enum values are added unchanged; numbers are
                                // converted to Long and booleans to Int from the same value.
                                byteMessage.addHeader(attrBean.index.toByte(), attrBean.value)
                            }
                            "data_type_num" -> {
                                if (attrBean.value == null) {
                                    // Suppose the attributes are a string at index 1, a num with a
                                    // null value at index 2 and an enum at index 3. Only index 1
                                    // is written, because the loop stops at index 2 and never
                                    // reaches index 3.
                                    break
                                }
                                byteMessage.addHeader(attrBean.index.toByte(), attrBean.value.toLong())
                            }
                            "data_type_boolean" -> {
                                byteMessage.addHeader(attrBean.index.toByte(), attrBean.value.toInt())
                            }
                            "data_type_enum" -> {
                                byteMessage.addHeader(attrBean.index.toByte(), attrBean.value)
                            }
                            else -> break
                        }
                    }
                    // The nested message is attached even after an early break, so a partial
                    // attribute set is still sent. With no attribute list, header 10 is left out.
                    cmdMessage.addHeader(10.toByte(), byteMessage.toBytes())
                }
                // The description is the whole cmdBean as JSON, not the encoded bytes.
                val desc = Gson().toJson(commandBean.cmdBeanWithDeviceInfoBean?.cmdBean)
                Log.i("TAG", "addScenesCommandData: $desc")
                val memberCmd = MemberCmd()
                memberCmd.cmd = cmdMessage.toBytes()
                memberCmd.desc = desc
                // Every task that is not RESERVED_CMD is tagged BASE_CMD, whatever its actual
                // taskType.
                memberCmd.cmdTypeIndex = CmdType.BASE_CMD.getCode()
                memberCmdList.add(memberCmd)
            }
        }
        bean.cmdList = memberCmdList
        // The scene, with its full command list, is serialized and sent as the Description header.
        val data = TiObjectConverter.getBytes(bean)
        val values = ArrayList<AbstractMap.SimpleEntry<HeaderType, Any>>()
        values.add(AbstractMap.SimpleEntry(HeaderType.To, userId))
        values.add(AbstractMap.SimpleEntry(HeaderType.Description, data))
        IMSdk.SINGLETON.requestManager.sendRequest(120.toByte(), 2, values, object : IMCallback<TiResponse>{
            override fun onFailure(e: Exception?) {
                callback.onFailure(e)
                e?.printStackTrace()
            }

            override fun onSuccess(t: TiResponse?) {
                if (t == null) {
                    return
                }
                // 头部 7 为新建的个人场景命令 id
                val sceneId = t.getHeader(7.toByte(), 0L)
                Log.i("TAG", "创建成功，创建的个人场景命令id为 : $sceneId")
                // When the id is 0, callback is never invoked.
                if (sceneId != 0L){
                    //场景创建成功
                    val scenesCommandExtend = PersonSceneCmdExtend()
                    scenesCommandExtend.id = sceneId
                    scenesCommandExtend.name = name
                    scenesCommandExtend.performer = userId
                    scenesCommandExtend.runTimes = times
                    // The task list is copied, but cmdList is the same memberCmdList object that
                    // was set on the sent bean.
                    scenesCommandExtend.cmdTaskBeanList = cmdList.toMutableList()
                    scenesCommandExtend.cmdList = memberCmdList
                    callback.onSuccess(scenesCommandExtend)
                }
            }
        })
    }
}
