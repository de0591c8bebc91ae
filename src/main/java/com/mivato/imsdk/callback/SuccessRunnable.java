/*
 * Counterpart of FailureRunnable: captures a callback and a result value so that onSuccess runs on
 * whichever thread executes it.
 */
package com.mivato.imsdk.callback;

public class SuccessRunnable<T> implements Runnable {
    private  final  IMCallback<T> mIMCallback;
    private final  T mData;

    public SuccessRunnable(IMCallback<T> mIMCallback ,T data){
        this.mIMCallback = mIMCallback;
        this.mData = data;
    }
    @Override
    public void run() {
        if (mIMCallback == null)
            return;
        mIMCallback.onSuccess(mData);
    }
}
