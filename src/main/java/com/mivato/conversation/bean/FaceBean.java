/*
 * Holds one face: a fixed key and description, plus preview and source paths as Strings. Only the
 * two paths can change after construction.
 */
package com.mivato.conversation.bean;

public class FaceBean {
    private final String key;
    private final String desc;
    private String preview;
    private String source;

    public FaceBean(String key, String desc, String preview, String source) {
        this.key = key;
        this.desc = desc;
        this.preview = preview;
        this.source = source;
    }

    @Override
    public String toString() {
        return "FaceBean{" +
                "key='" + key + '\'' +
                ", desc='" + desc + '\'' +
                ", preview='" + preview + '\'' +
                ", source='" + source + '\'' +
                '}';
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
