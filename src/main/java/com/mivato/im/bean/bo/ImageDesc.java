/*
 * An IDescription for an image, holding three FileDesc variants (thumb, compressed and original),
 * each tagged as an Object, plus int width and height. No constructor is declared, so the fields
 * start null or zero until they are assigned.
 */
package com.mivato.im.bean.bo;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class ImageDesc implements IDescription {

    @TiFieldAnnotation(fieldtype = TiFieldAnnotation.TiFieldType.Object, id = 1)
    public FileDesc thumb;
    @TiFieldAnnotation(fieldtype = TiFieldAnnotation.TiFieldType.Object, id = 2)
    public FileDesc compressed;

    @TiFieldAnnotation(fieldtype = TiFieldAnnotation.TiFieldType.Object, id = 3)
    public FileDesc original;

    @TiFieldAnnotation(id = 4)
    public int width;

    @TiFieldAnnotation(id = 5)
    public int height;

    @Override
    public String toString() {
        return "ImageDesc{" +
                "thumb=" + thumb +
                ", compressed=" + compressed +
                ", original=" + original +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
