/*
 * Holds one media folder's id and display name together with a list of its items. Callers fill the
 * folder by adding to the list that getChildList returns, which is the same list instance each
 * time.
 */
package com.mivato.pub.view.widget.image;

import java.util.ArrayList;

/**
 * 相册（一个目录）及其中的图片/视频
 */
public class AlbumBean<T> {
    private final String bucketId;
    private final String bucketDisplayName;
    private final ArrayList<T> childList = new ArrayList<>();

    public AlbumBean(String bucketId, String bucketDisplayName) {
        this.bucketId = bucketId;
        this.bucketDisplayName = bucketDisplayName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public ArrayList<T> getChildList() {
        return childList;
    }
}
