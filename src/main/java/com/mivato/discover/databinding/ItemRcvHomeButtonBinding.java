/*
 * Binds item_rcv_home_button, pairing an ImageView and a TextView found under a LinearLayout root.
 * bind looks up the image first and the text second, and throws a NullPointerException naming
 * whichever is missing first. Because both inflate overloads go through bind, a binding never
 * holds a null child.
 */
package com.mivato.discover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.discover.R;

/**
 * item_rcv_home_button
 */
public final class ItemRcvHomeButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemHomeButton;

  @NonNull
  public final TextView tvItemHomeButton;

  private ItemRcvHomeButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemHomeButton, @NonNull TextView tvItemHomeButton) {
    this.rootView = rootView;
    this.ivItemHomeButton = ivItemHomeButton;
    this.tvItemHomeButton = tvItemHomeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvHomeButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvHomeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets its layout params apply to the root while the return
    // value stays the inflated root.
    View root = inflater.inflate(R.layout.item_rcv_home_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvHomeButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A break leaves id on the image id or the text id, whichever lookup returned null first.
    missingId: {
      id = R.id.iv_item_home_button;
      ImageView ivItemHomeButton = rootView.findViewById(id);
      if (ivItemHomeButton == null) {
        break missingId;
      }

      id = R.id.tv_item_home_button;
      TextView tvItemHomeButton = rootView.findViewById(id);
      if (tvItemHomeButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other class throws ClassCastException here.
      return new ItemRcvHomeButtonBinding((LinearLayout) rootView, ivItemHomeButton,
          tvItemHomeButton);
    }
    // The exception carries the resource name, not the raw int, so the failing id is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
