/*
 * Queries group_chat_member, mostly with an inner join to user. Each result is then a UserBean
 * that carries the member's nicknameInGroupChat and level. A member whose user row is absent is
 * left out of every joined result. Deletes and updates find a member by the pair (groupChatId,
 * userId) rather than by the row id.
 */
package com.mivato.im.db;

import com.mivato.db.annotation.Delete;
import com.mivato.db.annotation.ObjParam;
import com.mivato.db.annotation.Param;
import com.mivato.db.annotation.Select;
import com.mivato.db.annotation.Update;
import com.mivato.db.dao.IBaseDao;
import com.mivato.im.bean.po.GroupChatMemberBean;
import com.mivato.im.bean.po.UserBean;

import java.util.List;

public interface IGroupChatMemberDao extends IBaseDao<GroupChatMemberBean, Long> {

    @Select("SELECT * FROM group_chat_member WHERE groupChatId=#{groupChatId} AND userId=#{userId}")
    GroupChatMemberBean select(@Param("groupChatId") long groupChatId, @Param("userId") long userId);

    @Select("SELECT u.*,gcm.nicknameInGroupChat,gcm.level " +
            "FROM group_chat_member AS gcm " +
            "INNER JOIN user AS u " +
            "ON u.id=gcm.userId " +
            "WHERE gcm.groupChatId=#{groupChatId} AND gcm.userId=#{userId}")
    UserBean selectWithUser(@Param("groupChatId") long groupChatId, @Param("userId") long userId);

    /**
     * The CASE maps MEMBER to 0, MANAGER to 1 and OWNER to 2, and sorts descending. The owner
     * comes first, then managers, then members, with ties broken by gcm.id ascending, so
     * earlier-inserted members come first.
     */
    @Select("SELECT u.*,gcm.nicknameInGroupChat,gcm.level " +
            "FROM group_chat_member AS gcm " +
            "INNER JOIN user AS u " +
            "ON u.id=gcm.userId " +
            "WHERE gcm.groupChatId=#{groupChatId} " +
            "ORDER BY CASE gcm.level WHEN 'MEMBER' THEN 0 WHEN 'MANAGER' THEN 1 WHEN 'OWNER' THEN 2 END DESC,gcm.id ASC")
    List<UserBean> selectListWithUser(@Param("groupChatId") long groupChatId);

    /**
     * Uses the same order as the one-argument form, cut to size rows from offset 0. For example,
     * size 9 returns the owner, the managers, then the earliest members, up to nine in total.
     */
    @Select("SELECT u.*,gcm.nicknameInGroupChat,gcm.level " +
            "FROM group_chat_member AS gcm " +
            "INNER JOIN user AS u " +
            "ON u.id=gcm.userId " +
            "WHERE gcm.groupChatId=#{groupChatId} " +
            "ORDER BY CASE gcm.level WHEN 'MEMBER' THEN 0 WHEN 'MANAGER' THEN 1 WHEN 'OWNER' THEN 2 END DESC," +
            "gcm.id ASC LIMIT 0,#{size}")
    List<UserBean> selectListWithUser(@Param("groupChatId") long groupChatId, @Param("size") int size);

    /**
     * Returns the group's member ids whose user row has deviceOwner equal to userId. The inner
     * join drops all other members.
     */
    @Select("SELECT gcm.userId FROM group_chat_member AS gcm " +
            "INNER JOIN user AS u " +
            "ON u.id=gcm.userId AND u.deviceOwner=#{userId} " +
            "WHERE gcm.groupChatId=#{groupChatId}")
    List<Long> getDeviceIdList(@Param("groupChatId") long groupChatId, @Param("userId") long userId);

    /**
     * Counts exactly the rows that getDeviceIdList returns, so 0 means none and any positive value
     * means at least one.
     */
    @Select("SELECT COUNT(gcm.id) FROM group_chat_member AS gcm " +
            "INNER JOIN user AS u " +
            "ON u.id=gcm.userId AND u.deviceOwner=#{userId} " +
            "WHERE gcm.groupChatId=#{groupChatId}")
    int hasDevice(@Param("groupChatId") long groupChatId, @Param("userId") long userId);

    @Select("SELECT gcm.* FROM group_chat_member AS gcm " +
            "WHERE gcm.groupChatId=#{groupChatId}")
    List<GroupChatMemberBean> selectList(@Param("groupChatId") long groupChatId);

    /**
     * Removes every member of the group. The two-argument overload below removes a single user.
     */
    @Delete("DELETE FROM group_chat_member WHERE groupChatId=#{groupChatId}")
    int delete(@Param("groupChatId") long groupChatId);

    @Delete("DELETE FROM group_chat_member WHERE groupChatId=#{groupChatId} AND userId=#{userId}")
    int delete(@Param("groupChatId") long groupChatId, @Param("userId") long userId);

    /**
     * The bean's groupChatId and userId choose the row, and its nickname, level and joinTime
     * overwrite the stored ones. The bean's own id is not used.
     */
    @Update("UPDATE group_chat_member " +
            "SET nicknameInGroupChat=#{nicknameInGroupChat},level=#{level},joinTime=#{joinTime} " +
            "WHERE groupChatId=#{groupChatId} AND userId=#{userId}")
    int update(@ObjParam GroupChatMemberBean groupChatMember);
}
