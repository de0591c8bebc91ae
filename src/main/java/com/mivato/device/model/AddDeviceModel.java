/*
 * Gets a device onto Wi-Fi in two phases, on a new worker thread for each deviceConn call. First
 * it broadcasts the Wi-Fi credentials, server key and navigator data over UDP port 8888 once a
 * second. Meanwhile a listener on port 8889 waits for the device's acknowledgement, which stops
 * the broadcast, reports a progress status and asks the phone to join that network. Then it polls
 * the IM server's add-device request, pausing two seconds before each try, until a response
 * arrives or 100 seconds from thread creation pass. It then reports a device id, a user with a
 * phone string, or a failure. cancelConnect ends both phases and suppresses the final result
 * callbacks.
 */
package com.mivato.device.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.Log;

import com.mivato.common.util.log.ShowLogUtil;
import com.mivato.device.bean.AddDeviceStatus;
import com.mivato.device.bean.NetCfgDesc;
import com.mivato.device.contract.IAddDeviceContract;
import com.mivato.im.bean.po.UserBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.enums.HeaderType;
import com.mivato.pub.WTApp;
import com.mivato.pub.util.WifiHelper;
import com.mivato.pub.util.WifiUtils;
import com.brilerix.ticommon.ticonnection.RTiUdpSocket;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.TiEventSocketAccept;
import com.brilerix.ticommon.ticonnection.TiEventSocketConnect;
import com.brilerix.ticommon.ticonnection.TiUdpSocket;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.titransaction.TiTransactionReceived;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class AddDeviceModel implements IAddDeviceContract.IModel {
    private Thread mThread;
    /**
     * Volatile because the listener callback and cancelConnect set it from other threads while the
     * sender loop reads it; true ends the broadcast.
     */
    private volatile boolean mStopBroadcast = false;
    /**
     * Set only by cancelConnect; once true, the worker ends without invoking any result callback.
     */
    private volatile boolean mCancel;

    @Override
    public void deviceConn(
                    final String ssid, final String pwd, final byte[] serverKey,
                    final Function1<? super Integer, Unit> onSuccess,
                    final Function1<? super Long, Unit> onBindSuccess,
                    final Function2<? super UserBean, ? super String, Unit> onBoundSuccess,
                    final Function1<? super Exception, Unit> onFailure) {
        // Both flags are reset, so a model reused after a cancel can broadcast and report again.
        mStopBroadcast = false;
        mCancel = false;
        mThread = new Thread(new Runnable() {
            // Start of the 100 second budget, taken when the Runnable is built, so time spent
            // broadcasting is deducted from the polling phase.
            private final long mStartTime = System.currentTimeMillis();
            // Serves two waits: first the end of the broadcast, then one new latch per poll.
            // Callbacks read this field, so they count down whichever latch is current.
            private CountDownLatch countDownLatch;
            private boolean mSuccess;

            @Override
            public void run() {
                try {
                    countDownLatch = new CountDownLatch(1);
                    NetCfgDesc netCfgDesc = createNetCfgDesc(ssid, pwd, serverKey);
                    final TiUdpSocket senderSocket = new TiUdpSocket(2, 32768, 30);
                    final String wifiIp = WifiHelper.SINGLETON.getWifiIp();
                    Log.i("TAG", "WifiHelper.SINGLETON.getWifiIp(): " + wifiIp);
                    // Keeps the Wi-Fi IP up to its last dot and appends 255, so a.b.c.d becomes
                    // a.b.c.255; an address with no dot yields just 255.
                    senderSocket.connect(wifiIp.substring(0, wifiIp.lastIndexOf(".") + 1) + "255", 8888, new TiEventSocketConnect() {
                        @Override
                        public void connected(TiConnection connection) {
                            // Resends the same serialized config every second until mStopBroadcast
                            // turns true; a null connection skips the send but keeps waiting.
                            while (!mStopBroadcast) {
                                ShowLogUtil.info("sendBroadcast");
                                if (connection != null) {
                                    TiRequest req = new TiRequest((byte) 0x04);
                                    req.addHeader((byte) 0x0A, TiObjectConverter.getBytes(netCfgDesc));
                                    TiTransaction trans = connection.createTransaction(req);
                                    if (trans != null) {
                                        trans.sendRequest();
                                    }
                                }
                                SystemClock.sleep(1000);
                            }
                            // Counting down only after close and dispose means the worker resumes
                            // once the broadcast has fully stopped.
                            connection.close();
                            senderSocket.dispose();
                            countDownLatch.countDown();
                        }

                        @Override
                        public void connectFailed() {
                            senderSocket.dispose();
                            countDownLatch.countDown();
                        }
                    }, true);

                    final RTiUdpSocket receiverSocket = new RTiUdpSocket(2, 32768, 30);
                    receiverSocket.listen("0.0.0.0", 8889, new TiEventSocketAccept() {
                        @Override
                        public void accept(final TiConnection connection) {
                            connection.setEvent(new TiTransactionReceived() {
                                @Override
                                public void transactionCreated(TiConnection connection, TiTransaction transaction) {
                                    TiRequest req = transaction.getRequest();
                                    ShowLogUtil.debug("req--->"+req);
                                    // Only method 0x04 with header 0x10 equal to 0xFF counts as
                                    // the acknowledgement; a missing header reads as -1 and is
                                    // ignored.
                                    if (0x04 == req.getMethod() && 0xFF == req.getHeader((byte) 0x10, -1)) {
                                        mStopBroadcast = true;
                                        TiResponse res = transaction.buildResponse((byte) 0xF0);
                                        transaction.sendResponse(res);
                                        // Progress is reported as the ordinal of CONNED_NET,
                                        // before and separate from the final result.
                                        onSuccess.invoke(AddDeviceStatus.CONNED_NET.ordinal());
                                        connection.close();
                                        // Both outcomes of rejoining the network are ignored.
                                        WifiUtils.Companion.getInstance().connectWifi(ssid,pwd,false, new IMCallback<Object>() {
                                            @Override
                                            public void onSuccess(Object result) {
                                            }

                                            @Override
                                            public void onFailure(Exception e) {
                                            }
                                        });
                                        ShowLogUtil.info("CONNED_NET");
                                    }
                                }

                                @Override
                                public void disconnected(TiConnection connection) {
                                }
                            });
                        }
                    });
                    // The finally disposes the listener even when an interrupt from cancelConnect
                    // makes await throw.
                    try {
                        countDownLatch.await();
                    } finally {
                        receiverSocket.dispose();
                    }

                    if (null != WifiUtils.Companion.getInstance().getNetworkCallback()) {
                        ConnectivityManager connMgr = (ConnectivityManager) WTApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
                        connMgr.unregisterNetworkCallback(WifiUtils.Companion.getInstance().getNetworkCallback());
                    }
                    mSuccess = false;
                    List entries = new ArrayList<>();
                    entries.add(new AbstractMap.SimpleEntry(HeaderType.Key, serverKey));
                    // One-element arrays let the anonymous callback store results that the worker
                    // reads after its await returns.
                    final long [] deviceId=new long[1];
                    final int [] type=new int[1];
                    final UserBean [] userBean=new UserBean[1];
                    final String [] userPhone=new String[1];
                    // The budget is checked before each two-second pause: with 90 s spent
                    // broadcasting, checks at 90, 92, 94, 96 and 98 s allow at most five polls.
                    while (System.currentTimeMillis() - mStartTime < 100000 && !mSuccess) {
                        //更新校验状态
                        SystemClock.sleep(2000);
                        countDownLatch = new CountDownLatch(1);
                        //添加设备
                        IMSdk.SINGLETON.getRequestManager().sendRequest((byte) 1,
                                102,
                                entries, new IMCallback<TiResponse>() {
                                    @SuppressWarnings("ConstantConditions")
                                    @Override
                                    public void onSuccess(TiResponse response) {
                                        // Header 0x0B picks the result kind, defaulting to 0: kind
                                        // 0 carries a long in 0x0A, kind 1 a UserBean in 0x0A and
                                        // a string in 0x0D.
                                        type[0]=response.getHeader((byte) 0x0B, 0);
                                        if(type[0]==0){
                                            deviceId[0]=response.getHeader((byte) 0x0A, (long)0);
                                        }
                                        else if(type[0]==1){
                                            userBean[0]=response.getHeader((byte) 0x0A).getObject(UserBean.class);
                                            userPhone[0]=response.getHeader((byte) 0x0D,"");
                                        }
                                        // Any response ends the loop, whatever its kind.
                                        mSuccess = true;
                                        countDownLatch.countDown();

                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        ShowLogUtil.info("onFailure=" + e.getMessage());
                                        // Leaves mSuccess false, so the loop retries until the
                                        // budget runs out.
                                        countDownLatch.countDown();
                                    }
                                });
                        // SystemClock.sleep does not throw on interrupt, so a cancel during
                        // polling surfaces here as InterruptedException.
                        countDownLatch.await();
                    }
                    // With a success of a kind other than 0 or 1, no callback fires at all.
                    if (mCancel) return;
                    ShowLogUtil.info("配网完成 : mSuccess--->" + mSuccess);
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
                } catch (Exception e) {
                    e.printStackTrace();
                    // The InterruptedException caused by a cancel is kept from reaching onFailure
                    // by this check.
                    if (!mCancel) onFailure.invoke(e);
                }
            }
        });
        mThread.start();
    }

    /**
     * Reads the navigator temp address, navigator bean and logged-in user id from IMSdk; any
     * exception here reaches onFailure through run's handler.
     */
    private NetCfgDesc createNetCfgDesc(String ssid, String psk, byte[] serverKey) {
        NetCfgDesc netCfgDesc = new NetCfgDesc();
        netCfgDesc.ssid = ssid;
        netCfgDesc.psk = psk;
        netCfgDesc.navigator = IMSdk.SINGLETON.getNavigatorManager().getTmpAddress();
        netCfgDesc.uid = IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
        netCfgDesc.serverKey = serverKey;
        netCfgDesc.navigatorBean = IMSdk.SINGLETON.getNavigatorManager().getNavigatorBean();
        return netCfgDesc;
    }

    @Override
    public void cancelConnect() {
        // The flag ends the sender loop, while the interrupt breaks a blocked await; the loop
        // checks only the flag, so both are needed.
        mCancel = true;
        mStopBroadcast = true;
        if (null != mThread && mThread.isAlive()) {
            mThread.interrupt();
        }
    }
}
