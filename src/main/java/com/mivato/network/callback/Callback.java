package com.mivato.network.callback;

/**
 * Result of a call; the Call implementations deliver it on the main thread.
 */
public interface Callback<T> {

    void onSuccess(T t);

    void onFailure(Exception e);
}
