/*
 * Drives the IM SDK singleton against a StubServer on loopback, covering SMS and password login,
 * friending, one-to-one and group messages, and picture upload and download. The server is started
 * once per JVM on first use. Its printed SMS codes are captured from System.out into smsCodes, and
 * smsLogin reads them to finish a login. Each test logs users in, wraps every user but the SDK's
 * as a Peer with its own IMService and binder, connects the SDK through connectSdk, and then polls
 * with until. until pumps the main looper until a listener list or SDK state shows the expected
 * result. tearDown disconnects the SDK and every Peer that registered itself in peers.
 */
package com.mivato.imsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.im.IMBinder;
import com.mivato.im.IMService;
import com.mivato.im.bean.bo.UploadBack;
import com.mivato.im.bean.po.FriendRequestBean;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.callback.OnConnectionListener;
import com.mivato.im.callback.OnConversationListener;
import com.mivato.im.callback.OnFriendListener;
import com.mivato.im.callback.OnGroupChatListener;
import com.mivato.im.callback.OnMsgListener;
import com.mivato.im.callback.OnUserListener;
import com.mivato.im.enums.ClientType;
import com.mivato.im.enums.Language;
import com.mivato.im.enums.MsgStatus;
import com.mivato.im.enums.MsgType;
import com.mivato.im.enums.Source;
import com.mivato.im.enums.UploadQueueType;
import com.mivato.im.enums.UploadType;
import com.mivato.im.manager.UploadManager;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.manager.DownloadManager;
import com.mivato.imsdk.manager.LoginManager;
import com.mivato.stub.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's IM SDK against the stand-in server on loopback: the jobs of login, friends and chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerJobsTest {
    /**
     * Shared by every test in the JVM; it is created only by server(), under the class lock.
     */
    private static StubServer server;
    /** SMS codes the server printed, by phone. */
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    private Application app;
    /**
     * Each Peer adds itself here in its constructor, so tearDown can disconnect it. A
     * copy-on-write list lets tearDown iterate while nothing else mutates it in place.
     */
    private final List<Peer> peers = new CopyOnWriteArrayList<>();
    /**
     * Set by sdkListener when the SDK's init finishes and cleared by connectSdk before each
     * connect. It is volatile so that the polling loop in until sees a write made from a callback.
     */
    private volatile boolean sdkReady;
    private final com.mivato.imsdk.callback.OnConnectionListener sdkListener =
            new com.mivato.imsdk.callback.OnConnectionListener() {
                @Override
                public void onInitFinish() {
                    sdkReady = true;
                }
            };

    /**
     * Lazily starts the server once. It first replaces System.out with an autoflushing stream
     * whose flush scans the buffered text for every line of the form "SMS code for <digits>:
     * <digits>". Each match stores the code under the phone in smsCodes; for example, a line for
     * phone 8613800000001 puts its code under that key. The buffered text is then forwarded to the
     * original stream.
     */
    private static synchronized StubServer server() throws Exception {
        if (server == null) {
            PrintStream out = System.out;
            Pattern sms = Pattern.compile("SMS code for (\\d+): (\\d+)");
            // Autoflush makes each println call flush, so a printed code reaches smsCodes as soon
            // as the server prints it.
            System.setOut(new PrintStream(new ByteArrayOutputStream() {
                @Override
                public synchronized void flush() {
                    Matcher m = sms.matcher(toString());
                    while (m.find()) {
                        smsCodes.put(m.group(1), m.group(2));
                    }
                    out.print(toString());
                    // Clearing the buffer after each flush stops later flushes from rescanning and
                    // reprinting text that was already handled.
                    reset();
                }
            }, true));
            server = new StubServer(new File("stubs/server/data")).start(0, 0, 0, 120);
        }
        return server;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // server() starts the server on first use, so the property always carries the URL of the
        // server running in this JVM.
        System.setProperty("wutong.navigator", server().navigatorUrl());
        IMSdk.SINGLETON.init(app, ClientType.CLIENT_ANDROID_WITHOUT_GCM, Language.CN, 1);
        // Fetches the navigator document straight from the server and installs it in
        // NavigatorManager, so the SDK holds this server's addresses before any connect.
        byte[] nav = new OkHttpClient().newCall(new Request.Builder()
                .url(server.navigatorUrl() + "nav?domain=messenger.example&t=android&v=1.0").build()).execute().body().bytes();
        IMSdk.SINGLETON.getNavigatorManager().setNavigatorBean(TiObjectConverter.getObject(NavigatorBean.class, nav));
        // Registered per test and removed in tearDown, so a later test never gets an earlier
        // test's init callback.
        IMSdk.SINGLETON.registerOnConnectionListener(sdkListener);
        // Any bindService call for IMService then receives the binder of a freshly set-up service
        // inside this process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                Robolectric.setupService(IMService.class).onBind(new Intent()));
        // As on Android, unbinding does not report the service as disconnected (which would
        // schedule IMSdk's service retry into a later test).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @After
    public void tearDown() throws Exception {
        // Unregisters the listener before disconnecting, so the disconnect cannot flip sdkReady
        // for a test that has already ended.
        IMSdk.SINGLETON.unregisterOnConnectionListener(sdkListener);
        IMSdk.SINGLETON.disconnect();
        for (Peer p : peers) {
            p.binder.disconnect();
        }
    }

    @Test
    public void usersFindEachOtherByPhoneAndBecomeFriendsOnBothLists() throws Exception {
        // The SDK's LoginManager keeps the most recent login, so A logs in last and becomes the
        // SDK user; connectSdk asserts this. B is driven only through its Peer.
        LoginInfoBean b = smsLogin("8613800000011");
        LoginInfoBean a = smsLogin("8613800000012");
        Peer peerB = new Peer(b);
        connectSdk(a);

        befriend(peerB);

        // B's own connection syncs its friend list from the server.
        IMSdk.SINGLETON.disconnect();
        // Switches the SDK to B: both connections are closed, then B's saved login is installed
        // and connected. The friend check then reads only what the SDK synced for B.
        peerB.binder.disconnect();
        IMSdk.SINGLETON.getLoginManager().setLoginInfoBean(b);
        connectSdk(b);
        assertTrue(IMSdk.SINGLETON.getFriendManager().isFriend(a.id));
    }

    @Test
    public void textGoesLiveOrWaitsForTheOfflineUserAndARecallReachesTheCopy() throws Exception {
        LoginInfoBean b = smsLogin("8613800000021");
        LoginInfoBean a = smsLogin("8613800000022");
        Peer peerB = new Peer(b);
        connectSdk(a);
        befriend(peerB);

        MsgBean hello = MsgBean.createTextMsg(b.id, "hello");
        // The send callback is ignored; delivery is observed on the peer's side instead.
        IMSdk.SINGLETON.getMsgManager().sendMsg(hello, m -> { });
        MsgBean live = until(() -> peerB.inserted(hello.getUid()));
        assertEquals("hello", live.getBody());
        // B was online, so the copy it receives must not be marked offline.
        assertTrue(!live.isOffline());

        // B is disconnected before the second send, so the server has to hold the message until
        // B's next connect, where it arrives marked offline.
        peerB.binder.disconnect();
        MsgBean away = MsgBean.createTextMsg(b.id, "while away");
        IMSdk.SINGLETON.getMsgManager().sendMsg(away, m -> { });
        peerB.connect();
        MsgBean later = until(() -> peerB.inserted(away.getUid()));
        assertEquals("while away", later.getBody());
        assertTrue(later.isOffline());

        // The recall names hello by its uid. B already holds hello, so B gets an update of that
        // copy with status RECALL rather than a new insert.
        IMSdk.SINGLETON.getMsgManager().sendMsg(MsgBean.createRecallMsg(b.id, hello.getUid()), m -> { });
        until(() -> peerB.updated.stream()
                .filter(m -> m.getUid().equals(hello.getUid()) && m.getStatus() == MsgStatus.RECALL).findFirst().orElse(null));
    }

    @Test
    public void messageToOneWhoBlockedOrDeletedTheSenderIsRefusedWithTheMatchingNotice() throws Exception {
        LoginInfoBean b = smsLogin("8613800000051");
        LoginInfoBean a = smsLogin("8613800000052");
        Peer peerB = new Peer(b);
        connectSdk(a);
        befriend(peerB);
        List<MsgBean> mine = new CopyOnWriteArrayList<>();
        com.mivato.imsdk.callback.OnMsgListener listener = new com.mivato.imsdk.callback.OnMsgListener() {
            @Override
            public void onInsert(MsgBean msg) {
                mine.add(msg);
            }
        };
        // The listener is removed in finally, so a timed-out wait does not leave it on the
        // singleton for later tests.
        IMSdk.SINGLETON.getMsgManager().registerOnMessageListener(listener);
        try {
            assertTrue(peerB.binder.getFriendManager().setBlackList(a.id, true).isSuccess());
            IMSdk.SINGLETON.getMsgManager().sendMsg(MsgBean.createTextMsg(b.id, "one"), m -> { });
            // The refusal shows up as a message inserted on the sender's side whose body is this
            // divider string.
            String blocked = app.getString(com.mivato.im.R.string.chat_divider_blocked);
            until(() -> mine.stream().filter(m -> blocked.equals(m.getBody())).findFirst().orElse(null));

            // B unblocks before deleting, so only the deletion can refuse "two", and the notice
            // must be the deleted divider rather than the blocked one.
            assertTrue(peerB.binder.getFriendManager().setBlackList(a.id, false).isSuccess());
            assertTrue(peerB.binder.getFriendManager().delete(a.id).isSuccess());
            IMSdk.SINGLETON.getMsgManager().sendMsg(MsgBean.createTextMsg(b.id, "two"), m -> { });
            String deleted = app.getString(com.mivato.im.R.string.chat_divider_deleted);
            until(() -> mine.stream().filter(m -> deleted.equals(m.getBody())).findFirst().orElse(null));
        } finally {
            IMSdk.SINGLETON.getMsgManager().unregisterOnMessageListener(listener);
        }
    }

    @Test
    public void groupOfThreeGetsAnAtMentionARenameAndAKick() throws Exception {
        LoginInfoBean b = smsLogin("8613800000031");
        LoginInfoBean c = smsLogin("8613800000032");
        LoginInfoBean a = smsLogin("8613800000033");
        Peer peerB = new Peer(b);
        Peer peerC = new Peer(c);
        connectSdk(a);
        // The SDK user must be a friend of both B and C before creating the group with them.
        befriend(peerB);
        befriend(peerC);

        Got<Object> created = new Got<>();
        IMSdk.SINGLETON.getGroupChatManager().create(Arrays.asList(b.id, c.id), created);
        created.await();
        // Returns null while C has seen no group, so until keeps polling. The first group C
        // receives is the new one, and its id is the group id used from here on.
        long group = until(() -> peerC.groups.isEmpty() ? null : peerC.groups.get(0).id);
        // Waits until the SDK itself knows it is in the group before sending to it.
        until(() -> IMSdk.SINGLETON.getGroupChatManager().inGroupChat(group) ? true : null);

        MsgBean mention = MsgBean.createTextMsg(group, "@C look");
        // createTextMsg addresses the group id. The type is switched to GROUP_CHAT, and the
        // at-list names C alone.
        mention.setType(MsgType.GROUP_CHAT);
        mention.setAtList(new long[]{c.id});
        IMSdk.SINGLETON.getMsgManager().sendMsg(mention, m -> { });
        // C's copy must carry the at-list, and B, who is not mentioned, must still get the
        // message.
        assertEquals(c.id, until(() -> peerC.inserted(mention.getUid())).getAtList()[0]);
        assertEquals("@C look", until(() -> peerB.inserted(mention.getUid())).getBody());

        Got<Object> renamed = new Got<>();
        IMSdk.SINGLETON.getGroupChatManager().setNickname(group, "Team", renamed);
        renamed.await();
        // A rename reaches B as an inserted or updated group whose name is "Team".
        until(() -> peerB.groups.stream().filter(g -> "Team".equals(g.name)).findFirst().orElse(null));

        Got<Object> kicked = new Got<>();
        IMSdk.SINGLETON.getGroupChatManager().removeMember(group, Arrays.asList(c.id), kicked);
        kicked.await();
        // After the kick, C gets its copy of the group marked as no longer joined, and B is told
        // that member c.id left.
        until(() -> peerC.groups.stream().filter(g -> !g.isInGroupChat()).findFirst().orElse(null));
        until(() -> peerB.membersGone.contains(c.id) ? true : null);
    }

    @Test
    public void pictureUploadedComesBackOnDownloadAndASecondUploadFindsIt() throws Exception {
        // A user must be logged in for the upload; the returned login itself is not needed.
        smsLogin("8613800000041");
        File picture = File.createTempFile("picture", ".jpg");
        // The 40,000 bytes come from a Random seeded with 7, so every run uploads the same
        // content.
        byte[] bytes = new byte[40_000];
        new java.util.Random(7).nextBytes(bytes);
        Files.write(picture.toPath(), bytes);

        UploadBack first = upload(picture);
        assertEquals(UploadBack.Status.SUCCESSFUL, first.status);
        File back = File.createTempFile("back", ".jpg");
        // Only the path is kept: the temp file is removed so that the download writes a new file
        // there.
        back.delete();
        Got<File> got = new Got<>();
        // The fileDesc from the first upload supplies both the download URL and the AES key and
        // IV, and the downloaded file must equal the original bytes.
        DownloadManager.INSTANCE.download(IMSdk.SINGLETON.getNavigatorManager().getImgUrl(first.fileDesc),
                first.fileDesc.key, first.fileDesc.iv, back, got);
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(got.await().toPath())));

        // Uploading identical content a second time must return EXIST with the same uri instead of
        // storing a second copy.
        UploadBack second = upload(picture);
        assertEquals(UploadBack.Status.EXIST, second.status);
        assertEquals(first.fileDesc.uri, second.fileDesc.uri);
    }

    /**
     * Bridges UploadManager's callback to a future and blocks for up to 20 s. It does not pump the
     * main looper, so a callback posted there would not run before the timeout. A failure surfaces
     * as an ExecutionException from get, and silence surfaces as a TimeoutException.
     */
    private static UploadBack upload(File file) throws Exception {
        java.util.concurrent.CompletableFuture<UploadBack> done = new java.util.concurrent.CompletableFuture<>();
        UploadManager.Task task = new UploadManager.Task(UploadQueueType.IMG_OR_VIDEO, UploadType.IMG, file.getAbsolutePath());
        task.setCallback(new UploadManager.Callback() {
            @Override
            public void onSuccess(UploadBack back) {
                done.complete(back);
            }

            @Override
            public void onFailure(Exception e) {
                done.completeExceptionally(e);
            }
        });
        UploadManager.SINGLETON.addTask(task);
        return done.get(20, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The SDK's user finds the peer by phone and asks; the peer accepts; each is the other's friend. */
    private void befriend(Peer peer) throws Exception {
        // Looking the peer up by phone must return the peer's own id before the request is sent.
        Got<UserBean> found = new Got<>();
        IMSdk.SINGLETON.getUserManager().getUser(peer.me.userPhone, found);
        assertEquals(peer.me.id, found.await().id);
        Got<Object> asked = new Got<>();
        IMSdk.SINGLETON.getFriendManager().add(peer.me.id, "hi", Source.ADD_PHONE, asked);
        asked.await();
        // The SDK user's id; the peer accepts only a request that comes from this id.
        long a = IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id;
        // The peer can agree only after its friend listener has seen the request arrive.
        until(() -> peer.requests.stream().filter(r -> r.getFromUserId() == a).findFirst().orElse(null));
        assertTrue(peer.binder.getFriendManager().agreeAdd(a).isSuccess());
        // The friendship counts as done only once the SDK side also lists the peer as a friend.
        until(() -> IMSdk.SINGLETON.getFriendManager().isFriend(peer.me.id) ? true : null);
    }

    private void connectSdk(LoginInfoBean me) throws Exception {
        // The flag is cleared first, so a finish left over from an earlier connect cannot end the
        // wait.
        sdkReady = false;
        IMSdk.SINGLETON.connect(true);
        until(() -> sdkReady ? true : null);
        // Checks that the SDK connected as the expected user, which depends on which login was
        // made or set last.
        assertEquals(me.id, IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().id);
        assertTrue(IMSdk.SINGLETON.isConnected());
    }

    /** A second user: the app's IM service driven through its binder, as the SDK drives it. */
    private final class Peer {
        /**
         * A binder obtained through Stub.asInterface, so the Peer calls the service through the
         * same interface a bound client uses.
         */
        final IMBinder binder;
        final LoginInfoBean me;
        /**
         * These lists are filled by the service's listener callbacks and read by until's polling,
         * so they are copy-on-write.
         */
        final List<FriendRequestBean> requests = new CopyOnWriteArrayList<>();
        final List<MsgBean> inserts = new CopyOnWriteArrayList<>();
        final List<MsgBean> updated = new CopyOnWriteArrayList<>();
        /** Groups as last inserted or updated, newest last. */
        final List<GroupChatBean> groups = new CopyOnWriteArrayList<>();
        final List<Long> membersGone = new CopyOnWriteArrayList<>();
        /**
         * Set only by onInitFinish and cleared by connect, so connect can wait for a fresh init
         * after each call.
         */
        volatile boolean ready;

        Peer(LoginInfoBean me) throws Exception {
            this.me = me;
            binder = IMBinder.Stub.asInterface(Robolectric.setupService(IMService.class).onBind(new Intent()));
            // Only onInitFinish is acted on; it marks the Peer ready.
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
            // Like the SDK, it listens to every kind of change.
            binder.registerOnUserListener(new OnUserListener.Default());
            binder.registerOnConversationListener(new OnConversationListener.Default());
            binder.registerOnGroupChatListener(new OnGroupChatListener.Default() {
                @Override
                public void onInsert(GroupChatBean group) {
                    groups.add(group);
                }

                @Override
                public void onUpdate(GroupChatBean group) {
                    groups.add(group);
                }

                @Override
                public void onGroupChatMemberDelete(long group, long user) {
                    membersGone.add(user);
                }
            });
            binder.registerOnFriendListener(new OnFriendListener.Default() {
                @Override
                public void onRequestInsert(FriendRequestBean request) {
                    requests.add(request);
                }
            });
            binder.registerOnMsgListener(new OnMsgListener.Default() {
                @Override
                public void onInsert(MsgBean msg) {
                    inserts.add(msg);
                }

                @Override
                public void onUpdate(MsgBean msg) {
                    updated.add(msg);
                }
            });
            // Registers before connecting, so tearDown still disconnects this Peer even if connect
            // times out.
            peers.add(this);
            connect();
        }

        /**
         * Also used to reconnect after binder.disconnect(), as in the offline-message test. It
         * logs in with the peer's id, Token and Password and waits for the init to finish.
         */
        void connect() throws Exception {
            ready = false;
            binder.connect(ClientType.CLIENT_ANDROID_WITHOUT_GCM.getCode(), Language.CN.getCode(), 1, true,
                    me.id, me.Token, me.Password);
            until(() -> ready ? true : null);
        }

        MsgBean inserted(String uid) {
            // Returns null until a message with that uid has been inserted, which is what makes it
            // usable inside until.
            return inserts.stream().filter(m -> uid.equals(m.getUid())).findFirst().orElse(null);
        }
    }

    @Test
    public void newUserLogsInBySmsSetsNameAndPasswordThenLogsInByPassword() throws Exception {
        LoginManager login = IMSdk.SINGLETON.getLoginManager();
        String phone = "8613800000001";
        LoginInfoBean first = smsLogin(phone);
        assertTrue(first.id > 0);

        File head = File.createTempFile("head", ".png");
        Files.write(head.toPath(), new byte[]{1, 2, 3, 4});
        Got<LoginInfoBean> named = new Got<>();
        // Sets the name and head image of the user logged in above. A nonzero headImgId shows that
        // the image was uploaded.
        login.initUser(app, "CN", head, "Alice", 2, named);
        assertEquals("Alice", named.await().userName);
        assertTrue("the head image was uploaded as the user's", named.value.headImgId != 0);

        Got<Object> pwd = new Got<>();
        login.setPwd(app, "CN", "secret1", pwd);
        pwd.await();

        Got<LoginInfoBean> again = new Got<>();
        // Logging in by password must return the same user id and the name set by initUser.
        login.pwdLogin(app, "CN", phone, "secret1", again);
        assertEquals(first.id, again.await().id);
        assertEquals("Alice", again.value.userName);
    }

    @Test
    public void wrongSmsCodeAndWrongPasswordAreRefused() throws Exception {
        LoginManager login = IMSdk.SINGLETON.getLoginManager();
        String phone = "8613800000002";
        Got<Integer> sent = new Got<>();
        login.sendSms(app, "CN", phone, sent);
        sent.await();
        String code = until(() -> smsCodes.get(phone));
        Got<LoginInfoBean> wrongCode = new Got<>();
        // Always enters a code that differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        login.smsLogin(app, "CN", phone, code.equals("000000") ? "111111" : "000000", wrongCode);
        // Compares against the exact message the server returns for a wrong code.
        assertEquals("验证码错误", wrongCode.failure());

        Got<LoginInfoBean> in = new Got<>();
        login.smsLogin(app, "CN", phone, code, in);
        in.await();
        Got<Object> pwd = new Got<>();
        login.setPwd(app, "CN", "secret1", pwd);
        pwd.await();
        Got<LoginInfoBean> wrongPwd = new Got<>();
        // Uses a password other than the one just set, so the login must be refused with the
        // server's account-or-password message.
        login.pwdLogin(app, "CN", phone, "secret2", wrongPwd);
        assertEquals("账号或密码错误", wrongPwd.failure());
    }

    private LoginInfoBean smsLogin(String phone) throws Exception {
        LoginManager login = IMSdk.SINGLETON.getLoginManager();
        Got<Integer> sent = new Got<>();
        login.sendSms(app, "CN", phone, sent);
        sent.await();
        // Waits until the server prints the code for this phone, which the System.out capture has
        // stored in smsCodes.
        String code = until(() -> smsCodes.get(phone));
        Got<LoginInfoBean> in = new Got<>();
        login.smsLogin(app, "CN", phone, code, in);
        // The SDK's LoginManager now holds this user; the tests rely on the last smsLogin deciding
        // who the SDK user is.
        return in.await();
    }

    /** Runs the main looper until the value turns up (at most 20 s). */
    public static <T> T until(Callable<T> value) throws Exception {
        // The deadline is 20 s of wall-clock time. Each round also advances the main looper's
        // clock by 50 ms, so delayed main-thread tasks become due far sooner than they would in
        // real time.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            // Runs every main-looper task due within the next 50 ms, so callbacks posted to the
            // main thread are delivered between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.call();
            if (v != null) {
                return v;
            }
            // The short real sleep gives work on other threads time to progress between rounds.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** An SDK callback's outcome. */
    public static final class Got<T> implements IMCallback<T> {
        /**
         * onSuccess and onFailure write value or error before done, so once a reader sees done, it
         * also sees the outcome.
         */
        public volatile boolean done;
        public volatile T value;
        public volatile Exception error;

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

        /**
         * Waits for either outcome; a failure becomes an AssertionError that carries the SDK's
         * message and cause.
         */
        public T await() throws Exception {
            until(() -> done ? Boolean.TRUE : null);
            if (error != null) {
                throw new AssertionError("failed: " + error.getMessage(), error);
            }
            return value;
        }

        /**
         * The opposite of await: it waits for the outcome, requires a failure, and returns the
         * failure's message for comparison.
         */
        String failure() throws Exception {
            until(() -> done ? Boolean.TRUE : null);
            assertNotNull("expected a failure", error);
            return error.getMessage();
        }
    }
}
