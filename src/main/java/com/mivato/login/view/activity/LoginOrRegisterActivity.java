/*
 * Runs the phone-number entry screen that starts login or registration. Country codes come from
 * the presenter through initData; getCountryCodeInfoSuccess picks a default area, and setArea,
 * also called from the area picker, stores the chosen bean, its validation regex and the input
 * length limit. A text watcher, a focus listener and a layout listener keep the clear icon, the
 * Next button, the CN separators and the phone field's focus in step with the text and the
 * keyboard. Next checks the network and the regex, restarts the shared countdown only for a new
 * number, then opens InputCheckCodeActivity.
 */
package com.mivato.login.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.fragment.app.FragmentActivity;

import com.mivato.common.base.AbsDialogFragment;
import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.common.util.device.PhoneUtil;
import com.mivato.common.util.log.ShowLogUtil;
import com.mivato.login.R;
import com.mivato.login.bean.CountryCodeInfoBean;
import com.mivato.login.contract.ILoginOrRegisterContract;
import com.mivato.login.databinding.ActivityLoginOrRegisterBinding;
import com.mivato.login.presenter.LoginOrRegisterPresenter;
import com.mivato.login.util.PhoneNumber344FormatSpan;
import com.mivato.login.view.dialog.AreaPickerDialog;
import com.mivato.network.util.NetworkStateHelper;
import com.mivato.pub.WTApp;
import com.mivato.pub.base.WTActivity2;
import com.mivato.pub.util.CountDownManager;
import com.mivato.pub.view.popupwindow.KeyboardObserverPopupWindow;

public class LoginOrRegisterActivity extends WTActivity2<ILoginOrRegisterContract.IView, LoginOrRegisterPresenter, ActivityLoginOrRegisterBinding> implements ILoginOrRegisterContract.IView {
    /**
     * Static, so it outlives this activity and holds the last area-plus-phone string for which the
     * shared countdown was restarted.
     */
    private static String phoneNumberTag = "";
    private CountryCodeInfoBean.CountryCodeBean mCountryCodeBean;
    /**
     * Starts as ".*", which accepts any number until setArea replaces it with the chosen area's
     * expression.
     */
    private String mRegex = ".*";

    private static final String LOGOUT = "logout";

    /**
     * NEW_TASK plus CLEAR_TASK makes this screen the only activity in a fresh task; the logout
     * extra later decides where the close button leads.
     */
    public static void start(Context context, Boolean logout) {
        Intent intent = new Intent(context, LoginOrRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(LOGOUT, logout);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        viewBinding.titleBar.ivLeft.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        viewBinding.titleBar.ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened after logout, closing goes to WelcomeActivity rather than leaving an
                // empty task.
                if (getIntent().getBooleanExtra(LOGOUT, false)) {
                    WelcomeActivity.start(getContext(), false);
                }
                finish();
            }
        });
        /**设置 选择地区 监听*/
        viewBinding.clAreaNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the current tvArea text with any "+" removed, presumably to
                // preselect that entry.
                AreaPickerDialog.newInstance(viewBinding.tvArea.getText().toString().trim().replace("+", ""))
                        .setTvConfirmOnClickListener(new AreaPickerDialog.TvConfirmOnClickListener() {
                            @Override
                            public void onClick(CountryCodeInfoBean.CountryCodeBean codeBean) {
                                //切换区域时清空电话号码
                                if (!TextUtils.equals(codeBean.national, viewBinding.tvArea.getText().toString().trim())) {
                                    // The number is cleared only when the picked national name
                                    // differs from the shown one, so re-picking the same area
                                    // keeps the typed digits.
                                    viewBinding.etPhoneNumber.setText("");
                                }
                                setArea(codeBean);
                            }
                        })
                        .setOnDismissListener(new AbsDialogFragment.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Undoes the selected highlight set below when the picker opened.
                                viewBinding.ivArea.setSelected(false);
                                viewBinding.dtvAreaNumber.setSelected(false);
                                viewBinding.viewAreaNumberDivider.setSelected(false);
                            }
                        })
                        .show(getSupportFragmentManager());
                // Set after show(), so the area row stays highlighted while the picker is up.
                viewBinding.ivArea.setSelected(true);
                viewBinding.dtvAreaNumber.setSelected(true);
                viewBinding.viewAreaNumberDivider.setSelected(true);
                // Clearing focus hides the clear icon through the focus listener.
                viewBinding.etPhoneNumber.clearFocus();
            }
        });
        /**设置 手机输入框 监听*/
        viewBinding.etPhoneNumber.addTextChangedListener(new TextWatcher() {
            // One span object per separator, reused, so removeSpan can find and drop the previous
            // position on each edit.
            private final CharacterStyle mPhoneNumber344FormatSpan1 = new PhoneNumber344FormatSpan();//第一个分隔符
            private final CharacterStyle mPhoneNumber344FormatSpan2 = new PhoneNumber344FormatSpan();//第二个分隔符

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //显示删除图标
                viewBinding.ivClearPhoneNumber.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                //手机号码不为空 下一步按钮可点击,反之不可点击
                viewBinding.btnNext.setEnabled(!TextUtils.isEmpty(s));
                // The icon and button are updated above before these early returns, so they work
                // before any area is loaded.
                if (mCountryCodeBean == null) {
                    return;
                }

                if (mCountryCodeBean.areaName == null) {
                    return;
                }

                if (TextUtils.equals(mCountryCodeBean.areaName, "CN")) {
                    //添加分隔符 344格式
                    s.removeSpan(mPhoneNumber344FormatSpan1);
                    s.removeSpan(mPhoneNumber344FormatSpan2);
                    if (s.length() > 2) {
                        // Marks the third character, index 2, so "13812345678" shows groups 138 /
                        // 1234 / 5678; EXCLUSIVE_EXCLUSIVE keeps the span from growing over text
                        // inserted at its edges.
                        s.setSpan(mPhoneNumber344FormatSpan1, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (s.length() > 6) {
                        // Marks the seventh character, index 6, the second group boundary; it is
                        // applied only once the text has more than six characters.
                        s.setSpan(mPhoneNumber344FormatSpan2, 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        });
        /**设置 手机输入框获得失去焦点 监听*/
        viewBinding.etPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and text; losing focus
                // always hides it.
                if (hasFocus) {
                    //有焦点时 有字符串 显示删除按钮,没有字符串 隐藏删除按钮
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
        /**设置清除图标 监听*/
        viewBinding.ivClearPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBinding.etPhoneNumber.setText("");
            }
        });
        viewBinding.btnNext.setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // The network is checked before validation, so offline users see the network
                // message even for a bad number.
                if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                    toastShort(getString(R.string.string_erro_net));
                    return;
                }
                // The area code comes from dtvAreaNumber, which setArea fills as "+" plus
                // areaCode, so the "+" is stripped here.
                String areaNumber = viewBinding.dtvAreaNumber.getTvText().getText().toString().trim().replace("+", "");
                String phoneNumber = viewBinding.etPhoneNumber.getText().toString().trim();
                String mobile = areaNumber + phoneNumber;
                // The regex is matched against area code and number joined, e.g. "86" +
                // "13812345678" gives "8613812345678".
                if (!mobile.matches(mRegex)) {
                    toastShort("手机号码无效");
                    return;
                }
                //同一手机号点击时不会重置计时器
                if (!phoneNumberTag.equals(areaNumber + phoneNumber)) {
                    //重置计时器
                    CountDownManager.SINGLETON.getCountDownHelper().stop();
                    //开始计时
                    CountDownManager.SINGLETON.getCountDownHelper().start();
                    //保存当前时间
                    CountDownManager.SINGLETON.getCountDownHelper().pause();
                    phoneNumberTag = areaNumber + phoneNumber;
                }
                // areaName is null when no area has been set yet.
                InputCheckCodeActivity.start(getContext(), mCountryCodeBean == null ? null : mCountryCodeBean.areaName, areaNumber, phoneNumber);
            }
        });
        viewBinding.tvPwdLogin.setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                startActivity(new Intent(getContext(), PwdLoginActivity.class));
            }
        });

        /**监听键盘高度*/
        viewBinding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Visible-frame height from the last change of more than 200 px; 0 means not yet
            // measured.
            private int mRootViewVisibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                viewBinding.getRoot().getWindowVisibleDisplayFrame(r);
                //获取当前界面可视部分的高度
                int visibleHeight = r.height();
                //初始化
                if (mRootViewVisibleHeight == 0) {
                    mRootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (mRootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Growth above 200 px is read as the keyboard closing. From 1200 back to 2000 the
                // difference is 800, so the field loses focus and the baseline becomes 2000.
                if (visibleHeight - mRootViewVisibleHeight > 200) {
                    mRootViewVisibleHeight = visibleHeight;
                    //清除焦点
                    viewBinding.etPhoneNumber.clearFocus();
                } else if (mRootViewVisibleHeight - visibleHeight > 200) {
                    mRootViewVisibleHeight = visibleHeight;
                    //请求焦点
                    viewBinding.etPhoneNumber.requestFocus();
                }
            }
        });

        int savedKeyboardHeight = WTApp.getInstance().getSharedPreferencesHelper().getInt("keyboardHeight");
        // A stored value of -1 means no keyboard height has been saved, so a popup is shown to
        // measure it once.
        if (savedKeyboardHeight == -1) {
            // Posted to the root view so the popup is shown only after the view hierarchy is
            // attached to a window.
            viewBinding.getRoot().post(() -> {
                KeyboardObserverPopupWindow popupWindow = new KeyboardObserverPopupWindow(getContext())
                        .setOnKeyboardStateChangedListener(new KeyboardObserverPopupWindow.OnKeyboardStateChangedListener() {
                            @Override
                            public void onOpen(int keyboardHeight) {
                                ShowLogUtil.debug("keyboardHeight--->" + keyboardHeight);
                                // In this branch savedKeyboardHeight is -1, so any real measured
                                // height is written.
                                if (savedKeyboardHeight != keyboardHeight) {
                                    WTApp.getInstance().getSharedPreferencesHelper().putInt("keyboardHeight", keyboardHeight);
                                }
                            }

                            @Override
                            public void onClose(int keyboardHeight) {

                            }
                        });
                View decorView = ((Activity) getContext()).getWindow().getDecorView();
                popupWindow.show(decorView);
                //手动绑定 dismiss
                ((FragmentActivity) getContext()).getLifecycle().addObserver(popupWindow);
            });
        }

    }

    @Override
    public void initData() {
        // The result arrives in getCountryCodeInfoSuccess or getCountryCodeInfoFailure.
        getPresenter().getCountryCodeInfo(getContext());
    }

    @Override
    public void getCountryCodeInfoSuccess(CountryCodeInfoBean bean) {
        // The first entry is the default area, used as is when phone-state permission is missing.
        setArea(bean.codeBeans.get(0));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The SIM country ISO needs READ_PHONE_STATE, which is why the permission is checked
        // before this call.
        String areaName = PhoneUtil.INSTANCE.getSimCountryIso(getContext());
        for (CountryCodeInfoBean.CountryCodeBean codeBean : bean.codeBeans) {
            if (TextUtils.isEmpty(codeBean.areaName)) {
                continue;
            }
            if (TextUtils.isEmpty(areaName)) {
                continue;
            }
            // The match ignores case; the loop does not break, so if several entries match, the
            // last one stays selected.
            if (TextUtils.equals(codeBean.areaName.toLowerCase(), areaName.toLowerCase())) {
                setArea(codeBean);
            }
        }
    }

    private void setArea(CountryCodeInfoBean.CountryCodeBean bean) {
        mCountryCodeBean = bean;
        viewBinding.tvArea.setText(bean.national);
        viewBinding.dtvAreaNumber.getTvText().setText("+" + bean.areaCode);
        mRegex = bean.regularExp;
        // Only CN gets an 11-character limit; other areas get an empty filter array, which removes
        // any earlier limit.
        if (TextUtils.equals(mCountryCodeBean.areaName, "CN")) {
            viewBinding.etPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else {
            viewBinding.etPhoneNumber.setFilters(new InputFilter[]{});
        }
    }

    @Override
    public void getCountryCodeInfoFailure(Exception e) {

    }
}
