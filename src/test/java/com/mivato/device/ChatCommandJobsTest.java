/*
 * Drives the command strip of a device chat and the screens behind it. Personal scenes are built,
 * renamed and deleted on the management screens, and group scenes are built, edited and marked
 * common. Another member's shared scene opens read-only, and scene delays are checked both in the
 * models and on the time wheels. Every screen opens through open or openNext, which record its
 * controller for teardown, and results go back by hand through back or, from task screens, through
 * newIntent. become switches the connected account when a test needs two users.
 */
package com.mivato.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilerix.ticommon.timessage.TiRequest;
import com.mivato.conversation.R;
import com.mivato.conversation.bean.CmdTaskBean;
import com.mivato.conversation.bean.CmdType;
import com.mivato.conversation.bean.DelayTimeCmdBean;
import com.mivato.conversation.bean.PersonSceneCmdExtend;
import com.mivato.conversation.model.CommandAddModel;
import com.mivato.conversation.model.CommandEditModel;
import com.mivato.conversation.view.activity.ChatActivity;
import com.mivato.conversation.view.activity.CommandAddActivity;
import com.mivato.conversation.view.activity.CommandEditActivity;
import com.mivato.conversation.view.activity.CommandManageActivity;
import com.mivato.conversation.view.activity.CommandNameSetActivity;
import com.mivato.conversation.view.activity.CommandRoleSetActivity;
import com.mivato.conversation.view.activity.GroupCmdAddActivity;
import com.mivato.conversation.view.activity.GroupCmdEditActivity;
import com.mivato.conversation.view.activity.GroupCmdOtherOwnerActivity;
import com.mivato.conversationext.bean.GrpSceneBean;
import com.mivato.conversationext.bean.MemberCmd;
import com.mivato.deviceext.bean.CmdBean;
import com.mivato.im.enums.Source;
import com.mivato.imsdk.enums.HeaderType;
import com.brilerix.ticommon.timessage.TiMessage;
import com.brilerix.ticommon.timessage.TiResponse;
import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.google.gson.Gson;
import com.mivato.conversation.view.activity.GroupCmdManageActivity;
import com.mivato.conversation.view.fragment.CommandAllFragment;
import com.mivato.conversation.view.activity.TaskDetailProcessActivity;
import com.mivato.conversation.view.activity.TaskFunctionProcessActivity;
import com.mivato.conversation.view.activity.TaskTimeChangedActivity;
import com.mivato.conversation.view.activity.TaskTimeProcessActivity;
import com.mivato.conversation.ConversationJobsTest;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.imsdk.IMSdk;
import com.mivato.pub.view.widget.TitleBar;
import com.zyyoona7.wheel.WheelView;

import phone.Screen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The command strip of a chat with a device and the personal and group scene screens. */
@RunWith(DeviceTestBase.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatCommandJobsTest extends DeviceTestBase {
    /**
     * Controllers of every screen opened through open, in opening order, kept so that each can be
     * torn down after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // Screens that the test already destroyed are skipped; the others go through pause,
            // stop and destroy.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    @Test
    public void theStripOfAChatWithTheDeviceShowsItsCommandsAndScenesAndATapReachesTheDevice() throws Exception {
        bindDevice();
        PersonSceneCmdExtend scene = addScene("回家");
        ChatActivity chat = open(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("toId", device.id).putExtra("groupChat", false)).get();
        RecyclerView strip = chat.findViewById(R.id.rcv_cmd);
        // The wait holds until the strip shows exactly these three texts in this order: the
        // device's two commands, then the scene.
        until(() -> rowTexts(strip, R.id.tv_cmd_name).equals(Arrays.asList("播放", "暂停", "回家")) ? true : null);

        Screen.tap(rowWithText(strip, R.id.tv_cmd_name, "播放"));
        Screen.tap(rowWithText(strip, R.id.tv_cmd_name, "回家"));
        // Both taps are sent first, and the wait ends once the device has received one request of
        // each content type.
        until(() -> received(MsgContentType.BASE_CMD.getCode()) != null && received(MsgContentType.SCENE_CMD.getCode()) != null ? true : null);
        assertEquals("播放", received(MsgContentType.BASE_CMD.getCode()).getBody().getString());
        // The scene request carries a nested message in header 10, and that message's header 7,
        // read with default 0, must equal the id of the scene built above.
        assertEquals(scene.id, com.brilerix.ticommon.timessage.TiMessageParser
                .parse(received(MsgContentType.SCENE_CMD.getCode()).getHeader((byte) 10).getValue()).getHeader((byte) 7, 0L));
    }

    @Test
    public void pauseTappedInTheStripReachesTheDeviceAsItsOwnEvent() throws Exception {
        bindDevice();
        ChatActivity chat = open(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("toId", device.id).putExtra("groupChat", false)).get();
        Screen.tap(rowWithText(chat.findViewById(R.id.rcv_cmd), R.id.tv_cmd_name, "暂停"));
        // received returns the latest request of this type, and its null keeps until waiting.
        TiRequest got = until(() -> received(MsgContentType.BASE_CMD.getCode()));
        assertEquals("暂停", got.getBody().getString());
        // The message nested in header 10 must carry exactly this event value.
        assertEquals(0x70617573, com.brilerix.ticommon.timessage.TiMessageParser.parse(got.getHeader((byte) 10).getValue()).getEvent());
    }

    @Test
    public void aPersonalSceneIsBuiltEditedAndDeleted() throws Exception {
        bindDevice();
        addScene("回家");

        CommandManageActivity manage = manage();
        RecyclerView list = manage.findViewById(R.id.rcv_command_list);
        Screen.tap(rowWithText(list, R.id.tv_command_list_item, "回家"));
        ActivityController<CommandEditActivity> edit = openNext(manage, CommandEditActivity.class);
        // The scene opens with its two tasks in the order they were built: the command task, then
        // the delay task.
        assertEquals(Arrays.asList(CmdType.BASE_CMD, CmdType.RESERVED_CMD),
                edit.get().mScenesCommandBean.getCmdTaskBeanList().stream().map(t -> t.getTaskType()).collect(Collectors.toList()));

        // A name already used by a command must not be saved: tapping save brings up the message
        // that is tapped next.
        rename(edit.get(), "播放");
        Screen.tap(((TitleBar) edit.get().findViewById(R.id.tb_command_edit)).tvRight);
        tap(edit.get(), "命令已存在,请修改");

        rename(edit.get(), "出门");
        // The save is retried until the editor finishes, because a single tap can be ignored.
        tapUntil(((TitleBar) edit.get().findViewById(R.id.tb_command_edit)).tvRight, () -> edit.get().isFinishing() ? true : null);
        // The editor's result goes to the management screen, which then lists the renamed scene
        // after the two commands.
        back(manage, edit.get());
        shows(manage, "暂停", "播放", "出门");
        Screen.tap(rowWithText(list, R.id.tv_command_list_item, "出门"));
        ActivityController<CommandEditActivity> again = openNext(manage, CommandEditActivity.class);
        // Deletion takes two steps: the delete control, then the confirm text in the dialog it
        // opens.
        Screen.tap(again.get().findViewById(R.id.tv_task_delete));
        idle();
        tap(again.get(), "删除");
        until(() -> again.get().isFinishing() ? true : null);
        back(manage, again.get());
        shows(manage, "暂停", "播放");
        // A newly opened management screen must also list only the two commands, so the deletion
        // holds for a fresh load.
        shows(manage(), "暂停", "播放");
    }

    @Test
    public void groupScenesAreBuiltMarkedCommonAndServeTheGroupChatStrip() throws Exception {
        name("Alice");
        bindDevice();
        // Creates a group that holds the device; its id serves both as GROUP_ID and as the chat's
        // toId.
        long group = ConversationJobsTest.group(device.id);
        GroupCmdManageActivity manage = open(GroupCmdManageActivity.class,
                new Intent(app, GroupCmdManageActivity.class).putExtra("GROUP_ID", group)).get();
        tap(manage, "全部");
        // The all-commands tab is a fragment, so its list is found inside the fragment's view.
        RecyclerView all = ((CommandAllFragment) manage.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommandAllFragment).findFirst().get()).getView().findViewById(R.id.rcv_common_command_list);
        Screen.tap(rowWithText(all, R.id.tv_command_name, device.name));

        Screen.tap(((TitleBar) manage.findViewById(R.id.tb_group_command_manage)).ivRight);
        ActivityController<GroupCmdAddActivity> add = openNext(manage, GroupCmdAddActivity.class);
        rename(add.get(), "开会");
        Screen.tap(add.get().findViewById(R.id.cl_condition_role));
        CommandRoleSetActivity role = openNext(add.get(), CommandRoleSetActivity.class).get();
        // The role screen picks the group role and confirms, and back hands its result to the add
        // screen.
        Screen.tap(role.findViewById(R.id.cl_role_group));
        Screen.tap(((TitleBar) role.findViewById(R.id.tb_command_name_title)).tvRight);
        back(add.get(), role);
        addTask(add, v -> {
            // The first device row and then the command row tapped on the function screen make up
            // the task, and the function screen is returned as the step's last screen.
            Screen.tap(rowAt(v.findViewById(R.id.rcv_delay_device), 0));
            TaskFunctionProcessActivity function = openNext(v, TaskFunctionProcessActivity.class).get();
            Screen.tap(rowWithText(function.findViewById(R.id.rcv_task_list), R.id.tv_item_task_list_name, "暂停"));
            return function;
        });
        Screen.tap(((TitleBar) add.get().findViewById(R.id.tb_command_add)).tvRight);
        // Saving brings up a confirmation, whose text is tapped next.
        tap(add.get(), "添加");
        until(() -> add.get().isFinishing() ? true : null);
        // The adapter instance is kept: a different instance afterwards means the list reloaded
        // after the add.
        RecyclerView.Adapter<?> shown = all.getAdapter();
        back(manage, add.get());
        until(() -> all.getAdapter() != shown ? true : null);
        // settled waits out the collapse and re-expansion that follow the reload before any row is
        // tapped.
        settled(all);

        Screen.tap(rowWithText(all, R.id.tv_command_name, "组合命令"));
        Screen.tap(rowWithText(all, R.id.tv_command_name, "开会"));
        ActivityController<GroupCmdEditActivity> edit = openNext(manage, GroupCmdEditActivity.class);
        rename(edit.get(), "散会");
        Screen.tap(((TitleBar) edit.get().findViewById(R.id.tb_command_edit)).tvRight);
        until(() -> edit.get().isFinishing() ? true : null);
        settled(all);
        back(manage, edit.get());
        // rowWithText waits until the renamed row is on screen; the returned row itself is not
        // needed.
        rowWithText(all, R.id.tv_command_name, "散会");

        // One command is marked common and stays so, while the other is marked and then unmarked;
        // each star waits for the manage screen's list to agree.
        star(manage, all, "播放", true);
        assertEquals("已添加为常用", lastToast());
        star(manage, all, "暂停", true);
        star(manage, all, "暂停", false);

        ChatActivity chat = open(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("toId", group).putExtra("groupChat", true)).get();
        RecyclerView strip = chat.findViewById(R.id.rcv_cmd);
        // The group strip lists the group scene and then only the command still marked common.
        until(() -> rowTexts(strip, R.id.tv_cmd_name).equals(Arrays.asList("散会", "播放")) ? true : null);
        Screen.tap(rowWithText(strip, R.id.tv_cmd_name, "播放"));
        TiRequest got = until(() -> received(MsgContentType.BASE_CMD.getCode()));
        // The request to the device carries the group's id in header 1, read with default 0.
        assertEquals(group, got.getHeader((byte) 1, 0L));
    }

    @Test
    public void anotherMembersSharedSceneOpensReadOnly() throws Exception {
        // The first account is kept as other; logIn makes a second account, mine, which then binds
        // the device.
        LoginInfoBean other = me;
        logIn();
        LoginInfoBean mine = me;
        bindDevice();
        Got<Object> asked = new Got<>();
        // mine sends a friend request and other accepts it before the group of the device and both
        // users is created.
        IMSdk.SINGLETON.getFriendManager().add(other.id, "hi", Source.ADD_PHONE, asked);
        asked.await();
        become(other);
        Got<Object> agreed = new Got<>();
        IMSdk.SINGLETON.getFriendManager().agreeAdd(mine.id, agreed);
        agreed.await();
        become(mine);
        long group = ConversationJobsTest.group(device.id, other.id);

        // The other member shares a scene with the group: the device's first command.
        become(other);
        CmdBean play = new Gson().fromJson("{\"commandId\":\"1\",\"commandName\":\"播放\",\"functionMark\":\"play\"}", CmdBean.class);
        // The shared scene holds one task: a type-16 message with the device's id in header 2,
        // with the command's JSON as the task description.
        TiMessage cmd = new TiMessage((byte) 16);
        cmd.addHeader((byte) 2, device.id);
        MemberCmd task = new MemberCmd();
        task.cmdTypeIndex = CmdType.BASE_CMD.getCode();
        task.cmd = cmd.toBytes();
        task.desc = new Gson().toJson(play);
        GrpSceneBean shared = new GrpSceneBean();
        shared.name = "起床";
        shared.runTimes = 2;
        // runTimes 2 and grpOtherShow 1 are the settings that the read-only screen's texts are
        // checked against.
        shared.grpOtherShow = 1;
        shared.cmdList = new ArrayList<>(Arrays.asList(task));
        Got<TiResponse> saved = new Got<>();
        // The scene is saved for the group as the other member, through a raw request whose
        // description header holds the serialized GrpSceneBean.
        IMSdk.SINGLETON.getRequestManager().sendRequest((byte) 120, 7, Arrays.asList(
                new AbstractMap.SimpleEntry<>(HeaderType.To, group),
                new AbstractMap.SimpleEntry<>(HeaderType.Description, TiObjectConverter.getBytes(shared))), saved);
        saved.await();

        become(mine);
        GroupCmdManageActivity manage = open(GroupCmdManageActivity.class,
                new Intent(app, GroupCmdManageActivity.class).putExtra("GROUP_ID", group)).get();
        tap(manage, "全部");
        RecyclerView all = ((CommandAllFragment) manage.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommandAllFragment).findFirst().get()).getView().findViewById(R.id.rcv_common_command_list);
        // The list shows once loaded, then restores its groups' expansion a moment later.
        until(() -> manage.getList().stream().flatMap(g -> g.getGroupSceneBean().stream()).anyMatch(c -> "起床".equals(c.name)) ? true : null);
        // Advances 100 ms so that the delayed re-expansion has run before rows are tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Screen.tap(rowWithText(all, R.id.tv_command_name, "组合命令"));
        Screen.tap(rowWithText(all, R.id.tv_command_name, "起床"));
        GroupCmdOtherOwnerActivity view = openNext(manage, GroupCmdOtherOwnerActivity.class).get();
        assertEquals("群内成员", ((TextView) view.findViewById(R.id.tv_condition_role_desc)).getText().toString());
        assertEquals("执行两次", ((TextView) view.findViewById(R.id.tv_frequency_set)).getText().toString());
        // The read-only task list must show the shared command's name.
        rowWithText(view.findViewById(R.id.rcv_task_list), R.id.tv_command_task_item_title, "播放");
    }

    @Test
    public void theEmptyStripOfAGroupChatOffersToSetItsCommonCommands() throws Exception {
        name("Alice");
        bindDevice();
        long group = ConversationJobsTest.group(device.id);
        ChatActivity chat = open(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("toId", group).putExtra("groupChat", true)).get();
        RecyclerView strip = chat.findViewById(R.id.rcv_cmd);
        // The strip is laid out on each try until its empty-state prompt view exists, and then
        // that view is tapped.
        Screen.tap(until(() -> {
            layout(strip);
            return strip.findViewById(R.id.tv_click_2_set_common_cmd);
        }));
        // The group command management screen must open for this group.
        assertEquals(group, openNext(chat, GroupCmdManageActivity.class).get().getIntent().getLongExtra("GROUP_ID", 0));
    }

    @Test
    public void aSceneWhoseDelayTaskHasNoTimeIsAddedOrSavedAsAFailure() throws Exception {
        // A delay task without a time goes straight to both models, with no screens involved.
        List<CmdTaskBean> tasks = Arrays.asList(new CmdTaskBean(CmdType.RESERVED_CMD, null, null));
        Got<PersonSceneCmdExtend> added = new Got<>();
        new CommandAddModel().addScenesCommandData(device.id, "回家", 1, tasks, added);
        PersonSceneCmdExtend scene = new PersonSceneCmdExtend();
        scene.performer = device.id;
        scene.getCmdTaskBeanList().addAll(tasks);
        Got<PersonSceneCmdExtend> saved = new Got<>();
        new CommandEditModel().saveCommand(scene, saved);
        // Both the add and the save must end in the callback's error.
        assertTrue(added.error != null && saved.error != null);
    }

    @Test
    public void aDelayOfWholeHoursOrAMinuteMoreOpensOnTheWheelsAsItIs() throws Exception {
        // Each row holds a delay in seconds and the three wheel positions expected: 3600 gives 1,
        // 0, 0 and 3660 gives 1, 1, 0, with the extra minute on the second wheel.
        for (int[] delay : new int[][]{{3600, 1, 0, 0}, {3660, 1, 1, 0}}) {
            PersonSceneCmdExtend scene = new PersonSceneCmdExtend();
            scene.getCmdTaskBeanList().add(new CmdTaskBean(CmdType.RESERVED_CMD, new DelayTimeCmdBean(delay[0]), null));
            // position 0 points at the scene's only task, the delay.
            TaskTimeChangedActivity time = open(TaskTimeChangedActivity.class, new Intent(app, TaskTimeChangedActivity.class)
                    .putExtra("type", 1).putExtra("position", 0).putExtra("data", scene)).get();
            assertEquals(Arrays.asList(delay[1], delay[2], delay[3]), Stream.of(R.id.wv_task_time_year, R.id.wv_task_time_month,
                    R.id.wv_task_time_day).map(id -> ((WheelView<?>) time.findViewById(id)).getSelectedItemPosition()).collect(Collectors.toList()));
        }
    }

    /** The app's user completes their profile with a name, as a new user does. */
    private void name(String name) throws Exception {
        // A four-byte temporary file is passed as the profile picture.
        File head = File.createTempFile("head", ".png");
        Files.write(head.toPath(), new byte[]{1, 2, 3, 4});
        Got<LoginInfoBean> named = new Got<>();
        IMSdk.SINGLETON.getLoginManager().initUser(app, "CN", head, name, 1, named);
        named.await();
    }

    /** The app's user becomes the given one: it disconnects and connects with that login. */
    private void become(LoginInfoBean user) throws Exception {
        IMSdk.SINGLETON.disconnect();
        // Waits until the disconnect has taken effect, so the connect below starts from a closed
        // connection.
        until(() -> IMSdk.SINGLETON.isConnected() ? null : true);
        boolean[] ready = {false};
        com.mivato.imsdk.callback.OnConnectionListener init = new com.mivato.imsdk.callback.OnConnectionListener() {
            @Override
            public void onInitFinish() {
                ready[0] = true;
            }
        };
        // The listener is registered before connect so that onInitFinish cannot be missed, and
        // removed afterwards so that later connects do not set this flag.
        IMSdk.SINGLETON.registerOnConnectionListener(init);
        IMSdk.SINGLETON.getLoginManager().setLoginInfoBean(user);
        IMSdk.SINGLETON.connect(true);
        until(() -> ready[0] ? true : null);
        IMSdk.SINGLETON.unregisterOnConnectionListener(init);
    }

    /** Taps the common mark of a command in the "all" tab and waits for the server's answer. */
    private static void star(GroupCmdManageActivity manage, RecyclerView all, String name, boolean common) throws Exception {
        // The common mark is the row's control view; the wait ends when the manage screen's list
        // shows the command in the wanted state.
        Screen.tap(rowWithText(all, R.id.tv_command_name, name).findViewById(R.id.tv_command_control));
        until(() -> manage.getList().stream().flatMap(g -> g.getGroupSceneBean().stream())
                .anyMatch(c -> name.equals(c.name) && c.isCommon() == common) ? true : null);
    }

    /** Taps until the screen reacts, as a user taps again a control that ignores taps in quick succession. */
    private static void tapUntil(View control, Callable<Boolean> reacted) throws Exception {
        // last starts at 0, so the first pass taps at once; later taps are at least 700 ms apart,
        // and a reaction ends the loop before any further tap.
        long[] last = {0};
        until(() -> {
            if (reacted.call() != null) {
                return true;
            }
            if (System.currentTimeMillis() - last[0] > 700) {
                last[0] = System.currentTimeMillis();
                Screen.tap(control);
            }
            return null;
        });
    }

    /** Builds a scene on the screens: a name, the device's first command, then a delay of 30 s. */
    private PersonSceneCmdExtend addScene(String name) throws Exception {
        CommandManageActivity manage = manage();
        // The title bar's right icon opens the add screen.
        Screen.tap(((TitleBar) manage.findViewById(R.id.tb_command_manage)).ivRight);
        ActivityController<CommandAddActivity> add = openNext(manage, CommandAddActivity.class);
        rename(add.get(), name);

        addTask(add, v -> {
            TaskDetailProcessActivity detail = (TaskDetailProcessActivity) v;
            RecyclerView devices = detail.findViewById(R.id.rcv_delay_device);
            Screen.tap(rowAt(devices, 0));
            TaskFunctionProcessActivity function = openNext(detail, TaskFunctionProcessActivity.class).get();
            Screen.tap(rowWithText(function.findViewById(R.id.rcv_task_list), R.id.tv_item_task_list_name, "播放"));
            return function;
        });
        addTask(add, v -> {
            // The second task opens the delay detail and confirms the time screen as it first
            // shows.
            Screen.tap(v.findViewById(R.id.cl_delay_task_detail));
            TaskTimeProcessActivity time = openNext(v, TaskTimeProcessActivity.class).get();
            Screen.tap(((TitleBar) time.findViewById(R.id.tb_task_time_title)).tvRight);
            return time;
        });
        Screen.tap(((TitleBar) add.get().findViewById(R.id.tb_command_add)).tvRight);
        until(() -> add.get().isFinishing() ? true : null);
        // The add screen's result holds the built scene under data, and it is read before back
        // hands the result over.
        PersonSceneCmdExtend made = (PersonSceneCmdExtend) shadowOf(add.get()).getResultIntent().getSerializableExtra("data");
        back(manage, add.get());
        shows(manage, "暂停", "播放", name);
        return made;
    }

    interface Step {
        /**
         * Receives the task detail screen and returns the screen whose next started intent carries
         * the task back to the editor.
         */
        Activity run(Activity detail) throws Exception;
    }

    /** Taps the editor's "+" row, runs the task screens, and hands their result back to the editor. */
    private void addTask(ActivityController<? extends Activity> editor, Step step) throws Exception {
        RecyclerView tasks = editor.get().findViewById(R.id.rcv_task_list);
        layout(tasks);
        // The task list's last row is the add row.
        Screen.tap(tasks.getChildAt(tasks.getChildCount() - 1));
        Activity last = step.run(openNext(editor.get(), TaskDetailProcessActivity.class).get());
        // The last screen's next started intent is delivered to the editor through newIntent
        // rather than as a result, and idle lets the editor handle it.
        Intent back = until(() -> shadowOf(last).getNextStartedActivity());
        editor.newIntent(back);
        idle();
    }

    private void rename(Activity editor, String name) throws Exception {
        tapUntil(editor.findViewById(R.id.cl_condition_detail), () -> {
            // peek leaves the intent queued, so openNext can take it right after.
            Intent n = shadowOf(editor).peekNextStartedActivity();
            return n != null && CommandNameSetActivity.class.getName().equals(n.getComponent().getClassName()) ? true : null;
        });
        CommandNameSetActivity set = openNext(editor, CommandNameSetActivity.class).get();
        ((EditText) set.findViewById(R.id.tv_command_name_desc)).setText(name);
        Screen.tap(((TitleBar) set.findViewById(R.id.tb_command_name_title)).tvRight);
        back(editor, set);

    }

    private CommandManageActivity manage() throws Exception {
        CommandManageActivity manage = open(CommandManageActivity.class,
                new Intent(app, CommandManageActivity.class).putExtra("id", device.id)).get();
        // Waits for at least two rows, the device's commands, before the screen is used.
        until(() -> manage.rcvCommandAdapter.getDataList() != null && manage.rcvCommandAdapter.getDataList().size() >= 2 ? true : null);
        return manage;
    }

    /** Waits until the management screen lists these commands and scenes. */
    private static void shows(CommandManageActivity manage, String... names) throws Exception {
        try {
            until(() -> manage.rcvCommandAdapter.getDataList().stream().map(c -> c.name)
                    .collect(Collectors.toList()).equals(Arrays.asList(names)) ? true : null);
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(names), manage.rcvCommandAdapter.getDataList().stream().map(c -> c.name).collect(Collectors.toList()));
        }
    }

    /** The message of the given content type the device received last. */
    private TiRequest received(int contentType) {
        TiRequest found = null;
        for (TiRequest r : device.received) {
            // Header 11 is read with default -1, and each match replaces the previous one, so the
            // latest request of the type wins.
            if (r.getHeader((byte) 11, -1) == contentType) {
                found = r;
            }
        }
        return found;
    }

    /** Hands a finished screen's result to the one that started it for a result. */
    private static void back(Activity from, Activity finished) {
        // receiveResult needs the intent that was started, which is the finished screen's own
        // intent because openNext started it with that intent.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup takes the screen to resumed and visible, and idle then runs the work it posted.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        idle();
        return c;
    }

    private <T extends Activity> ActivityController<T> openNext(Activity from, Class<T> type) throws Exception {
        Intent i = until(() -> {
            Intent n = shadowOf(from).peekNextStartedActivity();
            // Only the head of the started queue is checked, and it is taken only when it is the
            // wanted screen; an unrelated start at the head keeps this wait from ever matching.
            if (n != null && n.getComponent() != null && n.getComponent().getClassName().equals(type.getName())) {
                return shadowOf(from).getNextStartedActivity();
            }
            return null;
        });
        return open(type, i);
    }

    private static View rowAt(RecyclerView rows, int i) throws Exception {
        return until(() -> {
            layout(rows);
            // Lays the list out on every try, because rows appear only after a layout pass.
            return rows.getChildCount() > i ? rows.getChildAt(i) : null;
        });
    }

    /**
     * Waits until the list has stayed the same for half a second. Each load of the list collapses
     * its groups and opens them again 50 ms later, from the state read when the reload began; a
     * user's taps come after that.
     */
    private static void settled(RecyclerView rows) throws Exception {
        // quiet counts unchanged windows, each 100 ms on the looper plus 100 ms of real time for
        // background work. A changed adapter sets it to -1, so the increment restarts the count at
        // 0: a change in the third window means five further quiet windows are needed.
        for (int quiet = 0; quiet < 5; quiet++) {
            RecyclerView.Adapter<?> before = rows.getAdapter();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
            if (rows.getAdapter() != before) {
                quiet = -1;
            }
        }
    }

    private static View rowWithText(RecyclerView rows, int id, String text) throws Exception {
        return until(() -> {
            layout(rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView t = rows.getChildAt(i).findViewById(id);
                // contentEquals compares against the view's CharSequence whether it is styled or
                // not.
                if (t != null && text.contentEquals(t.getText())) {
                    return rows.getChildAt(i);
                }
            }
            return null;
        });
    }

    private static List<String> rowTexts(RecyclerView rows, int id) {
        layout(rows);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = rows.getChildAt(i).findViewById(id);
            if (t != null) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    /** Lets the screen lay the view out in its next frame, as the phone (720x1280) does. */
    private static void layout(View view) {
        view.requestLayout();
        // Advancing the main looper 20 ms lets the next frame run the requested layout.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }
}
