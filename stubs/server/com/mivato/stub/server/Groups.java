/*
 * Stands in for the WuTong IM server's group chats: the GroupService requests (method 7), group
 * messages with @-mentions and recall (method 8) and the group notifications it pushes (method 9,
 * the kind in the Event header). Groups live in memory; their ids come from the users' id series.
 */
package com.mivato.stub.server;

import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.timessage.TiResponseCode;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.im.bean.bo.FileDesc;
import com.mivato.im.bean.bo.TiGroupMember;
import com.mivato.im.bean.po.GroupChatBean;
import com.brilerix.ticommon.timessage.TiHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Groups {
    static final byte SERVICE = 7;
    static final byte MESSAGE = 8;
    static final byte NOTIFY = 9;
    static final int MEMBER = 0;
    static final int OWNER = 2;
    /** Kinds of group notification (Event header of method 9). */
    static final int INFO_CHANGED = 1;
    static final int OWNER_CHANGED = 2;
    static final int MEMBERS_ADDED = 5;
    static final int MEMBERS_REMOVED = 6;
    static final int MEMBER_CHANGED = 7;
    static final int ADDED = 0x10;
    static final int REMOVED = 0x11;
    static final int CREATE_GROUP_NOT_FRIEND = 12;

    static final class Group {
        long id;
        String name;
        FileDesc fileDesc;
        String description;
        long created;
        final Map<Long, Member> members = new LinkedHashMap<>();
    }

    static final class Member {
        long userId;
        int level;
        String nick;
        long joinTime;
        /** bit0 do-not-disturb, bit1 show nicknames, bit2 pinned: the member's own. */
        int setting;
    }

    private final ImServer im;
    private final Store store;
    private final Map<Long, Group> groups = new HashMap<>();

    Groups(ImServer im, Store store) {
        this.im = im;
        this.store = store;
    }

    // ---- GroupService (method 7)

    void service(long me, TiTransaction t) {
        TiRequest r = t.getRequest();
        int event = r.getEvent();
        if (event == 1) {
            create(me, t);
            return;
        }
        if (event == 2 && r.getHeader((byte) 9) == null) {
            TiResponse part = t.buildResponse(TiResponseCode.Pending);
            synchronized (this) {
                for (Group g : groups.values()) {
                    if (g.members.containsKey(me)) {
                        part.addHeader((byte) 10, TiObjectConverter.getBytes(bean(g, me)));
                    }
                }
            }
            if (part.getHeader((byte) 10) != null) {
                t.sendResponse(part);
            }
            t.sendResponse(TiResponseCode.OK);
            return;
        }
        long gid = r.getHeader((byte) (event == 2 ? 9 : 2), 0L);
        List<Runnable> pushes = new ArrayList<>();
        synchronized (this) {
            Group g = groups.get(gid);
            if (g == null || !g.members.containsKey(me)) {
                t.sendResponse(TiResponseCode.NotExist);
                return;
            }
            Member mine = g.members.get(me);
            switch (event) {
                case 2: // one group
                case 48:
                    t.sendResponse(with(t, TiObjectConverter.getBytes(bean(g, me))));
                    return;
                case 3: { // members, or one member (H9)
                    long one = r.getHeader((byte) 9, 0L);
                    if (one != 0) {
                        Member m = g.members.get(one);
                        t.sendResponse(m == null ? t.buildResponse(TiResponseCode.NotExist)
                                : with(t, TiObjectConverter.getBytes(member(m, me))));
                        return;
                    }
                    TiResponse part = t.buildResponse(TiResponseCode.Pending);
                    for (Member m : g.members.values()) {
                        part.addHeader((byte) 10, TiObjectConverter.getBytes(member(m, me)));
                    }
                    t.sendResponse(part);
                    t.sendResponse(TiResponseCode.OK);
                    return;
                }
                case 0x20: { // invite friends
                    List<Long> ids = ids(r);
                    for (long id : ids) {
                        if (store.link(me, id) == null) {
                            refuse(t, ImServer.NOT_FRIEND, "只能邀请好友");
                            return;
                        }
                    }
                    List<Member> added = new ArrayList<>();
                    for (long id : ids) {
                        if (!g.members.containsKey(id)) {
                            added.add(join(g, id, MEMBER));
                        }
                    }
                    t.sendResponse(TiResponseCode.OK);
                    for (Member m : added) {
                        pushes.add(notify(m.userId, g, me, ADDED, null));
                    }
                    for (long to : g.members.keySet()) {
                        if (!contains(added, to)) {
                            pushes.add(notify(to, g, me, MEMBERS_ADDED, p -> {
                                for (Member m : added) {
                                    p.addHeader((byte) 10, TiObjectConverter.getBytes(member(m, to)));
                                }
                            }));
                        }
                    }
                    break;
                }
                case 0x21: { // remove members: the owner's right
                    if (mine.level != OWNER) {
                        refuse(t, 0, "只有群主可以移除成员");
                        return;
                    }
                    List<Member> removed = new ArrayList<>();
                    for (long id : ids(r)) {
                        if (id != me && g.members.containsKey(id)) {
                            removed.add(g.members.remove(id));
                        }
                    }
                    t.sendResponse(TiResponseCode.OK);
                    for (Member m : removed) {
                        pushes.add(notify(m.userId, g, me, REMOVED, null));
                    }
                    pushes.addAll(removedPushes(g, me, removed, me));
                    break;
                }
                case 0x22: { // name (H11 = 1) or head image (H11 = 2)
                    GroupChatBean b = r.getHeader((byte) 10).getObject(GroupChatBean.class);
                    int what = r.getHeader((byte) 11, 1);
                    if (what == 2) {
                        g.fileDesc = b.fileDesc;
                    } else {
                        g.name = b.name;
                    }
                    t.sendResponse(TiResponseCode.OK);
                    for (long to : g.members.keySet()) {
                        pushes.add(notify(to, g, me, INFO_CHANGED, p -> {
                            GroupChatBean info = new GroupChatBean();
                            info.id = g.id;
                            info.name = g.name;
                            info.fileDesc = g.fileDesc;
                            info.description = g.description;
                            p.addHeader((byte) 11, what);
                            p.addHeader((byte) 10, TiObjectConverter.getBytes(info));
                        }));
                    }
                    break;
                }
                case 0x31: // my nickname in the group
                    mine.nick = r.getHeader((byte) 10, "");
                    t.sendResponse(TiResponseCode.OK);
                    for (long to : g.members.keySet()) {
                        pushes.add(notify(to, g, me, MEMBER_CHANGED,
                                p -> p.addHeader((byte) 10, TiObjectConverter.getBytes(member(mine, to)))));
                    }
                    break;
                case 0x32: // my settings
                    mine.setting = r.getHeader((byte) 9, 0);
                    t.sendResponse(TiResponseCode.OK);
                    break;
                case 0x3F: { // quit
                    g.members.remove(me);
                    t.sendResponse(TiResponseCode.OK);
                    if (g.members.isEmpty()) {
                        groups.remove(gid);
                        break;
                    }
                    if (mine.level == OWNER) {
                        Member next = g.members.values().iterator().next();
                        next.level = OWNER;
                        for (long to : g.members.keySet()) {
                            pushes.add(notify(to, g, me, OWNER_CHANGED,
                                    p -> p.addHeader((byte) 10, TiObjectConverter.getBytes(member(next, to)))));
                        }
                    }
                    List<Member> removed = new ArrayList<>();
                    removed.add(mine);
                    pushes.addAll(removedPushes(g, me, removed, -1));
                    break;
                }
                default:
                    t.sendResponse(TiResponseCode.NotSupport);
                    return;
            }
        }
        pushes.forEach(Runnable::run);
    }

    private void create(long me, TiTransaction t) {
        List<Long> ids = ids(t.getRequest());
        for (long id : ids) {
            if (store.link(me, id) == null) {
                refuse(t, CREATE_GROUP_NOT_FRIEND, "只能与好友建群");
                return;
            }
        }
        Group g = new Group();
        synchronized (this) {
            g.id = store.newId();
            g.created = System.currentTimeMillis();
            join(g, me, OWNER);
            for (long id : ids) {
                if (id != me) {
                    join(g, id, MEMBER);
                }
            }
            groups.put(g.id, g);
        }
        t.sendResponse(TiResponseCode.OK);
        for (long to : new ArrayList<>(g.members.keySet())) {
            notify(to, g, me, ADDED, null).run();
        }
    }

    /** The members-removed notice to those who stay, but the one who removed them. */
    private List<Runnable> removedPushes(Group g, long by, List<Member> removed, long skip) {
        List<Runnable> pushes = new ArrayList<>();
        for (long to : g.members.keySet()) {
            if (to != skip) {
                pushes.add(notify(to, g, by, MEMBERS_REMOVED, p -> {
                    for (Member m : removed) {
                        p.addHeader((byte) 10, TiObjectConverter.getBytes(member(m, to)));
                    }
                }));
            }
        }
        return pushes;
    }

    // ---- group messages (method 8)

    void message(long me, TiTransaction t) {
        TiRequest r = t.getRequest();
        long gid = r.getHeader((byte) 2, 0L);
        byte[] uid = r.getHeader((byte) 7, new byte[0]);
        int type = r.getHeader((byte) 11, 0);
        long now = System.currentTimeMillis();
        List<Long> to;
        synchronized (this) {
            Group g = groups.get(gid);
            if (g == null || !g.members.containsKey(me)) {
                t.sendResponse(TiResponseCode.NotExist);
                return;
            }
            to = new ArrayList<>(g.members.keySet());
        }
        TiRequest p = new TiRequest(MESSAGE);
        p.addHeader((byte) 1, gid);
        p.addHeader((byte) 3, me);
        p.addHeader((byte) 7, uid);
        p.addHeader((byte) 8, now);
        p.addHeader((byte) 11, type);
        if (type == ImServer.RECALL) {
            if (!store.recall(TiHelperHex.getHexString(uid), me, gid)) {
                ImServer.refuse(t, ImServer.NOT_FRIEND);
                return;
            }
        } else {
            ImServer.copy(r, p, (byte) 10);
            ImServer.copy(r, p, (byte) 13);
            if (r.getBody() != null) {
                p.setBody(r.getBody().getValue());
            }
            store.sent(TiHelperHex.getHexString(uid), me, gid);
        }
        TiResponse rsp = t.buildResponse(TiResponseCode.OK);
        rsp.addHeader((byte) 8, now);
        t.sendResponse(rsp);
        for (long id : to) {
            if (id != me) {
                im.deliver(id, p);
            }
        }
    }

    // ---- helpers

    private Member join(Group g, long userId, int level) {
        Member m = new Member();
        m.userId = userId;
        m.level = level;
        m.joinTime = System.currentTimeMillis();
        g.members.put(userId, m);
        return m;
    }

    private GroupChatBean bean(Group g, long viewer) {
        GroupChatBean b = new GroupChatBean();
        b.id = g.id;
        b.name = g.name;
        b.fileDesc = g.fileDesc;
        b.description = g.description;
        b.dateTime = g.created;
        Member m = g.members.get(viewer);
        b.setting = m == null ? 0 : m.setting;
        return b;
    }

    private TiGroupMember member(Member m, long viewer) {
        TiGroupMember b = new TiGroupMember();
        b.userId = m.userId;
        b.level = m.level;
        b.nickName = m.nick;
        b.joinTime = m.joinTime;
        Store.User u = store.user(m.userId);
        b.userInfo = u == null ? null : store.bean(u, viewer);
        return b;
    }

    /** A group notification to one member, sent once the group's lock is let go. */
    private Runnable notify(long to, Group g, long by, int kind, java.util.function.Consumer<TiRequest> fill) {
        TiRequest p = new TiRequest(NOTIFY);
        p.setEvent(kind);
        p.addHeader((byte) 1, g.id);
        p.addHeader((byte) 3, by);
        p.addHeader((byte) 7, Store.random16());
        p.addHeader((byte) 8, System.currentTimeMillis());
        if (fill != null) {
            fill.accept(p);
        }
        return () -> im.deliver(to, p);
    }

    private static TiResponse with(TiTransaction t, byte[] value) {
        TiResponse rsp = t.buildResponse(TiResponseCode.OK);
        rsp.addHeader((byte) 10, value);
        return rsp;
    }

    /** Group refusals carry a text body, which the client reads. */
    private static void refuse(TiTransaction t, int code, String text) {
        TiResponse rsp = t.buildResponse(TiResponseCode.NotSupport);
        rsp.addHeader((byte) 11, code);
        rsp.setBody(text);
        t.sendResponse(rsp);
    }

    private static List<Long> ids(TiRequest r) {
        List<Long> ids = new ArrayList<>();
        for (TiHeader h : r.getHeaders((byte) 9)) {
            ids.add(h.getLong());
        }
        return ids;
    }

    private static boolean contains(List<Member> list, long userId) {
        for (Member m : list) {
            if (m.userId == userId) {
                return true;
            }
        }
        return false;
    }
}
