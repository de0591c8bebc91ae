/*
 * Enum singleton that tracks the device's connection type. startObserver must run first: it stores
 * the ConnectivityManager, reads the state once and registers a receiver that rereads it on each
 * connectivity broadcast. isAvailable and getNetworkState then report the latest value; until then
 * the state is null, so getNetworkState returns null.
 */
package com.mivato.network.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Keeps the current network state, refreshed on every connectivity change once startObserver has
 * run. Before that no state is known and isAvailable answers true.
 */
public enum NetworkStateHelper {
    SINGLETON;

    public enum State {
        NONE, WIFI, GPRS_2G, GPRS_3G, GPRS_4G, GPRS_5G
    }

    private ConnectivityManager mConnectivityManager;
    /**
     * volatile so reads from any thread see the receiver's latest write.
     */
    private volatile State mState;

    public void startObserver(Context context) {
        // The application context outlives any activity passed in, so the receiver registered on
        // it stays valid.
        Context appContext = context.getApplicationContext();
        mConnectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mState = readState();
        // Each call registers another receiver.
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mState = readState();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isAvailable() {
        return mState != State.NONE;
    }

    public State getNetworkState() {
        return mState;
    }

    private State readState() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return State.NONE;
        }
        // Any connected non-mobile type, such as Ethernet, is reported as WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return State.WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return State.GPRS_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return State.GPRS_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return State.GPRS_5G;
            // Mobile subtypes not listed above, including UNKNOWN and the UMTS and HSPA family,
            // count as 3G.
            default:
                return State.GPRS_3G;
        }
    }
}
