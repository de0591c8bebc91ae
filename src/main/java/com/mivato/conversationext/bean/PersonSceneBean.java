/*
 * A person scene, which adds a nullable Long performer as field 8 to the base fields.
 */
package com.mivato.conversationext.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.io.Serializable;

public class PersonSceneBean extends SceneBaseBean implements Serializable {
    @TiFieldAnnotation(id = 8)
    public Long performer;
}
