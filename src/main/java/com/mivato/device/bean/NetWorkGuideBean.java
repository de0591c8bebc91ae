/*
 * Serializable record for one product, with ids 1 to 6. It holds a boxed id that may be null,
 * several product strings, and a list of NetWorkModelBean entries marked ObjectArray so the
 * annotation describes nested objects.
 */
package com.mivato.device.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.io.Serializable;
import java.util.ArrayList;

public class NetWorkGuideBean implements Serializable {

    @TiFieldAnnotation(id = 1)
    public Long id;

    @TiFieldAnnotation(id = 2)
    public String productid;

    @TiFieldAnnotation(id = 3)
    public String productName;

    @TiFieldAnnotation(id = 4)
    public String productPic;

    @TiFieldAnnotation(id = 5, fieldtype = TiFieldAnnotation.TiFieldType.ObjectArray)
    public ArrayList<NetWorkModelBean> modelList;

    @TiFieldAnnotation(id = 6)
    public String proFormat;
}
