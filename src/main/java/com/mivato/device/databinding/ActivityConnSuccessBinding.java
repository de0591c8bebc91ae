/*
 * Attaches typed fields to the views of the activity_conn_success layout. inflate turns the layout
 * into views and always finishes in bind. bind finds a button, a frame, an image and two text
 * views beneath the root and throws on the first one missing; otherwise it wraps them with the
 * root.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;

public final class ActivityConnSuccessBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final FrameLayout flDeviceIcon;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvPhoneTip;

  private ActivityConnSuccessBinding(@NonNull RelativeLayout rootView, @NonNull Button btnConfirm,
      @NonNull FrameLayout flDeviceIcon, @NonNull ImageView ivDeviceIcon,
      @NonNull TextView tvDeviceName, @NonNull TextView tvPhoneTip) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.flDeviceIcon = flDeviceIcon;
    this.ivDeviceIcon = ivDeviceIcon;
    this.tvDeviceName = tvDeviceName;
    this.tvPhoneTip = tvPhoneTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for an inflation with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's root, which is the view bind must
    // receive.
    View root = inflater.inflate(R.layout.activity_conn_success, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so it must be given when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnSuccessBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.fl_device_icon;
      // Each id is searched through the whole subtree of rootView, so bind does not check whether
      // iv_device_icon sits inside this frame.
      FrameLayout flDeviceIcon = rootView.findViewById(id);
      if (flDeviceIcon == null) {
        break missingId;
      }

      id = R.id.iv_device_icon;
      ImageView ivDeviceIcon = rootView.findViewById(id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_phone_tip;
      TextView tvPhoneTip = rootView.findViewById(id);
      if (tvPhoneTip == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root class throws
      // ClassCastException here.
      return new ActivityConnSuccessBinding((RelativeLayout) rootView, btnConfirm, flDeviceIcon,
          ivDeviceIcon, tvDeviceName, tvPhoneTip);
    }
    // id still holds the id that failed and is turned into its resource name. For example, it
    // names tv_phone_tip when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
