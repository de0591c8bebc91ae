/*
 * Stands in for the WuTong servers, which can't be had here: one program on loopback holding the
 * navigator and login HTTP API (HttpFront) and the IM server (ImServer), all answering from one
 * in-memory Store. Main starts it from the command line; tests start it on free ports.
 */
package com.mivato.stub.server;

import com.brilerix.ticommon.titransaction.TiTransaction;
import com.mivato.im.bean.po.NavigatorBean;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;

public final class StubServer {
    public static final String HOST = "127.0.0.1";

    final Store store = new Store();
    final File data;
    /** How long a login key lives (ms); a call with an older key is answered 401. */
    long keyLife = 30 * 60 * 1000L;
    private final HttpFront http = new HttpFront(this);
    private final ImServer im = new ImServer(this);
    private int imPort;

    /** @param data the folder of the server's data files (the country list). */
    public StubServer(File data) {
        this.data = data;
    }

    /** Starts every part; a port of 0 takes a free one. */
    public StubServer start(int httpPort, int imPort, int heartbeatSeconds) throws IOException {
        http.start(httpPort);
        this.imPort = imPort == 0 ? freePort() : imPort;
        im.start(this.imPort, heartbeatSeconds);
        return this;
    }

    public void stop() {
        im.stop();
        http.stop();
    }

    /** The navigator base the app is pointed at (setting wutong.navigator). */
    public String navigatorUrl() {
        return "http://" + HOST + ":" + http.port() + "/";
    }

    public int imPort() {
        return imPort;
    }

    NavigatorBean navigator() {
        String base = navigatorUrl();
        NavigatorBean nav = new NavigatorBean();
        nav.address_reg = base + HttpFront.REG.substring(1);
        nav.address_tmp = HOST + ":" + imPort;
        nav.expire = 24 * 3600 * 1000L;
        return nav;
    }

    /** Further HTTP paths; answers whether it served the path. */
    boolean serveMore(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        return false;
    }

    /** Further IM requests; answers whether it served the request. */
    boolean serveMore(ImServer im, long me, TiTransaction t) {
        return false;
    }

    /** The apps part (H11 = 2) of a user profile. */
    void sendApps(TiTransaction t, Store.User u) {
    }

    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName(HOST))) {
            return s.getLocalPort();
        }
    }
}
