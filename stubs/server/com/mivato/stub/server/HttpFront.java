/*
 * Stands in for the WuTong servers' HTTP side: the navigator (GET /nav, GET /countryCode), the
 * register/login API under address_reg (getKey, smsSend, smsRegister, pwdCheck, pwdSet, initUser),
 * which also plays the SMS gateway by printing each code on the console, the JSON gateway under
 * address_http_torpc (Gateway) with its placeholder pictures, and the downloads under prefix_file
 * and persist_file. Replies are Ti bytes but for the gateway's JSON.
 */
package com.mivato.stub.server;

import com.brilerix.ticommon.timessage.TiMessage;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponseCode;
import com.brilerix.ticommon.tiutil.TiHelperDigest;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.imsdk.bean.ClientVersionBean;
import com.mivato.imsdk.bean.RegisterErrorBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

final class HttpFront {
    static final String REG = "/reg/";
    static final String RPC = "/rpc/";
    static final String FILE = "/file/";
    static final String PERSIST = "/persist/";
    static final String IMG = "/img/";
    static final String H5 = "/h5/";

    private final StubServer server;
    private final Store store;
    private HttpServer http;
    private byte[] countryCodes;

    HttpFront(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void start(int port) throws IOException {
        countryCodes = loadCountryCodes(new File(server.data, "countryCodes.txt"));
        http = HttpServer.create(new InetSocketAddress(StubServer.HOST, port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    int port() {
        return http.getAddress().getPort();
    }

    void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/nav")) {
                reply(ex, 200, navigator(q.get("v")));
            } else if (path.equals("/countryCode")) {
                reply(ex, 200, countryCodes);
            } else if (path.startsWith(REG)) {
                register(ex, path.substring(REG.length()), q);
            } else if (path.startsWith(RPC)) {
                Gateway.params(ex.getRequestBody().readAllBytes(), q);
                com.google.gson.JsonObject answer = server.gateway.answer(path.substring(RPC.length()), q);
                if (answer == null) {
                    reply(ex, 404, new byte[0]);
                } else {
                    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    // Pictures in the data are this server's placeholders (data/img).
                    byte[] body = answer.toString().replace("{host}", server.navigatorUrl()).getBytes(StandardCharsets.UTF_8);
                    ex.sendResponseHeaders(200, body.length);
                    ex.getResponseBody().write(body);
                }
            } else if (path.startsWith(H5)) {
                // The Discover articles' and machines' pages: one plain page (data/h5.html) for each.
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                byte[] page = Files.readAllBytes(new File(server.data, "h5.html").toPath());
                ex.sendResponseHeaders(200, page.length);
                ex.getResponseBody().write(page);
            } else if (path.startsWith(IMG)) {
                File img = new File(new File(server.data, "img"), new File(path).getName());
                reply(ex, img.isFile() ? 200 : 404, img.isFile() ? Files.readAllBytes(img.toPath()) : new byte[0]);
            } else {
                // Downloads: prefix_file/uri and persist_file/uri give the stored bytes back.
                byte[] file = null;
                for (String prefix : new String[]{FILE, PERSIST}) {
                    if (path.startsWith(prefix)) {
                        file = server.dts.files.get(path.substring(prefix.length()));
                    }
                }
                reply(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, new byte[0]);
        } finally {
            ex.close();
        }
    }

    /** The navigator: every address points at this server; header 15 carries the version check. */
    private byte[] navigator(String version) {
        NavigatorBean nav = server.navigator();
        ClientVersionBean cv = new ClientVersionBean();
        // Unless an upgrade is offered, the latest version is the one that asks.
        cv.minUpdateVersion = version;
        cv.newUpdateVersion = version;
        cv.updateContecnt = "";
        if (server.upgradeVersion != null) {
            cv.newUpdateVersion = server.upgradeVersion;
            cv.minUpdateVersion = server.upgradeMin;
            cv.packageFileDesc = server.upgradePackage;
            cv.updateContecnt = "新版本 " + server.upgradeVersion;
        }
        TiMessage m = TiObjectConverter.getMessage(nav);
        m.addHeader((byte) 15, TiObjectConverter.getBytes(cv));
        return m.toBytes();
    }

    /**
     * The country list in the form the login screens parse (CountryCodeInfoBean): header 5 the
     * list's version, header 4 one message per area with 1 national, 2 areaCode, 3 regularExp and
     * 6 areaName.
     */
    private byte[] loadCountryCodes(File file) throws IOException {
        TiMessage list = new TiRequest((byte) 1);
        String version = "1";
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.isBlank()) {
                continue;
            }
            if (line.startsWith("version ")) {
                version = line.substring(8).trim();
                continue;
            }
            String[] f = line.split("\\|", 4);
            TiMessage area = new TiRequest((byte) 1);
            area.addHeader((byte) 1, f[0]);
            area.addHeader((byte) 2, f[1]);
            area.addHeader((byte) 3, f[3]);
            area.addHeader((byte) 6, f[2]);
            list.addHeader((byte) 4, area.toBytes());
            store.areaCodes.put(f[2], f[1]);
        }
        list.addHeader((byte) 5, version);
        return list.toBytes();
    }

    // ---- register / login API

    private void register(HttpExchange ex, String call, Map<String, String> q) throws IOException {
        if (call.equals("getKey")) {
            String phone = q.get("id");
            String v = q.get("v");
            String tm = q.get("tm");
            if (phone == null || !Store.hexEquals(Store.md5(phone + "@mivato.com:android_" + v + "#" + tm), q.get("k"))) {
                error(ex, 400, "10000", "签名错误", false);
                return;
            }
            reply(ex, 200, store.newKey(phone, q.get("a"), server.keyLife));
            return;
        }
        String keyText = q.get("key");
        Store.Key key = store.key(keyText);
        if (key == null) {
            reply(ex, 401, new byte[0]);
            return;
        }
        switch (call) {
            case "smsSend": {
                String code = store.newSmsCode(key.phone);
                System.out.println("SMS code for " + key.phone + ": " + code);
                TiMessage m = new TiMessage(TiResponseCode.OK);
                m.addHeader((byte) 9, 60);
                reply(ex, 200, m.toBytes());
                break;
            }
            case "smsRegister": {
                if (!store.takeSmsCode(key.phone, keyText, q.get("code"))) {
                    error(ex, 400, "10001", "验证码错误", false);
                    break;
                }
                Store.User u;
                synchronized (store) {
                    u = store.userByPhone(key.phone);
                    if (u == null) {
                        u = store.newUser(key.phone, key.areaName, Store.PERSON);
                    }
                }
                login(ex, u);
                break;
            }
            case "pwdCheck": {
                Store.User u = store.userByPhone(key.phone);
                if (u == null) {
                    error(ex, 404, "10004", "用户不存在", true);
                } else if (u.pwdT == null
                        || !Store.hexEquals(TiHelperDigest.md5(concat(u.pwdT, TiHelperHex.getBytes(keyText))), q.get("t"))
                        || !Store.hexEquals(TiHelperDigest.md5(u.pwdP), q.get("p"))) {
                    error(ex, 400, "10002", "账号或密码错误", true);
                } else {
                    login(ex, u);
                }
                break;
            }
            case "pwdSet": {
                Store.User u = signed(ex, key, keyText, q.get("u"), q.get("c"));
                if (u == null) {
                    break;
                }
                byte[] t = TiHelperHex.getBytes(q.get("t"));
                if (java.util.Arrays.equals(t, u.pwdT)) {
                    reply(ex, 400, new byte[0]);
                    break;
                }
                u.pwdT = t;
                u.pwdP = TiHelperHex.getBytes(q.get("p"));
                reply(ex, 200, new byte[0]);
                break;
            }
            case "initUser": {
                Store.User u = signed(ex, key, keyText, q.get("id"), q.get("c"));
                if (u == null) {
                    break;
                }
                LoginInfoBean info = TiObjectConverter.getObject(LoginInfoBean.class, ex.getRequestBody().readAllBytes());
                if (info != null) {
                    synchronized (store) {
                        u.name = info.userName;
                        u.gender = info.gender;
                        u.version++;
                    }
                }
                TiMessage m = new TiMessage(TiResponseCode.OK);
                m.setBody(TiObjectConverter.getBytes(store.bean(u, u.id)));
                reply(ex, 200, m.toBytes());
                break;
            }
            default:
                reply(ex, 404, new byte[0]);
        }
    }

    /**
     * The user a signed call acts for: the key's phone must be that user's, and the signature
     * hex(md5(id ‖ Token ‖ key) ‖ Password) must match. Answers the error itself otherwise.
     */
    private Store.User signed(HttpExchange ex, Store.Key key, String keyText, String id, String c) throws IOException {
        Store.User u = id == null ? null : store.user(Long.parseLong(id));
        if (u == null || !u.phone.equals(key.phone)) {
            error(ex, 404, "10004", "用户不存在", false);
            return null;
        }
        ByteBuffer b = ByteBuffer.allocate(40);
        b.putLong(u.id).put(u.token).put(TiHelperHex.getBytes(keyText));
        if (!Store.hexEquals(concat(TiHelperDigest.md5(b.array()), u.password), c)) {
            error(ex, 403, "10005", "签名错误", false);
            return null;
        }
        return u;
    }

    /**
     * A successful login: the user's LoginInfoBean, with the IM credentials, as the body. Each login
     * gets a new token, so a phone that logged in before is refused at its next IM handshake.
     */
    private void login(HttpExchange ex, Store.User u) throws IOException {
        LoginInfoBean info = new LoginInfoBean();
        synchronized (store) {
            u.token = Store.random16();
            info.id = u.id;
            info.userPhone = u.phone;
            info.userName = u.name;
            info.gender = u.gender;
            info.headImgId = u.headImgId;
            info.fileDesc = u.fileDesc;
            info.userType = u.type;
            info.areaCode = u.areaCode == null ? null : u.areaCode.getBytes(StandardCharsets.UTF_8);
            info.areaName = u.areaName == null ? null : u.areaName.getBytes(StandardCharsets.UTF_8);
            info.userBirthday = u.birthday;
            info.signature = u.signature;
            info.Token = u.token;
            info.Password = u.password;
            info.LoginPassword = u.pwdP;
        }
        TiMessage m = new TiMessage(TiResponseCode.OK);
        m.setBody(TiObjectConverter.getBytes(info));
        reply(ex, 200, m.toBytes());
    }

    /** A RegisterErrorBean, as bytes, or as their hex text where the client reads it so (pwdCheck). */
    private static void error(HttpExchange ex, int status, String errorCode, String message, boolean hex) throws IOException {
        RegisterErrorBean e = new RegisterErrorBean();
        e.statusCode = status;
        e.errorCode = errorCode;
        e.message = message;
        byte[] bytes = TiObjectConverter.getBytes(e);
        reply(ex, status, hex ? TiHelperHex.getHexString(bytes).getBytes(StandardCharsets.US_ASCII) : bytes);
    }

    static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        return ByteBuffer.allocate(a.length + b.length).put(a).put(b).array();
    }
}
