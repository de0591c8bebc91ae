/*
 * Bundles the person and group scene lists, each tagged as an ObjectArray field, so that both
 * kinds sit in one Serializable object.
 */
package com.mivato.conversationext.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonSceneList implements Serializable{
    @TiFieldAnnotation(id = 1, fieldtype = TiFieldAnnotation.TiFieldType.ObjectArray)
    public ArrayList<PersonSceneBean> singleBeans;
    @TiFieldAnnotation(id = 2, fieldtype = TiFieldAnnotation.TiFieldType.ObjectArray)
    public ArrayList<GrpSceneBean> grpSceneBeans;
}
