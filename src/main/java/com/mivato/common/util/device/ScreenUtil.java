/*
 * Static helpers for screen metrics: the app's drawing width from DisplayMetrics, the full display
 * size from the default display, dp and sp conversion to pixels, and the top display-cutout inset.
 * Every Context argument may be null and then falls back to the Application through AppUtil.
 */
package com.mivato.common.util.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 屏幕工具类
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    private static Context orApp(Context context) {
        return context != null ? context : AppUtil.getApplication();
    }

    /**
     * Width of the area the app draws in, in pixels.
     */
    public static int getScreenWidth(Context context) {
        return orApp(context).getResources().getDisplayMetrics().widthPixels;
    }

    private static Point getRealSize(Context context) {
        WindowManager wm = (WindowManager) orApp(context).getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // The real size follows the display's current rotation, so width and height swap when the
        // device turns.
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * Width of the whole display, system bars included, in pixels.
     */
    public static int getScreenRealWidth(Context context) {
        return getRealSize(context).x;
    }

    public static int getScreenRealHeight(Context context) {
        return getRealSize(context).y;
    }

    public static int dp2px(Context context, float dp) {
        DisplayMetrics dm = orApp(context).getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example: 1dp
        // at density 2.625 gives 3.125, which becomes 3; 10dp gives 26.75, which becomes 26.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        DisplayMetrics dm = orApp(context).getResources().getDisplayMetrics();
        // sp also applies the user's font scale. Example: 14sp at density 2 and font scale 1.15 is
        // 32.2 plus 0.5, giving 32.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm) + 0.5f);
    }

    /**
     * Height of the notch at the top of the screen, 0 without one or before the window is attached.
     */
    public static int getSafeInsetTop(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return 0;
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) return 0;
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
