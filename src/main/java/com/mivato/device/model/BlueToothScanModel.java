/*
 * Empty model for the Bluetooth scan contract, adding no behaviour.
 */
package com.mivato.device.model;

import com.mivato.device.contract.IBlueToothScanContract;

public class BlueToothScanModel implements IBlueToothScanContract.IModel {
}
