/*
 * Queries the user table, adding friendship data and, for one overload, the user's membership
 * fields in a given group.
 */
package com.mivato.im.db;

import com.mivato.db.annotation.Delete;
import com.mivato.db.annotation.Param;
import com.mivato.db.annotation.Select;
import com.mivato.db.dao.IBaseDao;
import com.mivato.im.bean.po.UserBean;

import java.util.List;

public interface IUserDao extends IBaseDao<UserBean, Long> {

    /**
     * The COUNT subquery gives isFriend as the number of friend rows for id, so 0 means not a
     * friend. The LEFT join adds isFavorite, or NULL if there is none.
     */
    @Select("SELECT u.*,f.isFavorite,isFriend FROM user AS u LEFT OUTER JOIN friend AS f ON f.userId=u.id,(SELECT COUNT(userId) AS isFriend FROM friend WHERE userId=#{id}) WHERE u.id=#{id}")
    UserBean select(@Param("id") long id);

    /**
     * Uses the same isFriend count, plus the user's nickname, level and joinTime in groupChatId.
     * These are NULL when the user is not a member of that group.
     */
    @Select("SELECT u.*,isFriend,gcm.nicknameInGroupChat,gcm.level,gcm.joinTime FROM user AS u LEFT OUTER JOIN group_chat_member AS gcm ON gcm.userId=u.id AND gcm.groupChatId=#{groupChatId} ,(SELECT COUNT(userId) AS isFriend FROM friend WHERE userId=#{userId}) WHERE u.id=#{userId} ")
    UserBean select(@Param("userId") long userId, @Param("groupChatId") long groupChatId);

    @Select("SELECT isDisturb FROM user WHERE id=#{id}")
    int getIsDisturb(@Param("id") long id);

    @Select("SELECT isBlack FROM user WHERE id=#{id}")
    int getIsBlack(@Param("id") long id);

    /**
     * Deletes the blacklisted users' rows entirely rather than clearing their flag.
     */
    @Delete("DELETE FROM user WHERE isBlack=1")
    int deleteBlackList();

    /**
     * Only id, raw, userName and userRemark are selected, so no other UserBean field is loaded.
     */
    @Select("SELECT id,raw,userName,userRemark FROM user WHERE isBlack==1")
    List<UserBean> selectBlackList();

    @Select("SELECT * FROM user WHERE userPhone=#{phoneNumber}")
    UserBean select(@Param("phoneNumber") String phoneNumber);

}
