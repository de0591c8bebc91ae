/*
 * Holds the views of the item_rcv_image_video layout: two ImageViews, two TextViews and a plain
 * View under a ConstraintLayout root. inflate produces the root and passes it to bind. bind can
 * also be given a root that was inflated elsewhere. Each child is resolved by id in declaration
 * order, and the holder exists only if all five are found.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;

public final class ItemRcvImageVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPickPicture;

  @NonNull
  public final ImageView ivSelectOrder;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvSelectOrder;

  /**
   * Typed as plain View, so any view class carrying this id satisfies bind; callers needing a
   * subclass must cast it themselves.
   */
  @NonNull
  public final View viewShade;

  private ItemRcvImageVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPickPicture, @NonNull ImageView ivSelectOrder,
      @NonNull TextView tvDuration, @NonNull TextView tvSelectOrder, @NonNull View viewShade) {
    this.rootView = rootView;
    this.ivPickPicture = ivPickPicture;
    this.ivSelectOrder = ivSelectOrder;
    this.tvDuration = tvDuration;
    this.tvSelectOrder = tvSelectOrder;
    this.viewShade = viewShade;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvImageVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvImageVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated with attach false; the flag only decides whether addView runs
    // afterwards, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.item_rcv_image_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvImageVideoBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // With iv_pick_picture and iv_select_order found but tv_duration missing, control leaves the
    // block with id set to R.id.tv_duration and falls through to the throw below.
    missingId: {
      id = R.id.iv_pick_picture;
      ImageView ivPickPicture = rootView.findViewById(id);
      if (ivPickPicture == null) {
        break missingId;
      }

      id = R.id.iv_select_order;
      ImageView ivSelectOrder = rootView.findViewById(id);
      if (ivSelectOrder == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_select_order;
      TextView tvSelectOrder = rootView.findViewById(id);
      if (tvSelectOrder == null) {
        break missingId;
      }

      id = R.id.view_shade;
      View viewShade = rootView.findViewById(id);
      if (viewShade == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, reached only after all five non-null checks pass.
      return new ItemRcvImageVideoBinding((ConstraintLayout) rootView, ivPickPicture, ivSelectOrder,
          tvDuration, tvSelectOrder, viewShade);
    }
    // The name lookup runs against the root's resources. An id unknown there makes getResourceName
    // throw Resources.NotFoundException instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
