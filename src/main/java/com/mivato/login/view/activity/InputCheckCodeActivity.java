/*
 * Drives the phone-login step where the user enters an SMS verification code and the app signs
 * them in. The screen is opened through start with the area name, area number and phone number.
 * Each onResume reads a countdown helper that is shared through a singleton, decides whether to
 * request a code, and attaches tick and finish listeners that switch between the countdown and the
 * resend button; onPause detaches those listeners. When the code field fills up, the presenter's
 * login runs, and the result comes back through jump2Main, jump2InitUser or loginFailure. The code
 * request reports through getCheckCodeSuccess or getCheckCodeFailure.
 */
package com.mivato.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import com.mivato.common.util.CountDownHelper;
import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.common.util.ui.KeyboardUtil;
import com.mivato.imsdk.IMSdk;
import com.mivato.login.R;
import com.mivato.login.contract.IInputCheckCodeContract;
import com.mivato.login.databinding.ActivityInputCheckCodeBinding;
import com.mivato.login.presenter.InputCheckCodePresenter;
import com.mivato.network.util.NetworkStateHelper;
import com.mivato.pub.base.WTActivity2;
import com.mivato.pub.ext.ViewExtKt;
import com.mivato.pub.util.CountDownManager;
import com.mivato.pub.util.UserManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class InputCheckCodeActivity
        extends WTActivity2<IInputCheckCodeContract.IView, InputCheckCodePresenter, ActivityInputCheckCodeBinding>
        implements IInputCheckCodeContract.IView {
    /**
     * Intent extra that marks a launch through start; initData copies it into toStart.
     */
    private static final String TIME_START = "time_start";
    public String mAreaName;
    public String mAreaNumber;
    public String mPhoneNumber;

    /**
     * The helper comes from a singleton, so its stopped, paused or running state can outlive this
     * activity instance, and onResume relies on that state rather than on local fields.
     */
    private CountDownHelper countDownHelper = CountDownManager.SINGLETON.getCountDownHelper();

    /**
     * True only until the first onPause, so a code is requested automatically just once per
     * launch.
     */
    private boolean toStart;

    public static void start(Context context,
                             String areaName,
                             String areaNumber,
                             String phoneNumber) {
        Intent intent = new Intent(context, InputCheckCodeActivity.class);
        intent.putExtra("areaName", areaName);
        intent.putExtra("areaNumber", areaNumber);
        intent.putExtra("phoneNumber", phoneNumber);
        // start always sets this extra to true, so the first resume with a stopped countdown
        // requests a code.
        intent.putExtra(TIME_START, true);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_input_check_code;
    }

    @Override
    public void initView() {
        mAreaName = getIntent().getStringExtra("areaName");
        mAreaNumber = getIntent().getStringExtra("areaNumber");
        mPhoneNumber = getIntent().getStringExtra("phoneNumber");
    }

    @Override
    public void setListener() {
        viewBinding.btnResend.setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                showLoadingUI();
                getPresenter().getCheckCode(getContext(), mAreaName, mAreaNumber, mPhoneNumber);
            }
        });

        //输入框的最大长度，没有设置时默认为4
        final int maxLength;
        // Takes the limit from the first LengthFilter on the field and falls back to 4 if there is
        // none; for example, a layout maxLength of 6 makes login fire at the sixth character.
        InputFilter[] filters = viewBinding.etCheckCode.getFilters();
        int filtersLength = filters.length;
        int finalMaxLength = 4;
        for (int i = 0; i < filtersLength; i++) {
            if (filters[i] instanceof InputFilter.LengthFilter) {
                finalMaxLength = ((InputFilter.LengthFilter) filters[i]).getMax();
                break;
            }
        }
        maxLength = finalMaxLength;

        viewBinding.etCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the length equals the limit. Because the filter caps input, this
                // happens exactly when the field becomes full.
                if (s.length() == maxLength) {
                    // With no network it returns and leaves the text in place, so the user must
                    // edit the field to trigger login again.
                    if (!NetworkStateHelper.SINGLETON.isAvailable()){
                        toastShort(getString(R.string.string_erro_net));
                        return;
                    }
                    showLoadingUI();
                    KeyboardUtil.hideKeyboard(getContext(), viewBinding.etCheckCode);
                    getPresenter().login(
                            getContext(),
                            mAreaName,
                            mAreaNumber,
                            mPhoneNumber,
                            viewBinding.etCheckCode.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Defaults to false when the extra is absent, so other launch paths show the resend button
        // instead of requesting a code automatically.
        toStart = intent.getBooleanExtra(TIME_START, false);
    }

    @Override
    protected void onResume() {
        super.onResume();


        //倒计时暂停时重新获取验证码，重新计时
        if (countDownHelper.isPause()) {
            showLoadingUI();
            getPresenter().getCheckCode(getContext(), mAreaName, mAreaNumber, mPhoneNumber);
            viewBinding.tvPhoneNumber.setText("验证码将发送到您的手机：" + mPhoneNumber);
        }
        // A stopped countdown requests a code only on the first resume; otherwise it offers the
        // resend button.
        if (countDownHelper.isStop()) {
            viewBinding.tvPhoneNumber.setText("验证码将发送到您的手机：" + mPhoneNumber);
            //首次进入时获取验证码
            if (toStart) {
                showLoadingUI();
                getPresenter().getCheckCode(getContext(), mAreaName, mAreaNumber, mPhoneNumber);
            } else {
                viewBinding.llCountDown.setVisibility(View.GONE);
                viewBinding.btnResend.setVisibility(View.VISIBLE);
            }
        }
        // While the countdown is running no new code is requested, and the field is simply
        // unlocked again.
        if (!countDownHelper.isStop() && !countDownHelper.isPause()) {
            //倒计时进行中，恢复输入状态
            viewBinding.etCheckCode.setEnabled(true);
            viewBinding.etCheckCode.setFocusable(true);
            viewBinding.etCheckCode.setFocusableInTouchMode(true);
            viewBinding.tvPhoneNumber.setText("验证码已经发送到您的手机：" + mPhoneNumber);
            viewBinding.etCheckCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewExtKt.showKeyboard(viewBinding.etCheckCode);
                }
            }, 500);
        }
        // The listeners are reattached on every resume because onPause clears them. This keeps the
        // shared helper from calling into a binding that is no longer in the foreground.
        countDownHelper.setOnFinishListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                viewBinding.llCountDown.setVisibility(View.GONE);
                viewBinding.btnResend.setVisibility(View.VISIBLE);
                // After expiry the field is locked, so the user has to tap resend before typing a
                // code.
                viewBinding.etCheckCode.setEnabled(false);
                viewBinding.etCheckCode.setFocusable(false);
                viewBinding.etCheckCode.setFocusableInTouchMode(false);
                viewBinding.etCheckCode.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewExtKt.hideKeyboard(viewBinding.etCheckCode);
                    }
                }, 500);
               return null;
            }
        });
        countDownHelper.setOnTickListener(new Function1<Long, Unit>() {
            @Override
            public Unit invoke(Long aLong) {

                viewBinding.llCountDown.setVisibility(View.VISIBLE);
                viewBinding.btnResend.setVisibility(View.GONE);
                viewBinding.etCheckCode.setEnabled(true);
                viewBinding.etCheckCode.setFocusable(true);
                viewBinding.etCheckCode.setFocusableInTouchMode(true);
                viewBinding.tvPhoneNumber.setText("验证码已经发送到您的手机：" + mPhoneNumber);
                // The tick value is treated as milliseconds and truncated to whole seconds, so
                // 59500 becomes "59S".
                String time = (aLong / 1000) + "S";
                viewBinding.tvCountDown.setText(time);

                return null;
            }
        });
    }

    @Override
    public void getCheckCodeSuccess(String checkCode) {
        showContentUI();
        viewBinding.etCheckCode.setEnabled(true);
        viewBinding.etCheckCode.setFocusable(true);
        viewBinding.etCheckCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewExtKt.showKeyboard(viewBinding.etCheckCode);
            }
        }, 500);
        // A running countdown is left untouched; only a stopped one starts and only a paused one
        // restarts.
        if (countDownHelper.isStop()) {
            countDownHelper.start();
        } else if (countDownHelper.isPause()) {
            countDownHelper.restart();
        }
    }

    @Override
    public void getCheckCodeFailure(Exception exception) {
        hideLoadingUI();
        viewBinding.llCountDown.setVisibility(View.GONE);
        viewBinding.btnResend.setVisibility(View.VISIBLE);
        // Clearing the field drops any partial code, and the resulting empty length never matches
        // the login trigger.
        viewBinding.etCheckCode.setText(null);
        if (exception != null && exception.getMessage() != null){
            toastShort(exception.getMessage());
        }
    }


    @Override
    public void jump2Main() {
        showContentUI();
        // The login info is stored in UserManager before the IM connection opens and before
        // navigation.
        UserManager.SINGLETON.logon(IMSdk.SINGLETON.getLoginManager().getLoginInfoBean());
        IMSdk.SINGLETON.connect(true);
        InitializeActivity.Companion.start(this);
        finish();
        // The shared countdown is released only after finish, and the same happens on the new-user
        // route.
        CountDownManager.SINGLETON.release();

    }

    @Override
    public void jump2InitUser() {
        showContentUI();
        // Passes the same phone details on to the profile-completion screen.
        NewUserInfoCompleteActivity.start(getContext(), mAreaName, mAreaNumber, mPhoneNumber);
        finish();
        CountDownManager.SINGLETON.release();
    }

    @Override
    public void loginFailure(Exception e) {
        hideLoadingUI();
        // Clearing the text lets the user type a full code again, which re-triggers login.
        viewBinding.etCheckCode.setText(null);
        if (e != null && e.getMessage() != null){
            toastShort(e.getMessage());
        }
        // Focus is restored without calling setEnabled, so the field's enabled state stays as the
        // countdown left it.
        viewBinding.etCheckCode.setFocusable(true);
        viewBinding.etCheckCode.setFocusableInTouchMode(true);
        viewBinding.etCheckCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewExtKt.showKeyboard(viewBinding.etCheckCode);
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets toStart so later resumes with a stopped countdown show resend instead of
        // requesting again.
        toStart = false;
        countDownHelper.setOnFinishListener(null);
        countDownHelper.setOnTickListener(null);
    }
}
