/*
 * Acts as the app-side entry point of an instant-messaging SDK. It binds to IMService, receives an
 * IMBinder, hands that binder's per-area process managers to local facade managers, and registers
 * callback stubs that relay service events to listeners the app registered. init must run before
 * connect: connect reads mContext and the client settings stored by init, and reads the login info
 * from the base database that init opens. connect opens a per-account database, then binds the
 * service or re-issues the remote connect, and schedules its own retry when the service
 * disconnects. disconnect reverses these steps and clears the stored login.
 */
package com.mivato.imsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mivato.db.DatabaseHelper;
import com.mivato.db.DatabaseManager;
import com.mivato.im.IMBinder;
import com.mivato.im.IMService;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.FriendBean;
import com.mivato.im.bean.po.FriendRequestBean;
import com.mivato.im.bean.po.GreetMsgBean;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.GroupChatMemberBean;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.callback.OnConnectionListener;
import com.mivato.im.callback.OnConversationListener;
import com.mivato.im.callback.OnFriendListener;
import com.mivato.im.callback.OnGroupChatListener;
import com.mivato.im.callback.OnMsgListener;
import com.mivato.im.callback.OnUserListener;
import com.mivato.im.db.IConversationDao;
import com.mivato.im.db.IFriendDao;
import com.mivato.im.db.IFriendRequestDao;
import com.mivato.im.db.IGreetMsgDao;
import com.mivato.im.db.IGroupChatDao;
import com.mivato.im.db.IGroupChatMemberDao;
import com.mivato.im.db.IMsgDao;
import com.mivato.im.db.IUserDao;
import com.mivato.im.enums.ClientType;
import com.mivato.im.enums.FailureType;
import com.mivato.im.enums.Language;
import com.mivato.im.manager.UploadManager;
import com.mivato.im.util.AndroidUtils;
import com.mivato.im.util.ShowLogUtil;
import com.mivato.imsdk.callback.OnCmdListener;
import com.mivato.imsdk.exception.HandshakeFailureException;
import com.mivato.imsdk.manager.ConversationManager;
import com.mivato.imsdk.manager.FriendManager;
import com.mivato.imsdk.manager.GroupChatManager;
import com.mivato.imsdk.manager.LoginManager;
import com.mivato.imsdk.manager.MsgManager;
import com.mivato.imsdk.manager.NavigatorManager;
import com.mivato.imsdk.manager.RequestManager;
import com.mivato.imsdk.manager.UserManager;
import com.mivato.network.OkHttpHelper;
import com.mivato.network.interceptor.LogInterceptor;
import com.brilerix.ticommon.init.TiCommon;
import com.brilerix.ticommon.timessage.TiMessageParser;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.titrace.TiTraceLevel;
import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.titrace.TiTracerInterface;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Single-constant enum, so every caller shares the SINGLETON instance and all state below lives
 * for the whole process.
 */
public enum IMSdk {
    SINGLETON;
    /**
     * Delay before rebinding after the service drops; the value is in seconds because it is
     * scheduled with TimeUnit.SECONDS.
     */
    private static final long RECONNECT_SERVICE_INTERVAL = 10;
    //TiTrace相关
    private static final TiTracer tracer = TiTracer.create(IMSdk.class);
    //上下文
    private Context mContext;
    //管理类
    private final DatabaseManager mBaseServiceDatabaseManager = new DatabaseManager();
    /**
     * Per-account database, opened in initDb only when login info exists; the base database above
     * opens in init and holds only the LoginInfoBean table.
     */
    private final DatabaseManager mDatabaseManager = new DatabaseManager();
    /**
     * LoginManager reads the stored login from the base database, which is why it works before any
     * account database is opened.
     */
    private final LoginManager mLoginManager = new LoginManager(mBaseServiceDatabaseManager);
    private final NavigatorManager mNavigatorManager = new NavigatorManager();
    /**
     * These facades are created with the enum and share the per-account database; their remote
     * side is attached only when the service connects.
     */
    private final UserManager mUserManager = new UserManager(mDatabaseManager);
    private final FriendManager mFriendManager = new FriendManager(mDatabaseManager);
    private final MsgManager mMsgManager = new MsgManager(mDatabaseManager);
    private final ConversationManager mConversationManager = new ConversationManager(mDatabaseManager);
    private final GroupChatManager mGroupChatManager = new GroupChatManager(mDatabaseManager);
    private final RequestManager mRequestManager = new RequestManager(mDatabaseManager);
    // 监听相关
    private final Set<com.mivato.imsdk.callback.OnConnectionListener> mOnConnectionListenerSet = new CopyOnWriteArraySet<>();
    //提供Service实例
    private ServiceConnection mServiceConnection;
    /**
     * Non-null only while a bound service is usable; connect uses it to choose between binding
     * anew and re-issuing the remote connect, and isConnected treats null as not connected.
     */
    private IMBinder mIMBinder;
    //Service断开后定时重新连接
    private final ScheduledExecutorService mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("ReconnectService");
            // A daemon thread, so a pending reconnect never keeps the process alive by itself.
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Handle to the pending reconnect, kept so that connect and disconnect can cancel it before it
     * fires a second connect.
     */
    private ScheduledFuture<?> mReconnectServiceSchedule;

    /**
     * Client type, language and version are stored by init and sent to the service on every remote
     * connect call.
     */
    private ClientType mClientType;
    private Language mLanguage;
    private long mVersionCode;
    /**
     * Receives connection events from the service and fans each out to every listener in
     * mOnConnectionListenerSet; the CopyOnWriteArraySet lets listeners be added or removed while
     * an event is being delivered.
     */
    private final OnConnectionListener mOnConnectionListener = new OnConnectionListener.Stub() {
        @Override
        public void onConnected() throws RemoteException {
            ShowLogUtil.info("onConnected");
            for (com.mivato.imsdk.callback.OnConnectionListener onConnectionListener : mOnConnectionListenerSet) {
                onConnectionListener.onConnected();
            }
        }

        @Override
        public void onAuthenticated() throws RemoteException {
            ShowLogUtil.info("onAuthenticated");
            for (com.mivato.imsdk.callback.OnConnectionListener onConnectionListener : mOnConnectionListenerSet) {
                onConnectionListener.onAuthenticated();
            }
        }

        @Override
        public void onConnectFailure(int failureCode, String failureInfo) throws RemoteException {
            ShowLogUtil.info("onConnectFailure : failureCode--->" + failureCode + ",failureInfo--->" + failureInfo);
            // Only a CREDENTIAL_FAILURE code becomes a HandshakeFailureException, which carries no
            // message; any other code, including one FailureType does not recognise, becomes a
            // plain Exception holding failureInfo.
            Exception exception = FailureType.getByCode(failureCode) == FailureType.CREDENTIAL_FAILURE ? new HandshakeFailureException() : new Exception(failureInfo);
            // The same exception object is passed to every listener, so a listener that changes it
            // affects the ones after it.
            for (com.mivato.imsdk.callback.OnConnectionListener onConnectionListener : mOnConnectionListenerSet) {
                onConnectionListener.onConnectFailure(exception);
            }
        }

        @Override
        public void onDisconnected() throws RemoteException {
            ShowLogUtil.info("onDisconnected");
            for (com.mivato.imsdk.callback.OnConnectionListener onConnectionListener : mOnConnectionListenerSet) {
                onConnectionListener.onDisconnected();
            }
        }

        @Override
        public void onInitStart() throws RemoteException {
            for (com.mivato.imsdk.callback.OnConnectionListener onConnectionListener : mOnConnectionListenerSet) {
                onConnectionListener.onInitStart();
            }
        }

        @Override
        public void onInitProgress(int progress) throws RemoteException {
            for (com.mivato.imsdk.callback.OnConnectionListener onConnectionListener : mOnConnectionListenerSet) {
                onConnectionListener.onInitProgress(progress);
            }
        }

        @Override
        public void onInitFinish() throws RemoteException {
            for (com.mivato.imsdk.callback.OnConnectionListener onConnectionListener : mOnConnectionListenerSet) {
                onConnectionListener.onInitFinish();
            }
        }

        @Override
        public void onInitFailure() throws RemoteException {
            for (com.mivato.imsdk.callback.OnConnectionListener onConnectionListener : mOnConnectionListenerSet) {
                onConnectionListener.onInitFailure();
            }
        }
    };
    /**
     * Relays user inserts and updates to the listeners held by mUserManager, so apps register user
     * listeners on that manager rather than here; the stubs below follow the same pattern for
     * their own managers.
     */
    private final OnUserListener mOnUserListener = new OnUserListener.Stub() {

        @Override
        public void onInsert(UserBean userBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnUserListener onUserListener : mUserManager.getOnUserListeners()) {
                onUserListener.onInsert(userBean);
            }
        }

        @Override
        public void onUpdate(UserBean userBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnUserListener onUserListener : mUserManager.getOnUserListeners()) {
                onUserListener.onUpdate(userBean);
            }
        }
    };
    /**
     * Forwards friend, friend-request and greet-message changes to the listeners registered on
     * mFriendManager.
     */
    private final OnFriendListener mOnFriendListener = new OnFriendListener.Stub() {

        @Override
        public void onInsert(UserBean userBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnFriendListener onFriendListener : mFriendManager.getOnFriendListeners()) {
                onFriendListener.onInsert(userBean);
            }
        }

        @Override
        public void onUpdate(UserBean userBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnFriendListener onFriendListener : mFriendManager.getOnFriendListeners()) {
                onFriendListener.onUpdate(userBean);
            }
        }

        @Override
        public void onDelete(long id) throws RemoteException {
            for (com.mivato.imsdk.callback.OnFriendListener onFriendListener : mFriendManager.getOnFriendListeners()) {
                onFriendListener.onDelete(id);
            }
        }

        @Override
        public void onRequestInsert(FriendRequestBean friendRequestBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnFriendListener onFriendListener : mFriendManager.getOnFriendListeners()) {
                onFriendListener.onRequestInsert(friendRequestBean);
            }
        }

        @Override
        public void onRequestUpdate(FriendRequestBean friendRequestBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnFriendListener onFriendListener : mFriendManager.getOnFriendListeners()) {
                onFriendListener.onRequestUpdate(friendRequestBean);
            }
        }

        @Override
        public void onRequestDelete(long id) throws RemoteException {
            for (com.mivato.imsdk.callback.OnFriendListener onFriendListener : mFriendManager.getOnFriendListeners()) {
                onFriendListener.onRequestDelete(id);
            }
        }

        @Override
        public void onGreetMsgInsert(GreetMsgBean greetMsgBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnFriendListener onFriendListener : mFriendManager.getOnFriendListeners()) {
                onFriendListener.onGreetMsgInsert(greetMsgBean);
            }
        }

        @Override
        public void onGreetMsgUpdate(GreetMsgBean greetMsgBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnFriendListener onFriendListener : mFriendManager.getOnFriendListeners()) {
                onFriendListener.onGreetMsgUpdate(greetMsgBean);
            }
        }

        @Override
        public void onGreetMsgDelete(String mid) throws RemoteException {
            for (com.mivato.imsdk.callback.OnFriendListener onFriendListener : mFriendManager.getOnFriendListeners()) {
                onFriendListener.onGreetMsgDelete(mid);
            }
        }
    };
    /**
     * Forwards message changes to the listeners registered on mMsgManager.
     */
    private final OnMsgListener mOnMsgListener = new OnMsgListener.Stub() {

        @Override
        public void onInsert(MsgBean msgBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnMsgListener onMsgListener : mMsgManager.getOnMsgListeners()) {
                onMsgListener.onInsert(msgBean);
            }
        }

        @Override
        public void onUpdate(MsgBean msgBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnMsgListener onMsgListener : mMsgManager.getOnMsgListeners()) {
                onMsgListener.onUpdate(msgBean);
            }
        }

        @Override
        public void onDelete(long id) throws RemoteException {
            for (com.mivato.imsdk.callback.OnMsgListener onMsgListener : mMsgManager.getOnMsgListeners()) {
                onMsgListener.onDelete(id);
            }
        }
    };
    /**
     * Forwards conversation changes to the listeners registered on mConversationManager.
     */
    private final OnConversationListener mOnConversationListener = new OnConversationListener.Stub() {

        @Override
        public void onInsert(ConversationBean conversationBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnConversationListener onConversationListener : mConversationManager.getOnConversationListeners()) {
                onConversationListener.onInsert(conversationBean);
            }
        }

        @Override
        public void onUpdate(ConversationBean conversationBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnConversationListener onConversationListener : mConversationManager.getOnConversationListeners()) {
                onConversationListener.onUpdate(conversationBean);
            }
        }

        @Override
        public void onDelete(long id) throws RemoteException {
            for (com.mivato.imsdk.callback.OnConversationListener onConversationListener : mConversationManager.getOnConversationListeners()) {
                onConversationListener.onDelete(id);
            }
        }
    };
    /**
     * Forwards group-chat and member changes to the listeners registered on mGroupChatManager; a
     * member removal reports only the two ids.
     */
    private final OnGroupChatListener mOnGroupChatListener = new OnGroupChatListener.Stub() {

        @Override
        public void onInsert(GroupChatBean groupChatBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnGroupChatListener onGroupChatListener : mGroupChatManager.getOnGroupChatListeners()) {
                onGroupChatListener.onInsert(groupChatBean);
            }
        }

        @Override
        public void onUpdate(GroupChatBean groupChatBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnGroupChatListener onGroupChatListener : mGroupChatManager.getOnGroupChatListeners()) {
                onGroupChatListener.onUpdate(groupChatBean);
            }
        }

        @Override
        public void onDelete(long id) throws RemoteException {
            for (com.mivato.imsdk.callback.OnGroupChatListener onGroupChatListener : mGroupChatManager.getOnGroupChatListeners()) {
                onGroupChatListener.onDelete(id);
            }
        }

        @Override
        public void onGroupChatMemberInsert(GroupChatBean groupChatBean, UserBean userBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnGroupChatListener onGroupChatListener : mGroupChatManager.getOnGroupChatListeners()) {
                onGroupChatListener.onGroupChatMemberInsert(groupChatBean, userBean);
            }
        }

        @Override
        public void onGroupChatMemberUpdate(GroupChatBean groupChatBean, UserBean userBean) throws RemoteException {
            for (com.mivato.imsdk.callback.OnGroupChatListener onGroupChatListener : mGroupChatManager.getOnGroupChatListeners()) {
                onGroupChatListener.onGroupChatMemberUpdate(groupChatBean, userBean);
            }
        }

        @Override
        public void onGroupChatMemberDelete(long groupChatId, long userId) throws RemoteException {
            for (com.mivato.imsdk.callback.OnGroupChatListener onGroupChatListener : mGroupChatManager.getOnGroupChatListeners()) {
                onGroupChatListener.onGroupChatMemberDelete(groupChatId, userId);
            }
        }
    };
    //执行交互命令
    private OnCmdListener mOnCmdListener = null;

    /**
     * Installs a global TiTracer sink that writes each trace line to Android Log under the
     * tracer's tag.
     */
    private void tracerInit() {
        TiTracer.setTracerInterface(new TiTracerInterface() {
            @Override
            public void write(TiTraceLevel level, String tag, String msg) {
                // Each of the five levels maps to the Log method of matching severity, with
                // Critical going to Log.wtf; a level outside these five writes nothing.
                switch (level) {
                    case Debug:
                        Log.d(tag, msg);
                        break;
                    case Info:
                        Log.i(tag, msg);
                        break;
                    case Warn:
                        Log.w(tag, msg);
                        break;
                    case Error:
                        Log.e(tag, msg);
                        break;
                    case Critical:
                        Log.wtf(tag, msg);
                        break;
                }
            }
        });
    }

    /**
     * Opens the per-account database for the currently stored login; it is called on every
     * connect, so switching accounts opens the new account's data.
     */
    private void initDb() {
        // With no stored login the per-account database is left as it was, and the remote connect
        // later in connect is skipped as well.
        if (mLoginManager.getLoginInfoBean() != null) {
            // The account id, converted to a string, is passed as the database name, so each
            // account gets its own database holding the eight listed tables.
            mDatabaseManager.init(new DatabaseHelper(mContext, "" + mLoginManager.getLoginInfoBean().id, 1, ConversationBean.class, MsgBean.class, UserBean.class
                    , FriendBean.class, FriendRequestBean.class, GreetMsgBean.class, GroupChatBean.class, GroupChatMemberBean.class) {
                @Override
                public void create(SQLiteDatabase sqLiteDatabase) {

                }

                @Override
                public void upgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

                }
            });
        }
    }

    /**
     * Configures shared infrastructure: the HTTP client, TiCommon tracing, the base_service
     * database holding login info, and UploadManager. It only stores the context and client
     * settings; no service is bound until connect.
     */
    public void init(Context context, ClientType clientType, Language language, long versionCode) {
        // Every HTTP request made through OkHttpHelper is logged at BASIC level to Android Log.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LogInterceptor(LogInterceptor.Level.BASIC, new LogInterceptor.Logger() {
                    @Override
                    public void log(String s) {
                        Log.i("网络请求", s);
                    }
                })).build();
        // Installs the client into the shared OkHttpHelper singleton, so later HTTP calls through
        // that helper use it and its logging.
        OkHttpHelper.SINGLETON.setOkHttpClient(okHttpClient);
        mContext = context;
        mClientType = clientType;
        mLanguage = language;
        mVersionCode = versionCode;
        // TiCommon is initialized before tracerInit installs the Log sink.
        TiCommon.initialize(TiTraceLevel.Debug, 20);
        tracerInit();
        //初始化Sdk
        //创建基础服务库，用于存放登录信息
        mBaseServiceDatabaseManager.init(new DatabaseHelper(context, "base_service", 1, LoginInfoBean.class) {
            @Override
            public void create(SQLiteDatabase sqLiteDatabase) {

            }

            @Override
            public void upgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

            }
        });
        //初始化UploadManager
        UploadManager.SINGLETON.init(context, clientType, language, mBaseServiceDatabaseManager);
    }

    /**
     * Synchronized so an app call and the scheduled reconnect on the ReconnectService thread
     * cannot interleave. The flag is passed through to the remote connect and is captured for
     * later retries.
     */
    public synchronized void connect(boolean initFriendAndGroupChat) {
        // Returns at once when the current process name ends with ":im", so binding and connecting
        // happen only in other processes.
        if (AndroidUtils.getProcessName(mContext).endsWith(":im")) return;
        initDb();
        // Cancels any pending reconnect so a retry scheduled earlier does not run a second connect
        // after this one.
        if (mReconnectServiceSchedule != null) {
            mReconnectServiceSchedule.cancel(true);
            mReconnectServiceSchedule = null;
        }
        // With no usable binder the service is bound again; otherwise only the remote connect is
        // repeated.
        if (mIMBinder == null) {
            // Unbinds a connection left over from an earlier attempt before creating a new one, so
            // the old one cannot deliver another onServiceConnected.
            if (mServiceConnection != null) {
                mContext.unbindService(mServiceConnection);
            }
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Ignores a second delivery while a binder is already held, so managers and
                    // listeners are set up once per binding.
                    if (mIMBinder != null) return;
                    IMBinder imBinder = IMBinder.Stub.asInterface(service);
                    mIMBinder = imBinder;
                    try {
                        // Each local facade gets the matching remote manager from the binder, so
                        // its calls cross into the service process.
                        mUserManager.setProcessManager(imBinder.getUserManager());
                        mFriendManager.setProcessManager(imBinder.getFriendManager());
                        mMsgManager.setProcessManager(imBinder.getMsgManager());
                        mConversationManager.setProcessManager(imBinder.getConversationManager());
                        mGroupChatManager.setProcessManager(imBinder.getGroupChatManager());
                        mRequestManager.setProcessManager(imBinder.getRequestManager());
                        // Registers the six relay stubs defined above, so service events reach the
                        // app listeners held by this class and its managers.
                        imBinder.registerOnConnectionListener(mOnConnectionListener);
                        imBinder.registerOnUserListener(mOnUserListener);
                        imBinder.registerOnFriendListener(mOnFriendListener);
                        imBinder.registerOnMsgListener(mOnMsgListener);
                        imBinder.registerOnConversationListener(mOnConversationListener);
                        imBinder.registerOnGroupChatListener(mOnGroupChatListener);
                        // Lets the service forward command requests to the app and receive the
                        // serialized reply as bytes.
                        imBinder.setOnCmdListener(new com.mivato.im.callback.OnCmdListener.Stub() {

                            @Override
                            public byte[] onReceive(byte[] requestData) throws RemoteException {
                                // The raw bytes are parsed and cast to TiRequest; the reply keeps
                                // that request so it can be matched to it.
                                TiRequest tiRequest = (TiRequest) TiMessageParser.parse(requestData);
                                // While no app command listener is set, every request gets a
                                // TiResponse carrying a fixed status byte instead of being
                                // dropped.
                                return mOnCmdListener == null ?
                                        new TiResponse(tiRequest, (byte) 0xF0).toBytes()/* 服务未实现 */
                                        : mOnCmdListener.onReceive(tiRequest).toBytes();/* 正常回应 */
                            }
                        });
                        // Without stored login the service stays bound with all listeners
                        // registered but is not told to connect; a later connect() takes the else
                        // branch below.
                        if (mLoginManager.getLoginInfoBean() == null) return;
                        // Sends the stored id, Token and Password with the client settings from
                        // init; any connection outcome comes back through mOnConnectionListener.
                        imBinder.connect(mClientType.getCode(), mLanguage.getCode(), mVersionCode, initFriendAndGroupChat
                                , mLoginManager.getLoginInfoBean().id, mLoginManager.getLoginInfoBean().Token, mLoginManager.getLoginInfoBean().Password);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // A failed remote call clears the binder, so the next connect unbinds this
                        // connection and binds a fresh one.
                        mIMBinder = null;
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Android calls this when the service's hosting process goes away; clearing
                    // the binder makes isConnected report false and the next connect rebind.
                    mIMBinder = null;
                    // Schedules connect again after RECONNECT_SERVICE_INTERVAL seconds with the
                    // same flag, so the service comes back without app action unless connect or
                    // disconnect cancels the retry first.
                    mReconnectServiceSchedule = mScheduledExecutorService.schedule(new Runnable() {
                        @Override
                        public void run() {
                            connect(initFriendAndGroupChat);
                        }
                    }, RECONNECT_SERVICE_INTERVAL, TimeUnit.SECONDS);
                }
            };
            // BIND_AUTO_CREATE starts IMService if it is not running; the binder arrives later in
            // onServiceConnected.
            mContext.bindService(new Intent(mContext, IMService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            // Already bound: just asks the service to connect again with the current login, or
            // does nothing when none is stored.
            if (mLoginManager.getLoginInfoBean() == null) return;
            try {
                mIMBinder.connect(mClientType.getCode(), mLanguage.getCode(), mVersionCode, initFriendAndGroupChat
                        , mLoginManager.getLoginInfoBean().id, mLoginManager.getLoginInfoBean().Token, mLoginManager.getLoginInfoBean().Password);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tears down in order: cancels the pending reconnect, asks the service to disconnect, drops
     * the binder, unbinds, then forgets the login.
     */
    public synchronized void disconnect() {
        if (mReconnectServiceSchedule != null) {
            mReconnectServiceSchedule.cancel(true);
            mReconnectServiceSchedule = null;
        }
        if (mIMBinder != null) {
            try {
                // A RemoteException here is only logged; the binder is dropped and the unbind
                // still proceeds.
                mIMBinder.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mIMBinder = null;
        }
        if (mServiceConnection != null) {
            // Unbinding on purpose does not trigger onServiceDisconnected, so no reconnect is
            // scheduled by this teardown.
            mContext.unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        // After the login is cleared, a later connect binds the service but skips the remote
        // connect until login info is stored again.
        mLoginManager.clearLoginInfoBean();
    }

    /**
     * 判断是否处于连接状态
     *
     * @return true 表示已连接；false 表示未连接
     */
    public boolean isConnected() {
        // A remote failure during the check is logged and reported as not connected.
        try {
            return mIMBinder != null && mIMBinder.isConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null until init has run.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * The returned managers exist from construction, but remote calls through them work only after
     * the service has connected.
     */
    public LoginManager getLoginManager() {
        return mLoginManager;
    }

    public NavigatorManager getNavigatorManager() {
        return mNavigatorManager;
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

    public RequestManager getRequestManager() {
        return mRequestManager;
    }

    /**
     * Set semantics: adding the same listener twice keeps one entry, so each event reaches it
     * once.
     */
    public void registerOnConnectionListener(com.mivato.imsdk.callback.OnConnectionListener onConnectionListener) {
        mOnConnectionListenerSet.add(onConnectionListener);
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    public void unregisterOnConnectionListener(com.mivato.imsdk.callback.OnConnectionListener onConnectionListener) {
        mOnConnectionListenerSet.remove(onConnectionListener);
    }

    /**
     * 设置交互命令监听
     *
     * @param mOnCmdListener 交互命令监听
     */
    public void setOnCmdListener(OnCmdListener mOnCmdListener) {
        // Replaces any earlier listener; passing null brings back the fixed status reply for every
        // incoming request.
        this.mOnCmdListener = mOnCmdListener;
    }

    /**
     * 清空所有表
     */
    public void dropAllDb() {
        // Empties the eight per-account tables by dropping and recreating each inside one
        // transaction; the base database holding login info is left untouched. It uses
        // mDatabaseManager, so the account database must have been opened through connect.
        mDatabaseManager.beginTransaction();
        // Each table is recreated right after its drop, so the schema exists again when the method
        // returns.
        mDatabaseManager.getDao(IConversationDao.class).dropTable();
        mDatabaseManager.getDao(IConversationDao.class).createTable();
        mDatabaseManager.getDao(IFriendDao.class).dropTable();
        mDatabaseManager.getDao(IFriendDao.class).createTable();
        mDatabaseManager.getDao(IFriendRequestDao.class).dropTable();
        mDatabaseManager.getDao(IFriendRequestDao.class).createTable();
        mDatabaseManager.getDao(IGreetMsgDao.class).dropTable();
        mDatabaseManager.getDao(IGreetMsgDao.class).createTable();
        mDatabaseManager.getDao(IGroupChatDao.class).dropTable();
        mDatabaseManager.getDao(IGroupChatDao.class).createTable();
        mDatabaseManager.getDao(IGroupChatMemberDao.class).dropTable();
        mDatabaseManager.getDao(IGroupChatMemberDao.class).createTable();
        mDatabaseManager.getDao(IMsgDao.class).dropTable();
        mDatabaseManager.getDao(IMsgDao.class).createTable();
        mDatabaseManager.getDao(IUserDao.class).dropTable();
        mDatabaseManager.getDao(IUserDao.class).createTable();
        // Marking the transaction successful before endTransaction makes the drops and recreates
        // commit together; endTransaction without it rolls them back.
        mDatabaseManager.setTransactionSuccessful();
        mDatabaseManager.endTransaction();
    }
}
