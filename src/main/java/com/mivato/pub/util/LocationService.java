/*
 * RequestService step that checks whether location services are on. If they are,
 * checkRequestService moves on through nextCheckRequestService; if not, it shows a dialog. One
 * dialog action opens the system location settings and calls isCircle once that screen returns;
 * the other calls isCircle directly.
 */
package com.mivato.pub.util;

import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.mivato.common.util.activityresultutil.ActivityResultUtil;
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.pub.R;
import com.mivato.pub.WTApp;
import com.mivato.pub.view.dialog.DialogManage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LocationService extends RequestService {

    public LocationService(FragmentActivity context) {
        super(context);
    }

    public LocationService(FragmentActivity context, RequestService requestService) {
        super(context, requestService);
    }

    public LocationService(FragmentActivity context, IOnRequestCheckServiceCallback callback) {
        super(context, callback);
    }

    @Override
    protected boolean checkService() {
        // The check itself is done by ServiceCheckUtil.hasLocation.
        return ServiceCheckUtil.hasLocation();
    }

    @Override
    public void checkRequestService() {
        if (checkService()) {
            nextCheckRequestService();
        } else {
            requestDialog();
        }
    }

    @Override
    public void requestDialog() {
        DialogManage.INSTANCE.openLocationService(mFragmentActivity, WTApp.getInstance().getString(R.string.dialog_location_service),
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // First dialog action: leave for the system location settings; isCircle
                        // runs after returning from there.
                        startSystemSetLocation();
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Second dialog action: skips the settings screen and calls isCircle
                        // straight away.
                        LocationService.this.isCircle();
                        return null;
                    }
                });
    }

    private void startSystemSetLocation() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 0 is fixed, and the callback ignores requestCode, resultCode and data, so
        // isCircle runs whatever the user did in settings.
        ActivityResultUtil.startActivityForResult(mFragmentActivity.getSupportFragmentManager(), intent, 0, new OnActivityResultCallBack() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                isCircle();
            }
        });
    }

}
