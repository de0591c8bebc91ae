/*
 * Runs the phone-number-and-password login screen. initView wires listeners on the area picker,
 * the phone and password fields, their clear and show buttons, and the login button. initData asks
 * the presenter for the country list, and the presenter answers through getCountryCodeInfoSuccess,
 * which picks a country with setArea. That sets mCountryCodeBean, mRegex and the phone field's
 * length filter, which the login click and the phone watcher then read. The presenter's login
 * result arrives as jump2Main, jump2InitUser or loginFailure, and a global layout listener clears
 * or restores field focus when the visible window height changes sharply.
 */
package com.mivato.login.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.mivato.common.base.AbsDialogFragment;
import com.mivato.common.util.device.PhoneUtil;
import com.mivato.imsdk.IMSdk;
import com.mivato.login.bean.CountryCodeInfoBean;
import com.mivato.login.contract.IPwdLoginContract;
import com.mivato.login.databinding.ActivityPwdLoginBinding;
import com.mivato.login.presenter.PwdLoginPresenter;
import com.mivato.login.util.PhoneNumber344FormatSpan;
import com.mivato.login.view.dialog.AreaPickerDialog;
import com.mivato.pub.base.WTActivity2;
import com.mivato.pub.ext.ViewExtKt;
import com.mivato.pub.util.ToastUtil;
import com.mivato.pub.util.UserManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 账号密码登录
 */
public class PwdLoginActivity extends WTActivity2<IPwdLoginContract.IView, PwdLoginPresenter, ActivityPwdLoginBinding>
        implements IPwdLoginContract.IView {
    /**
     * Starts as ".*", which matches any number, so before setArea runs the login check accepts
     * every number; setArea replaces it with the chosen country's regularExp.
     */
    private String          mRegex             = ".*";
    /**
     * The selected country; null until setArea runs, and every reader falls back to "CN" as the
     * area name while it is null.
     */
    private CountryCodeInfoBean.CountryCodeBean mCountryCodeBean;
    /**
     * Holds the last toast from loginFailure so onPause can cancel it.
     */
    private              Toast           toast;

    @Override
    public int initLayoutId() {
        return com.mivato.login.R.layout.activity_pwd_login;
    }

    /**
     * Only registers listeners; each one reads viewBinding and the fields above when it fires, so
     * the order of registration does not matter.
     */
    @Override
    public void initView() {
        // 忘记密码按钮
        ViewExtKt.clickWithTriggerCheckNet(viewBinding.titleBar.tvRight, 600L,
                new Function1<TextView, Unit>() {
                    @Override
                    public Unit invoke(TextView textView) {
                        startActivity(
                                new Intent(getContext(), ForgetPwdInputPhoneNumberActivity.class));
                        // A Java body for a Kotlin Unit-returning function type, so it returns
                        // null.
                        return null;
                    }
                });
        viewBinding.clAreaNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads tvArea, which setArea fills with bean.national, strips any '+', and hands
                // the text to AreaPickerDialog.newInstance.
                String oldTargetCodeNumber
                        = viewBinding.tvArea.getText().toString().trim().replace("+", "");
                AreaPickerDialog.newInstance(oldTargetCodeNumber)
                        .setTvConfirmOnClickListener(
                                new AreaPickerDialog.TvConfirmOnClickListener() {
                                    @Override
                                    public void onClick(
                                            final CountryCodeInfoBean.CountryCodeBean bean) {
                                        // Compares the picked country's national name with the one
                                        // shown, so the typed number is cleared only when the
                                        // country actually changes. Re-picking the same country
                                        // keeps it.
                                        if (!TextUtils.equals(bean.national,
                                                viewBinding.tvArea.getText().toString().trim())) {
                                            //地区改变清除号码
                                            viewBinding.etPhoneNumber.setText("");
                                        }
                                        // Runs after the clear, so the new country's length filter
                                        // and regex apply to a field that is empty or unchanged.
                                        setArea(bean);
                                    }
                                })
                        .setOnDismissListener(new AbsDialogFragment.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Undoes the selected state set when the picker opened, whether it
                                // closed by confirm or by cancel.
                                viewBinding.ivArea.setSelected(false);
                                viewBinding.dtvAreaNumber.setSelected(false);
                                viewBinding.viewAreaNumberDivider.setSelected(false);
                            }
                        })
                        .show(getSupportFragmentManager());
                // Highlights the area row while the picker is open.
                viewBinding.ivArea.setSelected(true);
                viewBinding.dtvAreaNumber.setSelected(true);
                viewBinding.viewAreaNumberDivider.setSelected(true);
                // Dropping focus from the phone field also hides its clear button through the
                // focus listener.
                viewBinding.etPhoneNumber.clearFocus();
            }
        });
        viewBinding.etPhoneNumber.addTextChangedListener(new TextWatcher() {
            // The two span objects live as long as the watcher, so removeSpan can find exactly
            // these spans on later edits and take them off before reapplying them.
            private final CharacterStyle mPhoneNumber344FormatSpan1 =
                    new PhoneNumber344FormatSpan();
            private final CharacterStyle mPhoneNumber344FormatSpan2 =
                    new PhoneNumber344FormatSpan();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // 清空键
                viewBinding.ivClearPhoneNumber.setVisibility(
                        TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                // Runs on every edit so the login button tracks whether both fields have text.
                checkBtnLoginEnabled();
                // Grouping is applied only when the selected country's areaName is "CN"; other
                // countries show the digits as typed.
                if (mCountryCodeBean != null
                        && TextUtils.equals(mCountryCodeBean.areaName, "CN")) {
                    // 按 3-4-4 格式分隔显示号码
                    s.removeSpan(mPhoneNumber344FormatSpan1);
                    // Removing first matters when text shrinks: after deleting down to 5
                    // characters the second span must disappear, and the length checks below won't
                    // set it again.
                    s.removeSpan(mPhoneNumber344FormatSpan2);
                    // For "13812345678" the spans cover index 2 and index 6, the 3rd and 7th
                    // characters that end the 3- and 4-digit groups. Spans don't change the text,
                    // so getText still returns bare digits for the login check.
                    if (s.length() > 2) {
                        s.setSpan(mPhoneNumber344FormatSpan1, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (s.length() > 6) {
                        s.setSpan(mPhoneNumber344FormatSpan2, 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        });
        // The clear button shows only while the field is focused and non-empty. The text watcher
        // sets it from content alone, so typing after a focus loss can show it again.
        viewBinding.etPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (viewBinding.etPhoneNumber.getText().length() > 0) {
                        viewBinding.ivClearPhoneNumber.setVisibility(View.VISIBLE);
                    } else {
                        viewBinding.ivClearPhoneNumber.setVisibility(View.GONE);
                    }
                } else {
                    viewBinding.ivClearPhoneNumber.setVisibility(View.GONE);
                }
                viewBinding.ivPhoneNumber.setSelected(hasFocus);
                viewBinding.viewPhoneNumberDivider.setSelected(hasFocus);
            }
        });
        // Both the clear and the show-password buttons follow whether the password has text, and
        // the login button is rechecked on each edit.
        viewBinding.etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    viewBinding.ivClearPwd.setVisibility(View.GONE);
                    viewBinding.ivShowPwd.setVisibility(View.GONE);
                } else {
                    viewBinding.ivClearPwd.setVisibility(View.VISIBLE);
                    viewBinding.ivShowPwd.setVisibility(View.VISIBLE);
                }
                checkBtnLoginEnabled();
            }
        });
        // Focus affects only the clear button here; the show-password button stays as the text
        // watcher left it.
        viewBinding.etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
                viewBinding.viewPwdNumberDivider.setSelected(hasFocus);
            }
        });
        // 登录按钮
        ViewExtKt.clickWithTriggerCheckNet(viewBinding.btnLogin, 600L,
                new Function1<Button, Unit>() {
                    @Override
                    public Unit invoke(Button button) {
                        // dtvAreaNumber holds "+" plus the area code, so "+86" becomes "86".
                        String targetCodeNumber = viewBinding.dtvAreaNumber.getTvText().getText()
                                .toString().trim().replace("+", "");
                        String phoneNumber =
                                viewBinding.etPhoneNumber.getText().toString().trim();
                        // The regex is tested against code and number joined, e.g. "86" +
                        // "13812345678" = "8613812345678", so a country's regularExp must match
                        // that combined form. On a mismatch, focus and the keyboard are dropped
                        // before the toast and nothing is sent.
                        if (!(targetCodeNumber + phoneNumber).matches(mRegex)) {
                            viewBinding.getRoot().clearFocus();
                            ViewExtKt.hideKeyboard(viewBinding.getRoot());
                            toastShort("手机号码无效");
                            return null;
                        }
                        // The phone and password are both trimmed before they go to the presenter,
                        // which reports back through jump2Main, jump2InitUser or loginFailure.
                        getPresenter().login(getContext(),
                                null != mCountryCodeBean ? mCountryCodeBean.areaName : "CN",
                                targetCodeNumber, phoneNumber,
                                viewBinding.etPwd.getText().toString().trim());
                        return null;
                    }
                });
        viewBinding.ivClearPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBinding.etPhoneNumber.setText("");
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
                // Selected means plain text: HideReturnsTransformationMethod shows the characters,
                // and PasswordTransformationMethod masks them.
                viewBinding.ivShowPwd.setSelected(!viewBinding.ivShowPwd.isSelected());
                if (viewBinding.ivShowPwd.isSelected()) {
                    viewBinding.etPwd.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                } else {
                    viewBinding.etPwd.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                viewBinding.etPwd.setSelection(viewBinding.etPwd.getText().length());
            }
        });
        viewBinding.getRoot()
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    private static final long CLEAR_FOCUS_DELAY     = 100L;
                    // Baseline visible height; 0 means no layout has been measured yet, so the
                    // first callback only records it.
                    private              int  mRootViewVisibleHeight;
                    // The last input field seen focused during a large height change. It is never
                    // reset, so later restores reuse it.
                    private              View mPreFocusView         = null;
                    private              Runnable mRunnable         = new Runnable() {
                        @Override
                        public void run() {
                            viewBinding.etPhoneNumber.clearFocus();
                            viewBinding.etPwd.clearFocus();
                        }
                    };

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        viewBinding.getRoot().getWindowVisibleDisplayFrame(r);
                        // 当前可见高度
                        int visibleHeight = r.height();
                        if (mRootViewVisibleHeight == 0) {
                            // 表示第一次调用
                            mRootViewVisibleHeight = visibleHeight;
                            return;
                        }
                        // 可见高度没有改变
                        if (mRootViewVisibleHeight == visibleHeight) {
                            return;
                        }
                        // 可见高度增加
                        if (visibleHeight - mRootViewVisibleHeight > 200) {
                            mRootViewVisibleHeight = visibleHeight;
                            if (viewBinding.etPhoneNumber.hasFocus()) {
                                mPreFocusView = viewBinding.etPhoneNumber;
                            }
                            if (viewBinding.etPwd.hasFocus()) {
                                // Checked after the phone field, so the password field wins if
                                // both report focus.
                                mPreFocusView = viewBinding.etPwd;
                            }
                            viewBinding.getRoot().postDelayed(mRunnable, CLEAR_FOCUS_DELAY);
                            return;
                        }
                        // 可见高度减少
                        if (mRootViewVisibleHeight - visibleHeight > 200) {
                            mRootViewVisibleHeight = visibleHeight;
                            if (viewBinding.etPhoneNumber.hasFocus()) {
                                mPreFocusView = viewBinding.etPhoneNumber;
                            }
                            if (viewBinding.etPwd.hasFocus()) {
                                mPreFocusView = viewBinding.etPwd;
                            }
                            if (null != mPreFocusView) {
                                mPreFocusView.requestFocus();
                                viewBinding.getRoot().removeCallbacks(mRunnable);
                            }
                        }
                    }
                });
    }

    @Override
    public void initData() {
        // The result comes back through getCountryCodeInfoSuccess or getCountryCodeInfoFailure.
        getPresenter().getCountryCodeInfo(getContext());
    }

    @Override
    public void jump2Main() {
        // Logs the user into UserManager with IMSdk's login info before connecting and opening
        // InitializeActivity; finish() takes the login screen off the back stack.
        UserManager.SINGLETON.logon(IMSdk.SINGLETON.getLoginManager().getLoginInfoBean());
        IMSdk.SINGLETON.connect(true);
        InitializeActivity.Companion.start(this);
        finish();
    }

    @Override
    public void jump2InitUser() {
        // Reads the area code and number the same way the login click does, so the next screen
        // gets the values that were submitted.
        String targetCodeNumber = viewBinding.dtvAreaNumber.getTvText()
                .getText()
                .toString()
                .trim()
                .replace("+", "");
        String phoneNumber = viewBinding.etPhoneNumber.getText().toString().trim();
        // Without a setArea call mCountryCodeBean is null, and the area login used is passed.
        NewUserInfoCompleteActivity.start(getContext(),
                null != mCountryCodeBean ? mCountryCodeBean.areaName : "CN",
                targetCodeNumber, phoneNumber);
        finish();
    }

    @Override
    public void loginFailure(Exception e) {
        // Exceptions that are null or have no message show no toast.
        if (null != e && e.getMessage() != null) {
            toast = ToastUtil.INSTANCE.show(e.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void setListener() {}

    @Override
    public void getCountryCodeInfoSuccess(CountryCodeInfoBean bean) {
        // The first entry is the default choice and is applied even when the permission check
        // below returns early.
        setArea(bean.codeBeans.get(0));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        /*
         * 获取漫游卡或者sim卡基站所在地
         * android.permission.READ_PHONE_STATE
         */
        String countryIso = PhoneUtil.INSTANCE.getSimCountryIso(getContext());

        // Compares the SIM country ISO with each areaName, ignoring case, so "cn" matches "CN".
        // Every match calls setArea, so the last matching entry wins; with no match the first
        // entry stays.
        for (CountryCodeInfoBean.CountryCodeBean codeBean : bean.codeBeans) {
            if (!TextUtils.isEmpty(codeBean.areaName) && !TextUtils.isEmpty(countryIso)) {
                if (TextUtils.equals(codeBean.areaName.toLowerCase(), countryIso.toLowerCase())) {
                    setArea(codeBean);
                }
            }
        }
    }

    @Override
    public void getCountryCodeInfoFailure(Exception e) {}

    /**
     * Called from both text watchers: login is enabled only when the phone and the password are
     * both non-empty.
     */
    private void checkBtnLoginEnabled() {
        viewBinding.btnLogin.setEnabled(!TextUtils.isEmpty(viewBinding.etPhoneNumber.getText())
                && !TextUtils.isEmpty(viewBinding.etPwd.getText()));
    }

    /**
     * With areaCode 86 the code view shows "+86". The regex and input filter are replaced on each
     * call.
     */
    private void setArea(CountryCodeInfoBean.CountryCodeBean bean) {
        this.mCountryCodeBean = bean;
        viewBinding.tvArea.setText(bean.national);
        viewBinding.dtvAreaNumber.getTvText().setText("+" + bean.areaCode);
        mRegex = bean.regularExp;
        if (TextUtils.equals(mCountryCodeBean.areaName, "CN")) {
            // CN numbers are capped at 11 characters; other countries get an empty filter array
            // and no length limit. A LengthFilter only limits new input, so text already longer
            // than 11 is not trimmed.
            viewBinding.etPhoneNumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        } else {
            viewBinding.etPhoneNumber.setFilters(new InputFilter[] {});
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a login-failure toast still on screen when the activity leaves the foreground.
        if (null != toast) {
            toast.cancel();
        }
    }
}
