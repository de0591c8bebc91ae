/*
 * Immutable device record holding type name, model, system version and string id.
 */
package com.mivato.device.bean

class Device(
    val equipmentTypeName: String,
    val equipmentTypeModel: String,
    val systemVersion: String,
    val deviceId: String
)
