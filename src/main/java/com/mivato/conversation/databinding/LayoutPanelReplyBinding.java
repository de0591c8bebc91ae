/*
 * Binds the reply panel, which holds a close icon, a picture and a text line. inflate creates the
 * tree and passes it to bind. bind looks up the three children, throws naming the first one
 * absent, and otherwise returns a holder whose llPanelReply field is the root LinearLayout itself.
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

public final class LayoutPanelReplyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivReplyClose;

  @NonNull
  public final ImageView ivReplyPicture;

  @NonNull
  public final LinearLayout llPanelReply;

  @NonNull
  public final TextView tvReplyText;

  /**
   * Only bind calls this, once all three children are non-null.
   */
  private LayoutPanelReplyBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivReplyClose,
      @NonNull ImageView ivReplyPicture, @NonNull LinearLayout llPanelReply,
      @NonNull TextView tvReplyText) {
    this.rootView = rootView;
    this.ivReplyClose = ivReplyClose;
    this.ivReplyPicture = ivReplyPicture;
    this.llPanelReply = llPanelReply;
    this.tvReplyText = tvReplyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPanelReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPanelReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the parent's layout params on the root. The manual
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_panel_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPanelReplyBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id pointing at the view that was not
    // found.
    missingId: {
      id = R.id.iv_reply_close;
      ImageView ivReplyClose = rootView.findViewById(id);
      if (ivReplyClose == null) {
        break missingId;
      }

      id = R.id.iv_reply_picture;
      ImageView ivReplyPicture = rootView.findViewById(id);
      if (ivReplyPicture == null) {
        break missingId;
      }

      // The root is this panel, so it is cast instead of searched. The cast throws
      // ClassCastException unless the root is a LinearLayout.
      LinearLayout llPanelReply = (LinearLayout) rootView;

      id = R.id.tv_reply_text;
      TextView tvReplyText = rootView.findViewById(id);
      if (tvReplyText == null) {
        break missingId;
      }

      return new LayoutPanelReplyBinding((LinearLayout) rootView, ivReplyClose, ivReplyPicture,
          llPanelReply, tvReplyText);
    }
    // This is reached only after a break. getResourceName supplies the readable name, for example
    // one ending in id/tv_reply_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
