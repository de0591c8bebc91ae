/*
 * Turns system Bluetooth adapter state broadcasts into two callbacks. onReceive acts only on
 * ACTION_STATE_CHANGED. It reads the new state from EXTRA_STATE and calls onDisConnect for
 * STATE_OFF and onConnect for STATE_ON. The two turning states and any other value are only
 * logged. The listener sits in one field set by setOnBleConnectListener, and it has to be set
 * before the receiver gets an off or on broadcast.
 */
package com.mivato.device.adapter;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.king.zxing.util.LogUtils;

/**
 * 蓝牙状态改变监听
 */
public class BlueToothConnectReceiver extends BroadcastReceiver {
    /**
     * Fallback for an intent without the state extra. It equals no adapter state constant, so such
     * an intent ends in the default branch and is only logged.
     */
    public static int DEFAULT_VALUE_BULUETOOTH = 1000;
    private OnBleConnectListener onBleConnectListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, DEFAULT_VALUE_BULUETOOTH);
            switch (state) {
                case BluetoothAdapter.STATE_OFF: {
                    //蓝牙已关闭
                    onBleConnectListener.onDisConnect();
                    break;
                }
                case BluetoothAdapter.STATE_TURNING_OFF: {
                    //蓝牙正在关闭
                    LogUtils.d("正在关闭蓝牙");
                    break;
                }
                case BluetoothAdapter.STATE_ON: {
                    //蓝牙已打开
                    onBleConnectListener.onConnect();
                    break;
                }
                case BluetoothAdapter.STATE_TURNING_ON: {
                    //蓝牙正在打开
                    LogUtils.d("正在打开蓝牙");
                    break;
                }
                default: {
                    //其它状态
                    LogUtils.d("未知状态");
                }
            }
        }
    }

    public void setOnBleConnectListener(OnBleConnectListener onBleConnectListener) {
        this.onBleConnectListener = onBleConnectListener;
    }

    public interface OnBleConnectListener {
        public void onConnect();

        public void onDisConnect();
    }
}
