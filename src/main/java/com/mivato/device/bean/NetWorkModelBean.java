/*
 * Serializable entry for one model. modelDesc is a list of plain strings, so its annotation says
 * StringArray rather than ObjectArray.
 */
package com.mivato.device.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.io.Serializable;
import java.util.ArrayList;

public class NetWorkModelBean implements Serializable {

    @TiFieldAnnotation(id = 1)
    public Long id;

    @TiFieldAnnotation(id = 2)
    public String modelName;

    @TiFieldAnnotation(id = 3)
    public String modelId;

    @TiFieldAnnotation(id = 4, fieldtype = TiFieldAnnotation.TiFieldType.StringArray)
    public ArrayList<String> modelDesc;

    @TiFieldAnnotation(id = 5)
    public String modelpic;

}
