/*
 * Holds the views of the activity_conn_failure layout: a try-again button, a close image and four
 * text views under a ConstraintLayout root. inflate turns the layout into views and passes the
 * root to bind. bind finds each view by id in declaration order and feeds them to the private
 * constructor. Any absent id stops bind with a NullPointerException naming it, so callers never
 * see a binding with a null field.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;

public final class ActivityConnFailureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnTryAgain;

  @NonNull
  public final ImageView ivConnFailureClose;

  @NonNull
  public final TextView tvConnResultFailure;

  @NonNull
  public final TextView tvConnResultTip1;

  @NonNull
  public final TextView tvConnResultTip2;

  @NonNull
  public final TextView tvConnResultTip3;

  /**
   * Called only from bind, with arguments in the order the fields are declared.
   */
  private ActivityConnFailureBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnTryAgain, @NonNull ImageView ivConnFailureClose,
      @NonNull TextView tvConnResultFailure, @NonNull TextView tvConnResultTip1,
      @NonNull TextView tvConnResultTip2, @NonNull TextView tvConnResultTip3) {
    this.rootView = rootView;
    this.btnTryAgain = btnTryAgain;
    this.ivConnFailureClose = ivConnFailureClose;
    this.tvConnResultFailure = tvConnResultFailure;
    this.tvConnResultTip1 = tvConnResultTip1;
    this.tvConnResultTip2 = tvConnResultTip2;
    this.tvConnResultTip3 = tvConnResultTip3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnFailureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since parent.addView is called on it. The
   * inflated root, not the parent, is what bind receives either way.
   */
  @NonNull
  public static ActivityConnFailureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_conn_failure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnFailureBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id.
    int id;
    // If btn_try_again and tv_conn_result_tip3 are both missing, the first break fires at
    // btn_try_again, so only that name appears in the message.
    missingId: {
      id = R.id.btn_try_again;
      Button btnTryAgain = rootView.findViewById(id);
      if (btnTryAgain == null) {
        break missingId;
      }

      id = R.id.iv_conn_failure_close;
      ImageView ivConnFailureClose = rootView.findViewById(id);
      if (ivConnFailureClose == null) {
        break missingId;
      }

      id = R.id.tv_conn_result_failure;
      TextView tvConnResultFailure = rootView.findViewById(id);
      if (tvConnResultFailure == null) {
        break missingId;
      }

      id = R.id.tv_conn_result_tip1;
      TextView tvConnResultTip1 = rootView.findViewById(id);
      if (tvConnResultTip1 == null) {
        break missingId;
      }

      id = R.id.tv_conn_result_tip2;
      TextView tvConnResultTip2 = rootView.findViewById(id);
      if (tvConnResultTip2 == null) {
        break missingId;
      }

      id = R.id.tv_conn_result_tip3;
      TextView tvConnResultTip3 = rootView.findViewById(id);
      if (tvConnResultTip3 == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout, even though every
      // child was found.
      return new ActivityConnFailureBinding((ConstraintLayout) rootView, btnTryAgain,
          ivConnFailureClose, tvConnResultFailure, tvConnResultTip1, tvConnResultTip2,
          tvConnResultTip3);
    }
    // Converts the failed id to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
