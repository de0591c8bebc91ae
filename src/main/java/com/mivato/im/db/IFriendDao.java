/*
 * Friend queries that join friend to user, so each friend comes back as a UserBean with its
 * isFavorite flag.
 */
package com.mivato.im.db;

import com.mivato.db.annotation.Delete;
import com.mivato.db.annotation.Param;
import com.mivato.db.annotation.Select;
import com.mivato.db.dao.IBaseDao;
import com.mivato.im.bean.po.FriendBean;
import com.mivato.im.bean.po.UserBean;

import java.util.List;

public interface IFriendDao extends IBaseDao<FriendBean, Long> {

    @Select("SELECT f.isFavorite,u.* FROM friend AS f LEFT OUTER JOIN user AS u ON u.id=f.userId")
    List<UserBean> selectAllList();

    @Select("SELECT * FROM friend WHERE userId = #{userId}")
    UserBean friend(@Param("userId")long friendId);

    /**
     * This uses the same join as selectAllList, minus users with isBlack=1. A friend with no user
     * row has a NULL isBlack, and NULL != 1 is not true, so that friend is dropped too.
     */
    @Select("SELECT f.isFavorite,u.* FROM friend AS f LEFT OUTER JOIN user AS u ON u.id=f.userId WHERE isBlack!=1 ")
    List<UserBean> selectListWithUser();

    /**
     * No condition, so every friend row is removed.
     */
    @Delete("DELETE FROM friend")
    int truncateFriend();

}
