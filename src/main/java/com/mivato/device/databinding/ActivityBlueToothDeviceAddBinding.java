/*
 * Holds typed references to the views of the activity_blue_tooth_device_add layout. Either inflate
 * overload builds the view tree from that layout and passes its root to bind. bind finds fifteen
 * views by id in a fixed order and hands them, with the root, to the private constructor. If any
 * id finds nothing, bind throws instead of returning a partly filled binding, so every public
 * field is non-null once an instance exists.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.mivato.device.view.widget.ArcSeekBar;

/**
 * Instances come only from bind, since the constructor is private. The fields are final and set
 * once, so a binding always points at the views it was built with.
 */
public final class ActivityBlueToothDeviceAddBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the passed view to ConstraintLayout, so
   * the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * findViewById's result is cast to this field's type at the assignment in bind, so a view of
   * another type under arcSeekBar throws ClassCastException there.
   */
  @NonNull
  public final ArcSeekBar arcSeekBar;

  @NonNull
  public final ImageView ivAddDeviceClose;

  @NonNull
  public final ImageView ivAddDeviceConnBuild;

  @NonNull
  public final ImageView ivAddDeviceConnBuildFinished;

  @NonNull
  public final ImageView ivAddDeviceConnDevice;

  @NonNull
  public final ImageView ivAddDeviceConnDeviceFinished;

  @NonNull
  public final ImageView ivAddDeviceConnNet;

  @NonNull
  public final ImageView ivAddDeviceConnNetFinished;

  @NonNull
  public final AppCompatImageView ivLoadingImage;

  @NonNull
  public final TextView tvAddDeviceConnBuild;

  @NonNull
  public final TextView tvAddDeviceConnDevice;

  @NonNull
  public final TextView tvAddDeviceConnNet;

  @NonNull
  public final AppCompatTextView tvAddDeviceConnTitle;

  @NonNull
  public final AppCompatTextView tvProgressText;

  @NonNull
  public final ViewAnimator vaNotice;

  /**
   * Stores each looked-up view in the field of the same name. bind passes the views in the order
   * of this signature, so adding a view means changing the fields, this signature and the call in
   * bind together.
   */
  private ActivityBlueToothDeviceAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull ArcSeekBar arcSeekBar, @NonNull ImageView ivAddDeviceClose,
      @NonNull ImageView ivAddDeviceConnBuild, @NonNull ImageView ivAddDeviceConnBuildFinished,
      @NonNull ImageView ivAddDeviceConnDevice, @NonNull ImageView ivAddDeviceConnDeviceFinished,
      @NonNull ImageView ivAddDeviceConnNet, @NonNull ImageView ivAddDeviceConnNetFinished,
      @NonNull AppCompatImageView ivLoadingImage, @NonNull TextView tvAddDeviceConnBuild,
      @NonNull TextView tvAddDeviceConnDevice, @NonNull TextView tvAddDeviceConnNet,
      @NonNull AppCompatTextView tvAddDeviceConnTitle,
      @NonNull AppCompatTextView tvProgressText, @NonNull ViewAnimator vaNotice) {
    this.rootView = rootView;
    this.arcSeekBar = arcSeekBar;
    this.ivAddDeviceClose = ivAddDeviceClose;
    this.ivAddDeviceConnBuild = ivAddDeviceConnBuild;
    this.ivAddDeviceConnBuildFinished = ivAddDeviceConnBuildFinished;
    this.ivAddDeviceConnDevice = ivAddDeviceConnDevice;
    this.ivAddDeviceConnDeviceFinished = ivAddDeviceConnDeviceFinished;
    this.ivAddDeviceConnNet = ivAddDeviceConnNet;
    this.ivAddDeviceConnNetFinished = ivAddDeviceConnNetFinished;
    this.ivLoadingImage = ivLoadingImage;
    this.tvAddDeviceConnBuild = tvAddDeviceConnBuild;
    this.tvAddDeviceConnDevice = tvAddDeviceConnDevice;
    this.tvAddDeviceConnNet = tvAddDeviceConnNet;
    this.tvAddDeviceConnTitle = tvAddDeviceConnTitle;
    this.tvProgressText = tvProgressText;
    this.vaNotice = vaNotice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root stays detached and gets no layout params from a parent.
   */
  @NonNull
  public static ActivityBlueToothDeviceAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to LayoutInflater even with attachment off, so the root's layout attributes
   * are resolved against it. attachToParent true needs a non-null parent, or parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityBlueToothDeviceAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_blue_tooth_device_add, parent, false);
    // Attaching after inflation keeps the returned root the inflated layout itself; inflating with
    // attachToRoot true would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each required view up under rootView, searching it and its descendants, and builds the
   * binding only when all are found. Lookups stop at the first missing id in the order below, so
   * when several are absent only the earliest is reported.
   */
  @NonNull
  public static ActivityBlueToothDeviceAddBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id.
    int id;
    // A break jumps past this block to the error path with id still set. The return at the block's
    // end is reached only when no break ran.
    missingId: {
      id = R.id.arcSeekBar;
      ArcSeekBar arcSeekBar = rootView.findViewById(id);
      if (arcSeekBar == null) {
        break missingId;
      }

      id = R.id.iv_add_device_close;
      ImageView ivAddDeviceClose = rootView.findViewById(id);
      if (ivAddDeviceClose == null) {
        break missingId;
      }

      id = R.id.iv_add_device_conn_build;
      ImageView ivAddDeviceConnBuild = rootView.findViewById(id);
      if (ivAddDeviceConnBuild == null) {
        break missingId;
      }

      id = R.id.iv_add_device_conn_build_finished;
      ImageView ivAddDeviceConnBuildFinished = rootView.findViewById(id);
      if (ivAddDeviceConnBuildFinished == null) {
        break missingId;
      }

      id = R.id.iv_add_device_conn_device;
      ImageView ivAddDeviceConnDevice = rootView.findViewById(id);
      if (ivAddDeviceConnDevice == null) {
        break missingId;
      }

      id = R.id.iv_add_device_conn_device_finished;
      ImageView ivAddDeviceConnDeviceFinished = rootView.findViewById(id);
      if (ivAddDeviceConnDeviceFinished == null) {
        break missingId;
      }

      id = R.id.iv_add_device_conn_net;
      ImageView ivAddDeviceConnNet = rootView.findViewById(id);
      if (ivAddDeviceConnNet == null) {
        break missingId;
      }

      id = R.id.iv_add_device_conn_net_finished;
      ImageView ivAddDeviceConnNetFinished = rootView.findViewById(id);
      if (ivAddDeviceConnNetFinished == null) {
        break missingId;
      }

      id = R.id.iv_loading_image;
      AppCompatImageView ivLoadingImage = rootView.findViewById(id);
      if (ivLoadingImage == null) {
        break missingId;
      }

      id = R.id.tv_add_device_conn_build;
      TextView tvAddDeviceConnBuild = rootView.findViewById(id);
      if (tvAddDeviceConnBuild == null) {
        break missingId;
      }

      id = R.id.tv_add_device_conn_device;
      TextView tvAddDeviceConnDevice = rootView.findViewById(id);
      if (tvAddDeviceConnDevice == null) {
        break missingId;
      }

      id = R.id.tv_add_device_conn_net;
      TextView tvAddDeviceConnNet = rootView.findViewById(id);
      if (tvAddDeviceConnNet == null) {
        break missingId;
      }

      id = R.id.tv_add_device_conn_title;
      AppCompatTextView tvAddDeviceConnTitle = rootView.findViewById(id);
      if (tvAddDeviceConnTitle == null) {
        break missingId;
      }

      id = R.id.tv_progress_text;
      AppCompatTextView tvProgressText = rootView.findViewById(id);
      if (tvProgressText == null) {
        break missingId;
      }

      id = R.id.va_notice;
      ViewAnimator vaNotice = rootView.findViewById(id);
      if (vaNotice == null) {
        break missingId;
      }

      // The cast requires rootView itself to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new ActivityBlueToothDeviceAddBinding((ConstraintLayout) rootView, arcSeekBar,
          ivAddDeviceClose, ivAddDeviceConnBuild, ivAddDeviceConnBuildFinished, ivAddDeviceConnDevice,
          ivAddDeviceConnDeviceFinished, ivAddDeviceConnNet, ivAddDeviceConnNetFinished,
          ivLoadingImage, tvAddDeviceConnBuild, tvAddDeviceConnDevice, tvAddDeviceConnNet,
          tvAddDeviceConnTitle, tvProgressText, vaNotice);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, a
    // missing iv_loading_image is reported with a name ending in id/iv_loading_image rather than
    // as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
