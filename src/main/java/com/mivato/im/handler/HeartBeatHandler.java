/*
 * Accepts method 112 requests with a default all-true result and does nothing else. Any other
 * method gets false success, so this handler declines it.
 */
package com.mivato.im.handler;

import com.mivato.im.IMService;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.titransaction.TiTransaction;

public class HeartBeatHandler extends AbsHandler {

    public HeartBeatHandler(IMService imService) {
        super(imService);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction transaction) {
        if (transaction.getRequest().getMethod() != 112) {
            return new HandleResult(false);
        }

        return new HandleResult();
    }
}
