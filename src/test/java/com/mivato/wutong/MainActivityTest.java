/*
 * Drives the app from SMS login through the splash to the main screen, then checks tab switching
 * by tap, by swipe and by route. A replaced System.out captures the code the stub server prints
 * into the shared smsCode field. The test then starts the stub server, binds IMService and fills
 * the SDK's navigator. It logs in through three SDK calls and re-runs the application's onCreate.
 * The helpers work together: call blocks on an SDK callback, started takes the next started
 * intent, and until runs the main looper until a value appears or 20 s pass.
 */
package com.mivato.wutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.appext.AppRouteManager;
import com.mivato.contact.ui.fragment.ContactsFragment;
import com.mivato.conversation.view.fragment.ConversationFragment;
import com.mivato.discover.view.fragment.DiscoverFragment;
import com.mivato.im.IMService;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.manager.LoginManager;
import com.mivato.login.view.activity.InitializeActivity;
import com.mivato.login.view.activity.SplashActivity;
import com.mivato.me.view.fragment.MeFragment;
import com.mivato.pub.WTApp;
import com.mivato.stub.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen as a logged-in user reaches it from the splash: its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static volatile String smsCode;

    @Test
    public void tabsSwitchByClickAndSwipeAndTheAppReturnsToAGivenPage() throws Exception {
        // The real stream is kept so that captured text is still echoed to the console after it is
        // scanned.
        PrintStream out = System.out;
        Pattern sms = Pattern.compile("SMS code for \\d+: (\\d+)");
        // With autoflush on, each println flushes. The buffer holds only text since the last
        // reset, because it is reset after each scan. A line "SMS code for 8613800000701: 123456"
        // would set smsCode to "123456".
        System.setOut(new PrintStream(new ByteArrayOutputStream() {
            @Override
            public synchronized void flush() {
                Matcher m = sms.matcher(toString());
                if (m.find()) {
                    smsCode = m.group(1);
                }
                out.print(toString());
                reset();
            }
        }, true));
        StubServer server = new StubServer(new File("stubs/server/data")).start(0, 0, 0, 120);
        System.setProperty("wutong.navigator", server.navigatorUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Without this, Robolectric's bindService would not reach a real binder; here a bind to
        // IMService receives the binder of a set-up service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                Robolectric.setupService(IMService.class).onBind(new Intent()));
        // The navigator reply is fetched straight from the stub server and set in the SDK before
        // any login call is made.
        byte[] nav = new OkHttpClient().newCall(new Request.Builder().url(server.navigatorUrl() + "nav?v=1.0").build())
                .execute().body().bytes();
        IMSdk.SINGLETON.getNavigatorManager().setNavigatorBean(TiObjectConverter.getObject(NavigatorBean.class, nav));

        LoginManager login = IMSdk.SINGLETON.getLoginManager();
        // Each call returns only after onSuccess; a failure or a 20 s wait fails the test.
        MainActivityTest.<Integer>call(cb -> login.sendSms(app, "CN", "8613800000701", cb));
        String code = until(() -> smsCode);
        MainActivityTest.<LoginInfoBean>call(cb -> login.smsLogin(app, "CN", "8613800000701", code, cb));
        // Files.copy throws if the target already exists, so head.png must not be in the cache
        // directory yet.
        File head = new File(app.getCacheDir(), "head.png");
        Files.copy(new File("src/main/res/mipmap-xxhdpi/ic_launcher.png").toPath(), head.toPath());
        MainActivityTest.<LoginInfoBean>call(cb -> login.initUser(app, "CN", head, "小明", 1, cb));
        WTApp.getInstance().getSharedPreferencesHelper().putBoolean("is_first_download", false);
        app.onCreate();

        // Each started() takes one intent off the shadow application's queue, so the splash's and
        // InitializeActivity's starts are checked in the order they happen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(InitializeActivity.class.getName(), started().getComponent().getClassName());
        Robolectric.buildActivity(InitializeActivity.class).setup();
        Intent intent = started();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Main starts a new task in place of the login screens', so none of them stays under it.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, intent.getFlags() & newTask);
        // Main is built from the intent that InitializeActivity actually sent, flags and extras
        // included.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.vp_main_container);
        // tabs and pages are parallel by index. shows also assumes that the fragment manager lists
        // the four fragments in pager order.
        int[] tabs = {R.id.dtv_conversation, R.id.dtv_contacts, R.id.dtv_discover, R.id.dtv_me};
        Class<?>[] pages = {ConversationFragment.class, ContactsFragment.class, DiscoverFragment.class, MeFragment.class};
        shows(main, pager, tabs, pages, 0);
        // The order visits every tab once with non-adjacent jumps and ends on page 0, so the swipe
        // below starts from the first page.
        for (int page : new int[] {2, 1, 3, 0}) {
            phone.Screen.tap(main.findViewById(tabs[page]));
            shows(main, pager, tabs, pages, page);
        }

        pager.beginFakeDrag();
        // A negative drag of 60 % of the width pulls the content left, toward the next page, so
        // from page 0 it should settle on page 1.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // The page settles as frames are drawn.
        Canvas frame = new Canvas(Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888));
        // Each round draws the pager's parent so the pager's scroller can advance; the lambda
        // gives null while fragment 0 is still resumed, which keeps until waiting.
        until(() -> {
            ((View) pager.getParent()).draw(frame);
            return main.getSupportFragmentManager().getFragments().get(0).isResumed() ? null : true;
        });
        shows(main, pager, tabs, pages, 1);

        // The route is expected to reuse the running Main through CLEAR_TOP; newIntent hands it to
        // the existing activity, which must then show page 3.
        AppRouteManager.INSTANCE.backMainActivity(3);
        Intent back = started();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        controller.newIntent(back);
        shows(main, pager, tabs, pages, 3);
        server.stop();
    }

    /** The page is on screen, its fragment alone resumed and its tab alone selected. */
    private static void shows(MainActivity main, ViewPager pager, int[] tabs, Class<?>[] pages, int page) {
        // Idling first lets pending page changes and fragment lifecycle moves finish before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, pager.getCurrentItem());
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        for (int i = 0; i < tabs.length; i++) {
            // Exactly the tab at index page is selected and exactly its fragment is resumed; every
            // other index must be neither.
            assertEquals(i == page, main.findViewById(tabs[i]).isSelected());
            Fragment fragment = fragments.get(i);
            assertEquals(pages[i], fragment.getClass());
            assertEquals(i == page, fragment.isResumed());
        }
        assertEquals(View.VISIBLE, fragments.get(page).requireView().getVisibility());
    }

    /** Runs an SDK call and waits for its result. */
    private static <T> void call(Consumer<IMCallback<T>> request) throws Exception {
        // A one-element array lets the anonymous callback store its outcome: true on success, or
        // the exception on failure. A failure then fails the assertEquals with the exception shown
        // as the actual value.
        Object[] out = new Object[1];
        request.accept(new IMCallback<T>() {
            @Override
            public void onSuccess(T t) {
                out[0] = true;
            }

            @Override
            public void onFailure(Exception e) {
                out[0] = e;
            }
        });
        assertEquals(true, until(() -> out[0]));
    }

    private static Intent started() throws Exception {
        // getNextStartedActivity gives null until an activity was started, and each intent is
        // returned only once.
        return until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Runs the main looper until the value turns up (at most 20 s). */
    private static <T> T until(Callable<T> value) throws Exception {
        // The deadline is wall-clock time. Each round advances the paused main looper by 100 ms,
        // runs what is due, then sleeps 20 ms of real time so that other threads can progress.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
