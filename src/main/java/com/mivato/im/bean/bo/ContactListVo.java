/*
 * Carries a list of UserBean contacts together with a contactVersion number. The list is tagged as
 * an ObjectArray and the version as a plain field, and toString prints both.
 */
package com.mivato.im.bean.bo;

import com.mivato.im.bean.po.UserBean;
import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.util.ArrayList;

public class ContactListVo {
    //联系人消息服务器数据传递实体类
    @TiFieldAnnotation(id = 1, fieldtype = TiFieldAnnotation.TiFieldType.ObjectArray)
    public ArrayList<UserBean> contactBean;
    @TiFieldAnnotation(id = 2)
    public long contactVersion;

    @Override
    public String toString() {
        return "ContactListVo{" +
                "contactBean=" + contactBean +
                ", contactVersion=" + contactVersion +
                '}';
    }
}
