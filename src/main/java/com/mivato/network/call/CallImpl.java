/*
 * Runs one prepared OkHttp call and turns its response into a T chosen by mType: the Response
 * itself, the raw body bytes for byte[], or otherwise a Gson parse of the body text. Both enqueue
 * and execute first check NetworkStateHelper. They then register the call with
 * OkHttpHelper.SINGLETON and unregister it once a response or failure arrives. Asynchronous
 * results reach the callback through mHandler as a SuccessRunnable or FailureRunnable, while
 * execute returns the value or throws. transform wraps the same OkHttp call in a TransformCallImpl
 * that parses the body as mType and then applies a converter.
 */
package com.mivato.network.call;

import com.mivato.network.OkHttpHelper;
import com.mivato.network.callback.Callback;
import com.mivato.network.callback.FailureRunnable;
import com.mivato.network.callback.SuccessRunnable;
import com.mivato.network.exception.NetworkUnavailableException;
import com.mivato.network.util.NetworkStateHelper;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CallImpl<T> extends AbsCall<T> {
    /**
     * Target type of the result; Response.class and byte[].class each select their own path, and
     * any other type is parsed from the body by Gson.
     */
    private final Type mType;

    public CallImpl(Call call, Type type) {
        super(call);
        this.mType = type;
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        // A NullPointerException thrown by the availability check is swallowed, so the request
        // then goes ahead as if the network were available.
        try {
            if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                callback.onFailure(new NetworkUnavailableException());
                return;
            }
        } catch (NullPointerException e) {
            // ignore
        }
        // The call stays registered until onFailure or onResponse removes it; the early return
        // above leaves the call unregistered.
        OkHttpHelper.SINGLETON.addCall(this);
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new FailureRunnable<T>(callback, e));
                OkHttpHelper.SINGLETON.removeCall(CallImpl.this);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The call is unregistered before the body is read, so a parse error below still
                // leaves it removed.
                OkHttpHelper.SINGLETON.removeCall(CallImpl.this);
                try {
                    // When the declared type is Response, the response is delivered as is and its
                    // body is not read here.
                    if (mType == Response.class) {
                        // 返回Response
                        mHandler.post(new SuccessRunnable<T>(callback, (T) response));
                    } else {
                        // 返回T
                        ResponseBody responseBody = response.body();
                        // HTTP status is not checked; any response body is parsed as T.
                        // Gson yields null for an empty body, which is then delivered as a
                        // success. A byte[] result is the raw body.
                        T t = mType == byte[].class ? (T) responseBody.bytes() : mGson.fromJson(responseBody.string(), mType);
                        mHandler.post(new SuccessRunnable<T>(callback, t));
                    }
                } catch (Exception e) {
                    mHandler.post(new FailureRunnable<T>(callback, e));
                    OkHttpHelper.SINGLETON.removeCall(CallImpl.this);
                }
            }
        });
    }

    @Override
    public T execute() throws Exception {
        try {
            if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                throw new NetworkUnavailableException();
            }
        } catch (NullPointerException e) {
            // ignore
        }
        OkHttpHelper.SINGLETON.addCall(this);
        Response response;
        try {
            // The finally block unregisters the call even when execute throws, and does so before
            // the body is read.
            response = mCall.execute();
        } finally {
            OkHttpHelper.SINGLETON.removeCall(this);
        }
        if (mType == Response.class) {
            return (T) response;
        }
        ResponseBody responseBody = response.body();
        // As in enqueue, the status is not checked, so a non-success response's body is still
        // returned as bytes or parsed by Gson.
        return mType == byte[].class ? (T) responseBody.bytes() : mGson.fromJson(responseBody.string(), mType);
    }

    @Override
    public <O> TransformCallImpl<T, O> transform(ResponseTransformer<T, O> responseTransformer) {
        // A Response result has no parsed value to transform, so transforming it is refused.
        if (mType == Response.class) {
            throw new UnsupportedOperationException();
        }
        return new TransformCallImpl<T, O>(mCall, mType, responseTransformer);
    }
}
