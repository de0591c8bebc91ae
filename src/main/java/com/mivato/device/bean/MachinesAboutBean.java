/*
 * Holds the descriptive strings of one device as public fields, each tagged with a
 * TiFieldAnnotation id from 1 to 5.
 */
package com.mivato.device.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class MachinesAboutBean {

    @TiFieldAnnotation(id = 1)
    public String deviceTypeName;
    @TiFieldAnnotation(id = 2)
    public String deviceTypeModel;
    @TiFieldAnnotation(id = 3)
    public String systemVersion;
    @TiFieldAnnotation(id = 4)
    public String deviceId;
    @TiFieldAnnotation(id = 5)
    public String deviceSNCode;
}
