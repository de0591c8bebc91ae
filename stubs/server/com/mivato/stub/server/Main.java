/*
 * Starts the stand-in for the WuTong servers (StubServer) from the command line, on loopback:
 *   Main [--http=8480] [--im=8481] [--dts=8482] [--data=stubs/server/data] [--heartbeat=120]
 *        [--upgrade=VERSION:MIN_VERSION:APK_FILE]
 * The app reaches it through the setting wutong.navigator=http://127.0.0.1:<http>/ .
 */
package com.mivato.stub.server;

import com.brilerix.ticommon.titrace.TiTraceLevel;
import com.brilerix.ticommon.titrace.TiTracer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class Main {
    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        o.put("http", "8480");
        o.put("im", "8481");
        o.put("dts", "8482");
        o.put("data", "stubs/server/data");
        o.put("heartbeat", "120");
        for (String a : args) {
            int i = a.indexOf('=');
            if (!a.startsWith("--") || i < 0) {
                System.err.println("usage: Main [--http=PORT] [--im=PORT] [--dts=PORT] [--data=DIR] [--heartbeat=SECONDS] [--upgrade=VERSION:MIN_VERSION:APK_FILE]");
                System.exit(2);
            }
            o.put(a.substring(2, i), a.substring(i + 1));
        }
        TiTracer.initialize(TiTraceLevel.Warn);
        StubServer s = new StubServer(new File(o.get("data"))).start(
                Integer.parseInt(o.get("http")), Integer.parseInt(o.get("im")),
                Integer.parseInt(o.get("dts")), Integer.parseInt(o.get("heartbeat")));
        if (o.containsKey("upgrade")) {
            String[] u = o.get("upgrade").split(":", 3);
            s.offerUpgrade(u[0], u[1], new File(u[2]));
        }
        System.out.println("WuTong stand-in server: navigator " + s.navigatorUrl() + ", IM " + StubServer.HOST + ":" + s.imPort()
                + ", uploads " + StubServer.HOST + ":" + s.dtsPort());
    }
}
