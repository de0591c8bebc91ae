/*
 * Lists friend requests with the sender's user row joined on. A request with no matching user
 * still appears.
 */
package com.mivato.im.db;

import com.mivato.db.annotation.Select;
import com.mivato.db.dao.IBaseDao;
import com.mivato.im.bean.po.FriendRequestBean;

import java.util.List;

public interface IFriendRequestDao extends IBaseDao<FriendRequestBean, Long> {

    @Select("SELECT fr.*,u.* FROM friend_request AS fr LEFT OUTER JOIN user AS u ON u.id=fr.fromUserId")
    List<FriendRequestBean> selectListWithUserBean();
}
