/*
 * Wraps a list of FileImgBean values. Two wrappers are equal when their lists hold equal elements
 * in the same order, and the hash sums the element hashes.
 */
package com.mivato.pub.util.glide;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class GroupHeadBean implements Serializable{

    public GroupHeadBean(List<FileImgBean> fileImgBeans) {
        this.fileImgBeans = fileImgBeans;
    }

    public List<FileImgBean> fileImgBeans;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        GroupHeadBean that = (GroupHeadBean) obj;
        if (Objects.equals(fileImgBeans, that.fileImgBeans)) return true;
        int length = fileImgBeans.size();
        if (length != that.fileImgBeans.size()) return false;
        // count element-wise matches in order
        int defaultLength = 0;
        for (int i = 0; i < fileImgBeans.size(); i++ ){
            if(fileImgBeans.get(i).equals(that.fileImgBeans.get(i))){
                defaultLength++;
            }
        }
        // Equal only when every index matched; for example, [a,b] against [b,a] counts 0 matches
        // and returns false.
        if (defaultLength == fileImgBeans.size()) return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Summing makes the hash independent of order, so [a,b] and [b,a] hash the same although
        // they are not equal; an empty list hashes to 0.
        int result = 0;
        for (FileImgBean fileImgBean:fileImgBeans) {
            result += fileImgBean.hashCode();
        }

        return result;
    }

    @Override
    public String toString() {
        return "GroupHeadBean{" +
                "fileImgBeans=" + fileImgBeans +
                '}';
    }
}
