/*
 * Handles phone-number account flows: fetching a per-phone key, sending an SMS code, SMS or
 * password login, setting a password, first-time profile setup and device login, and persisting
 * the resulting login record. Each network flow runs on a cached thread pool, calls getKey first
 * and reports back through callbacks posted to the main-thread Handler. The key is cached per
 * phone number in mKeyMap. On an HTTP 401 a flow drops that cached key, sleeps one second and
 * resubmits itself with the same arguments, so the next attempt fetches a fresh key. Successful
 * logins and profile updates go through setLoginInfoBean, which keeps the in-memory copy and the
 * database row in step.
 */
package com.mivato.imsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.mivato.db.DatabaseManager;
import com.mivato.im.bean.bo.UploadBack;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.db.ILoginInfoDao;
import com.mivato.im.enums.UploadQueueType;
import com.mivato.im.enums.UploadType;
import com.mivato.im.util.AndroidUtils;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.bean.RegisterErrorBean;
import com.mivato.imsdk.callback.FailureRunnable;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.callback.SuccessRunnable;
import com.mivato.imsdk.http.IRegisterApi;
import com.mivato.network.OkHttpHelper;
import com.brilerix.ticommon.timessage.TiMessageParser;
import com.brilerix.ticommon.tiutil.TiHelperDigest;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.brilerix.ticommon.tiutil.TiUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoginManager {
    /**
     * Supplies the single stored login row; getLoginInfoBean reads it with selectFirst, and
     * setLoginInfoBean and clearLoginInfoBean write and delete it.
     */
    private final ILoginInfoDao mLoginInfoDao;
    /**
     * Lazily loaded cache of the stored login row; it stays null until a row is read or set.
     */
    private LoginInfoBean mLoginInfoBean;
    /**
     * Maps a phone number to its hex key; the area code is not part of the map key. It is
     * concurrent because pool threads read it, fill it and remove from it.
     */
    private final Map<String, String> mKeyMap = new ConcurrentHashMap<>();

    public LoginManager(DatabaseManager databaseManager) {
        mLoginInfoDao = databaseManager.getDao(ILoginInfoDao.class);
    }


    /**
     * Blocks on a network call, so it must run off the main thread. A cached key is returned with
     * no request. A non-success response or a status other than 200 returns null without caching,
     * and every caller turns null into a failure callback.
     */
    private String getKey(Context context, String phone, String areaCode) throws Exception {
        String key = mKeyMap.get(phone);
        if (key != null) {
            return key;
        }
        // The same timestamp goes into both the client hash and the request parameters, so both
        // sides hash identical inputs.
        long curTime = System.currentTimeMillis();
        int versionCode = AndroidUtils.getVersionCode(context);
        String client_hash = TiHelperHex.getHexString(TiHelperDigest.md5(TiUtil.getBytes(phone + "@mivato.com:android_" + versionCode + "#" + curTime)));

        Response response = OkHttpHelper.SINGLETON
                .getCaller(IRegisterApi.class)
                .getKey(IMSdk.SINGLETON.getNavigatorManager().getRegAddress() + "getKey",
                        phone, "mivato.com", AndroidUtils.getVersionCode(context), "android", curTime, client_hash, areaCode)
                .execute();
        if (response.isSuccessful()) {
            int code = response.code();
            if (code == 200) {
                // The raw response bytes are hex-encoded and then folded with the phone into an
                // MD5, so the stored key is always 32 hex characters (16 bytes once decoded).
                String server_hash = TiHelperHex.getHexString(response.body().bytes());
                key = TiHelperHex.getHexString(TiHelperDigest.md5(TiUtil.getBytes(phone + "@mivato.com:" + server_hash)));
                mKeyMap.put(phone, key);
            }
        }
        response.close();
        return key;
    }

    /**
     * May still return null when no row exists; setPwd and initUser read fields from it inside
     * their try blocks, so a null record becomes a failure callback.
     */
    public LoginInfoBean getLoginInfoBean() {
        if (mLoginInfoBean == null) {
            mLoginInfoBean = mLoginInfoDao.selectFirst();
        }
        return mLoginInfoBean;
    }

    public void setLoginInfoBean(LoginInfoBean loginInfoBean) {
        mLoginInfoBean = loginInfoBean;
        // Raw is filled with the serialized bean before the write, so the stored row carries a
        // byte copy of its own fields.
        loginInfoBean.setRaw(TiObjectConverter.getBytes(loginInfoBean));
        // Acts as an upsert: if no row matched the id (zero rows updated) the bean is inserted
        // instead.
        int update = mLoginInfoDao.updateById(loginInfoBean);
        if (update <= 0) {
            mLoginInfoDao.insert(loginInfoBean);
        }
    }

    public void clearLoginInfoBean() {
        // Only the cached record is deleted; if nothing was loaded or set in this instance, the
        // database row is left in place.
        if (mLoginInfoBean != null) {
            mLoginInfoDao.deleteById(mLoginInfoBean.id);
            mLoginInfoBean = null;
        }
    }

    /**
     * Every flow submits its work here, so blocking calls (network, latch wait, sleep) never run
     * on the caller's thread.
     */
    protected ExecutorService mExecutorService = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback result is delivered on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public void sendSms(Context context, String areaName, String phoneNumber, IMCallback<Integer> callback) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The area code goes to the key request only; the cache lookup uses the phone
                    // number alone.
                    String key = getKey(context, phoneNumber, areaName);
                    if (key == null) {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                        return;
                    }
                    Response response = OkHttpHelper.SINGLETON
                            .getCaller(IRegisterApi.class)
                            .smsSend(IMSdk.SINGLETON.getNavigatorManager().getRegAddress() + "smsSend", key)
                            .execute();
                    if (response.isSuccessful() && response.code() == 200) {
                        // On success, the int read from header 9 of the parsed message is handed
                        // to the callback as the Integer result.
                        int time = TiMessageParser.parse(response.body().bytes()).getHeader((byte) 9).getInt();
                        mHandler.post(new SuccessRunnable<>(callback, time));
                    } else if (response.code() == 401) {
                        response.close();
                        // Removing the cached key forces the retried call to request a new one.
                        // Every 401 causes another attempt one second later, each as a fresh pool
                        // task.
                        mKeyMap.remove(phoneNumber);
                        SystemClock.sleep(1000);
                        sendSms(context, areaName, phoneNumber, callback);
                    } else {
                        RegisterErrorBean registerErrorBean = TiObjectConverter.getObject(RegisterErrorBean.class, response.body().bytes());
                        // A 400 status with error code 10003 gets its own fixed message; every
                        // other error body gets the generic code-error message.
                        if (registerErrorBean.statusCode == 400 && "10003".equals(registerErrorBean.errorCode)) {
                            registerErrorBean.message = "短信验证码发送超上限，请明天重试";
                        } else {
                            registerErrorBean.message = "验证码错误";
                        }
                        mHandler.post(new FailureRunnable<>(callback, new Exception(registerErrorBean.message)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a failed key request or an unparsable error body,
                    // is reported with the same fixed message rather than the original exception.
                    mHandler.post(new FailureRunnable<>(callback, new Exception("验证码错误")));
                }
            }
        });
    }

    public void smsLogin(Context context, String areaName, String phoneNumber, String smsCode, IMCallback<LoginInfoBean> callback) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String key = getKey(context, phoneNumber, areaName);
                    if (key == null) {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                        return;
                    }
                    // The SMS code is bound to the current key: verification is MD5 hex of code +
                    // "#" + key, for example smsCode "1234" gives md5("1234#" + key).
                    String verification = TiHelperHex.getHexString(TiHelperDigest.md5(TiUtil.getBytes(smsCode + "#" + key)));

                    Response response = OkHttpHelper.SINGLETON
                            .getCaller(IRegisterApi.class)
                            .smsRegister(IMSdk.SINGLETON.getNavigatorManager().getRegAddress() + "smsRegister", key, verification)
                            .execute();
                    if (response.isSuccessful() && response.code() == 200) {
                        LoginInfoBean loginInfoBean = TiObjectConverter.getObject(LoginInfoBean.class,
                                TiMessageParser.parse(response.body().bytes()).getBody().getValue());
                        setLoginInfoBean(loginInfoBean);
                        mHandler.post(new SuccessRunnable<>(callback, loginInfoBean));
                    } else if (response.code() == 401) {
                        response.close();
                        mKeyMap.remove(phoneNumber);
                        SystemClock.sleep(1000);
                        smsLogin(context, areaName, phoneNumber, smsCode, callback);
                    } else {
                        // The server's own error message is passed through unchanged here, unlike
                        // the SMS and password flows, which replace it.
                        RegisterErrorBean registerErrorBean = TiObjectConverter.getObject(RegisterErrorBean.class, response.body().bytes());
                        mHandler.post(new FailureRunnable<>(callback, new Exception(registerErrorBean.message)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, new Exception("网络异常")));
                }
            }
        });
    }

    /**
     * 初始化用户信息
     */
    public void initUser(Context context, String areaName, File headImg, String nickname, int gender, IMCallback<LoginInfoBean> callback) {
        // The phone used for the key comes from the stored login record, so a login must already
        // have been saved before this runs.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                LoginInfoBean loginInfoBean = getLoginInfoBean();
                try {

                    // A one-count latch turns the asynchronous head-image upload into a blocking
                    // step; both success and failure count down, so the profile request proceeds
                    // either way.
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    final UploadBack[] uploadBack = new UploadBack[1];
                    com.mivato.im.manager.UploadManager.Task task = new com.mivato.im.manager.UploadManager.Task(
                            UploadQueueType.HEAD_IMG, UploadType.HEAD_PORTRAIT, headImg.getAbsolutePath());
                    task.setCallback(new com.mivato.im.manager.UploadManager.Callback() {
                        @Override
                        public void onSuccess(UploadBack back) {
                            uploadBack[0] = back;
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            countDownLatch.countDown();
                        }
                    });
                    com.mivato.im.manager.UploadManager.SINGLETON.addTask(task);
                    // wait for the head image upload to finish
                    countDownLatch.await();

                    // Nickname and gender are set on the record before it is serialized as the
                    // request body; the response later overwrites them.
                    loginInfoBean.userName = nickname;
                    loginInfoBean.gender = gender;

                    String key = getKey(context, loginInfoBean.userPhone, areaName);
                    if (key == null) {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                        return;
                    }
                    // Forty bytes are filled by the 8-byte id, the token and the 16 bytes decoded
                    // from the 32-hex-character key, so the token has to be 16 bytes; a longer one
                    // makes put throw BufferOverflowException (caught below), a shorter one leaves
                    // trailing zeros.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(40);
                    byteBuffer.order(ByteOrder.BIG_ENDIAN);
                    byteBuffer.putLong(loginInfoBean.id);
                    byteBuffer.put(loginInfoBean.Token);
                    byteBuffer.put(TiHelperHex.getBytes(key));
                    // The 16-byte MD5 of that buffer plus the stored password fill a 32-byte
                    // buffer, giving a 64-character hex signature when the password is 16 bytes.
                    byte[] digest = TiHelperDigest.md5(byteBuffer.array());
                    ByteBuffer byteBuffer1 = ByteBuffer.allocate(32);
                    byteBuffer1.order(ByteOrder.BIG_ENDIAN);
                    byteBuffer1.put(digest);
                    byteBuffer1.put(loginInfoBean.Password);
                    String signature = TiHelperHex.getHexString(byteBuffer1.array());
                    String url = IMSdk.SINGLETON.getNavigatorManager().getRegAddress() + "initUser" +
                            "?id=" + loginInfoBean.id + "&c=" + signature + "&key=" + key;

                    // This request is built with a fresh OkHttpClient and a hand-written URL, not
                    // the shared caller, because the body is the serialized login record sent as
                    // octet-stream.
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
                    Request request = new Request.Builder()
                            .url(url)
                            .post(RequestBody.create(MediaType.parse("application/octet-stream"), TiObjectConverter.getBytes(loginInfoBean)))
                            .build();
                    Response response = okHttpClient.newCall(request).execute();

                    if (response.isSuccessful() && response.code() == 200) {
                        // Only name, head image id, file description and gender are copied from
                        // the returned user onto the stored record before saving.
                        UserBean userBean = TiMessageParser.parse(response.body().bytes()).getBody().getObject(UserBean.class);
                        loginInfoBean.userName = userBean.userName;
                        loginInfoBean.headImgId = userBean.headImgId;
                        loginInfoBean.fileDesc = userBean.fileDesc;
                        loginInfoBean.gender = userBean.gender;
                        setLoginInfoBean(loginInfoBean);
                        mHandler.post(new SuccessRunnable<>(callback, loginInfoBean));
                    } else if (response.code() == 401) {
                        response.close();
                        mKeyMap.remove(loginInfoBean.userPhone);
                        SystemClock.sleep(1000);
                        initUser(context, areaName, headImg, nickname, gender, callback);
                    } else {
                        // This status carries no message; the failure callback gets an empty
                        // exception.
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the other flows, the original exception is passed to the callback
                    // here.
                    mHandler.post(new FailureRunnable<>(callback, e));
                }

            }
        });
    }

    public void setPwd(Context context, String areaName, String pwd, IMCallback<Object> callback) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                LoginInfoBean loginInfoBean = getLoginInfoBean();
                try {

                    String key = getKey(context, loginInfoBean.userPhone, areaName);
                    if (key == null) {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                        return;
                    }
                    // Two digests of phone and password are sent in different layouts,
                    // phone:pwd@domain and phone@domain:pwd; pwdLogin builds its proofs from the
                    // same two strings.
                    String verification = TiHelperHex.getHexString(TiHelperDigest.md5(TiUtil.getBytes(loginInfoBean.userPhone + ":" + pwd + "@mivato.com")));
                    String verification1 = TiHelperHex.getHexString(TiHelperDigest.md5(TiUtil.getBytes(loginInfoBean.userPhone + "@mivato.com:" + pwd)));
                    // The signature is built exactly as in initUser; no byte order is set, but
                    // ByteBuffer defaults to big-endian, so the bytes match.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(40);
                    byteBuffer.putLong(loginInfoBean.id);
                    byteBuffer.put(loginInfoBean.Token);
                    byteBuffer.put(TiHelperHex.getBytes(key));
                    byte[] digest = TiHelperDigest.md5(byteBuffer.array());
                    ByteBuffer byteBuffer1 = ByteBuffer.allocate(32);
                    byteBuffer1.put(digest);
                    byteBuffer1.put(loginInfoBean.Password);
                    String verification2 = TiHelperHex.getHexString(byteBuffer1.array());
                    Response response = OkHttpHelper.SINGLETON
                            .getCaller(IRegisterApi.class)
                            .pwdSet(IMSdk.SINGLETON.getNavigatorManager().getRegAddress() + "pwdSet", key, loginInfoBean.id,
                                    verification, verification1, verification2)
                            .execute();
                    if (response.isSuccessful() && response.code() == 200) {
                        // Success carries no value, so the callback receives null.
                        mHandler.post(new SuccessRunnable<>(callback, null));
                    } else if (response.code() == 401) {
                        response.close();
                        mKeyMap.remove(loginInfoBean.userPhone);
                        SystemClock.sleep(1000);
                        setPwd(context, areaName, pwd, callback);
                    } else if (response.code() == 400) {
                        // A 400 status is always reported as the same-as-old-password message
                        // without reading the body.
                        mHandler.post(new FailureRunnable<>(callback, new Exception("不能与旧密码相同")));
                    } else {
                        RegisterErrorBean registerErrorBean = TiObjectConverter.getObject(RegisterErrorBean.class, response.body().bytes());
                        mHandler.post(new FailureRunnable<>(callback, new Exception(registerErrorBean.message)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a missing login record, is reported with the fixed
                    // password-failure message.
                    mHandler.post(new FailureRunnable<>(callback, new Exception("密码设置失败")));
                }
            }
        });
    }

    public void pwdLogin(Context context, String areaName, String phoneNumber, String pwd, IMCallback<LoginInfoBean> callback) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String key = getKey(context, phoneNumber, areaName);
                    if (key == null) {
                        mHandler.post(new FailureRunnable<>(callback, new Exception()));
                        return;
                    }
                    // The first proof binds the password to the key: MD5 of the 16-byte digest of
                    // phone:pwd@domain followed by the 16 decoded key bytes, so the buffer is 32
                    // bytes.
                    byte[] md5 = TiHelperDigest.md5(TiUtil.getBytes(phoneNumber + ":" + pwd + "@mivato.com"));
                    byte[] bytes = TiHelperHex.getBytes(key);
                    ByteBuffer byteBuffer = ByteBuffer.allocate(md5.length + bytes.length);
                    byteBuffer.put(md5);
                    byteBuffer.put(bytes);
                    String verification = TiHelperHex.getHexString(TiHelperDigest.md5(byteBuffer.array()));
                    // The second proof is a double MD5 of phone@domain:pwd, the same string setPwd
                    // hashes once for its second digest.
                    byte[] digest = TiHelperDigest.md5(TiUtil.getBytes(phoneNumber + "@mivato.com:" + pwd));
                    byte[] digest1 = TiHelperDigest.md5(digest);
                    String verification1 = TiHelperHex.getHexString(digest1);
                    Response response = OkHttpHelper.SINGLETON
                            .getCaller(IRegisterApi.class)
                            .pwdLogin(IMSdk.SINGLETON.getNavigatorManager().getRegAddress() + "pwdCheck", key, verification, verification1)
                            .execute();
                    if (response.isSuccessful() && response.code() == 200) {
                        LoginInfoBean loginInfoBean = TiObjectConverter.getObject(LoginInfoBean.class,
                                TiMessageParser.parse(response.body().bytes()).getBody().getValue());
                        setLoginInfoBean(loginInfoBean);
                        mHandler.post(new SuccessRunnable<>(callback, loginInfoBean));
                    } else if (response.code() == 401) {
                        response.close();
                        mKeyMap.remove(phoneNumber);
                        SystemClock.sleep(1000);
                        pwdLogin(context, areaName, phoneNumber, pwd, callback);
                    } else {
                        // The error body is read as text and hex-decoded before deserializing,
                        // unlike the other flows, which read the raw bytes.
                        RegisterErrorBean registerErrorBean = TiObjectConverter.getObject(RegisterErrorBean.class, TiHelperHex.getBytes(response.body().string()));
                        // Only a 404 status inside the error body maps to the user-not-found
                        // message; every other error uses the wrong-credentials message.
                        if (registerErrorBean.statusCode == 404) {
                            registerErrorBean.message = "用户不存在";
                        } else {
                            registerErrorBean.message = "账号或密码错误";
                        }
                        mHandler.post(new FailureRunnable<>(callback, new Exception(registerErrorBean.message)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new FailureRunnable<>(callback, new Exception("账号或密码错误")));
                }
            }
        });
    }

    /**
     * 设备id的方式
     */
    public void deviceLogin(long id, byte[] token, byte[] password) {
        // Runs synchronously on the caller's thread with no network call; only id, token and
        // password are set, and the record replaces the cached one and is upserted.
        LoginInfoBean loginInfoBean = new LoginInfoBean();
        loginInfoBean.id = id;
        loginInfoBean.Token = token;
        loginInfoBean.Password = password;
        setLoginInfoBean(loginInfoBean);
    }

}
