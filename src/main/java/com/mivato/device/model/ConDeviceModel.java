/*
 * Empty model for the connect-device contract, adding no behaviour.
 */
package com.mivato.device.model;

import com.mivato.device.contract.IConnDeviceContract;

public class ConDeviceModel implements IConnDeviceContract.IModel {
}
