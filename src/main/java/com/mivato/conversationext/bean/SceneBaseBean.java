/*
 * Holds the fields shared by person and group scenes, each tagged with a TiFieldAnnotation id,
 * with cmdList marked as an ObjectArray of MemberCmd. equals compares the scalar fields and the
 * raw command bytes. hashCode hashes the same scalar fields, so beans that are equal always hash
 * alike.
 */
package com.mivato.conversationext.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class SceneBaseBean implements Serializable {
    @TiFieldAnnotation(id = 1)
    public long id;
    @TiFieldAnnotation(id = 2)
    public String name;
    @TiFieldAnnotation(id = 3)
    public Long owner;
    @TiFieldAnnotation(id = 4)
    public int runTimes;
    @TiFieldAnnotation(id = 5)
    public long createTime;
    @TiFieldAnnotation(id = 6)
    public long updateTime;
    @TiFieldAnnotation(id = 7,fieldtype = TiFieldAnnotation.TiFieldType.ObjectArray)
    public ArrayList<MemberCmd> cmdList;

    @Override
    public String toString() {
        return "SceneBaseBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", owner=" + owner +
                ", runTimes=" + runTimes +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", cmdList=" + cmdList +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        // The instanceof check lets a subclass compare equal to another subclass or to a base bean
        // that has the same base fields.
        if(obj instanceof SceneBaseBean){
            SceneBaseBean bean = (SceneBaseBean)obj;
            boolean cmdEquals=false;
            // Lists of different sizes leave cmdEquals false. Two empty lists set it true.
            if(bean.cmdList.size()==cmdList.size()) {
                cmdEquals = true;
                // Only the cmd byte arrays are compared; cmdTypeIndex and desc are ignored.
                for (int i = 0; i < bean.cmdList.size(); i++) {
                    // Every cmd must match the one at the same index; any mismatch clears cmdEquals.
                    if (!Arrays.equals(bean.cmdList.get(i).cmd, cmdList.get(i).cmd)) {
                        cmdEquals = false;
                    }
                }
            }
            // This bean's name and owner must be non-null, since equals is called on them.
            if(name.equals(bean.name)&&id==bean.id&&owner.equals(bean.owner)&&runTimes==bean.runTimes&&createTime==bean.createTime
                    &&updateTime==bean.updateTime&&cmdEquals){
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // cmdList is left out of the hash, which stays consistent with equals because cmdList only
        // narrows equality further.
        return Objects.hash(id, name, owner, runTimes, createTime, updateTime);
    }
}
