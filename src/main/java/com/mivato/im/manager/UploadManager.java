/*
 * Uploads local files to a server over one shared, authenticated socket connection, handling at
 * most one task per upload queue at a time. addTask places a Task in that queue's one-slot
 * blocking queue, and poll takes it on a fresh thread and passes it to upload. upload reuses the
 * connection if the same login authenticated it. Otherwise it connects, runs the challenge and
 * credential check, and then creates an upload session. Once the server returns a session id,
 * beginUpload registers the task; the server's method-4 requests then reach doUpload, which
 * streams the file in 16 KB chunks. The completion and failure handlers call poll, so the next
 * task of that queue starts.
 */
package com.mivato.im.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.mivato.db.DatabaseManager;
import com.mivato.im.bean.bo.FileDesc;
import com.mivato.im.bean.bo.UploadBack;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.im.db.ILoginInfoDao;
import com.mivato.im.enums.ClientType;
import com.mivato.im.enums.Language;
import com.mivato.im.enums.UploadQueueType;
import com.mivato.im.enums.UploadType;
import com.mivato.im.util.AESUtil;
import com.mivato.im.util.SecurityUtils;
import com.mivato.im.util.ShowLogUtil;
import com.mivato.im.util.TiMD5AndSHA1;
import com.brilerix.ticommon.ticonnection.TiConnection;
import com.brilerix.ticommon.ticonnection.TiConnector;
import com.brilerix.ticommon.ticonnection.TiEventSocketConnect;
import com.brilerix.ticommon.ticonnection.TiSocketConnector;
import com.brilerix.ticommon.timessage.TiHeader;
import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.titransaction.TiEventTransaction;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.titransaction.TiTransactionReceived;
import com.brilerix.ticommon.tiutil.TiHelperDigest;
import com.brilerix.ticommon.tiutil.TiHelperHex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeoutException;

/**
 * An enum with one constant, so every caller shares the fields below through SINGLETON. init must
 * run before the first upload, because createConnection throws while no Context is set.
 */
public enum UploadManager {

    SINGLETON;
    /** 创建上传会话请求 */
    private static final byte CREATE_SESSION = 0x01;
    /** 开始上传 */
    private static final byte BEGIN_UPLOAD = 0x02;
    /** 上传完成 */
    private static final byte UPLOAD_COMPLETE = 0x03;
    /** 取消上传 */
    private static final byte UPLOAD_CANCEL = 0x04;
    /** 连接超时 */
    private static final int SOCKET_TIMEOUT = 30;
    /** 连接线程池大小 */
    private static final int SOCKET_THREAD_POOL_SIZE = 5;
    /** 缓冲区大小 */
    private static final int SOCKET_BUFFER_SIZE = 32 * 1024;

    /**
     * A single static connector is shared by every connection attempt, built from the pool size,
     * buffer size and timeout constants above.
     */
    private final static TiSocketConnector TI_SOCKET_CONNECTOR = new TiSocketConnector(
            SOCKET_THREAD_POOL_SIZE, SOCKET_BUFFER_SIZE, SOCKET_TIMEOUT);

    /**
     * Set only by init. createConnection uses it to read the server address from shared
     * preferences.
     */
    private Context mContext;
    /**
     * Loaded lazily from the "navigator_release" preferences on the first connect and never
     * reloaded while non-null, so a later change to the stored address is not picked up.
     */
    private NavigatorBean mNavigatorBean;
    /**
     * The login that authenticated the current connection. upload compares it with the first
     * stored login row to decide whether the connection can be reused.
     */
    private LoginInfoBean mLoginInfoBean;
    /** dts连接器 */
    private TiConnector mTiConnector;
    /** dts连接 */
    private TiConnection mTiConnection;
    /** 本地客户端类型 */
    private ClientType mClientType = ClientType.CLIENT_ANDROID_WITHOUT_GCM;
    /** 本地支持语言 */
    private Language mLanguage = Language.CN;

    /**
     * Source of the ILoginInfoDao that upload and challenge read the login row from.
     */
    private DatabaseManager mDatabaseManager;

    /**
     * 键值对：sessionId + 对应的task
     */
    private final SparseArray<Task> mTaskSparseArray = new SparseArray<>();
    /**
     * 键值对：上传任务队列 + 队列对应的阻塞队列
     */
    private final Map<UploadQueueType, BlockingQueue<Task>> mBlockingQueueMap = new HashMap<>();
    /**
     * 键值对：上传任务队列 + 队列对应的信号量
     */
    private final Map<UploadQueueType, Semaphore> mSemaphoreMap = new HashMap<>();
    /**
     * One queue makes the dts connection at a time; the others wait here and then use it.
     */
    private final Semaphore mConnectSemaphore = new Semaphore(1);

    /**
     * Installed on the connection only after checkCredential succeeds, so server requests arrive
     * here only on an authenticated connection.
     */
    private final TiTransactionReceived mTiTransactionReceived = new TiTransactionReceived() {
        @Override
        public void transactionCreated(TiConnection tiConnection, TiTransaction tiTransaction) {
            // 监听服务器要求上传文件指令
            TiRequest tiRequest = tiTransaction.getRequest();
            // Method 4 is the server asking the client to send the file data for a session created
            // earlier by beginUpload.
            if (tiRequest.getMethod() == 4) {
                // SESSION_ID
                final int key = tiRequest.getHeader((byte) 7).getInt();

                ShowLogUtil.info("Server send data 2 let client upload file, sessionId : " + key + ".");

                // An unknown session id gives a null task, and doUpload then returns without
                // sending anything.
                doUpload(tiTransaction, mTaskSparseArray.get(key));
            }
        }

        @Override
        public void disconnected(TiConnection tiConnection) {
            ShowLogUtil.info("disconnected");
            // Dropping the shared connection here makes the next upload call start a full
            // handshake again.
            disconnect();
        }
    };

    /**
     * Only stores the values. It opens no connection and does not reset an existing one.
     */
    public void init(final Context context, final ClientType clientType, final Language language,
                     final DatabaseManager databaseManager) {
        mContext = context;
        mClientType = clientType;
        mLanguage = language;
        mDatabaseManager = databaseManager;
    }

    /**
     * 单个上传
     */
    private void upload(Task task) {
        // The permit stays held through the whole connect, challenge and credential exchange.
        // Whichever callback ends that handshake releases it, so two queues never build
        // connections at the same time.
        mConnectSemaphore.acquireUninterruptibly();
        LoginInfoBean current = mDatabaseManager.getDao(ILoginInfoDao.class).selectFirst();
        // A connection challenged under an earlier login is closed and made again under this one.
        if (mTiConnection != null && mTiConnection.isConnected() && current != null && mLoginInfoBean != null
                && current.id == mLoginInfoBean.id && Arrays.equals(current.Token, mLoginInfoBean.Token)) {
            // No handshake is needed, so the permit is returned at once before the session request
            // goes out.
            mConnectSemaphore.release();
            createUploadSession(task);
        } else {
            disconnect();
            // Set before connecting so challenge and checkCredential sign with this login. It may
            // be null when no login row exists, and challenge then queries again.
            mLoginInfoBean = current;
            createConnection(task);
        }
    }

    private void createConnection(final Task task) {
        if (mContext == null) throw new IllegalStateException("Please init.");

        if (mNavigatorBean == null) {
            // If the "dtsAddress" key is absent, the address is null and the connect attempt takes
            // the connector's failure path.
            final SharedPreferences release = mContext.getSharedPreferences("navigator_release", Context.MODE_PRIVATE);
            mNavigatorBean = new NavigatorBean();
            mNavigatorBean.address_dts = release.getString("dtsAddress", null);
        }

        // Returns without starting a handshake or a session when a connection is already live.
        if (mTiConnection != null && mTiConnection.isConnected()) {
            ShowLogUtil.info("Dts socket already connect.");
            return;
        }
        // Clears any earlier connector and connection so only one attempt is pending at a time.
        disconnect();
        // Connecting is asynchronous. The task continues in connected, or ends in connectFailed,
        // on the connector's threads.
        mTiConnector = TI_SOCKET_CONNECTOR.connect(mNavigatorBean.address_dts,
                new TiEventSocketConnect() {
                    @Override
                    public void connected(TiConnection tiConnection) {
                        ShowLogUtil.info("connected");
                        challenge(tiConnection, task);
                    }

                    @Override
                    public void connectFailed() {
                        ShowLogUtil.info("connect failed");
                        // A failed connect ends this task, starts the next task of its queue and
                        // frees the connect permit for other queues.
                        if (task.callback != null) {
                            task.callback.onFailure(new Exception("Connect failure."));
                        }
                        closeStream(task);
                        poll(task.uploadQueueType);
                        mConnectSemaphore.release();
                    }
                });

    }

    /**
     * Sends the method-112 challenge with the user id, a fresh client random key and four bytes of
     * client info: client type code, language code and two zero bytes.
     */
    private void challenge(TiConnection tiConnection, final Task task) {
        TiRequest tiRequest = null;
        if (mLoginInfoBean == null) {
            mLoginInfoBean = mDatabaseManager.getDao(ILoginInfoDao.class).selectFirst();
        }
        // 挑战
        tiRequest = new TiRequest((byte) 112);

        // USER_ID
        TiHeader userId = new TiHeader((byte) 1, mLoginInfoBean.id);
        tiRequest.addHeader(userId);
        // RANDOM_KEY
        byte[] randomKey = SecurityUtils.generateRandomKey();
        // The client key stays in the request, so the response handler can read it back and check
        // the server's proof in checkCredential.
        TiHeader header07 = new TiHeader((byte) 7, randomKey);
        tiRequest.addHeader(header07);
        // CLIENT_INFO
        byte[] clientinfo = new byte[]{
                mClientType.getCode(),
                mLanguage.getCode(), 0, 0};
        TiHeader clientInfo = new TiHeader((byte) 10, clientinfo);
        tiRequest.addHeader(clientInfo);

        TiTransaction tiTransaction = tiConnection.createTransaction(tiRequest);
        final TiConnection finalTiConnection = tiConnection;
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction tiTransaction, TiResponse tiResponse) {
                // Any response code other than -16, which the code marks as OK, ends the task.
                // Only the raw connection is closed, because it has not yet become mTiConnection.
                ShowLogUtil.info("The response code of challenge : " + tiResponse.getResponseCode() + ".");

                // OK
                if (tiResponse.getResponseCode() != -16) {
                    if (task.callback != null) {
                        task.callback.onFailure(new Exception("Challenge failure."));
                    }
                    closeStream(task);
                    poll(task.uploadQueueType);
                    closeQuietly(finalTiConnection);
                    mConnectSemaphore.release();
                    return;
                }

                // Header 7 of the reply carries the server's random key. The client signs it, and
                // the server must sign the client's key.
                final byte[] clientRandomKey = tiTransaction.getRequest().getHeader((byte) 7).getValue();
                final byte[] serverRandomKey = tiResponse.getHeader((byte) 7).getValue();

                checkCredential(finalTiConnection, clientRandomKey, serverRandomKey, task);
            }

            @Override
            public void timeOut(TiTransaction tiTransaction) {
                ShowLogUtil.info("Challenge timeOut.");
                if (task.callback != null) {
                    task.callback.onFailure(new TimeoutException());
                }
                closeStream(task);
                poll(task.uploadQueueType);
                disconnect();
                closeQuietly(finalTiConnection);
                mConnectSemaphore.release();
            }
        });
        tiTransaction.sendRequest();
    }

    /**
     * Builds the TOKEN header, 32 bytes: md5(user id as 8 bytes, Token, server key), then the
     * stored Password. The 40-byte buffer leaves 32 bytes for Token plus server key; more raises
     * BufferOverflowException, and fewer leaves zero bytes in the hashed input.
     */
    private void checkCredential(final TiConnection tiConnection,
                                 final byte[] clientRandomKey,
                                 final byte[] serverRandomKey,
                                 final Task task) {
        TiRequest tiRequest = null;
        // 校验凭证
        tiRequest = new TiRequest((byte) 112);
        // TOKEN
        ByteBuffer byteBuffer24 = ByteBuffer.allocate(24 + 16);
        byteBuffer24.putLong(mLoginInfoBean.id);
        byteBuffer24.put(mLoginInfoBean.Token);
        byteBuffer24.put(serverRandomKey);
        byte[] credential = TiHelperDigest.md5(byteBuffer24.array());
        // PASSWORD
        byte[] password = mLoginInfoBean.Password;
        // 16 bytes of md5 plus the password must fit in 32 bytes, so a Password over 16 bytes
        // overflows this buffer.
        ByteBuffer byteBuffer = ByteBuffer.allocate(32);
        byteBuffer.put(credential);
        byteBuffer.put(password);
        TiHeader token = new TiHeader((byte) 12, byteBuffer.array());
        tiRequest.addHeader(token);

        TiTransaction tiTransaction = tiConnection.createTransaction(tiRequest);
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction,
                                         TiResponse response) {
                ShowLogUtil.info("The response code of check credential : " + response.getResponseCode() + ".");

                // OK
                if (response.getResponseCode() != -16) {
                    if (task.callback != null) {
                        task.callback.onFailure(new Exception("Check credential failure."));
                    }
                    closeStream(task);
                    poll(task.uploadQueueType);
                    disconnect();
                    closeQuietly(tiConnection);
                    mConnectSemaphore.release();
                    return;
                }

                // TOKEN
                byte[] token = response
                        .getHeader((byte) 12, new byte[0]);
                // A missing header gives an empty array, which copyOfRange pads with zeros, so a
                // short token is compared as zero-filled bytes.
                byte[] credential = Arrays.copyOfRange(token, 0,
                        16);
                byte[] password = TiHelperDigest.md5(Arrays
                        .copyOfRange(token, 16, 32));

                // The server must return md5(id, Token, client key), proving it used the key this
                // client sent in the challenge.
                ByteBuffer byteBuffer = ByteBuffer.allocate(24 + 16);
                byteBuffer.putLong(mLoginInfoBean.id);
                byteBuffer.put(mLoginInfoBean.Token);
                byteBuffer.put(clientRandomKey);
                byte[] success = TiHelperDigest
                        .md5(byteBuffer.array());

                // 双重md5
                byte[] stringToBeHash = TiHelperDigest
                        .md5(mLoginInfoBean.Password);
                // The server's second half is hashed once more here and must equal
                // md5(md5(Password)), so the server proves it knows md5 of the password.
                byte[] success2 = TiHelperDigest
                        .md5(stringToBeHash);

                if (Arrays.equals(credential, success)
                        && Arrays.equals(password, success2)) {
                    ShowLogUtil.info("CheckCredential success.");
                    // The checked connection becomes the shared one and gets the listener, so
                    // server data requests now reach doUpload. The permit is released before the
                    // session request goes out.
                    mTiConnection = tiConnection;
                    mTiConnection.setEvent(mTiTransactionReceived);
                    mConnectSemaphore.release();
                    createUploadSession(task);
                } else {
                    ShowLogUtil.info("CheckCredential failure.");
                    if (task.callback != null) {
                        task.callback.onFailure(new Exception("Check credential failure."));
                    }
                    closeStream(task);
                    poll(task.uploadQueueType);
                    disconnect();
                    closeQuietly(tiConnection);
                    mConnectSemaphore.release();
                }
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                ShowLogUtil.info("Check credential timeOut.");
                if (task.callback != null) {
                    task.callback.onFailure(new TimeoutException());
                }
                closeStream(task);
                poll(task.uploadQueueType);
                disconnect();
                closeQuietly(tiConnection);
                mConnectSemaphore.release();
            }
        });
        tiTransaction.sendRequest();
    }

    /**
     * 创建上传会话
     */
    private void createUploadSession(final Task task) {
        // Method 4 with OPERATION 1 creates a session keyed by the task's string uid. The server
        // replies with its own numeric session id, and that id is used for every later request.
        TiRequest tiRequest = new TiRequest((byte) 4);
        // OPERATION: 创建上传会话
        tiRequest.addHeader(new TiHeader((byte) 16, 1));
        // SESSION_ID
        tiRequest.addHeader(new TiHeader((byte) 7, task.uid));
        // UPLOAD_TYPE
        tiRequest.addHeader(new TiHeader((byte) 11, task.uploadType.getCode()));
        // FILE_DESC
        tiRequest.addHeader(task.fileDesc, (byte) 10);
        // transaction
        TiTransaction tiTransaction = mTiConnection.createTransaction(tiRequest);
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction,
                                         TiResponse response) {
                // -16 goes on to beginUpload. -2 means the file already exists and is reported
                // through onSuccess with the server's FileDesc. -14 means an upload for it is
                // already running. Any other code fails the task.
                if (-16 == response.getResponseCode()) {
                    // success
                    final int sessionId = response.getHeader((byte) 7).getInt();
                    ShowLogUtil.info("Create upload session success, sessionId : " + sessionId
                            + ", task :" + task + ".");
                    beginUpload(task, sessionId);
                } else if (-2 == response.getResponseCode()) {
                    // exist
                    final FileDesc fileDesc = response
                            .getHeader((byte) 10).getObject(FileDesc.class);
                    ShowLogUtil.info("The file to be upload already exists, fileDesc : " + fileDesc + ".");
                    if (task.callback != null) {
                        task.callback.onSuccess(new UploadBack(UploadBack.Status.EXIST, fileDesc));
                    }
                    closeStream(task);
                    poll(task.uploadQueueType);
                } else if (-14 == response.getResponseCode()) {
                    // uploading
                    final int sessionId = response.getHeader((byte) 7).getInt();
                    ShowLogUtil.info("The file to be upload already uploading, sessionId : " + sessionId + ".");
                    if (task.callback != null) {
                        task.callback.onFailure(new Exception("The file to be upload already uploading, key : "
                                + sessionId + "."));
                    }
                    closeStream(task);
                    poll(task.uploadQueueType);
                } else {
                    ShowLogUtil.info("Create upload session failure, task :" + task + ".");
                    // other
                    if (task.callback != null) {
                        task.callback.onFailure(new Exception("Create upload session failure, task :" + task + "."));
                    }
                    closeStream(task);
                    poll(task.uploadQueueType);
                }
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                if (task.callback != null) {
                    task.callback.onFailure(new TimeoutException());
                }
                closeStream(task);
                poll(task.uploadQueueType);
            }
        });

        tiTransaction.sendRequest();
    }

    /**
     * 开始上传
     */
    private void beginUpload(final Task task, final int sessionId) {
        // The task is registered before the request is sent, so the server's data request can
        // already find it in transactionCreated.
        mTaskSparseArray.put(sessionId, task);
        // OPERATION 2 starts the transfer. This transaction may receive several -13 PENDING
        // replies and then a final -16.
        TiRequest tiRequest = new TiRequest((byte) 4);
        // SESSION_ID
        tiRequest.addHeader(new TiHeader((byte) 7, sessionId));
        // OPERATION: 开始上传
        tiRequest.addHeader(new TiHeader((byte) 16, 2));
        // UPLOAD_TYPE
        tiRequest.addHeader(new TiHeader((byte) 11, task.uploadType.getCode()));

        TiTransaction tiTransaction = mTiConnection.createTransaction(tiRequest);
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction,
                                         TiResponse response) {
                // PENDING
                if (response.getResponseCode() == -13) {
                    // OFFSET
                    final long offset = response.getHeader((byte) 9).getLong();
                    // Each PENDING reply returns one permit to the queue semaphore that doUpload
                    // takes per chunk. With 10 permits, the 11th unacknowledged chunk blocks its
                    // sender until a reply arrives.
                    final Semaphore semaphore = mSemaphoreMap.get(task.uploadQueueType);
                    semaphore.release();
                    ShowLogUtil.info("Server has been processed data, send pending 2 client"
                            + ", current length : " + offset
                            + ", available permits of semaphore : " + semaphore.availablePermits() + ".");
                } else if (response.getResponseCode() == -16) {
                    ShowLogUtil.info("Server received response with ok when upload file complete, now send upload file complete request.");
                    // -16 here means the server holds all the data, so the session is closed with
                    // OPERATION 3.
                    uploadComplete(sessionId);
                } else {
                    if (task.callback != null) {
                        task.callback.onFailure(new Exception("Begin upload failure, task :" + task + "."));
                    }
                    closeStream(task);
                    poll(task.uploadQueueType);
                    // Unregistering stops any later server request for this session from reaching
                    // the chunk-sending branch.
                    mTaskSparseArray.remove(sessionId);
                }
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                if (task.callback != null) {
                    task.callback.onFailure(new TimeoutException());
                }
                closeStream(task);
                poll(task.uploadQueueType);
            }
        });
        tiTransaction.sendRequest();
    }

    /**
     * 客户端向服务器发送文件
     */
    private void doUpload(final TiTransaction tiTransaction, final Task task) {
        // A task no longer registered, for example after removeTask, has its session cancelled
        // with the id from the request's header 7. A null task just returns.
        final int i = mTaskSparseArray.indexOfValue(task);
        if (i == -1) {
            if (task != null) {
                cancelUpload(task, tiTransaction.getRequest().getHeader((byte) 7).getInt());
                closeStream(task);
                poll(task.uploadQueueType);
            }
            return;
        }

        final Semaphore semaphore = mSemaphoreMap.get(task.uploadQueueType);
        ShowLogUtil.info("Do upload, available permits of semaphore : " + semaphore.availablePermits() + ".");
        try {
            // Blocks the calling thread when the queue's permits are used up, until beginUpload's
            // handler receives a PENDING reply.
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            if (task.callback != null) {
                task.callback.onFailure(e);
            }
            closeStream(task);
            poll(task.uploadQueueType);
            return;
        }
        // Each chunk goes back as a -13 response on the server's own transaction. The end of the
        // data is marked by a -16 response from completeRunnable.
        final TiResponse uploadResponse = new TiResponse(
                tiTransaction.getRequest(), (byte) -13);

        final byte[] sendByte = new byte[1024 * 16];
        // Runs after the final chunk is sent. It closes the file and sends -16 on the same
        // transaction to end the data.
        Runnable completeRunnable = () -> {
            // upload complete.
            try {
                task.fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            TiResponse uploadCompleteResponse = new TiResponse(
                    tiTransaction.getRequest(), (byte) -16);
            tiTransaction.sendResponse(uploadCompleteResponse);
        };
        // After a middle chunk is sent, the next call reuses the same transaction and takes
        // another permit.
        Runnable nextChunkRunnable = () -> doUpload(tiTransaction, task);
        Runnable failedRunnable = () -> {
            if (task.callback != null) {
                task.callback.onFailure(new Exception());
            }
            closeStream(task);
            poll(task.uploadQueueType);
        };

        Runnable sentRunnable;

        try {
            // available() is treated as the bytes left. For a 40000-byte file, 16384 and 16384 are
            // sent as update chunks, then 7232 goes through finish. An empty file sends one
            // zero-length finish chunk and completes.
            final int available = task.fileInputStream.available();
            if (available <= 1024 * 16) {
                // 上传头像文件不需要加密
                byte[] data = new byte[available];
                task.fileInputStream.read(data);
                // Head portraits are sent unencrypted, which matches Task creating no key, iv or
                // AESUtil for those two types.
                if (task.uploadType == UploadType.HEAD_PORTRAIT || task.uploadType == UploadType.GROUP_HEAD_PORTRAIT) {
                    uploadResponse.setBody(data);
                } else {
                    uploadResponse.setBody(task.aesUtil.finish(data));
                }
                sentRunnable = completeRunnable;
            } else {
                // A middle chunk always fills the whole 16384-byte buffer, because more than that
                // amount is available.
                task.fileInputStream.read(sendByte);
                if (task.uploadType == UploadType.HEAD_PORTRAIT || task.uploadType == UploadType.GROUP_HEAD_PORTRAIT) {
                    uploadResponse.setBody(sendByte);
                } else {
                    uploadResponse.setBody(task.aesUtil.update(sendByte));
                }

                sentRunnable = nextChunkRunnable;
            }
            // offset
            long offset = task.fileDesc.size - task.fileInputStream.available();
            final long len = task.fileDesc.size;
            // Progress counts bytes read, not bytes the server acknowledged. After the first chunk
            // of a 40000-byte file, onProgress receives 16384 and 40000.
            if (task.callback != null) {
                ShowLogUtil.info("Current len : " + offset + ", Total len : " + len + ".");
                task.callback.onProgress(offset, len);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (task.callback != null) {
                task.callback.onFailure(new Exception("Check credential failure."));
            }
            closeStream(task);
            poll(task.uploadQueueType);
            return;
        }

        // The follow-up runs only once sending has finished, so chunks go out one after another,
        // never in parallel.
        tiTransaction.sendResponse(uploadResponse, sentRunnable, failedRunnable);
    }

    /**
     * 上传完成请求
     */
    private void uploadComplete(final int sessionId) {
        // The task is looked up by the server's session id. The response handler polls the next
        // task and unregisters this one whatever the result.
        final Task task = mTaskSparseArray.get(sessionId);
        TiRequest tiRequest = new TiRequest((byte) 4);
        // SESSION_ID
        tiRequest.addHeader(new TiHeader((byte) 7, sessionId));
        // OPERATION: 上传完成
        tiRequest.addHeader(new TiHeader((byte) 16, 3));

        // OPERATION 3 asks the server to finish the session. A -16 reply carries the final
        // FileDesc in header 10.
        TiTransaction tiTransaction = mTiConnection.createTransaction(tiRequest);
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction,
                                         TiResponse response) {
                if (response.getResponseCode() == -16) {
                    // 上传成功
                    final FileDesc fileDesc = response
                            .getHeader((byte) 10).getObject(FileDesc.class);
                    ShowLogUtil.info("Upload complete, fileDesc--->" + fileDesc);
                    if (task.callback != null) {
                        task.callback.onSuccess(new UploadBack(UploadBack.Status.SUCCESSFUL, fileDesc));
                    }
                } else {
                    // 上传失败
                    if (task.callback != null) {
                        task.callback.onFailure(new Exception("Upload was cancelled."));
                    }
                }
                poll(task.uploadQueueType);
                mTaskSparseArray.remove(sessionId);
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                if (task.callback != null) {
                    task.callback.onFailure(new TimeoutException());
                }
                poll(task.uploadQueueType);
                mTaskSparseArray.remove(sessionId);
            }
        });

        tiTransaction.sendRequest();
    }

    /**
     * 取消上传
     */
    private void cancelUpload(Task task, final int sessionID) {
        // Sends OPERATION 4 for the session. Only a -16 reply reaches the callback as a
        // cancellation, and a timeout is ignored.
        TiRequest tiRequest = new TiRequest((byte) 4);
        // SESSION_ID
        tiRequest.addHeader(new TiHeader((byte) 7, sessionID));
        // OPERATION: 取消上传
        tiRequest.addHeader(new TiHeader((byte) 16, 4));

        TiTransaction tiTransaction = mTiConnection.createTransaction(tiRequest);
        tiTransaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(
                    TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -16) {
                    // 上传已取消
                    if (task.callback != null) {
                        task.callback.onFailure(new Exception("Upload was cancelled."));
                    }
                }
            }

            @Override
            public void timeOut(TiTransaction transaction) {
            }
        });

        tiTransaction.sendRequest();
    }

    /**
     * Stops any pending connect and closes the shared connection. Exceptions are swallowed so
     * failure paths can always call it.
     */
    private void disconnect() {
        try {
            if (mTiConnector != null) {
                mTiConnector.stopConnect();
                mTiConnector = null;
            }
            if (mTiConnection != null) {
                // The listener is detached before closing, so later events from this connection no
                // longer reach doUpload or disconnect.
                mTiConnection.setEvent(null);
                mTiConnection.close();
                mTiConnection = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes a connection still being authenticated, which is not yet stored in mTiConnection.
     */
    private void closeQuietly(TiConnection tiConnection) {
        try {
            tiConnection.close();
        } catch (Exception e) {
        }
    }

    /**
     * Closing an already closed FileInputStream does nothing, so paths that reach here after
     * completeRunnable closed the stream do no harm.
     */
    private void closeStream(Task task) {
        try {
            task.fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts one thread that blocks until the queue holds a task and then runs upload on
     * that thread. A new take happens only when the previous task ends, which keeps each queue to
     * one task at a time.
     */
    private void poll(final UploadQueueType uploadQueueType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BlockingQueue<Task> blockingQueue = mBlockingQueueMap.get(uploadQueueType);
                Task take = null;
                try {
                    // If interrupted, take stays null and no upload starts, so this queue stops
                    // until another poll call.
                    take = blockingQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                ShowLogUtil.info("Take upload task success, task : " + take + ".");

                if (take != null) {
                    upload(take);
                }
            }
        }).start();
    }

    /**
     * The first task of a queue type creates that queue's one-slot queue, its 10-permit chunk
     * semaphore and the first poll thread.
     */
    public void addTask(Task task) {
        if (mBlockingQueueMap.get(task.uploadQueueType) == null) {
            final BlockingQueue<Task> blockingQueue = new ArrayBlockingQueue<Task>(1);
            mBlockingQueueMap.put(task.uploadQueueType, blockingQueue);
            mSemaphoreMap.put(task.uploadQueueType, new Semaphore(10));

            poll(task.uploadQueueType);
        }

        // put blocks while the single slot is full, so every extra task holds a waiting thread.
        // ArrayBlockingQueue is not fair by default, so waiting tasks may enter in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BlockingQueue<Task> blockingQueue = mBlockingQueueMap.get(task.uploadQueueType);
                    if (blockingQueue == null) {
                        blockingQueue = new ArrayBlockingQueue<>(1);
                        mBlockingQueueMap.put(task.uploadQueueType, blockingQueue);
                    }
                    blockingQueue.put(task);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only unregisters the task. The next server data request for it then goes to doUpload's
     * cancel branch, and a chunk already being sent is not stopped.
     */
    public void removeTask(Task task) {

        final int i = mTaskSparseArray.indexOfValue(task);
        if (i != -1) {
            mTaskSparseArray.removeAt(i);
        }
    }

    /**
     * One file upload. The constructor reads the file's metadata, computes its signature and opens
     * the stream at once, and the stream stays open until closeStream or completeRunnable closes
     * it.
     */
    public static class Task {
        /** 文件描述 */
        private final FileDesc fileDesc;
        /** 文件唯一标识 */
        private final String uid;
        /** 文件上传类型 */
        private final UploadType uploadType;
        /** 上传任务队列 */
        private final UploadQueueType uploadQueueType;
        /** 上传文件可读流 */
        private final FileInputStream fileInputStream;
        /** 加密实体类 */
        private AESUtil aesUtil;
        /** 上传文件回调 */
        private Callback callback;

        public Task(UploadQueueType uploadQueueType, final UploadType uploadType, final String path) throws Exception {
            // Without a given uid, a random key in hex is used as the session key sent with the
            // create-session request.
            this(uploadQueueType, uploadType, path, TiHelperHex.getHexString(TiHelperDigest.getRandomKey()));
        }

        public Task(UploadQueueType uploadQueueType, final UploadType uploadType, final String path, final String uid) throws Exception {
            this.uploadQueueType = uploadQueueType;
            this.uploadType = uploadType;
            final File file = new File(path);
            this.fileDesc = new FileDesc();
            this.fileDesc.name = file.getName();
            // The size is taken once here. Progress and offsets are measured against it, not
            // against the file's current length.
            this.fileDesc.size = file.length();
            this.fileDesc.signature = TiMD5AndSHA1.MD5AndSHA1(file);
            this.uid = uid;
            this.fileInputStream = new FileInputStream(file);

            // 文件key和iv
            if (uploadType != UploadType.HEAD_PORTRAIT && uploadType != UploadType.GROUP_HEAD_PORTRAIT) {
                this.fileDesc.key = TiHelperDigest.getRandomKey();
                this.fileDesc.iv = TiHelperDigest.getRandomKey();
                aesUtil = AESUtil.getEncrypt(this.fileDesc.key, this.fileDesc.iv);
            }
        }

        @Override
        public String toString() {
            return "Task{" +
                    "mFileDesc=" + fileDesc +
                    ", mUid='" + uid + '\'' +
                    ", mUploadType=" + uploadType +
                    '}';
        }

        /**
         * The callback is optional because every call site checks for null. It must be set before
         * addTask for the task's results to be received.
         */
        public void setCallback(Callback callback) {
            this.callback = callback;
        }


    }

    /**
     * onSuccess reports SUCCESSFUL or EXIST. onFailure covers connection, authentication, session,
     * timeout and cancellation errors.
     */
    public interface Callback {

        void onSuccess(UploadBack uploadBack);

        void onFailure(Exception e);

        /**
         * Called before each chunk is sent, with bytes read so far and the file size. It does
         * nothing unless overridden.
         */
        default void onProgress(long currentLen, long totalLen) {

        }
    }

}
