package com.mivato.conversation.bean

import java.io.Serializable

/**
 *@名称: 某个设备的指令bean
 */
class CmdTaskBean(
    var taskType: CmdType,
    var delayTimeCmdBean: DelayTimeCmdBean? = null,
    var cmdBeanWithDeviceInfoBean: CmdBeanWithDeviceInfoBean? = null
)  :Serializable{
}
