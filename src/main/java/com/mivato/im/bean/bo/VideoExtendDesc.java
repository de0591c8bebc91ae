/*
 * Adds local file paths for the thumb and the video to VideoDesc, under ids 100 and 101, above the
 * inherited ids 1 to 5. toString lists the inherited fields first.
 */
package com.mivato.im.bean.bo;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class VideoExtendDesc extends VideoDesc {
    @TiFieldAnnotation(id = 100)
    public String thumbLocalPath;
    @TiFieldAnnotation(id = 101)
    public String videoLocalPath;

    @Override
    public String toString() {
        return "VideoExtendDesc{" +
                "thumb=" + thumb +
                ", video=" + video +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                ", thumbLocalPath='" + thumbLocalPath + '\'' +
                ", videoLocalPath='" + videoLocalPath + '\'' +
                '}';
    }
}
