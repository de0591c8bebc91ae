/*
 * Builds or wraps the item_rcv_msg_to_msg_emotion layout and holds its seven child views as final
 * fields typed to match the layout. inflate produces the view tree and passes it to bind, and only
 * bind looks up the children and constructs the binding. Lookup starts with iv_emotion, follows
 * field order and throws at the first id that finds nothing.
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

public final class ItemRcvMsgToMsgEmotionBinding implements ViewBinding {
  /**
   * Held privately and handed out through getRoot with its ConstraintLayout type intact.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEmotion;

  @NonNull
  public final ImageView ivHeadImg;

  @NonNull
  public final ImageView ivSendMessageFailure;

  @NonNull
  public final ProgressBar pbSending;

  @NonNull
  public final RoundCornerLayout rclHeadImg;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTime;

  /**
   * Stores references only; no lookups or checks happen here, since bind has already done them.
   */
  private ItemRcvMsgToMsgEmotionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivEmotion, @NonNull ImageView ivHeadImg,
      @NonNull ImageView ivSendMessageFailure, @NonNull ProgressBar pbSending,
      @NonNull RoundCornerLayout rclHeadImg, @NonNull TextView tvNickname,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivEmotion = ivEmotion;
    this.ivHeadImg = ivHeadImg;
    this.ivSendMessageFailure = ivSendMessageFailure;
    this.pbSending = pbSending;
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
  public static ItemRcvMsgToMsgEmotionBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent, so any attaching is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvMsgToMsgEmotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; when parent is non-null it still shapes the root's
    // layout params.
    View root = inflater.inflate(R.layout.item_rcv_msg_to_msg_emotion, parent, false);
    if (attachToParent) {
      // Precondition: parent is non-null here, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvMsgToMsgEmotionBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // If the layout repeats an id, findViewById returns whichever match it reaches first, and that
    // view is the one bound.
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

      // Only reached after all seven finds returned non-null, which keeps every @NonNull field
      // true.
      return new ItemRcvMsgToMsgEmotionBinding((ConstraintLayout) rootView, ivEmotion, ivHeadImg,
          ivSendMessageFailure, pbSending, rclHeadImg, tvNickname, tvTime);
    }
    // Turns the failing id into its full resource name for the exception text, e.g. one ending in
    // id/pb_sending.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
