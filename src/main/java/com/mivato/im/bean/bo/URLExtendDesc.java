/*
 * URLDesc with one added String field, thumbLocalPath, under id 100.
 */
package com.mivato.im.bean.bo;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class URLExtendDesc extends URLDesc {
    @TiFieldAnnotation(id = 100)
    public String thumbLocalPath;

    public URLExtendDesc() {
    }

    /**
     * Runs the implicit URLDesc() first, then assigns the four inherited fields directly, just as
     * URLDesc's four-argument constructor does; thumbLocalPath stays null.
     */
    public URLExtendDesc(FileDesc thumb, String title, String description, String value) {
        this.thumb = thumb;
        this.title = title;
        this.description = description;
        this.value = value;
    }

    @Override
    public String toString() {
        return "URLExtendDesc{" +
                "thumb=" + thumb +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", value='" + value + '\'' +
                ", thumbLocalPath='" + thumbLocalPath + '\'' +
                '}';
    }
}
