/*
 * Wraps one list of NetWorkGuideBean entries under field id 1, marked as an ObjectArray.
 */
package com.mivato.device.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.util.ArrayList;

public class NetWorkGuideListBean {

    @TiFieldAnnotation(id = 1, fieldtype = TiFieldAnnotation.TiFieldType.ObjectArray)
    public ArrayList<NetWorkGuideBean> guideList;
}
