/*
 * Starts an activity for a result and delivers that result through OnActivityResultCallBack. It
 * reuses one ActivityResultFragment per FragmentManager, found by its class-name tag. The shorter
 * overload uses request code 200.
 */
package com.mivato.common.util.activityresultutil;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

public class ActivityResultUtil {

    private static final int REQUEST_CODE = 200;

    public static void startActivityForResult(FragmentManager fm,Intent intent, OnActivityResultCallBack callBack) {
        startActivityForResult(fm,intent,REQUEST_CODE,callBack);
    }
    public static void startActivityForResult(FragmentManager fm, Intent intent, int requestCode,OnActivityResultCallBack callBack) {
        ActivityResultFragment fragment = (ActivityResultFragment) fm.findFragmentByTag(ActivityResultFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new ActivityResultFragment();
            fm.beginTransaction()
                    .add(fragment, ActivityResultFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
            // Runs the add at once so a new fragment is attached before it starts the activity,
            // because a detached fragment cannot start one.
            fm.executePendingTransactions();
        }
        fragment.startActivityForResult(intent, requestCode,callBack);
    }
}
