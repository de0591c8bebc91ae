/*
 * Stands in for the WuTong servers, which can't be had here: one program on loopback holding the
 * navigator, login API, JSON gateway and downloads (HttpFront), the IM server (ImServer) and the
 * upload server (DtsServer), all answering from one in-memory Store. Main starts it from the
 * command line; tests start it on free ports.
 */
package com.mivato.stub.server;

import com.mivato.im.bean.bo.FileDesc;
import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.im.util.TiMD5AndSHA1;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {
    public static final String HOST = "127.0.0.1";

    final Store store = new Store();
    final File data;
    final Gateway gateway;
    final DtsServer dts = new DtsServer(store);
    /** The client version offered in the navigator's header 15, the lowest one allowed, and its package. */
    String upgradeVersion;
    String upgradeMin;
    FileDesc upgradePackage;
    /** How long a login key lives (ms); a call with an older key is answered 401. */
    long keyLife = 30 * 60 * 1000L;
    private final HttpFront http = new HttpFront(this);
    private final ImServer im = new ImServer(store);
    private int imPort;
    private int dtsPort;

    /** @param data the folder of the server's data files (country list, gateway data, apps). */
    public StubServer(File data) throws IOException {
        this.data = data;
        this.gateway = new Gateway(data);
        // Each device app's pages (data/apps/<appId>/) are served zipped under persist_file.
        File[] apps = new File(data, "apps").listFiles(File::isDirectory);
        for (File app : apps == null ? new File[0] : apps) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (File page : app.listFiles(File::isFile)) {
                    out.putNextEntry(new ZipEntry(page.getName()));
                    out.write(Files.readAllBytes(page.toPath()));
                }
            }
            dts.files.put(Devices.appUri(Long.parseLong(app.getName())), zip.toByteArray());
        }
    }

    /** Starts every part; a port of 0 takes a free one. */
    public StubServer start(int httpPort, int imPort, int dtsPort, int heartbeatSeconds) throws IOException {
        http.start(httpPort);
        this.imPort = imPort == 0 ? freePort() : imPort;
        im.start(this.imPort, heartbeatSeconds);
        this.dtsPort = dtsPort == 0 ? freePort() : dtsPort;
        dts.start(this.dtsPort);
        return this;
    }

    public void stop() {
        dts.stop();
        im.stop();
        http.stop();
    }

    /**
     * Offers version as the client upgrade: clients older than min must take it; its package, the
     * file, is served under persist_file.
     */
    public void offerUpgrade(String version, String min, File apk) throws IOException {
        byte[] bytes = Files.readAllBytes(apk.toPath());
        String uri = "upgrade/" + apk.getName();
        dts.files.put(uri, bytes);
        upgradePackage = new FileDesc(apk.getName(), bytes.length, TiMD5AndSHA1.MD5AndSHA1(apk), null, null, uri, 0);
        upgradeMin = min;
        upgradeVersion = version;
    }

    /** The navigator base the app is pointed at (setting wutong.navigator). */
    public String navigatorUrl() {
        return "http://" + HOST + ":" + http.port() + "/";
    }

    public int imPort() {
        return imPort;
    }

    public int dtsPort() {
        return dtsPort;
    }

    NavigatorBean navigator() {
        String base = "http://" + HOST + ":" + http.port();
        NavigatorBean nav = new NavigatorBean();
        nav.address_reg = base + HttpFront.REG;
        nav.address_tmp = HOST + ":" + imPort;
        nav.address_dts = HOST + ":" + dtsPort;
        nav.address_http_torpc = base + HttpFront.RPC;
        nav.prefix_file = base + HttpFront.FILE.substring(0, HttpFront.FILE.length() - 1);
        nav.persist_file = base + HttpFront.PERSIST.substring(0, HttpFront.PERSIST.length() - 1);
        nav.expire = 24 * 3600 * 1000L;
        return nav;
    }

    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
            return s.getLocalPort();
        }
    }
}
