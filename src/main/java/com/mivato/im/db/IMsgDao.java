/*
 * Queries the msg table one conversation at a time. It pages newest-first by id, finds the latest
 * or an earlier serverTime, steps through image and video neighbours, and lists messages still
 * marked SENDING. Messages link to conversations through conversationId. Some queries order by id
 * and others by serverTime, and the two orders can disagree.
 */
package com.mivato.im.db;

import com.mivato.db.annotation.Delete;
import com.mivato.db.annotation.Param;
import com.mivato.db.annotation.Select;
import com.mivato.db.dao.IBaseDao;
import com.mivato.im.bean.po.MsgBean;

import java.util.List;

public interface IMsgDao extends IBaseDao<MsgBean, Long> {

    @Select("SELECT * FROM msg WHERE uid=#{uid}")
    MsgBean select(@Param("uid") String uid);

    /**
     * Newest first, and start is a row offset: start 20 with size 20 gives the 21st to 40th
     * newest. The inner join only requires the conversation row to exist.
     */
    @Select("SELECT m.* FROM msg AS m INNER JOIN conversation AS c ON c.id=m.conversationId AND c.id=#{conversationId} ORDER BY m.id DESC LIMIT #{start}, #{size}")
    List<MsgBean> selectList(@Param("conversationId") long conversationId, @Param("start") int start, @Param("size") int size);

    /**
     * Returns the serverTime of the latest message strictly earlier than msgServerTime in the same
     * conversation.
     */
    @Select("SELECT serverTime FROM msg WHERE conversationId=#{conversationId} AND serverTime<#{serverTime} ORDER BY serverTime DESC LIMIT 1")
    long getPreMsgServerTime(@Param("conversationId") long conversationId, @Param("serverTime") long msgServerTime);

    @Select("SELECT * FROM msg WHERE status='SENDING'")
    List<MsgBean> selectAllSending();

    /**
     * Counts messages whose id is below nextMsgId. This is the same set that the four-argument
     * selectList pages through.
     */
    @Select("SELECT COUNT(m.id) FROM msg AS m INNER JOIN conversation AS c ON c.id=m.conversationId AND c.id=#{conversationId} WHERE m.id<#{msgId}")
    int selectTotalCount(@Param("conversationId") long conversationId, @Param("msgId") long nextMsgId);

    /**
     * Pages newest first through messages older than nextMsgId. start is an offset within that
     * set.
     */
    @Select("SELECT m.* FROM msg AS m INNER JOIN conversation AS c ON c.id=m.conversationId AND c.id=#{conversationId} WHERE m.id<#{msgId} ORDER BY m.id DESC LIMIT #{start}, #{size}")
    List<MsgBean> selectList(@Param("conversationId") long conversationId, @Param("msgId") long nextMsgId, @Param("start") int start, @Param("size") int size);

    @Select("SELECT * FROM msg WHERE conversationId=#{conversationId} ORDER BY id DESC LIMIT 1")
    MsgBean getLastInConversation(@Param("conversationId") long conversationId);

    /**
     * Orders by serverTime, not id, so the result can differ from getLastInConversation.
     */
    @Select("SELECT id FROM msg WHERE conversationId=#{conversationId} ORDER BY serverTime DESC LIMIT 1")
    long getLastMsgIdInConversation(@Param("conversationId") long conversationId);

    @Select("SELECT serverTime FROM msg WHERE conversationId=#{conversationId} ORDER BY serverTime DESC LIMIT 1")
    long getLastMsgServerTimeInConversation(@Param("conversationId") long conversationId);

    /**
     * Returns up to size IMG or VIDEO messages after id, in ascending id order, skipping recalled
     * ones.
     */
    @Select("SELECT * FROM msg WHERE conversationId=#{conversationId} AND (contentType='IMG' OR contentType='VIDEO') AND status != 'RECALL' AND id>#{id} ORDER BY id ASC LIMIT #{size}")
    List<MsgBean> getNextImg(@Param("conversationId") long conversationId, @Param("id") long id, @Param("size") int size);

    /**
     * Returns IMG or VIDEO messages before id, nearest first, skipping recalled ones.
     */
    @Select("SELECT * FROM msg WHERE conversationId=#{conversationId} AND (contentType='IMG' OR contentType='VIDEO') AND id<#{id} AND status != 'RECALL' ORDER BY id DESC")
    List<MsgBean> getPreImg(@Param("conversationId") long conversationId, @Param("id") long id, @Param("size") int size);

    /**
     * A count above 0 means a message with this uid is already stored.
     */
    @Select("SELECT COUNT(id) FROM msg WHERE uid=#{uid}")
    int existsByUid(@Param("uid") String uid);

    @Delete("DELETE FROM msg WHERE conversationId=#{conversationId}")
    int delete(@Param("conversationId") long conversationId);

}
