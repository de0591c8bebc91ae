/*
 * Binds the device list row: inflate creates the layout and hands it to bind, which casts the
 * root, looks up four children by id in order and builds an instance whose final fields hold them.
 * A lookup that finds nothing stops the build and raises NullPointerException naming the id that
 * was missing.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class ItemRcvDeviceListItemBinding implements ViewBinding {
  /**
   * rootView and clCommandListItem refer to the same ConstraintLayout, since bind uses the root
   * for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCommandListItem;

  @NonNull
  public final AppCompatImageView ivDeviceSrc;

  @NonNull
  public final AppCompatImageView ivItemDeviceListAvatar;

  @NonNull
  public final AppCompatTextView tvItemDeviceListName;

  @NonNull
  public final AppCompatTextView tvItemDeviceListStatus;

  private ItemRcvDeviceListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCommandListItem, @NonNull AppCompatImageView ivDeviceSrc,
      @NonNull AppCompatImageView ivItemDeviceListAvatar,
      @NonNull AppCompatTextView tvItemDeviceListName,
      @NonNull AppCompatTextView tvItemDeviceListStatus) {
    this.rootView = rootView;
    this.clCommandListItem = clCommandListItem;
    this.ivDeviceSrc = ivDeviceSrc;
    this.ivItemDeviceListAvatar = ivItemDeviceListAvatar;
    this.tvItemDeviceListName = tvItemDeviceListName;
    this.tvItemDeviceListStatus = tvItemDeviceListStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvDeviceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated unattached and added by hand only when attachToParent is true; that
   * case needs a non-null parent or addView throws NullPointerException.
   */
  @NonNull
  public static ItemRcvDeviceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rcv_device_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvDeviceListItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so on a break it names the view that was just not
    // found.
    missingId: {
      // A root of another type throws ClassCastException here, before any child lookup runs.
      ConstraintLayout clCommandListItem = (ConstraintLayout) rootView;

      // The view under this id must be an AppCompatImageView or a subclass; a plain ImageView
      // fails the implicit cast with ClassCastException.
      id = R.id.iv_device_src;
      AppCompatImageView ivDeviceSrc = rootView.findViewById(id);
      if (ivDeviceSrc == null) {
        break missingId;
      }

      id = R.id.iv_item_device_list_avatar;
      AppCompatImageView ivItemDeviceListAvatar = rootView.findViewById(id);
      if (ivItemDeviceListAvatar == null) {
        break missingId;
      }

      id = R.id.tv_item_device_list_name;
      AppCompatTextView tvItemDeviceListName = rootView.findViewById(id);
      if (tvItemDeviceListName == null) {
        break missingId;
      }

      id = R.id.tv_item_device_list_status;
      AppCompatTextView tvItemDeviceListStatus = rootView.findViewById(id);
      if (tvItemDeviceListStatus == null) {
        break missingId;
      }

      return new ItemRcvDeviceListItemBinding((ConstraintLayout) rootView, clCommandListItem,
          ivDeviceSrc, ivItemDeviceListAvatar, tvItemDeviceListName, tvItemDeviceListStatus);
    }
    // Example: if both image views are found but tv_item_device_list_name is not, the message
    // names tv_item_device_list_name and tv_item_device_list_status is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
