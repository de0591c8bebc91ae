/*
 * Turns the activity_user_info layout into typed references to twelve views under a LinearLayout
 * root. Both inflate overloads inflate the layout and pass the root to bind. bind looks up every
 * ID in turn and builds the binding only when all are present. The fields are final and set once,
 * so callers read them directly and never repeat the lookup.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityUserInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHeadImg;

  @NonNull
  public final LinearLayout llBirthday;

  @NonNull
  public final LinearLayout llGender;

  @NonNull
  public final LinearLayout llHeadImg;

  @NonNull
  public final LinearLayout llNickname;

  @NonNull
  public final LinearLayout llQrcode;

  @NonNull
  public final LinearLayout llUserSignature;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvBirthday;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvUserSignature;

  /**
   * Receives views that bind has already found, so the constructor does no checks and only stores
   * its arguments.
   */
  private ActivityUserInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivHeadImg,
      @NonNull LinearLayout llBirthday, @NonNull LinearLayout llGender,
      @NonNull LinearLayout llHeadImg, @NonNull LinearLayout llNickname,
      @NonNull LinearLayout llQrcode, @NonNull LinearLayout llUserSignature,
      @NonNull TitleBar titleBar, @NonNull TextView tvBirthday, @NonNull TextView tvGender,
      @NonNull TextView tvNickname, @NonNull TextView tvUserSignature) {
    this.rootView = rootView;
    this.ivHeadImg = ivHeadImg;
    this.llBirthday = llBirthday;
    this.llGender = llGender;
    this.llHeadImg = llHeadImg;
    this.llNickname = llNickname;
    this.llQrcode = llQrcode;
    this.llUserSignature = llUserSignature;
    this.titleBar = titleBar;
    this.tvBirthday = tvBirthday;
    this.tvGender = tvGender;
    this.tvNickname = tvNickname;
    this.tvUserSignature = tvUserSignature;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree with no parent layout params; the caller is responsible for
    // attaching getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params, and attaching is left to the explicit addView so that
    // it happens before bind runs. A null parent with attachToParent true throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // Twelve lookups run in the order listed, each recording its ID in id first. If ll_qrcode is
    // the only missing view, the five lookups before it succeed, the break occurs with id equal to
    // R.id.ll_qrcode, and the remaining six are never checked.
    missingId: {
      id = R.id.iv_head_img;
      ImageView ivHeadImg = rootView.findViewById(id);
      if (ivHeadImg == null) {
        break missingId;
      }

      id = R.id.ll_birthday;
      LinearLayout llBirthday = rootView.findViewById(id);
      if (llBirthday == null) {
        break missingId;
      }

      id = R.id.ll_gender;
      LinearLayout llGender = rootView.findViewById(id);
      if (llGender == null) {
        break missingId;
      }

      id = R.id.ll_head_img;
      LinearLayout llHeadImg = rootView.findViewById(id);
      if (llHeadImg == null) {
        break missingId;
      }

      id = R.id.ll_nickname;
      LinearLayout llNickname = rootView.findViewById(id);
      if (llNickname == null) {
        break missingId;
      }

      id = R.id.ll_qrcode;
      LinearLayout llQrcode = rootView.findViewById(id);
      if (llQrcode == null) {
        break missingId;
      }

      id = R.id.ll_user_signature;
      LinearLayout llUserSignature = rootView.findViewById(id);
      if (llUserSignature == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // findViewById returns its result as the declared type, so a view with this ID of a class
      // other than TitleBar throws ClassCastException at this assignment instead of breaking out.
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_birthday;
      TextView tvBirthday = rootView.findViewById(id);
      if (tvBirthday == null) {
        break missingId;
      }

      id = R.id.tv_gender;
      TextView tvGender = rootView.findViewById(id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_user_signature;
      TextView tvUserSignature = rootView.findViewById(id);
      if (tvUserSignature == null) {
        break missingId;
      }

      // Completing all twelve lookups is the only way to reach this line; the unchecked
      // LinearLayout cast is the last point where bind can fail.
      return new ActivityUserInfoBinding((LinearLayout) rootView, ivHeadImg, llBirthday, llGender,
          llHeadImg, llNickname, llQrcode, llUserSignature, titleBar, tvBirthday, tvGender,
          tvNickname, tvUserSignature);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
