/*
 * Adds local paths for the thumb, compressed and original files to ImageDesc. The new fields use
 * ids 100 to 102, apart from the inherited ids 1 to 5. toString prints the new paths first, then
 * every inherited field.
 */
package com.mivato.im.bean.bo;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class ImageExtendDesc extends ImageDesc {
    @TiFieldAnnotation(id = 100)
    public String thumbLocalPath;
    @TiFieldAnnotation(id = 101)
    public String compressedLocalPath;
    @TiFieldAnnotation(id = 102)
    public String originalLocalPath;

    @Override
    public String toString() {
        return "ImageExtendDesc{" +
                "thumbLocalPath='" + thumbLocalPath + '\'' +
                ", compressedLocalPath='" + compressedLocalPath + '\'' +
                ", originalLocalPath='" + originalLocalPath + '\'' +
                ", thumb=" + thumb +
                ", compressed=" + compressed +
                ", original=" + original +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
