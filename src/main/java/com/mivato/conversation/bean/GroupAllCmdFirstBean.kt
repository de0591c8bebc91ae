package com.mivato.conversation.bean

/**
 * One group of the "all commands" list: a device member's base commands (id is the device id) or
 * the group's scenes (id is the group id).
 */
class GroupAllCmdFirstBean {
    var id: Long? = null
    var type: SceneCmdType? = null
    var groupSceneBean: MutableList<GrpSceneCmdExtend>? = null
}
