/*
 * Reads and deletes greeting messages, which are keyed by a String id.
 */
package com.mivato.im.db;

import com.mivato.db.annotation.Delete;
import com.mivato.db.annotation.Param;
import com.mivato.db.annotation.Select;
import com.mivato.db.dao.IBaseDao;
import com.mivato.im.bean.po.GreetMsgBean;

import java.util.List;

public interface IGreetMsgDao extends IBaseDao<GreetMsgBean, String> {

    /**
     * Matches both directions: for users 5 and 9 it returns messages 5→9 and 9→5.
     */
    @Select("SELECT * FROM greet_msg WHERE (fromUserId=#{fromUserId} AND toUserId=#{toUserId}) OR (fromUserId=#{toUserId} AND toUserId=#{fromUserId})")
    List<GreetMsgBean> selectList(@Param("fromUserId") long fromUserId, @Param("toUserId") long toUserId);

    /**
     * Because of the OR, this removes every message sent by fromUserId and every message received
     * by toUserId.
     */
    @Delete("DELETE FROM greet_msg WHERE fromUserId=#{fromUserId} OR toUserId=#{toUserId}")
    int delete(@Param("fromUserId") long fromUserId, @Param("toUserId") long toUserId);

}
