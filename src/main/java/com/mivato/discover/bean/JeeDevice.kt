/*
 * Holds one device's id, name, image URL, file type and H5 URL.
 */
package com.mivato.discover.bean

data class JeeDevice(
    val machineId: Int,
    val machineName: String,
    val machineImgUrl: String,
    val fileType: String,
    val h5Url: String
)
