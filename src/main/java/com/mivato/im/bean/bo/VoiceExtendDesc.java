/*
 * VoiceDesc plus an int unread and a localPath, under ids 100 and 101, clear of the inherited ids
 * 1 and 2.
 */
package com.mivato.im.bean.bo;

import com.brilerix.ticommon.tiutil.TiFieldAnnotation;

public class VoiceExtendDesc extends VoiceDesc {
    @TiFieldAnnotation(id = 100)
    public int unread;
    @TiFieldAnnotation(id = 101)
    public String localPath;

    public VoiceExtendDesc() {
    }

    /**
     * Sets only unread; localPath, voice and timespan keep their default values.
     */
    public VoiceExtendDesc(int unread) {
        this.unread = unread;
    }

    @Override
    public String toString() {
        return "VoiceExtendDesc{" +
                "unread=" + unread +
                ", localPath='" + localPath + '\'' +
                ", voice=" + voice +
                ", timespan=" + timespan +
                '}';
    }
}
