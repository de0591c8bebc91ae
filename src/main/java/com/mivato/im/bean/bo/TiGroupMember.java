/*
 * A member of a group: userId, an int level, a nickName, joinTime as a long and an embedded
 * UserBean. toString prints every field, including the nested UserBean through its own toString.
 */
package com.mivato.im.bean.bo;

import com.mivato.im.bean.po.UserBean;
import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class TiGroupMember {
    @TiFieldAnnotation(id = 1)
    public long userId;

    @TiFieldAnnotation(id = 2)
    public int level;

    @TiFieldAnnotation(id = 3)
    public String nickName;

    @TiFieldAnnotation(id = 4)
    public long joinTime;

    @TiFieldAnnotation(id = 5)
    public UserBean userInfo;

    @Override
    public String toString() {
        return "TiGroupMember{" +
                "userId=" + userId +
                ", level=" + level +
                ", nickName='" + nickName + '\'' +
                ", joinTime=" + joinTime +
                ", userInfo=" + userInfo +
                '}';
    }
}
