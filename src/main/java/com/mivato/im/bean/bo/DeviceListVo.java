/*
 * Holds a device list as UserBean entries, tagged as an ObjectArray under TiFieldAnnotation id 1.
 */
package com.mivato.im.bean.bo;

import com.mivato.im.bean.po.UserBean;
import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.util.ArrayList;

public class DeviceListVo {
    /**
     * 设备列表
     */
    @TiFieldAnnotation(id = 1, fieldtype = TiFieldAnnotation.TiFieldType.ObjectArray)
    public ArrayList<UserBean> deviceList;
}
