/*
 * Keeps a device's head image URL, device type and product name in a single process-wide enum
 * instance, where any caller can set them and read them back. The URL and type getters return an
 * empty string in place of null.
 */
package com.mivato.device.util;

public enum DeviceHeadManager {

    SINGLETON;

    private String mDeviceHeadUrl;
    private String mDeviceType;
    private String mProductName;

    public String getDeviceHeadUrl() {
        return mDeviceHeadUrl == null ? "" : mDeviceHeadUrl;
    }

    public void setDeviceHeadUrl(String deviceHeadUrl) {
        this.mDeviceHeadUrl = deviceHeadUrl;
    }

    public String getmDeviceType() {
        return mDeviceType == null ? "" : mDeviceType;
    }

    public void setmDeviceType(String mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public String getmProductName() {
        return mProductName;
    }

    public void setmProductName(String mProductName) {
        this.mProductName = mProductName;
    }
}
