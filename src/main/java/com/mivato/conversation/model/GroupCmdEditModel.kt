/*
 * Sends group scene command requests through the shared IMSdk request manager and turns the
 * replies into IMCallback results. verifyCommandExists asks whether a command name is taken in a
 * group. saveCommand encodes every task of a scene into a MemberCmd byte message and uploads the
 * whole bean. deleteCommand removes a command by its id. All three build a list of HeaderType
 * entries with the group as To, send it with first argument 120 and a per-operation number (6, 7
 * or 8), and forward any failure unchanged to the caller's callback.
 */
package com.mivato.conversation.model

import android.util.Log
import com.google.gson.Gson
import com.mivato.conversation.bean.CmdType
import com.mivato.conversation.bean.GrpSceneCmdExtend
import com.mivato.conversation.contract.IGroupCmdEditContract
import com.mivato.conversationext.bean.GrpSceneBean
import com.mivato.conversationext.bean.MemberCmd
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.brilerix.ticommon.timessage.TiMessage
import com.brilerix.ticommon.timessage.TiResponse
import com.brilerix.ticommon.tiutil.TiObjectConverter
import com.brilerix.ticommon.tiutil.TiUtil
import java.util.AbstractMap.SimpleEntry

class GroupCmdEditModel : IGroupCmdEditContract.IModel {
    /**
     * Reports true only when header 9 of the reply reads as the integer 1; any other value, such
     * as 0, reports false.
     */
    override fun verifyCommandExists(groupId: Long, name: String, callback: IMCallback<Boolean>) {
        val requestList = mutableListOf<SimpleEntry<HeaderType, Any>>()
        requestList.add(SimpleEntry(HeaderType.To, groupId))
        requestList.add(SimpleEntry(HeaderType.Key, name))
        IMSdk.SINGLETON.requestManager.sendRequest(
                120.toByte(),
                6,
                requestList,
                object : IMCallback<TiResponse> {


                    override fun onSuccess(t: TiResponse?) {
                        // A null reply returns here, so callback gets neither onSuccess nor
                        // onFailure.
                        val responseHeaders = t ?: return
                        val nameHeader = responseHeaders.getHeader(9.toByte())
                        if (TiUtil.getInt(nameHeader.value) == 1) {
                            //命令已存在
                            callback.onSuccess(true)
                            Log.i("TAG", "命令已存在 ")
                        } else {
                            //命令不存在
                            callback.onSuccess(false)
                            Log.i("TAG", "命令不存在 ")
                        }
                    }

                    // Failures pass to callback before the stack trace is printed.
                    override fun onFailure(e: java.lang.Exception?) {
                        callback.onFailure(e)
                        e?.printStackTrace()
                    }

                }
        )
    }

    /**
     * Builds one MemberCmd per task in cmdTaskBeanList, in list order, attaches the list to the
     * bean and uploads it. On success, callback receives the same grpSceneCmdBean object, not data
     * from the reply.
     */
    override fun saveCommand(
        grpSceneCmdBean: GrpSceneCmdExtend,
        callback: IMCallback<GrpSceneCmdExtend>
    ) {
        // The argument must be a GrpSceneBean at runtime; otherwise this cast throws
        // ClassCastException before any request is sent.
        val bean = grpSceneCmdBean as GrpSceneBean
        bean.name = grpSceneCmdBean.name
        bean.runTimes = grpSceneCmdBean.runTimes
        val cmdList = ArrayList<MemberCmd>()
        grpSceneCmdBean.cmdTaskBeanList.forEach() {
            if (it.taskType == CmdType.RESERVED_CMD) {
                // Reserved tasks carry header 11 set to 1 and event 1, and the base branch writes
                // the same header 11.
                val message = TiMessage(16.toByte())
                message.addHeader(11.toByte(), 1)
                message.setEvent(1)
                // forEach is inline, so this return leaves saveCommand itself. A reserved task
                // without a delay time sends no request and reports a failure to callback.
                it.delayTimeCmdBean?.delayTime ?: run {
                    callback.onFailure(IllegalArgumentException("reserved task has no delay time"))
                    return
                }
                // The delay time goes in header 8, while desc holds the whole delay bean as JSON.
                message.addHeader(8.toByte(), it.delayTimeCmdBean!!.delayTime)
                val desc = Gson().toJson(it.delayTimeCmdBean)
                val memberCmd = MemberCmd()
                memberCmd.cmd = message.toBytes()
                memberCmd.desc = desc
                memberCmd.cmdTypeIndex = CmdType.RESERVED_CMD.code
                cmdList.add(memberCmd)
            } else {
                //基础命令
                val message = TiMessage(16.toByte())
                message.addHeader(11.toByte(), 1)
                //当前命令下的类型
                message.setEvent(TiUtil.getInt(it.cmdBeanWithDeviceInfoBean?.cmdBean?.functionMark?.toByteArray()))
                // A base task must have a device id; the !! throws NullPointerException when
                // cmdBeanWithDeviceInfoBean or its deviceId is null.
                message.addHeader(2.toByte(), it.cmdBeanWithDeviceInfoBean?.deviceId!!)
                //有属性列表才添加 atributes
                val attributesMessage = TiMessage(4.toByte())
                if (it.cmdBeanWithDeviceInfoBean?.cmdBean?.attributes != null) {
                    for (aItem in it.cmdBeanWithDeviceInfoBean?.cmdBean?.attributes!!) {
                        // an unknown data type or a numeric attribute without a value stops the attribute list
                        when {
                            aItem.dataType == "data_type_string" -> {
                                attributesMessage.addHeader((aItem.index).toByte(), aItem.value)
                            }
                            aItem.dataType == "data_type_num" -> {
                                if (aItem.value == null) break
                                attributesMessage.addHeader((aItem.index).toByte(), aItem.value.toLong())
                            }
                            aItem.dataType == "data_type_boolean" -> {
                                attributesMessage.addHeader((aItem.index).toByte(), aItem.value.toInt())
                            }
                            aItem.dataType == "data_type_enum" -> {
                                attributesMessage.addHeader((aItem.index).toByte(), aItem.value)
                            }
                            else -> break
                        }

                    }
                    // Header 10 is added whenever the attribute list is non-null, even if the loop
                    // stopped before adding any header.
                    message.addHeader(10.toByte(), attributesMessage.toBytes())
                }

                // desc stores the command bean as JSON, separate from the binary cmd.
                val cmdStr = Gson().toJson(it.cmdBeanWithDeviceInfoBean!!.cmdBean)

                val memberCmd = MemberCmd()
                memberCmd.cmd = message.toBytes()
                memberCmd.desc = cmdStr
                memberCmd.cmdTypeIndex = CmdType.BASE_CMD.code
                cmdList.add(memberCmd)
            }

        }
        // cmdList is attached only after every task is encoded, so the early return above leaves
        // the bean's previous cmdList in place.
        bean.cmdList = cmdList
        // The whole bean, including the new cmdList, is serialized and sent as the Description
        // header, with the bean's own grpId as To.
        val desc = TiObjectConverter.getBytes(bean)
        val requestList = mutableListOf<SimpleEntry<HeaderType, Any>>()
        requestList.add(SimpleEntry(HeaderType.To, grpSceneCmdBean.grpId))
        requestList.add(SimpleEntry(HeaderType.Description, desc))
        IMSdk.SINGLETON.requestManager.sendRequest(
                120.toByte(),
                7,
                requestList,
                object : IMCallback<TiResponse> {
                    override fun onSuccess(t: TiResponse?) {
                        val responseHeaders = t ?: return
                        // The scene id read from header 7 is only logged.
                        val sceneId = responseHeaders.getHeader(7.toByte(), 0L)
                        Log.i("TAG","修改成功，修改的群场景命令id为 : " + "$sceneId")
                        callback.onSuccess(grpSceneCmdBean)
                    }

                    override fun onFailure(e: java.lang.Exception?) {
                        callback.onFailure(e)
                        e?.printStackTrace()
                    }

                }
        )
    }

    /**
     * Unlike saveCommand, this takes the target group from the groupId argument and identifies the
     * command by grpSceneCmdBean.id in the Key header.
     */
    override fun deleteCommand(
        groupId: Long,
        grpSceneCmdBean: GrpSceneCmdExtend,
        callback: IMCallback<GrpSceneCmdExtend>
    ) {
        val requestList = mutableListOf<SimpleEntry<HeaderType, Any>>()
        requestList.add(SimpleEntry(HeaderType.To, groupId))
        requestList.add(SimpleEntry(HeaderType.Key, grpSceneCmdBean.id))
        IMSdk.SINGLETON.requestManager.sendRequest(
                120.toByte(),
                8,
                requestList,
                object : IMCallback<TiResponse> {
                    // Any reply counts as success, including a null one, and callback gets back
                    // the bean that was passed in.
                    override fun onSuccess(t: TiResponse?) {
                        callback.onSuccess(grpSceneCmdBean)
                        Log.i("TAG", "命令删除成功 ")
                    }

                    override fun onFailure(e: java.lang.Exception?) {
                        callback.onFailure(e)
                        e?.printStackTrace()
                    }

                }
        )
    }
}
