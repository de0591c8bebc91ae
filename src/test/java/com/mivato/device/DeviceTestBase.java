package com.mivato.device;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.device.bean.NetCfgDesc;
import com.mivato.im.IMService;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.pub.util.WifiHelper;
import com.mivato.stub.device.Device;
import com.mivato.stub.server.StubServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import phone.Screen;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import phone.Wifi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device jobs on loopback: the stub server, a user logged in by SMS and connected, the phone's
 * Wi-Fi on "home" whose DHCP server is 127.0.0.1 (so the app broadcasts to 127.0.0.255), and a
 * stand-in device waiting on 127.0.0.255:8888.
 */
public abstract class DeviceTestBase {
    static final long DEVICE_ID = 250000001L;
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static int phones;

    static {
        PrintStream out = System.out;
        Pattern sms = Pattern.compile("SMS code for (\\d+): (\\d+)");
        System.setOut(new PrintStream(new ByteArrayOutputStream() {
            @Override
            public synchronized void flush() {
                Matcher m = sms.matcher(toString());
                while (m.find()) {
                    smsCodes.put(m.group(1), m.group(2));
                }
                out.print(toString());
                reset();
            }
        }, true));
    }

    /** Starts the stub server before Robolectric creates the application, which asks it for the navigator. */
    public static final class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws Exception {
            super(testClass);
            synchronized (Runner.class) {
                if (System.getProperty("device.navigator") == null) {
                    System.setProperty("device.navigator",
                            new StubServer(new File("stubs/server/data")).start(0, 0, 0, 120).navigatorUrl());
                }
                System.setProperty("wutong.navigator", System.getProperty("device.navigator"));
            }
        }
    }

    Application app;
    Wifi wifi;
    LoginInfoBean me;
    Device device;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUpPhoneAndUser() throws Exception {
        System.setProperty("wutong.navigator", System.getProperty("device.navigator"));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        wifi = new Wifi(app);
        // WifiHelper keeps the WifiManager of the first application in this JVM; each test is a new phone.
        Field helperWifi = WifiHelper.class.getDeclaredField("mWifiManager");
        helperWifi.setAccessible(true);
        helperWifi.set(WifiHelper.SINGLETON, app.getSystemService(Context.WIFI_SERVICE));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                Robolectric.setupService(IMService.class).onBind(new Intent()));
        until(() -> IMSdk.SINGLETON.getNavigatorManager().getNavigatorBean());
        // Another test class may have pointed the navigator elsewhere when the application started.
        byte[] nav = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("device.navigator") + "nav?domain=messenger.example&t=android&v=1.0")
                .build()).execute().body().bytes();
        IMSdk.SINGLETON.getNavigatorManager().setNavigatorBean(TiObjectConverter.getObject(NavigatorBean.class, nav));

        logIn();
        device = new Device(DEVICE_ID + phones, "智能音箱", "spk");
    }

    @After
    public void tearDownDeviceAndUser() throws Exception {
        if (device != null) {
            device.stop();
            // The next test's phone broadcasts to the same address: the stopped device must not hear it.
            until(() -> {
                try (DatagramSocket s = new DatagramSocket(new InetSocketAddress("127.0.0.255", Device.SETTINGS_PORT))) {
                    return true;
                } catch (SocketException held) {
                    return null;
                }
            });
        }
        // Destroying the screens ends what they started (a broadcast, a poll).
        for (ActivityController<?> a : started) {
            a.pause().stop().destroy();
        }
        IMSdk.SINGLETON.disconnect();
    }

    /** A new user logs in by SMS and connects (the last one, if any, first disconnects). */
    void logIn() throws Exception {
        IMSdk.SINGLETON.disconnect();
        // Counted for the whole JVM: test classes may run in sandboxes of their own.
        synchronized (System.class) {
            phones = Integer.getInteger("device.phones", 0) + 1;
            System.setProperty("device.phones", String.valueOf(phones));
        }
        String phone = "86139" + String.format("%08d", phones + ProcessHandle.current().pid() % 1000 * 100);
        Got<Integer> sent = new Got<>();
        IMSdk.SINGLETON.getLoginManager().sendSms(app, "CN", phone, sent);
        sent.await();
        String code = until(() -> smsCodes.get(phone));
        Got<LoginInfoBean> in = new Got<>();
        IMSdk.SINGLETON.getLoginManager().smsLogin(app, "CN", phone, code, in);
        me = in.await();
        IMSdk.SINGLETON.connect(true);
        until(() -> IMSdk.SINGLETON.isConnected() ? true : null);
    }

    /** Binds the stand-in device to the user as its Bluetooth path does, without the screens. */
    void bindDevice() throws Exception {
        Got<TiResponse> key = new Got<>();
        IMSdk.SINGLETON.getRequestManager().sendRequest((byte) 1, 100, null, key);
        NetCfgDesc cfg = new NetCfgDesc();
        cfg.ssid = "home";
        cfg.navigator = IMSdk.SINGLETON.getNavigatorManager().getTmpAddress();
        cfg.serverKey = key.await().getHeader((byte) 7, new byte[0]);
        TiRequest r = new TiRequest((byte) 4);
        r.addHeader((byte) 10, TiObjectConverter.getBytes(cfg));
        device.packet(r.toBytes());
        until(() -> device.isOnline() ? true : null);
    }

    /** The text of the last toast shown. */
    static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(com.mivato.pub.R.id.tv_content)).getText().toString();
    }

    /** The phone's Wi-Fi is on the network ssid. */
    void joinWifi(String ssid) {
        wifi.join(ssid);
    }

    /** The system brings up the networks the app asked for (a device's hotspot or the home Wi-Fi). */
    boolean networksComeUp() {
        return wifi.answerRequests();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> a = Robolectric.buildActivity(type, intent).setup();
        started.add(a);
        return a.get();
    }

    /** Starts the activity the given one started last, as the system does. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent i = until(() -> {
            Intent n = shadowOf(from).getNextStartedActivity();
            return n != null && n.getComponent() != null && n.getComponent().getClassName().equals(type.getName()) ? n : null;
        });
        return start(type, i);
    }

    /** Taps the first visible view showing the text: in a dialog of the activity, else in the activity. */
    void tap(Activity a, String text) throws Exception {
        View v = until(() -> {
            if (a instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                        View found = find(((DialogFragment) f).getDialog().getWindow().getDecorView(), text);
                        if (found != null) {
                            return found;
                        }
                    }
                }
            }
            return find(a.getWindow().getDecorView(), text);
        });
        Screen.tap(v);
        idle();
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            View clickable = v;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value turns up (at most 30 s). */
    static <T> T until(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static final class Got<T> implements IMCallback<T> {
        volatile boolean done;
        volatile T value;
        volatile Exception error;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
            done = true;
        }

        T await() throws Exception {
            until(() -> done ? Boolean.TRUE : null);
            assertNotNull(done);
            if (error != null) {
                throw new AssertionError("failed: " + error.getMessage(), error);
            }
            return value;
        }
    }
}
