/*
 * Serves remote clients through a Binder stub. Each method turns raw bytes into a request, sends
 * it as a transaction on the service's current connection, and reports the outcome through the
 * supplied callback. Both methods fail fast with "Please connect." when the service is
 * disconnected, and both report "Time Out" on timeout. They differ only in how a response is
 * judged: sendRequest accepts just two response codes, while sendWebRequest treats every response
 * as success.
 */
package com.mivato.im.manager;

import android.os.RemoteException;

import com.mivato.im.IMService;
import com.mivato.im.callback.OnRequestCallback;
import com.brilerix.ticommon.timessage.TiMessageParser;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.titransaction.TiEventTransaction;
import com.brilerix.ticommon.titransaction.TiTransaction;

/**
 * @Comment: 请求管理
 */
public class RequestManager extends IRequestManager.Stub {
    private final IMService mIMService;

    public RequestManager(IMService imService) {
        mIMService = imService;
    }


    @Override
    public void sendRequest(byte[] request, final OnRequestCallback onRequestCallback) throws RemoteException {
        if (!mIMService.isConnected()) {
            onRequestCallback.onFailure("Please connect.");
            return;
        }
        // The parsed message must be a request; any other message type fails the cast before
        // anything is sent.
        TiTransaction transactionRequest = mIMService.getTiConnection().createTransaction((TiRequest) TiMessageParser.parse(request));
        // The listener is attached before sendRequest() so that it is in place before the request
        // goes out.
        transactionRequest.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                // Only codes -16 and -13 count as success and return the full response bytes; any
                // other code reports the generic "Error" without the response.
                if (response.getResponseCode() == -16 || response.getResponseCode() == -13) {
                    try {
                        onRequestCallback.onSuccess(response.toBytes());
                    } catch (RemoteException e) {
                        // A failing callback into the remote caller is only logged, so the
                        // exception stays inside the transaction event.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        onRequestCallback.onFailure("Error");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                try {
                    onRequestCallback.onFailure("Time Out");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        transactionRequest.sendRequest();
    }

    @Override
    public void sendWebRequest(byte[] request, OnRequestCallback onRequestCallback) throws RemoteException {
        if (!mIMService.isConnected()) {
            onRequestCallback.onFailure("Please connect.");
            return;
        }
        TiTransaction transactionRequest = mIMService.getTiConnection().createTransaction((TiRequest) TiMessageParser.parse(request));
        transactionRequest.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                // Unlike sendRequest, the response code is not checked here; the caller gets the
                // bytes of every response and must interpret them.
                try {
                    onRequestCallback.onSuccess(response.toBytes());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                try {
                    onRequestCallback.onFailure("Time Out");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        transactionRequest.sendRequest();
    }

}
