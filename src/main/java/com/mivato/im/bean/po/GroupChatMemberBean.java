/*
 * Persisted row for the group_chat_member table, recording one user's membership in one group chat
 * with a nickname there, a member level and a join time. Group, user and join time are fixed at
 * construction; only nickname and level have setters.
 */
package com.mivato.im.bean.po;

import com.mivato.db.annotation.Column;
import com.mivato.db.annotation.PrimaryKey;
import com.mivato.db.annotation.Table;
import com.mivato.im.enums.GroupChatMemberLevel;

/**
 * 群成员，一个用户在一个群里只有一行
 */
@Table(name = "group_chat_member")
public class GroupChatMemberBean {
    /**
     * Neither constructor sets it, and no accessor reads it here.
     */
    @Column
    @PrimaryKey(autoIncrement = true, useGeneratedKeys = true)
    private long id;
    /**
     * Marked unique with unionUnique, as is userId below.
     */
    @Column(unique = true, unionUnique = true)
    private long groupChatId;
    @Column(unique = true, unionUnique = true)
    private long userId;
    @Column
    private String nicknameInGroupChat;
    @Column
    private GroupChatMemberLevel level;
    @Column
    private long joinTime;

    public GroupChatMemberBean() {
    }

    /**
     * Values are stored as given; nothing here checks for nulls or the unit of joinTime.
     */
    public GroupChatMemberBean(long groupChatId, long userId, String nicknameInGroupChat, GroupChatMemberLevel level, long joinTime) {
        this.groupChatId = groupChatId;
        this.userId = userId;
        this.nicknameInGroupChat = nicknameInGroupChat;
        this.level = level;
        this.joinTime = joinTime;
    }

    public long getGroupChatId() {
        return groupChatId;
    }

    public long getUserId() {
        return userId;
    }

    public String getNicknameInGroupChat() {
        return nicknameInGroupChat;
    }

    public void setNicknameInGroupChat(String nicknameInGroupChat) {
        this.nicknameInGroupChat = nicknameInGroupChat;
    }

    public GroupChatMemberLevel getLevel() {
        return level;
    }

    public void setLevel(GroupChatMemberLevel level) {
        this.level = level;
    }

    public long getJoinTime() {
        return joinTime;
    }
}
