/*
 * Holds the data returned by an update check: two version strings, update text and package
 * details. Each public field carries a TiFieldAnnotation id, numbered 1 to 6 in declaration order,
 * and toString renders every field.
 */
package com.mivato.imsdk.bean;

import com.mivato.im.bean.bo.FileDesc;
import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

/**
 * 校验更新 返回的数据
 */
public class ClientVersionBean {
    @TiFieldAnnotation(id = 1)
    public String minUpdateVersion;
    @TiFieldAnnotation(id = 2)
    public String newUpdateVersion;
    @TiFieldAnnotation(id = 3)
    public String updateContecnt;
    @TiFieldAnnotation(id = 4)
    @Deprecated
    public String packageUrl;
    @TiFieldAnnotation(id = 5)
    @Deprecated
    public String packageMd5;
    @TiFieldAnnotation(id = 6)
    public FileDesc packageFileDesc;

    public ClientVersionBean() {
    }

    /**
     * Null fields print as the text null through string concatenation. packageFileDesc is quoted
     * like the strings and formatted by its own toString.
     */
    @Override
    public String toString() {
        return "ClientVersionBean{" +
                "minUpdateVersion='" + minUpdateVersion + '\'' +
                ", newUpdateVersion='" + newUpdateVersion + '\'' +
                ", updateContecnt='" + updateContecnt + '\'' +
                ", packageUrl='" + packageUrl + '\'' +
                ", packageMd5='" + packageMd5 + '\'' +
                ", packageFileDesc='" + packageFileDesc + '\'' +
                '}';
    }
}
