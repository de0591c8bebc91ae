/*
 * An IDescription for a voice clip: the voice FileDesc tagged as Object and an int timespan, both
 * public and set directly.
 */
package com.mivato.im.bean.bo;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class VoiceDesc implements IDescription {

    @TiFieldAnnotation(fieldtype = TiFieldAnnotation.TiFieldType.Object, id = 1)
    public FileDesc voice;
    @TiFieldAnnotation(id = 2)
    public int timespan;

    @Override
    public String toString() {
        return "VoiceDesc{" +
                "voice=" + voice +
                ", timespan=" + timespan +
                '}';
    }
}
