/*
 * Holds relative request paths for the device module and a key name for passing a device id.
 */
package com.mivato.device.http

internal class Constant {
    companion object{
        //关于设备
        const val ABOUT_DEVICE_URL="openplatform/machine/getAboutMachine"

        const val PRODUCT_BRAND_URL = "openplatform/product/getProductBrand"

        //设备id
        const val DEVICE_ID = "device_id"
    }
}
