/*
 * Gives typed access to the activity_welcome layout: a Button, an ImageView, a RoundCornerLayout
 * and a TextView under a ConstraintLayout root. Both inflate overloads route the new root through
 * bind, which a caller can also use on an existing root. bind looks up the four children by id in
 * a fixed order and calls the private constructor only if every lookup succeeded.
 */
package com.mivato.login.databinding;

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

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.login.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its argument to ConstraintLayout, so any other root class
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLoginOrRegister;

  @NonNull
  public final ImageView ivLauncher;

  @NonNull
  public final RoundCornerLayout rclLauncher;

  @NonNull
  public final TextView tvServiceAndPrivacy;

  private ActivityWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnLoginOrRegister, @NonNull ImageView ivLauncher,
      @NonNull RoundCornerLayout rclLauncher, @NonNull TextView tvServiceAndPrivacy) {
    this.rootView = rootView;
    this.btnLoginOrRegister = btnLoginOrRegister;
    this.ivLauncher = ivLauncher;
    this.rclLauncher = rclLauncher;
    this.tvServiceAndPrivacy = tvServiceAndPrivacy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so nothing is attached and the root's layout parameters are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens below rather than inside the inflater. If attachToParent is true and
    // parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Stops at the first null lookup. For example, if tv_service_and_privacy is absent, the three
    // earlier views are found and the exception names id/tv_service_and_privacy.
    missingId: {
      id = R.id.btn_login_or_register;
      Button btnLoginOrRegister = rootView.findViewById(id);
      if (btnLoginOrRegister == null) {
        break missingId;
      }

      id = R.id.iv_launcher;
      ImageView ivLauncher = rootView.findViewById(id);
      if (ivLauncher == null) {
        break missingId;
      }

      id = R.id.rcl_launcher;
      RoundCornerLayout rclLauncher = rootView.findViewById(id);
      if (rclLauncher == null) {
        break missingId;
      }

      id = R.id.tv_service_and_privacy;
      TextView tvServiceAndPrivacy = rootView.findViewById(id);
      if (tvServiceAndPrivacy == null) {
        break missingId;
      }

      return new ActivityWelcomeBinding((ConstraintLayout) rootView, btnLoginOrRegister, ivLauncher,
          rclLauncher, tvServiceAndPrivacy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
