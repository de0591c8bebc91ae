/*
 * Stands in for the phone's screen, touch screen, keys and soft keyboard (see Phone): the windows
 * the window manager holds (activities, dialogs, popups), what they show, and the user's fingers.
 */
package phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.LongConsumer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public final class Screen {

    /** A window on screen: its root view, its layout and what it belongs to. */
    static final class Window {
        final View root;
        final WindowManager.LayoutParams params;
        final String name;

        Window(View root, WindowManager.LayoutParams params, String name) {
            this.root = root;
            this.params = params;
            this.name = name;
        }
    }

    private final Context context;
    private final Resources resources;

    Screen(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    /** The windows that show, bottom first: the visible activities' and those above them. */
    List<Window> windows(List<Activity> activities) {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(global, "mParams");
        List<Window> shown = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            View root = views.get(i);
            // A window with no width or height shows nothing (e.g. a popup that measures the keyboard).
            if (root.getVisibility() != View.VISIBLE || !root.isAttachedToWindow()
                    || root.getWidth() == 0 || root.getHeight() == 0) continue;
            Activity owner = null;
            boolean ownedByOther = false;
            for (Activity a : activities) {
                if (a.getWindow().getDecorView() == root) owner = a;
            }
            if (owner != null) {
                shown.add(new Window(root, params.get(i), "window " + owner.getClass().getName()));
                continue;
            }
            Activity parent = null;
            for (Activity a : activities) {
                if (params.get(i).token != null && (params.get(i).token == a.getWindow().getAttributes().token
                        || params.get(i).token == a.getWindow().getDecorView().getWindowToken())) {
                    parent = a;
                }
            }
            if (parent == null && params.get(i).type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW) {
                // An activity's or dialog's window whose activity is covered or gone.
                ownedByOther = params.get(i).token != null || isActivityDecor(root);
            }
            if (ownedByOther) continue;
            shown.add(new Window(root, params.get(i), windowName(root)));
        }
        return shown;
    }

    private static boolean isActivityDecor(View root) {
        Context c = root.getContext();
        while (c instanceof android.content.ContextWrapper) {
            if (c instanceof Activity) return ((Activity) c).getWindow().getDecorView() == root;
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return false;
    }

    private static String windowName(View root) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) {
                CharSequence title = org.robolectric.Shadows.shadowOf(dialog).getTitle();
                return "dialog " + dialog.getClass().getName() + (title != null && title.length() > 0 ? " \"" + title + "\"" : "");
            }
        }
        String cls = root.getClass().getName();
        return cls.contains("PopupDecorView") || cls.contains("PopupWindow") ? "popup" : "window " + cls;
    }

    // ---- dump ----------------------------------------------------------------------------

    void dump(List<Activity> activities) {
        List<Window> windows = windows(activities);
        for (int w = windows.size() - 1; w >= 0; w--) {
            Window window = windows.get(w);
            System.out.println(window.name);
            for (Activity a : activities) {
                if (a.getWindow().getDecorView() == window.root && a instanceof FragmentActivity) {
                    fragments(((FragmentActivity) a).getSupportFragmentManager().getFragments(), 1);
                }
            }
            StringBuilder out = new StringBuilder();
            views(window.root, origin(window), 1, out);
            System.out.print(out);
        }
    }

    private static void fragments(List<Fragment> list, int depth) {
        for (Fragment f : list) {
            String state = (f.isResumed() ? "resumed" : f.isAdded() ? "added" : "detached")
                    + (f.isHidden() ? ", hidden" : "") + (f.isVisible() && f.getUserVisibleHint() ? "" : ", not visible");
            System.out.println("  ".repeat(depth) + "fragment " + f.getClass().getName()
                    + (f.getTag() != null ? " tag " + f.getTag() : "") + " [" + state + "]");
            if (f.isAdded()) fragments(f.getChildFragmentManager().getFragments(), depth + 1);
        }
    }

    private void views(View v, int[] at, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        Rect shows = new Rect();
        // Robolectric lays no WebView out: one that is shown counts as on screen.
        if (!(v instanceof WebView) && (v.getWidth() == 0 || v.getHeight() == 0 || !v.getGlobalVisibleRect(shows))) return;
        String line = describe(v);
        if (line != null) {
            shows.offset(at[0], at[1]);
            out.append("  ".repeat(depth)).append(line).append(" at [").append(shows.left).append(',').append(shows.top)
                    .append("][").append(shows.right).append(',').append(shows.bottom).append("]\n");
            depth++;
        }
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) views(group.getChildAt(i), at, depth, out);
        }
    }

    /** One line for a view the user can tell apart, or null for a plain container. */
    private String describe(View v) {
        String id = idName(v);
        StringBuilder s = new StringBuilder();
        if (id != null) s.append(id).append(' ');
        s.append(v.getClass().getSimpleName().isEmpty() ? v.getClass().getName() : v.getClass().getSimpleName());
        boolean telling = id != null || v.isClickable() || checkable(v) || v instanceof WebView;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                s.append(" \"").append(quote(t.getText())).append('"');
                telling = true;
            } else if (t.getHint() != null && t.getHint().length() > 0) {
                s.append(" hint \"").append(quote(t.getHint())).append('"');
                telling = true;
            }
        }
        if (v.getContentDescription() != null && v.getContentDescription().length() > 0) {
            s.append(" desc \"").append(quote(v.getContentDescription())).append('"');
            telling = true;
        }
        if (v instanceof WebView) {
            java.util.Map<String, Object> objects = ReflectionHelpers.getField(org.robolectric.Shadows.shadowOf((WebView) v), "javascriptInterfaces");
            s.append(" url ").append(((WebView) v).getUrl());
            if (!objects.isEmpty()) s.append(" js ").append(String.join(", ", objects.keySet()));
        }
        if (!telling) return null;
        List<String> state = new ArrayList<>();
        if (v.isClickable()) state.add("clickable");
        if (v.isLongClickable() && !(v instanceof EditText)) state.add("long-clickable");
        if (checkable(v)) state.add(((Checkable) v).isChecked() ? "checked" : "unchecked");
        if (v.isSelected()) state.add("selected");
        if (!v.isEnabled()) state.add("disabled");
        if (v.isFocused()) state.add("focused");
        if (v instanceof EditText && (((EditText) v).getInputType() & 0xff0) == 0x80) state.add("password");
        if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) state.add("progress " + ((ProgressBar) v).getProgress());
        if (!state.isEmpty()) s.append(" [").append(String.join(", ", state)).append(']');
        return s.toString();
    }

    /** A Checkable that can be checked now (a MaterialButton is one only when made checkable). */
    private static boolean checkable(View v) {
        if (!(v instanceof Checkable)) return false;
        try {
            return (Boolean) v.getClass().getMethod("isCheckable").invoke(v);
        } catch (ReflectiveOperationException e) {
            return true;
        }
    }

    private static String quote(CharSequence text) {
        String s = text.toString().replace("\n", "\\n");
        return s.length() > 200 ? s.substring(0, 200) + "..." : s;
    }

    String idName(View v) {
        int id = v.getId();
        if (id == View.NO_ID || (id >>> 24) == 0) return null;
        try {
            String name = resources.getResourceEntryName(id);
            return "android".equals(resources.getResourcePackageName(id)) ? "android:" + name : name;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                String t = texts(group.getChildAt(i));
                if (!t.isEmpty()) s.append(s.length() > 0 ? " " : "").append(t);
            }
        }
        return s.toString();
    }

    // ---- finding -------------------------------------------------------------------------

    /**
     * The view a user means by a name, of those that show (not a pager's hidden page): in the top
     * window first, an id name, then a text, a description or a hint, then a text that holds it;
     * the first in reading order, or with name#n the n-th.
     */
    View find(List<Activity> activities, String target) {
        return find(activities, target, v -> true);
    }

    /** The view of that kind a user means by a name, as find. */
    View find(List<Activity> activities, String target, Predicate<View> kind) {
        int n = 1;
        java.util.regex.Matcher numbered = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(target);
        if (numbered.matches()) {
            target = numbered.group(1);
            n = Integer.parseInt(numbered.group(2));
        }
        List<Window> windows = windows(activities);
        for (int rank = 0; rank < 3; rank++) {
            for (int w = windows.size() - 1; w >= 0; w--) {
                List<View> found = new ArrayList<>();
                find(windows.get(w).root, target, rank, kind, found);
                if (found.isEmpty()) continue;
                if (n > found.size()) throw new Phone.Mistake("only " + found.size() + " views on screen are \"" + target + "\"");
                found.sort(Comparator.comparingInt((View v) -> place(v)[1]).thenComparingInt(v -> place(v)[0]));
                return found.get(n - 1);
            }
        }
        throw new Phone.Mistake("nothing on screen is \"" + target + "\"");
    }

    private static int[] place(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at;
    }

    private void find(View v, String target, int rank, Predicate<View> kind, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (kind.test(v) && (rank == 0 && target.equals(idName(v))
                || rank == 1 && (v instanceof TextView && (target.contentEquals(((TextView) v).getText())
                || ((TextView) v).getText().length() == 0 && ((TextView) v).getHint() != null && target.contentEquals(((TextView) v).getHint()))
                || v.getContentDescription() != null && target.contentEquals(v.getContentDescription()))
                || rank == 2 && v instanceof TextView && ((TextView) v).getText().toString().contains(target))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // A pager's pages beside the one that shows are laid out off its sides.
            boolean pager = group instanceof ViewPager || group.getParent() instanceof ViewPager2;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (pager && (child.getRight() - group.getScrollX() <= 0 || child.getLeft() - group.getScrollX() >= group.getWidth())) continue;
                find(child, target, rank, kind, found);
            }
        }
    }

    // ---- fingers and keys ----------------------------------------------------------------

    /** Taps (or, with hold > 0, presses for that long) the centre of the view a user means. */
    View tap(List<Activity> activities, String target, long hold, LongConsumer run) {
        return tap(find(activities, target), target, hold, run);
    }

    /** Taps a point of the screen (as dump's bounds give it) in the top window that holds it. */
    void tap(List<Activity> activities, int x, int y, LongConsumer run) {
        List<Window> windows = windows(activities);
        for (int w = windows.size() - 1; w >= 0; w--) {
            View root = windows.get(w).root;
            int[] at = origin(windows.get(w));
            if (x >= at[0] && y >= at[1] && x < at[0] + root.getWidth() && y < at[1] + root.getHeight()) {
                touch(root, x - at[0], y - at[1], 0, run);
                return;
            }
        }
        throw new Phone.Mistake("no window at " + x + "," + y);
    }

    /**
     * A test's finger: taps the centre of a view as the user does, so only a view that shows and has
     * a size can be tapped; the main looper runs on while the finger is down and after it.
     */
    public static View tap(View v) {
        return press(v, 0);
    }

    /** A test's long press, as {@link #tap(View)}. */
    public static View longPress(View v) {
        return press(v, android.view.ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static View press(View v, long hold) {
        LongConsumer run = millis -> org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
                .idleFor(java.time.Duration.ofMillis(millis));
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            throw new Phone.Mistake(v + " does not show: nobody can tap it");
        }
        tap(v, null, hold, run);
        run.accept(0);
        return v;
    }

    private static View tap(View v, String target, long hold, LongConsumer run) {
        Rect visible = new Rect();
        if (!v.getGlobalVisibleRect(visible) || visible.height() < v.getHeight() / 2) {
            // The user scrolls it into sight first.
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            run.accept(300);
            v.getGlobalVisibleRect(visible);
        }
        float x = visible.exactCenterX();
        float y = visible.exactCenterY();
        if (target != null && v instanceof TextView && ((TextView) v).getLayout() != null) {
            // A part of a text (a link) is tapped where it shows.
            TextView t = (TextView) v;
            int start = t.getText().toString().indexOf(target);
            if (start >= 0 && target.length() < t.getText().length()) {
                int middle = start + target.length() / 2;
                android.text.Layout layout = t.getLayout();
                int line = layout.getLineForOffset(middle);
                int[] at = new int[2];
                v.getLocationInWindow(at);
                x = at[0] + t.getTotalPaddingLeft() - t.getScrollX() + layout.getPrimaryHorizontal(middle);
                y = at[1] + t.getTotalPaddingTop() - t.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
            }
        }
        touch(v.getRootView(), x, y, hold, run);
        return v;
    }

    private static void touch(View root, float x, float y, long hold, LongConsumer run) {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, x, y));
        run.accept(hold > 0 ? hold : 60);
        root.dispatchTouchEvent(touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y));
    }

    private static MotionEvent touch(long down, long at, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return event;
    }

    /** Taps the field, then types text in place of what it holds, as the soft keyboard does. */
    void type(List<Activity> activities, String target, String text, LongConsumer run) {
        boolean action = text.endsWith("\\n");
        if (action) text = text.substring(0, text.length() - 2);
        View v = tap(find(activities, target, View::onCheckIsTextEditor), target, 0, run);
        run.accept(60);
        EditorInfo info = new EditorInfo();
        InputConnection input = v.onCheckIsTextEditor() ? v.onCreateInputConnection(info) : null;
        if (input == null) throw new Phone.Mistake("\"" + target + "\" takes no typing");
        input.beginBatchEdit();
        input.setSelection(0, ((TextView) v).getText().length());
        input.commitText(text, 1);
        input.endBatchEdit();
        if (action) {
            int code = info.imeOptions & EditorInfo.IME_MASK_ACTION;
            if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0 || code <= EditorInfo.IME_ACTION_NONE) {
                long at = SystemClock.uptimeMillis();
                input.sendKeyEvent(new KeyEvent(at, at, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0));
                input.sendKeyEvent(new KeyEvent(at, at, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
            } else {
                input.performEditorAction(code);
            }
        }
    }

    /** The back key, to the window in front. */
    void back(List<Activity> activities) {
        List<Window> windows = windows(activities);
        if (windows.isEmpty()) throw new Phone.Mistake("no window on screen");
        View root = windows.get(windows.size() - 1).root;
        long at = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(at, at, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(at, at, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    // ---- pictures ------------------------------------------------------------------------

    void shot(List<Activity> activities, File file) throws IOException {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (Window window : windows(activities)) {
            if ((window.params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (window.params.dimAmount * 255), 0, 0, 0));
            }
            int[] at = origin(window);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.root.draw(canvas);
            canvas.restore();
        }
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("* " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** Where a window shows on screen. */
    private int[] origin(Window window) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int[] at = new int[2];
        window.root.getLocationOnScreen(at);
        if (at[0] == 0 && at[1] == 0 && window.params.gravity != 0) {
            // Robolectric places every window at the corner: the window manager's gravity places it.
            Rect place = new Rect();
            Gravity.apply(window.params.gravity, window.root.getWidth(), window.root.getHeight(),
                    new Rect(0, 0, metrics.widthPixels, metrics.heightPixels), window.params.x, window.params.y, place);
            at[0] = place.left;
            at[1] = place.top;
        }
        return at;
    }

    /** What the display does after each step: the windows that show draw a frame, so scrolls and animations go on. */
    void draw(List<Activity> activities) {
        for (Window window : windows(activities)) {
            Picture frame = new Picture();
            window.root.draw(frame.beginRecording(window.root.getWidth(), window.root.getHeight()));
            frame.endRecording();
        }
    }

    List<WebView> webViews(List<Activity> activities) {
        List<WebView> found = new ArrayList<>();
        for (Window window : windows(activities)) collect(window.root, found);
        return found;
    }

    private static void collect(View v, List<WebView> found) {
        if (v instanceof WebView) found.add((WebView) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), found);
        }
    }

    // ---- drags -----------------------------------------------------------------------------

    /**
     * Drags a finger from the centre of the view a user means, px pixels up, down, left or right:
     * down, MOVE steps every 16 ms over a third of a second, a stop, then up (so a list or wheel
     * moves by the drag and does not fling).
     */
    void swipe(List<Activity> activities, String target, String direction, int px, LongConsumer run) {
        View v = find(activities, target);
        Rect visible = new Rect();
        if (!v.getGlobalVisibleRect(visible)) throw new Phone.Mistake("\"" + target + "\" does not show");
        float x = visible.exactCenterX();
        float y = visible.exactCenterY();
        float dx = direction.equals("left") ? -px : direction.equals("right") ? px : 0;
        float dy = direction.equals("up") ? -px : direction.equals("down") ? px : 0;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, x, y));
        for (int i = 1; i <= 20; i++) {
            run.accept(16);
            root.dispatchTouchEvent(touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20));
        }
        run.accept(100);
        root.dispatchTouchEvent(touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy));
        // Robolectric draws no frames: the display's frames move what scrolls in computeScroll (a
        // NumberPicker's wheel settling on an item) for half a second.
        for (int i = 0; i < 30; i++) {
            run.accept(16);
            frame(root);
        }
    }

    private static void frame(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) frame(((ViewGroup) v).getChildAt(i));
        }
    }
}
