/*
 * Enum singleton that holds one process-wide current group id, which stays 0 until it is set.
 */
package com.mivato.conversation.util;

/**
 * 保存当前群id的单例
 */
public enum GroupCmdManager {

    SINGLETON;

    private long mCurrentGroupId;

    public long getmCurrentGroupId() {
        return mCurrentGroupId;
    }

    public void setmCurrentGroupId(long mCurrentGroupId) {
        this.mCurrentGroupId = mCurrentGroupId;
    }
}
