/*
 * Inflates or binds the item_rcv_msg_to_msg_voice layout and exposes nine child views, among them
 * a LinearLayout content container, as final typed fields. The inflate overloads produce the view
 * tree and bind turns it into an instance. Bind requires every id to be present, and it requires
 * the root to be a ConstraintLayout.
 */
package com.mivato.conversation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivato.common.widget.RoundCornerLayout;
import com.mivato.conversation.R;

public final class ItemRcvMsgToMsgVoiceBinding implements ViewBinding {
  /**
   * The view that was inflated or bound. It is shared with callers only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHeadImg;

  @NonNull
  public final ImageView ivSendMessageFailure;

  @NonNull
  public final ImageView ivVoiceTo;

  /**
   * A LinearLayout rather than a ConstraintLayout. If ll_content sits on another container type,
   * the lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ProgressBar pbSending;

  @NonNull
  public final RoundCornerLayout rclHeadImg;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVoiceTime;

  /**
   * Only bind constructs this, so none of the nine views can be null.
   */
  private ItemRcvMsgToMsgVoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivHeadImg, @NonNull ImageView ivSendMessageFailure,
      @NonNull ImageView ivVoiceTo, @NonNull LinearLayout llContent, @NonNull ProgressBar pbSending,
      @NonNull RoundCornerLayout rclHeadImg, @NonNull TextView tvNickname, @NonNull TextView tvTime,
      @NonNull TextView tvVoiceTime) {
    this.rootView = rootView;
    this.ivHeadImg = ivHeadImg;
    this.ivSendMessageFailure = ivSendMessageFailure;
    this.ivVoiceTo = ivVoiceTo;
    this.llContent = llContent;
    this.pbSending = pbSending;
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
  public static ItemRcvMsgToMsgVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRcvMsgToMsgVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the voice item's root for bind. The parent,
    // when non-null, is used only to build layout parameters.
    View root = inflater.inflate(R.layout.item_rcv_msg_to_msg_voice, parent, false);
    // Attaches after inflation. A true flag combined with a null parent throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRcvMsgToMsgVoiceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order is alphabetical. If both ll_content and tv_voice_time are missing, only
      // ll_content is reported.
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

      id = R.id.iv_voice_to;
      ImageView ivVoiceTo = rootView.findViewById(id);
      if (ivVoiceTo == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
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

      id = R.id.tv_voice_time;
      TextView tvVoiceTime = rootView.findViewById(id);
      if (tvVoiceTime == null) {
        break missingId;
      }

      // The root is cast once all nine views are found. A non-ConstraintLayout root throws
      // ClassCastException at this point.
      return new ItemRcvMsgToMsgVoiceBinding((ConstraintLayout) rootView, ivHeadImg,
          ivSendMessageFailure, ivVoiceTo, llContent, pbSending, rclHeadImg, tvNickname, tvTime,
          tvVoiceTime);
    }
    // Example: with iv_voice_to missing, id still equals R.id.iv_voice_to at the break. The
    // exception text ends with package:id/iv_voice_to.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
