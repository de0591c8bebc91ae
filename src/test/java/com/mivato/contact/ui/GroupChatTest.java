/*
 * Exercises group chats through the contact module's screens and the SDK. It covers creating a
 * group from picked contacts, pinning and searching it, and changing each setting. It also adds
 * and removes members, swaps the avatar through the media selector and cropper, picks a member to
 * mention, deletes the chat and quits. Peers log in and are befriended first, then screens open
 * directly or through ExteriorManage. Screens opened for a result get their result back through
 * answer, and each outcome is checked on screen and in the SDK's stored GroupChatBean. Other tests
 * cover a member quitting, a nickname surviving a reopen, back on an unknown group, a dead
 * connection listener, and a device taken out of a group.
 */
package com.mivato.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilerix.ticommon.timessage.TiRequest;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivato.contact.ContactActivity;
import com.mivato.contact.ContactJobs;
import com.mivato.contact.ExteriorManage;
import com.mivato.contact.R;
import com.mivato.contact.ui.activity.groupchat.AddGroupMemberActivity;
import com.mivato.contact.ui.activity.groupchat.DeleteGroupMembersActivity;
import com.mivato.contact.ui.activity.groupchat.DeviceManageActivity;
import com.mivato.contact.ui.activity.groupchat.GroupChatListActivity;
import com.mivato.contact.ui.activity.groupchat.GroupChatSearchActivity;
import com.mivato.contact.ui.activity.groupchat.GroupChatSettingActivity;
import com.mivato.contact.ui.activity.groupchat.GroupMembersActivity;
import com.mivato.contact.ui.activity.groupchat.RemindMemberActivity;
import com.mivato.contact.ui.activity.groupchat.StartGroupChatOperationActivity;
import com.mivato.conversation.ConversationJobsTest;
import com.mivato.device.bean.NetCfgDesc;
import com.mivato.im.bean.po.GroupChatBean;
import com.mivato.im.callback.OnConnectionListener;
import com.mivato.im.manager.GroupChatManager;
import com.mivato.imsdk.IMSdk;
import com.mivato.pub.view.activity.DialogInputActivity;
import com.mivato.pub.view.activity.ImgCropActivity;
import com.mivato.pub.view.activity.selector.ui.MediaSelectorActivity;
import com.mivato.pub.view.dialog.LoadingDialog;
import com.mivato.pub.view.widget.TitleBar;
import com.mivato.stub.device.Device;
import com.mivato.wutong.MainActivity;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import phone.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 5: start a group, find and pin it, its settings, and the @-member picker. */
@RunWith(ContactJobs.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupChatTest extends ContactJobs {

    @Test
    public void startAGroupPinAndFindItChangeItsSettingsAndPickAMemberToMention() throws Exception {
        Peer kim = peer("8613700000501", "Kim");
        Peer leo = peer("8613700000502", "Leo");
        Peer max = peer("8613700000503", "Max");
        loginMe("8613700000504", "Me");
        befriend(kim);
        befriend(leo);
        befriend(max);
        ContactActivity host = Robolectric.buildActivity(ContactActivity.class).setup().get();

        // A single picked contact does not make a group: submitting opens the one-to-one chat with
        // kim.
        StartGroupChatOperationActivity one = startGroup(host);
        click(until(() -> contact(one, "Kim")));
        click(one.findViewById(R.id.tv_forward_submit));
        assertEquals(kim.me.id, chatOpened());
        StartGroupChatOperationActivity two = startGroup(host);
        click(until(() -> contact(two, "Kim")));
        click(contact(two, "Leo"));
        // The submit label carries the count of picked contacts.
        assertEquals("完成(2)", ((TextView) two.findViewById(R.id.tv_forward_submit)).getText().toString());
        click(two.findViewById(R.id.tv_forward_submit));
        // The new group's id is the toId of the chat opened after submitting; 0 means no chat yet,
        // so null keeps until polling.
        long group = until(() -> {
            long id = chatOpened();
            return id == 0 ? null : id;
        });

        GroupChatListActivity groups = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
        RecyclerView groupList = groups.findViewById(R.id.rv_group_chat_list);
        // Holding the row opens a popup instead of the chat, so no chat start may be queued.
        hold(until(() -> groupList.getLayoutManager().findViewByPosition(0)));
        assertEquals(0, chatOpened());
        // The popup action with the id tv_action_delete pins the group here, as the toast and
        // getIsTop show.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_action_delete));
        toast("已在群聊列表置顶");
        // getIsTop is 1 while pinned; the second hold and tap below unpin it again.
        assertEquals(1, chat(group).getIsTop());
        hold(groupList.getLayoutManager().findViewByPosition(0));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_action_delete));
        toast("已在群聊列表取消置顶");
        click(groups.findViewById(R.id.tv_group_chat_search));
        GroupChatSearchActivity search = started(GroupChatSearchActivity.class);
        EditText keyword = search.findViewById(R.id.et_group_chat_search_import);
        keyword.setText("Leo");
        // The search runs on the keyboard's search action; the only group in this test holds Leo,
        // so exactly one result is expected.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rv_group_chat_search_list);
        until(() -> ((BaseQuickAdapter<?, ?>) found.getAdapter()).getData().size() == 1 ? true : null);

        // The name-and-size callback is required by startGroupChatSetting but not used here;
        // returning Unit.INSTANCE satisfies the Kotlin function type.
        ExteriorManage.INSTANCE.startGroupChatSetting(host, group, (name, size) -> Unit.INSTANCE);
        GroupChatSettingActivity settings = nextForResult(host, GroupChatSettingActivity.class);
        RecyclerView grid = settings.findViewById(R.id.rv_group_chat_setting_member);
        until(() -> grid.getAdapter().getItemCount() == 5 ? true : null); // three members, "+" and "-"

        click(settings.findViewById(R.id.iv_group_chat_setting_name_edit));
        // typed fills and confirms the input screen the name edit opened, then answer returns its
        // result to settings.
        answer(settings, typed(settings, "Team"));
        until(() -> "Team".contentEquals(((TextView) settings.findViewById(R.id.tv_group_chat_setting_name)).getText()) ? true : null);

        // With three members, positions 0 to 2 are their tiles, so 3 is the "+" tile.
        click(grid.getLayoutManager().findViewByPosition(3));
        AddGroupMemberActivity add = nextForResult(settings, AddGroupMemberActivity.class);
        click(until(() -> row(add.findViewById(R.id.rv_select_group_chat_list), R.id.tv_contacts_name, "Max")));
        click(add.findViewById(R.id.tv_forward_submit));
        // The add screen finishes some time after submit, so its result is only handed back once
        // it is finishing.
        until(() -> add.isFinishing() ? true : null);
        answer(settings, add);
        // Four members plus the "+" and "-" tiles.
        until(() -> grid.getAdapter().getItemCount() == 6 ? true : null);

        // With four members, position 5 is the "-" tile.
        click(grid.getLayoutManager().findViewByPosition(5));
        DeleteGroupMembersActivity delete = nextForResult(settings, DeleteGroupMembersActivity.class);
        click(until(() -> row(delete.findViewById(R.id.rv_delete_group_members_list), R.id.tv_delete_group_members_name, "Max")));
        click(delete.findViewById(R.id.tv_forward_submit));
        // Removal asks for confirmation in a dialog fragment; tv_open is the button that confirms
        // it.
        click(until(() -> dialogView(delete, R.id.tv_open)));
        until(() -> delete.isFinishing() ? true : null);
        answer(settings, delete);
        until(() -> grid.getAdapter().getItemCount() == 5 ? true : null);

        click(settings.findViewById(R.id.tv_group_chat_setting_group_num));
        GroupMembersActivity members = started(GroupMembersActivity.class);
        // The members screen is started without a result, so started finds it; its title must
        // count three once Max is gone.
        until(() -> "群成员(3)".contentEquals(((TextView) members.findViewById(R.id.tv_group_members_title)).getText()) ? true : null);
        click(settings.findViewById(R.id.tv_group_chat_setting_facility_manage));
        // Only checks that device management opens for a result from settings; that screen is
        // driven in its own test.
        nextForResult(settings, DeviceManageActivity.class);

        // One switch at a time, as a finger does: each request sends the group's other settings too.
        // Each closes its loading dialog and tells the outcome.
        int shown = chat(group).getShowGroupChatMemberNickname();
        switched(settings, R.id.sw_group_chat_setting_show_name, "设置成功");
        // Compared with the value read before the tap, so the check passes from either starting
        // state.
        until(() -> chat(group).getShowGroupChatMemberNickname() != shown ? true : null);
        // The pin switch answers with the pinned toast instead of the generic success one.
        switched(settings, R.id.sb_group_chat_setting_isTop, "已在群聊列表置顶");
        until(() -> chat(group).getIsTop() == 1 ? true : null);
        switched(settings, R.id.sw_group_chat_setting_disturb, "设置成功");
        // getDoNotDisturb turns 1 once the group is muted.
        until(() -> chat(group).getDoNotDisturb() == 1 ? true : null);
        click(settings.findViewById(R.id.tv_group_chat_setting_my_name));
        answer(settings, typed(settings, "Boss"));
        until(() -> "Boss".contentEquals(((TextView) settings.findViewById(R.id.tv_group_chat_setting_my_name)).getText()) ? true : null);

        // The storage permission and a gallery provider listing one 200 px picture let the media
        // selector show it at position 0.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gallery().pictures.add(png(200));
        click(settings.findViewById(R.id.iv_group_chat_setting_head));
        MediaSelectorActivity selector = nextForResult(settings, MediaSelectorActivity.class);
        RecyclerView pictures = selector.findViewById(com.mivato.pub.R.id.rv_media_selector_list);
        click(until(() -> pictures.getLayoutManager().findViewByPosition(0)));
        answer(settings, selector);
        // After the picked picture is returned, settings starts the cropper for a result, which is
        // answered the same way.
        ImgCropActivity crop = nextForResult(settings, ImgCropActivity.class);
        // Waits for the crop view to get its drawable before confirming the crop.
        until(() -> ((android.widget.ImageView) crop.findViewById(com.mivato.pub.R.id.clipView)).getDrawable());
        click(((TitleBar) crop.findViewById(com.mivato.pub.R.id.title_bar)).tvRight);
        answer(settings, crop);
        // Polls until the stored group has a file descriptor for its new head picture.
        until(() -> chat(group).getFileDesc());

        AtomicReference<String> mentioned = new AtomicReference<>();
        // The callback receives the picked member's id and name; keeping them lets the test check
        // exactly what was picked.
        ExteriorManage.INSTANCE.startRemindMember(host, group, (id, name) -> {
            mentioned.set(id + " " + name);
            return Unit.INSTANCE;
        });
        RemindMemberActivity remind = nextForResult(host, RemindMemberActivity.class);
        // The mention-all entry must be shown to the app user, who created this group.
        assertTrue(remind.findViewById(R.id.tv_remind_member_all).isShown());
        // Tapping kim's row picks her and finishes the picker, whose result answer passes back to
        // host.
        click(until(() -> row(remind.findViewById(R.id.rv_remind_member_list), R.id.tv_item_group_members_name, "Kim")));
        answer(host, remind);
        assertEquals(kim.me.id + " Kim", mentioned.get());

        // Waits until a conversation exists for the group so the deletion has one to remove; getId
        // gives 0 when there is none.
        until(() -> IMSdk.SINGLETON.getConversationManager().getId(group) != 0 ? true : null);
        click(settings.findViewById(R.id.tv_group_chat_setting_delete_chat));
        click(until(() -> dialogView(settings, R.id.tv_open)));
        until(() -> IMSdk.SINGLETON.getConversationManager().getId(group) == 0 ? true : null);
        // backOnMain drains the started intents, so it must find MainActivity among those queued
        // by the deletion.
        assertTrue(backOnMain());

        ExteriorManage.INSTANCE.startGroupChatSetting(host, group, (name, size) -> Unit.INSTANCE);
        GroupChatSettingActivity again = nextForResult(host, GroupChatSettingActivity.class);
        click(again.findViewById(R.id.tv_group_chat_setting_quit));
        click(until(() -> dialogView(again, R.id.tv_open)));
        // After quitting, the group may be dropped from storage or kept with isInGroupChat false;
        // either passes.
        until(() -> chat(group) == null || !chat(group).isInGroupChat() ? true : null);
    }

    @Test
    public void aMemberWhoQuitsIsBackOnMainWithoutTheGroupAndTheOthersCountOneLess() throws Exception {
        Peer ann = peer("8613700000521", "Ann");
        Peer ben = peer("8613700000522", "Ben");
        loginMe("8613700000523", "Me");
        befriend(ann);
        befriend(ben);
        // The group is made without the screens, so this test starts on its settings page.
        long group = ConversationJobsTest.group(ann.me.id, ben.me.id);
        ContactActivity host = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ExteriorManage.INSTANCE.startGroupChatSetting(host, group, (name, size) -> Unit.INSTANCE);
        GroupChatSettingActivity settings = nextForResult(host, GroupChatSettingActivity.class);
        click(settings.findViewById(R.id.tv_group_chat_setting_quit));
        click(until(() -> dialogView(settings, R.id.tv_open)));
        // Polled, since the return to main follows the confirmation asynchronously and backOnMain
        // drains what is queued each time.
        until(() -> backOnMain() ? true : null);
        assertTrue(chat(group) == null || !chat(group).isInGroupChat());
        GroupChatManager annGroups = (GroupChatManager) ann.binder.getGroupChatManager();
        // Read from ann's own service: the count drops from three (Me, Ann, Ben) to two once the
        // quit reaches her.
        until(() -> annGroups.getGroupChat(group).getMemberCount() == 2 ? true : null);
    }

    @Test
    public void myNicknameInAGroupShowsWhenItsSettingsOpenAgain() throws Exception {
        Peer ivy = peer("8613700000531", "Ivy");
        loginMe("8613700000532", "Me");
        befriend(ivy);
        long group = ConversationJobsTest.group(ivy.me.id);
        ContactActivity host = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ExteriorManage.INSTANCE.startGroupChatSetting(host, group, (name, size) -> Unit.INSTANCE);
        GroupChatSettingActivity settings = nextForResult(host, GroupChatSettingActivity.class);
        click(settings.findViewById(R.id.tv_group_chat_setting_my_name));
        answer(settings, typed(settings, "Ace"));
        // The nickname is confirmed in the stored group first, so the reopened screen below has to
        // read it from storage.
        until(() -> "Ace".equals(chat(group).getNicknameInGroupChat()) ? true : null);
        ExteriorManage.INSTANCE.startGroupChatSetting(host, group, (name, size) -> Unit.INSTANCE);
        GroupChatSettingActivity again = nextForResult(host, GroupChatSettingActivity.class);
        // A new settings screen, so the name it shows comes from the stored group, not from the
        // first screen's view.
        assertEquals("Ace", ((TextView) again.findViewById(R.id.tv_group_chat_setting_my_name)).getText().toString());
    }

    @Test
    public void backClosesTheSettingsOfAGroupThatIsNotStored() throws Exception {
        loginMe("8613700000541", "Me");
        ContactActivity host = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // A group id this test never created, so nothing is stored for it; back must still finish
        // the screen.
        ExteriorManage.INSTANCE.startGroupChatSetting(host, 1L, (name, size) -> Unit.INSTANCE);
        GroupChatSettingActivity settings = nextForResult(host, GroupChatSettingActivity.class);
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aGroupLookupTheServerRefusesReturnsWhenTheConnectionListenerIsDead() throws Exception {
        Peer ann = peer("8613700000551", "Ann");
        // A second connection listener whose onInitFailure throws DeadObjectException, as a dead
        // remote listener would.
        ann.binder.registerOnConnectionListener(new OnConnectionListener.Stub() {
            @Override public void onConnected() { }
            @Override public void onAuthenticated() { }
            @Override public void onConnectFailure(int code, String info) { }
            @Override public void onDisconnected() { }
            @Override public void onInitStart() { }
            @Override public void onInitProgress(int progress) { }
            @Override public void onInitFinish() { }
            @Override public void onInitFailure() throws RemoteException { throw new DeadObjectException(); }
        });
        GroupChatManager groups = (GroupChatManager) ann.binder.getGroupChatManager();
        // Runs the lookup on its own thread with a 20 s bound, so a lookup that never returns
        // fails the get instead of hanging the test; null is the expected result for group 1.
        FutureTask<GroupChatBean> lookup = new FutureTask<>(() -> groups.getGroupChatFromServer(1L));
        new Thread(lookup).start();
        assertNull(lookup.get(20, TimeUnit.SECONDS));
    }

    @Test
    public void deviceManagementListsMyDeviceInTheGroupAndRemovesIt() throws Exception {
        Peer nia = peer("8613700000511", "Nia");
        loginMe("8613700000512", "Me");
        befriend(nia);
        // A Device object stopped in finally, so it is released even when a step fails.
        Device box = new Device(250000512L, "音箱", "spk");
        try {
            Got<TiResponse> key = new Got<>();
            // The raw request's reply carries the server key, which goes into the device
            // configuration with the navigator address.
            IMSdk.SINGLETON.getRequestManager().sendRequest((byte) 1, 100, null, key);
            NetCfgDesc cfg = new NetCfgDesc();
            cfg.navigator = IMSdk.SINGLETON.getNavigatorManager().getTmpAddress();
            // An empty array is returned when the header is absent.
            cfg.serverKey = key.await().getHeader((byte) 7, new byte[0]);
            TiRequest settings = new TiRequest((byte) 4);
            settings.addHeader((byte) 10, TiObjectConverter.getBytes(cfg));
            // After receiving the configuration packet, the device is expected to become the app
            // user's friend.
            box.packet(settings.toBytes());
            until(() -> IMSdk.SINGLETON.getFriendManager().isFriend(box.id) ? true : null);

            ContactActivity host = Robolectric.buildActivity(ContactActivity.class).setup().get();
            StartGroupChatOperationActivity start = startGroup(host);
            click(until(() -> contact(start, "Nia")));
            // The device is listed as a pickable contact under its name.
            click(until(() -> contact(start, "音箱")));
            click(start.findViewById(R.id.tv_forward_submit));
            long group = until(() -> {
                long id = chatOpened();
                return id == 0 ? null : id;
            });
            ExteriorManage.INSTANCE.startGroupChatSetting(host, group, (name, size) -> Unit.INSTANCE);
            GroupChatSettingActivity page = nextForResult(host, GroupChatSettingActivity.class);
            click(page.findViewById(R.id.tv_group_chat_setting_facility_manage));
            DeviceManageActivity devices = nextForResult(page, DeviceManageActivity.class);
            RecyclerView list = devices.findViewById(R.id.rv_device_manage_list);
            // Holding the device's row opens the popup whose action removes it, then a dialog
            // confirms.
            hold(until(() -> row(list, R.id.tv_item_device_name, "音箱")));
            click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_action_delete));
            click(until(() -> dialogView(devices, R.id.tv_open)));
            until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty() ? true : null);
            // Once the device is removed, only the app user and nia remain in the group.
            assertEquals(2, IMSdk.SINGLETON.getGroupChatManager().getMemberList(group).size());
        } finally {
            box.stop();
        }
    }

    private StartGroupChatOperationActivity startGroup(ContactActivity host) {
        // An empty id array opens the picker with nothing preselected; it is found among the
        // app-wide started activities.
        ExteriorManage.INSTANCE.startGroupChat(host, new long[0]);
        return started(StartGroupChatOperationActivity.class);
    }

    private static View contact(StartGroupChatOperationActivity start, String name) {
        return row(start.findViewById(R.id.rv_select_group_chat_list), R.id.tv_contacts_name, name);
    }

    /** Types the text into the input dialog the activity opened and confirms it. */
    private static DialogInputActivity typed(GroupChatSettingActivity settings, String text) throws Exception {
        // Each name edit opens this input screen for a result from settings.
        DialogInputActivity input = nextForResult(settings, DialogInputActivity.class);
        ((EditText) input.findViewById(R.id.ed_impost)).setText(text);
        // Confirming finishes the input screen; the caller hands its result back with answer.
        click(input.findViewById(R.id.tv_open));
        return input;
    }

    /** Taps the switch, then waits for its toast and for its loading dialog to close. */
    private static void switched(GroupChatSettingActivity settings, int id, String toast) throws Exception {
        // Cleared so the wait matches this switch's toast and not one with the same text left by
        // an earlier step.
        ShadowToast.reset();
        // Taps without the looper idling that click adds; toast and until idle the main looper
        // while they wait.
        Screen.tap(settings.findViewById(id));
        toast(toast);
        // The switch counts as done once no LoadingDialog fragment remains, so the next switch's
        // request starts after this one finished.
        until(() -> settings.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof LoadingDialog) ? true : null);
    }

    /** Whether the app went back to main since the last look. */
    private boolean backOnMain() {
        boolean main = false;
        // Drains every queued start, so a later call is false unless main was started again since.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            main |= i.getComponent().getClassName().equals(MainActivity.class.getName());
        }
        return main;
    }

    private static GroupChatBean chat(long group) {
        // The SDK's stored group, or null once it is no longer stored, which the quit checks
        // accept.
        return IMSdk.SINGLETON.getGroupChatManager().getGroupChat(group);
    }
}
