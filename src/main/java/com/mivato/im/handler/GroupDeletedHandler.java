/*
 * Recognises the group-deleted notification (method 9 with notify type GROUP_DELETED) and returns
 * a default HandleResult without changing local data; every other request gets a false result.
 */
package com.mivato.im.handler;

import com.mivato.im.IMService;
import com.mivato.im.enums.GroupChatNotifyType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.titransaction.TiTransaction;

public class GroupDeletedHandler extends AbsHandler{
    public GroupDeletedHandler(IMService service) {
        super(service);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction transaction) {

        if (transaction.getRequest().getMethod() != 9)
            return new HandleResult(false);
        if (GroupChatNotifyType.getByCode(transaction.getRequest().getHeader((byte) 16, 0)) != GroupChatNotifyType.GROUP_DELETED)
            return new HandleResult(false);

        return new HandleResult();
    }
}
