/*
 * Loopback tests for RTiUdpSocket as a listener and as an outgoing client. Real DatagramSockets
 * act as peers, and BlockingQueues polled for five seconds carry callback results from the
 * socket's threads to the test thread. The tests cover three things: the bound port is released
 * after dispose, a zero-length datagram leaves the connection open, and a failed oversized send to
 * one peer still lets the listener accept and answer another peer.
 */
package com.brilerix.ticommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brilerix.ticommon.ticonnection.RTiUdpSocket;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.TiEventSocketConnect;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.titransaction.TiTransactionReceived;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class UdpListenerTest {

    /** A device's set-up port must be free again once its listener is disposed. */
    @Test
    public void disposedListenerFreesItsPort() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port. Closing the probe leaves that number
        // free for the listener to bind.
        try (DatagramSocket probe = new DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        RTiUdpSocket listener = new RTiUdpSocket(1, 4096, 5);
        listener.listen("127.0.0.1", port, connection -> { });
        listener.dispose();
        // Binding is retried every 50 ms for up to 5 seconds, so a port released shortly after
        // dispose returns still passes. Past the deadline, the last bind failure fails the test.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try (DatagramSocket again = new DatagramSocket(new InetSocketAddress("127.0.0.1", port))) {
                // A successful bind shows that the listener's socket no longer holds the port.
                return;
            } catch (SocketException bound) {
                if (System.currentTimeMillis() > end) {
                    throw bound;
                }
                Thread.sleep(50);
            }
        }
    }

    /** An empty datagram from the peer must not end an outgoing UDP connection. */
    @Test
    public void emptyDatagramKeepsTheConnectionOpen() throws Exception {
        try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            BlockingQueue<TiConnection> connections = new LinkedBlockingQueue<>();
            BlockingQueue<TiRequest> requests = new LinkedBlockingQueue<>();
            RTiUdpSocket socket = new RTiUdpSocket(1, 4096, 5);
            socket.connect("127.0.0.1", peer.getLocalPort(), new TiEventSocketConnect() {
                @Override
                public void connected(TiConnection connection) {
                    // Transactions that the connection creates from incoming requests reach this
                    // handler, which queues their requests for the test thread.
                    connection.setEvent(new TiTransactionReceived() {
                        @Override
                        public void transactionCreated(TiConnection c, TiTransaction transaction) {
                            requests.add(transaction.getRequest());
                        }

                        @Override
                        public void disconnected(TiConnection c) {
                        }
                    });
                    connections.add(connection);
                }

                @Override
                public void connectFailed() {
                }
            });
            // Returns null if no connection arrives within 5 seconds.
            TiConnection connection = connections.poll(5, TimeUnit.SECONDS);
            // The peer sends to the client's own local port on loopback, taken from the
            // established connection.
            InetSocketAddress client = new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    connection.getLocalAddress().getPort());
            // The zero-length datagram goes first; the request after it can only be delivered if
            // the connection is still open.
            peer.send(new DatagramPacket(new byte[0], 0, client));
            TiRequest request = new TiRequest((byte) 4);
            request.setCsquence(1);
            byte[] bytes = request.toBytes();
            peer.send(new DatagramPacket(bytes, bytes.length, client));
            TiRequest received = requests.poll(5, TimeUnit.SECONDS);
            // Disposed before the asserts, so a failing assertion does not leave the socket
            // running.
            socket.dispose();
            assertNotNull(received);
            assertEquals(4, received.getMethod());
        }
    }

    /** A send that fails to one peer must leave the listener serving the others. */
    @Test
    public void failedSendToOnePeerKeepsTheListenerForTheOthers() throws Exception {
        try (DatagramSocket a = new DatagramSocket(0, InetAddress.getLoopbackAddress());
                DatagramSocket b = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            int port;
            try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
                port = probe.getLocalPort();
            }
            BlockingQueue<TiConnection> connections = new LinkedBlockingQueue<>();
            RTiUdpSocket listener = new RTiUdpSocket(1, 4096, 5);
            // Each new remote address that sends to the listener is handed to connections::add as
            // a new connection.
            listener.listen("127.0.0.1", port, connections::add);
            InetSocketAddress server = new InetSocketAddress("127.0.0.1", port);
            a.send(new DatagramPacket(new byte[] {1}, 1, server));
            TiConnection first = connections.poll(5, TimeUnit.SECONDS);
            BlockingQueue<String> failed = new LinkedBlockingQueue<>();
            // larger than any datagram can be
            first.sendBuffer(ByteBuffer.allocate(70000), null, () -> failed.add("failed"), null);
            assertEquals("failed", failed.poll(5, TimeUnit.SECONDS));

            // A second peer on a different port must still be accepted after the failure.
            b.send(new DatagramPacket(new byte[] {1}, 1, server));
            TiConnection second = connections.poll(5, TimeUnit.SECONDS);
            assertNotNull(second);
            second.sendBuffer(ByteBuffer.wrap(new byte[] {7, 8}), (String) null);
            // Bounds the receive, so a missing reply fails the test after 5 seconds instead of
            // blocking forever.
            b.setSoTimeout(5000);
            DatagramPacket reply = new DatagramPacket(new byte[16], 16);
            b.receive(reply);
            listener.dispose();
            // The receive buffer holds 16 bytes, so a length of exactly 2 starting with 7 matches
            // the two bytes sent.
            assertEquals(2, reply.getLength());
            assertEquals(7, reply.getData()[0]);
        }
    }
}
