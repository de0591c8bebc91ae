/*
 * A UserBean with one added Long field, contactUser, under TiFieldAnnotation id 31.
 */
package com.mivato.im.bean.bo;

import com.mivato.im.bean.po.UserBean;
import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class ContactBean extends UserBean {
    @TiFieldAnnotation(id = 31)
    public Long contactUser;
}
