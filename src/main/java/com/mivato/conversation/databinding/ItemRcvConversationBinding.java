/*
 * Holds direct references to the views of one conversation row so callers avoid repeated lookups.
 * A caller either inflates the row through one of the two inflate methods or hands an already
 * inflated tree to bind. Both paths end in bind, which resolves each required child by id in a
 * fixed order and passes them all to the private constructor. The fields are final and set once,
 * so a binding stays tied to the one view tree it was built from.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.conversation.R;

public final class ItemRcvConversationBinding implements ViewBinding {
  /**
   * The top of the bound tree, returned by getRoot; bind stores this same object in
   * clItemConversation as well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clItemConversation;

  @NonNull
  public final ImageView ivDoNotDisturb;

  @NonNull
  public final ImageView ivDoNotDisturbUnreadCount;

  @NonNull
  public final ImageView ivHeadImg;

  @NonNull
  public final ImageView ivLastMsgStatus;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView tvLastMsgContent;

  @NonNull
  public final TextView tvMemberCount;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnreadCount;

  private ItemRcvConversationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clItemConversation, @NonNull ImageView ivDoNotDisturb,
      @NonNull ImageView ivDoNotDisturbUnreadCount, @NonNull ImageView ivHeadImg,
      @NonNull ImageView ivLastMsgStatus, @NonNull LinearLayout llTitle,
      @NonNull TextView tvLastMsgContent, @NonNull TextView tvMemberCount, @NonNull TextView tvTime,
      @NonNull TextView tvTitle, @NonNull TextView tvUnreadCount) {
    this.rootView = rootView;
    this.clItemConversation = clItemConversation;
    this.ivDoNotDisturb = ivDoNotDisturb;
    this.ivDoNotDisturbUnreadCount = ivDoNotDisturbUnreadCount;
    this.ivHeadImg = ivHeadImg;
    this.ivLastMsgStatus = ivLastMsgStatus;
    this.llTitle = llTitle;
    this.tvLastMsgContent = tvLastMsgContent;
    this.tvMemberCount = tvMemberCount;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvUnreadCount = tvUnreadCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the row gets no layout params from a container and is left
   * unattached.
   */
  @NonNull
  public static ItemRcvConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false even when the caller asked to attach, then adds the root
   * itself; the parent still lets the inflater build layout params for the root. Passing true with
   * a null parent fails with NullPointerException at addView.
   */
  @NonNull
  public static ItemRcvConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rcv_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvConversationBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out while id still holds the id that was not found,
    // so the code after the block can name it. Lookups run in the order written, so only the first
    // missing view is reported.
    missingId: {
      // The root itself serves as clItemConversation rather than a looked-up child; a root that is
      // not a ConstraintLayout throws ClassCastException here, before any id is checked.
      ConstraintLayout clItemConversation = (ConstraintLayout) rootView;

      id = R.id.iv_do_not_disturb;
      // findViewById searches the root and its descendants; a view found under the id but of
      // another type fails the implicit cast with ClassCastException instead of reaching the null
      // check.
      ImageView ivDoNotDisturb = rootView.findViewById(id);
      if (ivDoNotDisturb == null) {
        break missingId;
      }

      id = R.id.iv_do_not_disturb_unread_count;
      ImageView ivDoNotDisturbUnreadCount = rootView.findViewById(id);
      if (ivDoNotDisturbUnreadCount == null) {
        break missingId;
      }

      id = R.id.iv_head_img;
      ImageView ivHeadImg = rootView.findViewById(id);
      if (ivHeadImg == null) {
        break missingId;
      }

      id = R.id.iv_last_msg_status;
      ImageView ivLastMsgStatus = rootView.findViewById(id);
      if (ivLastMsgStatus == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.tv_last_msg_content;
      TextView tvLastMsgContent = rootView.findViewById(id);
      if (tvLastMsgContent == null) {
        break missingId;
      }

      id = R.id.tv_member_count;
      TextView tvMemberCount = rootView.findViewById(id);
      if (tvMemberCount == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_unread_count;
      TextView tvUnreadCount = rootView.findViewById(id);
      if (tvUnreadCount == null) {
        break missingId;
      }

      return new ItemRcvConversationBinding((ConstraintLayout) rootView, clItemConversation,
          ivDoNotDisturb, ivDoNotDisturbUnreadCount, ivHeadImg, ivLastMsgStatus, llTitle,
          tvLastMsgContent, tvMemberCount, tvTime, tvTitle, tvUnreadCount);
    }
    // Example: if every view up to iv_head_img is found but iv_last_msg_status is not, id equals
    // R.id.iv_last_msg_status here and the message ends with that id's full package:id/entry
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
