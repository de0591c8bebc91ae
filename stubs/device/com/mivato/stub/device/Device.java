/*
 * Stands in for a WuTong IoT device (the hardware, which can't be had here): its side of network
 * set-up. On the hotspot path it listens on UDP port 8888 of its network for the settings the app
 * broadcasts (TiRequest 0x04, header 0x0A = NetCfgDesc), answers the app's port 8889 with method 0x04
 * and header 0x10 = 0xFF, and joins. On the Bluetooth path (see BlePeripheral on the phone's side)
 * it takes the same request in packets. Joining means logging in to the IM server named by the
 * settings as a device user (type 2) with the server key it was given, after which the server
 * answers the app's binding poll. It also shows the QR code a device screen shows. All on loopback.
 */
package com.mivato.stub.device;

import com.brilerix.ticommon.ticonnection.RTiUdpSocket;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.TiEventSocketConnect;
import com.brilerix.ticommon.ticonnection.TiSocketConnector;
import com.brilerix.ticommon.ticonnection.TiUdpSocket;
import com.brilerix.ticommon.timessage.TiMessage;
import com.brilerix.ticommon.timessage.TiMessageParseException;
import com.brilerix.ticommon.timessage.TiMessageParser;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.timessage.TiResponseCode;
import com.brilerix.ticommon.titransaction.TiEventTransaction;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.titransaction.TiTransactionReceived;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.device.bean.NetCfgDesc;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Device {
    public static final int SETTINGS_PORT = 8888;
    public static final int APP_PORT = 8889;
    private static final byte NET_CFG = 0x04;

    public final long id;
    public final String name;
    public final String format;
    private final RTiUdpSocket listener = new RTiUdpSocket(2, 32768, 30);
    private final TiUdpSocket replier = new TiUdpSocket(2, 32768, 30);
    private final TiSocketConnector connector = new TiSocketConnector(2, 32 * 1024, 600);
    private TiMessageParser packets = TiMessageParser.create();
    private String joinedKey;
    private volatile TiConnection im;
    private volatile boolean online;
    /** What the IM server sent it, oldest first. */
    public final List<TiRequest> received = new CopyOnWriteArrayList<>();

    public Device(long id, String name, String format) {
        this.id = id;
        this.name = name;
        this.format = format;
    }

    /** The hotspot the device opens while it waits for settings. */
    public String hotspotSsid() {
        return "Mivato-" + id + "-" + format;
    }

    /** The name it advertises over Bluetooth LE. */
    public String bleName() {
        return "Mivato-" + id + "-" + format + id;
    }

    /** The text of the QR code on the device's screen: its hotspot and who it is. */
    public String qrText() {
        String json = "{\"ssid\":\"" + hotspotSsid() + "\",\"pwd\":\"12345678\",\"qrType\":\"1\",\"deviceId\":\""
                + id + "\",\"deviceType\":\"" + format + "\"}";
        return "https://download.example/download.html?data=" + URLEncoder.encode(
                Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    public boolean isOnline() {
        return online;
    }

    /** Waits on UDP &lt;subnet&gt;.255:8888, the broadcast address of its hotspot's network. */
    public void listen(String subnet) {
        listener.listen(subnet + ".255", SETTINGS_PORT, connection -> connection.setEvent(new TiTransactionReceived() {
            @Override
            public void transactionCreated(TiConnection c, TiTransaction t) {
                print("got from " + c.getRemoteAddress(), t.getRequest());
                System.out.println("device " + id + ": answers OK");
                t.sendResponse(TiResponseCode.OK);
                NetCfgDesc cfg = settings(t.getRequest());
                if (cfg != null) {
                    answer(c.getRemoteAddress().getAddress().getHostAddress());
                    join(cfg);
                }
            }

            @Override
            public void disconnected(TiConnection c) {
            }
        }));
    }

    /** A packet written to its Bluetooth characteristic; true once the settings are complete. */
    public synchronized boolean packet(byte[] data) {
        TiMessage m;
        try {
            m = packets.readToTiMessage(data);
        } catch (TiMessageParseException e) {
            packets = TiMessageParser.create();
            return false;
        }
        NetCfgDesc cfg = m instanceof TiRequest ? settings((TiRequest) m) : null;
        if (cfg == null) {
            return false;
        }
        packets = TiMessageParser.create();
        join(cfg);
        return true;
    }

    private static NetCfgDesc settings(TiRequest r) {
        if (r.getMethod() != NET_CFG || r.getHeader((byte) 0x0A) == null) {
            return null;
        }
        return TiObjectConverter.getObject(NetCfgDesc.class, r.getHeader((byte) 0x0A).getValue());
    }

    /** Tells the app on its port 8889 that the settings arrived. */
    private void answer(String appHost) {
        replier.connect(appHost, APP_PORT, new TiEventSocketConnect() {
            @Override
            public void connected(TiConnection c) {
                TiRequest r = new TiRequest(NET_CFG);
                r.addHeader((byte) 0x10, 0xFF);
                print("tells " + appHost + ":" + APP_PORT, r);
                TiTransaction t = c.createTransaction(r);
                t.setEvent(new TiEventTransaction() {
                    @Override
                    public void responseReceived(TiTransaction trans, TiResponse rsp) {
                        c.close();
                    }

                    @Override
                    public void timeOut(TiTransaction trans) {
                        c.close();
                    }
                });
                t.sendRequest();
            }

            @Override
            public void connectFailed() {
            }
        }, false);
    }

    /** Logs in to the IM server of the settings, once for each server key. */
    private synchronized void join(NetCfgDesc cfg) {
        String key = TiHelperHex.getHexString(cfg.serverKey == null ? new byte[0] : cfg.serverKey);
        if (key.equals(joinedKey)) {
            return;
        }
        joinedKey = key;
        System.out.println("device " + id + ": settings for Wi-Fi " + cfg.ssid + ", owner " + cfg.uid
                + ", IM " + cfg.navigator);
        connector.connect(cfg.navigator, 10, new TiEventSocketConnect() {
            @Override
            public void connected(TiConnection c) {
                im = c;
                // Requests from the server (heartbeats, messages to the device) are taken.
                c.setEvent(new TiTransactionReceived() {
                    @Override
                    public void transactionCreated(TiConnection conn, TiTransaction t) {
                        received.add(t.getRequest());
                        print("got", t.getRequest());
                        System.out.println("device " + id + ": answers OK");
                        t.sendResponse(TiResponseCode.OK);
                    }

                    @Override
                    public void disconnected(TiConnection conn) {
                        online = false;
                    }
                });
                TiRequest login = new TiRequest((byte) 0x70);
                login.addHeader((byte) 1, id);
                login.addHeader((byte) 7, cfg.serverKey == null ? new byte[0] : cfg.serverKey);
                login.addHeader((byte) 10, name);
                login.addHeader((byte) 11, 2);
                send(c, login, () -> send(c, new TiRequest((byte) 0x70), () -> {
                    online = true;
                    System.out.println("device " + id + ": online");
                }));
            }

            @Override
            public void connectFailed() {
                System.out.println("device " + id + ": IM server " + cfg.navigator + " does not answer");
            }
        });
    }

    /** A message as its headers print, with the bytes that are no text shown as dots. */
    private void print(String what, TiMessage m) {
        System.out.println("device " + id + ": " + what + " " + m.toString().replaceAll("[\\p{Cntrl}&&[^\n]]", "."));
    }

    private static void send(TiConnection c, TiRequest r, Runnable ok) {
        TiTransaction t = c.createTransaction(r);
        t.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction trans, TiResponse rsp) {
                if (rsp.getResponseCode() == TiResponseCode.OK) {
                    ok.run();
                } else {
                    System.out.println("device: login refused");
                }
            }

            @Override
            public void timeOut(TiTransaction trans) {
            }
        });
        t.sendRequest();
    }

    public void stop() {
        listener.dispose();
        replier.dispose();
        if (im != null) {
            im.close();
        }
        try {
            connector.dispose();
        } catch (NullPointerException notYetOpen) {
            // Stopped right after it started: the connector's thread has not opened its selector.
        }
    }
}
