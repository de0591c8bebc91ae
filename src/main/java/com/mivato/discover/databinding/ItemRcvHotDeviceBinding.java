/*
 * Binds item_rcv_hot_device, whose root is a RoundCornerLayout holding a device icon and a device
 * name. inflate inflates the layout and passes the root to bind. bind resolves both children by id
 * and throws a NullPointerException naming the first one it cannot find.
 */
package com.mivato.discover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.discover.R;

/**
 * item_rcv_hot_device
 */
public final class ItemRcvHotDeviceBinding implements ViewBinding {
  /**
   * Unlike the other item roots, this is the rounded container itself; getRoot returns it typed as
   * RoundCornerLayout.
   */
  @NonNull
  private final RoundCornerLayout rootView;

  @NonNull
  public final ImageView itemDeviceIcon;

  @NonNull
  public final TextView itemDeviceName;

  private ItemRcvHotDeviceBinding(@NonNull RoundCornerLayout rootView,
      @NonNull ImageView itemDeviceIcon, @NonNull TextView itemDeviceName) {
    this.rootView = rootView;
    this.itemDeviceIcon = itemDeviceIcon;
    this.itemDeviceName = itemDeviceName;
  }

  @Override
  @NonNull
  public RoundCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvHotDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvHotDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind gets the item root; attaching, if asked for, happens
    // on the next lines.
    View root = inflater.inflate(R.layout.item_rcv_hot_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvHotDeviceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If the icon is missing the name is never looked up, so only item_device_icon is reported.
    missingId: {
      id = R.id.item_device_icon;
      ImageView itemDeviceIcon = rootView.findViewById(id);
      if (itemDeviceIcon == null) {
        break missingId;
      }

      id = R.id.item_device_name;
      TextView itemDeviceName = rootView.findViewById(id);
      if (itemDeviceName == null) {
        break missingId;
      }

      // The cast to RoundCornerLayout throws ClassCastException for any other root class.
      return new ItemRcvHotDeviceBinding((RoundCornerLayout) rootView, itemDeviceIcon,
          itemDeviceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
