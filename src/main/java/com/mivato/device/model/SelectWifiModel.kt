/*
 * Implements the Wi-Fi selection model role with no members of its own.
 */
package com.mivato.device.model

import com.mivato.device.contract.ISelectWifiContract

class SelectWifiModel : ISelectWifiContract.IModel {
}
