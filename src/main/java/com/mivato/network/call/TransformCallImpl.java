/*
 * Runs an OkHttp call, parses the whole body text with Gson as mType into an I, and passes it
 * through mResponseTransformer to produce the O given to the caller. enqueue and execute follow
 * the same steps as the other calls: a NetworkStateHelper check, registration with
 * OkHttpHelper.SINGLETON, and removal once the call ends. Parse or transformer exceptions become
 * callback failures in enqueue and are thrown by execute. transform composes converters, so one
 * parse feeds the whole chain.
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

public class TransformCallImpl<I, O> extends AbsCall<O> {
    private final Type mType;
    private final ResponseTransformer<I, O> mResponseTransformer;

    public TransformCallImpl(Call call, Type type, ResponseTransformer<I, O> responseTransformer) {
        super(call);
        this.mType = type;
        this.mResponseTransformer = responseTransformer;
    }

    @Override
    public void enqueue(final Callback<O> callback) {
        try {
            if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                callback.onFailure(new NetworkUnavailableException());
                return;
            }
        } catch (NullPointerException e) {
            // ignore
        }
        OkHttpHelper.SINGLETON.addCall(this);
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new FailureRunnable<O>(callback, e));
                OkHttpHelper.SINGLETON.removeCall(TransformCallImpl.this);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The call is removed first, so a parse or transformer exception inside the try
                // still leaves it unregistered.
                OkHttpHelper.SINGLETON.removeCall(TransformCallImpl.this);
                try {
                    // The HTTP status is not checked; the body text of any response is parsed.
                    String json = response.body().string();
                    I input = mGson.fromJson(json, mType);
                    O output = mResponseTransformer.transform(input);
                    mHandler.post(new SuccessRunnable<O>(callback, output));
                } catch (Exception e) {
                    mHandler.post(new FailureRunnable<O>(callback, e));
                }
            }
        });
    }

    @Override
    public O execute() throws Exception {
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
            response = mCall.execute();
        } finally {
            OkHttpHelper.SINGLETON.removeCall(this);
        }
        String json = response.body().string();
        I input = mGson.fromJson(json, mType);
        // A transformer exception propagates unchanged to the caller of execute.
        return mResponseTransformer.transform(input);
    }

    /**
     * Chaining keeps a single parse: if the first step adds 1 and the second doubles, a parsed 4
     * becomes 5 and then 10.
     */
    @Override
    public <O2> TransformCallImpl<O, O2> transform(ResponseTransformer<O, O2> responseTransformer) {
        // The body still parses as mType, so this call's transformer runs first.
        return new TransformCallImpl<O, O2>(mCall, mType, input -> responseTransformer.transform(mResponseTransformer.transform((I) input)));
    }
}
