/*
 * Builds or wraps the item_rcv_msg_from_msg_voice layout and keeps typed references to its eight
 * child views. Both inflate overloads end in bind, which is the only place an instance is made.
 * bind throws at the first id it cannot find, so no returned binding has a null field. The view
 * handed to bind must itself be a ConstraintLayout.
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

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.conversation.R;

public final class ItemRcvMsgFromMsgVoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHeadImg;

  @NonNull
  public final View ivUnread;

  @NonNull
  public final ImageView ivVoiceFrom;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RoundCornerLayout rclHeadImg;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVoiceTime;

  private ItemRcvMsgFromMsgVoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivHeadImg, @NonNull View ivUnread, @NonNull ImageView ivVoiceFrom,
      @NonNull LinearLayout llContent, @NonNull RoundCornerLayout rclHeadImg,
      @NonNull TextView tvNickname, @NonNull TextView tvTime, @NonNull TextView tvVoiceTime) {
    this.rootView = rootView;
    this.ivHeadImg = ivHeadImg;
    this.ivUnread = ivUnread;
    this.ivVoiceFrom = ivVoiceFrom;
    this.llContent = llContent;
    this.rclHeadImg = rclHeadImg;
    this.tvNickname = tvNickname;
    this.tvTime = tvTime;
    this.tvVoiceTime = tvVoiceTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvMsgFromMsgVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for, and the row is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvMsgFromMsgVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be made for it; attaching is left false here
    // and done on the next line when asked.
    View root = inflater.inflate(R.layout.item_rcv_msg_from_msg_voice, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvMsgFromMsgVoiceBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Any break jumps past the return to the throw below. Lookups run in this order, so when
    // several ids are missing only the earliest is reported, e.g. iv_head_img ahead of iv_unread.
    missingId: {
      id = R.id.iv_head_img;
      ImageView ivHeadImg = rootView.findViewById(id);
      if (ivHeadImg == null) {
        break missingId;
      }

      id = R.id.iv_unread;
      View ivUnread = rootView.findViewById(id);
      if (ivUnread == null) {
        break missingId;
      }

      id = R.id.iv_voice_from;
      ImageView ivVoiceFrom = rootView.findViewById(id);
      if (ivVoiceFrom == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rcl_head_img;
      RoundCornerLayout rclHeadImg = rootView.findViewById(id);
      if (rclHeadImg == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_voice_time;
      TextView tvVoiceTime = rootView.findViewById(id);
      if (tvVoiceTime == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new ItemRcvMsgFromMsgVoiceBinding((ConstraintLayout) rootView, ivHeadImg, ivUnread,
          ivVoiceFrom, llContent, rclHeadImg, tvNickname, tvTime, tvVoiceTime);
    }
    // Gives the id as package:type/name, so a missing tv_voice_time yields a message ending in
    // id/tv_voice_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
