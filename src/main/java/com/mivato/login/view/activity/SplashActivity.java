/*
 * Shows the splash screen, waits 300 ms, then routes the user. On first launch it opens
 * GuideActivity. If IMSdk holds a login with a user name, it opens InitializeActivity when the
 * "shouldInit" flag is true (the default) or otherwise goes to the main screen. With no such login
 * it disconnects IMSdk and opens WelcomeActivity. Every path then clears the first-launch flag,
 * fades out and finishes.
 */
package com.mivato.login.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivato.common.base.IBaseView;
import com.mivato.common.base.IPresenter;
import com.mivato.imsdk.IMSdk;
import com.mivato.login.databinding.ActivitySplashBinding;
import com.mivato.pub.WTApp;
import com.mivato.pub.base.WTActivity2;
import com.mivato.pub.util.MivatoUtil;
import com.mivato.pub.util.UserManager;

/**
 * 闪屏页
 */
public class SplashActivity extends WTActivity2<IBaseView, IPresenter<IBaseView>, ActivitySplashBinding> {

    @Override
    public boolean immersive() {
        return true;
    }

    /**
     * Kept as a field so onDestroy can remove it if the activity is destroyed before the 300 ms
     * delay runs out.
     */
    private Runnable routeRunnable;

    @Override
    protected void onDestroy() {
        viewBinding.getRoot().removeCallbacks(routeRunnable);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once in onCreate; it defaults to true when the flag has never been written.
        boolean isFirstDownload = WTApp.getInstance().getSharedPreferencesHelper().getBoolean("is_first_download", true);

        routeRunnable = new Runnable() {
            @Override
            public void run() {

                if (isFirstDownload) {
                    // 首次安装，跳转到引导页
                    startActivity(new Intent(getContext(), GuideActivity.class));
                } else {
                    if (IMSdk.SINGLETON.getLoginManager().getLoginInfoBean() != null && !TextUtils.isEmpty(IMSdk.SINGLETON.getLoginManager().getLoginInfoBean().userName)) {
                        if (UserManager.SINGLETON.getSharedPreferencesHelper().getBoolean("shouldInit", true)) {
                            InitializeActivity.Companion.start(getContext());
                        } else {
                            MivatoUtil.jump2Main(getContext(), false);
                        }
                    } else {
                        IMSdk.SINGLETON.disconnect();
                        startActivity(new Intent(getContext(), WelcomeActivity.class));
                    }
                }
                // Written after whichever route ran, so the guide appears only on the first
                // launch.
                WTApp.getInstance().getSharedPreferencesHelper().putBoolean("is_first_download", false);
                overridePendingTransition(0, android.R.anim.fade_out);
                finish();
            }
        };
        viewBinding.getRoot().postDelayed(routeRunnable, 300L);
    }

    @Override
    public void initData() {}

    @Override
    public void initView() {}

    @Override
    public void setListener() {}
}
