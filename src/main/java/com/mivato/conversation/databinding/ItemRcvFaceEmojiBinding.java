/*
 * Binds a layout whose root is itself the only bound view, an ImageView, so bind looks nothing up
 * by id and just casts the root.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class ItemRcvFaceEmojiBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * The same object as rootView; bind fills both from the one root.
   */
  @NonNull
  public final ImageView ivFaceEmoji;

  private ItemRcvFaceEmojiBinding(@NonNull ImageView rootView, @NonNull ImageView ivFaceEmoji) {
    this.rootView = rootView;
    this.ivFaceEmoji = ivFaceEmoji;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvFaceEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static ItemRcvFaceEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rcv_face_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvFaceEmojiBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would yield a binding with
    // null fields; it fails at once with the message rootView instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageView throws ClassCastException here.
    ImageView ivFaceEmoji = (ImageView) rootView;

    return new ItemRcvFaceEmojiBinding((ImageView) rootView, ivFaceEmoji);
  }
}
