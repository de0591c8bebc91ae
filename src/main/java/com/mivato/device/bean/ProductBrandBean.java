/*
 * Holds five brand strings (name, company, logo, image, introduction) tagged with
 * TiFieldAnnotation ids 1 to 5.
 */
package com.mivato.device.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class ProductBrandBean {

    @TiFieldAnnotation(id = 1)
    public String brandName;

    @TiFieldAnnotation(id = 2)
    public String companyName;

    @TiFieldAnnotation(id = 3)
    public String brandLogo;

    @TiFieldAnnotation(id = 4)
    public String brandImg;

    @TiFieldAnnotation(id = 5)
    public String brandIntroduction;
}
