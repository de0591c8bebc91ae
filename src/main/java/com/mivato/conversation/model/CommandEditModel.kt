/*
 * Turns a personal scene command into binary request data and saves, checks or deletes it through
 * the IMSdk request manager. All three requests use type 120, with sub-code 2 for save, 1 for the
 * name check and 3 for delete. Each call builds its own entry list and anonymous callback, so
 * calls share no state. Results go back through the IMCallback that was passed in. The name check
 * first asks the device library and contacts the server only when no local command matches.
 */
package com.mivato.conversation.model

import android.util.Log
import com.google.gson.Gson
import com.mivato.conversation.bean.CmdType
import com.mivato.conversation.bean.DelayTimeCmdBean
import com.mivato.conversation.bean.PersonSceneCmdExtend
import com.mivato.conversation.contract.ICommandEditContract
import com.mivato.conversationext.bean.MemberCmd
import com.mivato.deviceext.DeviceRouteManager
import com.mivato.deviceext.bean.CmdBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.enums.HeaderType
import com.mivato.network.callback.Callback
import com.brilerix.ticommon.timessage.TiMessage
import com.brilerix.ticommon.timessage.TiResponse
import com.brilerix.ticommon.tiutil.TiObjectConverter
import com.brilerix.ticommon.tiutil.TiUtil
import java.util.AbstractMap

class CommandEditModel : ICommandEditContract.IModel {
    /**
     * 保存新建/编辑的个人场景命令
     */
    override fun saveCommand(scenesCommandBean: PersonSceneCmdExtend, callback: IMCallback<PersonSceneCmdExtend>) {
        // Each task in cmdTaskBeanList becomes one MemberCmd, in the same order.
        val cmdList = arrayListOf<MemberCmd>()
        scenesCommandBean.cmdTaskBeanList.forEach {
            // Reserved tasks carry only a delay time, while every other task is encoded from its
            // device CmdBean.
            if (it.taskType == CmdType.RESERVED_CMD) {
                val cmd = TiMessage(16.toByte())
                cmd.addHeader(11.toByte(), 1)
                cmd.setEvent(1)
                cmd.addHeader(2.toByte(), scenesCommandBean.performer.toLong()) //个人场景命令的执行者，就是用户的ID
                //延迟时间缺失时回调失败并返回，不保存
                if (it.delayTimeCmdBean?.delayTime == null) {
                    // Returning here abandons the whole save: no request is sent, members already
                    // built are discarded and the bean's cmdList stays unchanged.
                    callback.onFailure(IllegalArgumentException("reserved task has no delay time"))
                    return
                }
                cmd.addHeader(8.toByte(), it.delayTimeCmdBean?.delayTime!!) //个人场景命令的延迟执行时间
                //命令的描述：以 JSON 的形式保存延迟时间
                val cmdDes = Gson().toJson(DelayTimeCmdBean(it.delayTimeCmdBean?.delayTime!!))
                val memberCmd = MemberCmd()
                memberCmd.cmd = cmd.toBytes()
                memberCmd.desc = cmdDes
                memberCmd.cmdTypeIndex = CmdType.RESERVED_CMD.code
                cmdList.add(memberCmd) //将预留命令添加进集合
            } else {
                val cmd = TiMessage(16.toByte())
                cmd.addHeader(11.toByte(), 1)
                // The event code is the integer that TiUtil.getInt reads from the bytes of the
                // command's functionMark string.
                cmd.setEvent(TiUtil.getInt(it.cmdBeanWithDeviceInfoBean?.cmdBean?.functionMark?.toByteArray())) //获取命令码

                cmd.addHeader(2.toByte(), scenesCommandBean.performer.toLong()) //个人场景命令的执行者，就是用户的ID

                // Attributes are packed into a separate TiMessage, whose bytes become header 10 of
                // the command; when attributes is null, header 10 is left out.
                val prop = TiMessage(4.toByte())
                if (it.cmdBeanWithDeviceInfoBean?.cmdBean?.attributes != null) {
                    //遇到无值的数字属性或未知类型时停止添加属性
                    for (attr in it.cmdBeanWithDeviceInfoBean?.cmdBean?.attributes!!) {
                        // Each attribute's index, cast to a byte, is its header key. String and
                        // enum values are added unchanged, numbers through toLong() and booleans
                        // through toInt().
                        when (attr.dataType) {
                            "data_type_string" -> {
                                prop.addHeader(attr.index.toByte(), attr.value)
                            }
                            "data_type_num" -> {
                                // A null number, like an unknown dataType, ends the loop, so that
                                // attribute and all after it are dropped while earlier ones are
                                // kept.
                                if (attr.value == null) break
                                prop.addHeader(attr.index.toByte(), attr.value.toLong())
                            }
                            "data_type_boolean" -> {
                                prop.addHeader(attr.index.toByte(), attr.value.toInt())
                            }
                            "data_type_enum" -> {
                                prop.addHeader(attr.index.toByte(), attr.value)
                            }
                            else -> break
                        }
                    }
                    // Header 10 is added even when the loop stopped early or the list was empty,
                    // and then carries only what was collected.
                    cmd.addHeader(10.toByte(), prop.toBytes())
                }

                //命令的描述
                val cmdDes = Gson().toJson(it.cmdBeanWithDeviceInfoBean?.cmdBean)
                // For base commands, desc is the Gson JSON of the whole CmdBean; a null bean gives
                // the JSON text null.
                val memberCmd = MemberCmd()
                memberCmd.cmd = cmd.toBytes()
                memberCmd.desc = cmdDes
                // cmdTypeIndex records which branch built the entry, so base and reserved commands
                // can be told apart.
                memberCmd.cmdTypeIndex = CmdType.BASE_CMD.code
                cmdList.add(memberCmd) //将基础命令添加进集合
            }
        }

        scenesCommandBean.cmdList = cmdList //把所有命令设置到个人场景命令中
        // Serialization runs after cmdList is assigned, so the encoded commands are part of the
        // sent bytes.
        val bytes = TiObjectConverter.getBytes(scenesCommandBean) //将当前命令转成字节数组
        var dataList = arrayListOf<AbstractMap.SimpleEntry<HeaderType, Any?>>() //用于封装请求数据
        dataList.add(AbstractMap.SimpleEntry(HeaderType.To, scenesCommandBean.performer)) //添加收信者信息
        dataList.add(AbstractMap.SimpleEntry(HeaderType.Description, bytes)) //添加命令信息
        IMSdk.SINGLETON.getRequestManager().sendRequest(120.toByte(), 2, dataList, object : IMCallback<TiResponse> {
            override fun onSuccess(response: TiResponse?) {
                // A null response returns without calling either callback, so the caller gets no
                // result.
                if (response == null) {
                    return
                }
                // Header 7 is read with a default of 0L and is only logged; the caller receives
                // the local bean, not data from the response.
                Log.i("TAG", "修改成功，修改的个人场景命令id为 : ${response.getHeader(7.toByte(), 0L)}")
                callback.onSuccess(scenesCommandBean) //将待保存的个人命令数据进行回调
            }

            override fun onFailure(t: Exception?) {
                callback.onFailure(t)
                t?.printStackTrace()
            }
        })
    }

    /**
     * 校验新建的命令名称是否重复
     */
    override fun verifyCommandExists(userId: Long, name: String, callback: IMCallback<Boolean>) {
        //先通过设备库查看是否和基础命令重名
        DeviceRouteManager.getCmdList(userId, object : Callback<List<CmdBean>> {
            // This flag is set only just before the early return below, so reaching the server
            // check means no device command matched.
            var duplicate: Boolean = false //表示命令是否重复

            override fun onSuccess(cmdBeans: List<CmdBean>?) {
                if (null != cmdBeans && cmdBeans.isNotEmpty()) {
                    cmdBeans.forEach {
                        // The match is an exact, case-sensitive string comparison; the first hit
                        // reports true and skips the server request.
                        if (it.name.equals(name)) {
                            duplicate = true //命令重复
                            callback.onSuccess(true)
                            return
                        }
                    }
                }

                //再通过服务端验证是否和当前用户已有个人命令重名
                if (!duplicate) {
                    var dataList = arrayListOf<AbstractMap.SimpleEntry<HeaderType, Any?>>() //用于封装请求数据
                    dataList.add(AbstractMap.SimpleEntry(HeaderType.To, userId)) //添加收信者（当前用户）信息
                    dataList.add(AbstractMap.SimpleEntry(HeaderType.Key, name)) //添加命令名称信息
                    IMSdk.SINGLETON.getRequestManager().sendRequest(120.toByte(), 1, dataList,
                            object : IMCallback<TiResponse> {
                                override fun onSuccess(response: TiResponse?) {
                                    // As in saveCommand, a null response ends the check without
                                    // calling back.
                                    if (response == null) {
                                        return
                                    }
                                    val headerBean = response.getHeader(9.toByte())
                                    // Only the value 1 in header 9 means the name exists; any
                                    // other value is reported as false.
                                    if (TiUtil.getInt(headerBean.value) == 1) {
                                        callback.onSuccess(true) //命令已存在，成功回调
                                        Log.i("TAG", "命令已存在 ")
                                    } else {
                                        callback.onSuccess(false) //命令不存在，不成功回调
                                        Log.i("TAG", "命令不存在 ")
                                    }
                                }

                                override fun onFailure(t: Exception?) {
                                    callback.onFailure(t)
                                    t?.printStackTrace()
                                }
                            })
                }
            }

            // If the device list fails, the failure is passed on and the server is never asked.
            override fun onFailure(t: Exception) {
                callback.onFailure(t)
            }
        })
    }

    /**
     * 删除命令
     */
    override fun deleteCommand(scenesCommandBean: PersonSceneCmdExtend, callback: IMCallback<PersonSceneCmdExtend>) {
        var dataList = arrayListOf<AbstractMap.SimpleEntry<HeaderType, Any?>>() //用于封装请求数据
        dataList.add(AbstractMap.SimpleEntry(HeaderType.To, scenesCommandBean.performer)) //添加收信者（当前用户）信息
        // The command is identified by its id under the Key header, and the performer is the
        // addressee.
        dataList.add(AbstractMap.SimpleEntry(HeaderType.Key, scenesCommandBean.id))
        IMSdk.SINGLETON.getRequestManager().sendRequest(120.toByte(), 3, dataList, object : IMCallback<TiResponse> {
            override fun onSuccess(response: TiResponse?) {
                // Success is reported with the original bean whatever the response holds,
                // including null.
                callback.onSuccess(scenesCommandBean)
                Log.i("TAG", "命令删除成功 ")
            }

            override fun onFailure(t: Exception?) {
                callback.onFailure(t)
                t?.printStackTrace()
            }
        })
    }
}
