/*
 * Binds the activity_login_or_register layout, holding thirteen typed child views beside its
 * LinearLayout root. inflate passes the inflated root to bind, which looks up each view in field
 * order, storing the id before each lookup; the first null result breaks out and raises a
 * NullPointerException naming that id, otherwise the private constructor receives every view.
 */
package com.mivato.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.DrawableTextView;
import com.mivato.login.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityLoginOrRegisterBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as LinearLayout since bind casts the inflated
   * root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final ConstraintLayout clAreaNumber;

  @NonNull
  public final DrawableTextView dtvAreaNumber;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final ImageView ivArea;

  @NonNull
  public final ImageView ivClearPhoneNumber;

  @NonNull
  public final ImageView ivPhoneNumber;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvPwdLogin;

  @NonNull
  public final TextView tvSubtitle;

  /**
   * The dividers are plain View fields, so callers get only View methods on them.
   */
  @NonNull
  public final View viewAreaNumberDivider;

  @NonNull
  public final View viewPhoneNumberDivider;

  /**
   * The constructor is private; instances come only from bind, which has already checked every
   * argument is non-null.
   */
  private ActivityLoginOrRegisterBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull ConstraintLayout clAreaNumber, @NonNull DrawableTextView dtvAreaNumber,
      @NonNull EditText etPhoneNumber, @NonNull ImageView ivArea,
      @NonNull ImageView ivClearPhoneNumber, @NonNull ImageView ivPhoneNumber,
      @NonNull TitleBar titleBar, @NonNull TextView tvArea, @NonNull TextView tvPwdLogin,
      @NonNull TextView tvSubtitle, @NonNull View viewAreaNumberDivider,
      @NonNull View viewPhoneNumberDivider) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.clAreaNumber = clAreaNumber;
    this.dtvAreaNumber = dtvAreaNumber;
    this.etPhoneNumber = etPhoneNumber;
    this.ivArea = ivArea;
    this.ivClearPhoneNumber = ivClearPhoneNumber;
    this.ivPhoneNumber = ivPhoneNumber;
    this.titleBar = titleBar;
    this.tvArea = tvArea;
    this.tvPwdLogin = tvPwdLogin;
    this.tvSubtitle = tvSubtitle;
    this.viewAreaNumberDivider = viewAreaNumberDivider;
    this.viewPhoneNumberDivider = viewPhoneNumberDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginOrRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attach false, so the result has no parent and no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginOrRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root itself, which bind needs; passing parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.activity_login_or_register, parent, false);
    if (attachToParent) {
      // Only valid with a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginOrRegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow the field order; only the first missing id is reported even if several are
      // absent.
      id = R.id.btn_next;
      Button btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.cl_area_number;
      ConstraintLayout clAreaNumber = rootView.findViewById(id);
      if (clAreaNumber == null) {
        break missingId;
      }

      id = R.id.dtv_area_number;
      DrawableTextView dtvAreaNumber = rootView.findViewById(id);
      if (dtvAreaNumber == null) {
        break missingId;
      }

      // Example: with btn_next, cl_area_number and dtv_area_number present but et_phone_number
      // absent, id holds R.id.et_phone_number at the break and the remaining nine lookups are
      // skipped.
      id = R.id.et_phone_number;
      EditText etPhoneNumber = rootView.findViewById(id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.iv_area;
      ImageView ivArea = rootView.findViewById(id);
      if (ivArea == null) {
        break missingId;
      }

      id = R.id.iv_clear_phone_number;
      ImageView ivClearPhoneNumber = rootView.findViewById(id);
      if (ivClearPhoneNumber == null) {
        break missingId;
      }

      id = R.id.iv_phone_number;
      ImageView ivPhoneNumber = rootView.findViewById(id);
      if (ivPhoneNumber == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_area;
      TextView tvArea = rootView.findViewById(id);
      if (tvArea == null) {
        break missingId;
      }

      id = R.id.tv_pwd_login;
      TextView tvPwdLogin = rootView.findViewById(id);
      if (tvPwdLogin == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.view_area_number_divider;
      // A plain View lookup accepts any widget type at this id.
      View viewAreaNumberDivider = rootView.findViewById(id);
      if (viewAreaNumberDivider == null) {
        break missingId;
      }

      id = R.id.view_phone_number_divider;
      View viewPhoneNumberDivider = rootView.findViewById(id);
      if (viewPhoneNumberDivider == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root cast throws ClassCastException
      // if the layout root is not a LinearLayout.
      return new ActivityLoginOrRegisterBinding((LinearLayout) rootView, btnNext, clAreaNumber,
          dtvAreaNumber, etPhoneNumber, ivArea, ivClearPhoneNumber, ivPhoneNumber, titleBar, tvArea,
          tvPwdLogin, tvSubtitle, viewAreaNumberDivider, viewPhoneNumberDivider);
    }
    // getResourceName converts the numeric id into a readable resource name, so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
