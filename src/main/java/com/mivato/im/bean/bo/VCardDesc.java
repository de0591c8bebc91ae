/*
 * An IDescription that names a user by userId and userName, with a headImg FileDesc. The empty
 * constructor leaves all three fields at their defaults, and the other constructor sets them.
 * toString prints the nested FileDesc through its own toString.
 */
package com.mivato.im.bean.bo;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class VCardDesc implements IDescription {
    @TiFieldAnnotation(id = 1)
    public long userId;
    @TiFieldAnnotation(id = 2)
    public String userName;
    @TiFieldAnnotation(id = 3)
    public FileDesc headImg;

    public VCardDesc() {
    }

    public VCardDesc(long userId, String userName, FileDesc headImg) {
        this.userId = userId;
        this.userName = userName;
        this.headImg = headImg;
    }

    @Override
    public String toString() {
        return "VCardDesc{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", headImg=" + headImg +
                '}';
    }
}
