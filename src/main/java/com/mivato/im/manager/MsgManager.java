/*
 * Runs the outgoing-message path of the IM service and keeps the local message and conversation
 * tables in step with it, through the IMsgManager.Stub binder interface. sendMsg stores a message
 * as SENDING and uploads any voice, image, video or link-thumbnail files first, blocking on
 * UploadManager. It writes the returned file details back into the message description, then hands
 * the message to doSend, which sends it over the service's Ti connection and records SUCCESS or
 * FAILED when a response or timeout arrives. Recall requests skip storage and go through recall,
 * which reports only to the caller's listener and rewrites the recalled original. In this class
 * every row write goes through onInsert or onUpdate: each runs inside a database transaction,
 * refreshes the conversation's do-not-disturb flag, unread count and at-me flag, then notifies the
 * service's listeners. Both are synchronized, so concurrent writers are serialized on this
 * instance.
 */
package com.mivato.im.manager;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivato.db.DatabaseManager;
import com.mivato.im.IMService;
import com.mivato.im.R;
import com.mivato.im.bean.bo.ImageExtendDesc;
import com.mivato.im.bean.bo.URLExtendDesc;
import com.mivato.im.bean.bo.UploadBack;
import com.mivato.im.bean.bo.VideoExtendDesc;
import com.mivato.im.bean.bo.VoiceExtendDesc;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.callback.OnSendMsgListener;
import com.mivato.im.db.IConversationDao;
import com.mivato.im.db.IGroupChatDao;
import com.mivato.im.db.IMsgDao;
import com.mivato.im.db.IUserDao;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.MsgStatus;
import com.mivato.im.enums.MsgType;
import com.mivato.im.enums.UploadQueueType;
import com.mivato.im.enums.UploadType;
import com.mivato.im.util.MsgFactory;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.titransaction.TiEventTransaction;
import com.brilerix.ticommon.titransaction.TiTransaction;
import com.brilerix.ticommon.tiutil.TiObjectConverter;

import java.util.concurrent.CountDownLatch;

public class MsgManager extends IMsgManager.Stub {
    private final IMsgDao mMsgDao;
    private final IConversationDao mConversationDao;
    private final IUserDao mUserDao;
    private final IGroupChatDao mGroupChatDao;
    private final IMService mIMService;
    /**
     * Kept alongside the DAOs because onInsert and onUpdate begin, mark and end their transactions
     * through it; the four DAOs are fetched once in the constructor and reused by every call.
     */
    private final DatabaseManager mDatabaseManager;

    public MsgManager(IMService service, DatabaseManager databaseManager) {
        mIMService = service;
        mDatabaseManager = databaseManager;
        mMsgDao = databaseManager.getDao(IMsgDao.class);
        mConversationDao = databaseManager.getDao(IConversationDao.class);
        mUserDao = databaseManager.getDao(IUserDao.class);
        mGroupChatDao = databaseManager.getDao(IGroupChatDao.class);
    }

    /**
     * Stamps the current user as sender and SENDING as status, then stores the message as a sent
     * one; a bean with an empty uid or an already stored uid comes back unchanged and nothing is
     * written.
     */
    @Override
    public MsgBean insertMsg(MsgBean msgBean) throws RemoteException {
        msgBean.setFromId(mIMService.getUserId_2());
        msgBean.setStatus(MsgStatus.SENDING);
        return onInsert(msgBean, true);
    }

    /**
     * The status set here is what the request and the stored row carry until an upload, a send or
     * a response changes it.
     */
    @Override
    public void sendMsg(MsgBean msgBean, boolean isInsert, OnSendMsgListener onSendMsgListener) throws RemoteException {
        msgBean.setFromId(mIMService.getUserId_2());
        msgBean.setStatus(MsgStatus.SENDING);
        // Recall requests are sent without touching the database, and their outcome reaches only
        // the listener passed in.
        if (msgBean.getContentType() == MsgContentType.RECALL) {
            //撤回不用插入
            recall(msgBean, onSendMsgListener);
            return;
        }

        // With isInsert true the method goes on only when a row with this uid already exists, so
        // onInsert below then returns without writing. With isInsert false, onInsert stores the
        // row unless the uid is already present.
        if (isInsert) {
            if (mMsgDao.existsByUid(msgBean.getUid()) == 0) {
                return;
            }
        }
        onInsert(msgBean, true);
        // The listener sees the SENDING state before any upload starts; later outcomes reach the
        // service's message listener via onUpdate, not this listener.
        onSendMsgListener.onSending(msgBean);
        if (msgBean.getContentType() == MsgContentType.VOICE) {
            try {
                VoiceExtendDesc voiceExtendDesc = TiObjectConverter.getObject(VoiceExtendDesc.class, msgBean.getDescription());
                // The voice file is uploaded only while voice.uri is empty, so a message whose
                // upload already succeeded is sent straight away.
                if (TextUtils.isEmpty(voiceExtendDesc.voice.uri)) {
                    UploadBack uploadBack = uploadFile(UploadQueueType.VOICE, UploadType.VOICE, voiceExtendDesc.localPath, msgBean.getUid());
                    // A null result means the upload task reported failure: the message is stored
                    // as FAILED and nothing is sent.
                    if (uploadBack == null) {
                        msgBean.setStatus(MsgStatus.FAILED);
                        onUpdate(msgBean, true);
                        return;
                    } else {
                        // The uploaded file's signature, key, iv and uri are copied into the
                        // description, which is then reserialized, so both the sent request and
                        // the stored row carry the remote file.
                        voiceExtendDesc.voice.signature = uploadBack.fileDesc.signature;
                        voiceExtendDesc.voice.key = uploadBack.fileDesc.key;
                        voiceExtendDesc.voice.iv = uploadBack.fileDesc.iv;
                        voiceExtendDesc.voice.uri = uploadBack.fileDesc.uri;
                        msgBean.setDescription(TiObjectConverter.getBytes(voiceExtendDesc));
                    }
                }
                // doSend runs only when the row was actually updated. If onUpdate returns false
                // (empty uid or no conversation for toId), the message stays as stored.
                if (onUpdate(msgBean, true)) {
                    doSend(msgBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                msgBean.setStatus(MsgStatus.FAILED);
                onUpdate(msgBean, true);
            }

        } else if (msgBean.getContentType() == MsgContentType.IMG) {
            try {
                // Uploads run in the fixed order thumbnail, compressed, original, each blocking
                // until done. The description is reserialized after each success, so a failure
                // partway stores the uris already obtained. For example, if the compressed upload
                // fails after the thumbnail succeeded, a later sendMsg with that stored
                // description finds thumb.uri set and uploads only the compressed and original
                // images.
                ImageExtendDesc imageExtendDesc = TiObjectConverter.getObject(ImageExtendDesc.class, msgBean.getDescription());
                //先小图
                if (imageExtendDesc.thumb != null && TextUtils.isEmpty(imageExtendDesc.thumb.uri)) {
                    UploadBack uploadBack = uploadFile(UploadQueueType.IMG_OR_VIDEO, UploadType.IMG, imageExtendDesc.thumbLocalPath, msgBean.getUid());
                    if (uploadBack == null) {
                        msgBean.setStatus(MsgStatus.FAILED);
                        onUpdate(msgBean, true);
                        return;
                    } else {
                        imageExtendDesc.thumb.signature = uploadBack.fileDesc.signature;
                        imageExtendDesc.thumb.key = uploadBack.fileDesc.key;
                        imageExtendDesc.thumb.iv = uploadBack.fileDesc.iv;
                        imageExtendDesc.thumb.uri = uploadBack.fileDesc.uri;
                        msgBean.setDescription(TiObjectConverter.getBytes(imageExtendDesc));
                    }
                }
                //再大图
                if (imageExtendDesc.compressed != null && TextUtils.isEmpty(imageExtendDesc.compressed.uri)) {
                    UploadBack uploadBack = uploadFile(UploadQueueType.IMG_OR_VIDEO, UploadType.IMG, imageExtendDesc.compressedLocalPath, msgBean.getUid());
                    if (uploadBack == null) {
                        msgBean.setStatus(MsgStatus.FAILED);
                        onUpdate(msgBean, true);
                        return;
                    } else {
                        imageExtendDesc.compressed.signature = uploadBack.fileDesc.signature;
                        imageExtendDesc.compressed.key = uploadBack.fileDesc.key;
                        imageExtendDesc.compressed.iv = uploadBack.fileDesc.iv;
                        imageExtendDesc.compressed.uri = uploadBack.fileDesc.uri;
                        msgBean.setDescription(TiObjectConverter.getBytes(imageExtendDesc));
                    }
                }
                // The original is optional: it is uploaded only when it has a local path.
                // Otherwise its uri stays empty and the message is sent without it.
                if (imageExtendDesc.original != null && TextUtils.isEmpty(imageExtendDesc.original.uri)) {
                    if (!TextUtils.isEmpty(imageExtendDesc.originalLocalPath)) {
                        UploadBack uploadBack = uploadFile(UploadQueueType.IMG_OR_VIDEO, UploadType.IMG, imageExtendDesc.originalLocalPath, msgBean.getUid());
                        if (uploadBack == null) {
                            msgBean.setStatus(MsgStatus.FAILED);
                            onUpdate(msgBean, true);
                            return;
                        } else {
                            imageExtendDesc.original.signature = uploadBack.fileDesc.signature;
                            imageExtendDesc.original.key = uploadBack.fileDesc.key;
                            imageExtendDesc.original.iv = uploadBack.fileDesc.iv;
                            imageExtendDesc.original.uri = uploadBack.fileDesc.uri;
                            msgBean.setDescription(TiObjectConverter.getBytes(imageExtendDesc));
                        }
                    }
                }
                if (onUpdate(msgBean, true)) {
                    doSend(msgBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                msgBean.setStatus(MsgStatus.FAILED);
                onUpdate(msgBean, true);
            }
        } else if (msgBean.getContentType() == MsgContentType.VIDEO) {
            try {
                // Both the thumbnail and the video file are skipped when their local path is
                // empty. Both go on the IMG_OR_VIDEO queue with UploadType.VIDEO.
                VideoExtendDesc videoExtendDesc = TiObjectConverter.getObject(VideoExtendDesc.class, msgBean.getDescription());
                if (videoExtendDesc.thumb != null && TextUtils.isEmpty(videoExtendDesc.thumb.uri)) {
                    if (!TextUtils.isEmpty(videoExtendDesc.thumbLocalPath)) {
                        UploadBack uploadBack = uploadFile(UploadQueueType.IMG_OR_VIDEO, UploadType.VIDEO, videoExtendDesc.thumbLocalPath, msgBean.getUid());
                        if (uploadBack == null) {
                            msgBean.setStatus(MsgStatus.FAILED);
                            onUpdate(msgBean, true);
                            return;
                        } else {
                            videoExtendDesc.thumb.signature = uploadBack.fileDesc.signature;
                            videoExtendDesc.thumb.key = uploadBack.fileDesc.key;
                            videoExtendDesc.thumb.iv = uploadBack.fileDesc.iv;
                            videoExtendDesc.thumb.uri = uploadBack.fileDesc.uri;
                            msgBean.setDescription(TiObjectConverter.getBytes(videoExtendDesc));
                        }
                    }
                }
                if (videoExtendDesc.video != null && TextUtils.isEmpty(videoExtendDesc.video.uri)) {
                    if (!TextUtils.isEmpty(videoExtendDesc.videoLocalPath)) {
                        UploadBack uploadBack = uploadFile(UploadQueueType.IMG_OR_VIDEO, UploadType.VIDEO, videoExtendDesc.videoLocalPath, msgBean.getUid());
                        if (uploadBack == null) {
                            msgBean.setStatus(MsgStatus.FAILED);
                            onUpdate(msgBean, true);
                            return;
                        } else {
                            videoExtendDesc.video.signature = uploadBack.fileDesc.signature;
                            videoExtendDesc.video.key = uploadBack.fileDesc.key;
                            videoExtendDesc.video.iv = uploadBack.fileDesc.iv;
                            videoExtendDesc.video.uri = uploadBack.fileDesc.uri;
                            msgBean.setDescription(TiObjectConverter.getBytes(videoExtendDesc));
                        }
                    }
                }
                if (onUpdate(msgBean, true)) {
                    doSend(msgBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                msgBean.setStatus(MsgStatus.FAILED);
                onUpdate(msgBean, true);
            }
        } else if (msgBean.getContentType() == MsgContentType.URL) {
            try {
                // Link messages upload only a thumbnail image, and only when one is present and
                // not yet uploaded.
                URLExtendDesc urlExtendDesc = TiObjectConverter.getObject(URLExtendDesc.class, msgBean.getDescription());
                if (urlExtendDesc.thumb != null && TextUtils.isEmpty(urlExtendDesc.thumb.uri)) {
                    UploadBack uploadBack = uploadFile(UploadQueueType.IMG_OR_VIDEO, UploadType.IMG, urlExtendDesc.thumbLocalPath, msgBean.getUid());
                    if (uploadBack == null) {
                        msgBean.setStatus(MsgStatus.FAILED);
                        onUpdate(msgBean, true);
                        return;
                    } else {
                        urlExtendDesc.thumb.signature = uploadBack.fileDesc.signature;
                        urlExtendDesc.thumb.key = uploadBack.fileDesc.key;
                        urlExtendDesc.thumb.iv = uploadBack.fileDesc.iv;
                        urlExtendDesc.thumb.uri = uploadBack.fileDesc.uri;
                        msgBean.setDescription(TiObjectConverter.getBytes(urlExtendDesc));
                    }
                }
                if (onUpdate(msgBean, true)) {
                    doSend(msgBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                msgBean.setStatus(MsgStatus.FAILED);
                onUpdate(msgBean, true);
            }
        } else {
            // Other content types need no upload. The row written by onInsert stays SENDING until
            // doSend's failure paths or its response callback update it.
            doSend(msgBean);
        }
    }

    /**
     * Sends an already stored message and turns each outcome into a status written through
     * onUpdate. It records FAILED when disconnected, when no transaction is created, on timeout,
     * or on any response code other than -16, which is treated as success.
     */
    private void doSend(MsgBean msgBean) throws RemoteException {
        if (!mIMService.isConnected()) {
            //没有连接
            msgBean.setStatus(MsgStatus.FAILED);
            onUpdate(msgBean, true);
            return;
        }
        // The request is built from the current bean, so description changes made by the uploads
        // in sendMsg are included.
        TiTransaction transaction = mIMService.getTiConnection().createTransaction(MsgFactory.msgBean2BeSendTiRequest(msgBean));
        if (transaction == null) {
            msgBean.setStatus(MsgStatus.FAILED);
            onUpdate(msgBean, true);
            return;
        }
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                //撤回消息的回执不在这里处理
                int type = transaction.getRequest().getHeader((byte) 11, 0);
                if (MsgContentType.getByCode(type) == MsgContentType.RECALL) {
                    return;
                }

                if (response.getResponseCode() == -16) {
                    msgBean.setStatus(MsgStatus.SUCCESS);
                } else {
                    msgBean.setStatus(MsgStatus.FAILED);
                }
                onUpdate(msgBean, true);
                // On a -6 reply, header 11 of the response holds a reason code. Code 1 inserts a
                // local system message from chat_divider_deleted, or from chat_divider_deleted_2
                // naming the user when the recipient is a device. Code 2 uses
                // chat_divider_blocked, and other codes add nothing.
                if (response.getResponseCode() == -6) {
                    //具体提示是哪一个
                    int errorCode = response.getHeader((byte) 11).getInt();
                    MsgBean systemMsg = null;
                    if (errorCode == 1) {
                        UserBean userBean = mIMService.getUserManager().getUser(msgBean.getToId());
                        if (userBean != null && userBean.isDevice()) {
                            systemMsg = MsgBean.createSystemMsg(msgBean.getToId(), mIMService.getApplicationContext().getString(R.string.chat_divider_deleted_2, userBean.getDisplayName()));
                        } else {
                            systemMsg = MsgBean.createSystemMsg(msgBean.getToId(), mIMService.getApplicationContext().getString(R.string.chat_divider_deleted));
                        }
                    } else if (errorCode == 2) {
                        systemMsg = MsgBean.createSystemMsg(msgBean.getToId(), mIMService.getApplicationContext().getString(R.string.chat_divider_blocked));
                    }
                    if (systemMsg != null) {
                        // The system message takes its server time from response header 8, falling
                        // back to the local clock. It goes through onInsert as a sent message, so
                        // it is filed under the same toId conversation.
                        systemMsg.setServerTime(response.getHeader((byte) 8, System.currentTimeMillis()));
                        onInsert(systemMsg, true);
                    }
                }
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                // A timeout stamps the local time as server time before marking the message
                // FAILED.
                msgBean.setServerTime(System.currentTimeMillis());
                msgBean.setStatus(MsgStatus.FAILED);
                onUpdate(msgBean, true);
            }
        });
        // The event is attached before the request goes out, so the callbacks are in place for the
        // reply.
        transaction.sendRequest();
    }

    /**
     * Sends a recall request and reports only to the caller's listener; the request itself is
     * never stored. On -16 the stored message with the same uid is loaded, stripped of body and
     * description and set to RECALL through onUpdate, and the listener then gets SUCCESS. A -6
     * reply, a timeout, no connection or no transaction all give FAILED. Any other response code
     * leaves the listener uncalled.
     */
    private void recall(MsgBean msgBean, OnSendMsgListener onSendMsgListener) throws RemoteException {
        if (!mIMService.isConnected()) {
            //没有连接
            msgBean.setStatus(MsgStatus.FAILED);
            // Listener errors are only logged, so a dead callback does not break the recall path.
            try {
                onSendMsgListener.onSending(msgBean);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        TiTransaction transaction = mIMService.getTiConnection().createTransaction(MsgFactory.msgBean2BeSendTiRequest(msgBean));
        if (transaction == null) {
            msgBean.setStatus(MsgStatus.FAILED);
            try {
                onSendMsgListener.onSending(msgBean);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        transaction.setEvent(new TiEventTransaction() {
            @Override
            public void responseReceived(TiTransaction transaction, TiResponse response) {
                if (response.getResponseCode() == -16) {
                    //把这条消息状态改成撤回状态  ，界面显示消息已撤回
                    MsgBean oldMsg = getMsg(msgBean.getUid());
                    oldMsg.setBody(null);//撤回的消息正文body都删掉
                    oldMsg.setDescription(null);
                    oldMsg.setStatus(MsgStatus.RECALL);
                    onUpdate(oldMsg, true);
                    msgBean.setStatus(MsgStatus.SUCCESS);
                    try {
                        onSendMsgListener.onSending(msgBean);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if (response.getResponseCode() == -6) {
                    msgBean.setStatus(MsgStatus.FAILED);
                    try {
                        onSendMsgListener.onSending(msgBean);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void timeOut(TiTransaction transaction) {
                msgBean.setStatus(MsgStatus.FAILED);
                try {
                    onSendMsgListener.onSending(msgBean);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        transaction.sendRequest();
    }

    /**
     * Turns the asynchronous UploadManager task into a blocking call. The calling thread waits on
     * a one-count latch until onSuccess or onFailure counts it down, and the one-slot array
     * carries the result out of the callback. Returns the UploadBack on success and null on
     * failure. The await has no timeout, and an interrupt surfaces as InterruptedException to
     * sendMsg's catch.
     */
    private UploadBack uploadFile(UploadQueueType uploadQueueType, UploadType uploadType, String localPath, String uid) throws Exception {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final UploadBack[] uploadBack = new UploadBack[1];
        UploadManager.Task task = new UploadManager.Task(uploadQueueType, uploadType, localPath, uid);
        task.setCallback(new UploadManager.Callback() {
            @Override
            public void onSuccess(UploadBack uploadBackTemp) {
                uploadBack[0] = uploadBackTemp;
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                countDownLatch.countDown();
            }
        });
        UploadManager.SINGLETON.addTask(task);
        countDownLatch.await();//阻塞等待上传结束
        return uploadBack[0];
    }


    /**
     * 数据库插入消息后，需要处理的工作
     *
     * @param msgBean  需要插入的消息实体
     * @param isSend   true是发送的消息，false是接收到的消息
     * @return 消息实体bean
     */
    public synchronized MsgBean onInsert(MsgBean msgBean, boolean isSend) {
        // Messages without a uid are returned unstored and trigger no callbacks.
        if (TextUtils.isEmpty(msgBean.getUid())) {
            return msgBean;
        }
        // A uid already in the table counts as a duplicate: nothing is written, no listener fires,
        // and the bean is returned as given.
        if (mMsgDao.existsByUid(msgBean.getUid()) > 0) {
            return msgBean;
        }
        try {
            // The serialized request bytes become the stored message content, computed before the
            // transaction opens.
            msgBean.setContent(MsgFactory.msgBean2TiRequest(msgBean).toBytes());
            mDatabaseManager.beginTransaction();
            //获取会话toId
            long toId = isSend ? msgBean.getToId() : (msgBean.getType() == MsgType.GROUP_CHAT ? msgBean.getToId() : msgBean.getFromId());
            ConversationBean conversationBean = mConversationDao.getByToId(toId);
            // A freshly created bean has no row yet; it is inserted further down when updateById
            // finds nothing to update.
            if (conversationBean == null) {
                conversationBean = new ConversationBean(toId, msgBean.getType());
            }
            // Do-not-disturb is re-read from the user or group table on every write, so the
            // conversation copy follows the latest setting.
            if (conversationBean.getMsgType() == MsgType.CHAT)
                conversationBean.setDoNotDisturb(mUserDao.getIsDisturb(conversationBean.getToId()));
            else if (conversationBean.getMsgType() == MsgType.GROUP_CHAT)
                conversationBean.setDoNotDisturb(mGroupChatDao.getDoNotDisturb(conversationBean.getToId()));


            if (isSend) {
                //发送消息，文本消息清理掉草稿
                if (msgBean.getContentType() == MsgContentType.TEXT) {
                    conversationBean.getExtendBean().setDraft(null);
                }
            } else {
                //接收消息
                //未读数，如果消息不存在，就未读+1
                if (mMsgDao.existsByUid(msgBean.getUid()) == 0) {
                    conversationBean.setUnreadCount(conversationBean.getUnreadCount() + 1);
                }
                //接收消息的时候，判断是不是@我，这个是判断这个聊天室接收到的消息是不是有@我的
                if (!conversationBean.getExtendBean().isAtMe()) {
                    if (msgBean.getAtList() != null && msgBean.getAtList().length > 0) {
                        for (int i = 0; i < msgBean.getAtList().length; i++) {
                            if (msgBean.getAtList()[i] == -1L || msgBean.getAtList()[i] == mIMService.getUserId_2()) {
                                conversationBean.getExtendBean().setAtMe(true);
                                break;
                            }
                        }
                    }
                }
                // A received message already in RECALL state is stored without body or
                // description.
                if (msgBean.getStatus() == MsgStatus.RECALL) {
                    msgBean.setBody(null);//撤回的消息正文body都删掉
                    msgBean.setDescription(null);
                    //如果接收到撤回的消息，并且这条消息有@我，清除@我的标志
                    if (conversationBean.getExtendBean().isAtMe()) {
                        if (msgBean.getAtList() != null && msgBean.getAtList().length > 0) {
                            for (int i = 0; i < msgBean.getAtList().length; i++) {
                                if (msgBean.getAtList()[i] == -1L || msgBean.getAtList()[i] == mIMService.getUserId_2()) {
                                    conversationBean.getExtendBean().setAtMe(false);
                                    break;
                                }
                            }
                        }
                    }
                    //撤回的消息时间比界面游标新才操作界面未读数
                    if (msgBean.getCreateTime() > conversationBean.getExtendBean().getLastEnterTime()) {
                        conversationBean.setUnreadCount(conversationBean.getUnreadCount() - 1);
                    }
                }
            }
            // Draft, at-me flag and last enter time reach the database only as this JSON, so every
            // change to the extend bean must come before this line.
            conversationBean.setExtendJson(new Gson().toJson(conversationBean.getExtendBean()));

            //如果消息是撤回的，会话列表上的会话时间不需要改变
            if (msgBean.getStatus() != MsgStatus.RECALL) {
                conversationBean.setUpdateTime(System.currentTimeMillis());
            }
            boolean shouldUpdateConversation;
            boolean shouldInsertConversation;
            //先尝试更新会话，更新不到再插入
            if (mConversationDao.updateById(conversationBean) > 0) {
                shouldUpdateConversation = true;
                shouldInsertConversation = false;
            } else {
                conversationBean.setCreateTime(System.currentTimeMillis());
                shouldUpdateConversation = false;
                shouldInsertConversation = mConversationDao.insert(conversationBean) > 0;
            }
            msgBean.setConversationId(conversationBean.getId());
            // Local update and create times are both set to now, replacing any times the caller
            // set on the bean.
            msgBean.setUpdateTime(System.currentTimeMillis());
            msgBean.setCreateTime(System.currentTimeMillis());
            boolean insertMessage = mMsgDao.insert(msgBean) > 0;
            // The transaction is marked successful before the last-message lookup and the listener
            // calls. endTransaction in the finally block closes it, and an exception thrown before
            // this line ends it unmarked.
            mDatabaseManager.setTransactionSuccessful();
            // The last-message fields are copied from the newest stored message in the
            // conversation onto this in-memory bean for the listeners. They are set after the
            // conversation row was written.
            MsgBean msgBeanLastInConversation = mMsgDao.getLastInConversation(conversationBean.getId());
            conversationBean.setLastMsgFromId(msgBeanLastInConversation.getFromId());
            conversationBean.setLastMsgContent(msgBeanLastInConversation.getContent());
            conversationBean.setLastMsgContentType(msgBeanLastInConversation.getContentType());
            conversationBean.setLastMsgStatus(msgBeanLastInConversation.getStatus());
            conversationBean.setLastMsgBody(msgBeanLastInConversation.getBody());
            conversationBean.setLastMsgServerTime(msgBeanLastInConversation.getServerTime());
            // Listener failures are logged and do not undo the write.
            try {
                if (shouldUpdateConversation) {
                    mIMService.getOnConversationListener().onUpdate(conversationBean);
                }
                if (shouldInsertConversation) {
                    //数据库插入一条新的Conversation数据时回调
                    mIMService.getOnConversationListener().onInsert(conversationBean);
                }
                if (insertMessage) {
                    //数据库插入一条新的Msg数据时回调
                    mIMService.getOnMsgListener().onInsert(msgBean);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } finally {
            mDatabaseManager.endTransaction();
        }
        return msgBean;
    }

    /**
     * 数据库修改消息后，需要处理的工作
     *
     * @param msgBean 需要修改的消息实体
     * @param isSend  true是发送的消息，false是接收到的消息
     * @return true修改成功，false修改失败
     */
    public synchronized boolean onUpdate(MsgBean msgBean, boolean isSend) {
        boolean updateMsgResult;
        try {
            msgBean.setContent(MsgFactory.msgBean2TiRequest(msgBean).toBytes());
            mDatabaseManager.beginTransaction();
            //获取会话toId
            long toId = isSend ? msgBean.getToId() : (msgBean.getType() == MsgType.GROUP_CHAT ? msgBean.getToId() : msgBean.getFromId());
            if (TextUtils.isEmpty(msgBean.getUid())) {
                return false;
            }
            ConversationBean conversationBean = mConversationDao.getByToId(toId);
            if (conversationBean == null) {
                return false;
            }
            if (conversationBean.getMsgType() == MsgType.CHAT)
                conversationBean.setDoNotDisturb(mUserDao.getIsDisturb(conversationBean.getToId()));
            else if (conversationBean.getMsgType() == MsgType.GROUP_CHAT)
                conversationBean.setDoNotDisturb(mGroupChatDao.getDoNotDisturb(conversationBean.getToId()));


            if (!isSend) {
                //接收消息
                //未读数，如果消息不存在，就未读+1
                if (mMsgDao.existsByUid(msgBean.getUid()) == 0) {
                    conversationBean.setUnreadCount(conversationBean.getUnreadCount() + 1);
                }
                //接收消息的时候，判断是不是@我，这个是判断这个聊天室接收到的消息是不是有@我的
                if (!conversationBean.getExtendBean().isAtMe()) {
                    if (msgBean.getAtList() != null && msgBean.getAtList().length > 0) {
                        for (int i = 0; i < msgBean.getAtList().length; i++) {
                            if (msgBean.getAtList()[i] == -1L || msgBean.getAtList()[i] == mIMService.getUserId_2()) {
                                conversationBean.getExtendBean().setAtMe(true);
                                break;
                            }
                        }
                    }
                }
                if (msgBean.getStatus() == MsgStatus.RECALL) {
                    msgBean.setBody(null);//撤回的消息正文body都删掉
                    msgBean.setDescription(null);
                    //如果接收到撤回的消息，并且这条消息有@我，清除@我的标志
                    if (conversationBean.getExtendBean().isAtMe()) {
                        if (msgBean.getAtList() != null && msgBean.getAtList().length > 0) {
                            for (int i = 0; i < msgBean.getAtList().length; i++) {
                                if (msgBean.getAtList()[i] == -1L || msgBean.getAtList()[i] == mIMService.getUserId_2()) {
                                    conversationBean.getExtendBean().setAtMe(false);
                                    break;
                                }
                            }
                        }
                    }
                    //撤回的消息时间比界面游标新才操作界面未读数
                    if (msgBean.getCreateTime() > conversationBean.getExtendBean().getLastEnterTime()) {
                        conversationBean.setUnreadCount(conversationBean.getUnreadCount() - 1);
                    }
                }
            }
            conversationBean.setExtendJson(new Gson().toJson(conversationBean.getExtendBean()));

            // Unlike onInsert, this leaves the conversation's update and create times alone and
            // only updates existing rows, so a zero count just skips the conversation callback.
            boolean shouldUpdateConversation = mConversationDao.updateById(conversationBean) > 0;
            msgBean.setConversationId(conversationBean.getId());
            msgBean.setUpdateTime(System.currentTimeMillis());
            // Only the message's update time is refreshed, and its create time is kept. The
            // boolean result drives both the message callback and the return value.
            updateMsgResult = mMsgDao.updateById(msgBean) > 0;
            mDatabaseManager.setTransactionSuccessful();
            MsgBean msgBeanLastInConversation = mMsgDao.getLastInConversation(conversationBean.getId());
            conversationBean.setLastMsgFromId(msgBeanLastInConversation.getFromId());
            conversationBean.setLastMsgContent(msgBeanLastInConversation.getContent());
            conversationBean.setLastMsgContentType(msgBeanLastInConversation.getContentType());
            conversationBean.setLastMsgStatus(msgBeanLastInConversation.getStatus());
            conversationBean.setLastMsgBody(msgBeanLastInConversation.getBody());
            conversationBean.setLastMsgServerTime(msgBeanLastInConversation.getServerTime());
            try {
                if (shouldUpdateConversation) {
                    mIMService.getOnConversationListener().onUpdate(conversationBean);
                }
                if (updateMsgResult) {
                    mIMService.getOnMsgListener().onUpdate(msgBean);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } finally {
            mDatabaseManager.endTransaction();
        }
        return updateMsgResult;
    }

    /**
     * Reads a message straight from the DAO by its row id, with no transaction or callbacks.
     */
    public MsgBean selectById(long id) {
        return mMsgDao.selectById(id);
    }

    /**
     * Looks up a stored message by uid; recall relies on this to find the original it rewrites.
     */
    public MsgBean getMsg(String uid) {
        return mMsgDao.select(uid);
    }
}
