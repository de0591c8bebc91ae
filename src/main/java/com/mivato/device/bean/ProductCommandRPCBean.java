/*
 * Wraps a list of CmdBean entries in products, annotated as an ObjectArray with field id 1.
 */
package com.mivato.device.bean;

import com.mivato.deviceext.bean.CmdBean;
import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.util.ArrayList;

public class ProductCommandRPCBean {

    @TiFieldAnnotation(id = 1, fieldtype = TiFieldAnnotation.TiFieldType.ObjectArray)
    public ArrayList<CmdBean> products;
}
