/*
 * Stands in for the phone and its user (see Phone): the Robolectric-hosted run. The main looper runs
 * on with the clock, in step with real time, between the typed commands, and the screen draws a
 * frame after each step. The system's part: a media player that plays any sound or video, volumes
 * above zero, the storage's free space, the process importance (foreground while an activity of the
 * app is in front), the gallery's tables, the location from phone.location=<lat>,<lng>.
 *
 *   dump                      the current activity and fragments, the windows on screen (activity,
 *                             dialogs, popups) with their visible views (id name, class, text, state,
 *                             bounds), posted notifications and the toasts shown since the last dump
 *   click <id-name or text>   taps the view's centre (a view off screen is scrolled to first; a part
 *                             of a text, such as a link, where it shows): the first that shows in
 *                             reading order, name#n the n-th; else taps the notification that holds
 *                             the text; in the permission dialog: click Allow or click Deny
 *   tap <x> <y>               taps a point of the screen
 *   longclick <id-name or text> [seconds]   presses and holds (default: a long press)
 *   type <id-name, text or hint> <text>   taps the field and types text in place of what it holds;
 *                             a text that ends in \n then presses the keyboard's action key
 *   back                      the back key
 *   wait <seconds>            lets background threads and the main looper run
 *   shot <file.png>           a picture of the screen
 *   photo <file> [WxH] [seconds]   puts a picture or video (of that size and length) into the
 *                             phone's gallery, in place of one of the same name
 *   js <object>.<method>(<args>)   the page's script calls a JS bridge object of a WebView on screen
 *   mic <file.wav>            what the microphone hears next (16-bit PCM at the recorder's rate)
 *   wifi <ssid>               in the system's Wi-Fi settings: joins the network (Wifi)
 *   bt <id> <name> <format>   puts a device's Bluetooth side beside the phone (Bluetooth); in the
 *                             system's dialog to turn Bluetooth on: click Allow or click Deny
 *   swipe <id-name or text> up|down|left|right [px]   drags a finger from the view's centre that far
 *                             (default 300 px) and lifts it: lists scroll, pulls refresh, wheels turn
 *   shake                     shakes the phone (its accelerometer reports it)
 *   quit
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(Phone.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {WebEngine.class, Videos.class})
public class PhoneSession {

    /**
     * One activity in the task, or an activity of another app (activity == null), or the system's
     * permission dialog (permissions != null).
     */
    static final class Task {
        final Intent intent;
        final int requestCode;
        final Task caller;
        ActivityController<? extends Activity> controller;
        Activity activity;
        String[] permissions;
        /** What an activity of another app answers (the user's choice in a system dialog). */
        int resultCode = Activity.RESULT_CANCELED;
        boolean resumed;
        boolean stopped;

        Task(Intent intent, int requestCode, Task caller) {
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }

        String name() {
            if (permissions != null) {
                return "permission dialog: allow " + String.join(", ", permissions) + "? (click Allow or Deny)";
            }
            if (Bluetooth.asksToEnable(intent)) return "system dialog: allow the app to turn on Bluetooth? (click Allow or Deny)";
            return activity != null ? activity.getClass().getName() : "outside the app: " + describe(intent);
        }
    }

    private final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
    private final List<Task> stack = new ArrayList<>();
    private final List<Path> links = new ArrayList<>();
    private final Map<WebView, String> pageCalls = new HashMap<>();
    private final Set<String> notified = new HashSet<>();
    private final List<String> toasts = new ArrayList<>();
    private final Set<String> granted = new java.util.TreeSet<>();
    private Application app;
    private Screen screen;
    private Wifi wifi;
    private int toastsSeen;
    private long lastStep;
    private Boolean foreground;
    private long lastScan;
    private volatile Throwable crash;
    private volatile Thread crashThread;

    @Test
    public void run() throws Exception {
        Path data = Phone.dataFolder();
        linkStorage(data);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            crashThread = thread;
            crash = e;
        });
        Microphone.install();
        try {
            app = RuntimeEnvironment.getApplication();
            // Android's unbindService never reports the service as disconnected.
            shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
            screen = new Screen(app);
            wifi = new Wifi(app);
            Accelerometer.install(app);
            lastStep = System.nanoTime();
            handset(data);
            rescanGallery(data.resolve("sdcard"));
            if (Files.exists(data.resolve("permissions"))) {
                granted.addAll(Files.readAllLines(data.resolve("permissions")));
                for (String permission : granted) shadowOf(app).grantPermissions(permission);
            }
            launch(launcherIntent(), -1, null);
            readCommands();
            String line;
            while ((line = nextCommand()) != null) {
                System.out.println("> " + line);
                if (line.equals("quit")) break;
                try {
                    command(line);
                } catch (Phone.Mistake e) {
                    System.out.println("? " + e.getMessage());
                }
                step();
                System.out.println(".");
            }
            quit(0);
        } catch (Throwable e) {
            if (crash == null) {
                crash = e;
                crashThread = Thread.currentThread();
            }
            quit(1);
        }
    }

    /** The next command, running the phone while it waits; null at the end of the input. */
    private String nextCommand() throws InterruptedException {
        while (true) {
            String line = commands.poll(10, TimeUnit.MILLISECONDS);
            step();
            if (line != null) return line.isEmpty() ? null : line.trim();
        }
    }

    private void readCommands() {
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.isBlank()) commands.add(line);
                }
            } catch (IOException e) {
                // The input is closed: the user is gone.
            }
            commands.add("");
        }, "phone-input");
        reader.setDaemon(true);
        reader.start();
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "dump":
                dump();
                break;
            case "click":
                if (top() != null && top().permissions != null) {
                    if (!rest.equalsIgnoreCase("allow") && !rest.equalsIgnoreCase("deny")) {
                        throw new Phone.Mistake("the permission dialog is in front: click Allow or Deny");
                    }
                    answer(top(), rest.equalsIgnoreCase("allow"));
                    break;
                }
                if (top() != null && Bluetooth.asksToEnable(top().intent)) {
                    if (!rest.equalsIgnoreCase("allow") && !rest.equalsIgnoreCase("deny")) {
                        throw new Phone.Mistake("the Bluetooth dialog is in front: click Allow or Deny");
                    }
                    if (rest.equalsIgnoreCase("allow")) {
                        Bluetooth.enable(app);
                        top().resultCode = Activity.RESULT_OK;
                    }
                    close(top(), true);
                    break;
                }
                try {
                    screen.tap(visibleActivityWindows(), need(rest, "click <id-name or text>"), 0, this::run);
                } catch (Phone.Mistake e) {
                    if (!openNotification(rest)) throw e;
                }
                break;
            case "tap": {
                if (!rest.matches("\\d+\\s+\\d+")) throw new Phone.Mistake("tap <x> <y>");
                String[] xy = rest.split("\\s+");
                screen.tap(visibleActivityWindows(), Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), this::run);
                break;
            }
            case "longclick": {
                String target = need(rest, "longclick <id-name or text> [seconds]");
                long hold = android.view.ViewConfiguration.getLongPressTimeout() + 100;
                int space = target.lastIndexOf(' ');
                if (space > 0 && target.substring(space + 1).matches("\\d+(\\.\\d+)?")) {
                    hold = (long) (seconds(target.substring(space + 1)) * 1000);
                    target = target.substring(0, space);
                }
                screen.tap(visibleActivityWindows(), target, hold, this::run);
                break;
            }
            case "type": {
                String[] parts = need(rest, "type <id-name> <text>").split(" ", 2);
                screen.type(visibleActivityWindows(), parts[0], parts.length > 1 ? parts[1] : "", this::run);
                break;
            }
            case "back":
                back();
                break;
            case "wait":
                run((long) (seconds(need(rest, "wait <seconds>")) * 1000));
                break;
            case "shot":
                screen.shot(visibleActivityWindows(), new File(need(rest, "shot <file.png>")));
                break;
            case "photo":
                photo(need(rest, "photo <file> [WxH] [seconds]"));
                break;
            case "js":
                js(need(rest, "js <object>.<method>(<args>)"));
                break;
            case "mic":
                Microphone.hear(new File(need(rest, "mic <file.wav>")));
                break;
            case "wifi":
                if (top() == null || top().activity != null || !Wifi.isSettings(top().intent)) {
                    throw new Phone.Mistake("the system's Wi-Fi settings are not in front");
                }
                wifi.join(need(rest, "wifi <ssid>"));
                System.out.println("* Wi-Fi: joined " + rest);
                break;
            case "bt":
                Bluetooth.place(app, need(rest, "bt <id> <name> <format>"));
                break;
            case "swipe": {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.+) (up|down|left|right)(?: (\\d+))?").matcher(rest);
                if (!m.matches()) throw new Phone.Mistake("swipe <id-name or text> up|down|left|right [px]");
                screen.swipe(visibleActivityWindows(), m.group(1), m.group(2), m.group(3) != null ? Integer.parseInt(m.group(3)) : 300, this::run);
                break;
            }
            case "shake":
                Accelerometer.shake(app, this::run);
                break;
            default:
                throw new Phone.Mistake("commands: dump, click, tap, longclick, type, back, wait, shot, photo, js, mic, wifi, bt, swipe, shake, quit");
        }
    }

    private static double seconds(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Phone.Mistake("not a number of seconds: " + text);
        }
    }

    private static String need(String rest, String usage) {
        if (rest.isEmpty()) throw new Phone.Mistake(usage);
        return rest;
    }

    // ---- time ------------------------------------------------------------------------------

    /** Runs the phone for a while: background threads go on and the main looper keeps step. */
    void run(long millis) {
        long end = System.nanoTime() + millis * 1_000_000;
        while (System.nanoTime() < end) {
            try {
                Thread.sleep(Math.min(10, Math.max(1, (end - System.nanoTime()) / 1_000_000)));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            step();
        }
        step();
    }

    /** Advances the main looper's clock to now and does what the system does after it. */
    private void step() {
        long now = System.nanoTime();
        long elapsed = (now - lastStep) / 1_000_000;
        lastStep += elapsed * 1_000_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed));
        wifi.answerRequests();
        for (int i = 0; i < 20 && (startActivities() | finishActivities()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean front = top() != null && top().activity != null;
        if (foreground == null || foreground != front) importance(foreground = front);
        screen.draw(visibleActivityWindows());
        events();
        scanSaved();
        if (crash != null) throw new Crash();
    }

    private static final class Crash extends RuntimeException {}

    // ---- what a handset's system gives the app ----------------------------------------------

    /** Sounds the media player plays, volumes above zero, the storage's free space, the gallery's tables, a location. */
    private void handset(Path data) {
        // No decoder runs here: the player takes any sound or video, a clip from `photo` (or a copy) for its length.
        Videos.install();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        for (int stream : new int[] {AudioManager.STREAM_MUSIC, AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION}) {
            audio.setStreamVolume(stream, audio.getStreamMaxVolume(stream) * 2 / 3, 0);
        }
        File sdcard = data.resolve("sdcard").toFile();
        ShadowStatFs.registerStats(sdcard, blocks(sdcard.getTotalSpace()), blocks(sdcard.getFreeSpace()), blocks(sdcard.getUsableSpace()));
        MediaTables.install(app);
        String at = System.getProperty("phone.location");
        if (at == null) return;
        String[] latLng = at.split(",");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(Double.parseDouble(latLng[0].trim()));
            fix.setLongitude(Double.parseDouble(latLng[1].trim()));
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).setProviderEnabled(provider, true);
            shadowOf(locations).simulateLocation(fix);
        }
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    /** The app's process is in the foreground while one of its activities is in front, else in the background. */
    private void importance(boolean front) {
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        me.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(me));
    }

    // ---- the activity task (what the system does) ------------------------------------------

    private Intent launcherIntent() throws ClassNotFoundException {
        String launch = System.getProperty("phone.launch");
        if (launch != null) {
            return new Intent(app, Class.forName(launch));
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new IllegalStateException("the manifest names no launcher activity");
        return intent;
    }

    private boolean startActivities() {
        ShadowInstrumentation instrumentation = shadowOf(ShadowInstrumentation.getInstrumentation());
        // Robolectric hands the newest start first: the system starts them in the order the app made them.
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null) {
            ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity");
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult start : started) launch(start.intent, start.requestCode, top());
        return !started.isEmpty();
    }

    private Task top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The top as the system looks for it when an activity starts: finishing activities are passed over. */
    private Task liveTop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity == null || !stack.get(i).activity.isFinishing()) return stack.get(i);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode, Task caller) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            Task dialog = new Task(intent, requestCode, caller);
            dialog.permissions = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            boolean granted = true;
            for (String permission : dialog.permissions) {
                granted &= app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
            stack.add(dialog);
            if (granted) {
                answer(dialog, true);
            } else {
                if (caller != null && caller.resumed) {
                    caller.controller.pause();
                    caller.resumed = false;
                }
                System.out.println("* " + dialog.name());
            }
            return;
        }
        Class<? extends Activity> type = null;
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (component != null && component.getPackageName().equals(app.getPackageName())) {
            try {
                type = (Class<? extends Activity>) Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println("* " + component.getClassName() + " is not in the build: it does not start");
                return;
            }
        }
        Task task = new Task(intent, requestCode, caller);
        if (type == null) {
            // Another app's activity (gallery, camera, browser, settings): it covers the app until back.
            cover();
            stack.add(task);
            System.out.println("* " + task.name());
            return;
        }
        // The app's task comes to the front: the home screen goes behind it.
        if (top() != null && top().activity == null && top().intent.hasCategory(Intent.CATEGORY_HOME)) stack.remove(top());
        int flags = intent.getFlags();
        int mode = launchMode(component);
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) close(top(), false);
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK
                || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            Task existing = null;
            for (Task t : stack) if (type.isInstance(t.activity) && t.activity.getClass() == type) existing = t;
            if (existing != null) {
                while (top() != existing) close(top(), false);
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE) {
                    newIntent(existing, intent);
                    return;
                }
                close(existing, false);
            }
        }
        Task current = top();
        Task live = liveTop();
        if (live != null && live.activity != null && live.activity.getClass() == type
                && ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
            if (current != live && current.resumed) {
                current.controller.pause();
                current.resumed = false;
            }
            newIntent(live, intent);
            return;
        }
        if (current != null && current.resumed) {
            current.controller.pause();
            current.resumed = false;
        }
        task.controller = Robolectric.buildActivity(type, intent);
        task.activity = task.controller.get();
        stack.add(task);
        System.out.println("* started " + type.getName());
        task.controller.setup();
        task.resumed = true;
        if (current != null && !translucent(task.activity)) cover(current);
    }

    private void newIntent(Task task, Intent intent) {
        if (task.resumed) task.controller.pause();
        task.controller.newIntent(intent);
        if (task.stopped) task.controller.restart();
        task.controller.resume();
        task.resumed = true;
        task.stopped = false;
        System.out.println("* back to " + task.name());
    }

    private int launchMode(ComponentName component) {
        try {
            return app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private static boolean translucent(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean see = a.getBoolean(0, false) || a.getBoolean(1, false);
        a.recycle();
        return see;
    }

    /** The top activity leaves the screen for one that covers it. */
    private void cover() {
        Task current = top();
        if (current == null || current.activity == null) return;
        if (current.resumed) {
            current.controller.pause();
            current.resumed = false;
        }
        cover(current);
    }

    private void cover(Task task) {
        if (task.activity != null && !task.stopped) {
            task.controller.stop();
            task.stopped = true;
        }
    }

    private boolean finishActivities() {
        boolean any = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Task task = stack.get(i);
            if (task.activity != null && (task.activity.isFinishing() || task.activity.isDestroyed())) {
                close(task, true);
                any = true;
                i = Math.min(i, stack.size());
            }
        }
        return any;
    }

    /** Takes a task off the stack; the one below comes back when it was on top. */
    private void close(Task task, boolean showBelow) {
        boolean wasTop = task == top();
        if (task.resumed) task.controller.pause();
        task.resumed = false;
        stack.remove(task);
        int resultCode = task.resultCode;
        Intent result = null;
        if (task.activity != null) {
            ShadowActivity shadow = shadowOf(task.activity);
            resultCode = shadow.getResultCode();
            result = shadow.getResultIntent();
        }
        Task below = top();
        if (wasTop && showBelow && below != null && below.activity != null) {
            if (below.stopped) below.controller.restart();
            below.stopped = false;
        }
        if (task.permissions != null) {
            resultCode = Activity.RESULT_OK;
            result = task.intent;
        }
        if (task.requestCode >= 0 && task.caller != null && task.caller.activity != null && stack.contains(task.caller)) {
            shadowOf(task.caller.activity).internalCallDispatchActivityResult(
                    task.permissions != null ? "@android:requestPermissions:" : null, task.requestCode, resultCode, result);
        }
        if (wasTop && showBelow && below != null && below.activity != null && !below.resumed) {
            below.controller.resume();
            below.resumed = true;
        }
        if (task.activity != null) {
            if (!task.stopped) task.controller.stop();
            if (!task.activity.isDestroyed()) task.controller.destroy();
        }
        if (task.permissions == null) System.out.println("* finished " + task.name());
        if (wasTop && showBelow && stack.isEmpty()) {
            System.out.println("* the app has no activity left: the home screen shows");
        }
    }

    /** The user's answer in the permission dialog; what is allowed stays allowed on this phone. */
    private void answer(Task dialog, boolean allow) {
        int[] results = new int[dialog.permissions.length];
        for (int i = 0; i < results.length; i++) {
            if (allow) {
                shadowOf(app).grantPermissions(dialog.permissions[i]);
                granted.add(dialog.permissions[i]);
            }
            results[i] = app.checkSelfPermission(dialog.permissions[i]);
        }
        dialog.intent.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        try {
            Files.write(Phone.dataFolder().resolve("permissions"), granted);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        close(dialog, true);
    }

    private void back() {
        Task task = top();
        if (task == null) throw new Phone.Mistake("no activity on screen");
        if (task.permissions != null) {
            answer(task, false);
            return;
        }
        if (task.activity == null) {
            close(task, true);
            return;
        }
        screen.back(visibleActivityWindows());
    }

    /** The activities whose windows show, bottom first (a translucent one shows the one below). */
    List<Activity> visibleActivityWindows() {
        List<Activity> shown = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Task task = stack.get(i);
            if (task.permissions != null) continue;
            if (task.activity == null) break;
            shown.add(0, task.activity);
            if (!translucent(task.activity)) break;
        }
        return shown;
    }

    // ---- what the user sees besides views ----------------------------------------------------

    private void dump() {
        Task task = top();
        if (task == null) {
            System.out.println("home screen");
        } else {
            System.out.println((task.activity != null ? "activity " : "") + task.name());
            for (int i = stack.size() - 2; i >= 0; i--) System.out.println("  under it: " + stack.get(i).name());
        }
        screen.dump(visibleActivityWindows());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification " + notificationText(n));
        }
        for (String toast : toasts) System.out.println("toast \"" + toast + "\"");
        toasts.clear();
    }

    /** Taps the posted notification whose title or text holds the words: the shade sends its content intent. */
    private boolean openNotification(String words) throws PendingIntent.CanceledException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification n = posted.getNotification();
            if (n.contentIntent == null || !notificationText(n).contains(words)) continue;
            System.out.println("* tapped notification " + notificationText(n));
            n.contentIntent.send();
            if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(posted.getTag(), posted.getId());
            return true;
        }
        return false;
    }

    private static String notificationText(Notification n) {
        return "\"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"";
    }

    /** Prints what happened since the last step: toasts, notifications, calls into pages. */
    private void events() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(shown.get(toastsSeen)), "text");
            String shownText = text != null ? text.toString() : Screen.texts(shown.get(toastsSeen).getView());
            toasts.add(shownText);
            System.out.println("* toast \"" + shownText + "\"");
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            String text = notificationText(n);
            if (notified.add(n.when + text)) System.out.println("* notification " + text);
        }
        for (WebView web : screen.webViews(visibleActivityWindows())) {
            ShadowWebView shadow = shadowOf(web);
            String call = shadow.getLastEvaluatedJavascript() + "\n" + shadow.getLastLoadedUrl();
            String before = pageCalls.put(web, call);
            if (before != null && !before.equals(call)) {
                String js = shadow.getLastEvaluatedJavascript();
                String url = shadow.getLastLoadedUrl();
                if (js != null && !before.startsWith(js + "\n")) System.out.println("* page <- " + js);
                else System.out.println("* page loads " + url);
            }
        }
    }

    // ---- gallery -------------------------------------------------------------------------

    /** The app's private data and the sdcard live in the data folder, so the phone keeps them. */
    private void linkStorage(Path data) throws IOException {
        Path base = RuntimeEnvironment.getTempDirectory().getBasePath();
        Files.createDirectories(data.resolve("app"));
        Files.createDirectories(data.resolve("sdcard"));
        // Robolectric makes the app's data folder when it creates the app, under this name.
        link(base.resolve(Phone.manifest("<manifest[^>]*?package=\"([^\"]+)\"") + "-dataDir"), data.resolve("app"));
        ShadowEnvironment.setExternalStorageDirectory(data.resolve("sdcard"));
        ShadowEnvironment.setExternalStoragePublicDirectory(data.resolve("sdcard"));
    }

    private void link(Path at, Path target) throws IOException {
        if (Files.isDirectory(at)) {
            try (Stream<Path> inside = Files.list(at)) {
                if (inside.findAny().isPresent()) throw new IOException(at + " is in use already");
            }
            Files.delete(at);
        }
        Files.createSymbolicLink(at, target);
        links.add(at);
    }

    /** Files already in the sdcard's DCIM, Pictures and Movies are in the gallery, as at boot. */
    private void rescanGallery(Path sdcard) throws IOException {
        for (String dir : new String[] {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES}) {
            Path folder = sdcard.resolve(dir);
            if (!Files.isDirectory(folder)) continue;
            List<Path> found = new ArrayList<>();
            try (Stream<Path> files = Files.walk(folder)) {
                files.filter(Files::isRegularFile).forEach(found::add);
            }
            for (Path file : found) addToGallery(file, 0, 0, 0);
        }
    }

    private void photo(String args) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.+?)(?:\\s+(\\d+)x(\\d+))?(?:\\s+(\\d+(?:\\.\\d+)?))?").matcher(args);
        m.matches();
        File file = new File(m.group(1));
        if (!file.isFile()) throw new Phone.Mistake("no file " + file);
        Path copy = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toPath()
                .resolve("Camera").resolve(file.getName());
        Files.createDirectories(copy.getParent());
        Files.copy(file.toPath(), copy, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        System.out.println("* in the gallery: " + addToGallery(copy, m.group(2) != null ? Integer.parseInt(m.group(2)) : 720,
                m.group(3) != null ? Integer.parseInt(m.group(3)) : 1280, m.group(4) != null ? (int) (seconds(m.group(4)) * 1000) : 10_000) + " " + copy);
    }

    /** Enters a file of the sdcard into the media store, as the media scanner does (a video of that size and length). */
    private Uri addToGallery(Path file, int width, int height, int millis) throws IOException {
        String name = file.getFileName().toString();
        String mime = mimeType(name);
        boolean video = mime.startsWith("video/");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.getExternalStorageDirectory().toPath().relativize(file.getParent()) + "/");
        Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri uri;
        // A file of the same name replaces the one the gallery had.
        try (Cursor old = app.getContentResolver().query(table, new String[] {MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[] {file.toString()}, null)) {
            uri = old.moveToFirst() ? ContentUris.withAppendedId(table, old.getLong(0)) : app.getContentResolver().insert(table, values);
        }
        scan(uri, file, width, height, millis);
        return uri;
    }

    /** What the media scanner reads from a file of the sdcard into its row of the media store. */
    private void scan(Uri uri, Path file, int width, int height, int millis) throws IOException {
        boolean video = mimeType(file.getFileName().toString()).startsWith("video/");
        // No decoder reads a video here: it has the size and length given, else those its content tells, else 720x1280, 10 s.
        int[] given = millis > 0 ? new int[] {width, height, millis} : Videos.of(file);
        if (given == null) given = new int[] {720, 1280, 10_000};
        if (video) Videos.put(file, given[0], given[1], given[2]);
        ContentValues values = new ContentValues();
        long modified = Files.getLastModifiedTime(file).toMillis();
        values.put(MediaStore.MediaColumns.DATA, file.toString());
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, video
                ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        values.put(MediaStore.MediaColumns.SIZE, Files.size(file));
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified / 1000);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, modified);
        if (video) {
            values.put(MediaStore.MediaColumns.DURATION, given[2]);
            values.put(MediaStore.MediaColumns.WIDTH, given[0]);
            values.put(MediaStore.MediaColumns.HEIGHT, given[1]);
        } else {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.toString(), bounds);
            values.put(MediaStore.MediaColumns.WIDTH, bounds.outWidth);
            values.put(MediaStore.MediaColumns.HEIGHT, bounds.outHeight);
        }
        app.getContentResolver().update(uri, values, null, null);
    }

    /**
     * The media scanner, every half second: a file the app saved through the media store (a row
     * inserted, the file written, then no longer pending) is scanned as a handset scans it once it
     * is written, so the gallery lists it with its size.
     */
    private void scanSaved() {
        if (System.nanoTime() - lastScan < 500_000_000L) return;
        lastScan = System.nanoTime();
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor row = app.getContentResolver().query(files,
                new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                "(" + MediaStore.MediaColumns.SIZE + " IS NULL OR " + MediaStore.MediaColumns.SIZE + " = 0) AND "
                        + MediaStore.MediaColumns.IS_PENDING + " = 0", null, null)) {
            while (row != null && row.moveToNext()) {
                Path file = Path.of(row.getString(1));
                if (Files.isRegularFile(file) && Files.size(file) > 0) scan(ContentUris.withAppendedId(files, row.getLong(0)), file, 0, 0, 0);
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static String mimeType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".3gp")) return "video/3gpp";
        return "image/jpeg";
    }

    // ---- the page's script ----------------------------------------------------------------

    /** js name.method(args): the call a page's script makes on an object the app registered. */
    private void js(String call) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?").matcher(call);
        if (!m.matches()) throw new Phone.Mistake("js <object>.<method>(<args>)");
        Object found = null;
        for (WebView web : screen.webViews(visibleActivityWindows())) {
            Object registered = shadowOf(web).getJavascriptInterface(m.group(1));
            if (registered != null) found = registered;
        }
        Object bridge = found;
        if (bridge == null) throw new Phone.Mistake("no WebView on screen has the object " + m.group(1));
        List<Object> args = JsArgs.parse(m.group(3));
        Method method = JsArgs.method(bridge.getClass(), m.group(2), args.size());
        method.setAccessible(true);
        Object[] values = JsArgs.convert(method.getParameterTypes(), args);
        Object[] result = new Object[1];
        Throwable[] failure = new Throwable[1];
        // Bridge methods run on the WebView's own thread, not the main thread.
        Thread thread = new Thread(() -> {
            try {
                result[0] = method.invoke(bridge, values);
            } catch (java.lang.reflect.InvocationTargetException e) {
                failure[0] = e.getCause();
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "JavaBridge");
        thread.start();
        while (thread.isAlive()) run(10);
        if (failure[0] != null) {
            crashThread = thread;
            crash = failure[0];
            throw new Crash();
        }
        if (method.getReturnType() != void.class) System.out.println("= " + JsArgs.literal(result[0]));
    }

    // ---- the end -------------------------------------------------------------------------

    private void quit(int status) {
        if (crash != null && !(crash instanceof Crash)) {
            System.out.println("* the app crashed in thread " + crashThread.getName() + ":");
            for (Throwable e = crash; e != null; e = e.getCause()) {
                System.out.println((e == crash ? "  " : "  caused by ") + e);
                for (StackTraceElement frame : e.getStackTrace()) {
                    // The frames below the app's are the phone's and Robolectric's.
                    if (frame.getClassName().startsWith("phone.") || frame.getClassName().startsWith("org.robolectric.")) break;
                    System.out.println("    at " + frame);
                }
            }
            status = 1;
        }
        try {
            while (!stack.isEmpty()) close(top(), false);
            ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        } catch (Throwable e) {
            // The app is going away in any case.
        }
        for (Path link : links) {
            try {
                Files.deleteIfExists(link);
            } catch (IOException e) {
                // The temporary folder is deleted without following links.
            }
        }
        System.out.flush();
        System.exit(status);
    }

    static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) s.append(' ').append(intent.getData());
        if (intent.getType() != null) s.append(' ').append(intent.getType());
        if (intent.getComponent() != null) s.append(' ').append(intent.getComponent().getClassName());
        return s.toString();
    }
}
