/*
 * Wraps the activity_conn_device layout, whose root is a LinearLayout, along with its button,
 * title bar and two text views. inflate builds the tree and passes the root to bind. bind looks
 * the four views up by id and returns a binding only if all exist; otherwise it throws, naming the
 * first absent id.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityConnDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConnDevice;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvConnotConnDeviceWifi;

  @NonNull
  public final TextView tvGuideDesc2;

  /**
   * Private, so bind is the only way to get an instance, and it arrives with all fields filled.
   */
  private ActivityConnDeviceBinding(@NonNull LinearLayout rootView, @NonNull Button btnConnDevice,
      @NonNull TitleBar titleBar, @NonNull TextView tvConnotConnDeviceWifi,
      @NonNull TextView tvGuideDesc2) {
    this.rootView = rootView;
    this.btnConnDevice = btnConnDevice;
    this.titleBar = titleBar;
    this.tvConnotConnDeviceWifi = tvConnotConnDeviceWifi;
    this.tvGuideDesc2 = tvGuideDesc2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false only supplies layout params. With true, a null
   * parent makes parent.addView throw NullPointerException.
   */
  @NonNull
  public static ActivityConnDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_conn_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnDeviceBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = R.id.btn_conn_device;
      Button btnConnDevice = rootView.findViewById(id);
      if (btnConnDevice == null) {
        break missingId;
      }

      // title_bar is looked up here and in ActivityConnGuideBinding. Each search runs only within
      // the root passed to that bind.
      id = R.id.title_bar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_connot_conn_device_wifi;
      TextView tvConnotConnDeviceWifi = rootView.findViewById(id);
      if (tvConnotConnDeviceWifi == null) {
        break missingId;
      }

      id = R.id.tv_guide_desc2;
      TextView tvGuideDesc2 = rootView.findViewById(id);
      if (tvGuideDesc2 == null) {
        break missingId;
      }

      // Unlike the ConstraintLayout-rooted bindings, this cast needs a LinearLayout root. getRoot
      // returns the same object with that type.
      return new ActivityConnDeviceBinding((LinearLayout) rootView, btnConnDevice, titleBar,
          tvConnotConnDeviceWifi, tvGuideDesc2);
    }
    // Reached only through a break, so id holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
