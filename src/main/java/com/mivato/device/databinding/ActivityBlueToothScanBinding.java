/*
 * Gives typed access to the eight views of the activity_blue_tooth_scan layout. inflate creates
 * the tree from that layout and passes the root to bind. bind fetches each view by id in a fixed
 * order and only then calls the private constructor, so a built binding has no null fields. The
 * first id with no view stops the lookups and is named in the exception message.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityBlueToothScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConnDevice;

  @NonNull
  public final ImageView ivAddDeviceAnimRotate;

  /**
   * Typed as TitleBar. bind assigns the view found under iv_add_device_close to this type, so the
   * layout must put a TitleBar there, or the assignment throws ClassCastException.
   */
  @NonNull
  public final TitleBar ivAddDeviceClose;

  @NonNull
  public final ImageView ivAddDeviceIcon;

  @NonNull
  public final AppCompatImageView ivNoNetSrc;

  @NonNull
  public final TextView tvAddDeviceTip;

  @NonNull
  public final AppCompatTextView tvNoNetSrc;

  @NonNull
  public final AppCompatTextView tvStartApConnect;

  /**
   * Only bind calls this, and only after every argument has passed its null check.
   */
  private ActivityBlueToothScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConnDevice, @NonNull ImageView ivAddDeviceAnimRotate,
      @NonNull TitleBar ivAddDeviceClose, @NonNull ImageView ivAddDeviceIcon,
      @NonNull AppCompatImageView ivNoNetSrc, @NonNull TextView tvAddDeviceTip,
      @NonNull AppCompatTextView tvNoNetSrc, @NonNull AppCompatTextView tvStartApConnect) {
    this.rootView = rootView;
    this.btnConnDevice = btnConnDevice;
    this.ivAddDeviceAnimRotate = ivAddDeviceAnimRotate;
    this.ivAddDeviceClose = ivAddDeviceClose;
    this.ivAddDeviceIcon = ivAddDeviceIcon;
    this.ivNoNetSrc = ivNoNetSrc;
    this.tvAddDeviceTip = tvAddDeviceTip;
    this.tvNoNetSrc = tvNoNetSrc;
    this.tvStartApConnect = tvStartApConnect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlueToothScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null for the addView call. The parent is passed
   * to the inflater in either case so the root's layout params are generated from it.
   */
  @NonNull
  public static ActivityBlueToothScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_blue_tooth_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlueToothScanBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      // btn_conn_device is also looked up in ActivityConnDeviceBinding. Each bind searches only
      // the root it is given, so the same id name in two layouts never mixes their views.
      id = R.id.btn_conn_device;
      Button btnConnDevice = rootView.findViewById(id);
      if (btnConnDevice == null) {
        break missingId;
      }

      id = R.id.iv_add_device_anim_rotate;
      ImageView ivAddDeviceAnimRotate = rootView.findViewById(id);
      if (ivAddDeviceAnimRotate == null) {
        break missingId;
      }

      // The cast to TitleBar happens at this assignment. A view of another type under this id
      // throws here, before the null check.
      id = R.id.iv_add_device_close;
      TitleBar ivAddDeviceClose = rootView.findViewById(id);
      if (ivAddDeviceClose == null) {
        break missingId;
      }

      id = R.id.iv_add_device_icon;
      ImageView ivAddDeviceIcon = rootView.findViewById(id);
      if (ivAddDeviceIcon == null) {
        break missingId;
      }

      id = R.id.iv_no_net_src;
      AppCompatImageView ivNoNetSrc = rootView.findViewById(id);
      if (ivNoNetSrc == null) {
        break missingId;
      }

      id = R.id.tv_add_device_tip;
      TextView tvAddDeviceTip = rootView.findViewById(id);
      if (tvAddDeviceTip == null) {
        break missingId;
      }

      id = R.id.tv_no_net_src;
      AppCompatTextView tvNoNetSrc = rootView.findViewById(id);
      if (tvNoNetSrc == null) {
        break missingId;
      }

      id = R.id.tv_start_ap_connect;
      AppCompatTextView tvStartApConnect = rootView.findViewById(id);
      if (tvStartApConnect == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; getRoot hands back this same object with that type.
      return new ActivityBlueToothScanBinding((ConstraintLayout) rootView, btnConnDevice,
          ivAddDeviceAnimRotate, ivAddDeviceClose, ivAddDeviceIcon, ivNoNetSrc, tvAddDeviceTip,
          tvNoNetSrc, tvStartApConnect);
    }
    // For example, if only tv_start_ap_connect is absent, the seven earlier lookups succeed and
    // the message names tv_start_ap_connect.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
