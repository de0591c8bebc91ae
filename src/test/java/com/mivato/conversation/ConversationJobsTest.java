/*
 * Drives the chat screens under Robolectric as user A while a second IM service instance, bound
 * through its binder as Peer B, acts as the other side on the same StubServer. setUp gets each
 * user an SMS login, names them, connects A's SDK and makes the two friends. Each test then taps,
 * types or long-presses on real activities and fragments and polls with until() until an effect
 * shows in A's views, in A's SDK store or in B's listener lists. The static server, the smsCodes
 * map filled from captured stdout and the saved navigator property are shared by all tests. The
 * per-test lists aInserts, b.inserts and b.updated are filled on callback threads, which is why
 * they are copy-on-write lists.
 */
package com.mivato.conversation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mivato.imsdk.ServerJobsTest.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mivato.common.widget.SwitchButton;
import com.mivato.contact.ContactJobs;
import com.mivato.contact.ui.activity.FriendVisitingCardActivity;
import com.mivato.contact.ui.activity.groupchat.RemindMemberActivity;
import com.mivato.contact.ui.activity.groupchat.StartGroupChatOperationActivity;
import com.mivato.contact.ui.activity.operation.ForwardActivity;
import com.mivato.contact.ui.activity.operation.ForwardContactsOperationActivity;
import com.mivato.im.bean.bo.ImageDesc;
import com.mivato.im.bean.bo.VCardDesc;
import com.mivato.im.bean.bo.VideoDesc;
import com.mivato.conversation.view.widget.ChatInputView;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.pub.view.widget.DeleteEditText;
import com.mivato.conversation.util.CenterVerticalImageSpan;
import com.mivato.conversation.view.activity.ChatActivity;
import com.mivato.conversation.view.activity.ChatSetActivity;
import com.mivato.conversation.view.activity.ImgMsgDetailActivity;
import com.mivato.conversation.view.adapter.MsgDetailAdapter;
import com.mivato.conversation.view.fragment.ImgMsgDetailFragment;
import com.mivato.conversation.view.fragment.VideoMsgDetailFragment;
import com.mivato.conversation.view.activity.PickGraphicActivity;
import com.mivato.conversation.view.activity.SearchResultActivity;
import com.mivato.conversation.view.fragment.ConversationFragment;
import com.mivato.conversation.view.popupwindow.MsgLongPressPopupWindow;
import com.mivato.im.bean.po.ConversationBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.im.enums.MsgStatus;
import com.mivato.im.enums.MsgType;
import com.mivato.pub.util.UserManager;
import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.im.IMBinder;
import com.mivato.im.IMService;
import com.mivato.im.bean.po.FriendRequestBean;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.im.bean.po.UserBean;
import com.mivato.im.callback.OnConnectionListener;
import com.mivato.im.callback.OnConversationListener;
import com.mivato.im.callback.OnFriendListener;
import com.mivato.im.callback.OnGroupChatListener;
import com.mivato.im.callback.OnMsgListener;
import com.mivato.im.callback.OnUserListener;
import com.mivato.im.enums.ClientType;
import com.mivato.im.enums.Language;
import com.mivato.im.enums.Source;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.ServerJobsTest.Got;
import com.mivato.pub.WTApp;
import com.mivato.stub.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import phone.Screen;
import phone.Videos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import unnamed.CommonDoubleButtonDialog;

/**
 * The conversation jobs on the app's screens: user A runs the app, user B is a second client of
 * the same stand-in server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConversationJobsTest.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ConversationJobsTest {
    /**
     * Started lazily by server() and kept for every later test in the same class loader, so only
     * the first setUp pays for starting it.
     */
    private static StubServer server;
    /**
     * Maps a phone number to the last SMS code the server printed for it; server() fills it from
     * stdout and smsLogin reads it. It is a concurrent map because stdout can be flushed from
     * server threads while a test thread polls it.
     */
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    /** The navigator setting found before this class's app changed it; tearDown puts it back. */
    private static String otherNavigator;

    /** The app, pointed at the stand-in server before it starts. */
    public static class App extends WTApp {
        @Override
        public void onCreate() {
            try {
                // The earlier value is saved before it is overwritten, so tearDown can put it back
                // or clear it if there was none.
                otherNavigator = System.getProperty("wutong.navigator");
                System.setProperty("wutong.navigator", server().navigatorUrl());
            } catch (Exception e) {
                // Any failure to start the server aborts app creation, so no test runs against a
                // half-configured app.
                throw new IllegalStateException(e);
            }
            // The property is set before super.onCreate, so anything the base application reads
            // during its own start-up already sees the server's navigator URL.
            super.onCreate();
        }
    }

    private LoginInfoBean a;
    /**
     * Holds only the latest chat opened by openChat; tearDown destroys it when a test left it
     * alive, so its draft saving and listeners finish before the SDK disconnects.
     */
    private ActivityController<ChatActivity> lastChat;
    private Peer b;
    /** Messages A's app has stored. */
    private final List<MsgBean> aInserts = new CopyOnWriteArrayList<>();
    /**
     * Records every message A's SDK stores, so received(uid) can tell when B's message has reached
     * A. It is registered in setUp and unregistered in tearDown.
     */
    private final com.mivato.imsdk.callback.OnMsgListener aListener = new com.mivato.imsdk.callback.OnMsgListener() {
        @Override
        public void onInsert(MsgBean insertMsg) {
            aInserts.add(insertMsg);
        }
    };
    /**
     * Set on the SDK's callback thread and read by the polling test thread, hence volatile.
     * connectSdk clears it before each connect.
     */
    private volatile boolean sdkReady;
    private final com.mivato.imsdk.callback.OnConnectionListener sdkListener =
            new com.mivato.imsdk.callback.OnConnectionListener() {
                @Override
                public void onInitFinish() {
                    sdkReady = true;
                }
            };

    /**
     * Synchronized lazy start: the first call swaps System.out for a capturing stream and starts
     * the server, and later calls return the same instance.
     */
    private static synchronized StubServer server() throws Exception {
        if (server == null) {
            PrintStream out = System.out;
            // Matches lines such as "SMS code for 861390000421: 1234", giving group 1 as the phone
            // and group 2 as the code.
            Pattern sms = Pattern.compile("SMS code for (\\d+): (\\d+)");
            // The stream is created with autoflush, so each println ends in flush(). Each flush
            // scans everything buffered since the last reset, stores any codes it finds, echoes
            // the text to the original stdout and clears the buffer.
            System.setOut(new PrintStream(new ByteArrayOutputStream() {
                @Override
                public synchronized void flush() {
                    Matcher m = sms.matcher(toString());
                    while (m.find()) {
                        smsCodes.put(m.group(1), m.group(2));
                    }
                    out.print(toString());
                    // Without the reset, every later flush would print the earlier output again.
                    reset();
                }
            }, true));
            server = new StubServer(new File("stubs/server/data")).start(0, 0, 0, 120);
        }
        return server;
    }

    private static int phones = 0;

    /** A and B, friends, A's app connected. */
    @Before
    public void setUp() throws Exception {
        WTApp app = WTApp.getInstance();
        // Fetches the navigator document over HTTP from the server and installs it in the SDK, so
        // the later connect uses the server's addresses.
        byte[] nav = new OkHttpClient().newCall(new Request.Builder()
                .url(server().navigatorUrl() + "nav?domain=messenger.example&t=android&v=1.0").build()).execute().body().bytes();
        IMSdk.SINGLETON.getNavigatorManager().setNavigatorBean(TiObjectConverter.getObject(NavigatorBean.class, nav));
        // The message tone the app rings in the foreground, for Robolectric's media player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://"
                + app.getPackageName() + "/" + R.raw.msg_ringtone)), new ShadowMediaPlayer.MediaInfo(500, 0));
        // Both listeners are registered before connectSdk, so the onInitFinish callback and the
        // first inserted messages cannot be missed.
        IMSdk.SINGLETON.registerOnConnectionListener(sdkListener);
        IMSdk.SINGLETON.getMsgManager().registerOnMessageListener(aListener);
        // Makes the app's bindService call for IMService return this service instance's binder.
        // The SDK thus talks to a service running in this process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                Robolectric.setupService(IMService.class).onBind(new Intent()));
        // A six-digit suffix from the clock keeps each test's phone numbers new. With n = 42, B
        // gets 861390000421 and A gets 861390000422.
        long n = System.nanoTime() % 1_000_000;
        // B logs in first through the same SDK, and A's login runs last, so the SDK holds A's
        // login when connectSdk runs. B only needs its login info, which Peer uses to connect its
        // own service.
        LoginInfoBean me = named(smsLogin("86139" + String.format("%06d", n) + "1"), "Bob");
        b = new Peer(me);
        a = named(smsLogin("86139" + String.format("%06d", n) + "2"), "Alice");
        connectSdk();
        UserManager.SINGLETON.logon(a);
        // Befriending needs A connected, since it uses A's SDK managers and waits for A to see the
        // friendship.
        befriend(b);
    }

    @After
    public void tearDown() throws Exception {
        // Tests that already destroyed their chat are skipped through isDestroyed, so no
        // controller is destroyed twice.
        if (lastChat != null && !lastChat.get().isDestroyed()) {
            lastChat.pause().stop().destroy();
        }
        // Lets pending main-looper work, such as a destroyed chat saving its draft, run before the
        // connections are closed.
        idleFor(500);
        IMSdk.SINGLETON.unregisterOnConnectionListener(sdkListener);
        IMSdk.SINGLETON.getMsgManager().unregisterOnMessageListener(aListener);
        IMSdk.SINGLETON.disconnect();
        IMSdk.SINGLETON.getLoginManager().clearLoginInfoBean();
        // b is still null when setUp failed before Peer was built.
        if (b != null) {
            b.binder.disconnect();
        }
        if (otherNavigator == null) {
            System.clearProperty("wutong.navigator");
        } else {
            System.setProperty("wutong.navigator", otherNavigator);
        }
    }

    @Test
    public void conversationListShowsTheNewChatAndItsLongPressMenuPinsAndDeletesIt() throws Exception {
        // B's message must create the conversation before the list fragment loads, so the first
        // row is B's chat.
        b.send(MsgBean.createTextMsg(a.id, "hi A"));
        // A bare FragmentActivity hosts the fragment, so only ConversationFragment's own views are
        // on screen.
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        ConversationFragment list = new ConversationFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView rows = host.findViewById(R.id.rcv_conversation);
        // Waits for a row whose last message is "hi A"; the row is found by that text rather than
        // by position alone, because rows can be rebuilt while the list loads.
        View row = until(() -> rows.getChildCount() > 0
                && "hi A".equals(text(rows.getChildAt(0), R.id.tv_last_msg_content)) ? rows.getChildAt(0) : null);
        // The title fills in once B's user record has loaded, so it is polled until it is
        // non-empty.
        assertEquals(b.name(), until(() -> text(row, R.id.tv_title).isEmpty() ? null : text(row, R.id.tv_title)));
        assertEquals("1", text(row, R.id.tv_unread_count));

        // Each menu action is retried by fromMenu until the SDK state changes, because a row
        // refreshed by the previous action can swallow the press.
        fromMenu(list, rows, R.id.tv_top, () -> conversation(b.me.id).isTop());

        // The row showed an unread count of 1, and this check waits for the count to read 0 after
        // the menu item.
        fromMenu(list, rows, R.id.tv_mark_unread, () -> conversation(b.me.id).getUnreadCount() == 0);
        fromMenu(list, rows, R.id.tv_do_not_disturb, () -> IMSdk.SINGLETON.getUserManager().getUser(b.me.id).isDisturb == 1);

        Screen.longPress(until(() -> shown(rows.getChildAt(0))));
        Screen.tap(until(() -> shown(list.mRcvConversationAdapter.mConversationLongPressPopupWindow.getContentView().findViewById(R.id.tv_delete))));
        confirm(host);
        // A confirmed delete takes the conversation out of the list, so the list ends with no
        // rows.
        until(() -> rows.getChildCount() == 0 ? true : null);

        Screen.tap(host.findViewById(R.id.tv_search));
        // getNextStartedActivity consumes the recorded start, so the next check sees only the
        // activity started by the "more" popup.
        assertEquals(SearchResultActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        Screen.tap(host.findViewById(R.id.fl_more));
        Screen.tap(shadowOf(WTApp.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_create_group_chat));
        assertEquals(StartGroupChatOperationActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberInvitedIntoAGroupSeesWhoInvitedThemInTheList() throws Exception {
        // B creates the group with A as its only invitee through B's own binder, which returns the
        // result synchronously.
        assertTrue(b.binder.getGroupChatManager().create(java.util.Collections.singletonList(a.id)).isSuccess());
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationFragment()).commitNow();
        RecyclerView rows = host.findViewById(R.id.rcv_conversation);
        // The expected list preview is built from B's display name, as the invite notice names the
        // member who invited A.
        String notice = "\"" + b.name() + "\"邀请你加入群聊";
        until(() -> rows.getChildCount() > 0 && notice.equals(text(rows.getChildAt(0), R.id.tv_last_msg_content)) ? true : null);
    }

    @Test
    public void theKeyboardsSearchKeyFindsTheFriendAndTheGroupByNameAndSaysWhenNothingMatches() throws Exception {
        // The group is named "Bowling" and B is "Bob", so the keyword "Bo" matches exactly one
        // friend and one group.
        long group = groupWithB();
        Got<Object> named = new Got<>();
        IMSdk.SINGLETON.getGroupChatManager().setNickname(group, "Bowling", named);
        named.await();
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        EditText keyword = ((DeleteEditText) search.findViewById(R.id.det_search)).getEtContent();
        Screen.tap(keyword);
        EditorInfo keyboard = new EditorInfo();
        // The input connection is what a soft keyboard would use. Masking imeOptions with
        // IME_MASK_ACTION gives the action the field declares, so performEditorAction fires the
        // field's own search action.
        InputConnection input = keyword.onCreateInputConnection(keyboard);
        input.commitText("Bo", 1);
        input.performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        RecyclerView contacts = search.findViewById(R.id.rv_search_contact_result);
        until(() -> contacts.getChildCount() == 1 ? true : null);
        Screen.tap(contacts.getChildAt(0));
        // The friend row opens a single chat with B's id as toId.
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(b.me.id, chat.getLongExtra("toId", 0));
        RecyclerView groups = search.findViewById(R.id.rv_search_group_result);
        until(() -> groups.getChildCount() == 1 ? true : null);
        Screen.tap(groups.getChildAt(0));
        Intent groupChat = shadowOf(search).getNextStartedActivity();
        assertEquals(group, groupChat.getLongExtra("toId", 0));
        assertTrue(groupChat.getBooleanExtra("groupChat", false));

        // Selecting characters 0 to 2 makes the next commit replace "Bo" with "Zed", which matches
        // neither name, so the empty view must show.
        input.setSelection(0, 2);
        input.commitText("Zed", 1);
        input.performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        until(() -> search.findViewById(R.id.tv_empty).isShown() ? true : null);
    }

    @Test
    public void chatSendsTextAndRefusesAnEmptyOne() throws Exception {
        ChatActivity chat = openChat(b.me.id, false);
        EditText input = chat.findViewById(R.id.et_content);

        // An empty input shows no send button, so nothing can be sent for it.
        assertFalse("an empty text offers no send button", chat.findViewById(R.id.btn_send).isShown());

        input.setText("hello B");
        Screen.tap(until(() -> shown(chat.findViewById(R.id.btn_send))));
        MsgBean got = until(() -> b.inserts.stream().filter(m -> "hello B".equals(m.getBody())).findFirst().orElse(null));
        assertEquals(a.id, got.getFromId());
        assertTrue("nothing was sent for the empty text",
                b.inserts.stream().noneMatch(m -> m.getFromId() == a.id && (m.getBody() == null || m.getBody().isEmpty())));
        // A successful send clears the input.
        assertEquals("", input.getText().toString());

        // 2001 copies of one CJK character, each a single UTF-16 unit.
        String tooLong = new String(new char[2001]).replace('\0', '字');
        input.setText(tooLong);
        Screen.tap(until(() -> shown(chat.findViewById(R.id.btn_send))));
        idle();
        // The refusal shows as a dialog fragment whose "title" argument carries the limit message.
        // The input keeps the whole text, so nothing was sent or cut.
        assertTrue("a text over 4000 units is refused", chat.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getArguments() != null && "您输入的字数已超过最大限制".equals(f.getArguments().getString("title"))));
        assertEquals(tooLong, input.getText().toString());
    }

    @Test
    public void chatSendsAnEmojiAndAFaceAndKeepsTheDraft() throws Exception {
        ChatActivity chat = openChat(b.me.id, false);
        Screen.tap(chat.findViewById(R.id.iv_emoji));
        ViewPager faces = chat.findViewById(R.id.vp_face);
        // The face panel's pager is ready once its adapter has three pages; page 0 is the emoji
        // grid.
        until(() -> faces.getAdapter() != null && faces.getAdapter().getCount() == 3 ? true : null);
        RecyclerView emoji = (RecyclerView) faces.getChildAt(0);
        layout(emoji);
        Screen.tap(until(() -> shown(emoji.getChildAt(0))));
        EditText input = chat.findViewById(R.id.et_content);
        // An emoji is inserted as its bracketed code of 4 characters, with one image span covering
        // all 4.
        assertEquals("[微笑]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, 4, CenterVerticalImageSpan.class).length);
        // The send button is tapped again on each poll until B has the message, because a tap that
        // lands before the panel settles can be lost.
        until(() -> {
            View send = shown(chat.findViewById(R.id.btn_send));
            if (send != null) {
                Screen.tap(send);
                idleFor(300);
            }
            return b.inserts.stream().filter(m -> "[微笑]".equals(m.getBody())).findFirst().orElse(null);
        });

        // Tab 1 selects the second page of faces.
        Screen.tap(((TabLayout) chat.findViewById(R.id.tl_face_type)).getTabAt(1).view);
        // The pager slides to the page as frames are drawn.
        View panel = (View) faces.getParent();
        // Drawing the panel into an off-screen bitmap runs frames, which lets the pager's scroll
        // advance. The page whose left edge equals the pager's scrollX is the one in view.
        Canvas frame = new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888));
        Screen.tap(until(() -> {
            panel.draw(frame);
            for (int i = 0; i < faces.getChildCount(); i++) {
                RecyclerView page = (RecyclerView) faces.getChildAt(i);
                if (page != emoji && page.getLeft() == faces.getScrollX() && page.getChildCount() > 0) {
                    return shown(page.getChildAt(0));
                }
            }
            return null;
        }));
        // A face goes out as an EMOTION message whose body is the face's text name.
        MsgBean face = until(() -> b.inserts.stream().filter(m -> m.getContentType() == MsgContentType.EMOTION).findFirst().orElse(null));
        assertEquals("开心", face.getBody());

        input.setText("draft");
        // Destroying the chat is what saves the draft into the conversation's extend bean; the
        // reopened chat must read it back.
        lastChat.pause().stop().destroy();
        until(() -> "draft".equals(conversation(b.me.id).getExtendBean().getDraft()) ? true : null);
        ChatActivity again = openChat(b.me.id, false);
        EditText restored = again.findViewById(R.id.et_content);
        until(() -> "draft".equals(restored.getText().toString()) ? true : null);
    }

    @Test
    public void anIntentWithoutATargetKeepsTheOpenChatsDraft() throws Exception {
        ChatActivity chat = openChat(b.me.id, false);
        // The new intent carries no toId. The chat must keep its current target, so the draft
        // below is still saved to B's conversation.
        lastChat.newIntent(new Intent(WTApp.getInstance(), ChatActivity.class));
        ((EditText) chat.findViewById(R.id.et_content)).setText("kept");
        // The loop also waits for the conversation row itself, which conversation() returns as
        // null until it exists.
        lastChat.pause().stop().destroy();
        until(() -> {
            ConversationBean kept = conversation(b.me.id);
            return kept != null && "kept".equals(kept.getExtendBean().getDraft()) ? true : null;
        });
    }

    @Test
    public void enteringAChatClearsItsUnreadCountAndAPullPagesInOlderMessages() throws Exception {
        for (int i = 0; i < 17; i++) {
            b.send(MsgBean.createTextMsg(a.id, "m" + i));
        }
        // B's 17 messages each count as unread in A's conversation before the chat is opened.
        until(() -> conversation(b.me.id) != null && conversation(b.me.id).getUnreadCount() == 17 ? true : null);
        ChatActivity first = openChat(b.me.id, false);
        // Opening the chat loads all 17 unread messages and resets the unread count to 0.
        until(() -> first.mRcvMsgAdapter.getDataList().size() == 17 ? true : null);
        assertEquals(0, conversation(b.me.id).getUnreadCount());
        // Tapping the unread-count badge puts the "new messages" divider row at index 0 of the
        // adapter data.
        Screen.tap(first.mDtvUnreadCount);
        assertEquals(first.getString(R.string.chat_divider_new_msg), ((MsgBean) first.mRcvMsgAdapter.getDataList().get(0)).getBody());
        assertTrue(first.mRefreshLayout.autoRefresh());
        // More than 18 rows means the pull loaded rows beyond the 17 messages and the divider.
        until(() -> first.mRcvMsgAdapter.getDataList().size() > 18 ? true : null);
        lastChat.pause().stop().destroy();

        ChatActivity chat = openChat(b.me.id, false);
        // A plain reopening shows 15 rows, fewer than the 17 messages, and the wait for m0 checks
        // that the pull brings older rows in.
        until(() -> chat.mRcvMsgAdapter.getDataList().size() == 15 ? true : null);
        assertTrue("the chat can be pulled for older messages", chat.mRefreshLayout.autoRefresh());
        until(() -> chat.mRcvMsgAdapter.getDataList().stream().anyMatch(o -> "m0".equals(((MsgBean) o).getBody())) ? true : null);
    }

    @Test
    public void chatSendsAPictureTickedInThePickerAfterItsPlaceholderRow() throws Exception {
        // Gives the external storage directory non-zero block counts under Robolectric before the
        // picker and sending run.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        // Registers ContactJobs.Gallery as the MediaStore provider. Files added to its pictures
        // list are what the picker's grid shows.
        ContactJobs.Gallery gallery = Robolectric.setupContentProvider(ContactJobs.Gallery.class, MediaStore.AUTHORITY);
        gallery.pictures.add(picture(File.createTempFile("pic", ".png")));
        shadowOf(WTApp.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity chat = openChat(b.me.id, false);
        Screen.tap(chat.findViewById(R.id.chat_input_view).findViewById(R.id.iv_more));
        Screen.tap(until(() -> shown(chat.findViewById(R.id.ll_img))));
        PickGraphicActivity picker = nextForResult(chat, PickGraphicActivity.class);
        RecyclerView grid = picker.findViewById(R.id.rcv_graphic);
        // The grid is laid out on each poll until its single row exists; the tick is that row's
        // select-order view.
        View tick = until(() -> {
            layout(grid);
            return grid.getChildCount() == 1 ? grid.getChildAt(0).findViewById(R.id.iv_select_order) : null;
        });
        Screen.tap(tick);
        Screen.tap(picker.findViewById(R.id.tv_send));
        // The picker must have finished with its result; answer feeds that result back to the
        // chat.
        answer(chat, picker);
        MsgBean row = until(() -> chat.mRcvMsgAdapter.getDataList().stream().map(o -> (MsgBean) o)
                .filter(m -> m.getContentType() == MsgContentType.IMG).findFirst().orElse(null));
        // The chat shows its own picture row from its local data before B receives the message.
        assertNotNull("the placeholder row shows first", row);
        until(() -> b.inserts.stream().filter(m -> m.getContentType() == MsgContentType.IMG).findFirst().orElse(null));
    }

    @Test
    public void twoPicturesOfOneNameInTwoFoldersEachSendTheirOwnThumbnail() throws Exception {
        // Two files share the name pic.png in different folders: a 64x48 blue PNG in the cache
        // root and the launcher icon in "other". Their thumbnails can only differ in size if each
        // file gets its own thumbnail.
        File other = new File(WTApp.getInstance().getCacheDir(), "other/pic.png");
        other.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File("src/main/res/mipmap-xxhdpi/ic_launcher.png").toPath(), other.toPath());
        ChatActivity chat = openChat(b.me.id, false);
        pick(chat, "image/png", picture(new File(WTApp.getInstance().getCacheDir(), "pic.png")), other);
        List<Long> sizes = thumbSizesOfTwo(MsgContentType.IMG);
        assertNotEquals("the second picture's own thumbnail is sent", sizes.get(0), sizes.get(1));
    }

    @Test
    public void chatSendsAVideoAfterItsPlaceholderRow() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[2048]);
        // The shadow retriever answers for the clip's path: a 320x240 clip, 2000 ms long, with no
        // rotation.
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "100000");
        // The frame Robolectric's retriever hands out for getFrameAtTime().
        ShadowMediaMetadataRetriever.addFrame(source, 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        ChatActivity chat = openChat(b.me.id, false);
        pick(chat, "video/mp4", clip);
        // The VIDEO row shows in the chat before B is checked for the message.
        until(() -> chat.mRcvMsgAdapter.getDataList().stream()
                .anyMatch(o -> ((MsgBean) o).getContentType() == MsgContentType.VIDEO) ? true : null);
        until(() -> b.inserts.stream().filter(m -> m.getContentType() == MsgContentType.VIDEO).findFirst().orElse(null));

        RecyclerView rows = chat.findViewById(R.id.rcv_msg);
        View video = until(() -> {
            layout(rows);
            // The newest row is the last child after layout; its iv_img is the video cover.
            return rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.iv_img);
        });
        Screen.tap(video);
        ImgMsgDetailActivity viewer = Robolectric.buildActivity(ImgMsgDetailActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        View page = until(() -> viewer.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoMsgDetailFragment).map(Fragment::getView).filter(v -> v != null).findFirst().orElse(null));
        // The viewer's total-time label is filled once the player reports the clip's length, so
        // the wait is for it to become non-empty.
        assertTrue("the viewer tells the video's length", until(() -> text(page, R.id.tv_total_time).isEmpty() ? null : true));
    }

    @Test
    @Config(shadows = Videos.class)
    public void twoVideosOfOneNameInTwoFoldersEachSendTheirOwnThumbnail() throws Exception {
        File[] clips = new File[2];
        for (int i = 0; i < 2; i++) {
            clips[i] = new File(WTApp.getInstance().getCacheDir(), i + "/clip.mp4");
            clips[i].getParentFile().mkdirs();
            java.nio.file.Files.write(clips[i].toPath(), new byte[2048]);
            // Sizes are 320/(i+1) by 240/(i+1): 320x240 for the first clip and 160x120 for the
            // second. Two different thumbnails therefore have different byte sizes.
            Videos.put(clips[i].toPath(), 320 / (i + 1), 240 / (i + 1), 2000);
        }
        ChatActivity chat = openChat(b.me.id, false);
        pick(chat, "video/mp4", clips);
        List<Long> sizes = thumbSizesOfTwo(MsgContentType.VIDEO);
        assertNotEquals("the second video's own thumbnail is sent", sizes.get(0), sizes.get(1));
    }

    @Test
    @Config(shadows = Videos.class)
    public void aSentVideoPlaysForItsWholeLengthAndClosingTheViewerReleasesItsPlayer() throws Exception {
        File clip = File.createTempFile("five", ".mp4");
        byte[] content = new byte[4096];
        // Fills the clip with bytes from a fixed seed, so the content is the same on every run.
        new java.util.Random(5).nextBytes(content);
        java.nio.file.Files.write(clip.toPath(), content);
        Videos.install();
        // The clip is registered as 320x240 and 5000 ms long.
        Videos.put(clip.toPath(), 320, 240, 5000);
        ChatActivity chat = openChat(b.me.id, false);
        pick(chat, "video/mp4", clip);
        until(() -> b.inserts.stream().filter(m -> m.getContentType() == MsgContentType.VIDEO).findFirst().orElse(null));
        RecyclerView rows = chat.findViewById(R.id.rcv_msg);
        Screen.tap(until(() -> {
            layout(rows);
            return rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.iv_img);
        }));
        ActivityController<ImgMsgDetailActivity> viewer = Robolectric.buildActivity(ImgMsgDetailActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        VideoMsgDetailFragment fragment = until(() -> (VideoMsgDetailFragment) viewer.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoMsgDetailFragment && f.getView() != null).findFirst().orElse(null));
        View page = fragment.getView();
        Screen.tap(until(() -> shown(page.findViewById(R.id.iv_center_play))));
        SeekBar bar = page.findViewById(R.id.seek_bar);
        // A progress of 4000 or more on a 5000 ms clip means playback ran for most of the clip.
        assertTrue("it plays past its first second", until(() -> bar.getProgress() >= 4000 ? true : null));

        Screen.tap(viewer.get().findViewById(R.id.iv_back_img));
        viewer.pause().stop().destroy();
        // The fragment's player wrapper holds the MediaPlayer in a field named mMediaPlayer. State
        // END on the shadow means release() was called when the viewer closed.
        MediaPlayer player = ReflectionHelpers.getField(fragment.getMMediaPlayer(), "mMediaPlayer");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        ViewPager2 pager = viewer.get().findViewById(R.id.vp_img_container);
        // Asking the adapter for the current page again yields a new fragment rather than the
        // destroyed one.
        assertNotSame("a page asked for again is built anew", fragment, ((MsgDetailAdapter) pager.getAdapter()).createFragment(pager.getCurrentItem()));
    }

    @Test
    public void aPictureThatFailsIsMarkedAndATapOnTheMarkResendsIt() throws Exception {
        // While B blacklists A, A's picture fails to send, which shows the failure mark on its
        // row.
        assertTrue(b.binder.getFriendManager().setBlackList(a.id, true).isSuccess());
        ChatActivity chat = openChat(b.me.id, false);
        pickPicture(chat);
        RecyclerView rows = chat.findViewById(R.id.rcv_msg);
        View failed = until(() -> {
            layout(rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View mark = rows.getChildAt(i).findViewById(R.id.iv_send_message_failure);
                if (mark != null && mark.getVisibility() == View.VISIBLE) {
                    return mark;
                }
            }
            return null;
        });
        // B lifts the blacklist before the mark is tapped, so the resend can succeed.
        assertTrue(b.binder.getFriendManager().setBlackList(a.id, false).isSuccess());
        Screen.tap(failed);
        until(() -> b.inserts.stream().filter(m -> m.getContentType() == MsgContentType.IMG).findFirst().orElse(null));
    }

    @Test
    public void chatSendsAContactCardPickedInTheCardPicker() throws Exception {
        // The card picker is opened from a group chat with B.
        ChatActivity chat = openChat(groupWithB(), true);
        Screen.tap(chat.findViewById(R.id.chat_input_view).findViewById(R.id.iv_more));
        Screen.tap(until(() -> shown(chat.findViewById(R.id.ll_vcard))));
        ForwardContactsOperationActivity picker = nextForResult(chat, ForwardContactsOperationActivity.class);
        RecyclerView contacts = picker.findViewById(R.id.rv_select_group_chat_list);
        View first = until(() -> {
            layout(contacts);
            return contacts.getChildCount() > 0 ? contacts.getChildAt(0) : null;
        });
        Screen.tap(first);
        Screen.tap(picker.findViewById(R.id.tv_forward_submit));
        answer(chat, picker);
        MsgBean card = until(() -> b.inserts.stream().filter(m -> m.getContentType() == MsgContentType.V_CARD).findFirst().orElse(null));
        // The sent card carries the id of the contact picked first, which is B.
        assertEquals(b.me.id, ((VCardDesc) card.convertDescription()).userId);
    }

    @Test
    public void tappingTheSendersAvatarOpensTheirCard() throws Exception {
        MsgBean hi = MsgBean.createTextMsg(a.id, "look");
        b.send(hi);
        // The chat is opened only after A's store has B's message, so the row is there on load.
        until(() -> received(hi.getUid()));
        ChatActivity chat = openChat(b.me.id, false);
        RecyclerView rows = chat.findViewById(R.id.rcv_msg);
        View head = rows.findContainingItemView(lastMessage(rows, "look")).findViewById(R.id.iv_head_img);
        // The avatar is tapped again on each poll until an activity start is recorded.
        Intent card = until(() -> {
            Screen.tap(head);
            return shadowOf(chat).getNextStartedActivity();
        });
        assertEquals(FriendVisitingCardActivity.class.getName(), card.getComponent().getClassName());
        // The card activity receives the user's id under the "userBean" extra.
        assertEquals(b.me.id, card.getLongExtra("userBean", 0));
    }

    @Test
    public void tappingACardRowOpensTheCard() throws Exception {
        MsgBean card = MsgBean.createVCardMsg(a.id, IMSdk.SINGLETON.getUserManager().getUser(b.me.id));
        b.send(card);
        until(() -> received(card.getUid()));
        ChatActivity chat = openChat(b.me.id, false);
        RecyclerView rows = chat.findViewById(R.id.rcv_msg);
        View row = until(() -> {
            layout(rows);
            // The newest row is the card; cl_vcard is its tappable body.
            return rows.getChildCount() > 0 ? rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.cl_vcard) : null;
        });
        Screen.tap(row);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(FriendVisitingCardActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(b.me.id, opened.getLongExtra("userBean", 0));
    }

    @Test
    public void aMentionPickedAfterTheAtSignInAGroupReachesTheMember() throws Exception {
        long group = groupWithB();
        Got<Object> nicknames = new Got<>();
        // Turning on member nicknames makes group rows show the sender's name, which is checked
        // further down.
        IMSdk.SINGLETON.getGroupChatManager().setShowGroupChatMemberNickname(group, true, nicknames);
        nicknames.await();
        ChatActivity chat = openChat(group, true);
        EditText input = chat.findViewById(R.id.et_content);
        // Typing "@" in a group chat starts RemindMemberActivity for a result.
        input.append("@");
        RemindMemberActivity remind = nextForResult(chat, RemindMemberActivity.class);
        RecyclerView members = remind.findViewById(R.id.rv_remind_member_list);
        Screen.tap(until(() -> {
            layout(members);
            return members.getChildCount() > 0 ? members.getChildAt(0) : null;
        }));
        answer(chat, remind);
        // The mention inserted into the input is "@", then the member's display name, then
        // ChatInputView.AT_END.
        assertEquals("@" + b.name() + ChatInputView.AT_END, input.getText().toString());
        input.append("hi");
        Screen.tap(until(() -> shown(chat.findViewById(R.id.btn_send))));
        MsgBean got = until(() -> b.inserts.stream().filter(m -> m.getType() == MsgType.GROUP_CHAT && m.getContentType() == MsgContentType.TEXT).findFirst().orElse(null));
        assertEquals("@" + b.name() + ChatInputView.AT_END + "hi", got.getBody());
        // The message's at-list holds exactly B's id.
        assertArrayEquals(new long[]{b.me.id}, got.getAtList());

        MsgBean reply = MsgBean.createTextMsg(group, "yes");
        reply.setType(MsgType.GROUP_CHAT);
        b.send(reply);
        RecyclerView rows = chat.findViewById(R.id.rcv_msg);
        View yes = rows.findContainingItemView(lastMessage(rows, "yes"));
        assertEquals("the group shows its members' names", b.name(), until(() -> text(yes, R.id.tv_nickname).isEmpty() ? null : text(yes, R.id.tv_nickname)));
        // Long-pressing a member's avatar inserts a mention of that member into the input.
        Screen.longPress(yes.findViewById(R.id.iv_head_img));
        until(() -> input.getText().toString().equals("@" + b.name() + ChatInputView.AT_END) ? true : null);
        // Deleting only the last character, the mention's end marker, must remove the whole
        // mention and leave the input empty.
        input.getText().delete(input.length() - 1, input.length());
        assertEquals("deleting the mention's end deletes the mention", "", input.getText().toString());
    }

    @Test
    public void rowsShowTheTimeOpenLinksAndTurnIntoTheRecallNotice() throws Exception {
        MsgBean link = MsgBean.createTextMsg(a.id, "see http://example.test/a");
        b.send(link);
        until(() -> received(link.getUid()));
        ChatActivity chat = openChat(b.me.id, false);
        RecyclerView rows = chat.findViewById(R.id.rcv_msg);
        View first = until(() -> {
            layout(rows);
            return rows.getChildCount() > 0 ? rows.getChildAt(rows.getChildCount() - 1) : null;
        });
        // Child 0 is the first row on screen, which carries a time header.
        assertEquals("the first row has its time", View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_time).getVisibility());
        TextView body = first.findViewById(R.id.tv_msg);
        ClickableSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class);
        // The body's first clickable span is the detected link; clicking it starts the web
        // activity with the URL as the "url" extra.
        links[0].onClick(body);
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals("http://example.test/a", web.getStringExtra("url"));

        // B recalls its own message by uid, and A's row turns into the recall notice built from
        // B's display name.
        b.send(MsgBean.createRecallMsg(a.id, link.getUid()));
        until(() -> {
            layout(rows);
            View last = rows.getChildAt(rows.getChildCount() - 1);
            return text(last, R.id.tv_msg).equals("\"" + b.name() + "\"撤回了一条消息") ? true : null;
        });

        // A link-card message with a picture as its thumbnail; tapping its card opens the card's
        // URL.
        b.send(MsgBean.createUrlMsg(a.id, picture(File.createTempFile("thumb", ".png")), "A page", "about it", "http://example.test/b"));
        View card = until(() -> {
            layout(rows);
            return rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.cl_url);
        });
        Screen.tap(card);
        assertEquals("http://example.test/b", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aTimeHeaderShowsOnlyAfterAGapOfMoreThanFiveMinutes() throws Exception {
        long now = System.currentTimeMillis();
        // The messages are stored 20, 19 and 0 minutes before now. t19 follows t20 by 1 minute and
        // gets no header, while t0 follows t19 by 19 minutes and gets one.
        for (int minutesAgo : new int[]{20, 19, 0}) {
            MsgBean msg = MsgBean.createTextMsg(b.me.id, "t" + minutesAgo);
            msg.setServerTime(now - minutesAgo * 60_000L);
            // Inserted straight into A's store as messages from B, so no network round trip is
            // involved.
            IMSdk.SINGLETON.getMsgManager().insertMsg(msg);
        }
        RecyclerView rows = openChat(b.me.id, false).findViewById(R.id.rcv_msg);
        View t19 = rows.findContainingItemView(lastMessage(rows, "t19"));
        View t0 = rows.findContainingItemView(lastMessage(rows, "t0"));
        assertEquals(View.GONE, t19.findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.VISIBLE, t0.findViewById(R.id.tv_time).getVisibility());
    }

    @Test
    public void longPressOnAMessageCopiesRecallsAndDeletesIt() throws Exception {
        ChatActivity chat = openChat(b.me.id, false);
        EditText input = chat.findViewById(R.id.et_content);
        input.setText("mine");
        Screen.tap(until(() -> shown(chat.findViewById(R.id.btn_send))));
        until(() -> b.inserts.stream().filter(m -> "mine".equals(m.getBody())).findFirst().orElse(null));
        RecyclerView rows = chat.findViewById(R.id.rcv_msg);

        View sent = lastMessage(rows, "mine");
        Screen.longPress(sent);
        MsgLongPressPopupWindow menu = chat.mRcvMsgAdapter.mMsgLongPressPopupWindow;
        View copy = menu.getContentView().findViewById(R.id.ll_copy);
        assertEquals(View.VISIBLE, copy.getVisibility());
        // A text message's menu shows copy but not the speaker item.
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.ll_speaker_play).getVisibility());
        Screen.tap(copy);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("mine", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Screen.longPress(lastMessage(rows, "mine"));
        Screen.tap(until(() -> shown(chat.mRcvMsgAdapter.mMsgLongPressPopupWindow.getContentView().findViewById(R.id.ll_recall))));
        // Waits for B's listener to report an update of the recalled message.
        until(() -> b.updated.stream().filter(m -> "mine".equals(m.getBody()) || m.getStatus() == MsgStatus.RECALL).findFirst().orElse(null));

        input.setText("gone soon");
        Screen.tap(until(() -> shown(chat.findViewById(R.id.btn_send))));
        until(() -> b.inserts.stream().filter(m -> "gone soon".equals(m.getBody())).findFirst().orElse(null));
        Screen.longPress(lastMessage(rows, "gone soon"));
        Screen.tap(until(() -> shown(chat.mRcvMsgAdapter.mMsgLongPressPopupWindow.getContentView().findViewById(R.id.ll_delete))));
        confirm(chat);
        until(() -> chat.mRcvMsgAdapter.getDataList().stream().noneMatch(o -> "gone soon".equals(((MsgBean) o).getBody())) ? true : null);
    }

    @Test
    public void aRecalledMessageKeepsNoTextInTheStore() throws Exception {
        ChatActivity chat = openChat(b.me.id, false);
        ((EditText) chat.findViewById(R.id.et_content)).setText("take it back");
        Screen.tap(until(() -> shown(chat.findViewById(R.id.btn_send))));
        until(() -> b.inserts.stream().filter(m -> "take it back".equals(m.getBody())).findFirst().orElse(null));
        Screen.longPress(lastMessage(chat.findViewById(R.id.rcv_msg), "take it back"));
        // The local id is read before the recall, so the row can still be found by its text.
        long id = chat.mRcvMsgAdapter.getDataList().stream().map(o -> (MsgBean) o)
                .filter(m -> "take it back".equals(m.getBody())).findFirst().get().getId();
        Screen.tap(until(() -> shown(chat.mRcvMsgAdapter.mMsgLongPressPopupWindow.getContentView().findViewById(R.id.ll_recall))));
        MsgBean stored = until(() -> {
            MsgBean m = IMSdk.SINGLETON.getMsgManager().selectById(id);
            return m.getStatus() == MsgStatus.RECALL ? m : null;
        });
        // Once the status is RECALL, the stored body is null.
        assertNull(stored.getBody());
    }

    @Test
    public void longPressForwardsAMessageToTheChatPickedInTheForwardPicker() throws Exception {
        MsgBean hi = MsgBean.createTextMsg(a.id, "pass it on");
        b.send(hi);
        until(() -> received(hi.getUid()));
        ChatActivity chat = openChat(b.me.id, false);
        Screen.longPress(lastMessage(chat.findViewById(R.id.rcv_msg), "pass it on"));
        Screen.tap(until(() -> shown(menu(chat, R.id.ll_forward))));
        ForwardActivity picker = nextForResult(chat, ForwardActivity.class);
        RecyclerView chats = picker.findViewById(R.id.rv_forward_list);
        Screen.tap(until(() -> {
            layout(chats);
            return chats.getChildCount() > 0 ? chats.getChildAt(0) : null;
        }));
        // Forwarding to the first chat listed, the chat with B, makes B receive the text again as
        // a message from A.
        Screen.tap(picker.findViewById(R.id.tv_forward_submit));
        answer(chat, picker);
        until(() -> b.inserts.stream().filter(m -> m.getFromId() == a.id && "pass it on".equals(m.getBody())).findFirst().orElse(null));
    }

    @Test
    public void aVideoOfSeventyMinutesIsLabelledWithAllItsMinutes() throws Exception {
        File file = picture(File.createTempFile("pic", ".png", WTApp.getInstance().getCacheDir()));
        // 70 * 60 * 1000 = 4,200,000 ms, which the row shows as "70:00": the minutes go past 59
        // and are not folded into hours.
        IMSdk.SINGLETON.getMsgManager().insertMsg(MsgBean.createVideoMsg(b.me.id, file, file, 64, 48, 70 * 60 * 1000));
        ChatActivity chat = openChat(b.me.id, false);
        RecyclerView rows = chat.findViewById(R.id.rcv_msg);
        assertEquals("70:00", until(() -> {
            layout(rows);
            return rows.getChildCount() > 0 ? text(rows.getChildAt(rows.getChildCount() - 1), R.id.tv_duration) : null;
        }));
    }

    @Test
    public void longPressSavesAPictureToTheGalleryAndSharesIt() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        ContactJobs.Gallery gallery = Robolectric.setupContentProvider(ContactJobs.Gallery.class, MediaStore.AUTHORITY);
        // A picture message whose file is on hand in this app's cache.
        File file = picture(File.createTempFile("pic", ".png", WTApp.getInstance().getCacheDir()));
        IMSdk.SINGLETON.getMsgManager().insertMsg(MsgBean.createImgMsg(b.me.id, file, file, 64, 48));
        ChatActivity chat = openChat(b.me.id, false);
        RecyclerView rows = chat.findViewById(R.id.rcv_msg);
        View picture = until(() -> {
            layout(rows);
            return rows.getChildCount() > 0 ? rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.iv_img) : null;
        });
        Screen.tap(picture);
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        // The viewer is only checked to open its picture page; the long-presses below are on the
        // chat's row.
        ImgMsgDetailActivity detail = Robolectric.buildActivity(ImgMsgDetailActivity.class, viewer).setup().get();
        until(() -> detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImgMsgDetailFragment && f.getView() != null).findFirst().orElse(null));

        Screen.longPress(picture);
        Screen.tap(until(() -> shown(menu(chat, R.id.ll_save))));
        // Saving writes exactly one non-empty file through the gallery provider.
        until(() -> gallery.files.size() == 1 && gallery.files.get(0).length() > 0 ? true : null);

        Screen.longPress(picture);
        Screen.tap(until(() -> shown(menu(chat, R.id.ll_share))));
        Intent chooser = until(() -> shadowOf(chat).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps a send intent, which must carry the picture as EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void longPressSavesAVideoToTheGalleryAsAnMp4() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        ContactJobs.Gallery gallery = Robolectric.setupContentProvider(ContactJobs.Gallery.class, MediaStore.AUTHORITY);
        File clip = File.createTempFile("clip", ".mp4", WTApp.getInstance().getCacheDir());
        java.nio.file.Files.write(clip.toPath(), new byte[2048]);
        File thumb = picture(File.createTempFile("thumb", ".png", WTApp.getInstance().getCacheDir()));
        IMSdk.SINGLETON.getMsgManager().insertMsg(MsgBean.createVideoMsg(b.me.id, thumb, clip, 64, 48, 2));
        ChatActivity chat = openChat(b.me.id, false);
        RecyclerView rows = chat.findViewById(R.id.rcv_msg);
        View video = until(() -> {
            layout(rows);
            return rows.getChildCount() > 0 ? rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.iv_img) : null;
        });

        Screen.longPress(video);
        Screen.tap(until(() -> shown(menu(chat, R.id.ll_save))));
        // The saved file has the clip's full 2048 bytes.
        until(() -> gallery.files.size() == 1 && gallery.files.get(0).length() == 2048 ? true : null);
        // The app's own picker lists only videos saved as video/mp4.
        assertEquals("video/mp4", gallery.rows.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE));
    }

    @Test
    public void longPressOnAVoiceMessageSwitchesBetweenSpeakerAndEarpiece() throws Exception {
        MsgBean voice = MsgBean.createVoiceMsg(b.me.id, File.createTempFile("voice", ".amr"), 2);
        IMSdk.SINGLETON.getMsgManager().insertMsg(voice);
        ChatActivity chat = openChat(b.me.id, false);
        RecyclerView rows = chat.findViewById(R.id.rcv_msg);
        View body = until(() -> {
            layout(rows);
            return rows.getChildCount() > 0 ? rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.ll_content) : null;
        });
        // The earpiece icon is hidden while voice plays through the speaker.
        View receiver = chat.findViewById(R.id.iv_receiver_play);
        assertEquals(View.GONE, receiver.getVisibility());
        Screen.longPress(body);
        // The menu item's label offers earpiece playback while the speaker is in use. After the
        // tap the icon shows, and the label offers the speaker again.
        assertEquals("听筒播放", ((TextView) menu(chat, R.id.tv_speaker_play)).getText().toString());
        Screen.tap(until(() -> shown(menu(chat, R.id.ll_speaker_play))));
        assertEquals(View.VISIBLE, receiver.getVisibility());
        Screen.longPress(body);
        assertEquals("扬声器播放", ((TextView) menu(chat, R.id.tv_speaker_play)).getText().toString());
    }

    @Test
    public void chatSettingsPinMuteAndClearTheChat() throws Exception {
        b.send(MsgBean.createTextMsg(a.id, "to clear"));
        // Waits until the conversation with B exists, since the settings act on it.
        until(() -> conversation(b.me.id));
        ChatSetActivity set = Robolectric.buildActivity(ChatSetActivity.class,
                new Intent(WTApp.getInstance(), ChatSetActivity.class).putExtra("userId", b.me.id)).setup().get();
        idle();
        Screen.tap(set.findViewById(R.id.cb_top_chat));
        until(() -> conversation(b.me.id).isTop() ? true : null);

        // The do-not-disturb switch sets isDisturb to 1 on B's user record.
        Screen.tap(((SwitchButton) set.findViewById(R.id.cb_message_no_disturb)));
        until(() -> IMSdk.SINGLETON.getUserManager().getUser(b.me.id).isDisturb == 1 ? true : null);

        Screen.tap(set.findViewById(R.id.iv_portrait));
        assertEquals(FriendVisitingCardActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        Screen.tap(set.findViewById(R.id.iv_add_contact));
        Intent start = until(() -> shadowOf(WTApp.getInstance()).getNextStartedActivity());
        assertEquals(StartGroupChatOperationActivity.class.getName(), start.getComponent().getClassName());
        // The group started from here lists B as a member that cannot be removed.
        assertArrayEquals(new long[]{b.me.id}, start.getLongArrayExtra("irrevocableList"));

        Screen.tap(set.findViewById(R.id.btn_delete_chat));
        confirm(set);
        // A conversation id of 0 or less means the cleared chat no longer exists.
        until(() -> IMSdk.SINGLETON.getConversationManager().getId(b.me.id) <= 0 ? true : null);
    }

    @Test
    public void aMessageInTheBackgroundPostsANotificationThatOpensTheChat() throws Exception {
        ActivityManager activities = (ActivityManager) WTApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // With no running processes listed, the app is not seen as in the foreground, so a new
        // message must post a notification.
        shadowOf(activities).setProcesses(new ArrayList<>());
        b.send(MsgBean.createTextMsg(a.id, "are you there"));
        NotificationManager notifications = (NotificationManager) WTApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = until(() -> shadowOf(notifications).getAllNotifications().isEmpty()
                ? null : shadowOf(notifications).getAllNotifications().get(0));
        // The notification's pending intent opens ChatActivity with B's id as toId.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(b.me.id, open.getLongExtra("toId", 0));
    }

    @Test
    public void notificationsOfTwoChatsEachOpenTheirOwnChat() throws Exception {
        long group = groupWithB();
        ActivityManager activities = (ActivityManager) WTApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activities).setProcesses(new ArrayList<>());
        NotificationManager notifications = (NotificationManager) WTApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        MsgBean inGroup = MsgBean.createTextMsg(group, "and here");
        inGroup.setType(MsgType.GROUP_CHAT);
        b.send(inGroup);
        // Each notification's id is its conversation's id cast to int, so the group chat and B's
        // chat each get their own notification.
        Notification ofGroup = until(() -> shadowOf(notifications).getNotification((int) IMSdk.SINGLETON.getConversationManager().getId(group)));
        b.send(MsgBean.createTextMsg(a.id, "are you there"));
        until(() -> shadowOf(notifications).getNotification((int) IMSdk.SINGLETON.getConversationManager().getId(b.me.id)));
        // The group's notification still opens the group after B's second notification has been
        // posted.
        assertEquals(group, shadowOf(ofGroup.contentIntent).getSavedIntent().getLongExtra("toId", 0));
    }

    @Test
    public void aMessageInTheForegroundVibratesUnlessTheChatIsMuted() throws Exception {
        ActivityManager activities = (ActivityManager) WTApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Lists this process at foreground importance, so the app counts as in the foreground and
        // vibrates instead of posting a notification.
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(
                WTApp.getInstance().getPackageName(), android.os.Process.myPid(), null);
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(activities).setProcesses(java.util.Collections.singletonList(me));
        Vibrator vibrator = (Vibrator) WTApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);

        Got<Object> muted = new Got<>();
        IMSdk.SINGLETON.getFriendManager().setDoNotDisturb(b.me.id, true, muted);
        muted.await();
        until(() -> IMSdk.SINGLETON.getUserManager().getUser(b.me.id).isDisturb == 1 ? true : null);
        MsgBean quiet = MsgBean.createTextMsg(a.id, "quiet");
        b.send(quiet);
        until(() -> received(quiet.getUid()));
        // Gives the muted message a full second to trigger a vibration that must not come.
        idleFor(1000);
        assertTrue("a muted chat does not vibrate", !shadowOf(vibrator).isVibrating());

        Got<Object> unmuted = new Got<>();
        IMSdk.SINGLETON.getFriendManager().setDoNotDisturb(b.me.id, false, unmuted);
        unmuted.await();
        until(() -> IMSdk.SINGLETON.getUserManager().getUser(b.me.id).isDisturb == 0 ? true : null);
        b.send(MsgBean.createTextMsg(a.id, "loud"));
        until(() -> shadowOf(vibrator).isVibrating() ? true : null);
    }

    /** Picks a small picture in the picker the chat's "more" panel opens. */
    private static void pickPicture(ChatActivity chat) throws Exception {
        pick(chat, "image/png", picture(File.createTempFile("pic", ".png")));
    }

    /** Ticks the files, listed alone in the gallery, in the picker the chat's "more" panel opens, and sends them. */
    private static void pick(ChatActivity chat, String mimeType, File... files) throws Exception {
        // Registers a fresh gallery provider, so only the given files are listed.
        ContactJobs.Gallery gallery = Robolectric.setupContentProvider(ContactJobs.Gallery.class, MediaStore.AUTHORITY);
        for (File file : files) {
            gallery.pictures.add(file);
            ContentValues own = new ContentValues();
            own.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // For video files the duration column is read from the retriever. The retriever's
            // answer comes from metadata registered earlier for that path, either by addMetadata
            // or by Videos.put, and parseLong fails if none was set.
            if (mimeType.startsWith("video/")) {
                MediaMetadataRetriever meta = new MediaMetadataRetriever();
                meta.setDataSource(file.getAbsolutePath());
                own.put(MediaStore.MediaColumns.DURATION, Long.parseLong(meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            }
            gallery.columns.put(file, own);
        }
        shadowOf(WTApp.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screen.tap(chat.findViewById(R.id.chat_input_view).findViewById(R.id.iv_more));
        Screen.tap(until(() -> shown(chat.findViewById(R.id.ll_img))));
        PickGraphicActivity picker = nextForResult(chat, PickGraphicActivity.class);
        RecyclerView grid = picker.findViewById(R.id.rcv_graphic);
        // The grid is laid out on each poll until it has one row per file, so every file can be
        // ticked.
        until(() -> {
            layout(grid);
            return grid.getChildCount() == files.length ? true : null;
        });
        // The files are ticked in the order given, which sets their send order.
        for (int i = 0; i < files.length; i++) {
            Screen.tap(grid.getChildAt(i).findViewById(R.id.iv_select_order));
        }
        Screen.tap(picker.findViewById(R.id.tv_send));
        answer(chat, picker);
    }

    /** The thumbnails' sizes of the first two messages of this type that B got. */
    private List<Long> thumbSizesOfTwo(MsgContentType contentType) throws Exception {
        return until(() -> {
            // Image and video descriptions both carry a thumbnail size; whatever is not an
            // ImageDesc is taken as a VideoDesc.
            List<Long> got = b.inserts.stream().filter(m -> m.getContentType() == contentType).map(MsgBean::convertDescription)
                    .map(d -> d instanceof ImageDesc ? ((ImageDesc) d).thumb.size : ((VideoDesc) d).thumb.size).collect(java.util.stream.Collectors.toList());
            // Returns only when exactly two messages of the type have arrived.
            return got.size() == 2 ? got : null;
        });
    }

    /** A new group of A and B, by its id. */
    private long groupWithB() throws Exception {
        // The group holds the app's user and B.
        return group(b.me.id);
    }

    /** A new group of the app's user and these members, by its id. */
    public static long group(Long... members) throws Exception {
        // Waits for the SDK to finish creating the group before listing groups.
        Got<Object> made = new Got<>();
        IMSdk.SINGLETON.getGroupChatManager().create(java.util.Arrays.asList(members), made);
        made.await();
        return until(() -> {
            Got<List<GroupChatBean>> groups = new Got<>();
            // Polls the SDK's group list and returns the first entry's id once the list is
            // non-empty.
            IMSdk.SINGLETON.getGroupChatManager().getIsTopList(0, groups);
            List<GroupChatBean> list = groups.await();
            return list.isEmpty() ? null : list.get(0).id;
        });
    }

    /** A row of the message's long-press menu. */
    private static View menu(ChatActivity chat, int id) {
        // The popup belongs to the chat's message adapter and exists only after a row has been
        // long-pressed.
        return chat.mRcvMsgAdapter.mMsgLongPressPopupWindow.getContentView().findViewById(id);
    }

    private static <A extends Activity> A nextForResult(Activity from, Class<A> type) {
        // Takes the next start-for-result the activity recorded and checks its target class, then
        // builds the activity from that intent and runs it to the resumed state.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void answer(Activity from, Activity done) {
        // The activity must have finished, or no result is ready to hand back.
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    @Test
    public void holdingTheVoiceButtonSendsAVoiceMessageUnlessTooShortOrCancelledAndStopsAtAMinute() throws Exception {
        shadowOf(WTApp.getInstance()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        java.util.concurrent.atomic.AtomicInteger heard = new java.util.concurrent.atomic.AtomicInteger();
        // Each read counts its samples in heard and sleeps size/8 ms, pacing sound at 8000 samples
        // a second. A read of 1600 samples sleeps 200 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                heard.addAndGet(size);
                try {
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        ChatActivity chat = openChat(b.me.id, false);
        Screen.tap(chat.findViewById(R.id.iv_voice));
        View button = chat.findViewById(R.id.cv_press_2_speech);
        View cancel = chat.findViewById(R.id.iv_cancel_send_voice);

        // An immediate release is too short, so a toast with the too-short message must show.
        touch(button, MotionEvent.ACTION_DOWN, button);
        touch(button, MotionEvent.ACTION_UP, button);
        until(() -> ShadowToast.getLatestToast() != null
                && "录音时间太短".equals(text(ShadowToast.getLatestToast().getView(), R.id.tv_content)) ? true : null);

        heard.set(0);
        touch(button, MotionEvent.ACTION_DOWN, button);
        // More than 8800 samples at 8000 a second is more than 1.1 s of sound. The cancel icon
        // must also be laid out before the finger slides onto it.
        until(() -> cancel.getWidth() > 0 && heard.get() > 8800 ? true : null);
        touch(button, MotionEvent.ACTION_MOVE, cancel);
        // Releasing over the cancel icon drops the recording, so no message is sent for it.
        touch(button, MotionEvent.ACTION_UP, cancel);

        heard.set(0);
        touch(button, MotionEvent.ACTION_DOWN, button);
        until(() -> heard.get() > 8800 ? true : null);
        touch(button, MotionEvent.ACTION_UP, button);
        MsgBean voice = until(() -> b.inserts.stream().filter(m -> m.getContentType() == MsgContentType.VOICE).findFirst().orElse(null));
        // The recording of more than 1.1 s gives a timespan of at least 1000 ms.
        assertTrue(((com.mivato.im.bean.bo.VoiceDesc) voice.convertDescription()).timespan >= 1000);
        idleFor(1000);
        // After a further second, B has still only one voice message, so the cancelled recording
        // was not sent.
        assertEquals(1, b.inserts.stream().filter(m -> m.getContentType() == MsgContentType.VOICE).count());

        // Sound that comes faster than real time reaches the one-minute cap at once: the voice goes
        // out while the finger is still down.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { });
        touch(button, MotionEvent.ACTION_DOWN, button);
        until(() -> b.inserts.stream().anyMatch(m -> m.getContentType() == MsgContentType.VOICE
                && ((com.mivato.im.bean.bo.VoiceDesc) m.convertDescription()).timespan == 60000) ? true : null);
        // The finger is lifted only after the one-minute message has arrived.
        touch(button, MotionEvent.ACTION_UP, button);
    }

    @Test
    public void tappingTheirVoiceRowPlaysItMarksItReadAndPlaysTheNextUnread() throws Exception {
        for (int i = 0; i < 2; i++) {
            File file = File.createTempFile("voice", "");
            // Each file holds 50 frames, each encoded from 160 zero samples into a 32-byte buffer,
            // and B sends it with a timespan of 1000.
            byte[] frame = new byte[32];
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                for (int f = 0; f < 50; f++) {
                    com.symera.tiemu.utils.opus.getInstance().opusEncoder(new short[160], frame);
                    out.write(frame);
                }
            }
            MsgBean voice = MsgBean.createVoiceMsg(a.id, file, 1000);
            b.send(voice);
            until(() -> received(voice.getUid()));
        }
        ChatActivity chat = openChat(b.me.id, false);
        RecyclerView rows = chat.findViewById(R.id.rcv_msg);
        View first = until(() -> {
            layout(rows);
            // The chat shows three rows here; child 1 is the first voice row and child 2 is the
            // second.
            return rows.getChildCount() == 3 ? rows.getChildAt(1) : null;
        });
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_unread).getVisibility());
        Screen.tap(first.findViewById(R.id.ll_content));
        // Playing the first voice marks it read, and the next unread voice is played in turn, so
        // in the end no voice in the adapter has unread == 1.
        until(() -> chat.mRcvMsgAdapter.getDataList().stream().map(o -> ((MsgBean) o).convertDescription())
                .noneMatch(d -> d instanceof com.mivato.im.bean.bo.VoiceExtendDesc && ((com.mivato.im.bean.bo.VoiceExtendDesc) d).unread == 1) ? true : null);
        until(() -> {
            layout(rows);
            return rows.getChildAt(2).findViewById(R.id.iv_unread).getVisibility() == View.GONE ? true : null;
        });
    }

    private static void touch(View view, int action, View at) {
        int[] xy = new int[2];
        // The event goes to view but lands at the centre of at in screen coordinates. A move or
        // release therefore lands over the cancel icon while the press belongs to the button.
        at.getLocationOnScreen(xy);
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                xy[0] + at.getWidth() / 2f, xy[1] + at.getHeight() / 2f, 0));
    }

    /**
     * Presses and holds the first row and taps the item of its menu until the change shows, as a
     * user tries again when a row that was just updated missed the press.
     */
    private static void fromMenu(ConversationFragment list, RecyclerView rows, int item, Callable<Boolean> changed) throws Exception {
        // Each poll first checks whether the change already happened, so a press that worked late
        // is not repeated.
        until(() -> {
            if (changed.call()) {
                return true;
            }
            Screen.longPress(until(() -> shown(rows.getChildAt(0))));
            PopupWindow menu = list.mRcvConversationAdapter.mConversationLongPressPopupWindow;
            // The popup may not have opened if the row was rebuilt during the press; that attempt
            // is skipped and the loop tries again.
            if (menu != null && menu.isShowing()) {
                Screen.tap(until(() -> shown(menu.getContentView().findViewById(item))));
            }
            idleFor(300);
            return changed.call() ? true : null;
        });
    }

    /** The view once it shows on screen and its window is laid out, or null. */
    private static View shown(View view) {
        // A view counts as on screen only if it is shown, has a width and its window has no layout
        // pending; taps sent before that can miss.
        return view.isShown() && view.getWidth() > 0 && !view.getRootView().isLayoutRequested() ? view : null;
    }

    private MsgBean received(String uid) {
        // Looks the message up by uid among those A's SDK stored, returning null until it arrives.
        return aInserts.stream().filter(m -> uid.equals(m.getUid())).findFirst().orElse(null);
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A missing view or null text yields "" so callers can compare text without null checks.
        return view == null || view.getText() == null ? "" : view.getText().toString();
    }

    /** Lets the screen lay the view out in its next frame, as the phone (720x1280) does. */
    private static void layout(View view) {
        view.requestLayout();
        // Advancing the main looper 20 ms runs the next frame, which performs the requested
        // layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The message row of the given text nearest the bottom. */
    private static View lastMessage(RecyclerView rows, String body) throws Exception {
        return until(() -> {
            layout(rows);
            // Scans from the bottom up, so the newest row with that text wins; callers use
            // findContainingItemView to reach the row itself.
            for (int i = rows.getChildCount() - 1; i >= 0; i--) {
                if (body.equals(text(rows.getChildAt(i), R.id.tv_msg))) {
                    return rows.getChildAt(i).findViewById(R.id.tv_msg);
                }
            }
            return null;
        });
    }

    /** Taps the confirm button of the two-button dialog on screen. */
    private static void confirm(androidx.fragment.app.FragmentActivity activity) throws Exception {
        // Waits until the dialog fragment has created its dialog, since the button lives in the
        // dialog's views.
        CommonDoubleButtonDialog dialog = until(() -> activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonDoubleButtonDialog).map(f -> (CommonDoubleButtonDialog) f)
                .filter(f -> f.getDialog() != null).findFirst().orElse(null));
        // tv_open is the confirming button of the two-button dialog.
        Screen.tap(dialog.getDialog().findViewById(R.id.tv_open));
    }

    private static ConversationBean conversation(long toId) throws Exception {
        Got<ConversationBean> got = new Got<>();
        IMSdk.SINGLETON.getConversationManager().getByToId(toId, got);
        // Waits for the callback rather than its value, because the result may be null while no
        // conversation exists.
        until(() -> got.done ? true : null);
        return got.value;
    }

    /** A small real picture file. */
    private static File picture(File file) throws Exception {
        // A 64x48 solid blue bitmap written as a PNG; the image messages in these tests use the
        // same 64 by 48 size.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ChatActivity openChat(long toId, boolean group) throws Exception {
        Intent intent = new Intent(WTApp.getInstance(), ChatActivity.class)
                .putExtra("toId", toId).putExtra("groupChat", group);
        // The controller is kept so tearDown or the test can destroy the chat later, which is when
        // the draft is saved.
        lastChat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        idle();
        return lastChat.get();
    }

    private void befriend(Peer peer) throws Exception {
        Got<UserBean> found = new Got<>();
        // Finds B by phone, as a user adding a friend would, and checks it resolves to B's id.
        IMSdk.SINGLETON.getUserManager().getUser(peer.me.userPhone, found);
        assertEquals(peer.me.id, found.await().id);
        Got<Object> asked = new Got<>();
        IMSdk.SINGLETON.getFriendManager().add(peer.me.id, "hi", Source.ADD_PHONE, asked);
        asked.await();
        // Waits for B's service to receive A's request before B agrees to it.
        until(() -> peer.requests.stream().filter(r -> r.getFromUserId() == a.id).findFirst().orElse(null));
        assertTrue(peer.binder.getFriendManager().agreeAdd(a.id).isSuccess());
        // The friendship counts only once A's side sees it.
        until(() -> IMSdk.SINGLETON.getFriendManager().isFriend(peer.me.id) ? true : null);
    }

    private void connectSdk() throws Exception {
        // Cleared first, so the wait below cannot pass on a flag left from an earlier connect.
        sdkReady = false;
        IMSdk.SINGLETON.connect(true);
        until(() -> sdkReady ? true : null);
    }

    private LoginInfoBean named(LoginInfoBean me, String name) throws Exception {
        Got<LoginInfoBean> done = new Got<>();
        // Sets the display name and a picture for the logged-in user and returns the updated login
        // info.
        IMSdk.SINGLETON.getLoginManager().initUser(WTApp.getInstance(), "CN", picture(File.createTempFile("head", ".png")), name, 1, done);
        return done.await();
    }

    private LoginInfoBean smsLogin(String phone) throws Exception {
        Got<Integer> sent = new Got<>();
        IMSdk.SINGLETON.getLoginManager().sendSms(WTApp.getInstance(), "CN", phone, sent);
        sent.await();
        // The code arrives only through the server's stdout, which server() parses into smsCodes.
        String code = until(() -> smsCodes.get(phone));
        Got<LoginInfoBean> in = new Got<>();
        IMSdk.SINGLETON.getLoginManager().smsLogin(WTApp.getInstance(), "CN", phone, code, in);
        return in.await();
    }

    /** User B: the app's IM service driven through its binder, as a second client. */
    private static final class Peer {
        final IMBinder binder;
        final LoginInfoBean me;
        final List<FriendRequestBean> requests = new CopyOnWriteArrayList<>();
        final List<MsgBean> inserts = new CopyOnWriteArrayList<>();
        final List<MsgBean> updated = new CopyOnWriteArrayList<>();
        volatile boolean ready;

        Peer(LoginInfoBean me) throws Exception {
            this.me = me;
            // Each setupService call creates its own IMService, so B's service is separate from
            // the one A's app is bound to.
            binder = IMBinder.Stub.asInterface(Robolectric.setupService(IMService.class).onBind(new Intent()));
            binder.registerOnConnectionListener(new OnConnectionListener.Stub() {
                @Override public void onConnected() { }
                @Override public void onAuthenticated() { }
                @Override public void onConnectFailure(int code, String info) { }
                @Override public void onDisconnected() { }
                @Override public void onInitStart() { }
                @Override public void onInitProgress(int progress) { }
                // Only init-finished matters here; it releases the wait at the end of the
                // constructor.
                @Override public void onInitFinish() { ready = true; }
                @Override public void onInitFailure() { }
            });
            // The default listeners are registered so the service has one of each kind while B is
            // connected.
            binder.registerOnUserListener(new OnUserListener.Default());
            binder.registerOnConversationListener(new OnConversationListener.Default());
            binder.registerOnGroupChatListener(new OnGroupChatListener.Default());
            binder.registerOnFriendListener(new OnFriendListener.Default() {
                @Override
                public void onRequestInsert(FriendRequestBean request) {
                    requests.add(request);
                }
            });
            binder.registerOnMsgListener(new OnMsgListener.Default() {
                @Override
                public void onInsert(MsgBean msg) {
                    inserts.add(msg);
                }

                @Override
                public void onUpdate(MsgBean msg) {
                    updated.add(msg);
                }
            });
            // B connects with the token and password from its login, so it is a second signed-in
            // client.
            binder.connect(ClientType.CLIENT_ANDROID_WITHOUT_GCM.getCode(), Language.CN.getCode(), 1, true,
                    me.id, me.Token, me.Password);
            // The constructor returns only after B's service has finished initialising.
            until(() -> ready ? true : null);
        }

        String name() throws Exception {
            // Reads B's display name as A's SDK stores it, waiting until the user record exists.
            return until(() -> {
                UserBean user = IMSdk.SINGLETON.getUserManager().getUser(me.id);
                return user == null ? null : user.getDisplayName();
            });
        }

        void send(MsgBean msg) throws Exception {
            // The send result is not awaited; tests wait on A's side for the message instead.
            binder.getMsgManager().sendMsg(msg, false, new com.mivato.im.callback.OnSendMsgListener.Stub() {
                @Override
                public void onSending(MsgBean msgBean) {
                }
            });
        }
    }

    private static void idle() {
        // 100 ms of the wall-clock loop in idleFor.
        idleFor(100);
    }

    private static void idleFor(long millis) {
        // A wall-clock loop: each pass advances the main looper 50 ms and then sleeps 20 ms, so
        // work on the main looper and on background threads both get to run. Simulated looper time
        // therefore runs ahead of real time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and returns without restoring the interrupt
                // flag.
                return;
            }
        }
    }
}
