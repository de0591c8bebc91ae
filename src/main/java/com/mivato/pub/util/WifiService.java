/*
 * Wi-Fi link for the RequestService chain: if Wi-Fi is off it shows a dialog whose first action
 * launches the system Wi-Fi picker intent. Returning from that screen or taking the dialog's other
 * action both lead to isCircle. As constructed here circle mode is off and there is no next link,
 * so that path reads the Wi-Fi state again and reports to the callback once.
 */
package com.mivato.pub.util;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.mivato.common.util.activityresultutil.ActivityResultUtil;
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.pub.R;
import com.mivato.pub.WTApp;
import com.mivato.pub.view.dialog.DialogManage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class WifiService extends RequestService {


    public WifiService(FragmentActivity fragmentActivity) {
        this(fragmentActivity, (IOnRequestCheckServiceCallback) null);
    }

    public WifiService(FragmentActivity fragmentActivity, IOnRequestCheckServiceCallback serviceCallback) {
        super(fragmentActivity, false, serviceCallback, null);
    }

    @Override
    protected boolean checkService() {
        return WifiHelper.SINGLETON.isEnabled();
    }

    @Override
    public void checkRequestService() {
        // If Wi-Fi is already on, success is reported at once without any dialog.
        if (checkService()) {
            nextCheckRequestService();

        } else {
            requestDialog();
        }
    }

    @Override
    public void requestDialog() {
        DialogManage.INSTANCE.openWifiService(mFragmentActivity, WTApp.getInstance().getString(R.string.dialog_wifi_service), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                //调系统设置打开wifi服务代码
                startSystemSetWifi();
                return null;
            }
        }, new Function0<Unit>() {
            // The second action also goes to isCircle, so a result is reported on either path.
            @Override
            public Unit invoke() {
                isCircle();
                return null;
            }
        });
    }

    private void startSystemSetWifi() {
        Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
        // The request code is 0, and the result code and data are ignored; the Wi-Fi state is read
        // again in isCircle.
        ActivityResultUtil.startActivityForResult(mFragmentActivity.getSupportFragmentManager(), intent, 0, new OnActivityResultCallBack() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                isCircle();
            }
        });
    }


}
