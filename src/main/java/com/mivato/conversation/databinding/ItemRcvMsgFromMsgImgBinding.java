/*
 * Binds a ConstraintLayout-rooted row showing an image beside an avatar, its RoundCornerLayout,
 * and nickname and time texts. inflate builds the layout and hands it to bind, which looks up five
 * children by id in a fixed order and passes them to the private constructor. The first missing id
 * stops bind with NullPointerException naming it.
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

public final class ItemRcvMsgFromMsgImgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHeadImg;

  @NonNull
  public final ImageView ivImg;

  /**
   * Must resolve to a RoundCornerLayout or a subclass, else the implicit cast in bind throws
   * ClassCastException.
   */
  @NonNull
  public final RoundCornerLayout rclHeadImg;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTime;

  private ItemRcvMsgFromMsgImgBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivHeadImg, @NonNull ImageView ivImg,
      @NonNull RoundCornerLayout rclHeadImg, @NonNull TextView tvNickname,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivHeadImg = ivHeadImg;
    this.ivImg = ivImg;
    this.rclHeadImg = rclHeadImg;
    this.tvNickname = tvNickname;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRcvMsgFromMsgImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static ItemRcvMsgFromMsgImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rcv_msg_from_msg_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvMsgFromMsgImgBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for the error: iv_head_img is checked before iv_img, so when both are missing
    // the avatar id is reported.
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

      // The root cast follows the lookups, so a wrong root type surfaces only after every child
      // has been found.
      return new ItemRcvMsgFromMsgImgBinding((ConstraintLayout) rootView, ivHeadImg, ivImg,
          rclHeadImg, tvNickname, tvTime);
    }
    // Example: with iv_head_img found but iv_img missing, id is R.id.iv_img here and the remaining
    // three ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
