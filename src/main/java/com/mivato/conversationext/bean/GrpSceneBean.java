/*
 * A scene belonging to a group, adding group-specific fields with ids 9 to 12 after the base
 * fields 1 to 7. It keeps the equals and hashCode of SceneBaseBean, so these four fields play no
 * part in equality.
 */
package com.mivato.conversationext.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.io.Serializable;

public class GrpSceneBean extends SceneBaseBean implements Serializable {
    @TiFieldAnnotation(id = 9)
    public int grpOtherShow;
    @TiFieldAnnotation(id = 10)
    public long grpId;
    @TiFieldAnnotation(id = 11)
    public long deviceId;
    @TiFieldAnnotation(id = 12)
    public int signType;

    @Override
    public String toString() {
        // Lists the group fields first and then the inherited ones.
        return "GrpSceneBean{" +
                "grpOtherShow=" + grpOtherShow +
                ", grpId=" + grpId +
                ", deviceId=" + deviceId +
                ", signType=" + signType +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", owner=" + owner +
                ", runTimes=" + runTimes +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", cmdList=" + cmdList +
                '}';
    }
}
