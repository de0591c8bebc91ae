/*
 * Persisted row for the friend table, keyed by userId, with a favourite flag as its only other
 * column.
 */
package com.mivato.im.bean.po;

import com.mivato.db.annotation.Column;
import com.mivato.db.annotation.PrimaryKey;
import com.mivato.db.annotation.Table;

/**
 * 好友，其余资料在 user 表中
 */
@Table(name = "friend")
public class FriendBean {
    @Column
    @PrimaryKey
    private long userId;
    /**
     * Public and without accessors, so callers set and read it directly.
     */
    @Column
    public int isFavorite;

    public FriendBean() {
    }

    public FriendBean(long userId, int isFavorite) {
        this.userId = userId;
        this.isFavorite = isFavorite;
    }

    public long getUserId() {
        return userId;
    }
}
