/*
 * Connection and initialization events. Every method has an empty default body, so implementers
 * override only those they need.
 */
package com.mivato.imsdk.callback;

public interface OnConnectionListener {

     default void onConnected(){};

     default void onDisconnected(){};

     default void onAuthenticated(){};

     default void onInitStart(){};

     default void onInitProgress(int progress){};

     default void onInitFailure(){};

     default void onInitFinish(){};

     default void onConnectFailure(Exception exception){};

}
