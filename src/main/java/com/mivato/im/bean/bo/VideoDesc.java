/*
 * An IDescription for a video: thumb and video FileDesc objects tagged as Object, plus width,
 * height and duration as ints. No constructor is declared, so every field starts null or zero and
 * is set directly.
 */
package com.mivato.im.bean.bo;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class VideoDesc implements IDescription {

    @TiFieldAnnotation(fieldtype = TiFieldAnnotation.TiFieldType.Object, id = 1)
    public FileDesc thumb;
    @TiFieldAnnotation(fieldtype = TiFieldAnnotation.TiFieldType.Object, id = 2)
    public FileDesc video;
    @TiFieldAnnotation(id = 3)
    public int width;

    @TiFieldAnnotation(id = 4)
    public int height;

    @TiFieldAnnotation(id = 5)
    public int duration;

    @Override
    public String toString() {
        return "VideoDesc{" +
                "thumb=" + thumb +
                ", video=" + video +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                '}';
    }
}
