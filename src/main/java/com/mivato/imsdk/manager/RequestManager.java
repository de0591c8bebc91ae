/*
 * Builds Ti requests from a sub code, an event and a list of typed headers, ships their bytes to
 * the other process and hands the caller a parsed TiResponse. sendRequest and sendWebRequest share
 * the same encoding and differ only in the remote method they call. Replies and remote errors are
 * posted through mHandler. A missing process manager or a RemoteException is reported to the
 * callback directly on the caller's thread.
 */
package com.mivato.imsdk.manager;

import android.os.RemoteException;

import com.mivato.db.DatabaseManager;
import com.mivato.im.callback.OnRequestCallback;
import com.mivato.im.manager.IRequestManager;
import com.mivato.imsdk.callback.FailureRunnable;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.callback.SuccessRunnable;
import com.mivato.imsdk.enums.HeaderType;
import com.brilerix.ticommon.timessage.TiMessageParser;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;

import java.security.InvalidParameterException;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

public class RequestManager extends AbsManager<IRequestManager> {

    public RequestManager(DatabaseManager databaseManager) {
        super(databaseManager);
    }

    /**
     * headers may be null. Each entry's value type picks the addHeader overload used under the
     * key's code, and an unsupported value type throws InvalidParameterException before anything
     * is sent.
     */
    public void sendRequest(byte sub, int event, List<? extends Map.Entry<?, ?>> headers, final IMCallback<TiResponse> callback) {
        if (mProcessManager == null) {
            // Fails synchronously, before any request is built.
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        TiRequest tiRequest = new TiRequest(sub);
        tiRequest.setEvent(event);
        if (headers != null) {
            for (Map.Entry<?, ?> entry : headers) {
                // Callers build their lists with several entry types; every key is a HeaderType.
                @SuppressWarnings("unchecked")
                Map.Entry<HeaderType, Object> header = (Map.Entry<HeaderType, Object>) entry;
                // A Body key with a String value becomes the body rather than a header. A Body key
                // with any other value type falls through to the typed branches below.
                if (header.getKey() == HeaderType.Body && header.getValue() instanceof String) {
                    tiRequest.setBody((String) header.getValue());
                } else if (header.getValue() instanceof Byte) {
                    tiRequest.addHeader(header.getKey().getCode(), (byte) header.getValue());
                } else if (header.getValue() instanceof byte[]) {
                    tiRequest.addHeader(header.getKey().getCode(), (byte[]) header.getValue());
                } else if (header.getValue() instanceof Integer) {
                    tiRequest.addHeader(header.getKey().getCode(), (int) header.getValue());
                } else if (header.getValue() instanceof Long) {
                    tiRequest.addHeader(header.getKey().getCode(), (long) header.getValue());
                } else if (header.getValue() instanceof String) {
                    tiRequest.addHeader(header.getKey().getCode(), (String) header.getValue());
                } else {
                    // Thrown on the caller's thread, so no callback fires in this case.
                    throw new InvalidParameterException();
                }
            }
        }
        try {
            mProcessManager.sendRequest(tiRequest.toBytes(), new OnRequestCallback.Stub() {
                @Override
                public void onSuccess(byte[] data) throws RemoteException {
                    // The reply bytes are parsed and cast to TiResponse before being posted.
                    final TiResponse tiResponse = (TiResponse) TiMessageParser.parse(data);
                    mHandler.post(new SuccessRunnable<>(callback, tiResponse));
                }

                @Override
                public void onFailure(String error) throws RemoteException {
                    // The remote error string is wrapped in a plain Exception.
                    mHandler.post(new FailureRunnable<>(callback, new Exception(error)));
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            // Reported synchronously here, unlike the posted success and failure callbacks.
            callback.onFailure(e);
        }
    }

    /**
     * Encodes headers exactly as sendRequest does, but takes a list of SimpleEntry and sends
     * through the process manager's sendWebRequest.
     */
    public void sendWebRequest(byte sub, int event, List<AbstractMap.SimpleEntry<HeaderType, Object>> headers, final IMCallback<TiResponse> callback) {
        if (mProcessManager == null) {
            callback.onFailure(new Exception("Please connect."));
            return;
        }
        TiRequest tiRequest = new TiRequest(sub);
        tiRequest.setEvent(event);
        if (headers != null) {
            for (Map.Entry<?, ?> entry : headers) {
                // Callers build their lists with several entry types; every key is a HeaderType.
                @SuppressWarnings("unchecked")
                Map.Entry<HeaderType, Object> header = (Map.Entry<HeaderType, Object>) entry;
                if (header.getKey() == HeaderType.Body && header.getValue() instanceof String) {
                    tiRequest.setBody((String) header.getValue());
                } else if (header.getValue() instanceof Byte) {
                    tiRequest.addHeader(header.getKey().getCode(), (byte) header.getValue());
                } else if (header.getValue() instanceof byte[]) {
                    tiRequest.addHeader(header.getKey().getCode(), (byte[]) header.getValue());
                } else if (header.getValue() instanceof Integer) {
                    tiRequest.addHeader(header.getKey().getCode(), (int) header.getValue());
                } else if (header.getValue() instanceof Long) {
                    tiRequest.addHeader(header.getKey().getCode(), (long) header.getValue());
                } else if (header.getValue() instanceof String) {
                    tiRequest.addHeader(header.getKey().getCode(), (String) header.getValue());
                } else {
                    throw new InvalidParameterException();
                }
            }
        }
        try {
            // Only this remote call differs from sendRequest; success and failure are handled the
            // same way.
            mProcessManager.sendWebRequest(tiRequest.toBytes(), new OnRequestCallback.Stub() {
                @Override
                public void onSuccess(byte[] data) throws RemoteException {
                    final TiResponse tiResponse = (TiResponse) TiMessageParser.parse(data);
                    mHandler.post(new SuccessRunnable<>(callback, tiResponse));
                }

                @Override
                public void onFailure(String error) throws RemoteException {
                    mHandler.post(new FailureRunnable<>(callback, new Exception(error)));
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }
}
