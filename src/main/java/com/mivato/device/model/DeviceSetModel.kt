/*
 * Empty implementation of IDeviceSetContract.IModel, adding no behavior of its own.
 */
package o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.model

import o.active.MivatoWuTongAndroid.device.src.main.java.com.mivato.device.contract.IDeviceSetContract

class DeviceSetModel : IDeviceSetContract.IModel
