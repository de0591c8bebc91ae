/*
 * Binds the activity_blue_tooth_device_shown layout. inflate builds the tree and hands its root to
 * bind, which looks up a RecyclerView and a TitleBar by id and wraps them with the root. A missing
 * view makes bind throw with the absent id's resource name instead of returning a binding with a
 * null field.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivato.device.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityBlueToothDeviceShownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rcvDeviceContainer;

  @NonNull
  public final TitleBar tbTitle;

  private ActivityBlueToothDeviceShownBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rcvDeviceContainer, @NonNull TitleBar tbTitle) {
    this.rootView = rootView;
    this.rcvDeviceContainer = rcvDeviceContainer;
    this.tbTitle = tbTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlueToothDeviceShownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because the root is added by parent.addView
   * after inflation. The parent is still given to the inflater so the root's layout params come
   * from it.
   */
  @NonNull
  public static ActivityBlueToothDeviceShownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_blue_tooth_device_shown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlueToothDeviceShownBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id.
    int id;
    // If rcv_device_container is missing, id still holds its value when the block is left, and
    // tb_title is never searched.
    missingId: {
      id = R.id.rcv_device_container;
      RecyclerView rcvDeviceContainer = rootView.findViewById(id);
      if (rcvDeviceContainer == null) {
        break missingId;
      }

      id = R.id.tb_title;
      TitleBar tbTitle = rootView.findViewById(id);
      if (tbTitle == null) {
        break missingId;
      }

      // Needs the layout root to be a ConstraintLayout; otherwise this cast throws
      // ClassCastException.
      return new ActivityBlueToothDeviceShownBinding((ConstraintLayout) rootView, rcvDeviceContainer,
          tbTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
