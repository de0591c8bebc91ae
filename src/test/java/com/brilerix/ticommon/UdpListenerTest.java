package com.brilerix.ticommon;

import com.brilerix.ticommon.ticonnection.RTiUdpSocket;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import org.junit.Test;

public class UdpListenerTest {

    /** A device's set-up port must be free again once its listener is disposed. */
    @Test
    public void disposedListenerFreesItsPort() throws Exception {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        RTiUdpSocket listener = new RTiUdpSocket(1, 4096, 5);
        listener.listen("127.0.0.1", port, connection -> { });
        listener.dispose();
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try (DatagramSocket again = new DatagramSocket(new InetSocketAddress("127.0.0.1", port))) {
                return;
            } catch (SocketException bound) {
                if (System.currentTimeMillis() > end) {
                    throw bound;
                }
                Thread.sleep(50);
            }
        }
    }
}
