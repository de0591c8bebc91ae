/*
 * Recognises the notification whose notify type is GROUP_MANAGER_CANCELLED on method 9 and returns
 * a default HandleResult without changing local data; any other request gets a false result.
 */
package com.mivato.im.handler;

import com.mivato.im.IMService;
import com.mivato.im.enums.GroupChatNotifyType;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.titransaction.TiTransaction;

public class GroupManagerCancelledHandler extends AbsHandler{
    public GroupManagerCancelledHandler(IMService service) {
        super(service);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction transaction) {

        if (transaction.getRequest().getMethod() != 9)
            return new HandleResult(false);
        if (GroupChatNotifyType.getByCode(transaction.getRequest().getHeader((byte) 16, 0)) != GroupChatNotifyType.GROUP_MANAGER_CANCELLED)
            return new HandleResult(false);

        return new HandleResult();
    }
}
