/*
 * Gives typed access to the sixteen views of the activity_pwd_login layout: EditTexts, ImageViews,
 * divider Views, a ConstraintLayout, a DrawableTextView, a TitleBar, a TextView and a Button. The
 * inflate overloads inflate the layout and pass its root to bind, which a caller can also use on a
 * root inflated elsewhere. bind looks up each child by id in a fixed order and reaches the private
 * constructor only when all sixteen were found. Otherwise it throws a NullPointerException naming
 * the first id that was missing.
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

public final class ActivityPwdLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its argument to LinearLayout, so a root of any other type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ConstraintLayout clAreaNumber;

  /**
   * Found by searching the whole tree from the root rather than from clAreaNumber, so it need not
   * sit inside that container.
   */
  @NonNull
  public final DrawableTextView dtvAreaNumber;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final ImageView ivArea;

  @NonNull
  public final ImageView ivClearPhoneNumber;

  @NonNull
  public final ImageView ivClearPwd;

  @NonNull
  public final ImageView ivPhoneNumber;

  @NonNull
  public final ImageView ivPwd;

  @NonNull
  public final ImageView ivShowPwd;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvArea;

  /**
   * The three divider fields are typed as plain View, so their lookups accept a widget of any
   * class.
   */
  @NonNull
  public final View viewAreaNumberDivider;

  @NonNull
  public final View viewPhoneNumberDivider;

  @NonNull
  public final View viewPwdNumberDivider;

  /**
   * Six parameters share the ImageView type and three share View, so the compiler cannot catch two
   * of them being swapped. The call in bind must keep the same order as this list.
   */
  private ActivityPwdLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogin,
      @NonNull ConstraintLayout clAreaNumber, @NonNull DrawableTextView dtvAreaNumber,
      @NonNull EditText etPhoneNumber, @NonNull EditText etPwd, @NonNull ImageView ivArea,
      @NonNull ImageView ivClearPhoneNumber, @NonNull ImageView ivClearPwd,
      @NonNull ImageView ivPhoneNumber, @NonNull ImageView ivPwd, @NonNull ImageView ivShowPwd,
      @NonNull TitleBar titleBar, @NonNull TextView tvArea, @NonNull View viewAreaNumberDivider,
      @NonNull View viewPhoneNumberDivider, @NonNull View viewPwdNumberDivider) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.clAreaNumber = clAreaNumber;
    this.dtvAreaNumber = dtvAreaNumber;
    this.etPhoneNumber = etPhoneNumber;
    this.etPwd = etPwd;
    this.ivArea = ivArea;
    this.ivClearPhoneNumber = ivClearPhoneNumber;
    this.ivClearPwd = ivClearPwd;
    this.ivPhoneNumber = ivPhoneNumber;
    this.ivPwd = ivPwd;
    this.ivShowPwd = ivShowPwd;
    this.titleBar = titleBar;
    this.tvArea = tvArea;
    this.viewAreaNumberDivider = viewAreaNumberDivider;
    this.viewPhoneNumberDivider = viewPhoneNumberDivider;
    this.viewPwdNumberDivider = viewPwdNumberDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPwdLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPwdLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. The root is added by hand below only when
    // asked, and that needs a non-null parent because addView on null throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_pwd_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPwdLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order written and stop at the first null. For example, if both et_pwd and
    // tv_area are absent, the break happens at et_pwd and tv_area is never searched, so only
    // et_pwd is reported.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cl_area_number;
      ConstraintLayout clAreaNumber = rootView.findViewById(id);
      if (clAreaNumber == null) {
        break missingId;
      }

      id = R.id.dtv_area_number;
      // The assignment casts to DrawableTextView, so a view with this id but of another class
      // throws ClassCastException instead of taking the missing-id path.
      DrawableTextView dtvAreaNumber = rootView.findViewById(id);
      if (dtvAreaNumber == null) {
        break missingId;
      }

      id = R.id.et_phone_number;
      EditText etPhoneNumber = rootView.findViewById(id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      EditText etPwd = rootView.findViewById(id);
      if (etPwd == null) {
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

      id = R.id.iv_clear_pwd;
      ImageView ivClearPwd = rootView.findViewById(id);
      if (ivClearPwd == null) {
        break missingId;
      }

      id = R.id.iv_phone_number;
      ImageView ivPhoneNumber = rootView.findViewById(id);
      if (ivPhoneNumber == null) {
        break missingId;
      }

      id = R.id.iv_pwd;
      ImageView ivPwd = rootView.findViewById(id);
      if (ivPwd == null) {
        break missingId;
      }

      id = R.id.iv_show_pwd;
      ImageView ivShowPwd = rootView.findViewById(id);
      if (ivShowPwd == null) {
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

      id = R.id.view_area_number_divider;
      View viewAreaNumberDivider = rootView.findViewById(id);
      if (viewAreaNumberDivider == null) {
        break missingId;
      }

      id = R.id.view_phone_number_divider;
      View viewPhoneNumberDivider = rootView.findViewById(id);
      if (viewPhoneNumberDivider == null) {
        break missingId;
      }

      id = R.id.view_pwd_number_divider;
      View viewPwdNumberDivider = rootView.findViewById(id);
      if (viewPwdNumberDivider == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null views, which the @NonNull fields
      // rely on.
      return new ActivityPwdLoginBinding((LinearLayout) rootView, btnLogin, clAreaNumber,
          dtvAreaNumber, etPhoneNumber, etPwd, ivArea, ivClearPhoneNumber, ivClearPwd,
          ivPhoneNumber, ivPwd, ivShowPwd, titleBar, tvArea, viewAreaNumberDivider,
          viewPhoneNumberDivider, viewPwdNumberDivider);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into a
    // package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
