/*
 * Describes one face tab: its name, preview path and list of FaceBean entries. @SerializedName
 * maps the JSON "faces" array onto faceBeanList, so the field names match those Face.FaceTab reads
 * from info.json.
 */
package com.mivato.conversation.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FaceTabBean {
    @SerializedName("faces")
    private List<FaceBean> faceBeanList = new ArrayList<>();
    private String name;
    private String preview;

    public FaceTabBean(List<FaceBean> faceBeanList, String name, String preview) {
        // The list reference is stored without copying, so later changes by the caller show here.
        this.faceBeanList = faceBeanList;
        this.name = name;
        this.preview = preview;
    }

    @Override
    public String toString() {
        // The printed label is "mFaceBeanList" even though the field is faceBeanList.
        return "FaceTabBean{" +
                "mFaceBeanList=" + faceBeanList +
                ", name='" + name + '\'' +
                ", preview='" + preview + '\'' +
                '}';
    }

    public List<FaceBean> getFaceBeanList() {
        return faceBeanList;
    }

    public void setFaceBeanList(List<FaceBean> faceBeanList) {
        this.faceBeanList = faceBeanList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
}
