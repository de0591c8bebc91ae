/*
 * Binds a LinearLayout-rooted item holding one image and one text: inflate builds the layout and
 * passes it to bind, which finds both children by id and wraps them with the root. A missing child
 * raises NullPointerException naming its id.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class ItemRcvFaceCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFaceCustom;

  @NonNull
  public final TextView tvFaceCustom;

  private ItemRcvFaceCustomBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFaceCustom, @NonNull TextView tvFaceCustom) {
    this.rootView = rootView;
    this.ivFaceCustom = ivFaceCustom;
    this.tvFaceCustom = tvFaceCustom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvFaceCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is added to parent only when attachToParent is true, which then needs a non-null
   * parent.
   */
  @NonNull
  public static ItemRcvFaceCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rcv_face_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvFaceCustomBinding bind(@NonNull View rootView) {
    int id;
    // The image is looked up before the text, so when both are missing only iv_face_custom is
    // reported.
    missingId: {
      id = R.id.iv_face_custom;
      ImageView ivFaceCustom = rootView.findViewById(id);
      if (ivFaceCustom == null) {
        break missingId;
      }

      id = R.id.tv_face_custom;
      TextView tvFaceCustom = rootView.findViewById(id);
      if (tvFaceCustom == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed, so a root of another
      // type that still has both children throws ClassCastException here rather than at the start.
      return new ItemRcvFaceCustomBinding((LinearLayout) rootView, ivFaceCustom, tvFaceCustom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
