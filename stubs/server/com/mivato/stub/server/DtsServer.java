/*
 * Stands in for the WuTong upload server (TCP, address_dts): the same handshake as the IM server,
 * then upload sessions (method 4: 1 create, 2 begin, 3 complete, 4 cancel). On begin it asks the
 * client for the file and acknowledges each chunk with its offset; on complete it answers the
 * file's uri and echoes key, iv and signature. A file already held (same signature) is answered
 * 'exists' (-2). Files are kept in memory and served back over HTTP (prefix_file, persist_file).
 */
package com.mivato.stub.server;

import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.TiEventSocketAccept;
import com.brilerix.ticommon.ticonnection.TiSocketListener;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.timessage.TiResponseCode;
import com.brilerix.ticommon.titransaction.TiEventTransaction;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.titransaction.TiTransactionReceived;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.im.bean.bo.FileDesc;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class DtsServer implements TiEventSocketAccept, TiTransactionReceived {
    static final byte UPLOAD = 4;
    static final int HEAD_PORTRAIT = 0xFF;

    static final class Upload {
        int id;
        long owner;
        int type;
        FileDesc desc;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        boolean done;
    }

    private final Store store;
    private final TiSocketListener listener = new TiSocketListener(4, 32 * 1024, 120);
    private final AtomicInteger nextSession = new AtomicInteger(1);
    private final Map<Integer, Upload> sessions = new ConcurrentHashMap<>();
    /** Stored files by uri, and their descriptions by the plain file's signature (hex). */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, FileDesc> bySignature = new ConcurrentHashMap<>();

    DtsServer(Store store) {
        this.store = store;
    }

    void start(int port) {
        listener.listen(new InetSocketAddress(StubServer.HOST, port), 50, this);
    }

    void stop() {
        listener.dispose();
    }

    @Override
    public void accept(TiConnection connection) {
        connection.setAgent(new ImServer.Session());
        connection.setEvent(this);
    }

    @Override
    public void disconnected(TiConnection connection) {
    }

    @Override
    public void transactionCreated(TiConnection connection, TiTransaction t) {
        ImServer.Session s = (ImServer.Session) connection.getAgent();
        TiRequest r = t.getRequest();
        if (r.getMethod() == ImServer.REGISTER) {
            if (!ImServer.handshake(store, s, t)) {
                t.sendResponse(TiResponseCode.OK);
            }
            return;
        }
        if (!s.authenticated || r.getMethod() != UPLOAD) {
            t.sendResponse(TiResponseCode.Error);
            return;
        }
        if (r.getEvent() == 1) {
            create(s.userId, t);
            return;
        }
        Upload u = sessions.get(r.getHeader((byte) 7, 0));
        if (u == null || u.owner != s.userId) {
            t.sendResponse(TiResponseCode.NotExist);
            return;
        }
        switch (r.getEvent()) {
            case 2:
                begin(connection, u, t);
                break;
            case 3:
                complete(u, t);
                break;
            case 4:
                sessions.remove(u.id);
                t.sendResponse(TiResponseCode.OK);
                break;
            default:
                t.sendResponse(TiResponseCode.NotSupport);
        }
    }

    private void create(long me, TiTransaction t) {
        TiRequest r = t.getRequest();
        FileDesc desc = r.getHeader((byte) 10).getObject(FileDesc.class);
        String signature = TiHelperHex.getHexString(desc.signature);
        FileDesc held = bySignature.get(signature);
        if (held != null) {
            TiResponse rsp = t.buildResponse(TiResponseCode.Busy);
            rsp.addHeader((byte) 10, TiObjectConverter.getBytes(held));
            t.sendResponse(rsp);
            return;
        }
        for (Upload other : sessions.values()) {
            if (TiHelperHex.getHexString(other.desc.signature).equals(signature)) {
                TiResponse rsp = t.buildResponse(TiResponseCode.Processing);
                rsp.addHeader((byte) 7, other.id);
                t.sendResponse(rsp);
                return;
            }
        }
        Upload u = new Upload();
        u.id = nextSession.getAndIncrement();
        u.owner = me;
        u.type = r.getHeader((byte) 11, 0);
        u.desc = desc;
        sessions.put(u.id, u);
        TiResponse rsp = t.buildResponse(TiResponseCode.OK);
        rsp.addHeader((byte) 7, u.id);
        t.sendResponse(rsp);
    }

    /** Asks the client for the file; each chunk it streams back is acknowledged on the begin. */
    private void begin(TiConnection c, Upload u, TiTransaction beginT) {
        TiRequest ask = new TiRequest(UPLOAD);
        ask.addHeader((byte) 7, u.id);
        TiTransaction askT = c.createTransaction(ask);
        askT.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction trans, TiResponse rsp) {
                if (rsp.getBody() != null) {
                    u.data.writeBytes(rsp.getBody().getValue());
                }
                if (rsp.getId() == TiResponseCode.Pending) {
                    TiResponse ack = beginT.buildResponse(TiResponseCode.Pending);
                    ack.addHeader((byte) 9, (long) u.data.size());
                    beginT.sendResponse(ack);
                } else {
                    u.done = rsp.getId() == TiResponseCode.OK;
                    beginT.sendResponse(u.done ? TiResponseCode.OK : TiResponseCode.Error);
                }
            }

            @Override
            public void timeOut(TiTransaction trans) {
                beginT.sendResponse(TiResponseCode.Error);
            }
        });
        askT.sendRequest();
    }

    private void complete(Upload u, TiTransaction t) {
        if (!u.done) {
            t.sendResponse(TiResponseCode.Error);
            return;
        }
        sessions.remove(u.id);
        FileDesc out = new FileDesc();
        out.name = u.desc.name;
        out.size = u.desc.size;
        out.signature = u.desc.signature;
        out.key = u.desc.key;
        out.iv = u.desc.iv;
        out.uri = TiHelperHex.getHexString(Store.random16()).toLowerCase();
        files.put(out.uri, u.data.toByteArray());
        bySignature.put(TiHelperHex.getHexString(out.signature), out);
        TiResponse rsp = t.buildResponse(TiResponseCode.OK);
        if (u.type == HEAD_PORTRAIT) {
            // A head image becomes the uploader's own at once.
            synchronized (store) {
                Store.User user = store.user(u.owner);
                user.headImgId = store.newId();
                out.headId = user.headImgId;
                user.fileDesc = out;
                user.version++;
            }
            rsp.addHeader((byte) 9, out.headId);
        }
        rsp.addHeader((byte) 10, TiObjectConverter.getBytes(out));
        t.sendResponse(rsp);
    }
}
