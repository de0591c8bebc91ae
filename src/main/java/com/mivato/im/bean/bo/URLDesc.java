/*
 * An IDescription that pairs a thumbnail FileDesc with title, description and value strings. It
 * offers a no-argument constructor and one that sets all four fields.
 */
package com.mivato.im.bean.bo;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class URLDesc implements IDescription {
    @TiFieldAnnotation(fieldtype = TiFieldAnnotation.TiFieldType.Object, id = 1)
    public FileDesc thumb;
    @TiFieldAnnotation(id = 2)
    public String title;
    @TiFieldAnnotation(id = 3)
    public String description;
    @TiFieldAnnotation(id = 4)
    public String value;

    public URLDesc() {
    }

    /**
     * Stores the given references as they are, null included; no field is checked.
     */
    public URLDesc(FileDesc thumb, String title, String description, String value) {
        this.thumb = thumb;
        this.title = title;
        this.description = description;
        this.value = value;
    }

    @Override
    public String toString() {
        return "URLDesc{" +
                "thumb=" + thumb +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
