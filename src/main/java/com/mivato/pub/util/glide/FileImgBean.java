/*
 * Value object holding an image path and two byte arrays. Its equality, hashing and text output
 * compare the arrays by content rather than by reference, so two instances built from separately
 * allocated but identical arrays match and hash alike.
 */
package com.mivato.pub.util.glide;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class FileImgBean implements Serializable {

    public FileImgBean(){

    }

    public FileImgBean(String imgPath, byte[] key, byte[] iv) {
        this.imgPath = imgPath;
        this.key = key;
        this.iv = iv;
    }

    public String imgPath;
    public byte[] key;
    public byte[] iv;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        FileImgBean that = (FileImgBean) obj;
        return  Objects.equals(imgPath, that.imgPath) &&
                Arrays.equals(key, that.key) &&
                Arrays.equals(iv, that.iv);
    }

    @Override
    public int hashCode() {
        // With all three fields null, Objects.hash(null) gives 31, then 31*31 = 961, then 961*31 =
        // 29791, since Arrays.hashCode(null) is 0.
        int result = Objects.hash(imgPath);
        result = 31 * result + Arrays.hashCode(key);
        result = 31 * result + Arrays.hashCode(iv);
        return result;
    }

    @Override
    public String toString() {
        return "FileImgBean{" +
                "imgPath='" + imgPath + '\'' +
                ", key=" + Arrays.toString(key) +
                ", iv=" + Arrays.toString(iv) +
                '}';
    }
}
