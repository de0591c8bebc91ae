/*
 * An IDescription for an emotion item: a nested FileDesc tagged as an Object, plus an int type, an
 * int id and a name. The four-argument constructor sets every field. The empty constructor leaves
 * emotion and name null and type and id at zero.
 */
package com.mivato.im.bean.bo;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class EmotionDesc implements IDescription{
    @TiFieldAnnotation(fieldtype = TiFieldAnnotation.TiFieldType.Object, id = 1)
    public FileDesc emotion;

    @TiFieldAnnotation(id = 2)
    public int type;

    @TiFieldAnnotation(id = 3)
    public int id;

    @TiFieldAnnotation(id = 4)
    public String name;

    public EmotionDesc() {
    }

    public EmotionDesc(FileDesc emotion, int type
            , int id, String name) {
        this.emotion = emotion;
        this.type = type;
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return "EmotionDesc{" +
            "emotion=" + emotion +
                ", type=" + type +
                ", id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
