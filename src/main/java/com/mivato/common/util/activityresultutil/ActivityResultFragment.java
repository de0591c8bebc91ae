/*
 * Sends an activity result back to a caller-supplied callback through a headless fragment that
 * survives configuration changes. Each start stores one request code and callback and replaces any
 * earlier pair.
 */
package com.mivato.common.util.activityresultutil;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class ActivityResultFragment extends Fragment {
    private OnActivityResultCallBack mCallBack;
    private int mRequestCode;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
    public void startActivityForResult(Intent intent, int requestCode, OnActivityResultCallBack callBack) {
        mCallBack = callBack;
        mRequestCode = requestCode;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with a different request code, or one that arrives when no callback is set, is
        // dropped.
        if (requestCode == mRequestCode&& mCallBack !=null){
            mCallBack.onActivityResult(requestCode, resultCode, data);

        }
    }
}
