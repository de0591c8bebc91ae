/*
 * Stands in for the WuTong IM server's scene commands (method 120): a user's personal scenes for
 * one device (events 1-4), a group's scenes (events 6-9) and the group's common commands, base
 * commands of its devices and scenes (events 17, 18). Scenes live in memory.
 */
package com.mivato.stub.server;

import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.timessage.TiResponseCode;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.conversationext.bean.GrpSceneBean;
import com.mivato.conversationext.bean.PersonSceneBean;
import com.mivato.conversationext.bean.PersonSceneList;
import com.mivato.conversationext.bean.SceneBaseBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Scenes {
    static final byte METHOD = 120;

    private final Store store;
    private final Map<Long, PersonSceneBean> personal = new LinkedHashMap<>();
    private final Map<Long, GrpSceneBean> group = new LinkedHashMap<>();
    /** Per group, its common commands in the order they were marked: id, device id (0 for a scene), kind. */
    private final Map<Long, List<long[]>> common = new LinkedHashMap<>();

    Scenes(Store store) {
        this.store = store;
    }

    synchronized void service(long me, TiTransaction t) {
        com.brilerix.ticommon.timessage.TiRequest r = t.getRequest();
        long to = r.getHeader((byte) 2, 0L);
        TiResponse rsp = t.buildResponse(TiResponseCode.OK);
        switch (r.getEvent()) {
            case 1: // does my scene of this device have the name
            case 6: { // does a scene of this group have the name
                String name = r.getHeader((byte) 7, "");
                boolean exists = (r.getEvent() == 1 ? mine(me, to) : ofGroup(me, to, true)).stream()
                        .anyMatch(s -> name.equals(s.name));
                rsp.addHeader((byte) 9, exists ? 1 : 0);
                break;
            }
            case 2: { // create or save a personal scene
                PersonSceneBean s = r.getHeader((byte) 10).getObject(PersonSceneBean.class);
                PersonSceneBean old = personal.get(s.id);
                if (old != null && !old.owner.equals(me)) {
                    t.sendResponse(TiResponseCode.NotExist);
                    return;
                }
                save(s, old, me);
                s.performer = to;
                personal.put(s.id, s);
                rsp.addHeader((byte) 7, s.id);
                break;
            }
            case 7: { // create or save a group scene
                GrpSceneBean s = r.getHeader((byte) 10).getObject(GrpSceneBean.class);
                GrpSceneBean old = group.get(s.id);
                if (old != null && !old.owner.equals(me)) {
                    t.sendResponse(TiResponseCode.NotExist);
                    return;
                }
                save(s, old, me);
                s.grpId = to;
                group.put(s.id, s);
                rsp.addHeader((byte) 7, s.id);
                break;
            }
            case 3:
            case 8: { // delete my scene
                long id = r.getHeader((byte) 7, 0L);
                SceneBaseBean s = r.getEvent() == 3 ? personal.get(id) : group.get(id);
                if (s == null || !s.owner.equals(me)) {
                    t.sendResponse(TiResponseCode.NotExist);
                    return;
                }
                (r.getEvent() == 3 ? personal : group).remove(id);
                for (List<long[]> marks : common.values()) {
                    marks.removeIf(m -> m[0] == id && m[2] == 2);
                }
                break;
            }
            case 4: { // my scenes of a device
                PersonSceneList list = new PersonSceneList();
                list.singleBeans = new ArrayList<>(mine(me, to));
                rsp.addHeader((byte) 10, TiObjectConverter.getBytes(list));
                break;
            }
            case 9: { // a group's scenes: mine and those the others share
                PersonSceneList list = new PersonSceneList();
                list.grpSceneBeans = new ArrayList<>(ofGroup(me, to, false));
                rsp.addHeader((byte) 10, TiObjectConverter.getBytes(list));
                break;
            }
            case 17: { // mark (type 1 base, 2 scene) or unmark (3, 4) a common command
                long id = r.getHeader((byte) 7, 0L);
                long device = r.getHeader((byte) 13, 0L);
                int type = r.getHeader((byte) 11, 0);
                int kind = type == 1 || type == 3 ? 1 : 2;
                List<long[]> marks = common.computeIfAbsent(to, k -> new ArrayList<>());
                marks.removeIf(m -> m[0] == id && m[1] == device && m[2] == kind);
                if (type <= 2) {
                    marks.add(new long[]{id, device, kind});
                }
                break;
            }
            case 18: { // a group's common commands
                PersonSceneList list = new PersonSceneList();
                list.grpSceneBeans = new ArrayList<>();
                for (long[] m : common.getOrDefault(to, new ArrayList<>())) {
                    GrpSceneBean c = m[2] == 2 ? group.get(m[0]) : new GrpSceneBean();
                    if (m[2] == 1) {
                        c.id = m[0];
                        c.deviceId = m[1];
                        c.grpId = to;
                    }
                    c.signType = (int) m[2];
                    list.grpSceneBeans.add(c);
                }
                rsp.addHeader((byte) 10, TiObjectConverter.getBytes(list));
                break;
            }
            default:
                t.sendResponse(TiResponseCode.NotSupport);
                return;
        }
        t.sendResponse(rsp);
    }

    private void save(SceneBaseBean s, SceneBaseBean old, long me) {
        long now = System.currentTimeMillis();
        if (old == null) {
            s.id = store.newId();
            s.createTime = now;
        } else {
            s.createTime = old.createTime;
        }
        s.owner = me;
        s.updateTime = now;
    }

    private List<PersonSceneBean> mine(long me, long device) {
        List<PersonSceneBean> list = new ArrayList<>();
        for (PersonSceneBean s : personal.values()) {
            if (s.owner == me && s.performer == device) {
                list.add(s);
            }
        }
        return list;
    }

    /** A group's scenes that the user sees: own ones, and others' shared to the group (or all, for a name check). */
    private List<GrpSceneBean> ofGroup(long me, long groupId, boolean all) {
        List<GrpSceneBean> list = new ArrayList<>();
        for (GrpSceneBean s : group.values()) {
            if (s.grpId == groupId && (all || s.owner == me || s.grpOtherShow == 1)) {
                list.add(s);
            }
        }
        return list;
    }
}
