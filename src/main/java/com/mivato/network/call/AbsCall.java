/*
 * Base for one prepared request that wraps an OkHttp Call and keeps a main-thread Handler and a
 * Gson instance for subclasses. Only cancel is implemented here, and it cancels that Call.
 */
package com.mivato.network.call;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.mivato.network.callback.Callback;

import okhttp3.Call;

/**
 * One prepared request. enqueue delivers the result on the main thread; execute blocks.
 */
public abstract class AbsCall<T> {
    protected final Call mCall;
    /**
     * Bound to the main looper, so runnables posted to it run on the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected final Gson mGson = new Gson();

    public AbsCall(Call call) {
        this.mCall = call;
    }

    public abstract void enqueue(Callback<T> callback);

    public abstract T execute() throws Exception;

    public abstract <O> TransformCallImpl<T, O> transform(ResponseTransformer<T, O> responseTransformer);

    public void cancel() {
        mCall.cancel();
    }
}
