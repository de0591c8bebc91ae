/*
 * Inflates the item_rcv_msg_to_msg_url layout, or wraps a copy of it that is already inflated, and
 * exposes eleven child views as final typed fields beside the ConstraintLayout root. Both inflate
 * overloads end in bind. Bind looks up each view by id and builds the instance through the private
 * constructor, so every field is set once and is non-null. A layout that lacks any of these ids
 * makes bind throw instead of returning a partial binding.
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

public final class ItemRcvMsgToMsgUrlBinding implements ViewBinding {
  /**
   * Either the freshly inflated view or the view passed to bind. It is reachable only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clUrl;

  @NonNull
  public final ImageView ivHeadImg;

  @NonNull
  public final ImageView ivSendMessageFailure;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final ProgressBar pbSending;

  @NonNull
  public final RoundCornerLayout rclHeadImg;

  @NonNull
  public final RoundCornerLayout rclThumb;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUrl;

  /**
   * Private, so bind is the only way to get an instance. Bind passes in only views it has already
   * checked for null.
   */
  private ItemRcvMsgToMsgUrlBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clUrl, @NonNull ImageView ivHeadImg,
      @NonNull ImageView ivSendMessageFailure, @NonNull ImageView ivThumb,
      @NonNull ProgressBar pbSending, @NonNull RoundCornerLayout rclHeadImg,
      @NonNull RoundCornerLayout rclThumb, @NonNull TextView tvNickname, @NonNull TextView tvTime,
      @NonNull TextView tvTitle, @NonNull TextView tvUrl) {
    this.rootView = rootView;
    this.clUrl = clUrl;
    this.ivHeadImg = ivHeadImg;
    this.ivSendMessageFailure = ivSendMessageFailure;
    this.ivThumb = ivThumb;
    this.pbSending = pbSending;
    this.rclHeadImg = rclHeadImg;
    this.rclThumb = rclThumb;
    this.tvNickname = tvNickname;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvUrl = tvUrl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout parameters from a container. The three-argument
   * overload is the one that supplies them.
   */
  @NonNull
  public static ItemRcvMsgToMsgUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvMsgToMsgUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the item root rather than the parent. A non-null parent
    // still turns the root's layout_* attributes into layout parameters.
    View root = inflater.inflate(R.layout.item_rcv_msg_to_msg_url, parent, false);
    // Attaching happens only after inflation. If the flag is true and the parent is null,
    // parent.addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search rootView and all its descendants, so this also works on a row view that is
   * being reused.
   */
  @NonNull
  public static ItemRcvMsgToMsgUrlBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Ids are tried in alphabetical order. When several are missing, only the first in that
      // order is reported.
      id = R.id.cl_url;
      ConstraintLayout clUrl = rootView.findViewById(id);
      if (clUrl == null) {
        break missingId;
      }

      id = R.id.iv_head_img;
      ImageView ivHeadImg = rootView.findViewById(id);
      if (ivHeadImg == null) {
        break missingId;
      }

      id = R.id.iv_send_message_failure;
      ImageView ivSendMessageFailure = rootView.findViewById(id);
      if (ivSendMessageFailure == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView ivThumb = rootView.findViewById(id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.pb_sending;
      ProgressBar pbSending = rootView.findViewById(id);
      if (pbSending == null) {
        break missingId;
      }

      id = R.id.rcl_head_img;
      RoundCornerLayout rclHeadImg = rootView.findViewById(id);
      if (rclHeadImg == null) {
        break missingId;
      }

      id = R.id.rcl_thumb;
      RoundCornerLayout rclThumb = rootView.findViewById(id);
      if (rclThumb == null) {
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

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_url;
      TextView tvUrl = rootView.findViewById(id);
      if (tvUrl == null) {
        break missingId;
      }

      // The cast runs only after all eleven lookups succeed. A root of another type that holds
      // every id therefore throws ClassCastException, not the missing-view error.
      return new ItemRcvMsgToMsgUrlBinding((ConstraintLayout) rootView, clUrl, ivHeadImg,
          ivSendMessageFailure, ivThumb, pbSending, rclHeadImg, rclThumb, tvNickname, tvTime,
          tvTitle, tvUrl);
    }
    // Suppose cl_url, iv_head_img and iv_send_message_failure are found but iv_thumb is not. Then
    // id still holds R.id.iv_thumb, and the message ends with the full package:id/iv_thumb
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
