/*
 * Tests of imsdk's MsgManager when its process manager is an IMsgManager from another process. The
 * first test wraps a Stub in a Binder that has no local interface. asInterface therefore returns a
 * proxy, and each call carries MsgBean through parcels both ways, so beans coming back are new
 * objects with the service's changes. The second test stores a FAILED message in SQLite and makes
 * sendMsg throw DeadObjectException. It then checks that a resend leaves one row, still FAILED.
 * Both poll the main looper for up to 10 seconds for the listener's result.
 */
package com.mivato.im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.mivato.db.DatabaseHelper;
import com.mivato.db.DatabaseManager;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.callback.OnSendMsgListener;
import com.mivato.im.db.IMsgDao;
import com.mivato.im.enums.MsgStatus;
import com.mivato.im.util.MsgFactory;
import com.mivato.imsdk.manager.MsgManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The imsdk MsgManager talking to a message manager in another process, through parcels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgManagerBinderTest {

    @Test
    public void msgBeanCrossesTheBinderBothWays() throws Exception {
        IMsgManager.Stub service = new IMsgManager.Stub() {
            @Override
            public MsgBean insertMsg(MsgBean msgBean) {
                // The service sets sender 7 and SENDING, so the caller can see these fields came
                // back through the reply parcel.
                msgBean.setFromId(7);
                msgBean.setStatus(MsgStatus.SENDING);
                return msgBean;
            }

            @Override
            public void sendMsg(MsgBean msgBean, boolean isInsert, OnSendMsgListener listener) throws RemoteException {
                // isInsert picks the reported status, FAILED when true and SUCCESS when false. The
                // assertion below expects SUCCESS, so the two-argument sendMsg passes false.
                msgBean.setStatus(isInsert ? MsgStatus.FAILED : MsgStatus.SUCCESS);
                listener.onSending(msgBean);
            }
        };
        // A binder of another process: no local interface, every call goes through onTransact.
        Binder remote = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // The stub's transact unmarshals the call and dispatches it to the methods above,
                // all within one process.
                return service.transact(code, data, reply, flags);
            }
        };
        // With queryLocalInterface returning null, asInterface cannot return the stub and wraps
        // the binder in a proxy, as assertNotSame confirms.
        IMsgManager proxy = IMsgManager.Stub.asInterface(remote);
        assertNotSame(service, proxy);
        MsgManager msgManager = new MsgManager(new DatabaseManager());
        msgManager.setProcessManager(proxy);

        MsgBean msg = MsgBean.createTextMsg(42, "hello");
        MsgBean stored = msgManager.insertMsg(msg);
        // The reply is unmarshalled into a new MsgBean. Its uid, body and recipient 42 match the
        // original, while sender 7 and the status come from the service.
        assertNotSame(msg, stored);
        assertEquals(msg.getUid(), stored.getUid());
        assertEquals("hello", stored.getBody());
        assertEquals(42, stored.getToId());
        assertEquals(7, stored.getFromId());
        assertEquals(MsgStatus.SENDING, stored.getStatus());

        AtomicReference<MsgBean> sending = new AtomicReference<>();
        msgManager.sendMsg(msg, sending::set);
        // Waits up to 10000 ms, idling the main looper on every pass so a callback posted to it
        // can run. On timeout, sending stays null and the assertion fails with a
        // NullPointerException.
        long end = System.currentTimeMillis() + 10_000;
        while (sending.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(MsgStatus.SUCCESS, sending.get().getStatus());
        assertEquals(msg.getUid(), sending.get().getUid());
    }

    @Test
    public void aResendTheServiceCannotTakeKeepsTheMessageAsFailed() throws Exception {
        DatabaseManager db = new DatabaseManager();
        // A real SQLite table for MsgBean, with create and upgrade hooks that do nothing.
        db.init(new DatabaseHelper(RuntimeEnvironment.getApplication(), "1", 1, MsgBean.class) {
            @Override
            public void create(SQLiteDatabase sqLiteDatabase) {
            }

            @Override
            public void upgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            }
        });
        IMsgDao dao = db.getDao(IMsgDao.class);
        MsgBean msg = MsgBean.createTextMsg(42, "hello");
        msg.setStatus(MsgStatus.FAILED);
        msg.setContent(MsgFactory.msgBean2TiRequest(msg).toBytes());
        dao.insert(msg);
        MsgManager msgManager = new MsgManager(db);
        // IMsgManager.Default answers every call with default values. Only sendMsg is overridden,
        // throwing DeadObjectException as a dead remote process would.
        msgManager.setProcessManager(new IMsgManager.Default() {
            @Override
            public void sendMsg(MsgBean msgBean, boolean isInsert, OnSendMsgListener listener) throws RemoteException {
                throw new DeadObjectException();
            }
        });
        AtomicReference<MsgBean> inserted = new AtomicReference<>();
        // The loop below waits for onInsert before reading the table back.
        msgManager.registerOnMessageListener(new com.mivato.imsdk.callback.OnMsgListener() {
            @Override
            public void onInsert(MsgBean insertMsg) {
                inserted.set(insertMsg);
            }
        });
        // The row read from the table is resent, with a null listener.
        msgManager.resendMsg(dao.selectList().get(0), null);
        long end = System.currentTimeMillis() + 10_000;
        while (inserted.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Still a single row: the resend added no copy, and the failed send left it FAILED with
        // its body intact.
        List<MsgBean> rows = dao.selectList();
        assertEquals(1, rows.size());
        assertEquals(MsgStatus.FAILED, rows.get(0).getStatus());
        assertEquals("hello", rows.get(0).getBody());
    }
}
