/*
 * Carries setup data as public fields tagged with TiFieldAnnotation ids 1 to 7: four strings, a
 * raw serverKey byte array, a numeric uid and a nested NavigatorBean.
 */
package com.mivato.device.bean;

import com.mivato.im.bean.po.NavigatorBean;
import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.util.Arrays;

public class NetCfgDesc {

    @TiFieldAnnotation(id = 1)
    public String ssid;
    @TiFieldAnnotation(id = 2)
    public String psk;
    @TiFieldAnnotation(id = 3)
    public String mgmt;
    @TiFieldAnnotation(id = 4)
    public String navigator;
    @TiFieldAnnotation(id = 5)
    public byte[] serverKey;
    @TiFieldAnnotation(id = 6)
    public long uid;
    @TiFieldAnnotation(id = 7)
    public NavigatorBean navigatorBean;


    /**
     * Prints every field, psk included. serverKey is printed element by element through
     * Arrays.toString, and a null array prints as null. navigatorBean is printed through its own
     * toString.
     */
    @Override
    public String toString() {
        return "NetCfgDesc{" +
                "ssid='" + ssid + '\'' +
                ", psk='" + psk + '\'' +
                ", mgmt='" + mgmt + '\'' +
                ", navigator='" + navigator + '\'' +
                ", serverKey=" + Arrays.toString(serverKey) +
                ", uid=" + uid +
                ", navigatorBean=" + navigatorBean +
                '}';
    }
}
