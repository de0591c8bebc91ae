/*
 * Wraps a callback and an exception in a Runnable, so the failure can be delivered later by
 * whatever runs it.
 */
package com.mivato.imsdk.callback;

public class FailureRunnable<T> implements Runnable {
    private final IMCallback<T> mIMCallback;
    private final Exception mException;

    public FailureRunnable(IMCallback<T> mIMCallback, Exception exception){
        this.mIMCallback = mIMCallback;
        this.mException = exception;

    }
    @Override
    public void run() {
        // A null callback makes run a no-op, so callers may pass none.
        if (mIMCallback == null)
            return;
        mIMCallback.onFailure(mException);
    }
}
