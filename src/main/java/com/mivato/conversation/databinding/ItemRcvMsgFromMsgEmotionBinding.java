/*
 * Binds a ConstraintLayout-rooted row showing an emotion image beside an avatar, its
 * RoundCornerLayout, and nickname and time texts. inflate creates the layout and passes it to
 * bind, which finds five children by id in order and builds the instance. A child that cannot be
 * found stops bind with NullPointerException naming its id.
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

public final class ItemRcvMsgFromMsgEmotionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEmotion;

  @NonNull
  public final ImageView ivHeadImg;

  /**
   * Must resolve to a RoundCornerLayout or a subclass; another view class under rcl_head_img
   * throws ClassCastException during bind.
   */
  @NonNull
  public final RoundCornerLayout rclHeadImg;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTime;

  private ItemRcvMsgFromMsgEmotionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivEmotion, @NonNull ImageView ivHeadImg,
      @NonNull RoundCornerLayout rclHeadImg, @NonNull TextView tvNickname,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivEmotion = ivEmotion;
    this.ivHeadImg = ivHeadImg;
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
  public static ItemRcvMsgFromMsgEmotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is added by hand only when attachToParent is true, which then needs a non-null
   * parent.
   */
  @NonNull
  public static ItemRcvMsgFromMsgEmotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rcv_msg_from_msg_emotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvMsgFromMsgEmotionBinding bind(@NonNull View rootView) {
    int id;
    // iv_emotion is checked first, so a row lacking it reports that id even if later views are
    // also missing.
    missingId: {
      id = R.id.iv_emotion;
      ImageView ivEmotion = rootView.findViewById(id);
      if (ivEmotion == null) {
        break missingId;
      }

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

      // The root is cast to ConstraintLayout only after all lookups succeed, so a wrong root type
      // that still has every child throws ClassCastException here.
      return new ItemRcvMsgFromMsgEmotionBinding((ConstraintLayout) rootView, ivEmotion, ivHeadImg,
          rclHeadImg, tvNickname, tvTime);
    }
    // Example: if only tv_time is missing, the first four lookups pass and the message ends with
    // tv_time's full package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
