/*
 * Holds typed references into the activity_device_set layout: a delete button, a SwitchButton, an
 * image, six LinearLayout rows, a TitleBar and a text view, plus the root. Either inflate overload
 * creates the tree and routes it through bind. bind resolves all eleven ids in a fixed order under
 * the root. It either returns a binding or throws, naming the first id not found. Instances come
 * only from bind, and their fields are final.
 */
package com.mivato.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.SwitchButton;
import com.mivato.device.R;
import com.mivato.pub.view.widget.TitleBar;

public final class ActivityDeviceSetBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDeleteDevice;

  /**
   * bind casts the view with id cb_star to SwitchButton. The layout must use that class there, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final SwitchButton cbStar;

  @NonNull
  public final ImageView ivIsFirmwareUpgrade;

  @NonNull
  public final LinearLayout llAboutBrand;

  @NonNull
  public final LinearLayout llAboutDevice;

  @NonNull
  public final LinearLayout llDeviceName;

  @NonNull
  public final LinearLayout llFirmwareUpgrade;

  @NonNull
  public final LinearLayout llNetInfo;

  @NonNull
  public final LinearLayout llSetStar;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvDeviceType;

  /**
   * Stores the references without checking them; bind calls it only after every lookup has
   * returned non-null.
   */
  private ActivityDeviceSetBinding(@NonNull LinearLayout rootView, @NonNull Button btnDeleteDevice,
      @NonNull SwitchButton cbStar, @NonNull ImageView ivIsFirmwareUpgrade,
      @NonNull LinearLayout llAboutBrand, @NonNull LinearLayout llAboutDevice,
      @NonNull LinearLayout llDeviceName, @NonNull LinearLayout llFirmwareUpgrade,
      @NonNull LinearLayout llNetInfo, @NonNull LinearLayout llSetStar,
      @NonNull TitleBar titleBar, @NonNull TextView tvDeviceType) {
    this.rootView = rootView;
    this.btnDeleteDevice = btnDeleteDevice;
    this.cbStar = cbStar;
    this.ivIsFirmwareUpgrade = ivIsFirmwareUpgrade;
    this.llAboutBrand = llAboutBrand;
    this.llAboutDevice = llAboutDevice;
    this.llDeviceName = llDeviceName;
    this.llFirmwareUpgrade = llFirmwareUpgrade;
    this.llNetInfo = llNetInfo;
    this.llSetStar = llSetStar;
    this.titleBar = titleBar;
    this.tvDeviceType = tvDeviceType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root bind needs, not parent.
    View root = inflater.inflate(R.layout.activity_device_set, parent, false);
    if (attachToParent) {
      // parent must be non-null here when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSetBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run in the order of the fields, and a break leaves id on the first miss. With
    // ll_device_name and tv_device_type both absent, the message names ll_device_name.
    missingId: {
      id = R.id.btn_delete_device;
      Button btnDeleteDevice = rootView.findViewById(id);
      if (btnDeleteDevice == null) {
        break missingId;
      }

      id = R.id.cb_star;
      SwitchButton cbStar = rootView.findViewById(id);
      if (cbStar == null) {
        break missingId;
      }

      id = R.id.iv_is_firmware_upgrade;
      ImageView ivIsFirmwareUpgrade = rootView.findViewById(id);
      if (ivIsFirmwareUpgrade == null) {
        break missingId;
      }

      id = R.id.ll_about_brand;
      LinearLayout llAboutBrand = rootView.findViewById(id);
      if (llAboutBrand == null) {
        break missingId;
      }

      id = R.id.ll_about_device;
      LinearLayout llAboutDevice = rootView.findViewById(id);
      if (llAboutDevice == null) {
        break missingId;
      }

      id = R.id.ll_device_name;
      LinearLayout llDeviceName = rootView.findViewById(id);
      if (llDeviceName == null) {
        break missingId;
      }

      id = R.id.ll_firmware_upgrade;
      LinearLayout llFirmwareUpgrade = rootView.findViewById(id);
      if (llFirmwareUpgrade == null) {
        break missingId;
      }

      id = R.id.ll_net_info;
      LinearLayout llNetInfo = rootView.findViewById(id);
      if (llNetInfo == null) {
        break missingId;
      }

      id = R.id.ll_set_star;
      LinearLayout llSetStar = rootView.findViewById(id);
      if (llSetStar == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // findViewById searches only rootView and its descendants. A title_bar in another layout
      // outside this tree is never returned here.
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_device_type;
      TextView tvDeviceType = rootView.findViewById(id);
      if (tvDeviceType == null) {
        break missingId;
      }

      // Reached only when all eleven views were found; the root must itself be a LinearLayout, or
      // the cast throws.
      return new ActivityDeviceSetBinding((LinearLayout) rootView, btnDeleteDevice, cbStar,
          ivIsFirmwareUpgrade, llAboutBrand, llAboutDevice, llDeviceName, llFirmwareUpgrade,
          llNetInfo, llSetStar, titleBar, tvDeviceType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
