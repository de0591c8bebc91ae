package com.mivato.conversationext.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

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
        boolean b = false;
        // name, owner and both cmdLists are dereferenced, so any of them being null throws
        // NullPointerException.
        if(obj instanceof SceneBaseBean){
            SceneBaseBean bean = (SceneBaseBean)obj;
            boolean b1=false;
            // Lists of different sizes leave b1 false. Two empty lists also leave it false, so
            // such beans never compare equal.
            if(bean.cmdList.size()==cmdList.size()) {
                for (int i = 0; i < bean.cmdList.size(); i++) {
                    // One matching cmd at the same index is enough to set b1; the rest are not
                    // required to match.
                    if (Arrays.equals(bean.cmdList.get(i).cmd, cmdList.get(i).cmd)) {
                        b1 = true;
                    }
                }
            }
            // Every compared field must match, and so must the cmd check above.
            if(name.equals(bean.name)&&id==bean.id&&owner.equals(bean.owner)&&runTimes==bean.runTimes&&createTime==bean.createTime
                    &&updateTime==bean.updateTime&&b1){
                b = true;
            }
        }
        return b;
    }
}
