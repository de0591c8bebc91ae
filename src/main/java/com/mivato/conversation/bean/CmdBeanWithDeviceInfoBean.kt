/*
 * Serializable holder pairing a CmdBean with optional details of the device it belongs to.
 */
package com.mivato.conversation.bean

import com.mivato.deviceext.bean.CmdBean
import com.mivato.im.bean.bo.FileDesc
import java.io.Serializable

class CmdBeanWithDeviceInfoBean(
    var deviceId: Long? = null,
    var deviceName: String? = null,
    var deviceType: String? = null,
    var deviceHeadImg: FileDesc? = null,
    var cmdBean: CmdBean
)  :Serializable
