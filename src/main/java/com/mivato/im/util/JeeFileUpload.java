/*
 * Uploads a file to a server over one socket connection shared by all instances, encrypting it
 * with a per-instance AES key and IV. upload() queues a connect callback and opens the connection
 * unless one exists or is being opened. A challenge request and a verification request must both
 * answer -16 before every queued callback is released. Each released instance sends a
 * create-session request, registers itself in a shared map under the returned session ID, then
 * sends begin and finish requests. Server-started method-4 transactions are routed by session ID
 * to the matching instance, which streams its encrypted file. Removing the last registered session
 * disposes the connection.
 */
package com.mivato.im.util;

import android.os.SystemClock;
import android.util.SparseArray;

import com.mivato.im.bean.bo.FileDesc;
import com.mivato.im.bean.bo.UploadBack;
import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.im.enums.ClientType;
import com.mivato.im.enums.Language;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.TiConnector;
import com.brilerix.ticommon.ticonnection.TiEventSocketConnect;
import com.brilerix.ticommon.ticonnection.TiSocketConnector;
import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.titrace.TiTracer;
import com.brilerix.ticommon.titransaction.TiEventTransaction;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.titransaction.TiTransactionReceived;
import com.brilerix.ticommon.tiutil.TiHelperDigest;
import com.brilerix.ticommon.tiutil.TiHelperHex;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class JeeFileUpload {
    private final NavigatorBean mNavigatorBean;
    private final long mUserId;
    /**
     * Token and password feed both the credential built in verificationServer() and the digests
     * checked in mVerificationEvent.
     */
    private final byte[] mToken;
    private final byte[] mPassword;
    private static final int SOCKET_THREAD_POOL_SIZE = 3;
    private static final int SOCKET_BUFFER_SIZE = 32 * 1024;
    private static final int SOCKET_TIMEOUT = 30;
    private static final TiTracer tracer = TiTracer.create(JeeFileUpload.class);
    /**
     * Static, so every upload in the process shares this connector's thread pool and buffer
     * settings.
     */
    private static final TiSocketConnector sDTSSocket = new TiSocketConnector(SOCKET_THREAD_POOL_SIZE, SOCKET_BUFFER_SIZE, SOCKET_TIMEOUT);
    /**
     * Shared connection state read and written under sConnectorLock; sIsConnecting stays true from
     * the connect attempt until a queued connect callback clears it or disposeConnection() resets
     * it.
     */
    private static TiConnector sConnector = null;
    private static TiConnection sConnection = null;
    private static boolean sIsConnecting = false;
    private static ReentrantLock sConnectorLock = new ReentrantLock();
    private static final int SOCKET_CONNECT_TIMEOUT = 20;

    private Callback mCreateConnectCallback = null;
    private File mUploadFile = null;
    /**
     * Stays -1 until the create-session reply supplies the server's session ID; it is also this
     * instance's key in sWorkerMap.
     */
    private int mUploadSessionId = -1;
    private Callback mCallback = null;
    private UploadType mUploadType;
    /**
     * transferData() calls update() for every chunk but the last and finish() for the last one.
     */
    private AESUtil mAESUtil = null;
    private byte[] mAesKey = null;
    private byte[] mAesIv = null;
    /**
     * Registered uploads by session ID, guarded by its own monitor; entries are added after a -16
     * create-session reply and removed on finish, failure or timeout, and an empty map lets the
     * connection be disposed.
     */
    private static SparseArray<JeeFileUpload> sWorkerMap = new SparseArray<>();
    /**
     * Set anew by every challenge() and read back when the verification reply is checked.
     */
    private static byte[] sClientKey = null;
    /**
     * Connect callbacks waiting for a verified connection; each removes itself when it runs, so
     * loops over this list iterate over a copy.
     */
    private static List<Callback> sPreWorkerList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Public and mutable; challenge() reads both codes into its client-type-and-language header
     * each time it runs.
     */
    public static ClientType sClientType = ClientType.CLIENT_ANDROID_WITHOUT_GCM;
    public static Language sLanguage = Language.CN;

    /**
     * Handles the reply to the finish request; the worker is removed first, which may dispose the
     * connection, before the callback hears the outcome.
     */
    private TiEventTransaction mFinishUploadEvent = new TiEventTransaction() {
        @Override
        public void responseReceived(TiTransaction transaction, TiResponse response) {
            removeWorker(mUploadSessionId);
            // Any code other than -16 fails the upload with a bare Exception.
            if (-16 != response.getResponseCode()) {
                ShowLogUtil.info("\u4e0a\u4f20\u5931\u8d25--->" + mUploadFile.getAbsolutePath());
                mCallback.onFailure(new Exception());
                return;
            }
            String responsePath = response.getHeader((byte) 10).getString();
            long portraitId = response.getHeader((byte) 9, -1L);
            tracer.Warn("Finish upload worker, session ID: " + mUploadSessionId + ", Portrait ID: " + portraitId + ", PATH: " + responsePath);

            // The path logged above and the FileDesc handed to the caller are both read from
            // header 10.
            FileDesc fileDesc = TiObjectConverter.getObject(FileDesc.class, response.getHeader((byte) 10).getValue());
            mCallback.onSuccess(new UploadBack(UploadBack.Status.SUCCESSFUL, fileDesc));
            ShowLogUtil.info("\u4e0a\u4f20\u6210\u529f--->" + mUploadFile.getAbsolutePath());
        }

        @Override
        public void timeOut(TiTransaction transaction) {
            ShowLogUtil.info("\u4e0a\u4f20\u5931\u8d25--->" + mUploadFile.getAbsolutePath());
            // A timeout also removes the worker and reports failure, with no FileDesc.
            removeWorker(mUploadSessionId);
            tracer.Warn("Finish upload worker, But timed out of send response finish information, session ID: " + mUploadSessionId);
            mCallback.onFailure(new Exception());
        }
    };
    /**
     * Handles the reply to the begin request; on -16 it sends the finish request, step value 3,
     * for the same session.
     */
    private TiEventTransaction mBeginUploadEvent = new TiEventTransaction() {
        @Override
        public void responseReceived(TiTransaction transaction, TiResponse response) {
            if (-16 == response.getResponseCode()) {
                TiRequest request = new TiRequest((byte) 4);
                request.addHeader(new TiHeader((byte) 7, mUploadSessionId));
                request.addHeader(new TiHeader((byte) 16, 3));
                TiTransaction finishTransaction = transaction.getConnection().createTransaction(request);
                finishTransaction.setEvent(mFinishUploadEvent);
                finishTransaction.sendRequest();
            } else {
                removeWorker(mUploadSessionId);
                mCallback.onFailure(new Exception());
            }
        }

        @Override
        public void timeOut(TiTransaction transaction) {
            // The session ID comes from header 7 of the timed-out request; for a begin request
            // sent here it equals mUploadSessionId.
            int sessionId = transaction.getRequest().getHeader((byte) 7).getInt();
            tracer.Critical("Upload timed out, remove worker, session ID: " + sessionId);
            removeWorker(sessionId);
            mCallback.onFailure(new Exception());
        }
    };
    /**
     * 创建会话 之 事务事件 TiEventTransaction
     */
    private TiEventTransaction mCreateSessionEvent = new TiEventTransaction() {
        @Override
        public void responseReceived(TiTransaction transaction, TiResponse response) {
            ShowLogUtil.info("\u521b\u5efa\u4f1a\u8bdd\u6210\u529f--->" + mUploadFile.getAbsolutePath());
            // Four outcomes: -16 registers this instance and starts the begin step; -2 reports
            // UploadBack.Status.EXIST with the FileDesc from header 10 and sends no data; -14 only
            // tries to dispose the connection; any other code reports failure.
            byte code = response.getResponseCode();
            if (-16 == code) {
                int sessionId = response.getHeader((byte) 7).getInt();
                mUploadSessionId = sessionId;
                // Registration happens before the begin request goes out, since server
                // transactions for this session are looked up in sWorkerMap and dropped if absent.
                synchronized (sWorkerMap) {
                    tracer.Debug("Add upload worker, session ID: " + sessionId);
                    sWorkerMap.put(sessionId, JeeFileUpload.this);
                }
                TiRequest request = new TiRequest((byte) 4);
                request.addHeader(new TiHeader((byte) 7, sessionId));
                request.addHeader(new TiHeader((byte) 16, 2));
                request.addHeader(new TiHeader((byte) 11, mUploadType.getCode()));
                TiTransaction beginTransaction = transaction.getConnection().createTransaction(request);
                beginTransaction.setEvent(mBeginUploadEvent);
                beginTransaction.sendRequest();
            } else if (-2 == code) {
                // Disposes only if no other upload is registered; this instance was never added to
                // sWorkerMap on this path.
                tryDisposeConnection();
                FileDesc fileDesc = TiObjectConverter.getObject(FileDesc.class, response.getHeader((byte) 10).getValue());
                tracer.Warn("Upload file is exists, Portrait ID: " + fileDesc.headId + ", PATH: " + fileDesc.uri);
                mCallback.onSuccess(new UploadBack(UploadBack.Status.EXIST, fileDesc));
                ShowLogUtil.info("\u4e0a\u4f20\u6210\u529f--->" + mUploadFile.getAbsolutePath());
            } else if (-14 == code) {
                tryDisposeConnection();
            } else {
                ShowLogUtil.info("\u4e0a\u4f20\u5931\u8d25--->" + mUploadFile.getAbsolutePath());
                tryDisposeConnection();
                mCallback.onFailure(new Exception());
            }
        }

        @Override
        public void timeOut(TiTransaction transaction) {
            ShowLogUtil.info("\u521b\u5efa\u4f1a\u8bdd\u5931\u8d25--->" + mUploadFile.getAbsolutePath());
            tryDisposeConnection();
            mCallback.onFailure(new Exception());
        }
    };
    /**
     * Checks the server's proof after verificationServer(): header 12 must hold 32 bytes, the
     * first 16 equal to MD5 of user ID, token and client key, the last 16 equal to MD5 of the
     * password.
     */
    private TiEventTransaction mVerificationEvent = new TiEventTransaction() {
        @Override
        public void responseReceived(TiTransaction transaction, TiResponse response) {
            if (-16 == response.getResponseCode()) {
                ByteBuffer buffer = ByteBuffer.allocate(32);

                // A header value longer than 32 bytes makes put() throw; after flip(), fewer than
                // 32 bytes makes the gets below throw BufferUnderflowException.
                buffer.put(response.getHeader((byte) 12).getValue());
                // 8 bytes hold the user ID; token and client key together must fit the other 32 or
                // put() throws BufferOverflowException, and array() returns all 40 bytes, so an
                // unused tail stays zero inside the digest.
                ByteBuffer creBuffer = ByteBuffer.allocate(40);
                creBuffer.putLong(mUserId);
                creBuffer.put(mToken);
                creBuffer.put(sClientKey);
                byte[] challengeCredential = TiHelperDigest.md5(creBuffer.array());
                byte[] serverCredential = TiHelperDigest.md5(mPassword);
                byte[] receivedTokenDigest = new byte[16];
                byte[] receivedPasswordDigest = new byte[16];

                buffer.flip();
                buffer.get(receivedTokenDigest);
                buffer.get(receivedPasswordDigest);
                if (Arrays.equals(challengeCredential, receivedTokenDigest) && Arrays.equals(serverCredential, receivedPasswordDigest)) {
                    ShowLogUtil.info("sPreWorkerList--->" + sPreWorkerList.size());
                    // Notify every waiting upload that the connection is ready
                    List<Callback> preWorkers = new ArrayList<>(sPreWorkerList);
                    for (int i = preWorkers.size() - 1; i >= 0; i--) {
                        preWorkers.get(i).onSuccess(null);
                        SystemClock.sleep(10);
                    }
                } else {
                    // A digest mismatch is handled like an error reply: the shared connection is
                    // dropped and every waiting callback fails.
                    disposeConnection();
                    failPreWorkers();
                }
            } else {
                disposeConnection();
                failPreWorkers();
            }
        }

        @Override
        public void timeOut(TiTransaction transaction) {
            disposeConnection();
            failPreWorkers();
        }
    };
    /**
     * Handles the challenge reply; on -16 the server random in header 7 goes to
     * verificationServer() on the same connection.
     */
    private TiEventTransaction mChallengeEvent = new TiEventTransaction() {
        @Override
        public void responseReceived(TiTransaction transaction, TiResponse response) {
            if (-16 == response.getResponseCode()) {
                TiHeader header = response.getHeader((byte) 7);
                verificationServer(transaction.getConnection(), header.getValue());
            } else {
                disposeConnection();
                failPreWorkers();
            }
        }

        @Override
        public void timeOut(TiTransaction transaction) {
            disposeConnection();
            failPreWorkers();
        }
    };
    /**
     * Receives transactions the server starts on the shared connection; only method 4 is handled
     * and other methods are ignored.
     */
    private TiTransactionReceived mReceivedEvent = new TiTransactionReceived() {

        @Override
        public void transactionCreated(TiConnection connection, TiTransaction transaction) {
            TiRequest request = transaction.getRequest();
            if (4 == request.getMethod()) {
                // The worker lookup and its first chunk read and send both run while holding the
                // sWorkerMap monitor; unknown session IDs are logged and dropped.
                int sessionId = request.getHeader((byte) 7).getInt();
                synchronized (sWorkerMap) {
                    tracer.Debug("Start upload worker, session ID: " + sessionId);
                    JeeFileUpload worker = sWorkerMap.get(sessionId);
                    if (worker != null) {
                        worker.doUpload(transaction);
                    } else {
                        tracer.Error("Cannot found upload worker by session ID: " + sessionId + ", Will be ignore this request.");
                    }
                }
            }
        }

        @Override
        public void disconnected(TiConnection connection) {
            disposeConnection();
        }
    };
    private TiEventSocketConnect mSocketConnectEvent = new TiEventSocketConnect() {
        @Override
        public void connected(TiConnection connection) {
            ShowLogUtil.info("\u521b\u5efa\u8fde\u63a5\u6210\u529f--->" + mUploadFile.getAbsolutePath());
            // sConnection is published under the lock so later createConnector() calls can reuse
            // it once sIsConnecting is cleared.
            sConnectorLock.lock();
            try {
                sConnection = connection;
                connection.setEvent(mReceivedEvent);
            } finally {
                sConnectorLock.unlock();
            }
            challenge(connection);
        }

        @Override
        public void connectFailed() {
            ShowLogUtil.info("\u521b\u5efa\u8fde\u63a5\u5931\u8d25--->" + mUploadFile.getAbsolutePath());
            // A failed connect clears the shared state and fails this instance's connect callback.
            disposeConnection();
            mCreateConnectCallback.onFailure(new Exception());
        }
    };

    /**
     * Each instance gets a fresh random AES key and IV, both sent in the create-session FileDesc;
     * GeneralSecurityException from the key or encryptor setup reaches the caller.
     */
    public JeeFileUpload(NavigatorBean navigatorBean, long userId, byte[] token, byte[] password) throws GeneralSecurityException {
        mNavigatorBean = navigatorBean;
        mUserId = userId;
        mToken = token;
        mPassword = password;
        mAesKey = TiHelperDigest.getRandomKey();
        mAesIv = TiHelperDigest.getRandomKey();
        mAESUtil = AESUtil.getEncrypt(mAesKey, mAesIv);
    }

    /**
     * Sends step value 4 for the current session; steps 1, 2 and 3 are the create, begin and
     * finish requests. No event is set, so its reply is not handled.
     */
    private void cancelUpload(TiConnection connection) {
        TiRequest request = new TiRequest((byte) 4);
        request.addHeader(new TiHeader((byte) 7, mUploadSessionId));
        request.addHeader(new TiHeader((byte) 16, 4));
        connection.createTransaction(request).sendRequest();
    }

    /**
     * Close errors are logged and swallowed so the failure path can continue.
     */
    private void closeFile(InputStream in) {
        // Close file
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                tracer.Critical(e.getMessage(), e);
            }
        }
    }

    /**
     * Fails every queued connect callback, iterating a copy because each onFailure removes itself
     * from sPreWorkerList.
     */
    private static void failPreWorkers() {
        for (Callback preWorker : new ArrayList<>(sPreWorkerList)) {
            preWorker.onFailure(new Exception());
        }
    }

    /**
     * Disposes the shared connection only when no upload session is registered.
     */
    private void tryDisposeConnection() {
        synchronized (sWorkerMap) {
            if (sWorkerMap.size() == 0)
                disposeConnection();
        }
    }

    /**
     * Java monitors are reentrant, so tryDisposeConnection() may lock sWorkerMap again while this
     * method holds it.
     */
    private void removeWorker(int sessionId) {
        synchronized (sWorkerMap) {
            sWorkerMap.remove(sessionId);
            tryDisposeConnection();
        }
    }

    /**
     * The cancel request goes out before removeWorker() can dispose the connection, and the
     * caller's onFailure runs before the worker is removed.
     */
    private void processUploadFailed(TiConnection connection, InputStream in) {
        cancelUpload(connection);
        closeFile(in);
        mCallback.onFailure(new Exception());
        tracer.Critical("Upload failed, remove worker, session ID: " + mUploadSessionId);
        removeWorker(mUploadSessionId);
    }

    /**
     * Reads one chunk of at most 16384 bytes, encrypts it and sends it as a -13 response whose
     * success runnable chains the next step, so chunks go out one at a time. With available()
     * reporting remaining bytes, a 40000-byte file sends 16384, 16384 and 7232 bytes, the last
     * through finish() and then finishUpload(); progress reports 16384, 32768, 40000.
     */
    private void transferData(InputStream in, TiTransaction trans) {
        byte[] data = new byte[8 * 2 * 1024];
        try {
            // Finish transfer
            boolean finish = false;
            Runnable succ;
            // When the rest fits one buffer, the buffer is resized to exactly the remaining byte
            // count before the final read.
            if (in.available() <= data.length) {
                finish = true;
                data = new byte[in.available()];
                succ = new Runnable() {
                    @Override
                    public void run() {
                        finishUpload(in, trans);
                    }
                };
            } else
                succ = new Runnable() {
                    @Override
                    public void run() {
                        transferData(in, trans);
                    }
                };
            // A failed send cancels the session, closes the stream and fails the upload.
            Runnable fail = new Runnable() {
                @Override
                public void run() {
                    processUploadFailed(trans.getConnection(), in);
                }
            };
            in.read(data);
            ShowLogUtil.info("[Upload Data] \u8fdb\u5ea6=" + (mUploadFile.length() - in.available()));
            mCallback.onProgress(mUploadFile.length() - in.available(), mUploadFile.length());
            TiResponse response = new TiResponse(trans.getRequest(), (byte) -13);
            response.setBody(finish ? mAESUtil.finish(data) : mAESUtil.update(data));
            trans.sendResponse(response, succ, fail);
        } catch (IOException | GeneralSecurityException e) {
            tracer.Critical(e.getMessage(), e);
            processUploadFailed(trans.getConnection(), in);
        }
    }

    /**
     * Closes the stream, then answers the server's transaction with a bodiless -16 response.
     */
    private void finishUpload(InputStream in, TiTransaction trans) {
        closeFile(in);

        // Quit file transfer
        TiResponse response = new TiResponse(trans.getRequest(), (byte) -16);
        trans.sendResponse(response);
    }

    /**
     * Called for each server-started transaction of this session and opens a new stream over
     * mUploadFile; if opening fails, in is still null, which closeFile() tolerates.
     */
    private void doUpload(TiTransaction trans) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(mUploadFile);
            transferData(in, trans);
        } catch (IOException e) {
            tracer.Critical(e.getMessage(), e);
            processUploadFailed(trans.getConnection(), in);
        }
    }

    /**
     * 创建会话 之 事务 TiTransaction
     */
    private void createUploadSession(TiConnection connection, byte[] messageId) {
        // Step value 1: sends the message ID, upload type code and a FileDesc with name, size, the
        // TiMD5AndSHA1.MD5AndSHA1 signature of the file and this instance's AES key and IV; the
        // reply goes to mCreateSessionEvent.
        TiRequest request = new TiRequest((byte) 4);
        request.addHeader(new TiHeader((byte) 16, 1));
        request.addHeader(new TiHeader((byte) 7, messageId));// 消息Key
        request.addHeader(new TiHeader((byte) 11, mUploadType.getCode()));// 1：语音，2；图片
        FileDesc fileDesc = new FileDesc();
        fileDesc.name = mUploadFile.getName();
        fileDesc.size = mUploadFile.length();
        fileDesc.signature = TiMD5AndSHA1.MD5AndSHA1(mUploadFile);
        fileDesc.key = mAesKey;
        fileDesc.iv = mAesIv;
        request.addHeader(fileDesc, (byte) 10);
        TiTransaction transaction = connection.createTransaction(request);
        transaction.setEvent(mCreateSessionEvent);
        transaction.sendRequest();
    }

    /**
     * Clears shared connector state for every instance, stopping the connector if one exists;
     * resetting sIsConnecting lets the next createConnector() open a new connection.
     */
    private void disposeConnection() {
        tracer.Debug("Dispose Connection");
        sConnectorLock.lock();
        sConnection = null;
        if (sConnector != null) {
            sConnector.stopConnect();
            sConnector = null;
        }
        sIsConnecting = false;
        sConnectorLock.unlock();
    }

    /**
     * Answers the challenge with a method-112 request whose header 12 holds the
     * SecurityUtils.calculateCredential result over user ID, token, server random and password,
     * passed through TiHelperHex.getBytes.
     */
    private void verificationServer(TiConnection connection, byte[] serverRandom) {
        TiRequest request = new TiRequest((byte) 112);
        String credential = SecurityUtils.calculateCredential(mUserId, mToken, serverRandom, mPassword);
        request.addHeader(new TiHeader((byte) 12, TiHelperHex.getBytes(credential)));
        TiTransaction transaction = connection.createTransaction(request);
        transaction.setEvent(mVerificationEvent);
        transaction.sendRequest();
    }

    /**
     * Starts the handshake: method 112 with the user ID, a fresh random client key kept in
     * sClientKey, and a 4-byte header of client type code, language code and two zero bytes.
     */
    private void challenge(TiConnection connection) {
        TiRequest request = new TiRequest((byte) 112);
        request.addHeader(new TiHeader((byte) 1, mUserId));
        sClientKey = SecurityUtils.generateRandomKey();
        request.addHeader(new TiHeader((byte) 7, sClientKey));
        byte[] clientTypeAndLanguage = new byte[]{sClientType.getCode(), sLanguage.getCode(), 0, 0};
        request.addHeader(new TiHeader((byte) 10, clientTypeAndLanguage));// 发送客户端、语言类型
        TiTransaction transaction = connection.createTransaction(request);
        transaction.setEvent(mChallengeEvent);
        transaction.sendRequest();
    }

    /**
     * 创建连接
     */
    private void createConnector(){
        ShowLogUtil.info("createConnector--->" + mUploadFile.getAbsolutePath());
        // Three cases under the lock: a connect already in progress does nothing, leaving this
        // callback queued for the verification event; an existing connection runs the connect
        // callback at once; otherwise a socket connect to address_dts starts.
        sConnectorLock.lock();
        try {
            ShowLogUtil.info("sIsConnecting--->" + sIsConnecting);
            if (!sIsConnecting) {
                if (sConnection != null) {
                    mCreateConnectCallback.onSuccess(null);
                } else {
                    sIsConnecting = true;
                    sConnector = sDTSSocket.connect(mNavigatorBean.address_dts, SOCKET_CONNECT_TIMEOUT, mSocketConnectEvent);
                }
            }
        } finally {
            sConnectorLock.unlock();
        }
    }

    /**
     * 上传文件
     *
     * @param uploadType 上传文件类型
     * @param messageId  获取到消息的Key
     * @param uploadFile 上传文件
     * @param callback   上传回调
     *
     */
    public void upload(UploadType uploadType, byte[] messageId, File uploadFile, Callback callback) {
        // A missing file fails at once with FileNotFoundException and queues nothing; with a null
        // callback the failure is silent.
        if (uploadFile == null || !uploadFile.exists()) {
            if (callback != null) {
                callback.onFailure(new FileNotFoundException());
            }
        } else {
            mUploadType = uploadType;
            mUploadFile = uploadFile;
            mCallback = callback;
            // A null callback becomes a no-op so later code can call mCallback without checks.
            if (callback == null) {
                mCallback = new Callback() {
                    @Override
                    public void onSuccess(UploadBack upload) {
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                };
            }
            // Both branches clear sIsConnecting and remove this callback from the queue before
            // acting; onSuccess reads the static sConnection published on connect.
            mCreateConnectCallback = new Callback() {
                @Override
                public void onSuccess(UploadBack upload) {
                    ShowLogUtil.info("onSuccess");
                    sConnectorLock.lock();
                    try {
                        sIsConnecting = false;
                    } finally {
                        sConnectorLock.unlock();
                    }
                    sPreWorkerList.remove(this);
                    createUploadSession(sConnection, messageId);
                }

                @Override
                public void onFailure(Exception e) {
                    ShowLogUtil.info("onFailure");
                    sConnectorLock.lock();
                    try {
                        sIsConnecting = false;
                    } finally {
                        sConnectorLock.unlock();
                    }
                    sPreWorkerList.remove(this);
                    mCallback.onFailure(e);
                }
            };
            // Queued before createConnector() so the verification event of whichever instance
            // opened the connection can release it.
            sPreWorkerList.add(mCreateConnectCallback);
            createConnector();
        }
    }

    /**
     * 上传头像
     *
     * @param file     上传文件
     * @param callback 上传回调
     */
    public void uploadHeadPortrait(File file, Callback callback) {
        // Passes a fresh random key as the message ID.
        upload(UploadType.HEAD_PORTRAIT, SecurityUtils.generateRandomKey(), file, callback);
    }
    /**
     * 上传群头像
     *
     * @param file     上传文件
     * @param callback 上传回调
     */
    public void uploadGroupHeadPortrait(File file, Callback callback) {
        upload(UploadType.GROUP_HEAD_PORTRAIT, SecurityUtils.generateRandomKey(), file, callback);
    }

    /**
     * 上传文件类型
     */
    public enum UploadType {
        /**
         * Codes are sent in header 11 of the create-session and begin requests; codes 5 and 6 are
         * unused here.
         */
        VOICE(1),
        IMAGE(2),
        VIDEO(3),
        FILE(4),
        PERSIST_FILE(7),

        HEAD_PORTRAIT(255),/* 头像(255) */
        GROUP_HEAD_PORTRAIT(254),/* 群头像(254) */
        ;
        private int mCode;

        UploadType(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Linear search over values(); an unmatched code such as 5 throws
         * IllegalArgumentException.
         */
        public static UploadType codeOf(int code) {
            for (UploadType type : UploadType.values()) {
                if (type.getCode() == code)
                    return type;
            }
            throw new IllegalArgumentException("Invalid code");
        }
    }

    /**
     * onSuccess receives SUCCESSFUL or EXIST with a FileDesc, or null for queued connect
     * callbacks; onFailure usually receives a bare Exception, and FileNotFoundException for a
     * missing file.
     */
    public interface Callback {
        void onSuccess(UploadBack upload);

        void onFailure(Exception e);

        /**
         * 上传进度
         */
        default void onProgress(long current, long total) {
        }
    }
}
