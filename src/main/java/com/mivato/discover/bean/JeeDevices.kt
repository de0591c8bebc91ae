package com.mivato.discover.bean

/**
 * 木牛等具体设备列表
 */
data class JeeDevices(
    val machineList: List<JeeDevice>
)
