/*
 * Inflates the popupwindow_conversation_long_press layout and keeps its FrameLayout root and five
 * child views, found by id, as final fields so callers use them directly. Both inflate overloads
 * end in bind, which is the only caller of the private constructor. An instance therefore exists
 * only once every child view has been found; otherwise bind throws, naming the first missing id.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class PopupwindowConversationLongPressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View doNotDisturbDividerLine;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDoNotDisturb;

  @NonNull
  public final TextView tvMarkUnread;

  @NonNull
  public final TextView tvTop;

  /**
   * Private so that bind is the only way in; each argument has already been null-checked there.
   */
  private PopupwindowConversationLongPressBinding(@NonNull FrameLayout rootView,
      @NonNull View doNotDisturbDividerLine, @NonNull TextView tvDelete,
      @NonNull TextView tvDoNotDisturb, @NonNull TextView tvMarkUnread, @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.doNotDisturbDividerLine = doNotDisturbDividerLine;
    this.tvDelete = tvDelete;
    this.tvDoNotDisturb = tvDoNotDisturb;
    this.tvMarkUnread = tvMarkUnread;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupwindowConversationLongPressBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root gets no LayoutParams from a parent and the
    // view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupwindowConversationLongPressBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so it can supply LayoutParams, but attaching is left to the next step;
    // attachToParent true requires a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.popupwindow_conversation_long_press, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupwindowConversationLongPressBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the error names the
      // first one checked.
      id = R.id.do_not_disturb_divider_line;
      View doNotDisturbDividerLine = rootView.findViewById(id);
      if (doNotDisturbDividerLine == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = rootView.findViewById(id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_do_not_disturb;
      TextView tvDoNotDisturb = rootView.findViewById(id);
      if (tvDoNotDisturb == null) {
        break missingId;
      }

      id = R.id.tv_mark_unread;
      TextView tvMarkUnread = rootView.findViewById(id);
      if (tvMarkUnread == null) {
        break missingId;
      }

      id = R.id.tv_top;
      TextView tvTop = rootView.findViewById(id);
      if (tvTop == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout whose top view is another type throws
      // ClassCastException here.
      return new PopupwindowConversationLongPressBinding((FrameLayout) rootView,
          doNotDisturbDividerLine, tvDelete, tvDoNotDisturb, tvMarkUnread, tvTop);
    }
    // Reached only through a break, and the id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
