/*
 * Inflates or binds the item_rcv_search_result layout and exposes one ImageView and two TextViews
 * as final fields, alongside the ConstraintLayout root. Both inflate overloads delegate to bind.
 * Bind resolves the three ids in order and throws with the first missing id's resource name.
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

public final class ItemRcvSearchResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFace;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNick;

  /**
   * Private, so the only instances are those built by bind from views that were found.
   */
  private ItemRcvSearchResultBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFace,
      @NonNull TextView tvName, @NonNull TextView tvNick) {
    this.rootView = rootView;
    this.ivFace = ivFace;
    this.tvName = tvName;
    this.tvNick = tvNick;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so no container supplies layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the row root itself while letting a non-null parent define its layout
    // parameters.
    View root = inflater.inflate(R.layout.item_rcv_search_result, parent, false);
    // A null parent with a true flag throws a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvSearchResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // iv_face is checked first, then tv_name, then tv_nick. Whichever is missing first is the
      // one named.
      id = R.id.iv_face;
      ImageView ivFace = rootView.findViewById(id);
      if (ivFace == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_nick;
      TextView tvNick = rootView.findViewById(id);
      if (tvNick == null) {
        break missingId;
      }

      // The root is cast after the three lookups. A non-ConstraintLayout root throws
      // ClassCastException here.
      return new ItemRcvSearchResultBinding((ConstraintLayout) rootView, ivFace, tvName, tvNick);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
