/*
 * Turns the activity_user_pwd_change layout into typed references to seven views, including a
 * PwdEditText and a TitleBar, under a LinearLayout root. Both inflate overloads inflate the layout
 * and pass the root to bind. bind checks each ID in a fixed order and either constructs the
 * binding or throws a NullPointerException that names the first absent ID.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;
import com.mivato.pub.view.widget.PwdEditText;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityUserPwdChangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnResend;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final PwdEditText etCheckCode;

  @NonNull
  public final LinearLayout llCountDown;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final TextView tvPhoneNumber;

  /**
   * Private, so each instance is the product of a successful bind and every field is non-null.
   */
  private ActivityUserPwdChangeBinding(@NonNull LinearLayout rootView, @NonNull Button btnResend,
      @NonNull Button btnSend, @NonNull PwdEditText etCheckCode,
      @NonNull LinearLayout llCountDown, @NonNull TitleBar titleBar,
      @NonNull TextView tvCountDown, @NonNull TextView tvPhoneNumber) {
    this.rootView = rootView;
    this.btnResend = btnResend;
    this.btnSend = btnSend;
    this.etCheckCode = etCheckCode;
    this.llCountDown = llCountDown;
    this.titleBar = titleBar;
    this.tvCountDown = tvCountDown;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserPwdChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserPwdChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView means bind always receives the
    // inflated root itself, whether or not it gets attached. When attaching, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_user_pwd_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserPwdChangeBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    // Because each lookup overwrites id before running, id always holds the most recent ID tried.
    // When btn_send is missing, btn_resend has already been found and the message names btn_send.
    missingId: {
      id = R.id.btn_resend;
      Button btnResend = rootView.findViewById(id);
      if (btnResend == null) {
        break missingId;
      }

      id = R.id.btn_send;
      Button btnSend = rootView.findViewById(id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.et_check_code;
      // The lookup is assigned to a PwdEditText variable, so a view of another type under this ID
      // throws ClassCastException rather than counting as missing.
      PwdEditText etCheckCode = rootView.findViewById(id);
      if (etCheckCode == null) {
        break missingId;
      }

      id = R.id.ll_count_down;
      LinearLayout llCountDown = rootView.findViewById(id);
      if (llCountDown == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_count_down;
      TextView tvCountDown = rootView.findViewById(id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tv_phone_number;
      TextView tvPhoneNumber = rootView.findViewById(id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      // Reached only after all seven lookups return non-null; the LinearLayout cast can still fail
      // if the root's type differs.
      return new ActivityUserPwdChangeBinding((LinearLayout) rootView, btnResend, btnSend,
          etCheckCode, llCountDown, titleBar, tvCountDown, tvPhoneNumber);
    }
    // Runs only after a break; getResourceName turns the stored integer into its readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
