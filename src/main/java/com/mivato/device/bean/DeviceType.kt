/*
 * Mutable pair of device type and name, Serializable for standard Java serialization.
 */
package com.mivato.device.bean

import java.io.Serializable

class DeviceType(
    var deviceType: String,
    var deviceName: String
) : Serializable
