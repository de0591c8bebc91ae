/*
 * Final step of password recovery, where the user sets a new password for the number passed in by
 * start. A watcher caps the input by weighted length and enables the complete button at six
 * characters. The button sends the region, area code, number and password to the presenter. On
 * success the screen logs the user in with the IM SDK's login info, connects IM, finishes, opens
 * the initialize screen and releases the countdown. On failure it shows the error message and
 * clears the field. onPause disconnects IM unless the password was set.
 */
package com.mivato.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.common.util.activityresultutil.ActivityResultUtil;
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.im.util.ShowLogUtil;
import com.mivato.imsdk.IMSdk;
import com.mivato.login.R;
import com.mivato.login.contract.INewUserSetPwdContract;
import com.mivato.login.databinding.ActivityNewUserSetPwdBinding;
import com.mivato.login.presenter.NewUserSetPwdPresenter;
import com.mivato.network.util.NetworkStateHelper;
import com.mivato.pub.base.WTActivity2;
import com.mivato.pub.ext.ViewExtKt;
import com.mivato.pub.util.CountDownManager;
import com.mivato.pub.util.ToastUtil;
import com.mivato.pub.util.UserManager;

public class ForgetPwdInputPwdActivity extends WTActivity2<INewUserSetPwdContract.IView,
        NewUserSetPwdPresenter, ActivityNewUserSetPwdBinding>
        implements INewUserSetPwdContract.IView {
    /**
     * Intent extra keys written by start and read when the complete button submits.
     */
    private static final String AREA_NUMBER = "areaNumber";
    private static final String PHONE_NUMBER = "phoneNumber";
    private Toast toast;
    /**
     * Read in onPause to decide whether to disconnect IM.
     */
    private Boolean isSetSuccess = false;
    /**
     * Measured in weighted units: ASCII characters count 1 and others count 2.
     */
    private static final int PWD_MAX_LENGTH = 20;

    public static void start(Context context, FragmentManager fragmentManager,String areaNumber,String phoneNumber,OnActivityResultCallBack callBack){
        Intent intent = new Intent(context, ForgetPwdInputPwdActivity.class);
        intent.putExtra(AREA_NUMBER, areaNumber);
        intent.putExtra(PHONE_NUMBER, phoneNumber);
        // The caller's callback is handed to ActivityResultUtil together with the given
        // FragmentManager.
        ActivityResultUtil.startActivityForResult(fragmentManager,intent,callBack);
    }

    @Override
    public void initView() {
        viewBinding.titleBar.tvRight.setText(null);
        viewBinding.etPwd.requestFocus();
        // The keyboard is shown after a 500 ms delay rather than straight after requestFocus.
        viewBinding.etPwd.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewExtKt.showKeyboard(viewBinding.etPwd);
            }
        }, 500);
    }

    @Override
    public void setListener() {


        viewBinding.etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                int pwdLength = 0;
                // Keeps the longest prefix whose weight stays within 20. Example: ten CJK
                // characters weigh 20 and are all kept, but an eleventh would bring it to 22 and
                // is cut; 21 ASCII letters are trimmed to 20.
                for (int i = 0; i < editable.length(); i++) {
                    if (editable.charAt(i) > 128) {// 非ASCII字符按两个长度计
                        pwdLength = pwdLength + 2;
                    } else {
                        pwdLength++;
                    }
                    if (pwdLength > PWD_MAX_LENGTH) {
                        break;
                    } else {
                        sb.append(editable.charAt(i));
                    }
                }
                // The builder holds exactly the kept prefix, so its length is the cut point.
                // Editing the Editable here re-enters this watcher, but that second pass is within
                // the limit and deletes nothing.
                editable.delete(sb.length(), editable.length());
                //控制清空和显示密码按钮的显示状态
                if (TextUtils.isEmpty(editable)) {
                    viewBinding.ivClearPwd.setVisibility(View.GONE);
                    viewBinding.ivShowPwd.setVisibility(View.GONE);
                } else {
                    viewBinding.ivClearPwd.setVisibility(View.VISIBLE);
                    viewBinding.ivShowPwd.setVisibility(View.VISIBLE);
                }
                // Counts characters, not weight, so six CJK characters also enable the button.
                viewBinding.btnComplete.setEnabled(editable.length() >= 6);
            }
        });
        viewBinding.etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (viewBinding.etPwd.getText().length() > 0) {
                        viewBinding.ivClearPwd.setVisibility(View.VISIBLE);
                    } else {
                        viewBinding.ivClearPwd.setVisibility(View.GONE);
                    }
                } else {
                    viewBinding.ivClearPwd.setVisibility(View.GONE);
                }
                viewBinding.ivPwd.setSelected(hasFocus);
                viewBinding.viewPwdDivider.setSelected(hasFocus);
            }
        });
        viewBinding.ivClearPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBinding.etPwd.setText("");
            }
        });
        viewBinding.ivShowPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBinding.ivShowPwd.setSelected(!viewBinding.ivShowPwd.isSelected());
                if (viewBinding.ivShowPwd.isSelected()) {
                    viewBinding.etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    viewBinding.etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                viewBinding.etPwd.setSelection(viewBinding.etPwd.getText().length());//光标移到末尾
            }
        });
        viewBinding.btnComplete.setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                    toastShort(getString(R.string.string_erro_net));
                    return;
                }
                // Stays visible until setPwdSuccess hides it or setPwdFailure restores the
                // content.
                showLoadingUI();
                // Sends the region as "CN" whatever area was chosen, with the password trimmed.
                getPresenter().setPwd(getContext(), "CN", getIntent().getStringExtra(AREA_NUMBER),
                        getIntent().getStringExtra(PHONE_NUMBER), viewBinding.etPwd.getText().toString().trim());
            }
        });
    }

    @Override
    public void setPwdSuccess() {
        // Set before finish so that the onPause finish triggers skips the IM disconnect.
        isSetSuccess = true;
        hideLoadingUI();
        //保存登录信息
        UserManager.SINGLETON.logon(IMSdk.SINGLETON.getLoginManager().getLoginInfoBean());
        //连接IM服务
        IMSdk.SINGLETON.connect(true);
        //设置成功后进入初始化界面
        finish();
        // finish does not destroy the activity at once, so it can still start the next screen.
        InitializeActivity.Companion.start(this);
        //重置相关缓存
        CountDownManager.SINGLETON.release();
    }

    @Override
    public void setPwdFailure(Exception e) {
        // A null exception shows no toast, but the content and the cleared field are still
        // restored.
        if (e != null) {
            // Kept so onPause can cancel it.
            toast=ToastUtil.INSTANCE.show(e.getMessage(), Toast.LENGTH_SHORT);
        }
        showContentUI();
        viewBinding.etPwd.setText(null);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        //页面暂停时，取消显示的toast
        if (toast!= null) {
            toast.cancel();
        }
        ShowLogUtil.info("当前是否设置成功->:"+isSetSuccess);
        // onPause also runs when the app goes to the background, so IM disconnects then as well if
        // the password has not been set.
        if(!isSetSuccess){
            IMSdk.SINGLETON.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
