/*
 * Stands in for the WuTong servers' user store: accounts, login keys and SMS codes, IM tokens,
 * friends, friend requests, blacklists and the messages waiting for users who are offline. All of
 * it lives in memory for as long as the server runs.
 */
package com.mivato.stub.server;

import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.tiutil.TiHelperDigest;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.mivato.im.bean.bo.FileDesc;
import com.mivato.im.bean.po.UserBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Store {
    static final int PERSON = 1;
    static final int DEVICE = 2;
    /** How long a friend request can be accepted. */
    static final long REQUEST_LIFE = 7L * 24 * 3600 * 1000;

    static final class User {
        long id;
        String phone;
        String areaName;
        String areaCode;
        String name;
        int gender;
        String signature;
        long birthday;
        long headImgId;
        FileDesc fileDesc;
        int type = PERSON;
        long deviceOwner;
        /** The IM credentials every login hands out, kept for the user's lifetime. */
        byte[] token;
        byte[] password;
        /** md5(phone + ":" + pwd + "@mivato.com") and md5(phone + "@mivato.com:" + pwd). */
        byte[] pwdT;
        byte[] pwdP;
        long version;
    }

    /** One side of a friendship, as its owner sees it. */
    static final class Link {
        String remark;
        boolean favorite;
        boolean disturb;
        boolean top;
        int originCode;
    }

    static final class Request {
        long from;
        long to;
        byte[] key;
        String desp;
        int originCode;
        long expire;
    }

    static final class Key {
        String phone;
        String areaName;
        long expire;
    }

    private long nextId = 10001;
    final Map<Long, User> users = new HashMap<>();
    private final Map<String, Long> byPhone = new HashMap<>();
    /** owner id to (friend id to link). */
    private final Map<Long, Map<Long, Link>> friends = new HashMap<>();
    /** Pending requests, keyed by the user asked. */
    private final Map<Long, Map<Long, Request>> requests = new HashMap<>();
    private final Map<Long, Set<Long>> black = new HashMap<>();
    private final Map<Long, List<TiRequest>> offline = new HashMap<>();
    /** Sent chat messages by uid (hex): sender and recipient, for recall. */
    private final Map<String, long[]> sent = new HashMap<>();
    private final Map<String, Key> keys = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Two-letter area name to calling code, from the country list. */
    final Map<String, String> areaCodes = new LinkedHashMap<>();

    static byte[] random16() {
        return TiHelperDigest.getRandomKey();
    }

    static byte[] md5(String s) {
        return TiHelperDigest.md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static boolean hexEquals(byte[] bytes, String hex) {
        return hex != null && TiHelperHex.getHexString(bytes).equalsIgnoreCase(hex);
    }

    // ---- login keys and SMS codes

    /** Issues a login key for a phone; answers the server hash the client turns into that key. */
    synchronized byte[] newKey(String phone, String areaName, long life) {
        byte[] serverHash = random16();
        String key = TiHelperHex.getHexString(md5(phone + "@mivato.com:" + TiHelperHex.getHexString(serverHash)));
        Key k = new Key();
        k.phone = phone;
        k.areaName = areaName;
        k.expire = System.currentTimeMillis() + life;
        keys.put(key.toUpperCase(), k);
        return serverHash;
    }

    /** The key's holder, or null when the key is unknown or has expired. */
    synchronized Key key(String key) {
        Key k = key == null ? null : keys.get(key.toUpperCase());
        if (k != null && k.expire < System.currentTimeMillis()) {
            keys.remove(key.toUpperCase());
            return null;
        }
        return k;
    }

    synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** True when the digest is md5(code + "#" + key) of the phone's last code; a code works once. */
    synchronized boolean takeSmsCode(String phone, String key, String digest) {
        String code = smsCodes.get(phone);
        if (code == null || !hexEquals(md5(code + "#" + key), digest)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** True when the code is the phone's last one; take uses it up. */
    synchronized boolean checkSmsCode(String phone, String code, boolean take) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        if (take) {
            smsCodes.remove(phone);
        }
        return true;
    }

    // ---- users

    synchronized User user(long id) {
        return users.get(id);
    }

    synchronized User userByPhone(String phone) {
        Long id = byPhone.get(phone);
        return id == null ? null : users.get(id);
    }

    /** Ids for users and groups come from one series, so they never clash. */
    synchronized long newId() {
        return nextId++;
    }

    synchronized User newUser(String phone, String areaName, int type) {
        User u = new User();
        u.id = newId();
        u.phone = phone;
        u.areaName = areaName;
        u.areaCode = areaName == null ? null : areaCodes.get(areaName.toUpperCase());
        u.type = type;
        u.token = random16();
        u.password = random16();
        users.put(u.id, u);
        if (phone != null) {
            byPhone.put(phone, u.id);
        }
        return u;
    }

    /** The user as the viewer sees it: with the viewer's remark, flags and blacklist mark. */
    synchronized UserBean bean(User u, long viewer) {
        UserBean b = new UserBean();
        b.id = u.id;
        b.userPhone = u.phone;
        b.userName = u.name;
        b.gender = u.gender;
        b.headImgId = u.headImgId;
        b.fileDesc = u.fileDesc;
        b.userType = u.type;
        b.areaName = u.areaName == null ? null : u.areaName.getBytes(StandardCharsets.UTF_8);
        b.areaCode = u.areaCode == null ? null : u.areaCode.getBytes(StandardCharsets.UTF_8);
        b.signature = u.signature;
        b.userBirthday = u.birthday;
        b.version = u.version;
        b.deviceOwner = u.deviceOwner;
        Link link = link(viewer, u.id);
        if (link != null) {
            b.isFriend = 1;
            b.userRemark = link.remark;
            b.isFavorite = link.favorite ? 1 : 0;
            b.isDisturb = link.disturb ? 1 : 0;
            b.isTop = link.top ? 1 : 0;
            b.originCode = link.originCode;
        }
        b.isBlack = isBlack(viewer, u.id) ? 1 : 0;
        return b;
    }

    // ---- friends, requests, blacklist

    synchronized Link link(long owner, long friend) {
        Map<Long, Link> m = friends.get(owner);
        return m == null ? null : m.get(friend);
    }

    synchronized List<Long> friendIds(long owner) {
        Map<Long, Link> m = friends.get(owner);
        return m == null ? new ArrayList<>() : new ArrayList<>(m.keySet());
    }

    synchronized void befriend(long a, long b, int originCode) {
        for (long[] p : new long[][]{{a, b}, {b, a}}) {
            Link l = friends.computeIfAbsent(p[0], k -> new LinkedHashMap<>()).get(p[1]);
            if (l == null) {
                l = new Link();
                l.originCode = originCode;
                friends.get(p[0]).put(p[1], l);
            }
        }
        dropRequest(a, b);
        dropRequest(b, a);
    }

    synchronized void unfriend(long owner, long friend) {
        Map<Long, Link> m = friends.get(owner);
        if (m != null) {
            m.remove(friend);
        }
    }

    synchronized Request addRequest(long from, long to, String desp, int originCode) {
        Request r = new Request();
        r.from = from;
        r.to = to;
        r.key = random16();
        r.desp = desp;
        r.originCode = originCode;
        r.expire = System.currentTimeMillis() + REQUEST_LIFE;
        requests.computeIfAbsent(to, k -> new HashMap<>()).put(from, r);
        return r;
    }

    /** The live request from one user to another, or null. */
    synchronized Request request(long from, long to) {
        Map<Long, Request> m = requests.get(to);
        Request r = m == null ? null : m.get(from);
        return r != null && r.expire >= System.currentTimeMillis() ? r : null;
    }

    synchronized void dropRequest(long from, long to) {
        Map<Long, Request> m = requests.get(to);
        if (m != null) {
            m.remove(from);
        }
    }

    synchronized boolean isBlack(long owner, long other) {
        Set<Long> s = black.get(owner);
        return s != null && s.contains(other);
    }

    synchronized void setBlack(long owner, long other, boolean on) {
        Set<Long> s = black.computeIfAbsent(owner, k -> new TreeSet<>());
        if (on) {
            s.add(other);
        } else {
            s.remove(other);
        }
    }

    synchronized List<Long> blackIds(long owner) {
        Set<Long> s = black.get(owner);
        return s == null ? new ArrayList<>() : new ArrayList<>(s);
    }

    // ---- messages

    synchronized void queue(long to, TiRequest push) {
        offline.computeIfAbsent(to, k -> new ArrayList<>()).add(push);
    }

    synchronized List<TiRequest> takeQueue(long to) {
        List<TiRequest> l = offline.remove(to);
        return l == null ? new ArrayList<>() : l;
    }

    synchronized void sent(String uid, long from, long to) {
        sent.put(uid, new long[]{from, to});
    }

    /** Forgets a sent message if it is the sender's; answers whether it was. */
    synchronized boolean recall(String uid, long from, long to) {
        long[] m = sent.get(uid);
        if (m == null || m[0] != from || m[1] != to) {
            return false;
        }
        sent.remove(uid);
        return true;
    }
}
