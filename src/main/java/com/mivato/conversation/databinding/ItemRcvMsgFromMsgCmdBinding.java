/*
 * Binds a ConstraintLayout-rooted message row with an avatar image, its RoundCornerLayout, and
 * message, nickname and time texts. inflate builds the layout and passes it to bind, which looks
 * up the five children by id in a fixed order and builds the instance. The first lookup that finds
 * nothing raises NullPointerException naming that id.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.conversation.R;

public final class ItemRcvMsgFromMsgCmdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHeadImg;

  /**
   * The view under rcl_head_img must be a RoundCornerLayout or a subclass, else the implicit cast
   * throws ClassCastException; it and ivHeadImg are found separately, so bind does not check how
   * they are nested.
   */
  @NonNull
  public final RoundCornerLayout rclHeadImg;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTime;

  private ItemRcvMsgFromMsgCmdBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivHeadImg, @NonNull RoundCornerLayout rclHeadImg,
      @NonNull TextView tvMsg, @NonNull TextView tvNickname, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivHeadImg = ivHeadImg;
    this.rclHeadImg = rclHeadImg;
    this.tvMsg = tvMsg;
    this.tvNickname = tvNickname;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvMsgFromMsgCmdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since the root is added through parent.addView.
   */
  @NonNull
  public static ItemRcvMsgFromMsgCmdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rcv_msg_from_msg_cmd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvMsgFromMsgCmdBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null; id then holds that view's id for the error message.
    missingId: {
      id = R.id.iv_head_img;
      ImageView ivHeadImg = rootView.findViewById(id);
      if (ivHeadImg == null) {
        break missingId;
      }

      id = R.id.rcl_head_img;
      RoundCornerLayout rclHeadImg = rootView.findViewById(id);
      if (rclHeadImg == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = rootView.findViewById(id);
      if (tvMsg == null) {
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

      // The root cast comes after the lookups, so a wrong root type surfaces as ClassCastException
      // only once every child is found.
      return new ItemRcvMsgFromMsgCmdBinding((ConstraintLayout) rootView, ivHeadImg, rclHeadImg,
          tvMsg, tvNickname, tvTime);
    }
    // Example: with the avatar views and tv_msg found but tv_nickname missing, id is
    // R.id.tv_nickname here and tv_time is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
