/*
 * Four status values for the add-device flow, with ordinals in declared order.
 */
package com.mivato.device.bean

enum class AddDeviceStatus {
    CONNING_DEVICE, CONNED_DEVICE, CONNED_NET, CONNED_BUILD

}
