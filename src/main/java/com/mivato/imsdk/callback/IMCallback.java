/*
 * Generic result callback: onSuccess receives the typed value and onFailure the exception.
 */
package com.mivato.imsdk.callback;

public interface IMCallback<T> {

    void onSuccess(T t);

    void onFailure(Exception e);

}
