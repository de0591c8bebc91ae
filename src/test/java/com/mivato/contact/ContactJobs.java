package com.mivato.contact;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.im.IMBinder;
import com.mivato.im.IMService;
import com.mivato.im.bean.po.FriendRequestBean;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.callback.OnConnectionListener;
import com.mivato.im.callback.OnFriendListener;
import com.mivato.im.callback.OnGroupChatListener;
import com.mivato.im.callback.OnMsgListener;
import com.mivato.im.enums.ClientType;
import com.mivato.im.enums.Language;
import com.mivato.im.enums.Source;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.manager.LoginManager;
import com.mivato.stub.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The contact screens against the stand-in server on loopback: the app's user on the IM SDK, the
 * other users as peers, each the app's IM service driven through its binder.
 */
public abstract class ContactJobs {
    private static StubServer server;
    /** SMS codes the server printed, by phone. */
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    protected Application app;
    /** The app's user, logged in and connected by {@link #loginMe}. */
    protected LoginInfoBean me;
    private final List<Peer> peers = new CopyOnWriteArrayList<>();
    private volatile boolean sdkReady;
    private final com.mivato.imsdk.callback.OnConnectionListener sdkListener =
            new com.mivato.imsdk.callback.OnConnectionListener() {
                @Override
                public void onInitFinish() {
                    sdkReady = true;
                }
            };

    private static synchronized StubServer server() throws Exception {
        if (server == null) {
            PrintStream out = System.out;
            Pattern sms = Pattern.compile("SMS code for (\\d+): (\\d+)");
            System.setOut(new PrintStream(new ByteArrayOutputStream() {
                @Override
                public synchronized void flush() {
                    Matcher m = sms.matcher(toString());
                    while (m.find()) {
                        smsCodes.put(m.group(1), m.group(2));
                    }
                    out.print(toString());
                    reset();
                }
            }, true));
            server = new StubServer(new File("stubs/server/data")).start(0, 0, 0, 120);
        }
        return server;
    }

    @Before
    public void startSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("wutong.navigator", server().navigatorUrl());
        IMSdk.SINGLETON.init(app, ClientType.CLIENT_ANDROID_WITHOUT_GCM, Language.CN, 1);
        byte[] nav = new OkHttpClient().newCall(new Request.Builder()
                .url(server.navigatorUrl() + "nav?domain=messenger.example&t=android&v=1.0").build()).execute().body().bytes();
        IMSdk.SINGLETON.getNavigatorManager().setNavigatorBean(TiObjectConverter.getObject(NavigatorBean.class, nav));
        IMSdk.SINGLETON.registerOnConnectionListener(sdkListener);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                Robolectric.setupService(IMService.class).onBind(new Intent()));
    }

    @After
    public void stopSdk() throws Exception {
        IMSdk.SINGLETON.unregisterOnConnectionListener(sdkListener);
        IMSdk.SINGLETON.disconnect();
        for (Peer p : peers) {
            p.binder.disconnect();
        }
    }

    protected LoginInfoBean smsLogin(String phone) throws Exception {
        LoginManager login = IMSdk.SINGLETON.getLoginManager();
        Got<Integer> sent = new Got<>();
        login.sendSms(app, "CN", phone, sent);
        sent.await();
        String code = until(() -> smsCodes.get(phone));
        Got<LoginInfoBean> in = new Got<>();
        login.smsLogin(app, "CN", phone, code, in);
        return in.await();
    }

    /** Another user, with a name, online through its own IM service. */
    protected Peer peer(String phone, String name) throws Exception {
        Peer p = new Peer(smsLogin(phone));
        UserBean profile = new UserBean();
        profile.id = p.me.id;
        profile.userName = name;
        assertTrue(p.binder.getUserManager().updateUserInfo(profile).isSuccess());
        p.me.userName = name;
        return p;
    }

    /** The app's user: logged in last, so the SDK holds this login, then connected and initialised. */
    protected LoginInfoBean loginMe(String phone, String name) throws Exception {
        me = smsLogin(phone);
        me.userName = name;
        IMSdk.SINGLETON.getLoginManager().setLoginInfoBean(me);
        sdkReady = false;
        IMSdk.SINGLETON.connect(true);
        until(() -> sdkReady ? true : null);
        return me;
    }

    /** The app's user asks the peer, the peer accepts; each is then on the other's list. */
    protected void befriend(Peer peer) throws Exception {
        Got<Object> asked = new Got<>();
        IMSdk.SINGLETON.getFriendManager().add(peer.me.id, "hi", Source.ADD_PHONE, asked);
        asked.await();
        until(() -> peer.requestFrom(me.id));
        assertTrue(peer.binder.getFriendManager().agreeAdd(me.id).isSuccess());
        until(() -> IMSdk.SINGLETON.getFriendManager().isFriend(peer.me.id) ? true : null);
    }

    /** The activity the given one started last, created and resumed. */
    protected static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the given one started for a result, created and resumed; see {@link #answer}. */
    protected static <A extends Activity> A nextForResult(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertTrue("started " + intent, type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it. */
    protected static void answer(Activity from, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title of the dialog showing over the activity, or null. */
    protected static String dialogTitle(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            TextView title = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.tv_title) : null;
            if (title != null) {
                return title.getText().toString();
            }
        }
        return null;
    }

    /** The text of the last toast shown. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_content)).getText().toString();
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value turns up (at most 20 s). */
    protected static <T> T until(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** An SDK callback's outcome. */
    public static final class Got<T> implements IMCallback<T> {
        volatile boolean done;
        volatile T value;
        volatile Exception error;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
            done = true;
        }

        public T await() throws Exception {
            until(() -> done ? Boolean.TRUE : null);
            if (error != null) {
                throw new AssertionError("failed: " + error.getMessage(), error);
            }
            return value;
        }
    }

    /** A second user: the app's IM service driven through its binder, as the SDK drives it. */
    protected final class Peer {
        public final IMBinder binder;
        public final LoginInfoBean me;
        final List<FriendRequestBean> requests = new CopyOnWriteArrayList<>();
        private volatile boolean ready;

        Peer(LoginInfoBean me) throws Exception {
            this.me = me;
            binder = IMBinder.Stub.asInterface(Robolectric.setupService(IMService.class).onBind(new Intent()));
            binder.registerOnConnectionListener(new OnConnectionListener.Stub() {
                @Override public void onConnected() { }
                @Override public void onAuthenticated() { }
                @Override public void onConnectFailure(int code, String info) { }
                @Override public void onDisconnected() { }
                @Override public void onInitStart() { }
                @Override public void onInitProgress(int progress) { }
                @Override public void onInitFinish() { ready = true; }
                @Override public void onInitFailure() { }
            });
            binder.registerOnUserListener(new com.mivato.im.callback.OnUserListener.Default());
            binder.registerOnConversationListener(new com.mivato.im.callback.OnConversationListener.Default());
            binder.registerOnGroupChatListener(new OnGroupChatListener.Default());
            binder.registerOnMsgListener(new OnMsgListener.Default());
            binder.registerOnFriendListener(new OnFriendListener.Default() {
                @Override
                public void onRequestInsert(FriendRequestBean request) {
                    requests.add(request);
                }

                @Override
                public void onRequestUpdate(FriendRequestBean request) {
                    requests.add(request);
                }
            });
            peers.add(this);
            binder.connect(ClientType.CLIENT_ANDROID_WITHOUT_GCM.getCode(), Language.CN.getCode(), 1, true,
                    me.id, me.Token, me.Password);
            until(() -> ready ? true : null);
        }

        public FriendRequestBean requestFrom(long id) {
            return requests.stream().filter(r -> r.getFromUserId() == id).reduce((a, b) -> b).orElse(null);
        }
    }
}
