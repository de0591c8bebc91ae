package com.mivato.contact;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.im.IMBinder;
import com.mivato.im.IMService;
import com.mivato.im.bean.po.FriendRequestBean;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.im.bean.po.MsgBean;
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
import com.mivato.network.OkHttpHelper;
import com.mivato.stub.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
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
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The contact screens against the stand-in server on loopback: the app's user on the IM SDK, the
 * other users as peers, each the app's IM service driven through its binder.
 */
public abstract class ContactJobs {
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

    /**
     * Runs a test class with the app's own application, against one stand-in server for the JVM,
     * started before the application so that the app's navigator request already reaches it.
     */
    public static final class Runner extends RobolectricTestRunner {
        private static StubServer server;

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            synchronized (Runner.class) {
                if (server == null) {
                    try {
                        server = new StubServer(new File("stubs/server/data")).start(0, 0, 0, 120);
                    } catch (IOException e) {
                        throw new InitializationError(e);
                    }
                    System.setProperty(OkHttpHelper.NAVIGATOR_PROPERTY, server.navigatorUrl());
                }
            }
        }
    }

    /** Reads the SMS codes the server prints (it plays the SMS gateway). */
    private static synchronized void readSmsCodes() {
        if (!(System.out instanceof SmsReader)) {
            System.setOut(new SmsReader(System.out));
        }
    }

    private static final class SmsReader extends PrintStream {
        SmsReader(PrintStream out) {
            super(new ByteArrayOutputStream() {
                private final Pattern sms = Pattern.compile("SMS code for (\\d+): (\\d+)");

                @Override
                public synchronized void flush() {
                    Matcher m = sms.matcher(toString());
                    while (m.find()) {
                        smsCodes.put(m.group(1), m.group(2));
                    }
                    out.print(toString());
                    reset();
                }
            }, true);
        }
    }

    @Before
    public void startSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        readSmsCodes();
        byte[] nav = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty(OkHttpHelper.NAVIGATOR_PROPERTY) + "nav?domain=messenger.example&t=android&v=1.0").build()).execute().body().bytes();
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
        smsLogin(phone);
        File head = File.createTempFile("head", ".png");
        Files.write(head.toPath(), new byte[]{1, 2, 3, 4});
        Got<LoginInfoBean> named = new Got<>();
        IMSdk.SINGLETON.getLoginManager().initUser(app, "CN", head, name, 1, named);
        me = named.await();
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
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        shadowOf(from).getNextStartedActivity();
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

    /** The activity last started from anywhere in the app, created and resumed. */
    protected <A extends Activity> A started(Class<A> type) {
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The chat screen last opened, by the id it opens (0 when none was opened). */
    protected long chatOpened() {
        long to = 0;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals("com.mivato.conversation.view.activity.ChatActivity")) {
                to = i.getLongExtra("toId", 0);
            }
        }
        return to;
    }

    /** The shown row of the list whose text view holds exactly that text, or null. */
    protected static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(textId);
            if (shown != null && text.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Presses and holds a row, as a finger does (the row notes where it went down). */
    protected static void hold(View row) {
        phone.Screen.longPress(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the dialog showing over the activity, or null. */
    protected static View dialogView(FragmentActivity activity, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The title of the dialog showing over the activity, or null. */
    protected static String dialogTitle(FragmentActivity activity) {
        TextView title = (TextView) dialogView(activity, R.id.tv_title);
        return title == null ? null : title.getText().toString();
    }

    /** Waits until the last toast shown has the text. */
    protected static void toast(String text) throws Exception {
        until(() -> {
            Toast toast = ShadowToast.getLatestToast();
            return toast != null && text.contentEquals(((TextView) toast.getView().findViewById(R.id.tv_content)).getText()) ? true : null;
        });
    }

    /** When each view was last tapped: the app ignores a second tap on a view within 600 ms. */
    private static final Map<View, Long> tapped = new java.util.WeakHashMap<>();

    protected static void click(View view) throws InterruptedException {
        Long last = tapped.get(view);
        if (last != null && System.currentTimeMillis() - last < 700) {
            Thread.sleep(700 - (System.currentTimeMillis() - last));
        }
        tapped.put(view, System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        phone.Screen.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value turns up, a failed check meaning not yet (at most 20 s). */
    protected static <T> T until(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        AssertionError failed = new AssertionError("timed out");
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                T v = value.call();
                if (v != null) {
                    return v;
                }
            } catch (AssertionError e) {
                failed = e;
            }
            Thread.sleep(20);
        }
        throw failed;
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

    /** A PNG picture of the given size, as a camera or the server would hand it over. */
    protected static File png(int size) throws Exception {
        File file = File.createTempFile("picture", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(size, size,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * The system gallery (MediaStore) with room on the shared storage: pictures the app saves are
     * written to files and their rows kept.
     */
    protected static Gallery gallery() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        return Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    public static class Gallery extends ContentProvider {
        public final List<ContentValues> rows = new CopyOnWriteArrayList<>();
        public final List<File> files = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try {
                File file = File.createTempFile("gallery", ".png");
                files.add(file);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (java.io.IOException e) {
                throw new java.io.FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        /** Pictures the gallery lists, as a camera put them there. */
        public final List<File> pictures = new CopyOnWriteArrayList<>();
        /** Columns a listed file has of its own, e.g. a video's mime type and duration. */
        public final Map<File, ContentValues> columns = new ConcurrentHashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File picture : pictures) {
                Object[] row = new Object[projection.length];
                ContentValues own = columns.getOrDefault(picture, new ContentValues());
                for (int i = 0; i < projection.length; i++) {
                    if (own.containsKey(projection[i])) {
                        row[i] = own.get(projection[i]);
                        continue;
                    }
                    switch (projection[i]) {
                        case MediaStore.MediaColumns.DATA: row[i] = picture.getPath(); break;
                        case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[i] = "image/png"; break;
                        case MediaStore.MediaColumns.SIZE: row[i] = picture.length(); break;
                        default: row[i] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    /** A second user: the app's IM service driven through its binder, as the SDK drives it. */
    protected final class Peer {
        public final IMBinder binder;
        public final LoginInfoBean me;
        final List<FriendRequestBean> requests = new CopyOnWriteArrayList<>();
        public final List<MsgBean> inserts = new CopyOnWriteArrayList<>();
        private volatile boolean ready;

        /** Uploads a picture and makes it this user's avatar, keeping the user's name. */
        public void setAvatar() throws Exception {
            UserBean face = new UserBean();
            face.id = me.id;
            face.userName = me.userName;
            face.fileDesc = binder.getUserManager().uploadHeadImg(png(64).getPath()).fileDesc;
            assertTrue(binder.getUserManager().updateUserInfo(face).isSuccess());
        }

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
            binder.registerOnMsgListener(new OnMsgListener.Default() {
                @Override
                public void onInsert(MsgBean msg) {
                    inserts.add(msg);
                }
            });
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
