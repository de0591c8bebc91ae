/*
 * Screen for the forgot-password flow where the user requests an SMS check code for a phone number
 * and types it in. The launch intent carries the area and phone values plus a flag that makes a
 * stopped countdown request a code as soon as the screen resumes. Code requests and login go
 * through the presenter, which reports back through the contract's success, failure and jump
 * callbacks. The countdown comes from a helper shared through CountDownManager, so its state
 * outlives this screen; its listeners are bound in onResume and cleared in onPause.
 */
package com.mivato.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.mivato.common.util.CountDownHelper;
import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack;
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
import com.mivato.pub.util.ToastUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class ForgetPwdInputCheckCodeActivity extends WTActivity2<IInputCheckCodeContract.IView, InputCheckCodePresenter, ActivityInputCheckCodeBinding> implements IInputCheckCodeContract.IView {
    private final static String TIME_START = "time_start";
    public String mAreaName, mAreaNumber, mPhoneNumber;
    private Toast toast;
    /**
     * True only from the launch flag until the first onPause, so a stopped countdown auto-requests
     * a code on the first resume only.
     */
    private boolean toStart;
    /**
     * Shared with whatever else uses the manager; read its paused or stopped state as possibly
     * left by an earlier screen.
     */
    private CountDownHelper countDownHelper = CountDownManager.SINGLETON.getCountDownHelper();
    /**
     * 跳转
     */
    public static void start(Context context, String areaName, String areaNumber, String mobilePhone) {
        Intent intent = new Intent(context, ForgetPwdInputCheckCodeActivity.class);
        intent.putExtra("areaName", areaName);
        intent.putExtra("areaNumber", areaNumber);
        intent.putExtra("phoneNumber", mobilePhone);
        // Only screens opened through this method get the auto-request on resume; any other launch
        // reads false in initData.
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
        // Falls back to 4 digits when the field has no LengthFilter; otherwise the first
        // LengthFilter found sets the length that triggers login.
        int maxLength = 4;
        InputFilter[] inputFilters = viewBinding.etCheckCode.getFilters();
        for (InputFilter inputFilter : inputFilters) {
            if (inputFilter instanceof InputFilter.LengthFilter) {
                maxLength = ((InputFilter.LengthFilter) inputFilter).getMax();
                break;
            }
        }
        int finalMaxLength = maxLength;
        viewBinding.etCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login fires on exact length, e.g. with a 6-character filter on the sixth digit;
                // clearing the field with setText(null) leaves length 0 and never triggers it.
                if (s.length() == finalMaxLength) {
                    if (NetworkStateHelper.SINGLETON.isAvailable()) {
                        showLoadingUI();
                        getPresenter().login(getContext(), mAreaName, mAreaNumber, mPhoneNumber,
                                viewBinding.etCheckCode.getText().toString().trim());
                    }else {
                        toastShort(getString(R.string.string_erro_net));
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        toStart = getIntent().getBooleanExtra(TIME_START, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刚进页面状态，没有调用过开始获取验证码接口
        if (countDownHelper.isPause()) {
            showLoadingUI();
            getPresenter().getCheckCode(getContext(),mAreaName,mAreaNumber,mPhoneNumber);
            viewBinding.tvPhoneNumber.setText("验证码将发送到您的手机：" + mPhoneNumber);
        }
        //没有获取到验证码秒数，显示重发验证码按钮
        if (countDownHelper.isStop()) {
            viewBinding.tvPhoneNumber.setText("验证码将发送到您的手机：" + mPhoneNumber);
            if (toStart) {
                showLoadingUI();
                getPresenter().getCheckCode(getContext(), mAreaName, mAreaNumber, mPhoneNumber);
            } else {
                viewBinding.llCountDown.setVisibility(View.GONE);
                viewBinding.btnResend.setVisibility(View.VISIBLE);
            }
        }
        //正在等待获取验证码
        if (!countDownHelper.isStop() && !countDownHelper.isPause()) {
            viewBinding.etCheckCode.setEnabled(true);
            viewBinding.etCheckCode.setFocusable(true);
            viewBinding.etCheckCode.setFocusableInTouchMode(true);
            viewBinding.tvPhoneNumber.setText("验证码已经发送到您的手机："+mPhoneNumber);
            //带延时的唤起软键盘
            viewBinding.etCheckCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewExtKt.showKeyboard(viewBinding.etCheckCode);
                }
            }, 500);
        }
        // Rebound on every resume because onPause clears both listeners, keeping the shared helper
        // from touching this screen's views while it is in the background.
        countDownHelper.setOnFinishListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // On finish the field is disabled, so the user must press resend to get a new code
                // before typing.
                viewBinding.llCountDown.setVisibility(View.GONE);
                viewBinding.btnResend.setVisibility(View.VISIBLE);
                viewBinding.etCheckCode.setEnabled(false);
                viewBinding.etCheckCode.setFocusable(false);
                viewBinding.etCheckCode.setFocusableInTouchMode(false);
                return null;
            }
        });
        countDownHelper.setOnTickListener(new Function1<Long, Unit>() {
            @Override
            public Unit invoke(Long millisUntilFinished) {
                viewBinding.llCountDown.setVisibility(View.VISIBLE);
                viewBinding.btnResend.setVisibility(View.GONE);
                viewBinding.etCheckCode.setEnabled(true);
                viewBinding.etCheckCode.setFocusable(true);
                viewBinding.etCheckCode.setFocusableInTouchMode(true);
                viewBinding.tvPhoneNumber.setText("验证码已经发送到您的手机："+mPhoneNumber);
                // Integer division drops the fraction, e.g. 59,500 ms left shows "59S".
                String seconds = (millisUntilFinished / 1000L) + "S";
                viewBinding.tvCountDown.setText(seconds);
                return null;
            }
        });
    }

    @Override
    public void getCheckCodeSuccess(String code) {
        showContentUI();
        viewBinding.etCheckCode.setEnabled(true);
        viewBinding.etCheckCode.setFocusable(true);
        viewBinding.etCheckCode.setFocusableInTouchMode(true);
        viewBinding.etCheckCode.requestFocus();
        viewBinding.etCheckCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewExtKt.showKeyboard(viewBinding.etCheckCode);
            }
        }, 500);
        if (countDownHelper.isStop()) {
            countDownHelper.start();
        } else if (countDownHelper.isPause()) {
            countDownHelper.restart();
        }
    }

    @Override
    public void getCheckCodeFailure(Exception e) {
        // Falls back to the resend button so the user can try again; a null exception or message
        // shows no toast.
        hideLoadingUI();
        viewBinding.llCountDown.setVisibility(View.GONE);
        viewBinding.btnResend.setVisibility(View.VISIBLE);
        if (e != null && e.getMessage() != null){
            toastShort(e.getMessage());
        }
    }

    @Override
    public void jump2Main() {
        showContentUI();
        KeyboardUtil.hideKeyboard(getContext(), viewBinding.etCheckCode);
        // Clears the code so the user re-enters it on return; the empty text does not reach the
        // login length check.
        viewBinding.etCheckCode.setText(null);
        ForgetPwdInputPwdActivity.start(getContext(), getSupportFragmentManager(), mAreaNumber, mPhoneNumber, new OnActivityResultCallBack() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // If the password screen is cancelled the code is wiped and the IM connection
                // dropped, so the user enters a fresh code.
                if (resultCode == RESULT_CANCELED) {
                    viewBinding.etCheckCode.setText(null);
                    IMSdk.SINGLETON.disconnect();
                }
            }
        });
    }

    @Override
    public void jump2InitUser() {
        showContentUI();
        KeyboardUtil.hideKeyboard(getContext(), viewBinding.etCheckCode);
        NewUserInfoCompleteActivity.start(getContext(),mAreaName, mAreaNumber, mPhoneNumber);
        // Finishing before the shared countdown is released means no later screen inherits this
        // phone's countdown state.
        finish();
        CountDownManager.SINGLETON.release();
    }

    @Override
    public void loginFailure(Exception e) {
        hideLoadingUI();
        if (e != null && e.getMessage() != null){
            // The toast is kept so onPause can cancel it if the user leaves while it is showing.
            toast = ToastUtil.INSTANCE.show(e.getMessage(),Toast.LENGTH_SHORT);
        }
        // Clearing the wrong code lets the user type a full new one, which triggers login again at
        // the exact length.
        viewBinding.etCheckCode.setText(null);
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
        // Resetting here means a resume after leaving shows the resend button instead of silently
        // requesting another code.
        toStart = false;
        if (toast != null) toast.cancel();
        countDownHelper.setOnFinishListener(null);
        countDownHelper.setOnTickListener(null);
    }
}
