/*
 * Extends GrpSceneBean with a common-mode flag and an ordered list of command tasks, and defines
 * equality over the scene fields plus both command lists. equals compares cmdList by cmd array
 * content and cmdTaskBeanList task by task at each position. The same entries in a different order
 * are therefore unequal. hashCode returns a constant 0, so equal instances always hash alike.
 */
package com.mivato.conversation.bean

import com.mivato.conversationext.bean.GrpSceneBean
import java.io.Serializable
import java.util.Arrays

class GrpSceneCmdExtend : GrpSceneBean(), Serializable {
    //是否为通用模式
    var isCommon: Boolean = false

    var cmdTaskBeanList: MutableList<CmdTaskBean> = mutableListOf()

    override fun equals(obj: Any?): Boolean {
        val other = if (obj is GrpSceneCmdExtend) {
            obj
        } else {
            return false
        }

        var cmdEquals = false
        // Lists of different sizes leave cmdEquals false. With equal sizes it starts true, and any
        // pair whose cmd arrays differ under Arrays.equals clears it.
        if (other.cmdList.size == cmdList.size) {
            cmdEquals = true
            for (i in 0 until other.cmdList.size) {
                if (!Arrays.equals(other.cmdList[i].cmd, cmdList[i].cmd)) {
                    cmdEquals = false
                }
            }
        }

        var cmdTaskEquals = false
        if (other.cmdTaskBeanList.size == cmdTaskBeanList.size) {
            cmdTaskEquals = true
            for (i in 0 until other.cmdTaskBeanList.size) {
                var taskMatched = false
                // A task matches when both task types share a code and one more check passes. If
                // other has a device command, the CmdBean ids must agree; otherwise, if other has
                // a delay, the delay values must agree. If other has neither, the task never
                // matches.
                if (other.cmdTaskBeanList[i].taskType.getCode() == cmdTaskBeanList[i].taskType.getCode()) {
                    if (other.cmdTaskBeanList[i].cmdBeanWithDeviceInfoBean != null) {
                        if (other.cmdTaskBeanList[i].cmdBeanWithDeviceInfoBean?.cmdBean?.id ==
                                cmdTaskBeanList[i].cmdBeanWithDeviceInfoBean?.cmdBean?.id) {
                            taskMatched = true
                        }
                    } else if (other.cmdTaskBeanList[i].delayTimeCmdBean != null) {
                        if (other.cmdTaskBeanList[i].delayTimeCmdBean?.delayTime ==
                                cmdTaskBeanList[i].delayTimeCmdBean?.delayTime) {
                            taskMatched = true
                        }
                    }
                }
                if (!taskMatched) {
                    cmdTaskEquals = false
                }
            }
        }

        return name == other.name &&
                id == other.id &&
                owner == other.owner &&
                runTimes == other.runTimes &&
                createTime == other.createTime &&
                updateTime == other.updateTime &&
                cmdEquals &&
                cmdTaskEquals &&
                isCommon == other.isCommon &&
                grpOtherShow == other.grpOtherShow &&
                grpId == other.grpId
    }

    override fun hashCode(): Int {
        return 0
    }

}
