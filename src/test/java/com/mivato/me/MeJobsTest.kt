/*
 * Drives the Me tab's screens under Robolectric against a StubServer that is started once per JVM,
 * with each test running as a newly registered user whose IM connection is up. setUp loads the
 * navigator from the server, binds IMService for the SDK and logs in a new phone number, and
 * tearDown disconnects. The companion's helpers carry every step: until polls the main looper for
 * a value, await turns an IMCallback into a blocking result, tap and idle pace the UI, and
 * nextForResult with answer hand activity results back by hand. The SMS codes and feedback texts
 * that the server prints are captured from System.out into shared collections, which tests read
 * after they trigger them.
 */
package com.mivato.me

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.hardware.Sensor
import android.provider.MediaStore
import android.view.ViewGroup
import com.mivato.contact.ContactJobs
import com.mivato.contact.ui.activity.FriendVisitingCardActivity
import com.mivato.contact.ui.activity.MyQRCodeActivity
import com.mivato.me.manager.UpgradeManager
import com.mivato.me.view.activity.PickGraphicActivity
import com.mivato.me.view.activity.PreviewActivity
import com.mivato.me.view.adapter.RcvGraphicAdapter
import com.mivato.me.view.widget.wheelview.view.WheelView
import com.mivato.pub.view.activity.ImgCropActivity
import com.mivato.pub.view.activity.ImgPickActivity
import com.mivato.pub.view.activity.WebActivity
import android.hardware.SensorManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.mivato.login.view.activity.LoginOrRegisterActivity
import com.mivato.me.view.activity.AboutActivity
import com.mivato.me.view.activity.ChangeNickNameActivity
import com.mivato.me.view.activity.ChangeUserSignatureActivity
import com.mivato.me.view.activity.FeedbackActivity
import com.mivato.me.view.activity.UserPwdChangeActivity
import com.mivato.me.view.activity.UserPwdSetActivity
import com.mivato.me.view.activity.UserSafeActivity
import com.mivato.me.view.fragment.DebugFragment
import com.mivato.pub.base.ContainerActivity
import com.mivato.pub.view.widget.TitleBar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.brilerix.ticommon.tiutil.TiObjectConverter
import com.mivato.im.IMService
import com.mivato.im.bean.po.LoginInfoBean
import com.mivato.im.bean.po.NavigatorBean
import com.mivato.im.bean.po.UserBean
import com.mivato.imsdk.IMSdk
import com.mivato.imsdk.callback.IMCallback
import com.mivato.imsdk.callback.OnConnectionListener
import com.mivato.me.view.activity.BlackListActivity
import com.mivato.me.view.activity.UserInfoActivity
import com.mivato.me.view.activity.UserSettingActivity
import com.mivato.me.view.fragment.MeFragment
import com.mivato.pub.util.UserManager
import com.mivato.stub.server.StubServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

/** The Me tab's jobs against the stand-in server on loopback, as a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class MeJobsTest {
    /**
     * The logged-in user the assertions compare against. It is set in setUp, and
     * blackListSaysItIsEmpty reassigns it after logging this phone in again.
     */
    private lateinit var me: LoginInfoBean

    @Before
    fun setUp() {
        // Reading server.navigatorUrl() here also starts the lazy server if the BeforeClass hook
        // has not already done so.
        val app = RuntimeEnvironment.getApplication()
        // The navigator is fetched with a plain OkHttp call and decoded with TiObjectConverter, so
        // the SDK's navigator manager holds the server's addresses before any login call.
        val nav = OkHttpClient().newCall(Request.Builder().url(server.navigatorUrl() + "nav?v=1.0").build())
            .execute().body()!!.bytes()
        IMSdk.SINGLETON.navigatorManager.navigatorBean = TiObjectConverter.getObject(NavigatorBean::class.java, nav)
        // The manager reads its addresses back from the preferences, which are written in the background.
        until { IMSdk.SINGLETON.navigatorManager.navigatorBean }
        // Registers the binder of a Robolectric-built IMService, so a bindService call for that
        // component receives this binder instead of failing in the test environment.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, IMService::class.java),
            Robolectric.setupService(IMService::class.java).onBind(Intent())
        )
        // Every test gets a fresh phone from newPhone, so server-side state such as nickname,
        // password or black list never carries over between tests.
        me = login(newPhone())
    }

    @After
    fun tearDown() {
        // This matches the connect done in login, so the next test's login starts from a closed
        // connection.
        IMSdk.SINGLETON.disconnect()
    }

    @Test
    fun meTabShowsTheNicknameAndItsRowsOpenUserInfoBlackListAndSettings() {
        // The nickname is saved on the server before the fragment is built, so the fragment reads
        // it when it first loads.
        rename("小明")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MeFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        assertEquals(me.userName, view.findViewById<TextView>(R.id.tv_nickname).text.toString())
        // Robolectric's createdFromResId shows which drawable resource the head image came from.
        // This user has no avatar, so the default head image is expected.
        assertEquals(R.drawable.ic_default_head_img, shadowOf(view.findViewById<android.widget.ImageView>(R.id.iv_head_img).drawable).createdFromResId)

        // Each row is tapped in the listed order, and the next started activity is popped right
        // after each tap. The resulting class names must therefore line up with the expected list
        // position by position.
        val opened = listOf(R.id.rl_user_info, R.id.ll_black_list, R.id.ll_setting).map {
            tap(view.findViewById(it))
            shadowOf(host).nextStartedActivity.component!!.className
        }
        assertEquals(
            listOf(UserInfoActivity::class.java.name, BlackListActivity::class.java.name, UserSettingActivity::class.java.name),
            opened
        )
    }

    @Test
    fun nicknameNeedsTwoCharactersAndIsSavedOnTheServer() {
        // The NORMAL_NICKNAME extra gives the screen an empty current name, so nothing is
        // pre-filled.
        val screen = Robolectric.buildActivity(ChangeNickNameActivity::class.java,
            Intent().putExtra(ChangeNickNameActivity.NORMAL_NICKNAME, "")).setup().get()
        val field = screen.findViewById<EditText>(R.id.et_nickname)
        val confirm = screen.findViewById<TitleBar>(R.id.title_bar).tvRight
        // The input " a " is one character inside spaces, which is below the two-character rule,
        // so the screen must show the rule's toast instead of saving.
        field.setText(" a ")
        tap(confirm)
        assertEquals("请输入正确的昵称", lastToast())

        // The same text with surrounding spaces is accepted. The NICKNAME extra in the result and
        // the server copy are both expected to be "小红" without the spaces.
        field.setText(" 小红 ")
        tap(confirm)
        // Saving waits for the server, so the screen finishes asynchronously. The helper until
        // needs a non-null value to stop, which is why false is mapped to null.
        until { if (screen.isFinishing) true else null }
        assertEquals("小红", shadowOf(screen).resultIntent.getStringExtra(ChangeNickNameActivity.NICKNAME))
        // The check reads the user back from the server rather than from the local bean, so it
        // proves the update reached the server.
        val saved = await<UserBean> { IMSdk.SINGLETON.userManager.getUserFromServer(me.userPhone, it) }!!
        assertEquals("小红", saved.userName)
    }

    @Test
    fun accountSafetySetsAFirstPasswordThenChangesItByTheSmsCodeAndRefusesAWrongCodeOrTheSamePassword() {
        // The password screens are reached the way a user gets there: Me tab, then settings, then
        // account safety, each built from the intent that the previous screen started.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MeFragment.newInstance()).commitNow()
        tap(host.findViewById(R.id.ll_setting))
        val settings = Robolectric.buildActivity(UserSettingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        tap(settings.findViewById(R.id.ll_user_safe))
        val safe = Robolectric.buildActivity(UserSafeActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertEquals(me.userPhone, safe.findViewById<TextView>(R.id.tv_phone_number).text.toString())
        // A new SMS-registered user has no password yet, so the row shows its not-set text.
        assertEquals("未设置", safe.findViewById<TextView>(R.id.tv_set_pwd).text.toString())
        tap(safe.findViewById(R.id.ll_set_pwd))
        // Letters and symbols are two kinds, as the rule's message says.
        setPassword(shadowOf(safe).nextStartedActivity, "abc!@#")
        assertEquals("设置成功", lastToast())
        val app = RuntimeEnvironment.getApplication()
        // A password login with the new password must return the same user id, which proves the
        // server stored it.
        assertEquals(me.id, await<LoginInfoBean> { IMSdk.SINGLETON.loginManager.pwdLogin(app, "CN", me.userPhone, "abc!@#", it) }!!.id)

        // The set screen reopens account safety.
        val again = Robolectric.buildActivity(UserSafeActivity::class.java, shadowOf(safe).nextStartedActivity).setup().get()
        // The reopened screen now shows the set text.
        assertEquals("已设置", again.findViewById<TextView>(R.id.tv_set_pwd).text.toString())
        // Tapping the row again now leads to the change-password screen instead of the set screen.
        tap(again.findViewById(R.id.ll_set_pwd))
        val change = Robolectric.buildActivity(UserPwdChangeActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        // Any earlier code for this phone is dropped, so the until on smsCodes below waits for the
        // code this send produces.
        smsCodes.remove(me.userPhone)
        tap(change.findViewById(R.id.btn_send))
        // Sending the code first shows a DialogFragment. The test polls every dialog fragment for
        // the button with id tv_open and taps it, which lets the request go out.
        tap(until { change.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .firstNotNullOfOrNull { it.dialog?.findViewById<View>(R.id.tv_open) } })
        val code = until { smsCodes[me.userPhone] }
        val field = change.findViewById<EditText>(R.id.et_check_code)
        val confirm = change.findViewById<TitleBar>(R.id.title_bar).tvRight
        // A wrong code is built by changing every digit: each '0' becomes '1' and any other digit
        // becomes '0'. For example, 123450 becomes 000001, so it never matches the real code.
        field.setText(code.map { if (it == '0') '1' else '0' }.joinToString(""))
        tap(confirm)
        // The check for the wrong-code toast is polled because the code is checked on the server.
        // The assertNull then confirms that no set-password screen was started.
        until { if (lastToast() == "验证码不正确") true else null }
        assertNull(shadowOf(change).nextStartedActivity)
        field.setText(code)
        tap(confirm)
        val toSet = until { shadowOf(change).nextStartedActivity }
        // The verified code travels to the set-password screen in the "code" extra, which the
        // following setPassword calls depend on.
        assertEquals(code, toSet.getStringExtra("code"))

        // Reusing the first password is refused with the same-as-old toast.
        setPassword(toSet, "abc!@#")
        assertEquals("与旧密码相同", lastToast())
        // Intent(toSet) copies the intent, so only this attempt carries the replaced code. The
        // later call still sends the real one.
        setPassword(Intent(toSet).putExtra("code", "000000"), "xyz789")
        assertEquals("密码设置失败", lastToast())
        // With the real code and a different password, the change succeeds.
        setPassword(toSet, "xyz789")
        assertEquals("设置成功", lastToast())
    }

    @Test
    fun thePasswordFieldDropsASpaceTheKeyboardComposes() {
        val screen = Robolectric.buildActivity(UserPwdSetActivity::class.java).setup().get()
        val field = screen.findViewById<EditText>(R.id.et_pwd)
        // The space is sent through the field's InputConnection as composing text, the way an
        // input method sends it, not through setText, so the field's input filtering sees it.
        field.onCreateInputConnection(EditorInfo())!!.setComposingText(" ", 1)
        assertEquals("", field.text.toString())
    }

    @Test
    fun aPasswordSetBringsTheAccountSafetyBelowBackShowingItSet() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MeFragment.newInstance()).commitNow()
        // The controller is kept so that onNewIntent can be delivered to this same instance later.
        val safeScreen = Robolectric.buildActivity(UserSafeActivity::class.java).setup()
        val safe = safeScreen.get()
        tap(safe.findViewById(R.id.ll_set_pwd))
        setPassword(shadowOf(safe).nextStartedActivity, "abc!@#")
        val again = shadowOf(safe).nextStartedActivity
        assertEquals(UserSafeActivity::class.java.name, again.component!!.className)
        // Masking with the flag checks only that FLAG_ACTIVITY_SINGLE_TOP is set, whatever other
        // flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, again.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The set screen finished: the system hands the single-top start to the account safety below it.
        safeScreen.pause().newIntent(again).resume()
        // After the new intent is handled, the same screen shows the set text, which proves it
        // refreshed in onNewIntent.
        assertEquals("已设置", safe.findViewById<TextView>(R.id.tv_set_pwd).text.toString())
    }

    @Test
    fun feedbackIsCountedAndSubmittedWithAPicturePickedInThePreviewAndUploaded() {
        val app = RuntimeEnvironment.getApplication()
        // Permission is granted up front, so the picker does not stop at a runtime permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Registering the gallery provider under MediaStore.AUTHORITY routes the app's MediaStore
        // queries to it. Its pictures list then supplies the rows.
        val pictures = Robolectric.setupContentProvider(ContactJobs.Gallery::class.java, MediaStore.AUTHORITY).pictures
        pictures.addAll(listOf(png(), png()))
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_report_text_edit).setText("闪退了")
        // The counter shows typed characters over its limit. The three characters typed give 3.
        assertEquals("3/400", screen.findViewById<TextView>(R.id.tv_report_text_number).text.toString())
        val photos = screen.findViewById<RecyclerView>(R.id.rv_report_photo_list)
        // The first cell of the photo list is the add-picture cell, and its first child holds the
        // click handler.
        tap((photos.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(0))
        val pick = nextForResult(screen, PickGraphicActivity::class.java)
        val grid = pick.findViewById<RecyclerView>(R.id.rcv_graphic)
        // The second picture is picked in the preview; back in the grid each cell keeps its picture.
        tap(until { grid.findViewHolderForAdapterPosition(1)?.itemView })
        val preview = nextForResult(pick, PreviewActivity::class.java)
        // The selection view has no click listener until the preview binds the page, so the test
        // waits for one before tapping.
        tap(until { preview.findViewById<View>(R.id.view_sel).takeIf { it.hasOnClickListeners() } })
        tap(preview.findViewById(R.id.iv_back))
        answer(pick, preview)
        // After returning from the preview, the grid's data paths must still match the gallery's
        // pictures in order, one per cell.
        assertEquals(pictures.map { it.path }, (grid.adapter as RcvGraphicAdapter).dataList.map { it.data })
        tap(pick.findViewById(R.id.tv_send))
        answer(screen, pick)
        // One picture came back, so the counter shows 1 out of the total it displays.
        assertEquals("1/4", screen.findViewById<TextView>(R.id.tv_report_photo_number).text.toString())

        val submit = screen.findViewById<View>(R.id.tv_report_submit)
        assertTrue(submit.isEnabled)
        tap(submit)
        until { if (screen.isFinishing) true else null }
        assertEquals("提交成功", lastToast())
        // The server prints each feedback it receives, and the flush hook collects that text. The
        // last entry must hold both the typed text and an uploaded picture's uri field. The
        // message argument prints the entry if the check fails.
        assertTrue(feedbacks.last(), feedbacks.last().contains("闪退了") && feedbacks.last().contains("uri"))
    }

    @Test
    fun thePreviewOpensThePictureTappedInAnAlbum() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // EditedGallery reports dates taken that differ from the row order, so this checks that
        // the preview follows the tapped cell and not a different sort.
        Robolectric.setupContentProvider(EditedGallery::class.java, MediaStore.AUTHORITY).pictures.addAll(listOf(png(), png()))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked: List<String?>? = null
        // The callback records the data paths of whatever PickGraphicActivity returns.
        PickGraphicActivity.start(host, 0) { list -> picked = list.map { it.data } }
        val pick = nextForResult(host, PickGraphicActivity::class.java)
        // Tapping the album name opens the album list. The album at position 1 is then chosen.
        tap(pick.findViewById(R.id.tv_album_name))
        val albums = pick.findViewById<RecyclerView>(R.id.rcv_album)
        tap(until { albums.findViewHolderForAdapterPosition(1)?.itemView })
        val grid = pick.findViewById<RecyclerView>(R.id.rcv_graphic)
        // The test reads the path the grid shows in its first cell and expects exactly that
        // picture back after selecting it in the preview.
        val first = (grid.adapter as RcvGraphicAdapter).dataList[0].data
        tap(until { grid.findViewHolderForAdapterPosition(0)?.itemView })
        val preview = nextForResult(pick, PreviewActivity::class.java)
        tap(until { preview.findViewById<View>(R.id.view_sel).takeIf { it.hasOnClickListeners() } })
        tap(preview.findViewById(R.id.tv_send))
        answer(pick, preview)
        // Results are passed back in two hops, preview to picker and then picker to host, and each
        // hop needs its own answer call.
        answer(host, pick)
        assertEquals(listOf(first), picked)
    }

    @Test
    fun logoutClosesTheImConnectionAndOpensTheLoginScreenAsANewTask() {
        val settings = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
        tap(settings.findViewById(R.id.btn_logout))
        // Logout must have disconnected the IM SDK and cleared UserManager's login info by the
        // time the tap returns.
        assertFalse(IMSdk.SINGLETON.isConnected)
        assertNull(UserManager.SINGLETON.loginInfoBean)
        val login = shadowOf(settings).nextStartedActivity
        assertEquals(LoginOrRegisterActivity::class.java.name, login.component!!.className)
        // Because the flags are compared for equality, they must be exactly NEW_TASK together with
        // CLEAR_TASK and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
    }

    @Test
    fun blackListSaysItIsEmptyThenShowsTheBlockedUser() {
        // The other user is registered and then renamed while it is the logged-in user, because
        // rename acts on the logged-in user. Logging back in as me then restores the test's own
        // user.
        val other = login(newPhone())
        rename("小黑")
        me = login(me.userPhone)
        val empty = Robolectric.buildActivity(BlackListActivity::class.java).setup().get()
        val nobody = until { empty.findViewById<TextView>(com.mivato.pub.R.id.tv_empty_view_content) }
        // An extra idle lets layout finish. Without it, getGlobalVisibleRect could report the
        // empty-state text as off screen.
        idle()
        assertTrue(nobody.getGlobalVisibleRect(android.graphics.Rect()))
        assertEquals("列表暂时为空", nobody.text.toString())
        // The user is blocked through the SDK. A new BlackListActivity is then built so the list
        // loads again from the server.
        await<Any> { IMSdk.SINGLETON.friendManager.setBlackList(other.id, true, it) }
        val screen = Robolectric.buildActivity(BlackListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_black_list)
        val row = until { list.findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals("小黑", row.findViewById<TextView>(R.id.tv_black_name).text.toString())
        tap(row)
        val card = shadowOf(screen).nextStartedActivity
        assertEquals(FriendVisitingCardActivity::class.java.name, card.component!!.className)
    }

    @Test
    fun forcedUpgradeDownloadsThePackageChecksItAndInstallsAndAFailedDownloadIsRetried() {
        // The package bytes repeat 0 to 255, because toByte wraps: index 256 gives 0. The download
        // can therefore be compared byte for byte.
        val good = ByteArray(40_000) { it.toByte() }
        val apk = File.createTempFile("wutong", ".apk").apply { writeBytes(good) }
        server.offerUpgrade("9.0.0", "9.0.0", apk)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        tap(about.findViewById(R.id.cl_check_version))
        // The check-version tap loads the offer asynchronously, so the test waits for the dialog
        // that holds the upgrade button.
        val upgrade = until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.btn_upgrade) }
        // The server's package changes after the offer: its digest no longer matches.
        server.offerUpgrade("9.0.0", "9.0.0", apk.apply { writeBytes(ByteArray(40_000)) })
        tap(upgrade)
        val notices = shadowOf(about.getSystemService(NotificationManager::class.java))
        // A download failure shows up as a notification carrying the expected failure text. The
        // button must then become enabled again so the upgrade can be retried.
        until { notices.allNotifications.find { it.extras.getString(Notification.EXTRA_TEXT) == "下载失败" } }
        until { if (upgrade.isEnabled) true else null }

        // The file is rewritten with the original bytes, so the retried download matches what was
        // offered in the dialog.
        server.offerUpgrade("9.0.0", "9.0.0", apk.apply { writeBytes(good) })
        tap(upgrade)
        // The install intent is started from the application context, so it is read from the
        // application's shadow.
        val install = until { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.action)
        // The downloaded file is kept in cacheDir under a name built from the version, so 9.0.0
        // gives wutong_9.0.0.apk.
        assertArrayEquals(good, File(about.cacheDir, "wutong_9.0.0.apk").readBytes())
    }

    @Test
    fun aNewerVersionIsOfferedInTheNormalPopupOnceADay() {
        server.offerUpgrade("9.1.0", "1.0.0", File.createTempFile("wutong", ".apk"))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The first init shows the normal popup. Tapping its later-upgrade button must dismiss it.
        UpgradeManager.instance.init(host)
        tap(until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.btn_next_upgrade) })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        var offered = false
        // The listener still receives true for a second init on the same day. Yet the latest
        // dialog stays the dismissed one, so no new popup was shown.
        UpgradeManager.instance.init(host).setOnUpgradeListener { offered = it }
        until { if (offered) true else null }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aboutShowsTheVersionAndAgreementsSaysWhenItIsTheLatestAndShakingOpensTheDebugPage() {
        // Only create runs at first, so the accelerometer can be added to the shadow SensorManager
        // before the rest of the lifecycle.
        val controller = Robolectric.buildActivity(AboutActivity::class.java).create()
        val about = controller.get()
        val sensors = shadowOf(about.getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        sensors.addSensor(accelerometer)
        controller.start().resume().visible()
        assertEquals("v1.0.2", about.findViewById<TextView>(R.id.tv_app_version).text.toString())
        tap(about.findViewById(R.id.cl_user_agreement))
        assertEquals(WebActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)
        // The offered version equals the shown v1.0.2, so the check must answer with the
        // already-latest toast instead of a dialog.
        server.offerUpgrade("1.0.2", "1.0.0", File.createTempFile("wutong", ".apk"))
        tap(about.findViewById(R.id.cl_check_version))
        until { if (lastToast() == "当前已经是最新版本") true else null }
        // The event sends 30 on the third axis with a timestamp of one second. The about screen
        // must answer by opening ContainerActivity, with DebugFragment in its FragmentClass extra.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(accelerometer).setValues(floatArrayOf(0f, 0f, 30f)).setTimestamp(1_000_000_000L).build())
        val debug = shadowOf(about).nextStartedActivity
        assertEquals(ContainerActivity::class.java.name, debug.component!!.className)
        assertEquals(DebugFragment::class.java, debug.getSerializableExtra("FragmentClass"))
    }

    @Test
    fun userInfoSavesTheSexFromTheWheelAndTheBirthdayFromTheDatePicker() {
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        tap(screen.findViewById(R.id.ll_gender))
        val sex = ShadowDialog.getLatestDialog()
        // Wheel index 1 must be shown as "女" and saved on the server as gender 2.
        sex.findViewById<WheelView>(R.id.wheelView).currentItem = 1
        tap(sex.findViewById(R.id.btnConfirm))
        val gender = screen.findViewById<TextView>(R.id.tv_gender)
        until { if (gender.text.toString() == "女") true else null }

        tap(screen.findViewById(R.id.ll_birthday))
        val picker = ShadowDialog.getLatestDialog()
        // The year index is computed as 1990 − 1901 = 89. With month and day at index 0, the
        // screen must show 1990.01.01.
        picker.findViewById<WheelView>(R.id.year).currentItem = 1990 - 1901
        picker.findViewById<WheelView>(R.id.month).currentItem = 0
        picker.findViewById<WheelView>(R.id.day).currentItem = 0
        tap(picker.findViewById(R.id.btnConfirm))
        val birthday = screen.findViewById<TextView>(R.id.tv_birthday)
        until { if (birthday.text.toString() == "1990.01.01") true else null }

        val saved = await<UserBean> { IMSdk.SINGLETON.userManager.getUserFromServer(me.userPhone, it) }!!
        assertEquals(2, saved.gender)
        // The saved birthday is formatted with the same yyyy.MM.dd pattern, so the server value is
        // compared as a date string.
        assertEquals("1990.01.01", java.text.SimpleDateFormat("yyyy.MM.dd").format(saved.userBirthday))
    }

    @Test
    fun userInfoShowsTheNewSignatureAndOpensMyQrCode() {
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        tap(screen.findViewById(R.id.ll_user_signature))
        val edit = nextForResult(screen, ChangeUserSignatureActivity::class.java)
        edit.findViewById<EditText>(R.id.et_user_signature).setText("今天也要加油")
        tap(edit.findViewById<TitleBar>(R.id.title_bar).tvRight)
        // The edit screen finishes only after saving, and answer requires a finishing activity,
        // hence the wait.
        until { if (edit.isFinishing) true else null }
        answer(screen, edit)
        assertEquals("今天也要加油", screen.findViewById<TextView>(R.id.tv_user_signature).text.toString())
        val saved = await<UserBean> { IMSdk.SINGLETON.userManager.getUserFromServer(me.userPhone, it) }!!
        assertEquals("今天也要加油", saved.signature)

        tap(screen.findViewById(R.id.ll_qrcode))
        assertEquals(MyQRCodeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun anAvatarPickedAndCroppedIsUploadedAndSaved() {
        val app = RuntimeEnvironment.getApplication()
        // Read permission is granted so the picker lists the gallery without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(ContactJobs.Gallery::class.java, MediaStore.AUTHORITY).pictures.add(png())
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        tap(screen.findViewById(R.id.ll_head_img))
        val pick = nextForResult(screen, ImgPickActivity::class.java)
        val grid = pick.findViewById<RecyclerView>(com.mivato.pub.R.id.rcv_img)
        tap(until { grid.findViewHolderForAdapterPosition(0)?.itemView })
        // The picker returns to UserInfoActivity, which then starts the crop screen itself. This
        // is why the second nextForResult is called on screen.
        answer(screen, pick)
        val crop = nextForResult(screen, ImgCropActivity::class.java)
        // The crop image loads asynchronously, and the test waits for its drawable so the confirm
        // crops a loaded picture.
        until { crop.findViewById<android.widget.ImageView>(com.mivato.pub.R.id.clipView).drawable }
        tap(crop.findViewById<TitleBar>(com.mivato.pub.R.id.title_bar).tvRight)
        answer(screen, crop)
        // The login bean's fileDesc appears only after the upload. The server's copy must then
        // carry the same uri.
        val avatar = until { IMSdk.SINGLETON.loginManager.loginInfoBean.fileDesc }
        val saved = await<UserBean> { IMSdk.SINGLETON.userManager.getUserFromServer(me.userPhone, it) }!!
        assertEquals(avatar.uri, saved.fileDesc.uri)
    }

    @Test
    fun afterLoggingOutAndInAgainANewAvatarAndAFeedbackPictureUpload() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(ContactJobs.Gallery::class.java, MediaStore.AUTHORITY).pictures.add(png())
        val head = File.createTempFile("head", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // initUser gives the account an avatar first, so the logout and login below have an
        // existing head image to replace.
        await<LoginInfoBean> { IMSdk.SINGLETON.loginManager.initUser(app, "CN", head, "小明", 1, it) }
        tap(Robolectric.buildActivity(UserSettingActivity::class.java).setup().get().findViewById(R.id.btn_logout))
        // The uri returned by the new login is the avatar before the change.
        val old = login(me.userPhone).fileDesc.uri

        val screen = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        tap(screen.findViewById(R.id.ll_head_img))
        val pick = nextForResult(screen, ImgPickActivity::class.java)
        tap(until { pick.findViewById<RecyclerView>(com.mivato.pub.R.id.rcv_img).findViewHolderForAdapterPosition(0)?.itemView })
        answer(screen, pick)
        val crop = nextForResult(screen, ImgCropActivity::class.java)
        until { crop.findViewById<android.widget.ImageView>(com.mivato.pub.R.id.clipView).drawable }
        tap(crop.findViewById<TitleBar>(com.mivato.pub.R.id.title_bar).tvRight)
        answer(screen, crop)
        // fileDesc is already set from before, so the wait ends only when its uri differs from the
        // old one.
        val avatar = until { IMSdk.SINGLETON.loginManager.loginInfoBean.fileDesc?.takeIf { it.uri != old } }
        assertEquals(avatar.uri, await<UserBean> { IMSdk.SINGLETON.userManager.getUserFromServer(me.userPhone, it) }!!.fileDesc.uri)

        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        feedback.findViewById<EditText>(R.id.et_report_text_edit).setText("再次登录")
        tap((feedback.findViewById<RecyclerView>(R.id.rv_report_photo_list).findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(0))
        val pictures = nextForResult(feedback, PickGraphicActivity::class.java)
        // This taps the order marker inside cell 0, which selects the picture in the grid without
        // opening the preview.
        tap(until { pictures.findViewById<RecyclerView>(R.id.rcv_graphic).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.iv_select_order) })
        tap(pictures.findViewById(R.id.tv_send))
        answer(feedback, pictures)
        tap(feedback.findViewById(R.id.tv_report_submit))
        until { if (feedback.isFinishing) true else null }
        assertTrue(feedbacks.last(), feedbacks.last().contains("再次登录") && feedbacks.last().contains("uri"))
    }

    /** Types the password on the set-password screen the intent opens and confirms it. */
    private fun setPassword(intent: Intent, password: String) {
        // The screen is built from the given intent, so any extras such as "code" reach it.
        val screen = Robolectric.buildActivity(UserPwdSetActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.et_pwd).setText(password)
        // The toasts are cleared before confirming, so the until below waits for the toast this
        // attempt produces and not an earlier one.
        ShadowToast.reset()
        tap(screen.findViewById<TitleBar>(R.id.title_bar).tvRight)
        until { lastToast() }
    }

    /** Saves a new nickname, as the nickname screen does. */
    private fun rename(name: String) {
        // The phone comes from the SDK's current login, not from me, so renaming always applies to
        // whoever is logged in at that moment.
        val phone = IMSdk.SINGLETON.loginManager.loginInfoBean.userPhone
        val user = await<UserBean> { IMSdk.SINGLETON.userManager.getUser(phone, it) }!!
        user.userName = name
        await<Any> { IMSdk.SINGLETON.userManager.updateUserInfo(user, it) }
    }

    companion object {
        /**
         * This counter is shared by all tests in the JVM, so each call gives a new phone.
         */
        private var next = 0

        /**
         * For example, the first call gives "86139000" + 10000 = "8613900010000", and the next
         * call gives …10001.
         */
        fun newPhone() = "86139000" + (10000 + next++)

        /** The app reaches the stand-in server from its start. */
        @BeforeClass
        @JvmStatic
        fun pointTheAppAtTheServer() {
            // Reading navigatorUrl here starts the lazy server before any test, and the property
            // is set before the app reads it.
            System.setProperty("wutong.navigator", server.navigatorUrl())
        }
        /**
         * These codes are keyed by phone number. Each flush overwrites them with the latest code
         * printed for that phone.
         */
        private val smsCodes = ConcurrentHashMap<String, String>()

        /** Started once; the SMS codes it prints are caught from the console. */
        val server: StubServer by lazy {
            // The original stream is kept, so everything captured is still printed to the console
            // after it is scanned.
            val out = System.out
            val sms = Regex("SMS code for (\\d+): (\\d+)")
            val feedback = Regex("Feedback: (.*)")
            // With autoflush on, PrintStream flushes after each println. The overridden flush
            // scans the buffered text, records codes and feedbacks, echoes the text and resets the
            // buffer, so nothing is recorded twice. @Synchronized keeps server threads from
            // interleaving.
            System.setOut(PrintStream(object : ByteArrayOutputStream() {
                @Synchronized
                override fun flush() {
                    sms.findAll(toString()).forEach { smsCodes[it.groupValues[1]] = it.groupValues[2] }
                    feedback.findAll(toString()).forEach { feedbacks.add(it.groupValues[1]) }
                    out.print(toString())
                    reset()
                }
            }, true))
            // The server is built inside the lazy block. By then the companion has finished
            // initializing, so smsCodes and feedbacks, which are declared further down, already
            // exist when flush uses them.
            StubServer(File("stubs/server/data")).start(0, 0, 0, 120)
        }

        /** Runs the main looper until the value turns up (at most 20 s). */
        fun <T> until(value: () -> T?): T {
            // Each round idles the main looper and then checks the value. Because only null keeps
            // waiting, callers map false to null.
            val end = System.currentTimeMillis() + 20_000
            while (System.currentTimeMillis() < end) {
                idle()
                value()?.let { return it }
                Thread.sleep(20)
            }
            throw AssertionError("timed out")
        }

        /** A gallery whose pictures were taken in the reverse order of their last change, as after an edit. */
        class EditedGallery : ContactJobs.Gallery() {
            /**
             * The cursor is wrapped so that only DATE_TAKEN reads change. That column returns the
             * cursor position, so row 0 reads 0 and row 1 reads 1, and every other column passes
             * through.
             */
            override fun query(uri: android.net.Uri, projection: Array<String>?, selection: String?,
                               args: Array<String>?, order: String?): android.database.Cursor =
                object : android.database.CursorWrapper(super.query(uri, projection, selection, args, order)) {
                    override fun getLong(column: Int): Long =
                        if (getColumnName(column) == MediaStore.MediaColumns.DATE_TAKEN) position.toLong() else super.getLong(column)
                }
        }

        /**
         * Server threads append to this list while tests read the last entry, so it uses a
         * copy-on-write list.
         */
        private val feedbacks = java.util.concurrent.CopyOnWriteArrayList<String>()

        /** A PNG picture, as a camera puts it in the gallery. */
        fun png(): File = File.createTempFile("picture", ".png").apply {
            // The image is a 200 × 200 RGB image written with ImageIO into a temp file, so
            // decoding and cropping get a real PNG.
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", this)
        }

        /** The activity the given one started for a result, created and resumed. */
        fun <A : android.app.Activity> nextForResult(from: android.app.Activity, type: Class<A>): A {
            // The next for-result start is popped and checked to be of the expected type before
            // the activity is built through create, start and resume.
            val intent = shadowOf(from).nextStartedActivityForResult.intent
            assertEquals(type.name, intent.component!!.className)
            return Robolectric.buildActivity(type, intent).setup().get()
        }

        /** Hands the finished activity's result back to the one that started it. */
        fun answer(from: android.app.Activity, done: android.app.Activity) {
            assertTrue(done.isFinishing)
            // The finished activity's result code and result intent are delivered to the starter
            // as onActivityResult. The idle then runs whatever that result posts.
            shadowOf(from).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
            idle()
        }

        /**
         * This advances the main looper's clock by 50 ms and runs every task due in that time.
         */
        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

        /** A tap, after the 600 ms in which clickWithTrigger ignores a second one. */
        fun tap(view: View) {
            // The sleep uses real time, because the 600 ms window is measured on the wall clock.
            // Idling before and after runs the work queued around the tap.
            Thread.sleep(650)
            idle()
            phone.Screen.tap(view)
            idle()
        }

        /** The text of the last toast ToastUtil showed. */
        fun lastToast(): String? =
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.mivato.pub.R.id.tv_content)?.text?.toString()

        /** A new user logs in by SMS code and the IM connection is up, as MainActivity does. */
        fun login(phone: String): LoginInfoBean {
            val app = RuntimeEnvironment.getApplication()
            val login = IMSdk.SINGLETON.loginManager
            // The old connection is closed and any stale code for this phone is dropped, so the
            // login and the wait for the SMS code both start fresh.
            IMSdk.SINGLETON.disconnect()
            smsCodes.remove(phone)
            await<Int> { login.sendSms(app, "CN", phone, it) }
            val code = until { smsCodes[phone] }
            await<LoginInfoBean> { login.smsLogin(app, "CN", phone, code, it) }
            // UserManager is given the login info, so screens that read the current user see it.
            UserManager.SINGLETON.logon(login.loginInfoBean)
            var ready = false
            // The listener is registered before connect, so onInitFinish cannot fire before anyone
            // listens.
            IMSdk.SINGLETON.registerOnConnectionListener(object : OnConnectionListener {
                override fun onInitFinish() {
                    ready = true
                }
            })
            IMSdk.SINGLETON.connect(true)
            until { if (ready) true else null }
            return login.loginInfoBean
        }

        /** Runs the call and waits for its callback's value. */
        fun <T> await(call: (IMCallback<T>) -> Unit): T? {
            // The callback may run on any thread. until polls the done flag while keeping the main
            // looper moving, so callbacks posted there also arrive.
            var done = false
            var value: T? = null
            var error: Exception? = null
            call(object : IMCallback<T> {
                override fun onSuccess(t: T) {
                    value = t
                    done = true
                }

                override fun onFailure(e: Exception?) {
                    error = e
                    done = true
                }
            })
            until { if (done) true else null }
            // A failure is rethrown as AssertionError with the callback's exception as its cause.
            // On success the value, which may be null, is returned.
            error?.let { throw AssertionError("failed: ${it.message}", it) }
            return value
        }
    }
}
