/*
 * Runnable that hands a stored exception to a callback's onFailure when run, so it can be posted
 * to a Handler. With a null callback it does nothing.
 */
package com.mivato.network.callback;

public class FailureRunnable<T> implements Runnable {
    private final Callback<T> mCallback;
    private final Exception mException;

    public FailureRunnable(Callback<T> callback, Exception exception) {
        this.mCallback = callback;
        this.mException = exception;
    }

    @Override
    public void run() {
        if (mCallback == null)
            return;
        mCallback.onFailure(mException);
    }
}
