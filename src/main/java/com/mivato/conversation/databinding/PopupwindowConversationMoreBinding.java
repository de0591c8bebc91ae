/*
 * Inflates the popupwindow_conversation_more layout and exposes its ConstraintLayout root and four
 * LinearLayout children, found by id, as final fields. Each inflate overload hands the new view to
 * bind. Bind looks up the children in a fixed order and either builds an instance through the
 * private constructor or throws with the resource name of the first id not found.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class PopupwindowConversationMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llAddDevice;

  @NonNull
  public final LinearLayout llAddFriend;

  @NonNull
  public final LinearLayout llCreateGroupChat;

  @NonNull
  public final LinearLayout llScan;

  /**
   * Only bind calls this, after checking every view against null.
   */
  private PopupwindowConversationMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llAddDevice, @NonNull LinearLayout llAddFriend,
      @NonNull LinearLayout llCreateGroupChat, @NonNull LinearLayout llScan) {
    this.rootView = rootView;
    this.llAddDevice = llAddDevice;
    this.llAddFriend = llAddFriend;
    this.llCreateGroupChat = llCreateGroupChat;
    this.llScan = llScan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupwindowConversationMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupwindowConversationMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies LayoutParams here and is added to separately below; it
    // must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.popupwindow_conversation_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupwindowConversationMoreBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error below.
    int id;
    missingId: {
      // A missing ll_add_device is reported even if later ids are also missing, since checks stop
      // at the first null.
      id = R.id.ll_add_device;
      LinearLayout llAddDevice = rootView.findViewById(id);
      if (llAddDevice == null) {
        break missingId;
      }

      id = R.id.ll_add_friend;
      LinearLayout llAddFriend = rootView.findViewById(id);
      if (llAddFriend == null) {
        break missingId;
      }

      id = R.id.ll_create_group_chat;
      LinearLayout llCreateGroupChat = rootView.findViewById(id);
      if (llCreateGroupChat == null) {
        break missingId;
      }

      id = R.id.ll_scan;
      LinearLayout llScan = rootView.findViewById(id);
      if (llScan == null) {
        break missingId;
      }

      // Casting requires the bound view's top element to be a ConstraintLayout.
      return new PopupwindowConversationMoreBinding((ConstraintLayout) rootView, llAddDevice,
          llAddFriend, llCreateGroupChat, llScan);
    }
    // Uses the id left by the last assignment before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
