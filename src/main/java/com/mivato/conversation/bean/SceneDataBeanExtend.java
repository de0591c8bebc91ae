/*
 * Serializable container holding two lists of scene-command extensions, one for single-person
 * scenes and one for group scenes. Each list carries a TiFieldAnnotation with its own id (1 and 2)
 * and the ObjectArray field type.
 */
package com.mivato.conversation.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.io.Serializable;
import java.util.ArrayList;

public class SceneDataBeanExtend implements Serializable {
    /**
     * 单人场景指令扩展信息集合
     */
    @TiFieldAnnotation(id = 1, fieldtype = TiFieldAnnotation.TiFieldType.ObjectArray)
    public ArrayList<PersonSceneCmdExtend> singleBeans;
    /*每个场景标记对应的指令*/
    @TiFieldAnnotation(id = 2, fieldtype = TiFieldAnnotation.TiFieldType.ObjectArray)
    public ArrayList<GrpSceneCmdExtend> grpSceneBeans;
}
