/*
 * Screen where the user sets a password for the phone number whose area name, area number and
 * number come in as extras from start and are read back when the complete button submits. As the
 * user types, the field is cut to a weighted length limit, and the complete button is enabled only
 * from six characters. The presenter answers with setPwdSuccess or setPwdFailure. Success, the
 * back key and both title-bar icons all log the user on from the SDK's login info, connect, and
 * open InitializeActivity. A toast shown on failure is kept so onPause can cancel it.
 */
package com.mivato.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.imsdk.IMSdk;
import com.mivato.login.R;
import com.mivato.login.contract.INewUserSetPwdContract;
import com.mivato.login.databinding.ActivityNewUserSetPwdBinding;
import com.mivato.login.presenter.NewUserSetPwdPresenter;
import com.mivato.network.util.NetworkStateHelper;
import com.mivato.pub.base.WTActivity2;
import com.mivato.pub.util.ToastUtil;
import com.mivato.pub.util.UserManager;

/**
 * 设置密码页
 */
public class NewUserSetPwdActivity extends WTActivity2<INewUserSetPwdContract.IView, NewUserSetPwdPresenter,
        ActivityNewUserSetPwdBinding> implements INewUserSetPwdContract.IView {
    /**
     * Weighted limit: a char above 128 counts 2 and any other counts 1, so 20 ASCII chars or 10
     * wider chars fill it.
     */
    private static final int PWD_MAX_LENGTH = 20;
    private Toast toast;

    /**
     * These extra keys must match the ones read in the complete button's handler.
     */
    public static void start(Context context, String areaName, String areaNumber, String phoneNumber) {
        Intent intent = new Intent(context, NewUserSetPwdActivity.class);
        intent.putExtra("areaName", areaName);
        intent.putExtra("areaNumber", areaNumber);
        intent.putExtra("phoneNumber", phoneNumber);
        context.startActivity(intent);
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {
        // Leaving by this icon skips setting a password and continues as logged on.
        viewBinding.titleBar.ivLeft.setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                jumpToMain();
            }
        });

        viewBinding.titleBar.ivRight.setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                jumpToMain();
            }
        });

        viewBinding.etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // Builds the longest prefix whose weighted length fits the limit. For example, 19
                // ASCII chars followed by a char above 128 weigh 21 > 20, so the loop stops with
                // 19 chars kept.
                StringBuilder chars = new StringBuilder();
                int i = 0;
                int effectLength = 0;
                while (i < s.length()) {
                    // 密码最长20位, 字符值大于128的字符视为2位

                    String curCharStr = String.valueOf(s.charAt(i));
                    // The test is strict, so char 128 itself still counts as 1.
                    if (s.charAt(i) > 128) {
                        effectLength += 2;
                    } else {
                        effectLength += 1;
                    }
                    if (effectLength > PWD_MAX_LENGTH) {
                        break;
                    } else {
                        chars.append(curCharStr);
                    }
                    i++;
                }
                // Drops everything past the kept prefix; when nothing overflows, the range is
                // empty and the text stays as it is.
                s.delete(chars.length(), s.length());
                // Both icons are hidden for empty text, including after the clear icon or a
                // failure empties the field.
                if (TextUtils.isEmpty(s)) {
                    viewBinding.ivClearPwd.setVisibility(View.GONE);
                    viewBinding.ivShowPwd.setVisibility(View.GONE);
                } else {
                    viewBinding.ivClearPwd.setVisibility(View.VISIBLE);
                    viewBinding.ivShowPwd.setVisibility(View.VISIBLE);
                }

                // The minimum counts plain chars, not the weighted length, so six wide chars also
                // enable the button.
                viewBinding.btnComplete.setEnabled(s.length() >= 6);
            }
        });

        viewBinding.etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and is not empty, while the
                // show icon depends on the text alone.
                if (hasFocus) {
                    if (viewBinding.etPwd.getText().length() != 0) {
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
            public void onClick(View v) {
                viewBinding.etPwd.setText("");
            }
        });

        viewBinding.ivShowPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is toggled first, so selected means the password is shown as
                // plain text.
                viewBinding.ivShowPwd.setSelected(!viewBinding.ivShowPwd.isSelected());
                if (viewBinding.ivShowPwd.isSelected()) {
                    viewBinding.etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    viewBinding.etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end after the display method is swapped.
                viewBinding.etPwd.setSelection(viewBinding.etPwd.getText().length());
            }
        });

        viewBinding.btnComplete.setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // Checked before showLoadingUI, so no loading state appears when there is no
                // network.
                if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                    toastShort(getString(R.string.string_erro_net));
                    return;
                }
                showLoadingUI();
                // The password is sent trimmed, so it can end up shorter than the six chars that
                // enabled the button.
                getPresenter().setPwd(getContext(), getIntent().getStringExtra("areaName"), getIntent().getStringExtra("areaNumber"),
                        getIntent().getStringExtra("phoneNumber"), viewBinding.etPwd.getText().toString().trim());
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the title icons instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //拦截返回键
            jumpToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setPwdSuccess() {
        hideLoadingUI();
        // Same log-on and connect steps as jumpToMain, run after the loading UI is hidden.
        UserManager.SINGLETON.logon(IMSdk.SINGLETON.getLoginManager().getLoginInfoBean());
        IMSdk.SINGLETON.connect(true);
        InitializeActivity.Companion.start(this);
    }

    @Override
    public void setPwdFailure(Exception exception) {
        // A null exception shows no toast, but the content is still restored and the field
        // cleared.
        if (exception != null) {
            toast = ToastUtil.INSTANCE.show(exception.getMessage(), Toast.LENGTH_SHORT);
        }
        showContentUI();
        // Clearing runs the text watcher, which disables the button and hides both icons.
        viewBinding.etPwd.setText(null);
    }

    /**
     * 跳转到主界面
     */
    private void jumpToMain() {
        UserManager.SINGLETON.logon(IMSdk.SINGLETON.getLoginManager().getLoginInfoBean());
        IMSdk.SINGLETON.connect(true);
        // 跳转主界面
        InitializeActivity.Companion.start(NewUserSetPwdActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // toast is set only by setPwdFailure, so it may still be null here.
        if (toast != null) {
            toast.cancel();
        }
    }
}
