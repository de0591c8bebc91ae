/*
 * Queries group_chat. Loading a single group also brings the calling user's membership fields and
 * the group's member count.
 */
package com.mivato.im.db;

import com.mivato.db.annotation.Param;
import com.mivato.db.annotation.Select;
import com.mivato.db.annotation.Update;
import com.mivato.db.dao.IBaseDao;
import com.mivato.im.bean.po.GroupChatBean;

import java.util.List;

public interface IGroupChatDao extends IBaseDao<GroupChatBean, Long> {

    /**
     * The comma cross-joins a one-row COUNT subquery, which puts memberCount on the group row. The
     * LEFT join leaves level and nicknameInGroupChat NULL when userId is not a member.
     */
    @Select("SELECT gc.*,gcm.level,gcm.nicknameInGroupChat,memberCount FROM group_chat AS gc " +
            "LEFT OUTER JOIN group_chat_member AS gcm " +
            "ON gcm.groupChatId=#{groupChatId} AND gcm.userId=#{userId}," +
            "(SELECT COUNT(*) AS memberCount FROM group_chat_member WHERE groupChatId=#{groupChatId}) " +
            "WHERE gc.id=#{groupChatId}")
    GroupChatBean select(@Param("groupChatId") long groupChatId, @Param("userId") long userId);

    @Select("SELECT inGroupChat FROM group_chat WHERE id=#{id}")
    boolean selectInGroupChat(@Param("id") long id);

    /**
     * There is no WHERE clause, so this sets inGroupChat on every group row.
     */
    @Update("UPDATE group_chat SET inGroupChat=#{inGroupChat}")
    int updateInGroupChat(@Param("inGroupChat") boolean inGroupChat);

    /**
     * inGroupChat is compared with the text 'true', so a group is listed only when the stored
     * value equals that string.
     */
    @Select("SELECT * FROM group_chat WHERE isTop=#{isTop} AND inGroupChat='true'")
    List<GroupChatBean> selectIsTopList(@Param("isTop") int isTop);

    @Select("SELECT showGroupChatMemberNickname FROM group_chat WHERE id=#{id}")
    int selectShowGroupChatMemberNickname(@Param("id") long id);

    @Select("SELECT doNotDisturb FROM group_chat WHERE id=#{id}")
    int getDoNotDisturb(@Param("id") long id);

}
