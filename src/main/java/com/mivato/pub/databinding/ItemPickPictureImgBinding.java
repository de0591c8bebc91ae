/*
 * Holds typed references to the five child views of the item_pick_picture_img layout under its
 * RelativeLayout root, so callers use fields instead of repeated lookups. Either inflate overload
 * builds the view tree and hands it to bind, which resolves each child by id and builds the
 * instance through the private constructor. bind can also be called directly on a tree inflated
 * elsewhere. The fields never change after construction, so one instance belongs to one inflated
 * tree.
 */
package com.mivato.pub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.pub.R;

public final class ItemPickPictureImgBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flItemPickPictureSelectOrder;

  @NonNull
  public final ImageView ivItemPickPictureImg;

  @NonNull
  public final TextView tvItemPickPictureSelectOrder;

  @NonNull
  public final TextView tvItemPickPictureVideoDuration;

  @NonNull
  public final View vItemPickPictureShade;

  private ItemPickPictureImgBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flItemPickPictureSelectOrder, @NonNull ImageView ivItemPickPictureImg,
      @NonNull TextView tvItemPickPictureSelectOrder,
      @NonNull TextView tvItemPickPictureVideoDuration, @NonNull View vItemPickPictureShade) {
    this.rootView = rootView;
    this.flItemPickPictureSelectOrder = flItemPickPictureSelectOrder;
    this.ivItemPickPictureImg = ivItemPickPictureImg;
    this.tvItemPickPictureSelectOrder = tvItemPickPictureSelectOrder;
    this.tvItemPickPictureVideoDuration = tvItemPickPictureVideoDuration;
    this.vItemPickPictureShade = vItemPickPictureShade;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickPictureImgBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickPictureImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from the parent's type without adding it. Attaching happens on the next lines when asked,
    // and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_pick_picture_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickPictureImgBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported by name if that view is missing.
    int id;
    // Views are looked up in this order, and the first one findViewById cannot find in the root or
    // its descendants ends the block. For example, if the select order frame exists but the image
    // is missing, id still holds R.id.iv_item_pick_picture_img and that name goes into the
    // exception.
    missingId: {
      id = R.id.fl_item_pick_picture_select_order;
      FrameLayout flItemPickPictureSelectOrder = rootView.findViewById(id);
      if (flItemPickPictureSelectOrder == null) {
        break missingId;
      }

      id = R.id.iv_item_pick_picture_img;
      ImageView ivItemPickPictureImg = rootView.findViewById(id);
      if (ivItemPickPictureImg == null) {
        break missingId;
      }

      id = R.id.tv_item_pick_picture_select_order;
      TextView tvItemPickPictureSelectOrder = rootView.findViewById(id);
      if (tvItemPickPictureSelectOrder == null) {
        break missingId;
      }

      id = R.id.tv_item_pick_picture_video_duration;
      TextView tvItemPickPictureVideoDuration = rootView.findViewById(id);
      if (tvItemPickPictureVideoDuration == null) {
        break missingId;
      }

      id = R.id.v_item_pick_picture_shade;
      View vItemPickPictureShade = rootView.findViewById(id);
      if (vItemPickPictureShade == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new ItemPickPictureImgBinding((RelativeLayout) rootView, flItemPickPictureSelectOrder,
          ivItemPickPictureImg, tvItemPickPictureSelectOrder, tvItemPickPictureVideoDuration,
          vItemPickPictureShade);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
