/*
 * Runs only the server polling phase of device binding, on a new worker thread. After each
 * two-second pause it sends the add-device request carrying the server key, until a response
 * arrives or 100 seconds pass from thread creation. The response's kind header decides whether a
 * device id or a user with a phone string is reported; a timeout or exception goes to onFailure.
 * cancelConnect interrupts the worker and silences its result.
 */
package com.mivato.device.model;

import android.os.SystemClock;

import com.mivato.common.util.log.ShowLogUtil;
import com.mivato.device.contract.IBlueToothAddContract;
import com.mivato.im.bean.po.UserBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.enums.HeaderType;
import com.brilerix.ticommon.timessage.TiResponse;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class BlueToothAddModel implements IBlueToothAddContract.IModel {
    private Thread mThread;
    private volatile boolean mStopBroadcast = false;
    /**
     * Set by cancelConnect; when true, the worker finishes without any result callback.
     */
    private volatile boolean mCancel;
    /**
     * Guards the result so it is reported at most once; it is never reset, so the guard spans
     * every call on this instance.
     */
    private boolean mHasResult=false;


    @Override
    public void deviceBlueToothConn(
            final String ssid, final String pwd, final byte[] serverKey,
            final Function1<? super Integer, Unit> onSuccess,
            final Function1<? super Long, Unit> onBindSuccess,
            final Function2<? super UserBean, ? super String, Unit> onBoundSuccess,
            final Function1<? super Exception, Unit> onFailure) {
        mThread = new Thread(new Runnable() {
            // Start of the 100 second polling budget, fixed when the Runnable is built.
            private final long mStartTime = System.currentTimeMillis();
            private CountDownLatch countDownLatch;
            private boolean mSuccess;

            @Override
            public void run() {
                try {
                    countDownLatch = new CountDownLatch(1);
                    mSuccess = false;
                    List entries = new ArrayList<>();
                    entries.add(new AbstractMap.SimpleEntry(HeaderType.Key, serverKey));
                    final long [] deviceId=new long[1];
                    final int [] type=new int[1];
                    final UserBean [] userBean=new UserBean[1];
                    final String [] userPhone=new String[1];
                    // The pause comes before each request, so the budget checks at 0, 2, … 98 s
                    // allow at most 50 polls if each answers at once.
                    while (System.currentTimeMillis() - mStartTime < 100000 && !mSuccess) {
                        //更新校验状态
                        ShowLogUtil.info("getBindState");
                        SystemClock.sleep(2000);
                        countDownLatch = new CountDownLatch(1);
                        //添加设备
                        IMSdk.SINGLETON.getRequestManager().sendRequest((byte) 1,
                                102,
                                entries, new IMCallback<TiResponse>() {
                                    @SuppressWarnings("ConstantConditions")
                                    @Override
                                    public void onSuccess(TiResponse response) {
                                        // Kind 0 yields a long from header 0x0A; kind 1 yields a
                                        // UserBean from 0x0A and a string from 0x0D, empty if
                                        // absent.
                                        type[0]=response.getHeader((byte) 0x0B, 0);
                                        if(type[0]==0){
                                            deviceId[0]=response.getHeader((byte) 0x0A, (long)0);
                                        }
                                        else if(type[0]==1){
                                            userBean[0]=response.getHeader((byte) 0x0A).getObject(UserBean.class);
                                            userPhone[0]=response.getHeader((byte) 0x0D,"");
                                        }
                                        // Any response ends polling, whatever its kind.
                                        mSuccess = true;
                                        countDownLatch.countDown();

                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        ShowLogUtil.info("onFailure=" + e.getMessage());
                                        // Only releases the latch; mSuccess stays false, so the
                                        // loop tries again.
                                        countDownLatch.countDown();
                                    }
                                });
                        // An interrupt from cancelConnect makes this await throw, because the
                        // Android sleep above does not.
                        countDownLatch.await();
                    }
                    if (mCancel) return;
                    ShowLogUtil.info("配网完成 : mSuccess--->" + mSuccess);
                    // A success whose kind is neither 0 nor 1 sets the guard but runs no callback.
                    if(!mHasResult){
                        mHasResult=true;
                        if (mSuccess) {
                            if(type[0]==0){
                                onBindSuccess.invoke(deviceId[0]);
                                ShowLogUtil.info("配网成功 :  deviceId--->" + deviceId[0]);
                            }
                            else if(type[0]==1){
                                onBoundSuccess.invoke(userBean[0],userPhone[0]);
                                ShowLogUtil.info("配网成功 :  deviceId--->" + userBean[0].id+" ,userPhone--->"+userPhone[0]);
                            }
                        } else {
                            onFailure.invoke(new Exception());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions after a cancel, such as the interrupt, are dropped; otherwise the
                    // first one is reported once.
                    if (!mCancel && !mHasResult) {
                        mHasResult = true;
                        onFailure.invoke(e);
                    }
                }
            }
        });
        mThread.start();
    }


    @Override
    public void cancelConnect() {
        // Interrupting lets a blocked await throw, and mCancel keeps that exception from reaching
        // onFailure.
        mCancel = true;
        mStopBroadcast = true;
        if (null != mThread && mThread.isAlive()) {
            mThread.interrupt();
        }
    }
}
