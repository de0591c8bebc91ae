/*
 * Describes one file by name, size, uri and headId, plus three byte arrays named signature, key
 * and iv, each tagged as BytesArray. It is nested inside EmotionDesc, ImageDesc, URLDesc,
 * VCardDesc, VideoDesc, VoiceDesc and AppBean. In AppBean and UploadBack it is turned into bytes
 * and back through TiObjectConverter.
 */
package com.mivato.im.bean.bo;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

import java.util.Arrays;

public class FileDesc implements IDescription {
    @TiFieldAnnotation(id = 1)
    public String name;
    @TiFieldAnnotation(id = 2)
    public long size;
    @TiFieldAnnotation(fieldtype = TiFieldAnnotation.TiFieldType.BytesArray, id = 3)
    public byte[] signature;

    @TiFieldAnnotation(fieldtype = TiFieldAnnotation.TiFieldType.BytesArray, id = 4)
    public byte[] key;

    @TiFieldAnnotation(fieldtype = TiFieldAnnotation.TiFieldType.BytesArray, id = 5)
    public byte[] iv;
    @TiFieldAnnotation(id = 6)
    public String uri;
    @TiFieldAnnotation(id = 7)
    public long headId;

    public FileDesc() {
    }

    /**
     * The arrays are stored by reference, not copied, so later changes to the caller's arrays show
     * up in this object.
     */
    public FileDesc(String name, long size, byte[] signature, byte[] key, byte[] iv, String uri, long headId) {
        this.name = name;
        this.size = size;
        this.signature = signature;
        this.key = key;
        this.iv = iv;
        this.uri = uri;
        this.headId = headId;
    }

    /**
     * Sets only name; size and headId stay zero, and uri and the three arrays stay null.
     */
    public FileDesc(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "FileDesc{" +
                "name='" + name + '\'' +
                ", size=" + size +
                ", uri='" + uri + '\'' +
                ", key='" + Arrays.toString(key) + '\'' +
                ", iv='" + Arrays.toString(iv) + '\'' +
                ", headId=" + headId +
                '}';
    }
}
