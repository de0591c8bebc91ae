/*
 * Binds the item_black_list layout, a RelativeLayout holding one ImageView and one TextView, so
 * the views can be reached without repeated findViewById calls. inflate(inflater, parent, false)
 * gives the root layout params from parent without adding it. bind then finds both children by id,
 * or throws naming the one that is absent.
 */
package com.mivato.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.me.R;

public final class ItemBlackListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBlackImg;

  @NonNull
  public final TextView tvBlackName;

  private ItemBlackListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBlackImg,
      @NonNull TextView tvBlackName) {
    this.rootView = rootView;
    this.ivBlackImg = ivBlackImg;
    this.tvBlackName = tvBlackName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBlackListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBlackListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the real parent with attach false lets the root's width and height be
    // resolved for that parent type, while leaving attachment to the caller.
    View root = inflater.inflate(R.layout.item_black_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBlackListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // iv_black_img is checked before tv_black_name, so if both are absent only iv_black_img is
    // named.
    missingId: {
      id = R.id.iv_black_img;
      ImageView ivBlackImg = rootView.findViewById(id);
      if (ivBlackImg == null) {
        break missingId;
      }

      id = R.id.tv_black_name;
      TextView tvBlackName = rootView.findViewById(id);
      if (tvBlackName == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout; a root of a different class throws here.
      return new ItemBlackListBinding((RelativeLayout) rootView, ivBlackImg, tvBlackName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
