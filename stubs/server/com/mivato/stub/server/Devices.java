/*
 * Stands in for the WuTong servers' device side: the server keys a user asks for before adding a
 * device (event 100), a device's login with the key it was given (it becomes a device user, type 2,
 * owned by the key's holder and in the owner's contacts), the answer to the app's binding poll
 * (event 102), the device's apps on its profile (their pages zipped under persist_file; removed from
 * the card, 0x44, or from the app's own menu, 67), and the firmware, brand and device details
 * (events 112, 114, 115), and the mini programs' commands to their device (method 16).
 */
package com.mivato.stub.server;

import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.timessage.TiMessageParser;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.timessage.TiResponseCode;
import com.brilerix.ticommon.titransaction.TiEventTransaction;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.device.bean.MachinesAboutBean;
import com.mivato.device.bean.ProductBrandBean;
import com.mivato.im.bean.bo.AppBean;
import com.mivato.im.bean.bo.FileDesc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Devices {
    static final int SERVER_KEY = 100;
    static final int BIND_STATE = 102;
    static final int APP_DETAIL = 112;
    static final int BRAND = 114;
    static final int ABOUT = 115;
    static final int REMOVE_APP = 0x44;
    static final byte COMMAND = 16;
    /** The same removal, asked from the mini program's own menu (device in To, app in At). */
    static final int REMOVE_APP_IN_APP = 67;
    /** The control panel's app id: the card shows it as a button, not in the app grid. */
    static final long CONTROL_PANEL = -3000000000000000000L;

    /** A server key: who asked for it and, once a device has logged in with it, the outcome. */
    static final class Key {
        long owner;
        long deviceId;
        /** 0 bound to the owner, 1 already bound to someone else; -1 while no device has come. */
        int type = -1;
    }

    private final ImServer im;
    private final Store store;
    private final Map<String, Key> keys = new HashMap<>();
    private final Map<Long, List<AppBean>> apps = new HashMap<>();

    Devices(ImServer im, Store store) {
        this.im = im;
        this.store = store;
    }

    /**
     * A device's login (method 0x70, header 11 = 2): its id in header 1, its name in header 10 and
     * the server key in header 7. Answers false for any other method-0x70 request.
     */
    boolean login(ImServer.Session s, TiTransaction t) {
        TiRequest r = t.getRequest();
        if (r.getHeader((byte) 11, 0) != Store.DEVICE) {
            return false;
        }
        long id = r.getHeader((byte) 1, 0L);
        Key k;
        boolean bound;
        synchronized (store) {
            k = keys.get(TiHelperHex.getHexString(r.getHeader((byte) 7, new byte[0])));
            if (k == null || id == 0) {
                t.sendResponse(TiResponseCode.Error);
                return true;
            }
            Store.User d = store.user(id);
            if (d == null) {
                d = new Store.User();
                d.id = id;
                d.type = Store.DEVICE;
                d.password = Store.random16();
                store.users.put(id, d);
                apps.put(id, defaultApps());
                // Its own name until the owner renames it (event 54); later logins keep that.
                d.name = r.getHeader((byte) 10, d.name);
            }
            bound = d.deviceOwner == 0 || d.deviceOwner == k.owner;
            if (bound) {
                d.deviceOwner = k.owner;
                store.befriend(k.owner, id, 0);
            }
            k.deviceId = id;
            k.type = bound ? 0 : 1;
        }
        s.userId = id;
        s.authenticated = true;
        t.sendResponse(TiResponseCode.OK);
        if (bound) {
            // The owner's contacts take the device in, as after an accepted friend request.
            TiRequest p = ImServer.push(id, k.owner, ImServer.ADD_SUCCESS);
            p.addHeader((byte) 7, Store.random16());
            p.addHeader((byte) 8, System.currentTimeMillis());
            im.deliver(k.owner, p);
        }
        return true;
    }

    /** The device events of method 1; false for any other event. */
    boolean service(long me, TiTransaction t) {
        TiRequest r = t.getRequest();
        TiResponse rsp = t.buildResponse(TiResponseCode.OK);
        switch (r.getEvent()) {
            case SERVER_KEY: {
                byte[] key = Store.random16();
                Key k = new Key();
                k.owner = me;
                synchronized (store) {
                    keys.put(TiHelperHex.getHexString(key), k);
                }
                rsp.addHeader((byte) 7, key);
                break;
            }
            case BIND_STATE: {
                synchronized (store) {
                    Key k = keys.get(TiHelperHex.getHexString(r.getHeader((byte) 7, new byte[0])));
                    if (k == null || k.owner != me || k.type < 0) {
                        // No device has logged in with this key yet: the app asks again.
                        t.sendResponse(TiResponseCode.NotExist);
                        return true;
                    }
                    rsp.addHeader((byte) 11, k.type);
                    if (k.type == 0) {
                        rsp.addHeader((byte) 10, k.deviceId);
                    } else {
                        Store.User d = store.user(k.deviceId);
                        Store.User owner = store.user(d.deviceOwner);
                        rsp.addHeader((byte) 10, TiObjectConverter.getBytes(store.bean(d, me)));
                        rsp.addHeader((byte) 13, owner == null || owner.phone == null ? "" : owner.phone);
                    }
                }
                break;
            }
            case APP_DETAIL: {
                AppBean app = app(r.getHeader((byte) 3, 0L), "固件升级", 0);
                rsp.addHeader((byte) 10, TiObjectConverter.getBytes(app));
                break;
            }
            case BRAND: {
                ProductBrandBean b = new ProductBrandBean();
                b.brandName = "梧桐智能";
                b.companyName = "梧桐智能科技有限公司";
                b.brandIntroduction = "梧桐智能专注于家居设备，让设备像朋友一样聊天。";
                rsp.addHeader((byte) 10, TiObjectConverter.getBytes(b));
                break;
            }
            case ABOUT: {
                long id = r.getHeader((byte) 2, 0L);
                Store.User d = store.user(id);
                if (d == null || d.type != Store.DEVICE) {
                    t.sendResponse(TiResponseCode.NotExist);
                    return true;
                }
                MachinesAboutBean b = new MachinesAboutBean();
                b.deviceTypeName = d.name;
                b.deviceTypeModel = "S1";
                b.systemVersion = "1.0.0";
                b.deviceId = String.valueOf(id);
                b.deviceSNCode = "SN" + id;
                rsp.addHeader((byte) 10, TiObjectConverter.getBytes(b));
                break;
            }
            case REMOVE_APP:
            case REMOVE_APP_IN_APP: {
                long id = r.getHeader((byte) 2, 0L);
                long appId = r.getHeader((byte) 13, 0L);
                synchronized (store) {
                    Store.User d = store.user(id);
                    List<AppBean> list = apps.get(id);
                    if (d == null || d.deviceOwner != me || list == null
                            || !list.removeIf(a -> a.appId == appId && a.isCanDelete == 1)) {
                        t.sendResponse(TiResponseCode.NotExist);
                        return true;
                    }
                    store.user(id).version++;
                }
                break;
            }
            default:
                return false;
        }
        t.sendResponse(rsp);
        return true;
    }

    /**
     * A mini program's command (method 16): to the device in header 2, when it is online and the
     * sender's contact; the device's answer goes back as it came.
     */
    void command(long me, TiTransaction t) {
        TiRequest r = t.getRequest();
        long to = r.getHeader((byte) 2, 0L);
        TiConnection c = im.connection(to);
        if (c == null || store.link(to, me) == null) {
            t.sendResponse(TiResponseCode.NotExist);
            return;
        }
        TiRequest copy = (TiRequest) TiMessageParser.parse(r.toBytes());
        copy.addHeader((byte) 1, me);
        TiTransaction out = c.createTransaction(copy);
        out.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction trans, TiResponse rsp) {
                TiResponse back = t.buildResponse(rsp.getResponseCode());
                // From, To and CallId stay the request's: they key the answer.
                for (TiHeader h : rsp.getHeaders()) {
                    if (h.getType() > 3) {
                        back.addHeader(h);
                    }
                }
                back.setBody(rsp.getBody());
                t.sendResponse(back);
            }

            @Override
            public void timeOut(TiTransaction trans) {
                t.sendResponse(TiResponseCode.NotAvailable);
            }
        });
        out.sendRequest();
    }

    /** A device's profile answer (event 49) carries its apps in a part with header 11 = 2. */
    void sendApps(long deviceId, TiTransaction t) {
        List<AppBean> list;
        synchronized (store) {
            list = apps.get(deviceId);
            list = list == null ? null : new ArrayList<>(list);
        }
        if (list == null) {
            return;
        }
        TiResponse part = t.buildResponse(TiResponseCode.Pending);
        part.addHeader((byte) 11, 2);
        for (AppBean a : list) {
            part.addHeader((byte) 10, TiObjectConverter.getBytes(a));
        }
        t.sendResponse(part);
    }

    /** The owner deletes the device: it is free to be added again. */
    void unbind(long me, long other) {
        synchronized (store) {
            Store.User d = store.user(other);
            if (d != null && d.type == Store.DEVICE && d.deviceOwner == me) {
                d.deviceOwner = 0;
                store.unfriend(other, me);
            }
        }
    }

    private static List<AppBean> defaultApps() {
        List<AppBean> list = new ArrayList<>();
        list.add(app(CONTROL_PANEL, "控制面板", 0));
        list.add(app(1001, "音乐", 1));
        list.add(app(1002, "闹钟", 0));
        return list;
    }

    private static AppBean app(long id, String name, int canDelete) {
        AppBean a = new AppBean();
        a.appId = id;
        a.appName = name;
        a.appVersion = "1.0.0";
        a.smallIconUrl = "";
        a.appUrl = "";
        a.isCanDelete = canDelete;
        // Mode 0: the app's pages come as a zip from persist_file.
        a.appControllerFile = new FileDesc(name + ".zip", 0, null, null, null, appUri(id), 0);
        return a;
    }

    /** Where an app's zipped pages are served under persist_file. */
    static String appUri(long appId) {
        return "apps/" + appId + ".zip";
    }
}
