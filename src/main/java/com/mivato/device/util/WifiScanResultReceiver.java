/*
 * Reacts only to SCAN_RESULTS_AVAILABLE_ACTION, turning it into a WIFI_SCAN_RESULT event on the
 * default EventBus. The event carries no data, and any other action is ignored.
 */
package com.mivato.device.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.mivato.device.bean.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * Wi-Fi扫描结果监听，扫描完成后通知订阅者读取结果
 */
public class WifiScanResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            EventBus.getDefault().post(new Event<Object>(Event.Type.WIFI_SCAN_RESULT));
        }
    }
}
