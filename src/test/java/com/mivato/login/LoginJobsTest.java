/*
 * Walks the login screens with Robolectric on a 360x640 dp xhdpi screen with native graphics,
 * tapping through phone.Screen against a StubServer started once per class. SMS codes printed by
 * the server are captured from System.out into smsCodes. The system never launches activities
 * here: started and next take the application's next started intent and build that activity up to
 * resumed, while forResult and answer carry a request and its result between two activities.
 * registered and call drive LoginManager directly to create existing users. until pumps the main
 * looper for up to 30 s while it waits.
 */
package com.mivato.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.login.bean.CountryCodeInfoBean;
import com.mivato.login.util.PhoneNumber344FormatSpan;
import com.mivato.pub.util.CacheUtil;
import com.cncoderx.wheelview.Wheel3DView;
import com.mivato.login.databinding.ActivityInputCheckCodeBinding;
import com.mivato.login.databinding.ActivityLoginOrRegisterBinding;
import com.mivato.login.databinding.ActivityNewUserInfoCompleteBinding;
import com.mivato.login.databinding.ActivityNewUserSetPwdBinding;
import com.mivato.login.view.activity.InitializeActivity;
import com.mivato.login.view.activity.InputCheckCodeActivity;
import com.mivato.login.view.activity.LoginOrRegisterActivity;
import com.mivato.login.view.activity.NewUserInfoCompleteActivity;
import com.mivato.login.view.activity.NewUserSetPwdActivity;
import com.mivato.login.view.dialog.AreaPickerDialog;
import com.mivato.contact.ContactJobs;
import com.mivato.pub.view.activity.ImgCropActivity;
import com.mivato.pub.view.activity.ImgPickActivity;
import com.mivato.pub.view.widget.TitleBar;
import com.mivato.im.IMService;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.imsdk.manager.LoginManager;
import com.mivato.login.databinding.ActivityPwdLoginBinding;
import com.mivato.login.view.activity.ForgetPwdInputCheckCodeActivity;
import com.mivato.login.view.activity.ForgetPwdInputPhoneNumberActivity;
import com.mivato.login.view.activity.ForgetPwdInputPwdActivity;
import com.mivato.login.view.activity.PwdLoginActivity;
import com.mivato.pub.WTApp;
import com.mivato.pub.dialog.NormalDialog;
import com.mivato.imsdk.IMSdk;
import com.mivato.login.view.activity.GuideActivity;
import com.mivato.login.view.activity.SplashActivity;
import com.mivato.login.view.activity.WelcomeActivity;
import com.mivato.login.view.widget.GuideView;
import com.mivato.pub.view.activity.WebActivity;
import com.mivato.stub.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import phone.Screen;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The login jobs, from the splash to the main screen, against the stand-in server on loopback, on the phone's screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginJobsTest {
    /**
     * The main screen is checked by class name only, taken from the started intent's component.
     */
    private static final String MAIN = "com.mivato.wutong.MainActivity";
    private static StubServer server;
    /** SMS codes the server printed, by phone. */
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    /**
     * Replaces System.out once per class with an autoflushing stream whose flush records each "SMS
     * code for <phone>: <code>" line in smsCodes, forwards the text to the real stream, and clears
     * its buffer.
     */
    @BeforeClass
    public static void startServer() throws Exception {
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
        server = new StubServer(new File("stubs/server/data")).start(0, 0, 0, 120);
        // Set before any test runs, so every application created for a test sees this class's
        // server.
        System.setProperty("wutong.navigator", server.navigatorUrl());
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a new application, so the IMService binding is installed again every
        // time.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), IMService.class),
                Robolectric.setupService(IMService.class).onBind(new Intent()));
        // The SDK outlives each test's application: point it at this class's server.
        byte[] nav = new OkHttpClient().newCall(new Request.Builder()
                .url(server.navigatorUrl() + "nav?domain=messenger.example&t=android&v=1.0").build()).execute().body().bytes();
        IMSdk.SINGLETON.getNavigatorManager().setNavigatorBean(TiObjectConverter.getObject(NavigatorBean.class, nav));
        // Does not return until the navigator bean can be read back.
        until(() -> IMSdk.SINGLETON.getNavigatorManager().getNavigatorBean());
    }

    @After
    public void tearDown() {
        // Disconnects the SDK after each test, so a connection opened by one test does not carry
        // into the next.
        IMSdk.SINGLETON.disconnect();
    }

    @Test
    public void firstStartShowsTheGuideThenWelcomeWhoseAgreementsOpenInTheWebPage() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        GuideActivity guide = next(GuideActivity.class);
        // The guide view holds three pages.
        assertEquals(3, ((GuideView) guide.findViewById(R.id.guideView)).getChildCount());
        WelcomeActivity welcome = next(WelcomeActivity.class);
        TextView terms = welcome.findViewById(R.id.tv_service_and_privacy);
        assertEquals(2, ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class).length);
        // The welcome text carries exactly two clickable spans. Tapping each agreement title must
        // start WebActivity with a URL ending in Agreement.html.
        for (String link : new String[] {"《用户服务协议》", "《隐私协议》"}) {
            Screen.tap(terms, link);
            Intent web = started();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").endsWith("Agreement.html"));
        }
    }

    @Test
    public void newUserLogsInBySmsCompletesTheProfileSkipsThePasswordAndReachesTheMainScreen() throws Exception {
        LoginOrRegisterActivity phone = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        ActivityLoginOrRegisterBinding b = phone.getViewBinding();
        // The area code fills in asynchronously; picking an area before that would race the load.
        until(() -> b.dtvAreaNumber.getTvText().length() > 0 ? true : null);
        assertEquals("中国", b.tvArea.getText().toString());
        // Index 1 of the wheel is +852. A four-digit number is then rejected with the
        // invalid-number toast.
        pickArea(phone, b, 1);
        assertEquals("+852", b.dtvAreaNumber.getTvText().getText().toString());
        b.etPhoneNumber.setText("1380");
        Screen.tap(b.btnNext);
        assertEquals("手机号码无效", toast());
        pickArea(phone, b, 0);
        b.etPhoneNumber.setText("13800000101");
        // The first tap on btnNext armed its repeat guard, so the second tap waits out the guard's
        // interval.
        tapAgain(b.btnNext);

        InputCheckCodeActivity code = next(InputCheckCodeActivity.class);
        ActivityInputCheckCodeBinding c = code.getViewBinding();
        String first = until(() -> smsCodes.get("8613800000101"));
        // The countdown starts at 120S. Advancing the looper by 1 s a hundred and twenty times
        // runs it out, after which Resend must be visible.
        until(() -> "120S".contentEquals(c.tvCountDown.getText()) ? true : null);
        for (int second = 0; second < 120; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(View.VISIBLE, c.btnResend.getVisibility());
        // Cleared so the next until waits for the resent code instead of returning the first one.
        smsCodes.clear();
        Screen.tap(c.btnResend);
        String sms = until(() -> smsCodes.get("8613800000101"));
        until(() -> c.btnResend.getVisibility() == View.GONE ? true : null);
        // Enters the first code, or a fixed one when the resent code matches it. The app clears
        // the field and shows the wrong-code toast.
        c.etCheckCode.setText(sms.equals(first) ? "000000" : first);
        until(() -> c.etCheckCode.length() == 0 ? true : null);
        assertEquals("验证码错误", toast());
        // Typing the full code submits it without a tap and leads to profile completion.
        c.etCheckCode.setText(sms);

        NewUserInfoCompleteActivity info = next(NewUserInfoCompleteActivity.class);
        ActivityNewUserInfoCompleteBinding i = info.getViewBinding();
        // The launcher icon is copied in as the only picture. A Gallery provider under the
        // MediaStore authority lists it, and the granted read permission lets the picker show it.
        File head = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        Files.copy(new File("src/main/res/mipmap-xxhdpi/ic_launcher.png").toPath(), head.toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(ContactJobs.Gallery.class, MediaStore.AUTHORITY).pictures.add(head);
        Screen.tap(i.ivHeadImg);
        // The picker and cropper are started for a result. Each one is built, used, and then
        // handed back to the profile screen with answer.
        ImgPickActivity pick = forResult(info, ImgPickActivity.class);
        RecyclerView grid = pick.findViewById(com.mivato.pub.R.id.rcv_img);
        Screen.tap(until(() -> grid.getLayoutManager().findViewByPosition(0)));
        answer(info, pick);
        ImgCropActivity crop = forResult(info, ImgCropActivity.class);
        until(() -> ((ImageView) crop.findViewById(com.mivato.pub.R.id.clipView)).getDrawable());
        Screen.tap(((TitleBar) crop.findViewById(com.mivato.pub.R.id.title_bar)).tvRight);
        answer(info, crop);
        Screen.tap(i.rbMale);
        // A one-character nickname enables the button, but tapping it is refused with the nickname
        // toast.
        i.etNickname.setText("a");
        assertTrue(i.btnStart.isEnabled());
        Screen.tap(i.btnStart);
        assertEquals("请输入正确的昵称", toast());
        i.etNickname.setText("小明");
        tapAgain(i.btnStart);

        NewUserSetPwdActivity pwd = next(NewUserSetPwdActivity.class);
        ActivityNewUserSetPwdBinding p = pwd.getViewBinding();
        // "abcdef" is refused with the format toast, and the field is cleared. The title bar's
        // right icon then skips setting a password.
        p.etPwd.setText("abcdef");
        Screen.tap(p.btnComplete);
        assertEquals("密码格式错误，请重新输入", toast());
        assertEquals("", p.etPwd.getText().toString());
        Screen.tap(p.titleBar.ivRight);
        // The nickname entered on the profile screen must now be the stored user's name.
        assertEquals("小明", IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().userName);
        initializesToMain();
    }

    @Test
    public void registeredUserLogsInBySmsThroughInitializeToTheMainScreenOnce() throws Exception {
        // registered leaves a stored login, but this test logs in again from the phone screen.
        registered("13800000601", "小周", "abc123");
        LoginOrRegisterActivity phone = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        ActivityLoginOrRegisterBinding b = phone.getViewBinding();
        until(() -> b.dtvAreaNumber.getTvText().length() > 0 ? true : null);
        smsCodes.clear();
        b.etPhoneNumber.setText("13800000601");
        Screen.tap(b.btnNext);
        ActivityInputCheckCodeBinding c = next(InputCheckCodeActivity.class).getViewBinding();
        c.etCheckCode.setText(until(() -> smsCodes.get("8613800000601")));
        initializesToMain();
        // After the main screen, no other activity was started, so the main screen is opened only
        // once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void passwordLoginReachesTheMainScreenAndNamesAWrongPasswordOrAnUnknownUser() throws Exception {
        registered("13800000301", "老王", "abc123");
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        ActivityPwdLoginBinding b = login.getViewBinding();
        until(() -> b.dtvAreaNumber.getTvText().length() > 0 ? true : null);
        b.etPhoneNumber.setText("13800000399");
        b.etPwd.setText("abc123");
        Screen.tap(b.btnLogin);
        // The login answer is asynchronous, so the test waits for the toast text instead of
        // asserting it at once.
        until(() -> "用户不存在".equals(toast()) ? true : null);
        b.etPhoneNumber.setText("13800000301");
        b.etPwd.setText("abc124");
        tapAgain(b.btnLogin);
        until(() -> "账号或密码错误".equals(toast()) ? true : null);
        b.etPwd.setText("abc123");
        tapAgain(b.btnLogin);
        initializesToMain();
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndLeavingMidwayDisconnects() throws Exception {
        registered("13800000401", "小李", "abc123");
        ForgetPwdInputPhoneNumberActivity phone = Robolectric.buildActivity(ForgetPwdInputPhoneNumberActivity.class).setup().get();
        ActivityLoginOrRegisterBinding b = phone.getViewBinding();
        until(() -> b.dtvAreaNumber.getTvText().length() > 0 ? true : null);
        smsCodes.clear();
        b.etPhoneNumber.setText("13800000401");
        Screen.tap(b.btnNext);
        ForgetPwdInputCheckCodeActivity code = next(ForgetPwdInputCheckCodeActivity.class);
        ActivityInputCheckCodeBinding c = code.getViewBinding();
        c.etCheckCode.setText(until(() -> smsCodes.get("8613800000401")));

        // The code screen started the set-password screen. The test builds it, finishes and
        // destroys it, then reports RESULT_CANCELED back. Backing out must clear the stored login.
        Intent setPwd = started();
        ActivityController<ForgetPwdInputPwdActivity> left = Robolectric.buildActivity(ForgetPwdInputPwdActivity.class, setPwd).setup();
        left.get().finish();
        left.pause().stop().destroy();
        shadowOf(code).receiveResult(setPwd, Activity.RESULT_CANCELED, null);
        assertNull(IMSdk.SINGLETON.getLoginManager().getLoginInfoBean());

        // Runs the 120 s countdown out so that Resend can be tapped.
        for (int second = 0; second < 120; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        smsCodes.clear();
        Screen.tap(c.btnResend);
        c.etCheckCode.setText(until(() -> smsCodes.get("8613800000401")));
        // The password-reset screen is built from the next intent; it exposes the set-password
        // binding.
        ActivityNewUserSetPwdBinding p = next(ForgetPwdInputPwdActivity.class).getViewBinding();
        p.etPwd.setText("xyz789");
        Screen.tap(p.btnComplete);
        initializesToMain();
        // The new password must log the same user in, which shows the reset took effect on the
        // server.
        LoginInfoBean again = call(cb -> IMSdk.SINGLETON.getLoginManager().pwdLogin(
                RuntimeEnvironment.getApplication(), "CN", "8613800000401", "xyz789", cb));
        assertEquals("小李", again.userName);
    }

    @Test
    public void storedLoginStartsIntoInitializeAndARefusedHandshakeReturnsToWelcomeWithTheNotice() throws Exception {
        LoginInfoBean me = registered("13800000501", "小赵", "abc123");
        // With the first-download flag cleared and the login stored, restarting the application
        // sends the splash to InitializeActivity instead of the guide.
        WTApp.getInstance().getSharedPreferencesHelper().putBoolean("is_first_download", false);
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.buildActivity(SplashActivity.class).setup();
        initializesToMain();
        // A second splash goes straight to the main screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MAIN, started().getComponent().getClassName());

        // The user logs in on another phone, which renews the credentials; this phone keeps its
        // own, so the next start's handshake is refused.
        IMSdk.SINGLETON.disconnect();
        LoginManager elsewhere = IMSdk.SINGLETON.getLoginManager();
        Application app = RuntimeEnvironment.getApplication();
        smsCodes.clear();
        LoginJobsTest.<Integer>call(cb -> elsewhere.sendSms(app, "CN", "8613800000501", cb));
        String sms = until(() -> smsCodes.get("8613800000501"));
        LoginJobsTest.<LoginInfoBean>call(cb -> elsewhere.smsLogin(app, "CN", "8613800000501", sms, cb));
        // The old, renewed credentials are put back. The restarted application's handshake is then
        // refused, the welcome screen shows the dialog with the exact notice, and the stored login
        // is cleared.
        elsewhere.setLoginInfoBean(me);
        RuntimeEnvironment.getApplication().onCreate();
        WelcomeActivity welcome = next(WelcomeActivity.class);
        NormalDialog notice = until(() -> (NormalDialog) welcome.getSupportFragmentManager()
                .findFragmentByTag(NormalDialog.class.getName()));
        assertEquals("有人在其它设备登录你的账号\n请检查账号信息是否异常",
                ((TextView) notice.requireView().findViewById(com.mivato.pub.R.id.tv_msg)).getText().toString());
        assertNull(IMSdk.SINGLETON.getLoginManager().getLoginInfoBean());
    }

    @Test
    public void chineseNumbersAreCappedAtElevenDigitsInThreeFourFourAndTheServersAreaListIsKept() throws Exception {
        LoginOrRegisterActivity phone = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        ActivityLoginOrRegisterBinding b = phone.getViewBinding();
        until(() -> b.dtvAreaNumber.getTvText().length() > 0 ? true : null);
        // Twelve digits under +86 are cut to eleven and grouped 3-4-4, for example "138 0000
        // 0123", which needs two format spans.
        b.etPhoneNumber.setText("138000001234");
        assertEquals("13800000123", b.etPhoneNumber.getText().toString());
        assertEquals(2, b.etPhoneNumber.getText().getSpans(0, 11, PhoneNumber344FormatSpan.class).length);
        // Index 5 is an area with no such cap, so all twelve digits stay.
        pickArea(phone, b, 5);
        b.etPhoneNumber.setText("212555012345");
        assertEquals(12, b.etPhoneNumber.length());
        File kept = new File(CacheUtil.FILE_PATH, "countryCodeInfo.json");
        // The area list from the server is kept in countryCodeInfo.json in the cache; its sixth
        // entry names the area picked above.
        until(() -> kept.length() > 0 ? true : null);
        CountryCodeInfoBean list = TiObjectConverter.getObject(CountryCodeInfoBean.class, Files.readAllBytes(kept.toPath()));
        assertEquals("美国", list.codeBeans.get(5).national);
    }

    /** A user who set a name and a password through the login API; the login stays stored. */
    private static LoginInfoBean registered(String phone, String name, String pwd) throws Exception {
        LoginManager login = IMSdk.SINGLETON.getLoginManager();
        Application app = RuntimeEnvironment.getApplication();
        // The phone number is given without its country code, and "86" is prefixed for every API
        // call.
        LoginJobsTest.<Integer>call(cb -> login.sendSms(app, "CN", "86" + phone, cb));
        String sms = until(() -> smsCodes.get("86" + phone));
        LoginJobsTest.<LoginInfoBean>call(cb -> login.smsLogin(app, "CN", "86" + phone, sms, cb));
        File head = new File(app.getCacheDir(), phone + ".png");
        Files.copy(new File("src/main/res/mipmap-xxhdpi/ic_launcher.png").toPath(), head.toPath());
        // A copy of the launcher icon serves as the head image; the name is set with it before the
        // password.
        LoginJobsTest.<LoginInfoBean>call(cb -> login.initUser(app, "CN", head, name, 1, cb));
        call(cb -> login.setPwd(app, "CN", pwd, cb));
        return login.getLoginInfoBean();
    }

    /** Runs an SDK call and answers its result, or throws its failure. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<IMCallback<T>> request) throws Exception {
        // out[1] marks completion: true on success or the exception on failure. It is never null
        // once done, so a success with a null value still ends the wait. out[0] holds the value.
        Object[] out = new Object[2];
        request.accept(new IMCallback<T>() {
            @Override
            public void onSuccess(T t) {
                out[0] = t;
                out[1] = true;
            }

            @Override
            public void onFailure(Exception e) {
                out[1] = e;
            }
        });
        if (until(() -> out[1]) instanceof Exception) {
            throw (Exception) out[1];
        }
        return (T) out[0];
    }

    /** InitializeActivity shows the IM sync's progress, then opens the main screen. */
    private void initializesToMain() throws Exception {
        InitializeActivity init = next(InitializeActivity.class);
        ProgressBar bar = init.findViewById(R.id.pb_initialize_progress);
        // Waits for the progress bar to reach 100, checks the text that goes with it, then
        // requires that the next started activity is the main screen.
        until(() -> bar.getProgress() == 100 ? true : null);
        assertEquals("正在更新数据（100%）", ((TextView) init.findViewById(R.id.tv_initialize_text)).getText().toString());
        assertEquals(MAIN, started().getComponent().getClassName());
    }

    /** Picks the area at that place in the picker's wheel. */
    private static void pickArea(LoginOrRegisterActivity phone, ActivityLoginOrRegisterBinding b, int index) throws Exception {
        // Tapping the area opens the picker dialog. The test waits for both the fragment and its
        // view before turning the wheel and confirming.
        Screen.tap(b.clAreaNumber);
        AreaPickerDialog picker = until(() -> (AreaPickerDialog) phone.getSupportFragmentManager()
                .findFragmentByTag(AreaPickerDialog.class.getName()));
        until(() -> picker.getView());
        ((Wheel3DView) picker.requireView().findViewById(R.id.wheel_view)).setCurrentIndex(index);
        Screen.tap(picker.requireView().findViewById(R.id.tv_confirm));
        // Runs the confirm's queued work, so the chosen area is shown when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started for a result, run up to resumed. */
    private static <T extends Activity> T forResult(Activity from, Class<T> type) {
        // Takes the intent sent for a result and requires it to target the expected class.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Drops the same intent from the plain started list as well, so a later started() or
        // next() does not return it again.
        shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void answer(Activity from, Activity done) {
        // The activity must already be finishing. Its result code and intent are delivered to the
        // starter, and the looper is idled so the starter handles them.
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, run up to resumed. */
    private static <T extends Activity> T next(Class<T> type) throws Exception {
        // Requires the next started activity to be of the given class, then builds it from that
        // intent.
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent started() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns an intent that was already started, otherwise polls until one is.
        return intent != null ? intent : until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The text of the last toast, plain or in the app's toast layout. */
    private static String toast() {
        // A toast with a custom view shows its text in tv_content; a plain toast exposes its text
        // directly.
        Toast t = ShadowToast.getLatestToast();
        View v = t == null ? null : t.getView();
        return v == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) v.findViewById(com.mivato.pub.R.id.tv_content)).getText().toString();
    }

    /**
     * Taps the button again once its repeat guard takes a tap: the guard (the listener, or the
     * view's tags) keeps the time of the last tap it let through and refuses taps closer than its
     * interval.
     */
    private static void tapAgain(View button) throws Exception {
        Object l = shadowOf(button).getOnClickListener();
        Field last = OnPreventRepeatClickListener.class.getDeclaredField("lastOnClickTime");
        Field interval = OnPreventRepeatClickListener.class.getDeclaredField("onClickInterval");
        last.setAccessible(true);
        interval.setAccessible(true);
        // Polls until the guard's interval has passed since the last accepted tap. For example,
        // with a 500 ms interval and a last tap 200 ms ago, it waits about 300 ms more. A button
        // without OnPreventRepeatClickListener keeps both values in view tags.
        until(() -> (l instanceof OnPreventRepeatClickListener
                ? System.currentTimeMillis() - last.getLong(l) >= interval.getLong(l)
                : System.currentTimeMillis() - (Long) button.getTag(com.mivato.pub.R.id.trigger_last_time_key)
                        >= (Long) button.getTag(com.mivato.pub.R.id.trigger_delay_key)) ? true : null);
        Screen.tap(button);
    }

    /** Runs the main looper until the value turns up (at most 30 s). */
    private static <T> T until(Callable<T> value) throws Exception {
        // Same scheme as elsewhere: a 30 s wall-clock deadline, with the main looper advanced 100
        // ms per round and a short real sleep between checks.
        long end = System.currentTimeMillis() + 30_000;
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
