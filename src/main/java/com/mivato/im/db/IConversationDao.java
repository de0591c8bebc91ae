/*
 * Annotated SQL for the conversation table, on a generic base DAO keyed by Long. A conversation is
 * found by its peer id, toId, and the unread total reads flags from the user and group_chat
 * tables.
 */
package com.mivato.im.db;

import com.mivato.db.annotation.Param;
import com.mivato.db.annotation.Select;
import com.mivato.db.dao.IBaseDao;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.enums.MsgType;

public interface IConversationDao extends IBaseDao<ConversationBean, Long> {

    /**
     * Unlike deleteByMsgTypeAndToId, this lookup and selectId match on toId alone and ignore
     * msgType.
     */
    @Select("SELECT * FROM conversation WHERE toId=#{toId}")
    ConversationBean getByToId(@Param("toId") long toId);

    @Select("SELECT id FROM conversation WHERE toId=#{toId}")
    long selectId(@Param("toId") long toId);

    /**
     * A row counts if it is a CHAT whose user has isDisturb=0 and isBlack=0, or a GROUP_CHAT whose
     * group has doNotDisturb=0. ABS makes negative counts add as positive, so -2 and 3 sum to 5.
     */
    @Select("SELECT SUM(ABS(unreadCount)) AS totalUnreadCount FROM conversation AS c WHERE ( (SELECT isDisturb FROM user AS u WHERE c.msgType='CHAT' AND u.id=c.toId)=0 AND (SELECT isBlack FROM user AS u WHERE c.msgType='CHAT' AND u.id=c.toId)=0 ) OR (SELECT doNotDisturb FROM group_chat AS gc WHERE c.msgType='GROUP_CHAT' AND gc.id=c.toId)=0")
    int getTotalUnreadCount();

    @Select("DELETE FROM conversation WHERE msgType=#{msgType} AND toId=#{toId}")
    int deleteByMsgTypeAndToId(@Param("msgType") MsgType msgType, @Param("toId") long toId);

    @Select("UPDATE conversation SET updateTime=#{updateTime} WHERE id=#{id}")
    int updateUpdateTime(@Param("updateTime") long updateTime, @Param("id") long id);
}
