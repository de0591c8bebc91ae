/*
 * Runs an Android service that keeps one authenticated socket session to a messaging server for a
 * bound client and sends incoming server requests through a chain of handlers. A client calls the
 * binder's connect, which stores the credentials and, after a one-second delay, opens a per-user
 * database, connects to the address cached from preferences, then runs a challenge request
 * followed by a credential check. Only after both succeed does the live connection get stored, the
 * handler chain get built and the optional friend, group and blacklist initialisation run. The
 * handlers and managers receive this service and read the shared session state (user id, token,
 * password, connection, listeners) through its public getters.
 */
package com.mivato.im;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mivato.db.DatabaseHelper;
import com.mivato.db.DatabaseManager;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.FriendBean;
import com.mivato.im.bean.po.FriendRequestBean;
import com.mivato.im.bean.po.GreetMsgBean;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.GroupChatMemberBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.callback.OnCmdListener;
import com.mivato.im.callback.OnConnectionListener;
import com.mivato.im.callback.OnConversationListener;
import com.mivato.im.callback.OnFriendListener;
import com.mivato.im.callback.OnGroupChatListener;
import com.mivato.im.callback.OnMsgListener;
import com.mivato.im.callback.OnUserListener;
import com.mivato.im.enums.FailureType;
import com.mivato.im.handler.AbsHandler;
import com.mivato.im.handler.BindDeviceHandler;
import com.mivato.im.handler.CmdHandler;
import com.mivato.im.handler.FriendAddHandler;
import com.mivato.im.handler.FriendAgreeAddHandler;
import com.mivato.im.handler.FriendRequestReplyHandler;
import com.mivato.im.handler.GroupAddMemberErrorHandler;
import com.mivato.im.handler.GroupAddedHandler;
import com.mivato.im.handler.GroupAdministratorChangedHandler;
import com.mivato.im.handler.GroupChatMsgHandler;
import com.mivato.im.handler.GroupDeletedHandler;
import com.mivato.im.handler.GroupInfoChangedHandler;
import com.mivato.im.handler.GroupKickByGroupManagerHandler;
import com.mivato.im.handler.GroupManagerCancelledHandler;
import com.mivato.im.handler.GroupManagerSettledHandler;
import com.mivato.im.handler.GroupMemberAddHandler;
import com.mivato.im.handler.GroupMemberInfoChangedHandler;
import com.mivato.im.handler.GroupMemberRemoveHandler;
import com.mivato.im.handler.HandleResult;
import com.mivato.im.handler.HeartBeatHandler;
import com.mivato.im.handler.MsgHandler;
import com.mivato.im.handler.RecallHandler;
import com.mivato.im.handler.UnbindDeviceHandler;
import com.mivato.im.manager.ConversationManager;
import com.mivato.im.manager.FriendManager;
import com.mivato.im.manager.GroupChatManager;
import com.mivato.im.manager.IConversationManager;
import com.mivato.im.manager.IFriendManager;
import com.mivato.im.manager.IGroupChatManager;
import com.mivato.im.manager.IMsgManager;
import com.mivato.im.manager.IRequestManager;
import com.mivato.im.manager.IUserManager;
import com.mivato.im.manager.MsgManager;
import com.mivato.im.manager.ReconnectManager;
import com.mivato.im.manager.RequestManager;
import com.mivato.im.manager.UserManager;
import com.mivato.im.util.SecurityUtils;
import com.mivato.im.util.ShowLogUtil;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.TiConnector;
import com.brilerix.ticommon.ticonnection.TiEventSocketConnect;
import com.brilerix.ticommon.ticonnection.TiSocketConnector;
import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.titrace.TiTraceLevel;
import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.titrace.TiTracerInterface;
import com.brilerix.ticommon.titransaction.TiEventTransaction;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.titransaction.TiTransactionReceived;
import com.brilerix.ticommon.tiutil.TiHelperDigest;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Android bound service; the socket connector, session fields and listener fields are shared state
 * mutated from the binder, the main-thread handler and the socket callbacks.
 */
public class IMService extends Service {

    /**
     * Tracer for this class; its output reaches logcat only after tracerInit has installed the
     * Log-backed interface on bind.
     */
    private static final TiTracer tracer = TiTracer.create(IMService.class);

    private static final int SOCKET_THREAD_POOL_SIZE = 5;// socket线程池大小
    private static final int SOCKET_BUFFER_SIZE = 32 * 1024;// socket缓冲区大小（32K）
    private static final int SOCKET_TIMEOUT = 300;// socket超时时间
    /**
     * Static, so every instance of this service in the process shares one connector and its thread
     * pool rather than creating a new pool per instance.
     */
    private static final TiSocketConnector TI_SOCKET_CONNECTOR = new TiSocketConnector(SOCKET_THREAD_POOL_SIZE, SOCKET_BUFFER_SIZE, SOCKET_TIMEOUT);
    private static final int SOCKET_CONNECT_TIMEOUT = 20;// 连接超时时间

    /**
     * Pending connect attempt returned by the connector; teardown uses it to stop a connect that
     * has not finished.
     */
    private TiConnector mTiConnector;
    /**
     * Stays null until the credential check succeeds, so isConnected() is false during the whole
     * handshake.
     */
    private TiConnection mTiConnection;

    /**
     * Client type and language travel together in the four-byte challenge header, padded with two
     * zero bytes.
     */
    private byte mClientType;
    private byte mLanguage;
    /**
     * Loaded from preferences on the first connect and then kept for the life of the service, so
     * later connects reuse the same addresses.
     */
    private NavigatorBean mNavigatorBean;
    private long mUserId;
    private byte[] mToken;
    private byte[] mPassword;
    private long mVersionCode;
    /**
     * Set from the profile flag of the binder's connect; true makes the post-login friend, group
     * chat and blacklist initialisation run.
     */
    private boolean mInitFriendAndGroupChat;

    /**
     * Created on the thread that builds the service, so the delayed connect runs on that thread's
     * looper.
     */
    private final Handler mHandler = new Handler();
    /**
     * A single shared instance, so removeCallbacks can cancel a connect that is already queued.
     */
    private final Runnable mConnectRunnable = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };
    /**
     * Recreated on every full connect and released in disconnect, so a stale manager from an
     * earlier attempt cannot keep reconnecting.
     */
    private ReconnectManager mReconnectManager;

    /**
     * All managers share this one database manager, which connect() points at the database of the
     * current user.
     */
    private final DatabaseManager mDatabaseManager = new DatabaseManager();
    private final UserManager mUserManager = new UserManager(this, mDatabaseManager);
    private final FriendManager mFriendManager = new FriendManager(this, mDatabaseManager);
    private final MsgManager mMsgManager = new MsgManager(this, mDatabaseManager);
    private final ConversationManager mConversationManager = new ConversationManager(this, mDatabaseManager);
    private final GroupChatManager mGroupChatManager = new GroupChatManager(this, mDatabaseManager);
    private final IRequestManager mRequestManager = new RequestManager(this);

    /**
     * Listeners are set from binder calls and may be null; every call site wraps them in a catch
     * that includes NullPointerException.
     */
    private OnConnectionListener mOnConnectionListener = null;
    private OnUserListener mOnUserListener = null;
    private OnFriendListener mOnFriendListener = null;
    private OnMsgListener mOnMsgListener = null;
    private OnConversationListener mOnConversationListener = null;
    private OnGroupChatListener mOnGroupChatListener = null;
    private OnCmdListener mOnCmdListener = null;

    /**
     * Ordered handler chain; initHandler rebuilds it after each successful login.
     */
    private final List<AbsHandler> mHandlerList = new ArrayList<>();

    private final TiTransactionReceived mTiTransactionReceived = new TiTransactionReceived() {

        // Tries each handler in list order and stops at the first one whose result reports
        // success, so an earlier handler wins over a later one for the same request. If none
        // succeeds, handleResult keeps the last handler's result; with an empty list it stays null
        // and nothing is sent back.
        @Override
        public void transactionCreated(TiConnection connection, TiTransaction transaction) {
            ShowLogUtil.info("收到消息--->" + transaction.getRequest());
            HandleResult handleResult = null;
            for (AbsHandler handler : mHandlerList) {
                handleResult = handler.handleMsg(connection, transaction);
                if (handleResult != null && handleResult.isSuccess()) {
                    break;
                }
            }

            // Sends response code -16 only when the deciding result asks for it; other requests
            // get no reply from here.
            if (handleResult != null && handleResult.isResponseOk()) {
                transaction.sendResponse((byte) -16);
            }
        }

        // Runs when the live connection drops. If the connection listener is missing or its call
        // fails, the session is torn down and no reconnect is attempted; otherwise the reconnect
        // manager, if any, takes over.
        @Override
        public void disconnected(TiConnection connection) {
            ShowLogUtil.info("Socket disconnected.");
            try {
                mOnConnectionListener.onDisconnected();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                disconnect();
                return;
            }

            if (mReconnectManager != null) {
                mReconnectManager.reconnect();
            }
        }
    };
    /**
     * Binder returned to bound clients; its methods store state or forward to the service methods
     * and do no socket work themselves.
     */
    private final Binder mBinder = new IMBinder.Stub() {
        @Override
        public void connect(byte clientType, byte language, long versionCode, boolean profile,
                            long userId, byte[] token,
                            byte[] password) throws RemoteException {
            mUserId = userId;
            mToken = token;
            mPassword = password;
            mClientType = clientType;
            mLanguage = language;
            mVersionCode = versionCode;
            mInitFriendAndGroupChat = profile;

            // Debounces repeated connect calls: each call cancels the queued connect and queues a
            // new one for 1000 ms later. Three calls 300 ms apart therefore lead to one connect
            // about 1000 ms after the last call, using the last credentials.
            mHandler.removeCallbacks(mConnectRunnable);
            mHandler.postDelayed(mConnectRunnable, 1000);
        }

        @Override
        public void disconnect() throws RemoteException {
            IMService.this.disconnect();
        }

        @Override
        public boolean isConnected() throws RemoteException {
            return IMService.this.isConnected();
        }

        @Override
        public IUserManager getUserManager() throws RemoteException {
            return mUserManager;
        }

        @Override
        public IFriendManager getFriendManager() throws RemoteException {
            return mFriendManager;
        }

        @Override
        public IMsgManager getMsgManager() throws RemoteException {
            return mMsgManager;
        }

        @Override
        public IConversationManager getConversationManager() throws RemoteException {
            return mConversationManager;
        }

        @Override
        public IGroupChatManager getGroupChatManager() throws RemoteException {
            return mGroupChatManager;
        }

        @Override
        public IRequestManager getRequestManager() throws RemoteException {
            return mRequestManager;
        }

        // Only the connection listener is watched for binder death. When the client process dies,
        // the field is cleared so later callbacks hit the null path instead of a dead binder.
        @Override
        public void registerOnConnectionListener(OnConnectionListener listener) throws RemoteException {
            mOnConnectionListener = listener;
            mOnConnectionListener.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    mOnConnectionListener.asBinder().unlinkToDeath(this, 0);
                    mOnConnectionListener = null;
                }
            }, 0);
        }

        // The other listeners simply replace the previous one, and nothing clears them when the
        // client dies.
        @Override
        public void registerOnUserListener(OnUserListener listener) throws RemoteException {
            mOnUserListener = listener;
        }

        @Override
        public void registerOnFriendListener(OnFriendListener listener) throws RemoteException {
            mOnFriendListener = listener;
        }

        @Override
        public void registerOnMsgListener(OnMsgListener listener) throws RemoteException {
            mOnMsgListener = listener;
        }

        @Override
        public void registerOnConversationListener(OnConversationListener listener) throws RemoteException {
            mOnConversationListener = listener;
        }

        @Override
        public void registerOnGroupChatListener(OnGroupChatListener listener) throws RemoteException {
            mOnGroupChatListener = listener;
        }

        @Override
        public void setOnCmdListener(OnCmdListener listener) throws RemoteException {
            mOnCmdListener = listener;
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        ShowLogUtil.info("onBind : intent--->" + intent);
        // Installs the logcat bridge on every bind; repeated binds just replace the interface.
        tracerInit();

        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        ShowLogUtil.info("onRebind : intent--->" + intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ShowLogUtil.info("onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShowLogUtil.info("onDestroy");
        // Cancels a queued connect first so it cannot reopen a socket after teardown.
        mHandler.removeCallbacks(mConnectRunnable);
        disconnect();
    }

    /**
     * Routes each tracer level to the matching android.util.Log call; any other level is dropped.
     */
    private void tracerInit() {
        TiTracer.setTracerInterface(new TiTracerInterface() {
            @Override
            public void write(TiTraceLevel level, String tag, String message) {
                switch (level) {
                    case Debug:
                        Log.d(tag, message);
                        break;
                    case Info:
                        Log.i(tag, message);
                        break;
                    case Warn:
                        Log.w(tag, message);
                        break;
                    case Error:
                        Log.e(tag, message);
                        break;
                    case Critical:
                        Log.wtf(tag, message);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initHandler() {
        // Clearing first keeps the chain from growing on each reconnect. Order matters because
        // dispatch stops at the first success, so the heartbeat handler is tried first and the
        // command handler last.
        mHandlerList.clear();
        mHandlerList.add(new HeartBeatHandler(this));
        mHandlerList.add(new FriendAddHandler(this));
        mHandlerList.add(new FriendAgreeAddHandler(this));
        mHandlerList.add(new FriendRequestReplyHandler(this));
        mHandlerList.add(new BindDeviceHandler(this));
        mHandlerList.add(new UnbindDeviceHandler(this));
        mHandlerList.add(new GroupAddedHandler(this));
        mHandlerList.add(new GroupAddMemberErrorHandler(this));
        mHandlerList.add(new GroupAdministratorChangedHandler(this));
        mHandlerList.add(new GroupDeletedHandler(this));
        mHandlerList.add(new GroupInfoChangedHandler(this));
        mHandlerList.add(new GroupKickByGroupManagerHandler(this));
        mHandlerList.add(new GroupManagerCancelledHandler(this));
        mHandlerList.add(new GroupManagerSettledHandler(this));
        mHandlerList.add(new GroupMemberAddHandler(this));
        mHandlerList.add(new GroupMemberInfoChangedHandler(this));
        mHandlerList.add(new GroupMemberRemoveHandler(this));
        mHandlerList.add(new RecallHandler(this));
        mHandlerList.add(new MsgHandler(this));
        mHandlerList.add(new GroupChatMsgHandler(this));
        mHandlerList.add(new CmdHandler(this));
    }

    /**
     * Synchronized so that the delayed runnable and any other caller never run the setup and
     * connect steps at the same time.
     */
    public synchronized void connect() {
        // Opens the database named after the user id at schema version 1 with the listed bean
        // tables; the create and upgrade hooks do nothing extra.
        mDatabaseManager.init(new DatabaseHelper(this, String.valueOf(mUserId), 1, ConversationBean.class, MsgBean.class, UserBean.class, FriendBean.class, FriendRequestBean.class, GreetMsgBean.class, GroupChatBean.class, GroupChatMemberBean.class) {
            @Override
            public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void create(SQLiteDatabase db) {
            }
        });


        // When a live connection already exists, the handshake is skipped: a keep-alive is sent
        // and the client is told it is authenticated again.
        if (isConnected()) {
            ShowLogUtil.info("Socket already connect,just send keep alive.");
            keepAlive();

            try {
                mOnConnectionListener.onAuthenticated();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }

            return;
        }

        // Tears down any earlier connector, connection and reconnect manager before a fresh
        // attempt, so two sockets never stay open at once.
        disconnect();

        // Missing preference keys give null addresses and an expire value of 0.
        if (mNavigatorBean == null) {
            SharedPreferences preferences = getSharedPreferences("navigator_release", MODE_PRIVATE);
            mNavigatorBean = new NavigatorBean();
            mNavigatorBean.address_reg = preferences.getString("regAddress", null);
            mNavigatorBean.address_tmp = preferences.getString("tmpAddress", null);
            mNavigatorBean.address_dts = preferences.getString("dtsAddress", null);
            mNavigatorBean.address_open_platfoem = preferences.getString("openPlatformAddress", null);
            mNavigatorBean.address_http_torpc = preferences.getString("httpToRPCAddress", null);
            mNavigatorBean.prefix_file = preferences.getString("filePrefix", null);
            mNavigatorBean.persist_file = preferences.getString("persistFilePrefix", null);
            mNavigatorBean.persist_file = preferences.getString("persistFilePrefix", null);
            mNavigatorBean.expire = preferences.getLong("expire", 0);
        }

        // Each attempt gets its own reconnect manager, which the connectFailed path uses to retry.
        mReconnectManager = new ReconnectManager(this);
        // Connects to the address_tmp entry with the 20-unit connect timeout; the outcome arrives
        // through the callbacks below.
        mTiConnector = TI_SOCKET_CONNECTOR.connect(mNavigatorBean.address_tmp, SOCKET_CONNECT_TIMEOUT, new TiEventSocketConnect() {
            @Override
            public void connected(TiConnection connection) {
                ShowLogUtil.info("Socket connected");
                try {
                    mOnConnectionListener.onConnected();
                } catch (RemoteException | NullPointerException e) {
                    e.printStackTrace();
                }
                // The handshake continues on the raw connection; it is not yet stored in
                // mTiConnection.
                challenge(connection);
            }

            @Override
            public void connectFailed() {
                ShowLogUtil.info("Socket connect failed");
                try {
                    mOnConnectionListener.onConnectFailure(FailureType.CONNECT_FAILURE.getCode(), "");
                } catch (RemoteException | NullPointerException e) {
                    e.printStackTrace();
                }
                // A failed connect always schedules a retry through the manager created just
                // above.
                mReconnectManager.reconnect();
            }
        });
    }

    /**
     * Releases the reconnect manager, then the pending connector, then the live connection. Any
     * exception silently ends the teardown, which leaves the remaining fields as they were.
     */
    public void disconnect() {
        try {
            if (mReconnectManager != null) {
                mReconnectManager.release();
                mReconnectManager = null;
            }

            if (mTiConnector != null) {
                mTiConnector.stopConnect();
                mTiConnector = null;
            }

            // The event is detached before closing so that this deliberate close is not handled as
            // a dropped connection by mTiTransactionReceived.
            if (mTiConnection != null) {
                mTiConnection.setEvent(null);
                mTiConnection.close();
                mTiConnection = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * First handshake step. It sends the user id, a fresh client random key, the client type and
     * language, and the version, then hands both random keys to checkCredential once the server
     * answers with -16.
     */
    private void challenge(final TiConnection tiConnection) {
        final TiRequest challengeRequest = new TiRequest((byte) 112);
        challengeRequest.addHeader(new TiHeader((byte) 1, mUserId));
        // 客户端随机数，校验凭证时使用
        challengeRequest.addHeader(new TiHeader((byte) 7, SecurityUtils.generateRandomKey()));
        // Four bytes: client type, language, then two zero padding bytes.
        byte[] clientTypeAndLanguage = new byte[]{mClientType, mLanguage, 0, 0};
        challengeRequest.addHeader(new TiHeader((byte) 10, clientTypeAndLanguage));
        // The version code is cast from long to int, so only its low 32 bits are sent.
        challengeRequest.addHeader(new TiHeader((byte) 9, (int) mVersionCode));

        TiTransaction challengeTransaction = tiConnection.createTransaction(challengeRequest);
        challengeTransaction.setEvent(new TiEventTransaction() {

            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                // Any code other than -16 fails the challenge; only the socket is dropped here,
                // and the reconnect manager is left in place.
                if (response.getResponseCode() != -16) {
                    ShowLogUtil.info("Challenge failure.");
                    try {
                        mOnConnectionListener.onConnectFailure(FailureType.CHALLENGE_FAILURE.getCode(), "");
                    } catch (RemoteException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    transaction.getConnection().disconnect();
                    return;
                }

                ShowLogUtil.info("Challenge success.");
                // Reads the client key back from the sent request, so the value compared later is
                // exactly the one the server received.
                byte[] clientRandomKey = transaction.getRequest().getHeader((byte) 7).getValue();
                byte[] serverRandomKey = response.getHeader((byte) 7).getValue();
                checkCredential(tiConnection, clientRandomKey, serverRandomKey);
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                ShowLogUtil.info("Challenge Timeout.");
                try {
                    mOnConnectionListener.onConnectFailure(FailureType.TIMEOUT.getCode(), "");
                } catch (RemoteException | NullPointerException e) {
                    e.printStackTrace();
                }
                transaction.getConnection().disconnect();
            }
        });
        challengeTransaction.sendRequest();
    }

    /**
     * Second handshake step, which proves identity in both directions. The client sends
     * md5(userId, token, server key) plus the password. The server must answer with md5(userId,
     * token, client key) and a value whose md5 matches md5(md5(password)).
     */
    private void checkCredential(final TiConnection tiConnection, final byte[] clientRandomKey, final byte[] serverRandomKey) {
        final TiRequest checkCredentialRequest = new TiRequest((byte) 112);

        // md5(userId + token + 服务端随机数)
        byte[] tokenDigest;
        // userId is written as 8 big-endian bytes, and together with the token and server key it
        // must fit in 40 bytes or put throws BufferOverflowException. For example, a 16-byte token
        // and a 16-byte key fill it exactly (8 + 16 + 16).
        ByteBuffer byteBuffer = ByteBuffer.allocate(40);
        byteBuffer.putLong(mUserId);
        byteBuffer.put(mToken);
        byteBuffer.put(serverRandomKey);
        // array() returns the whole 40-byte backing array, so any unused tail is hashed as zeros
        // and the server must hash the same padded layout.
        tokenDigest = TiHelperDigest.md5(byteBuffer.array());

        byte[] passwordEncrypt = mPassword;

        // Holds the 16-byte digest followed by the password, so the password may be at most 16
        // bytes; a shorter one leaves zero bytes at the end of the header value.
        byteBuffer = ByteBuffer.allocate(32);
        byteBuffer.put(tokenDigest);
        byteBuffer.put(passwordEncrypt);
        checkCredentialRequest.addHeader(new TiHeader((byte) 12, byteBuffer.array()));

        TiTransaction checkCredentialTransaction = tiConnection.createTransaction(checkCredentialRequest);
        checkCredentialTransaction.setEvent(new TiEventTransaction() {

            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                // A non -16 code tears down the whole session, including the reconnect manager,
                // unlike the challenge failure path.
                if (response.getResponseCode() != -16) {
                    ShowLogUtil.info("Check credential failure.");
                    try {
                        mOnConnectionListener.onConnectFailure(FailureType.CREDENTIAL_FAILURE.getCode(), "");
                    } catch (RemoteException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    disconnect();
                    return;
                }

                // 服务端返回：前16字节为token摘要，后16字节为密码摘要
                byte[] credentialValue = response.getHeader((byte) 12, new byte[0]);
                // A missing or short header makes copyOfRange pad with zeros instead of throwing,
                // so the comparison below simply fails.
                byte[] tokenDigestSend = Arrays.copyOfRange(credentialValue, 0, 16);
                byte[] passwordDigestSend = Arrays.copyOfRange(credentialValue, 16, 32);
                // The server's second half is hashed once more so it can be compared with
                // md5(md5(password)); the check passes when that half equals md5(password).
                passwordDigestSend = TiHelperDigest.md5(passwordDigestSend);

                byte[] tokenDigestReceived;
                // Same layout as the outgoing digest but with the client's random key, so a
                // matching value shows the server knows the token and saw this challenge.
                ByteBuffer byteBuffer = ByteBuffer.allocate(40);
                byteBuffer.putLong(mUserId);
                byteBuffer.put(mToken);
                byteBuffer.put(clientRandomKey);
                tokenDigestReceived = TiHelperDigest.md5(byteBuffer.array());

                byte[] passwordDigestReceived = TiHelperDigest.md5(TiHelperDigest.md5(mPassword));

                // Failure of either half is reported as a credential failure, and both the socket
                // and the service session are closed.
                if (!Arrays.equals(tokenDigestSend, tokenDigestReceived) || !Arrays.equals(passwordDigestSend, passwordDigestReceived)) {
                    try {
                        mOnConnectionListener.onConnectFailure(FailureType.CREDENTIAL_FAILURE.getCode(), "");
                    } catch (RemoteException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    tiConnection.disconnect();
                    disconnect();
                    return;
                }

                ShowLogUtil.info("Check credential success.");

                try {
                    mOnConnectionListener.onAuthenticated();
                } catch (RemoteException | NullPointerException e) {
                    e.printStackTrace();
                }

                // The handler chain is built before the connection is stored and its event
                // attached, so incoming requests never reach an empty chain. Storing the
                // connection is also what makes isConnected() true.
                initHandler();
                mTiConnection = tiConnection;
                mTiConnection.setEvent(mTiTransactionReceived);

                // Initialisation runs off the callback thread and reports progress at 33, 66 and
                // 100 after each step. The first exception skips the remaining steps and reports
                // onInitFailure; if no connection listener is registered, the call to onInitStart
                // throws at once, so none of the steps run.
                if (mInitFriendAndGroupChat) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mOnConnectionListener.onInitStart();
                                mFriendManager.initFriendList();
                                mOnConnectionListener.onInitProgress(33);
                                mGroupChatManager.initGroupChatList();
                                mOnConnectionListener.onInitProgress(66);
                                mUserManager.initBlackList();
                                mOnConnectionListener.onInitProgress(100);
                                mOnConnectionListener.onInitFinish();
                            } catch (Exception e) {
                                try {
                                    mOnConnectionListener.onInitFailure();
                                } catch (RemoteException | NullPointerException e1) {
                                    e1.printStackTrace();
                                }
                                e.printStackTrace();
                            }

                            // The keep-alive is sent after initialisation whether it succeeded or
                            // failed; without init it is sent right away.
                            keepAlive();
                        }
                    }).start();
                } else {
                    keepAlive();
                }
            }

            // A timeout only drops the socket, the same as a challenge timeout.
            @Override
            public void timeOut(TiTransaction transaction) {
                ShowLogUtil.info("Check credential Timeout.");
                try {
                    mOnConnectionListener.onConnectFailure(FailureType.TIMEOUT.getCode(), "");
                } catch (RemoteException | NullPointerException e) {
                    e.printStackTrace();
                }
                transaction.getConnection().disconnect();
            }
        });
        checkCredentialTransaction.sendRequest();
    }

    /**
     * Sends an empty type-112 request on mTiConnection, so callers must call it only while that
     * field is set. The response code is read and ignored, and a timeout does nothing.
     */
    private void keepAlive() {
        final TiRequest keepAliveRequest = new TiRequest((byte) 112);
        final TiTransaction keepAliveTransaction = mTiConnection.createTransaction(keepAliveRequest);
        keepAliveTransaction.setEvent(new TiEventTransaction() {

            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                response.getResponseCode();
            }

            @Override
            public void timeOut(TiTransaction transaction) {
            }
        });
        keepAliveTransaction.sendRequest();
    }

    public NavigatorBean getNavigatorBean() {
        return mNavigatorBean;
    }

    /**
     * Exposes the current user id to handlers and managers that were given this service.
     */
    public long getUserId_2() {
        return mUserId;
    }

    public byte[] getToken() {
        return mToken;
    }

    public byte[] getPassword() {
        return mPassword;
    }

    /**
     * Null until the credential check succeeds and again after disconnect, so callers must check
     * it before use.
     */
    public TiConnection getTiConnection() {
        return mTiConnection;
    }

    /**
     * True only while a stored connection exists and still reports itself connected.
     */
    public boolean isConnected() {
        return mTiConnection != null && mTiConnection.isConnected();
    }

    public UserManager getUserManager() {
        return mUserManager;
    }

    public FriendManager getFriendManager() {
        return mFriendManager;
    }

    public MsgManager getMsgManager() {
        return mMsgManager;
    }

    public ConversationManager getConversationManager() {
        return mConversationManager;
    }

    public GroupChatManager getGroupChatManager() {
        return mGroupChatManager;
    }

    /**
     * Returns whatever the binder last registered, which may be null; callers handle that
     * themselves.
     */
    public OnConnectionListener getOnConnectionListener() throws RemoteException {
        return mOnConnectionListener;
    }

    public OnUserListener getOnUserListener() {
        return mOnUserListener;
    }

    public OnFriendListener getOnFriendListener() throws RemoteException {
        return mOnFriendListener;
    }

    public OnMsgListener getOnMsgListener() throws RemoteException {
        return mOnMsgListener;
    }

    public OnConversationListener getOnConversationListener() throws RemoteException {
        return mOnConversationListener;
    }

    public OnGroupChatListener getOnGroupChatListener() throws RemoteException {
        return mOnGroupChatListener;
    }

    public OnCmdListener getOnCmdListener() {
        return mOnCmdListener;
    }

}
