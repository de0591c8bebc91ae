/*
 * Collects an avatar, a nickname and a gender from a newly registered user, submits them through
 * the presenter, and on success passes the area and phone extras on to NewUserSetPwdActivity. The
 * avatar picker, the nickname watcher and the gender group each recompute whether the start button
 * is enabled via checkBtnStartEnabled. The back key is swallowed, so the screen can only be left
 * by finishing the profile.
 */
package com.mivato.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.common.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.common.util.ui.KeyboardUtil;
import com.mivato.login.R;
import com.mivato.login.contract.INewUserInfoCompleteContract;
import com.mivato.login.databinding.ActivityNewUserInfoCompleteBinding;
import com.mivato.login.presenter.NewUserInfoCompletePresenter;
import com.mivato.network.util.NetworkStateHelper;
import com.mivato.pub.base.WTActivity2;
import com.mivato.pub.bean.GraphicBean;
import com.mivato.pub.ext.CompressUtil;
import com.mivato.pub.util.EditTextLengthFilter;
import com.mivato.pub.util.MivatoUtil;
import com.mivato.pub.util.ToastUtil;
import com.mivato.pub.view.activity.ImgCropActivity;
import com.mivato.pub.view.activity.ImgPickActivity;

import java.io.File;

public class NewUserInfoCompleteActivity extends WTActivity2<INewUserInfoCompleteContract.IView, NewUserInfoCompletePresenter, ActivityNewUserInfoCompleteBinding> implements INewUserInfoCompleteContract.IView {

    /**
     * Cropped avatar file; it stays null until a crop succeeds and blocks the start button while
     * null.
     */
    private File mHeadImg = null;

    public String mAreaName;
    public String mAreaNumber;
    public String mPhoneNumber;

    /**
     * Kept so onPause can cancel an error toast still on screen.
     */
    private Toast toast;

    public static void start(Context context, String areaName, String areaNumber, String phoneNumber) {
        Intent intent = new Intent(context, NewUserInfoCompleteActivity.class);
        intent.putExtra("areaName", areaName);
        intent.putExtra("areaNumber", areaNumber);
        intent.putExtra("phoneNumber", phoneNumber);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming BACK returns true without calling super, so the activity is not closed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {
        InputFilter[] filters = {new EditTextLengthFilter(32)};
        viewBinding.etNickname.setFilters(filters);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setListener() {
        viewBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(getActivity());
            }
        });
        viewBinding.ivHeadImg.setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                ImgPickActivity.start(getSupportFragmentManager(), getContext(), new OnActivityResultCallBack() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Any other result code, e.g. a cancelled pick, leaves the current avatar
                        // unchanged.
                        if (resultCode != ImgPickActivity.RESULT_CODE) {
                            return;
                        }
                        GraphicBean imgBean = data.getParcelableExtra("imgBean");
                        // The picked image goes straight into cropping; only the cropped file's
                        // path is kept.
                        ImgCropActivity.Companion.start(getSupportFragmentManager(), getContext(), Uri.parse(imgBean.getData()), new OnActivityResultCallBack() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                if (resultCode != ImgCropActivity.RESULT_CODE) {
                                    return;
                                }
                                String imgPath = data.getStringExtra("path");
                                MivatoUtil.loadHeadImg(imgPath, viewBinding.ivHeadImg);
                                mHeadImg = new File(imgPath);
                                viewBinding.btnStart.setEnabled(checkBtnStartEnabled());
                            }
                        });
                    }
                });
            }
        });
        viewBinding.etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is recomputed on every nickname edit because the nickname is one of
                // its three conditions.
                if (null == s)
                    return;
                viewBinding.btnStart.setEnabled(checkBtnStartEnabled());
            }
        });
        viewBinding.rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                viewBinding.btnStart.setEnabled(checkBtnStartEnabled());
            }
        });

        viewBinding.btnStart.setOnClickListener(new OnPreventRepeatClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                if (!NetworkStateHelper.SINGLETON.isAvailable()) {
                    toastShort(getString(R.string.string_erro_net));
                    return;
                }
                String nickName = viewBinding.etNickname.getText().toString().trim();
                int nameLength = getChar(nickName);

                // The button enables at weight 1, but submitting needs weight 2 or more: "a" (1)
                // is rejected here, while "ab" (2) or one Chinese character (2) passes.
                if (nameLength <= 1) {
                    toastShort("请输入正确的昵称");
                    return;
                }

                showLoadingUI();
                // Gender maps to 1 for male and 2 otherwise; the button only enables after one of
                // the two is checked.
                getPresenter().initUser(getContext(), mAreaName, CompressUtil.headImgCompress(mHeadImg), viewBinding.etNickname.getText().toString().trim(),
                        viewBinding.rbMale.isChecked() ? 1 : 2);
            }
        });
    }

    @Override
    public void initData() {
        mAreaName = getIntent().getStringExtra("areaName");
        mAreaNumber = getIntent().getStringExtra("areaNumber");
        mPhoneNumber = getIntent().getStringExtra("phoneNumber");
    }

    @Override
    public void initUserSuccess() {
        hideLoadingUI();
        // The extras are read again from the intent; initData holds the same values in the fields.
        NewUserSetPwdActivity.start(getContext(), getIntent().getStringExtra("areaName"),
                getIntent().getStringExtra("areaNumber"), getIntent().getStringExtra("phoneNumber"));
        finish();
    }

    @Override
    public void initUserFailure(Exception e) {
        // Leaves the loading state so the user can edit and retry.
        showContentUI();
        toast = ToastUtil.INSTANCE.show(e.getMessage(), Toast.LENGTH_SHORT);
    }

    /**
     * 监听注册按钮是否可以被点击
     */
    private boolean checkBtnStartEnabled() {
        //判断头像是否设置
        if (mHeadImg == null) {
            return false;
        }
        //判断性别是否设置完成
        if (!viewBinding.rbMale.isChecked() && !viewBinding.rbFemale.isChecked()) {
            return false;
        }
        //判断昵称是否设置
        return getChar(viewBinding.etNickname.getText().toString().trim()) >= 1;
    }

    // 非 ASCII 字符按 2 计算长度
    private int getChar(String string) {
        if (string.isEmpty()) return 0;
        int n = 0;
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) > 0x80) {
                n += 2;
            } else {
                n += 1;
            }
        }
        return n;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
    }

}
