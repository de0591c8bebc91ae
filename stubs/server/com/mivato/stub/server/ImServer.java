/*
 * Stands in for the WuTong IM server (TCP, address_tmp): the challenge and credential handshake,
 * the Service requests for users and friends, one-to-one chat with recall, the friend pushes, group
 * chats (Groups), scene commands (Scenes), the queue of messages for users who are offline (sent after their keep-alive),
 * and a heartbeat to every client more often than its 300 s idle limit.
 */
package com.mivato.stub.server;

import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.TiEventSocketAccept;
import com.brilerix.ticommon.ticonnection.TiSocketListener;
import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.timessage.TiMessageParser;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.timessage.TiResponseCode;
import com.brilerix.ticommon.titransaction.TiEventTransaction;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.titransaction.TiTransactionReceived;
import com.brilerix.ticommon.tiutil.TiHelperDigest;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.im.bean.bo.ContactBean;
import com.mivato.im.bean.bo.DeviceListVo;
import com.mivato.im.bean.bo.FriendRequestVo;
import com.mivato.im.bean.po.UserBean;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

final class ImServer implements TiEventSocketAccept, TiTransactionReceived {
    static final byte REGISTER = 0x70;
    static final byte SERVICE = 1;
    static final byte MESSAGE = 2;
    static final byte OK = TiResponseCode.OK;
    static final byte PENDING = TiResponseCode.Pending;
    static final byte REFUSED = TiResponseCode.NotSupport;
    /** Content types (header 11) of the friend pushes and of a recall. */
    static final int RECALL = -1;
    static final int ADD_REQUEST = 0xFF;
    static final int ADD_SUCCESS = 0xFE;
    static final int REQUEST_REPLY = 0xFD;
    /** Failure codes (header 11 of a -6 answer). */
    static final int NOT_FRIEND = 1;
    static final int BLOCKED = 2;
    static final int YOURSELF = 3;
    static final int ALREADY_FRIEND = 4;
    static final int APPLY_EXPIRED = 8;

    /** One client connection. */
    static final class Session {
        long userId;
        byte[] clientNonce;
        byte[] serverNonce;
        boolean authenticated;

        @Override
        public String toString() {
            return "user " + userId;
        }
    }

    private final Store store;
    private final Groups groups;
    private final Devices devices;
    private final Scenes scenes;
    private final TiSocketListener listener = new TiSocketListener(8, 32 * 1024, 600);
    /** Users whose client has authenticated and sent its keep-alive, so its push handlers run. */
    private final Map<Long, TiConnection> ready = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-heartbeat");
        t.setDaemon(true);
        return t;
    });

    ImServer(Store store) {
        this.store = store;
        this.groups = new Groups(this, store);
        this.devices = new Devices(this, store);
        this.scenes = new Scenes(store);
    }

    void start(int port, int heartbeatSeconds) {
        listener.listen(new InetSocketAddress(StubServer.HOST, port), 50, this);
        timer.scheduleAtFixedRate(() -> {
            for (TiConnection c : ready.values()) {
                TiTransaction t = c.createTransaction(new TiRequest(REGISTER));
                t.setEvent(IGNORE);
                t.sendRequest();
            }
        }, heartbeatSeconds, heartbeatSeconds, TimeUnit.SECONDS);
    }

    void stop() {
        timer.shutdownNow();
        for (TiConnection c : ready.values()) {
            c.disconnect();
        }
        listener.dispose();
    }

    /** The connection of a user whose client is ready, or null. */
    TiConnection connection(long userId) {
        return ready.get(userId);
    }

    boolean isOnline(long userId) {
        return ready.containsKey(userId);
    }

    @Override
    public void accept(TiConnection connection) {
        connection.setAgent(new Session());
        connection.setEvent(this);
    }

    @Override
    public void disconnected(TiConnection connection) {
        Session s = (Session) connection.getAgent();
        if (s != null) {
            ready.remove(s.userId, connection);
        }
    }

    @Override
    public void transactionCreated(TiConnection connection, TiTransaction t) {
        Session s = (Session) connection.getAgent();
        TiRequest r = t.getRequest();
        try {
            if (r.getMethod() == REGISTER) {
                register(connection, s, t);
            } else if (!s.authenticated) {
                t.sendResponse(TiResponseCode.Error);
            } else if (r.getMethod() == SERVICE) {
                service(s.userId, t);
            } else if (r.getMethod() == MESSAGE) {
                chat(s.userId, t);
            } else if (r.getMethod() == Groups.SERVICE) {
                groups.service(s.userId, t);
            } else if (r.getMethod() == Groups.MESSAGE) {
                groups.message(s.userId, t);
            } else if (r.getMethod() == Scenes.METHOD) {
                scenes.service(s.userId, t);
            } else if (r.getMethod() == Devices.COMMAND) {
                devices.command(s.userId, t);
            } else {
                t.sendResponse(TiResponseCode.NotSupport);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            t.sendResponse(TiResponseCode.Error);
        }
    }

    // ---- handshake

    private void register(TiConnection c, Session s, TiTransaction t) {
        if (devices.login(s, t) || handshake(store, s, t)) {
            return;
        }
        // Keep-alive: after it the client handles pushes, so what waited is sent now.
        t.sendResponse(OK);
        if (s.authenticated) {
            TiConnection old = ready.put(s.userId, c);
            if (old != null && old != c) {
                old.disconnect();
            }
            for (TiRequest push : store.takeQueue(s.userId)) {
                TiRequest offline = (TiRequest) TiMessageParser.parse(push.toBytes());
                if (push.getMethod() == MESSAGE || push.getMethod() == Groups.MESSAGE) {
                    offline.addHeader((byte) 16, 1);
                }
                send(c, s.userId, push, offline);
            }
        }
    }

    /**
     * The challenge and credential steps (shared with the upload server); answers false for any
     * other method-0x70 request, such as a keep-alive.
     */
    static boolean handshake(Store store, Session s, TiTransaction t) {
        TiRequest r = t.getRequest();
        if (r.getHeader((byte) 1) != null && r.getHeader((byte) 7) != null) {
            // Challenge: the user's id and the client's nonce; the answer carries the server's.
            Store.User u = store.user(r.getHeader((byte) 1, 0L));
            if (u == null) {
                t.sendResponse(TiResponseCode.Error);
                return true;
            }
            s.userId = u.id;
            s.clientNonce = r.getHeader((byte) 7, new byte[0]);
            s.serverNonce = Store.random16();
            s.authenticated = false;
            TiResponse rsp = t.buildResponse(OK);
            rsp.addHeader((byte) 7, s.serverNonce);
            t.sendResponse(rsp);
            return true;
        }
        if (r.getHeader((byte) 12) != null) {
            // Credential: md5(id ‖ Token ‖ server nonce) ‖ Password; the proof answered back is
            // md5(id ‖ Token ‖ client nonce) ‖ md5(Password).
            byte[] credential = r.getHeader((byte) 12, new byte[0]);
            Store.User u = store.user(s.userId);
            if (u == null || s.serverNonce == null || credential.length != 32
                    || !Arrays.equals(Arrays.copyOf(credential, 16), digest(u.id, u.token, s.serverNonce))
                    || !Arrays.equals(Arrays.copyOfRange(credential, 16, 32), u.password)) {
                t.sendResponse(TiResponseCode.Error);
                return true;
            }
            s.authenticated = true;
            TiResponse rsp = t.buildResponse(OK);
            rsp.addHeader((byte) 12, ByteBuffer.allocate(32)
                    .put(digest(u.id, u.token, s.clientNonce)).put(TiHelperDigest.md5(u.password)).array());
            t.sendResponse(rsp);
            return true;
        }
        return false;
    }

    private static byte[] digest(long id, byte[] token, byte[] nonce) {
        return TiHelperDigest.md5(ByteBuffer.allocate(40).putLong(id).put(token).put(nonce).array());
    }

    // ---- pushes

    /** Sends a push to the user now when the client is ready, else keeps it for the next login. */
    void deliver(long to, TiRequest push) {
        TiConnection c = ready.get(to);
        if (c == null) {
            store.queue(to, push);
        } else {
            send(c, to, push, (TiRequest) TiMessageParser.parse(push.toBytes()));
        }
    }

    /** Sends one copy of a push; when the client does not take it, the push waits again. */
    private void send(TiConnection c, long to, TiRequest push, TiRequest copy) {
        AtomicBoolean requeued = new AtomicBoolean();
        Runnable requeue = () -> {
            if (requeued.compareAndSet(false, true)) {
                store.queue(to, push);
            }
        };
        TiTransaction t = c.createTransaction(copy);
        t.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction trans, TiResponse rsp) {
            }

            @Override
            public void timeOut(TiTransaction trans) {
                requeue.run();
            }
        });
        t.sendRequest(null, requeue);
    }

    private static final TiEventTransaction IGNORE = new TiEventTransaction() {
        @Override
        public void responseReceived(TiTransaction trans, TiResponse rsp) {
        }

        @Override
        public void timeOut(TiTransaction trans) {
        }
    };

    /** A push of method 2 from one user to another with the given content type. */
    static TiRequest push(long from, long to, int type) {
        TiRequest p = new TiRequest(MESSAGE);
        p.addHeader((byte) 1, from);
        p.addHeader((byte) 2, to);
        p.addHeader((byte) 11, type);
        return p;
    }

    // ---- Service (method 1)

    private void service(long me, TiTransaction t) {
        TiRequest r = t.getRequest();
        switch (r.getEvent()) {
            case 1: { // save own profile
                UserBean b = r.getHeader((byte) 10).getObject(UserBean.class);
                synchronized (store) {
                    Store.User u = store.user(me);
                    if (b.userName != null) u.name = b.userName;
                    if (b.signature != null) u.signature = b.signature;
                    if (b.fileDesc != null) u.fileDesc = b.fileDesc;
                    if (b.headImgId != 0) u.headImgId = b.headImgId;
                    if (b.userBirthday != 0) u.birthday = b.userBirthday;
                    u.gender = b.gender;
                    u.version++;
                }
                t.sendResponse(OK);
                break;
            }
            case 16: // friend list
                sendUsers(t, me, store.friendIds(me));
                break;
            case 17: { // friend request
                FriendRequestVo v = r.getHeader((byte) 10).getObject(FriendRequestVo.class);
                long to = v.requestUserId;
                Store.User target = store.user(to);
                if (target == null) {
                    t.sendResponse(TiResponseCode.NotExist);
                } else if (to == me) {
                    refuse(t, YOURSELF);
                } else if (store.link(me, to) != null) {
                    refuse(t, ALREADY_FRIEND);
                } else if (store.isBlack(to, me)) {
                    refuse(t, BLOCKED);
                } else {
                    Store.Request q = store.addRequest(me, to, v.requestDesp, v.originCode);
                    t.sendResponse(OK);
                    deliver(to, requestPush(ADD_REQUEST, me, to, q, 0));
                }
                break;
            }
            case 19: { // accept a request
                long other = r.getHeader((byte) 10).getObject(ContactBean.class).contactUser;
                Store.Request q = store.request(other, me);
                if (q == null) {
                    refuse(t, APPLY_EXPIRED);
                    break;
                }
                store.befriend(me, other, q.originCode);
                t.sendResponse(OK);
                TiRequest p = push(me, other, ADD_SUCCESS);
                p.addHeader((byte) 7, Store.random16());
                p.addHeader((byte) 8, System.currentTimeMillis());
                deliver(other, p);
                break;
            }
            case 20: // refuse a request
                store.dropRequest(r.getHeader((byte) 2, 0L), me);
                t.sendResponse(OK);
                break;
            case 21: // delete a friend
                devices.unbind(me, r.getHeader((byte) 2, 0L));
                store.unfriend(me, r.getHeader((byte) 2, 0L));
                t.sendResponse(OK);
                break;
            case 32: // blacklist
                sendUsers(t, me, store.blackIds(me));
                break;
            case 33:
            case 34:
                store.setBlack(me, r.getHeader((byte) 10, 0L), r.getEvent() == 33);
                t.sendResponse(OK);
                break;
            case 35: // remark: the user in header 3, the remark in header 10
                setLink(t, me, r.getHeader((byte) 3, 0L), l -> l.remark = r.getHeader((byte) 10, ""));
                break;
            case 36:
            case 37:
                setLink(t, me, r.getHeader((byte) 2, 0L), l -> l.favorite = r.getEvent() == 36);
                break;
            case 38:
            case 39:
                setLink(t, me, r.getHeader((byte) 2, 0L), l -> l.disturb = r.getEvent() == 38);
                break;
            case 40:
            case 41:
                setLink(t, me, r.getHeader((byte) 2, 0L), l -> l.top = r.getEvent() == 40);
                break;
            case 48: { // user by phone
                Store.User u = store.userByPhone(r.getHeader((byte) 10, ""));
                if (u == null) {
                    t.sendResponse(TiResponseCode.NotExist);
                } else {
                    TiResponse rsp = t.buildResponse(OK);
                    rsp.addHeader((byte) 10, TiObjectConverter.getBytes(store.bean(u, me)));
                    t.sendResponse(rsp);
                }
                break;
            }
            case 49: { // user profile: the user part (H11 = 1) first, then the end
                Store.User u = store.user(r.getHeader((byte) 2, 0L));
                if (u == null) {
                    t.sendResponse(TiResponseCode.NotExist);
                    break;
                }
                TiResponse part = t.buildResponse(PENDING);
                part.addHeader((byte) 11, 1);
                UserBean profile = store.bean(u, me);
                profile.isOnLine = isOnline(u.id);
                part.addHeader((byte) 10, TiObjectConverter.getBytes(profile));
                t.sendResponse(part);
                devices.sendApps(u.id, t);
                t.sendResponse(OK);
                break;
            }
            case 51: { // reply to a request, either way round
                FriendRequestVo v = r.getHeader((byte) 10).getObject(FriendRequestVo.class);
                long other = v.requestUserId;
                Store.Request q = store.request(other, me);
                if (q == null) {
                    q = store.request(me, other);
                }
                if (q == null) {
                    refuse(t, APPLY_EXPIRED);
                    break;
                }
                q.desp = v.requestDesp;
                t.sendResponse(OK);
                deliver(other, requestPush(REQUEST_REPLY, me, other, q, q.from == other ? 1 : 0));
                break;
            }
            case 54: { // rename own device
                Store.User d = store.user(r.getHeader((byte) 2, 0L));
                if (d == null || d.type != Store.DEVICE || d.deviceOwner != me) {
                    t.sendResponse(TiResponseCode.NotExist);
                    break;
                }
                d.name = r.getHeader((byte) 10, d.name);
                d.version++;
                t.sendResponse(OK);
                break;
            }
            case 55: { // devices of a user
                long owner = r.getHeader((byte) 13, 0L);
                DeviceListVo list = new DeviceListVo();
                list.deviceList = new ArrayList<>();
                synchronized (store) {
                    for (Store.User u : store.users.values()) {
                        if (u.type == Store.DEVICE && u.deviceOwner == owner) {
                            UserBean b = store.bean(u, me);
                            b.isOnLine = isOnline(u.id);
                            list.deviceList.add(b);
                        }
                    }
                }
                TiResponse rsp = t.buildResponse(OK);
                rsp.addHeader((byte) 10, TiObjectConverter.getBytes(list));
                t.sendResponse(rsp);
                break;
            }
            case 56: { // set the login password: H10 and H7 as pwdSet's t and p, H13 the SMS code
                Store.User u = store.user(me);
                String code = r.getHeader((byte) 13, "");
                boolean firstPassword = u.pwdT == null && code.isEmpty();
                byte[] pwdT = TiHelperHex.getBytes(r.getHeader((byte) 10, ""));
                // 11: the same as the old password, 12: not set (a wrong SMS code)
                if (Arrays.equals(pwdT, u.pwdT)) {
                    refuse(t, 11);
                    break;
                }
                if (!firstPassword && !store.checkSmsCode(u.phone, code, true)) {
                    refuse(t, 12);
                    break;
                }
                u.pwdT = pwdT;
                u.pwdP = TiHelperHex.getBytes(r.getHeader((byte) 7, ""));
                t.sendResponse(OK);
                break;
            }
            case 64: // an SMS code to the user's own phone, for a password change
                System.out.println("SMS code for " + store.user(me).phone + ": " + store.newSmsCode(store.user(me).phone));
                t.sendResponse(OK);
                break;
            case 65: // check that code (it stays good for the change itself)
                if (store.checkSmsCode(store.user(me).phone, r.getHeader((byte) 10, ""), false)) {
                    t.sendResponse(OK);
                } else {
                    refuse(t, 1);
                }
                break;
            case 113: // report a user
                System.out.println("Report from " + me + " on " + r.getHeader((byte) 2, 0L) + ": " + r.getHeader((byte) 10, ""));
                t.sendResponse(OK);
                break;
            default:
                if (!devices.service(me, t)) {
                    t.sendResponse(TiResponseCode.NotSupport);
                }
        }
    }

    /** A friend request or a reply to one: the sender as a UserBean in the body. */
    private TiRequest requestPush(int type, long from, long to, Store.Request q, int isRequester) {
        UserBean b = store.bean(store.user(from), to);
        b.requestDesp = q.desp;
        b.isRequester = isRequester;
        TiRequest p = push(from, to, type);
        p.addHeader((byte) 7, q.key);
        p.addHeader((byte) 10, q.expire);
        p.setBody(TiObjectConverter.getBytes(b));
        return p;
    }

    private void sendUsers(TiTransaction t, long me, List<Long> ids) {
        TiResponse part = t.buildResponse(PENDING);
        for (long id : ids) {
            Store.User u = store.user(id);
            if (u != null) {
                part.addHeader((byte) 10, TiObjectConverter.getBytes(store.bean(u, me)));
            }
            if (part.getHeaders().size() >= 20) {
                t.sendResponse(part);
                part = t.buildResponse(PENDING);
            }
        }
        if (part.getHeader((byte) 10) != null) {
            t.sendResponse(part);
        }
        t.sendResponse(OK);
    }

    private void setLink(TiTransaction t, long me, long friend, java.util.function.Consumer<Store.Link> change) {
        synchronized (store) {
            Store.Link l = store.link(me, friend);
            if (l == null) {
                refuse(t, NOT_FRIEND);
                return;
            }
            change.accept(l);
        }
        t.sendResponse(OK);
    }

    static void refuse(TiTransaction t, int code) {
        TiResponse rsp = t.buildResponse(REFUSED);
        rsp.addHeader((byte) 11, code);
        rsp.addHeader((byte) 8, System.currentTimeMillis());
        t.sendResponse(rsp);
    }

    // ---- chat (method 2)

    private void chat(long me, TiTransaction t) {
        TiRequest r = t.getRequest();
        long to = r.getHeader((byte) 2, 0L);
        byte[] uid = r.getHeader((byte) 7, new byte[0]);
        int type = r.getHeader((byte) 11, 0);
        long now = System.currentTimeMillis();
        if (type == RECALL) {
            if (!store.recall(TiHelperHex.getHexString(uid), me, to)) {
                refuse(t, NOT_FRIEND);
                return;
            }
            t.sendResponse(OK);
            TiRequest p = push(me, to, RECALL);
            p.addHeader((byte) 7, uid);
            p.addHeader((byte) 8, now);
            deliver(to, p);
            return;
        }
        if (store.user(to) == null) {
            t.sendResponse(TiResponseCode.NotExist);
            return;
        }
        if (store.isBlack(to, me)) {
            refuse(t, BLOCKED);
            return;
        }
        if (store.link(to, me) == null) {
            refuse(t, NOT_FRIEND);
            return;
        }
        TiRequest p = push(me, to, type);
        p.addHeader((byte) 7, uid);
        p.addHeader((byte) 8, now);
        copy(r, p, (byte) 10);
        copy(r, p, (byte) 13);
        if (r.getBody() != null) {
            p.setBody(r.getBody().getValue());
        }
        store.sent(TiHelperHex.getHexString(uid), me, to);
        TiResponse rsp = t.buildResponse(OK);
        rsp.addHeader((byte) 8, now);
        t.sendResponse(rsp);
        deliver(to, p);
    }

    static void copy(TiRequest from, TiRequest to, byte type) {
        for (TiHeader h : from.getHeaders(type)) {
            to.addHeader(type, h.getValue());
        }
    }
}
