/*
 * Shows a ConversationFragment in R.id.fl_fragment_container, logging in first when needed. With
 * no LoginInfoBean it calls pwdLogin with fixed region, phone and password values. On success it
 * records the login in UserManager, connects the SDK and only then shows the fragment. With an
 * existing login it shows the fragment at once. A failed login runs an empty callback, so the
 * container stays empty.
 */
package com.mivato.conversation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mivato.common.util.FragmentUtil;
import com.mivato.conversation.view.fragment.ConversationFragment;
import com.mivato.im.bean.po.LoginInfoBean;
import com.mivato.imsdk.IMSdk;
import com.mivato.imsdk.callback.IMCallback;
import com.mivato.pub.util.UserManager;

import java.io.File;
import java.io.FileOutputStream;

public class TestActivity extends AppCompatActivity {
    private FileOutputStream mFileOutputStream = null;
    private File mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // A null LoginInfoBean is treated as "not logged in".
        if (IMSdk.SINGLETON.getLoginManager().getLoginInfoBean() == null) {
            //设备通过账号登录
            IMSdk.SINGLETON.getLoginManager().pwdLogin(TestActivity.this, "CN", "8613800000000",
                    "PASSWORD_PLACEHOLDER", new IMCallback<LoginInfoBean>() {
                        @Override
                        public void onSuccess(LoginInfoBean data) {
                            // The login is registered and the connection started before the
                            // fragment is created, so it is built after both steps.
                            UserManager.SINGLETON.logon(IMSdk.SINGLETON.getLoginManager().getLoginInfoBean());
                            IMSdk.SINGLETON.connect(true);
                            ConversationFragment fragment = new ConversationFragment();
                            //显示fragment
                            FragmentUtil.INSTANCE.showFragment(getSupportFragmentManager(), R.id.fl_fragment_container, fragment, null);

                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
        } else {
            ConversationFragment fragment = new ConversationFragment();
            //显示fragment
            FragmentUtil.INSTANCE.showFragment(getSupportFragmentManager(), R.id.fl_fragment_container, fragment, null);
        }

    }


}
