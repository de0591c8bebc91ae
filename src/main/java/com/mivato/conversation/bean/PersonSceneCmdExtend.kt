/*
 * Adds an ordered list of CmdTaskBean entries to PersonSceneBean and gives the scene value
 * equality. Two scenes are equal when their scalar fields match, their command entries hold the
 * same array contents, and their tasks agree pair by pair.
 */
package com.mivato.conversation.bean

import com.mivato.conversationext.bean.PersonSceneBean
import java.io.Serializable
import java.util.Arrays

class PersonSceneCmdExtend: PersonSceneBean(), Serializable {
    /**
     * Starts empty. equals compares it index by index, so the same tasks in a different order make
     * two scenes unequal.
     */
    var cmdTaskBeanList = mutableListOf<CmdTaskBean>()

    override fun equals(other: Any?): Boolean {
        return if (other !is PersonSceneCmdExtend) {
            false
        } else {
            var isEqualsCmd = false
            // The command flag becomes true only when other's cmdList is non-null and has the same
            // size. Each pair at the same index must then hold equal array contents by
            // Arrays.equals.
            if (other.cmdList != null && other.cmdList.size == cmdList.size) {
                isEqualsCmd = true
                // The loop does not stop early. Any mismatching pair clears the flag, and a later
                // match never sets it back.
                for (i in 0 until other.cmdList.size) {
                    if (!Arrays.equals(other.cmdList[i].cmd, cmdList[i].cmd)) {
                        isEqualsCmd = false
                    }
                }
            }
            var isEqualsTask = false
            if (other.cmdTaskBeanList.size == cmdTaskBeanList.size) {
                isEqualsTask = true
                for (i in 0 until other.cmdTaskBeanList.size) {
                    var isEqualsAt = false
                    // A pair matches only when the task type codes agree. If other's task has a
                    // command bean, both command ids must match: ids 5 and 5 match, 5 and 7 do
                    // not. Otherwise both delay times must match. An entry with neither leaves the
                    // pair unequal.
                    if (other.cmdTaskBeanList[i].taskType.code == cmdTaskBeanList[i].taskType.code) {
                        if (other.cmdTaskBeanList[i].cmdBeanWithDeviceInfoBean != null) {
                            if (
                                other.cmdTaskBeanList[i].cmdBeanWithDeviceInfoBean?.cmdBean?.id == cmdTaskBeanList[i].cmdBeanWithDeviceInfoBean?.cmdBean?.id) {
                                isEqualsAt = true
                            }
                        } else if (other.cmdTaskBeanList[i].delayTimeCmdBean != null) {
                            if (other.cmdTaskBeanList[i].delayTimeCmdBean?.delayTime == cmdTaskBeanList[i].delayTimeCmdBean?.delayTime) {
                                isEqualsAt = true
                            }
                        }
                    }
                    if (!isEqualsAt) {
                        isEqualsTask = false
                    }
                }
            }
            // Every scalar field and both list flags must hold. Identical scenes whose one task
            // has delay 3 in one and 5 in the other still return false.
            name == other.name
                    && id == other.id
                    && this.owner == other.owner
                    && runTimes == other.runTimes
                    && createTime == other.createTime
                    && updateTime == other.updateTime
                    && isEqualsCmd
                    && isEqualsTask
        }
    }

    // Constant hash so that instances equal by equals() always share a hash code
    override fun hashCode(): Int {
        return 0
    }
}
