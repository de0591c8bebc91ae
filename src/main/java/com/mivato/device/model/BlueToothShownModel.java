/*
 * Empty model for the Bluetooth shown contract, adding no behaviour.
 */
package com.mivato.device.model;

import com.mivato.device.contract.IBlueToothShownContract;

public class BlueToothShownModel implements IBlueToothShownContract.IModel {
}
