/*
 * Inflates or binds the item_rcv_msg_to_msg_video layout and keeps ten child views as final typed
 * fields, with the ConstraintLayout root behind getRoot. Inflation always ends in bind. Bind
 * checks each id in sequence and, only if all ten resolve, casts the root and calls the private
 * constructor. A missing id ends the attempt with a NullPointerException that carries the resource
 * name.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.conversation.R;

public final class ItemRcvMsgToMsgVideoBinding implements ViewBinding {
  /**
   * The root is never looked up by id. It is whatever view bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHeadImg;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivSendMessageFailure;

  @NonNull
  public final ProgressBar pbSending;

  @NonNull
  public final RoundCornerLayout rclContent;

  @NonNull
  public final RoundCornerLayout rclHeadImg;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTime;

  /**
   * Reachable only from bind, so every argument has already passed its null check.
   */
  private ItemRcvMsgToMsgVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivHeadImg, @NonNull ImageView ivImg, @NonNull ImageView ivPlay,
      @NonNull ImageView ivSendMessageFailure, @NonNull ProgressBar pbSending,
      @NonNull RoundCornerLayout rclContent, @NonNull RoundCornerLayout rclHeadImg,
      @NonNull TextView tvDuration, @NonNull TextView tvNickname, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivHeadImg = ivHeadImg;
    this.ivImg = ivImg;
    this.ivPlay = ivPlay;
    this.ivSendMessageFailure = ivSendMessageFailure;
    this.pbSending = pbSending;
    this.rclContent = rclContent;
    this.rclHeadImg = rclHeadImg;
    this.tvDuration = tvDuration;
    this.tvNickname = tvNickname;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvMsgToMsgVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvMsgToMsgVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate hands back the video item's own root, not the parent. A
    // non-null parent still shapes its layout parameters.
    View root = inflater.inflate(R.layout.item_rcv_msg_to_msg_video, parent, false);
    // Adding to the parent is a separate step. It throws a NullPointerException if the flag is
    // true and the parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvMsgToMsgVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The ids are walked alphabetically, from iv_head_img to tv_time. The first missing one
      // stops the walk and leaves its value in id.
      id = R.id.iv_head_img;
      ImageView ivHeadImg = rootView.findViewById(id);
      if (ivHeadImg == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = rootView.findViewById(id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = rootView.findViewById(id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_send_message_failure;
      ImageView ivSendMessageFailure = rootView.findViewById(id);
      if (ivSendMessageFailure == null) {
        break missingId;
      }

      id = R.id.pb_sending;
      ProgressBar pbSending = rootView.findViewById(id);
      if (pbSending == null) {
        break missingId;
      }

      id = R.id.rcl_content;
      RoundCornerLayout rclContent = rootView.findViewById(id);
      if (rclContent == null) {
        break missingId;
      }

      id = R.id.rcl_head_img;
      RoundCornerLayout rclHeadImg = rootView.findViewById(id);
      if (rclHeadImg == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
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

      // The ConstraintLayout cast comes after all ten lookups. A wrongly typed root that holds
      // every id throws ClassCastException, not the missing-view error.
      return new ItemRcvMsgToMsgVideoBinding((ConstraintLayout) rootView, ivHeadImg, ivImg, ivPlay,
          ivSendMessageFailure, pbSending, rclContent, rclHeadImg, tvDuration, tvNickname, tvTime);
    }
    // If tv_duration is absent but every earlier id is found, id equals R.id.tv_duration. The
    // message then ends with package:id/tv_duration.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
