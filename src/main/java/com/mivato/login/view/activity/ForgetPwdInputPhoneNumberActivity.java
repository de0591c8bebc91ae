/*
 * Lets the user pick a country area and enter a phone number to start password recovery, then
 * hands off to the check-code screen. initData asks the presenter for the country list, which
 * comes back through getCountryCodeInfoSuccess; setArea then stores the chosen entry, its
 * validation regex and the input length limit. The next button checks the network and the selected
 * area, validates area code plus number against that regex, and cycles the shared countdown only
 * when the number differs from the last one submitted. The static phoneNumberTag lasts across
 * instances of this screen within the process.
 */
package com.mivato.login.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.app.ActivityCompat;

import com.mivato.common.base.AbsDialogFragment;
import com.mivato.common.util.device.PhoneUtil;
import com.mivato.login.R;
import com.mivato.login.bean.CountryCodeInfoBean;
import com.mivato.login.contract.IForgetPwdInputPhoneNumberContract;
import com.mivato.login.databinding.ActivityLoginOrRegisterBinding;
import com.mivato.login.presenter.ForgetPwdInputPhoneNumberPresenter;
import com.mivato.login.util.PhoneNumber344FormatSpan;
import com.mivato.login.view.dialog.AreaPickerDialog;
import com.mivato.network.util.NetworkStateHelper;
import com.mivato.pub.base.WTActivity2;
import com.mivato.pub.util.CountDownManager;

public class ForgetPwdInputPhoneNumberActivity extends WTActivity2<IForgetPwdInputPhoneNumberContract.IView,
        ForgetPwdInputPhoneNumberPresenter, ActivityLoginOrRegisterBinding>
        implements IForgetPwdInputPhoneNumberContract.IView {

    private String preAreaNumber = "";
    private String prePhoneNumber = "";

    /**
     * Accepts any input until setArea replaces it with the selected region's regularExp.
     */
    private String mRegex = ".*";
    /**
     * Stays null until the country list loads and setArea runs; the next button and the number
     * formatting both check it first.
     */
    private CountryCodeInfoBean.CountryCodeBean mCountryCodeBean;
    /**
     * Holds the area code plus number for which the countdown was last cycled, so re-entering the
     * same number on a new instance does not cycle it again.
     */
    private static String phoneNumberTag = "";
    private static final String FORGET_PASSWORD = "forget_password";

    @Override
    public int initLayoutId() {
        return R.layout.activity_login_or_register;
    }

    @Override
    public void initView() {
        viewBinding.titleBar.ivLeft.setImageResource(R.drawable.common_iv_back_src);
        viewBinding.titleBar.ivRight.setImageResource(0);
        viewBinding.tvSubtitle.setText("找回密码");
        viewBinding.etPhoneNumber.setHint("请输入注册手机号码");
        viewBinding.btnNext.setText("获取验证码");
        // The layout is shared with the login/register screen, so the password-login entry is
        // hidden here.
        viewBinding.tvPwdLogin.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Asynchronous; the result arrives through getCountryCodeInfoSuccess or
        // getCountryCodeInfoFailure.
        getPresenter().getCountryCodeInfo(getContext());
    }

    @Override
    public void setListener() {
        viewBinding.clAreaNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AreaPickerDialog.newInstance(viewBinding.tvArea.getText().toString().trim().replace("+", ""))
                        .setTvConfirmOnClickListener(new AreaPickerDialog.TvConfirmOnClickListener() {
                            @Override
                            public void onClick(CountryCodeInfoBean.CountryCodeBean countryCodeBean) {
                                // Clears the typed number only when a different region is picked,
                                // because setArea swaps the regex and length filter the old input
                                // was entered under.
                                if (!TextUtils.equals(countryCodeBean.national, viewBinding.tvArea.getText().toString().trim())){
                                    viewBinding.etPhoneNumber.setText("");
                                }
                                setArea(countryCodeBean);
                            }
                        }).setOnDismissListener(new AbsDialogFragment.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        viewBinding.ivArea.setSelected(false);
                        viewBinding.dtvAreaNumber.setSelected(false);
                        viewBinding.viewAreaNumberDivider.setSelected(false);
                    }
                }).show(getSupportFragmentManager());
                // Highlights the area selector while the picker is open; the dismiss listener
                // above removes the highlight.
                viewBinding.ivArea.setSelected(true);
                viewBinding.dtvAreaNumber.setSelected(true);
                viewBinding.viewAreaNumberDivider.setSelected(true);
                viewBinding.etPhoneNumber.clearFocus();//清除输入框的焦点，防止自动弹出键盘
            }
        });

        viewBinding.etPhoneNumber.addTextChangedListener(new TextWatcher() {
            // Two span objects are needed, because setting a span that is already attached moves
            // it instead of adding a second copy.
            private final CharacterStyle mPhoneNumber344FormatSpan1 = new PhoneNumber344FormatSpan();

            private final CharacterStyle mPhoneNumber344FormatSpan2 = new PhoneNumber344FormatSpan();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                viewBinding.ivClearPhoneNumber.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
                viewBinding.btnNext.setEnabled(!TextUtils.isEmpty(editable));
                if (mCountryCodeBean == null) {
                    return;
                }
                if (TextUtils.equals(mCountryCodeBean.areaName, "CN")) { //手机号码3 4 4格式
                    // Spans are removed and re-added on every edit so their positions follow the
                    // current length: at length 3 only index 2 is marked, and at length 7 indexes
                    // 2 and 6 are both marked.
                    editable.removeSpan(mPhoneNumber344FormatSpan1);
                    editable.removeSpan(mPhoneNumber344FormatSpan2);
                    if (editable.length() > 2) {
                        editable.setSpan(mPhoneNumber344FormatSpan1, 2, 3
                                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (editable.length() > 6) {
                        editable.setSpan(mPhoneNumber344FormatSpan2, 6, 7
                                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        });
        // The clear icon shows only when the field has focus and holds text.
        viewBinding.etPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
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
        viewBinding.ivClearPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBinding.etPhoneNumber.setText("");
            }
        });
        viewBinding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                    toastShort("网络异常，请稍后重试");
                    return;
                }
                if (mCountryCodeBean == null) {
                    toastShort("地区信息获取失败，请稍后重试");
                    return;
                }
                // Reads the code from the label that setArea filled, e.g. "+86" becomes "86".
                String areaNumber = viewBinding.dtvAreaNumber.getTvText().getText().toString().trim().replace("+", "");
                String phoneNumber = viewBinding.etPhoneNumber.getText().toString().trim();
                String phoneNum = areaNumber + phoneNumber;
                // String.matches must match the whole string, so area code and number are checked
                // together: "86" plus "1234" is tested as "861234".
                if (!phoneNum.matches(mRegex)) {
                    toastShort("手机号码无效");
                    return;
                }
                // Re-submitting the same combined number leaves the shared countdown helper
                // untouched, so a countdown already running for it carries over to the next
                // screen.
                if (!phoneNumberTag.equals(phoneNum)) {
                    CountDownManager.SINGLETON.getCountDownHelper().stop();
                    CountDownManager.SINGLETON.getCountDownHelper().start();
                    CountDownManager.SINGLETON.getCountDownHelper().pause();
                    phoneNumberTag = areaNumber + phoneNumber;
                }
                ForgetPwdInputCheckCodeActivity.start(getContext(),mCountryCodeBean.areaName,areaNumber,phoneNumber);
            }
        });
        // Infers the soft keyboard state from the window's visible height and moves focus to match
        // it. The first callback only records a baseline. A change larger than 200 px updates the
        // baseline: e.g. 1800 to 1000 counts as keyboard shown and focuses the field, and 1000
        // back to 1800 counts as hidden and clears focus. Changes of 200 px or less are ignored.
        viewBinding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int mRootViewVisibleHeight;

            @Override
            public void onGlobalLayout() {
                //获取当前根视图在屏幕上显示的大小
                Rect r = new Rect();
                viewBinding.getRoot().getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (mRootViewVisibleHeight == 0) {
                    mRootViewVisibleHeight = visibleHeight;
                    return;
                }
                //根视图显示高度没有变化，可以看作软键盘显示、隐藏状态没有改变
                if (mRootViewVisibleHeight == visibleHeight) {
                    return;
                }
                //根视图显示高度变大超过200，可以看作软键盘隐藏了
                if (visibleHeight - mRootViewVisibleHeight > 200) {
                    mRootViewVisibleHeight = visibleHeight;
                    viewBinding.etPhoneNumber.clearFocus();
                    return;
                }
                //根视图显示高度变小超过200，可以看作软键盘显示了
                if (mRootViewVisibleHeight - visibleHeight > 200) {
                    mRootViewVisibleHeight = visibleHeight;
                    viewBinding.etPhoneNumber.requestFocus();
                    return;
                }

            }
        });
    }


    @Override
    public void getCountryCodeInfoSuccess(CountryCodeInfoBean bean) {
        // Defaults to the first entry, so codeBeans must be non-empty; a matching SIM region below
        // overrides it.
        setArea(bean.codeBeans.get(0));
        // Without READ_PHONE_STATE the first entry stays selected.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String userCountryIso = PhoneUtil.INSTANCE.getSimCountryIso(getContext());
        // The ISO comparison ignores case, and the loop does not break, so the last matching entry
        // wins.
        for (CountryCodeInfoBean.CountryCodeBean countryCodeBean : bean.codeBeans) {
            if (!TextUtils.isEmpty(countryCodeBean.areaName) &&
                    !TextUtils.isEmpty(userCountryIso) && TextUtils.equals(countryCodeBean.areaName.toLowerCase(), userCountryIso.toLowerCase())) {
                setArea(countryCodeBean);
            }
        }
    }

    /**
     * On failure mCountryCodeBean stays null, and the next button reports that region info could
     * not be loaded.
     */
    @Override
    public void getCountryCodeInfoFailure(Exception e) {

    }

    private void setArea(CountryCodeInfoBean.CountryCodeBean countryCodeBean) {
        mCountryCodeBean = countryCodeBean;
        viewBinding.tvArea.setText(countryCodeBean.national);
        viewBinding.dtvAreaNumber.getTvText().setText("+" + countryCodeBean.areaCode);
        mRegex = countryCodeBean.regularExp;
        //首次进入以及更换地区使用到此代码，手机字符串长度11，防止输入过长字符串
        if (TextUtils.equals(viewBinding.dtvAreaNumber.getTvText().getText(), "+86")) {
            viewBinding.etPhoneNumber.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(11)
            });
        } else {
            viewBinding.etPhoneNumber.setFilters(new InputFilter[]{});
        }
    }
}
