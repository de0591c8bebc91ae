/*
 * Static helpers for facts about the running app: the Application object, its package name and
 * version, whether it is in the foreground, and whether this is the main process. Most lookups go
 * through getApplication, which prefers the BaseApplication instance and otherwise asks the
 * framework by reflection.
 */
package com.mivato.common.util.device;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mivato.common.base.BaseApplication;

import java.util.List;

/**
 * 应用信息工具类
 */
public final class AppUtil {

    private AppUtil() {
    }

    /**
     * The running Application: the BaseApplication when it has started, else the one the framework
     * holds for this process.
     */
    public static Application getApplication() {
        Application application = BaseApplication.Companion.getInstance();
        if (application != null) return application;
        try {
            // Calls the framework's ActivityThread.currentApplication by reflection. A failed
            // lookup throws IllegalStateException rather than returning null.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getApplicationId() {
        return getApplication().getPackageName();
    }

    public static String getPackageName(Context context) {
        // A null context falls back to the Application.
        return (context != null ? context : getApplication()).getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 request no extra package details. NameNotFoundException becomes null, which
            // the version getters turn into "" and 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) return 0;
        // From Android P the long version code is read, which also carries the major part in its
        // high bits. Earlier versions use the int versionCode.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    /**
     * True when no process of this app is in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A missing process list is treated as background.
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                // Only an importance of exactly IMPORTANCE_FOREGROUND counts, so a process at
                // IMPORTANCE_VISIBLE or IMPORTANCE_FOREGROUND_SERVICE is reported as background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /**
     * True in the app's main process (the one named after the package), false in others such as ":im".
     */
    public static boolean isMainProgress() {
        Application application = getApplication();
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android P provides the process name directly. Earlier versions search the running
            // processes for this process id.
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == android.os.Process.myPid()) name = process.processName;
                }
            }
        }
        // When no name can be found, the process is treated as the main one.
        return name == null || name.equals(application.getPackageName());
    }
}
