package com.mivato.pub.callback;

/**
 * A call ends in either a success result or an exception.
 */
public interface WTCallback<T> {
    /**
     * 取得结果回调
     *
     * @param result 结果
     */
    void onSuccess(T result);

    /**
     * 取得失败回调
     *
     * @param e 失败信息
     */
    void onFailure(Exception e);
}
