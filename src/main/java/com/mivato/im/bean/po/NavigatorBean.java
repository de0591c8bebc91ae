/*
 * Holds a set of string addresses, two file-related strings and an expire value. Each field is
 * tagged with a numeric TiFieldAnnotation id, and a Parcel constructor fills them in the order
 * they are declared.
 */
package com.mivato.im.bean.po;

import android.os.Parcel;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class NavigatorBean {
    /**
     * address_reg
     */
    @TiFieldAnnotation(id = 0x0001)
    public String address_reg;
    /**
     * address_tmp
     */
    @TiFieldAnnotation(id = 0x0002)
    public String address_tmp;
    /**
     * address_dts
     */
    @TiFieldAnnotation(id = 0x0003)
    public String address_dts;
    /**
     * address_open_platfoem
     */
    @TiFieldAnnotation(id = 0x0006)
    public String address_open_platfoem;
    /**
     * address_http_torpc
     */
    @TiFieldAnnotation(id = 0x0009)
    public String address_http_torpc;
    /**
     * file_prefix
     */
    @TiFieldAnnotation(id = 0x000E)
    public String prefix_file;
    /**
     * file_persist
     */
    @TiFieldAnnotation(id = 0x0010)
    public String persist_file;
    /**
     * 过期时间
     */
    @TiFieldAnnotation(id = 0x64)
    public long expire;


    @Override
    public String toString() {
        return "NavigatorBean{" +
                "address_reg='" + address_reg + '\'' +
                ", address_tmp='" + address_tmp + '\'' +
                ", address_dts='" + address_dts + '\'' +
                ", address_open_platfoem='" + address_open_platfoem + '\'' +
                ", address_http_torpc='" + address_http_torpc + '\'' +
                ", prefix_file='" + prefix_file + '\'' +
                ", persist_file='" + persist_file + '\'' +
                ", expire=" + expire +
                '}';
    }

    /**
     * Parcel reads are positional, so this reads seven strings and then one long, in the declared
     * field order. Anything writing the Parcel must use exactly this sequence, or each later field
     * receives the wrong value.
     */
    protected NavigatorBean(Parcel in) {
        address_reg = in.readString();
        address_tmp = in.readString();
        address_dts = in.readString();
        address_open_platfoem = in.readString();
        address_http_torpc = in.readString();
        prefix_file = in.readString();
        persist_file = in.readString();
        expire = in.readLong();
    }

    /**
     * A new instance has every string null and expire at 0 until the fields are assigned.
     */
    public NavigatorBean() {
    }
}
