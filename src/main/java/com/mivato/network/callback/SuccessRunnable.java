/*
 * Runnable that passes stored data to a callback's onSuccess when run. With a null callback it
 * does nothing.
 */
package com.mivato.network.callback;

public class SuccessRunnable<T> implements Runnable {
    private final Callback<T> mCallback;
    private final T mData;

    public SuccessRunnable(Callback<T> callback, T data) {
        this.mCallback = callback;
        this.mData = data;
    }

    @Override
    public void run() {
        if (mCallback == null)
            return;
        mCallback.onSuccess(mData);
    }
}
