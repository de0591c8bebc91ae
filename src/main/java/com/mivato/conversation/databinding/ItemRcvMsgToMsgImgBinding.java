/*
 * Builds or wraps the item_rcv_msg_to_msg_img layout and keeps its eight child views as final
 * typed fields, two of them RoundCornerLayout instances under different ids. The inflate overloads
 * create the tree and call bind, and bind is the only path to the private constructor. bind checks
 * each id in turn and throws a NullPointerException naming the first absent one, so a returned
 * binding is always complete.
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

public final class ItemRcvMsgToMsgImgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHeadImg;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final ImageView ivSendMessageFailure;

  @NonNull
  public final ProgressBar pbSending;

  /**
   * Distinct from rclHeadImg: bind resolves it from rcl_content, not rcl_head_img.
   */
  @NonNull
  public final RoundCornerLayout rclContent;

  @NonNull
  public final RoundCornerLayout rclHeadImg;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTime;

  /**
   * Argument order matters: rclContent comes before rclHeadImg, and swapping two arguments of the
   * same type would still compile.
   */
  private ItemRcvMsgToMsgImgBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivHeadImg, @NonNull ImageView ivImg,
      @NonNull ImageView ivSendMessageFailure, @NonNull ProgressBar pbSending,
      @NonNull RoundCornerLayout rclContent, @NonNull RoundCornerLayout rclHeadImg,
      @NonNull TextView tvNickname, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivHeadImg = ivHeadImg;
    this.ivImg = ivImg;
    this.ivSendMessageFailure = ivSendMessageFailure;
    this.pbSending = pbSending;
    this.rclContent = rclContent;
    this.rclHeadImg = rclHeadImg;
    this.tvNickname = tvNickname;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Same instance on every call, namely the view passed to bind.
    return rootView;
  }

  @NonNull
  public static ItemRcvMsgToMsgImgBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvMsgToMsgImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater make params for that container while
    // leaving the add to the next step.
    View root = inflater.inflate(R.layout.item_rcv_msg_to_msg_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvMsgToMsgImgBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // The order of lookups decides which id gets reported: with iv_img and tv_time both absent,
    // the message names iv_img.
    missingId: {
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

      // The cast of rootView throws ClassCastException if the root is some other view type.
      return new ItemRcvMsgToMsgImgBinding((ConstraintLayout) rootView, ivHeadImg, ivImg,
          ivSendMessageFailure, pbSending, rclContent, rclHeadImg, tvNickname, tvTime);
    }
    // id still holds the value set just before the failing lookup, so the name matches the view
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
