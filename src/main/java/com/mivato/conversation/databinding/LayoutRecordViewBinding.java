/*
 * Binds a recording layout that is added straight into a caller's container. inflate puts the
 * layout's children into the given parent and then binds the parent, so getRoot returns that
 * parent rather than a new view. bind only requires the four ids to be found somewhere under the
 * root, and it never casts the root.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class LayoutRecordViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final CardView btnRecord;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final TextView tvTip;

  private LayoutRecordViewBinding(@NonNull View rootView, @NonNull ImageView btnDelete,
      @NonNull CardView btnRecord, @NonNull ImageView ivRecord, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnRecord = btnRecord;
    this.ivRecord = ivRecord;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecordViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The non-null annotation is not enforced at run time, so this check rejects a null parent
    // before it can reach inflate or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent, so its views become part of parent's
    // tree and the return value is not needed.
    inflater.inflate(R.layout.layout_record_view, parent);
    // The parent is bound as the root. That is why the only inflate overload requires a parent.
    return bind(parent);
  }

  @NonNull
  public static LayoutRecordViewBinding bind(@NonNull View rootView) {
    int id;
    // id is stored before each lookup, so a break leaves it naming the view that was not found.
    missingId: {
      id = R.id.btn_delete;
      ImageView btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_record;
      CardView btnRecord = rootView.findViewById(id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.iv_record;
      ImageView ivRecord = rootView.findViewById(id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      // rootView is kept as given, so a root of any View type is accepted.
      return new LayoutRecordViewBinding(rootView, btnDelete, btnRecord, ivRecord, tvTip);
    }
    // Only a break reaches this line. A failed tv_tip lookup gives a message ending in id/tv_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
