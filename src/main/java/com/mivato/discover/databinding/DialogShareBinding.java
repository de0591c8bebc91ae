/*
 * Binds the share dialog's layout: a ConstraintLayout holding two icon-and-label pairs, for
 * contact and native, plus a cancel label. inflate creates the tree and hands it to bind, which
 * looks up the five children by id and throws a NullPointerException naming the first one absent.
 * getRoot returns the ConstraintLayout to be placed in the dialog.
 */
package com.mivato.discover.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.discover.R;

public final class DialogShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivContact;

  @NonNull
  public final ImageView ivNative;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContact;

  @NonNull
  public final TextView tvNative;

  private DialogShareBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivContact,
      @NonNull ImageView ivNative, @NonNull TextView tvCancel, @NonNull TextView tvContact,
      @NonNull TextView tvNative) {
    this.rootView = rootView;
    this.ivContact = ivContact;
    this.ivNative = ivNative;
    this.tvCancel = tvCancel;
    this.tvContact = tvContact;
    this.tvNative = tvNative;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the returned view as the dialog's own root. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups stop at the first miss. For example, if tv_contact is absent, tv_native is never
    // searched and tv_contact is the name reported.
    missingId: {
      id = R.id.iv_contact;
      ImageView ivContact = rootView.findViewById(id);
      if (ivContact == null) {
        break missingId;
      }

      id = R.id.iv_native;
      ImageView ivNative = rootView.findViewById(id);
      if (ivNative == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_contact;
      TextView tvContact = rootView.findViewById(id);
      if (tvContact == null) {
        break missingId;
      }

      id = R.id.tv_native;
      TextView tvNative = rootView.findViewById(id);
      if (tvNative == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new DialogShareBinding((ConstraintLayout) rootView, ivContact, ivNative, tvCancel,
          tvContact, tvNative);
    }
    // Converting the id to its resource name makes the exception readable. This happens only on
    // the failure path, so a successful bind does no resource-name lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
