/*
 * Gives typed access to the activity_device_control_panel layout: a back frame, a progress bar, a
 * ShadowLayout, a container view and a MiniProgramView. inflate builds the views and passes the
 * root to bind. bind looks each id up in a fixed order and throws, naming the first absent one.
 * Otherwise it constructs the binding around a root that must be a LinearLayout. The private
 * constructor is reached only through bind.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.mivato.pub.view.widget.MiniProgramView;
import com.mivato.pub.view.widget.ShadowLayout;

public final class ActivityDeviceControlPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flDeviceControlPanelBack;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final ShadowLayout slDeviceControlPanelLoading;

  /**
   * Typed as plain View, so any class of view carrying this id is accepted without a type check.
   */
  @NonNull
  public final View vDeviceControlPanelContainer;

  @NonNull
  public final MiniProgramView wvDeviceControlPanelWebView;

  private ActivityDeviceControlPanelBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flDeviceControlPanelBack, @NonNull ProgressBar pbLoading,
      @NonNull ShadowLayout slDeviceControlPanelLoading,
      @NonNull View vDeviceControlPanelContainer,
      @NonNull MiniProgramView wvDeviceControlPanelWebView) {
    this.rootView = rootView;
    this.flDeviceControlPanelBack = flDeviceControlPanelBack;
    this.pbLoading = pbLoading;
    this.slDeviceControlPanelLoading = slDeviceControlPanelLoading;
    this.vDeviceControlPanelContainer = vDeviceControlPanelContainer;
    this.wvDeviceControlPanelWebView = wvDeviceControlPanelWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's own root comes back because attachToRoot is false; parent only supplies the
    // root's layout params.
    View root = inflater.inflate(R.layout.activity_device_control_panel, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceControlPanelBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fl_device_control_panel_back;
      // findViewById's generic result is cast to FrameLayout on assignment. A view with this id
      // but another class therefore throws ClassCastException instead of reaching the missing-id
      // path.
      FrameLayout flDeviceControlPanelBack = rootView.findViewById(id);
      if (flDeviceControlPanelBack == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.sl_device_control_panel_loading;
      ShadowLayout slDeviceControlPanelLoading = rootView.findViewById(id);
      if (slDeviceControlPanelLoading == null) {
        break missingId;
      }

      id = R.id.v_device_control_panel_container;
      View vDeviceControlPanelContainer = rootView.findViewById(id);
      if (vDeviceControlPanelContainer == null) {
        break missingId;
      }

      id = R.id.wv_device_control_panel_web_view;
      MiniProgramView wvDeviceControlPanelWebView = rootView.findViewById(id);
      if (wvDeviceControlPanelWebView == null) {
        break missingId;
      }

      // All five views were found here; the root must be a LinearLayout for the cast to pass.
      return new ActivityDeviceControlPanelBinding((LinearLayout) rootView,
          flDeviceControlPanelBack, pbLoading, slDeviceControlPanelLoading,
          vDeviceControlPanelContainer, wvDeviceControlPanelWebView);
    }
    // Builds the message from the full resource name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
