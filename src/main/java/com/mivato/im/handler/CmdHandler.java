/*
 * Passes method-16 requests to the service's command listener as raw bytes, then sends the
 * listener's reply, parsed as a TiResponse, back on the same transaction.
 */
package com.mivato.im.handler;

import android.os.RemoteException;

import com.mivato.im.IMService;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiMessageParser;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.titransaction.TiTransaction;

public class CmdHandler extends AbsHandler {


    public CmdHandler(IMService imService) {
        super(imService);
    }

    @Override
    public HandleResult handleMsg(TiConnection connection, TiTransaction transaction) {
        if (transaction.getRequest().getMethod() != 16) {
            return new HandleResult(false);
        }
        try {
            // A RemoteException from the listener is only printed, so no response is sent, yet the
            // method still returns HandleResult(true, false).
            TiResponse response = (TiResponse) TiMessageParser.parse(mIMService.getOnCmdListener().onReceive(transaction.getRequest().toBytes()));
            transaction.sendResponse(response);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new HandleResult(true, false);
    }
}
