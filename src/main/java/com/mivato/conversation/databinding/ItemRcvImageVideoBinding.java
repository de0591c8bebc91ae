/*
 * Binds a ConstraintLayout-rooted item with two images, two texts and one plain view: inflate
 * creates the layout and calls bind, which finds the five children by id in order and builds the
 * instance. The first id that finds nothing raises NullPointerException naming it.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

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
   * Typed as plain View, so any view class under view_shade passes the lookup without a cast
   * failure.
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

  /**
   * Inflates unattached and adds the root by hand only on request; attaching needs a non-null
   * parent.
   */
  @NonNull
  public static ItemRcvImageVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rcv_image_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvImageVideoBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks out with id naming the view just searched for, so the lookup order
    // decides which id is reported.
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

      // The root is cast only here, after all five lookups succeed; a non-ConstraintLayout root
      // with every child present throws ClassCastException at this point.
      return new ItemRcvImageVideoBinding((ConstraintLayout) rootView, ivPickPicture, ivSelectOrder,
          tvDuration, tvSelectOrder, viewShade);
    }
    // Example: if iv_pick_picture is missing, bind stops at the first lookup, the message names
    // iv_pick_picture, and the other four ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
