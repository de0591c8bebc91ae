/*
 * Shows the welcome screen, with a login-or-register button and a line of agreement text whose two
 * titles open web pages. The static start method clears the task so this screen becomes its root,
 * and it passes a conflict flag. The base class calls initView, setListener and initData. initData
 * reads that flag and shows a notice dialog when it is set. initTvServiceAndPrivacy builds the
 * styled, clickable agreement text once, during initView.
 */
package com.mivato.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.mivato.common.base.IBaseView;
import com.mivato.common.base.IPresenter;
import com.mivato.common.util.OnPreventRepeatClickListener;
import com.mivato.login.R;
import com.mivato.login.databinding.ActivityWelcomeBinding;
import com.mivato.pub.base.WTActivity2;
import com.mivato.pub.dialog.NormalDialog;
import com.mivato.pub.view.activity.WebActivity;

public class WelcomeActivity
    extends WTActivity2<IBaseView, IPresenter<IBaseView>, ActivityWelcomeBinding> {
  /**
   * Intent extra key used by start to write the conflict flag and by initData to read it back.
   */
  private static final String CONFLICT = "conflict";

  /**
   * NEW_TASK together with CLEAR_TASK drops every activity in the current task, so this screen
   * becomes the only one left. This is why callers can use any Context, including a non-activity
   * one.
   */
  public static void start(Context context,boolean conflict) {
    Intent starter = new Intent(context, WelcomeActivity.class);
    starter.putExtra(CONFLICT,conflict);
    starter.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    context.startActivity(starter);
  }

  @Override
  public void initView() {
    initTvServiceAndPrivacy();
  }

  @Override
  public void setListener() {
    viewBinding.btnLoginOrRegister.setOnClickListener(
        new OnPreventRepeatClickListener() {
          @Override
          public void onNotRepeatClick(View v) {
            // The OnPreventRepeatClickListener wrapper filters repeated taps, so a double tap
            // should not open LoginOrRegisterActivity twice.
            startActivity(new Intent(getContext(), LoginOrRegisterActivity.class));
          }
        });
  }

  @Override
  public void initData() {
    // Defaults to false when the extra is absent, for example when the activity is launched
    // without start.
    boolean conflict = getIntent().getBooleanExtra(CONFLICT,false);

    if(conflict){
      // Hides the negative button and its divider, so the notice has a single acknowledge button.
      NormalDialog.newInstance("提示","有人在其它设备登录你的账号\n请检查账号信息是否异常")
              .setBtnNegativeVisibility(View.GONE)
              .setViewDividerVisibility(View.GONE)
              .show(getSupportFragmentManager());
    }
  }

  @Override
  public boolean immersive() {
    return true;
  }

  /**
   * Formats the agreement string resource with the two bracketed titles, then finds each title in
   * the result to place its spans. If the resource text changes, each title must still appear in
   * it exactly as passed here.
   */
  private void initTvServiceAndPrivacy() {
    String txtServiceAndPrivacy =
        getString(
            R.string.login_tv_service_and_privacy_text,
            "《用户服务协议》",
            "《隐私协议》");

    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(txtServiceAndPrivacy);
    // The range is [indexOf(title), indexOf(title) + title.length()). For example, if the first
    // title starts at 5, its 8 characters give the range [5, 13).
    spannableStringBuilder.setSpan(
        new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            WebActivity.Companion.start(
                getContext(), "https://app.example/about/userAgreement.html");
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            // The highlight colour is also cleared here, so tapping a link does not flash a
            // background behind it.
            super.updateDrawState(ds);
            // 去除超链接的下划线
            viewBinding.tvServiceAndPrivacy.setHighlightColor(Color.TRANSPARENT);
            ds.setUnderlineText(false);
          }
        },
        txtServiceAndPrivacy.indexOf("《用户服务协议》"),
        txtServiceAndPrivacy.indexOf("《用户服务协议》")
            + "《用户服务协议》"
            .length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // A separate colour span over the same range tints the title. The ClickableSpan above only
    // turns off the underline.
    spannableStringBuilder.setSpan(
        new ForegroundColorSpan(Color.parseColor("#5A90FB")),
        txtServiceAndPrivacy.indexOf("《用户服务协议》"),
        txtServiceAndPrivacy.indexOf("《用户服务协议》")
            + "《用户服务协议》"
            .length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableStringBuilder.setSpan(
        new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            WebActivity.Companion.start(
                getContext(), "https://app.example/about/privacyAgreement.html");
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // 去除超链接的下划线
            viewBinding.tvServiceAndPrivacy.setHighlightColor(Color.TRANSPARENT);
            ds.setUnderlineText(false);
          }
        },
        txtServiceAndPrivacy.indexOf("《隐私协议》"),
        txtServiceAndPrivacy.indexOf("《隐私协议》")
            + "《隐私协议》"
            .length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableStringBuilder.setSpan(
        new ForegroundColorSpan(Color.parseColor("#5A90FB")),
        txtServiceAndPrivacy.indexOf("《隐私协议》"),
        txtServiceAndPrivacy.indexOf("《隐私协议》")
            + "《隐私协议》"
            .length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
    // neither title would react.
    viewBinding.tvServiceAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    viewBinding.tvServiceAndPrivacy.setText(spannableStringBuilder);
  }
}
