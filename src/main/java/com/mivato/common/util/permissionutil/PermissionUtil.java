/*
 * Wraps runtime permission requests and the battery-optimization exemption screen behind
 * OnRequestPermissionResultCallBack. Permission requests first drop the permissions that are
 * already granted. The rest go to a headless RequestPermissionFragment, which is found or added by
 * tag in the given FragmentManager. Its CallBack result is split into two lists before it reaches
 * the caller. requestOnce reports after one round, while requestUntilSuccess keeps re-requesting
 * some denied permissions with the same callback object and collects the others across rounds. The
 * battery exemption goes through ActivityResultUtil, and RESULT_OK maps to onSuccess.
 */
package com.mivato.common.util.permissionutil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mivato.common.util.activityresultutil.ActivityResultUtil;
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.common.util.device.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil
{
    /**
     * The fragment is looked up by its class simple name, so repeated calls reuse one instance. A
     * null or empty array does nothing, and no callback fires.
     */
    private static void request(FragmentManager fragmentManager, RequestPermissionFragment.CallBack callBack,
                                String... permissions)
    {
        if (permissions == null || permissions.length == 0)
        {
            return;
        }
        String tag = RequestPermissionFragment.class.getSimpleName();
        RequestPermissionFragment requestPermissionFragment = (RequestPermissionFragment) fragmentManager.findFragmentByTag(tag);
        if (requestPermissionFragment == null)
        {
            requestPermissionFragment = new RequestPermissionFragment();
            // executePendingTransactions runs the add at once, so the fragment is attached before
            // requestPermission uses it. commitAllowingStateLoss lets the add go through even
            // after the host has saved its state.
            fragmentManager.beginTransaction().add(requestPermissionFragment, tag).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        requestPermissionFragment.requestPermission(callBack, permissions);
    }

    public static boolean isGranted(Context context, String permission)
    {
        // Any checker result other than PERMISSION_GRANTED counts as not granted.
        return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isDeniedAndDoNotAskAgain(Activity activity, String permission)
    {
        // Returns the activity's shouldShowRequestPermissionRationale on API 23 and above, and
        // always false below it, where permissions have no runtime prompt.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? activity.shouldShowRequestPermissionRationale(permission) : false;
    }

    public static void requestOnce(final FragmentActivity fragmentActivity, FragmentManager fragmentManager,
                                   final OnRequestPermissionResultCallBack onRequestPermissionResultCallBack,
                                   String... permissions)
    {
        // A null or empty array returns without any callback. A null callback is allowed, since
        // every callback call is guarded.
        if (permissions == null || permissions.length == 0)
        {
            return;
        }
        // 被拒绝且不再提示的权限
        final List<String> deniedAndDoNotAskAgainPermissionList = new ArrayList<>();
        // 需要请求的权限
        List<String> ungrantedPermissions = new ArrayList<>();
        for (String permission : permissions)
        {
            // 没有被授予，则需要请求
            if (!isGranted(fragmentActivity, permission))
            {
                ungrantedPermissions.add(permission);
            }
        }
        // When everything is already granted, success is reported at once and the fragment is
        // never touched.
        if (ungrantedPermissions.size() == 0)
        {
            if (onRequestPermissionResultCallBack != null)
            {
                onRequestPermissionResultCallBack.onSuccess();
            }
            return;
        }
        request(fragmentManager, new RequestPermissionFragment.CallBack()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (onRequestPermissionResultCallBack != null)
                        {
                            onRequestPermissionResultCallBack.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(List<String> deniedPermissions)
                    {
                        // A denied permission for which isDeniedAndDoNotAskAgain returns false
                        // goes into the second list, and the rest stay in deniedPermissions.
                        // Example: denied [A, B] with the check true only for B gives
                        // onFailure([B], [A]). Below API 23 the check is always false, so every
                        // denied permission lands in the second list.
                        for (String deniedPermission : deniedPermissions)
                        {
                            if (!isDeniedAndDoNotAskAgain(fragmentActivity, deniedPermission))
                            {
                                deniedAndDoNotAskAgainPermissionList.add(deniedPermission);
                            }
                        }
                        // removeAll changes the list handed over by the fragment, which builds a
                        // fresh LinkedList for each result.
                        deniedPermissions.removeAll(deniedAndDoNotAskAgainPermissionList);
                        if (onRequestPermissionResultCallBack != null)
                        {
                            onRequestPermissionResultCallBack.onFailure(deniedPermissions, deniedAndDoNotAskAgainPermissionList);
                        }
                    }
                }, ungrantedPermissions.toArray(new String[]{}));
    }

    public static void requestUntilSuccess(final FragmentActivity fragmentActivity, final FragmentManager fragmentManager,
                                           final OnRequestPermissionResultCallBack onRequestPermissionResultCallBack,
                                           String... permissions)
    {
        // Same filtering as requestOnce. A failed round is followed by another request for
        // whatever is left in deniedPermissions, so the prompt repeats until that list is empty.
        if (permissions == null || permissions.length == 0)
        {
            return;
        }
        // 被拒绝且不再提示的权限
        final List<String> deniedAndDoNotAskAgainPermissionList = new ArrayList<>();
        // 需要请求的权限
        List<String> ungrantedPermissions = new ArrayList<>();
        for (String permission : permissions)
        {
            // 没有被授予，则需要请求
            if (!isGranted(fragmentActivity, permission))
            {
                ungrantedPermissions.add(permission);
            }
        }
        if (ungrantedPermissions.size() == 0)
        {
            if (onRequestPermissionResultCallBack != null)
            {
                onRequestPermissionResultCallBack.onSuccess();
            }
            return;
        }
        request(fragmentManager, new RequestPermissionFragment.CallBack()
                {
                    @Override
                    public void onSuccess()
                    {
                        if (onRequestPermissionResultCallBack != null)
                        {
                            onRequestPermissionResultCallBack.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(List<String> deniedPermissions)
                    {
                        for (String deniedPermission : deniedPermissions)
                        {
                            if (!isDeniedAndDoNotAskAgain(fragmentActivity, deniedPermission))
                            {
                                deniedAndDoNotAskAgainPermissionList.add(deniedPermission);
                            }
                        }
                        deniedPermissions.removeAll(deniedAndDoNotAskAgainPermissionList);
                        // The loop ends here only when no re-askable permission is left, so the
                        // first list passed to onFailure is always empty. As long as the user
                        // keeps denying while the rationale check is true, the prompt keeps coming
                        // back.
                        if (deniedPermissions.size() == 0)
                        {
                            if (onRequestPermissionResultCallBack != null)
                            {
                                onRequestPermissionResultCallBack.onFailure(new ArrayList<String>(), deniedAndDoNotAskAgainPermissionList);
                            }
                        }
                        else
                        {
                            // Passing this reuses the same callback and therefore the same
                            // collected list, and it replaces the fragment's mCallBack for the
                            // next result. A later round that grants everything ends in onSuccess,
                            // even if earlier rounds put permissions into the second list.
                            request(fragmentManager, this, deniedPermissions.toArray(new String[]{}));
                        }
                    }
                }, ungrantedPermissions.toArray(new String[]{}));
    }

    public static boolean isIgnoreBatteryOptimization(Context context)
    {
        // Returns false below API 23 or when the PowerManager service is unavailable; otherwise it
        // reports whether this app's package is exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null)
        {
            return powerManager.isIgnoringBatteryOptimizations(AppUtil.getPackageName(context));
        }
        else
        {
            return false;
        }
    }

    public static void requestIgnoreBatteryOptimization(Context context, FragmentManager fragmentManager,
                                                        final OnRequestPermissionResultCallBack onRequestPermissionResultCallBack)
    {
        // Below API 23 this returns without any callback. Otherwise RESULT_OK gives onSuccess, and
        // any other result code gives onFailure with REQUEST_IGNORE_BATTERY_OPTIMIZATIONS as the
        // only denied entry and an empty second list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package: scheme URI tells this settings action which app to exempt.
        intent.setData(Uri.parse("package:" + AppUtil.getPackageName(context)));
        ActivityResultUtil.startActivityForResult(fragmentManager, intent, new OnActivityResultCallBack()
        {
            @Override
            public void onActivityResult(int reqCode, int resCode, Intent data)
            {
                if (resCode == Activity.RESULT_OK)
                {
                    if (onRequestPermissionResultCallBack != null)
                    {
                        onRequestPermissionResultCallBack.onSuccess();
                    }
                }
                else
                {
                    if (onRequestPermissionResultCallBack != null)
                    {
                        onRequestPermissionResultCallBack.onFailure(
                                Arrays.asList(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS), new ArrayList<String>());
                    }
                }
            }
        });
    }
}
