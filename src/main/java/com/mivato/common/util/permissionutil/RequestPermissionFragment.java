/*
 * Headless fragment that carries out permission requests and reports each outcome through its
 * CallBack. On API 23 and above it calls requestPermissions with REQUEST_CODE and answers in
 * onRequestPermissionsResult. Below that it checks each permission synchronously and answers
 * before requestPermission returns. The callback lives in mCallBack, which each requestPermission
 * call overwrites, so only the latest caller receives a result.
 */
package com.mivato.common.util.permissionutil;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import java.util.LinkedList;
import java.util.List;

public class RequestPermissionFragment extends Fragment
{
    private CallBack mCallBack;
    /**
     * Only results carrying this code reach the callback; the others are only passed to super.
     */
    private static final int REQUEST_CODE = 200;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 配置变更时保留该 fragment 实例
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This starts true only if there is at least one result, so an empty grantResults ends in
        // onFailure with an empty list. Example: [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED]
        // gives onFailure([RECORD_AUDIO]).
        boolean allPermissionIsGranted = grantResults.length > 0;
        List<String> deniedPermissions = null;
        if (requestCode == REQUEST_CODE)
        {
            if (mCallBack != null)
            {
                deniedPermissions = new LinkedList<>();
                for (int i = 0; i < grantResults.length; i++)
                {
                    // Denied names are collected in request order.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    {
                        deniedPermissions.add(permissions[i]);

                        allPermissionIsGranted = false;
                    }
                }
                if (allPermissionIsGranted)
                {
                    mCallBack.onSuccess();
                }
                else
                {
                    mCallBack.onFailure(deniedPermissions);
                }
            }
        }
    }

    public void requestPermission(CallBack callBack, String... permissions)
    {
        mCallBack = callBack;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            requestPermissions(permissions, REQUEST_CODE);
        }
        else
        {
            // Every permission is checked here directly. getContext needs the fragment to be
            // attached, which PermissionUtil.request ensures by executing the add transaction
            // first.
            boolean allPermissionIsGranted = true;
            List<String> deniedPermissions = new LinkedList<>();
            for (int i = 0; i < permissions.length; i++)
            {
                if (PermissionChecker.checkSelfPermission(getContext(), permissions[i]) ==
                        PackageManager.PERMISSION_DENIED)
                {
                    deniedPermissions.add(permissions[i]);
                    allPermissionIsGranted = false;
                }
            }
            if (mCallBack != null)
            {
                if (allPermissionIsGranted)
                {
                    mCallBack.onSuccess();
                }
                else
                {
                    mCallBack.onFailure(deniedPermissions);
                }
            }
        }
    }

    public interface CallBack
    {
        void onSuccess();

        void onFailure(List<String> deniedPermissionList);
    }
}
