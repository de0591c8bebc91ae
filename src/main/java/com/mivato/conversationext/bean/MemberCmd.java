/*
 * Holds one command entry of a scene: a type index, the raw command bytes and a description,
 * tagged with field ids 1 to 3.
 */
package com.mivato.conversationext.bean;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.io.Serializable;

public class MemberCmd implements Serializable {
    @TiFieldAnnotation(id = 1)
    public int cmdTypeIndex;
    @TiFieldAnnotation(id = 2)
    public byte[] cmd;
    @TiFieldAnnotation(id = 3)
    public String desc;
}
